/*
 * Informs the user that a request came from the user named in the "UserName" argument, and reports
 * the Okay tap to a VIMRequestReceivedDialogListener. onCreate reads the name, and
 * initializeDialogComponents formats it into the message. The dialog never dismisses itself, and
 * the listener must be set before it is shown because onClick calls it directly.
 */
package app.com.dateforce.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.interfaces.VIMRequestReceivedDialogListener;

public class VIMRequestReceivedDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Stays null when there are no arguments or no "UserName" key.
     */
    private String userName;
    private long mLastClickTime = 0;

    private VIMRequestReceivedDialogListener vimRequestReceivedDialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the dialog exists, because setStyle has no effect on an
        // already created dialog.
        setStyle(STYLE_NORMAL, R.style.StyleAlertDialogCommon);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            userName = bundle.getString("UserName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_vim_req_received, container, false);
        initializeDialogComponents(rootView);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // setting dialog background transparent.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    // disable default dim effect.
        return rootView;
    }

    private void initializeDialogComponents(View view) {
        /* Initialize dialog components. */
        TextView tvMessage = view.findViewById(R.id.dlg_vim_req_received_tvMessage);
        TextView tvOkay = view.findViewById(R.id.dlg_vim_req_received_tvOkay);

        // String.format inserts the name into the message resource using the default locale.
        tvMessage.setText(String.format(getResources().getString(R.string.dlg_vim_req_received_msg_title), userName));

        /* Adding click listeners to dialog components. */
        tvOkay.setOnClickListener(this);
    }

    public void setVimRequestReceivedDialogListener(VIMRequestReceivedDialogListener listener) {
        this.vimRequestReceivedDialogListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps less than 1000 ms after the last accepted tap are ignored. For example, 5000 then
        // 5700 ms drops the second tap.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Only the Okay view is registered, so this is the single callback the dialog sends.
        switch (view.getId()) {
            case R.id.dlg_vim_req_received_tvOkay:
                vimRequestReceivedDialogListener.onOkayClick();
                break;
        }
    }
}
