package app.com.dateforce.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Loads pictures (URLs or local file paths) into views through Glide.
 */
public class ImageLoader {

    /**
     * Shows the picture at url, with the placeholder while it loads, when it fails and when url is
     * empty.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Like loadImage; the save button shows only once the picture has loaded.
     */
    public static void loadImageWithSaveOption(Context context, ImageView imageView, String url, int placeholder,
                                               final ImageButton ibSave) {
        ibSave.setVisibility(View.GONE);
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        ibSave.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * The picture at url as a file of Glide's disk cache, downloaded first when needed. It blocks,
     * so it must run off the main thread.
     */
    public static File getCacheImage(Context context, String url) throws IOException {
        try {
            return Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            throw new IOException("Image not available: " + url, e);
        }
    }

    /**
     * Glide refuses loads for a destroyed activity.
     */
    private static boolean canLoad(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isDestroyed());
    }
}
