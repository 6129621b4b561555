package app.com.dateforce.interfaces;

/**
 * Two callbacks that report either a remove choice or a cancel choice.
 */
public interface RemoveAsVIMDialogListener {
    void onRemoveClick();

    void onCancelClick();
}
