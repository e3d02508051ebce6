/*
 * Tests that GlideApi.requestsFor returns the very request manager Glide.with gives for the same
 * context. It also checks that LAPWebImageView.loadImage shows the placeholder at once, then
 * replaces it with a bitmap decoded from a PNG data URL and scaled to the view's layout size.
 */
package image.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.ralnotor.libap.ui.components.image.LAPWebImageView;

@RunWith(RobolectricTestRunner.class)
public class GlideApiTest {

    @Test
    public void theWebImageViewLoadsItsImageThroughTheTypedRequestManager() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final GlideRequestManager requests = GlideApi.requestsFor(context);
        // assertSame, not assertEquals: both calls must return one and the same instance.
        assertSame(requests, Glide.with(context));

        final LAPWebImageView view = new LAPWebImageView(context);
        // Explicit layout params give Glide a 40 x 30 target size without a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
        final ColorDrawable placeholder = new ColorDrawable(0xFF00FF00);
        view.loadImage(context, png(8, 6), placeholder);
        // The placeholder is set synchronously, before any decoding.
        assertSame(placeholder, view.getDrawable());

        // Decoding finishes off the main thread; this idles the looper and sleeps for at most 500
        // rounds of 10 ms, about 5 s, until the bitmap is posted.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        // Glide fits the 8 x 6 image to the view's 40 x 30.
        assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }

    /** A data URL of a plain PNG image. */
    private static String png(final int width, final int height) throws Exception {
        // A new TYPE_INT_RGB image has all pixels zero, which is enough for a decodable PNG.
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        // A data URL carries the bytes inline, so the load needs no network.
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
