package app.com.dateforce.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.com.dateforce.DateForce;
import app.com.dateforce.R;
import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.adapter.PostFilterAdapter;
import app.com.dateforce.customComponent.BlurImage;
import app.com.dateforce.model.SocialMediaInfoModel;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: dialogs, snackbars, keyboard, images, dates, input rules,
 * files and the photo filters of the post filter screen.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Videos of this size or more are not sent as chat attachments ("less than 32 MB").
     */
    private static final long MAX_ATTACHMENT_SIZE = 32L * 1024 * 1024;

    /**
     * Password rule described by R.string.alert_password_regex: at least 8 characters with an
     * upper-case letter, a lower-case letter, a digit and a special character, and no spaces.
     */
    private static final Pattern PASSWORD_PATTERN =
            Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[^a-zA-Z0-9\\s])(?=\\S+$).{8,}$");

    /**
     * Longest side of the picture decoded for the filter preview (the saved image) and for the
     * filter thumbnails.
     */
    private static final int FILTER_PREVIEW_MAX_SIDE = 1024;
    private static final int FILTER_THUMBNAIL_MAX_SIDE = 256;

    /**
     * The filtered picture last drawn in the post filter screen's preview (not in a thumbnail).
     * PostFilterFragment saves it and clears it.
     */
    public static Bitmap bitmapForFilter;

    /**
     * Shows an alert with the message and an OK button. Nothing is shown without a live activity.
     */
    public static void displayCommonAlertDialog(Context context, String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.StyleAlertDialog).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
                (dialog, which) -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Shows messageSnackBar in a snackbar on parent. Without a parent view the message is shown
     * as an alert with title and messageDialog; listener (may be null) gets its OK click.
     */
    public static void showSnackBar(Activity activity, View parent, String messageDialog, String messageSnackBar,
                                    String title, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (parent != null) {
            makeSnackBar(parent, messageSnackBar, Snackbar.LENGTH_LONG).show();
        } else {
            new AlertDialog.Builder(activity, R.style.StyleAlertDialog)
                    .setTitle(title)
                    .setMessage(messageDialog)
                    .setPositiveButton(R.string.ok, listener)
                    .show();
        }
    }

    /**
     * Shows a snackbar on anchor; errors stay longer than other messages. It may be called off the
     * main thread; without an anchor view a toast is shown.
     */
    public static void displaySnackBar(final Activity activity, final View anchor, final boolean isError,
                                       final String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (anchor != null) {
                    makeSnackBar(anchor, message, isError ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
                } else {
                    showToast(activity, message);
                }
            }
        });
    }

    private static Snackbar makeSnackBar(View view, String message, int duration) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        // Rule messages can be longer than the two lines a snackbar shows by default.
        TextView tvMessage = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (tvMessage != null) {
            tvMessage.setMaxLines(5);
        }
        return snackbar;
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows or hides HomeActivity's drawer button; other hosts are left alone.
     */
    public static void manageDrawerIconVisibility(Activity activity, boolean isVisible) {
        if (activity instanceof HomeActivity && ((HomeActivity) activity).getIvDrawerMenu() != null) {
            ((HomeActivity) activity).getIvDrawerMenu().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public static void hideSoftKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of whatever view of the activity has the focus.
     */
    public static void hideSoftInputKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyBoard(activity, view);
    }

    /**
     * Shows a user's picture (URL or local file path) with the user placeholder.
     */
    public static void displayUserProfileImage(Context context, ImageView imageView, String path) {
        ImageLoader.loadImage(context, imageView, path, R.drawable.ic_user_placeholder);
    }

    /**
     * Shows the picture at path (URL or local file); an empty path shows the user placeholder.
     */
    public static void displayImageFromPath(Context context, ImageView imageView, String path) {
        ImageLoader.loadImage(context, imageView, path, R.drawable.ic_user_placeholder);
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache folder and returns its path, or null when
     * it cannot be written.
     */
    public static String saveBitMapOnSdCard(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        File directory = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(directory, System.currentTimeMillis() + context.getString(R.string.extension_jpg));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            WriteLogs.E(TAG, "saveBitMapOnSdCard: " + e.getMessage());
            return null;
        }
    }

    /**
     * A new file in the shared Pictures folder of the app, where a viewed image is saved.
     */
    public static File createFile() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                DateForce.getInstance().getString(R.string.app_name));
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, "IMG_" + System.currentTimeMillis()
                + DateForce.getInstance().getString(R.string.extension_jpg));
    }

    public static String getDateTimeWithFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Parses value with pattern in the device time zone; null when it does not match.
     */
    public static Date getDateFromString(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Epoch milliseconds of a server date (UTC) in the given pattern, or 0 when it does not parse.
     */
    public static long convertDateToTimeStamp(String pattern, String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whole years from the birth date to today.
     */
    public static int calculateUserAge(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Returns null for null, blank or "null" text, otherwise the text itself.
     */
    public static String checkString(String value) {
        if (value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null")) {
            return null;
        }
        return value;
    }

    public static boolean checkForPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isValidEmailId(String emailId) {
        return !TextUtils.isEmpty(emailId) && Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
    }

    public static boolean validatePasswordRegex(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * The Firebase token that MyFirebaseMessagingService.onNewToken stored, or "" before one
     * arrived.
     */
    public static String getFireBaseDeviceToken() {
        return Preference.getInstance().getFirebaseToken();
    }

    /**
     * Opens the video at url in a video player app.
     */
    public static void openVideoPlayerApp(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(activity, activity.getString(R.string.alert_common_error));
        }
    }

    public static boolean isBigFile(File file) {
        return file.length() >= MAX_ATTACHMENT_SIZE;
    }

    /**
     * MIME type from the file name's extension, or null when unknown.
     */
    public static String getMimeType(String path) {
        if (path == null || path.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null ? mimeType : URLConnection.guessContentTypeFromName(path);
    }

    /**
     * Reads the Graph "me" reply (id, name, email, first_name, last_name, picture{data{url}},
     * gender). The user name is the first name, or the full name without one. Missing fields
     * stay "".
     */
    public static SocialMediaInfoModel parseFacebookUserResponse(String response) {
        SocialMediaInfoModel model = new SocialMediaInfoModel();
        try {
            JSONObject object = new JSONObject(response);
            model.setSocialMediaId(object.optString("id"));
            model.setUserEmailId(object.optString("email"));
            String firstName = object.optString("first_name");
            model.setUserName(!TextUtils.isEmpty(firstName) ? firstName : object.optString("name"));
            JSONObject picture = object.optJSONObject("picture");
            JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
            if (pictureData != null) {
                model.setUserProfilePicture(pictureData.optString("url"));
            }
        } catch (JSONException e) {
            WriteLogs.E(TAG, "parseFacebookUserResponse: " + e.getMessage());
        }
        return model;
    }

    /**
     * Draws the picture at filePath with the given filter into target. For the filter screen's
     * preview the result is also kept in bitmapForFilter, so that it is what gets saved; the
     * thumbnails leave it alone.
     */
    public static void loadFilterTypes(Context context, String filePath, PostFilterAdapter.Type type, ImageView target) {
        boolean isPreview = target.getId() == R.id.frag_post_filter_ivPostFilter;
        Bitmap source = decodeSampledBitmap(filePath, isPreview ? FILTER_PREVIEW_MAX_SIDE : FILTER_THUMBNAIL_MAX_SIDE);
        if (source == null) {
            return;
        }
        Bitmap filtered = applyFilter(source, type);
        if (context != null && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            // A pending load of the unfiltered picture must not replace the filtered one later.
            Glide.with(context).clear(target);
        }
        target.setImageBitmap(filtered);
        if (isPreview) {
            bitmapForFilter = filtered;
        }
    }

    /**
     * Decodes the file halving its size until its longest side is at most maxSide.
     */
    private static Bitmap decodeSampledBitmap(String filePath, int maxSide) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns a new bitmap with the filter applied to every pixel; Default returns the source.
     */
    private static Bitmap applyFilter(Bitmap source, PostFilterAdapter.Type type) {
        if (type == PostFilterAdapter.Type.Default) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int minSide = Math.min(width, height);
        switch (type) {
            case ColorFilter:
                // A translucent red laid over the picture.
                applyColorMatrix(pixels, new float[]{
                        0.69f, 0, 0, 0, 79,
                        0, 0.69f, 0, 0, 0,
                        0, 0, 0.69f, 0, 0});
                break;
            case GrayScale:
                applyColorMatrix(pixels, new float[]{
                        0.299f, 0.587f, 0.114f, 0, 0,
                        0.299f, 0.587f, 0.114f, 0, 0,
                        0.299f, 0.587f, 0.114f, 0, 0});
                break;
            case Blur:
                return BlurImage.fastblur(source, 1f, 3 * Math.max(2, minSide / 50));
            case Toon:
                pixels = toon(pixels, width, height);
                break;
            case Sepia:
                applyColorMatrix(pixels, new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0});
                break;
            case Contrast:
                applyColorMatrix(pixels, new float[]{
                        1.5f, 0, 0, 0, -64,
                        0, 1.5f, 0, 0, -64,
                        0, 0, 1.5f, 0, -64});
                break;
            case Invert:
                applyColorMatrix(pixels, new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255});
                break;
            case Pixel:
                pixelate(pixels, width, height, Math.max(4, minSide / 40));
                break;
            case Sketch:
                pixels = sketch(pixels, width, height);
                break;
            case Brightness:
                applyColorMatrix(pixels, new float[]{
                        1, 0, 0, 0, 50,
                        0, 1, 0, 0, 50,
                        0, 0, 1, 0, 50});
                break;
            case Kuawahara:
                pixels = kuwahara(pixels, width, height, Math.max(2, minSide / 150));
                break;
            case Vignette:
                vignette(pixels, width, height);
                break;
            default:
                return source;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Applies a 3x5 colour matrix (rows r, g, b over r, g, b, a, offset) to each pixel, keeping its
     * alpha.
     */
    private static void applyColorMatrix(int[] pixels, float[] m) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = Color.alpha(c), r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            pixels[i] = Color.argb(a, nr, ng, nb);
        }
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : (value > 255 ? 255 : Math.round(value));
    }

    private static int luminance(int color) {
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    /**
     * Sobel edge strength (0..255) of the luminance at every pixel.
     */
    private static int[] edges(int[] pixels, int width, int height) {
        int[] lum = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            lum[i] = luminance(pixels[i]);
        }
        int[] edge = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width, row = y * width, down = Math.min(y + 1, height - 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0), right = Math.min(x + 1, width - 1);
                int gx = lum[up + right] + 2 * lum[row + right] + lum[down + right]
                        - lum[up + left] - 2 * lum[row + left] - lum[down + left];
                int gy = lum[down + left] + 2 * lum[down + x] + lum[down + right]
                        - lum[up + left] - 2 * lum[up + x] - lum[up + right];
                edge[row + x] = Math.min(255, (int) Math.sqrt(gx * gx + gy * gy));
            }
        }
        return edge;
    }

    /**
     * Cartoon look: colours reduced to a few levels, strong edges drawn black.
     */
    private static int[] toon(int[] pixels, int width, int height) {
        int[] edge = edges(pixels, width, height);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            if (edge[i] > 80) {
                out[i] = Color.argb(Color.alpha(c), 0, 0, 0);
            } else {
                out[i] = Color.argb(Color.alpha(c), quantize(Color.red(c)), quantize(Color.green(c)),
                        quantize(Color.blue(c)));
            }
        }
        return out;
    }

    private static int quantize(int value) {
        return Math.round(Math.round(value / 255f * 5) * 51f);
    }

    /**
     * Pencil look: dark edges on white.
     */
    private static int[] sketch(int[] pixels, int width, int height) {
        int[] edge = edges(pixels, width, height);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int value = 255 - edge[i];
            out[i] = Color.argb(Color.alpha(pixels[i]), value, value, value);
        }
        return out;
    }

    /**
     * Fills each block of size x size pixels with its average colour.
     */
    private static void pixelate(int[] pixels, int width, int height, int size) {
        for (int by = 0; by < height; by += size) {
            for (int bx = 0; bx < width; bx += size) {
                int endX = Math.min(bx + size, width), endY = Math.min(by + size, height);
                long sa = 0, sr = 0, sg = 0, sb = 0;
                for (int y = by; y < endY; y++) {
                    for (int x = bx; x < endX; x++) {
                        int c = pixels[y * width + x];
                        sa += Color.alpha(c);
                        sr += Color.red(c);
                        sg += Color.green(c);
                        sb += Color.blue(c);
                    }
                }
                int count = (endX - bx) * (endY - by);
                int average = Color.argb((int) (sa / count), (int) (sr / count), (int) (sg / count), (int) (sb / count));
                for (int y = by; y < endY; y++) {
                    for (int x = bx; x < endX; x++) {
                        pixels[y * width + x] = average;
                    }
                }
            }
        }
    }

    /**
     * Kuwahara filter: each pixel takes the mean colour of whichever of its four corner squares
     * (radius wide) has the least luminance variance. Sums come from summed-area tables.
     */
    private static int[] kuwahara(int[] pixels, int width, int height, int radius) {
        int stride = width + 1;
        int[] sumR = new int[stride * (height + 1)];
        int[] sumG = new int[sumR.length];
        int[] sumB = new int[sumR.length];
        int[] sumL = new int[sumR.length];
        long[] sumL2 = new long[sumR.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int l = luminance(c);
                int at = (y + 1) * stride + x + 1, left = at - 1, up = at - stride, upLeft = up - 1;
                sumR[at] = Color.red(c) + sumR[left] + sumR[up] - sumR[upLeft];
                sumG[at] = Color.green(c) + sumG[left] + sumG[up] - sumG[upLeft];
                sumB[at] = Color.blue(c) + sumB[left] + sumB[up] - sumB[upLeft];
                sumL[at] = l + sumL[left] + sumL[up] - sumL[upLeft];
                sumL2[at] = (long) l * l + sumL2[left] + sumL2[up] - sumL2[upLeft];
            }
        }
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double bestVariance = Double.MAX_VALUE;
                int best = pixels[y * width + x];
                for (int q = 0; q < 4; q++) {
                    int x0 = (q & 1) == 0 ? Math.max(x - radius, 0) : x;
                    int x1 = (q & 1) == 0 ? x : Math.min(x + radius, width - 1);
                    int y0 = (q & 2) == 0 ? Math.max(y - radius, 0) : y;
                    int y1 = (q & 2) == 0 ? y : Math.min(y + radius, height - 1);
                    int a = y0 * stride + x0, b = y0 * stride + x1 + 1;
                    int c = (y1 + 1) * stride + x0, d = (y1 + 1) * stride + x1 + 1;
                    int count = (x1 - x0 + 1) * (y1 - y0 + 1);
                    double meanL = (double) (sumL[d] - sumL[b] - sumL[c] + sumL[a]) / count;
                    double variance = (double) (sumL2[d] - sumL2[b] - sumL2[c] + sumL2[a]) / count - meanL * meanL;
                    if (variance < bestVariance) {
                        bestVariance = variance;
                        best = Color.argb(Color.alpha(pixels[y * width + x]),
                                (sumR[d] - sumR[b] - sumR[c] + sumR[a]) / count,
                                (sumG[d] - sumG[b] - sumG[c] + sumG[a]) / count,
                                (sumB[d] - sumB[b] - sumB[c] + sumB[a]) / count);
                    }
                }
                out[y * width + x] = best;
            }
        }
        return out;
    }

    /**
     * Darkens the picture towards its corners.
     */
    private static void vignette(int[] pixels, int width, int height) {
        float start = 0.3f, end = 0.75f;
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f) / height - 0.5f;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - 0.5f;
                float t = Math.min(1f, Math.max(0f, ((float) Math.sqrt(dx * dx + dy * dy) - start) / (end - start)));
                float keep = 1f - t * t * (3 - 2 * t);
                int c = pixels[y * width + x];
                pixels[y * width + x] = Color.argb(Color.alpha(c), clamp(Color.red(c) * keep),
                        clamp(Color.green(c) * keep), clamp(Color.blue(c) * keep));
            }
        }
    }
}
