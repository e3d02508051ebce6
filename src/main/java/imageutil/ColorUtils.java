/*
 * Measures contrast between two colours with the WCAG relative-luminance formula, and uses it to
 * choose or darken a foreground colour against a background. Also averages colours channel by
 * channel, reads a bitmap's centre pixel and writes a smaller JPEG copy of an image.
 */
package imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.core.Logger;

/**
 * 色と画像に関する処理を担うクラス。
 *
 */
public final class ColorUtils {
    /**
     * 指定された2色からコントラスト値を返す。
     *
     * @param aColor 1つ目の色
     * @param bColor 2つ目の色
     * @return コントラスト値
     */
    public static float contrastRatio(final int aColor, final int bColor) {
        // Each channel is scaled to 0..1, linearised and weighted (red 0.2126, green 0.7152, blue
        // 0.0722); alpha is ignored.
        float aLuminance = ((Color.red(aColor) / 255f) < 0.03928f ? (Color.red(aColor) / 255f) / 12.92f : (float) Math.pow(((Color.red(aColor) / 255f) + 0.055f) / 1.055f, 2.4f)) * 0.2126f;
        aLuminance += ((Color.green(aColor) / 255f) < 0.03928f ? (Color.green(aColor) / 255f) / 12.92f : (float) Math.pow(((Color.green(aColor) / 255f) + 0.055f) / 1.055f, 2.4f)) * 0.7152f;
        aLuminance += ((Color.blue(aColor) / 255f) < 0.03928f ? (Color.blue(aColor) / 255f) / 12.92f : (float) Math.pow(((Color.blue(aColor) / 255f) + 0.055f) / 1.055f, 2.4f)) * 0.0722f;
        float bLuminance = ((Color.red(bColor) / 255f) < 0.03928f ? (Color.red(bColor) / 255f) / 12.92f : (float) Math.pow(((Color.red(bColor) / 255f) + 0.055f) / 1.055f, 2.4f)) * 0.2126f;
        bLuminance += ((Color.green(bColor) / 255f) < 0.03928f ? (Color.green(bColor) / 255f) / 12.92f : (float) Math.pow(((Color.green(bColor) / 255f) + 0.055f) / 1.055f, 2.4f)) * 0.7152f;
        bLuminance += ((Color.blue(bColor) / 255f) < 0.03928f ? (Color.blue(bColor) / 255f) / 12.92f : (float) Math.pow(((Color.blue(bColor) / 255f) + 0.055f) / 1.055f, 2.4f)) * 0.0722f;
        float ratio = ((bLuminance + 0.05f) / (aLuminance + 0.05f));
        ratio = Math.abs(ratio);
        // Taking the larger of the ratio and its inverse makes the order of the arguments
        // irrelevant; results run from 1 for equal colours to 21 for black on white, since (1 +
        // 0.05) / 0.05 = 21.
        return Math.max(ratio, 1 / ratio);
    }

    /**
     * 画像リソースの中心の色を取り出す。
     *
     * @param context コンテキスト
     * @param resource イメージリソースID
     * @return 画像から取り出した色
     */
    public static int getResourcePixel(final Context context, final int resource) {
        Bitmap resourceImage = BitmapFactory.decodeResource(context.getResources(), resource);
        if (resourceImage == null) {
            // A resource that doesn't decode yields 0, which is transparent black.
            return 0;
        }
        return getCenterPixel(resourceImage);
    }

    public static int getCenterPixel(Bitmap bitmap) {
        // Halves are rounded down, so widths 4 and 5 both give x = 2.
        final int x = (int) Math.floor(bitmap.getWidth() / 2d);
        final int y = (int) Math.floor(bitmap.getHeight() / 2d);
        return bitmap.getPixel(x, y);
    }

    public static int pickHigherContrast(final int aColor, final int bColor, final int bgColor) {
        final float aRatio = contrastRatio(bgColor, aColor);
        final float bRatio = contrastRatio(bgColor, bColor);
        // Ties go to aColor.
        return aRatio >= bRatio ? aColor : bColor;
    }

