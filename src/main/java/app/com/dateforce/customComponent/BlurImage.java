package app.com.dateforce.customComponent;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: the picture is scaled, then three box-blur passes over rows and
 * columns approximate a Gaussian blur of the given radius.
 */
public class BlurImage {

    /**
     * Returns a new, mutable bitmap: the source scaled by {@code scale} (1f keeps its size) and
     * blurred over about {@code radius} pixels. The source bitmap is left as it was. A radius
     * below 1 only scales.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(sentBitmap, width, height, false);
        Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three passes of a box of radius r spread each pixel over about 3r, hence r = radius / 3.
        int passRadius = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, height, width, width, 1, passRadius);   // rows
            boxBlur(buffer, pixels, width, height, 1, width, passRadius);   // columns
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each channel over a window of 2r+1 pixels along every line, repeating the edge
     * pixels past the ends. Pixel i of line l is at l * lineStep + i * pixelStep.
     */
    private static void boxBlur(int[] src, int[] dst, int lines, int length, int lineStep, int pixelStep, int r) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * pixelStep];
                sumA += p >>> 24;
                sumR += (p >> 16) & 0xff;
                sumG += (p >> 8) & 0xff;
                sumB += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * pixelStep] = ((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window);
                int out = src[start + clamp(i - r, length) * pixelStep];
                int in = src[start + clamp(i + r + 1, length) * pixelStep];
                sumA += (in >>> 24) - (out >>> 24);
                sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sumB += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
