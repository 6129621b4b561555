package app.com.dateforce.interfaces;

/**
 * A single no-argument callback for an okay click.
 */
public interface VIMRequestReceivedDialogListener {
    void onOkayClick();
}
