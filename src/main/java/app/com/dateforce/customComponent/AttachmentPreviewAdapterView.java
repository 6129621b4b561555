package app.com.dateforce.customComponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip for the previews of chat attachments waiting to be sent. The chat screens only
 * keep a field of this type; they send each picked file at once and fill no preview.
 */
public class AttachmentPreviewAdapterView extends HorizontalScrollView {

    public AttachmentPreviewAdapterView(Context context) {
        super(context);
    }

    public AttachmentPreviewAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
