/*
 * Confirmation dialog with Cancel and Remove buttons that reports each tap to a
 * RemoveAsVIMDialogListener. It carries no arguments and never dismisses itself, leaving that to
 * the listener. The listener must be set before the dialog is shown, because onClick calls it
 * directly. Taps less than one second apart are ignored.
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
import app.com.dateforce.interfaces.RemoveAsVIMDialogListener;

public class RemoveVIMUserDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Time of the last accepted tap, from elapsedRealtime, used by the one-second tap filter in
     * onClick.
     */
    private long mLastClickTime = 0;

    private RemoveAsVIMDialogListener removeAsVIMDialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created, since setStyle only affects dialogs created
        // afterwards.
        setStyle(STYLE_NORMAL, R.style.StyleAlertDialogCommon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_remove_as_vim, container, false);
        initializeDialogComponents(rootView);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // setting dialog background transparent.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    // disable default dim effect.
        return rootView;
    }

    private void initializeDialogComponents(View view) {
        /* Initialize dialog components. */
        TextView tvCancel = view.findViewById(R.id.dlg_remove_as_vim_tvCancel);
        TextView tvRemove = view.findViewById(R.id.dlg_remove_as_vim_tvRemove);

        /* Adding click listeners to dialog components. */
        tvCancel.setOnClickListener(this);
        tvRemove.setOnClickListener(this);
    }

    public void setRemoveAsVIMDialogListener(RemoveAsVIMDialogListener listener) {
        this.removeAsVIMDialogListener = listener;
    }

    @Override
    public void onClick(View view) {
        // A tap 400 ms after an accepted one is dropped, while one 1000 ms later is accepted. The
        // timestamp moves only on accepted taps.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Only the Cancel and Remove views have this class as their listener, so each accepted tap
        // maps to exactly one callback.
        switch (view.getId()) {
            case R.id.dlg_remove_as_vim_tvCancel:
                removeAsVIMDialogListener.onCancelClick();
                break;
            case R.id.dlg_remove_as_vim_tvRemove:
                removeAsVIMDialogListener.onRemoveClick();
                break;
        }
    }
}