    /**
     * Returns color unchanged if it reaches 2.5. Otherwise it sets the HSV value to 0.9, then 0.8
     * and on down to about 0.5, stopping at the first result that reaches 2.5. Because the value
     * is set rather than lowered, a darker colour gets brighter on the first try; after five tries
     * the last result is returned even below 2.5.
     */
    public static int ensureContrast(final int color, final int bgColor) {
        float contrast = contrastRatio(bgColor, color);
        float targetValue = 1;
        int result = color;
        int retry = 0;
        while (contrast < 2.5 && retry < 5) {
            targetValue -= 0.1f;
            result = withBrightness(color, targetValue);
            contrast = contrastRatio(bgColor, result);
            retry++;
        }
        return result;
    }

    /**
     * Mixes a colour half and half with the background, keeping the colour's alpha. Gives the end
     * colour of a gradient that starts at the colour and fades towards the background.
     */
    public static int merge(final int color, final int background) {
        // Integer division truncates, so 255 and 0 give 127.
        return Color.argb(Color.alpha(color),
                (Color.red(color) + Color.red(background)) / 2,
                (Color.green(color) + Color.green(background)) / 2,
                (Color.blue(color) + Color.blue(background)) / 2);
    }

    /**
     * Mixes the base, foreground and content background colours in equal parts, keeping the base
     * colour's alpha.
     */
    public static int blend(final int base, final int foreground, final int contentBg) {
        return Color.argb(Color.alpha(base),
                (Color.red(base) + Color.red(foreground) + Color.red(contentBg)) / 3,
                (Color.green(base) + Color.green(foreground) + Color.green(contentBg)) / 3,
                (Color.blue(base) + Color.blue(foreground) + Color.blue(contentBg)) / 3);
    }

    public static int withBrightness(final int color, final float value) {
        final float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = value;
        // HSVToColor with no alpha argument returns an opaque colour, so the input's alpha is
        // lost.
        return Color.HSVToColor(hsv);
    }

    /**
     * 画像をリサイズし、保存する。
     *
     * @param context コンテキスト
     * @param image 画像
     * @param destination 保存先
     * @param targetWidth 大きさ
     * @return 保存に成功したか
     */
    public static boolean resizeImage(final Context context, final Uri image, final File destination, final int targetWidth) {
        if (image == null || destination == null) {
            return false;
        }
        InputStream inputStream = null;
        try {
            final Bitmap adjustedImage;
            try {
                final File imageFile = new File(image.getPath());
                // A Uri whose path names an existing file is read directly; anything else goes
                // through the content resolver.
                if (imageFile.isFile()) {
                    inputStream = new FileInputStream(imageFile);
                } else {
                    inputStream = context.getContentResolver().openInputStream(image);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions, which uses up the stream, so a fresh
                // stream is opened for the pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                if (imageFile.isFile()) {
                    inputStream = new FileInputStream(imageFile);
                } else {
                    inputStream = context.getContentResolver().openInputStream(image);
                }
                final int width = options.outWidth;
                final int height = options.outHeight;
                options = new BitmapFactory.Options();
                // A 4000 by 3000 image with a targetWidth of 1000 gives max(4, 0) = 4. targetWidth
                // must be non-zero, or the division throws ArithmeticException, which nothing here
                // catches.
                options.inSampleSize = Math.max(width / targetWidth, height / 10000);
                final Bitmap sampledImage = BitmapFactory.decodeStream(inputStream, null, options);
                if (sampledImage == null) {
                    return false;
                }

                final Matrix matrix = new Matrix();
                // Fits the image inside a targetWidth by 10000 box, keeping its aspect ratio, and
                // may enlarge it: 1000 by 750 with a targetWidth of 800 scales by 0.8 to 800 by
                // 600.
                matrix.setRectToRect(new RectF(0F, 0F, sampledImage.getWidth(), sampledImage.getHeight()),
                        new RectF(0F, 0F, targetWidth, 10000F),
                        Matrix.ScaleToFit.CENTER);
                final float ratio[] = new float[9];
                matrix.getValues(ratio);
                adjustedImage = Bitmap.createScaledBitmap(sampledImage,
                        (int) (sampledImage.getWidth() * ratio[Matrix.MSCALE_X]),
                        (int) (sampledImage.getHeight() * ratio[Matrix.MSCALE_Y]), true);
            } catch (IOException e) {
                Logger.logThrowable(e);
                return false;
            }
            try (FileOutputStream outputStream = new FileOutputStream(destination)) {
                adjustedImage.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            } catch (Exception e) {
                Logger.logThrowable(e);
                return false;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // 閉じる際のエラーは結果に影響させない
                }
            }
        }
        return true;
    }
}
