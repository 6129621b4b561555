/*
 * Two no-argument callbacks, one for a confirm choice and one for a reject choice.
 */
package app.com.dateforce.interfaces;

public interface AddAsVIMDialogListener {
    void onConfirmClick();

    void onRejectClick();
}
