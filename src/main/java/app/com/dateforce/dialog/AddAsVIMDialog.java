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
import app.com.dateforce.interfaces.AddAsVIMDialogListener;

/**
 * Asks whether the chat partner named in the "UserName" argument should become a VIM. Confirm and
 * Reject are forwarded to the listener; the dialog does not dismiss itself.
 */
public class AddAsVIMDialog extends DialogFragment implements View.OnClickListener {

    private String userName;
    private long mLastClickTime = 0;

    private AddAsVIMDialogListener addAsVIMDialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.StyleAlertDialogCommon);
        if (getArguments() != null) {
            userName = getArguments().getString("UserName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_add_as_vim, container, false);
        initializeDialogComponents(rootView);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // setting dialog background transparent.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    // disable default dim effect.
        return rootView;
    }

    private void initializeDialogComponents(View view) {
        /* Initialize dialog components. */
        TextView tvMessage = view.findViewById(R.id.dlg_add_as_vim_tvMessage);
        TextView tvReject = view.findViewById(R.id.dlg_add_as_vim_tvReject);
        TextView tvConfirm = view.findViewById(R.id.dlg_add_as_vim_tvConfirm);

        tvMessage.setText(String.format(getResources().getString(R.string.dlg_add_as_vim_msg), userName));

        /* Adding click listeners to dialog components. */
        tvReject.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    /**
     * Must be set before the dialog takes clicks.
     */
    public void setAddAsVIMDialogListener(AddAsVIMDialogListener listener) {
        this.addAsVIMDialogListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps within 1000 ms of the last accepted tap are ignored.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.dlg_add_as_vim_tvReject:
                addAsVIMDialogListener.onRejectClick();
                break;
            case R.id.dlg_add_as_vim_tvConfirm:
                addAsVIMDialogListener.onConfirmClick();
                break;
        }
    }
}
