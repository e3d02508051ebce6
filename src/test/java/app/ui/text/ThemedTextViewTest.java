/*
 * Tests that ThemedTextView takes its line height from a text appearance, whether given as an XML
 * attribute or through setTextAppearance, and that a theme can switch this off. They also check
 * that its attributes resolve through a material theme overlay with the view's own android:theme
 * applied on top, both on a plain context and on one that already carries the overlay.
 */
package app.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.R;

@RunWith(RobolectricTestRunner.class)
public class ThemedTextViewTest {

    /**
     * Every view here starts from a context themed with AppTheme, against which the test styles'
     * attributes resolve.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void takesTheLineHeightFromItsTextAppearance() {
        final AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithLineHeight").build();
        // 200 is the line height that TestStyleWithLineHeight leads to, so this value shows the
        // style was applied.
        assertEquals(200, new ThemedTextView(context, attrs).getLineHeight());

        final ThemedTextView view = new ThemedTextView(context, Robolectric.buildAttributeSet().build());
        // Setting the appearance after construction must give the same line height as the XML
        // attribute.
        view.setTextAppearance(context, R.style.TestStyleWithLineHeight);
        assertEquals(200, view.getLineHeight());

        // The theme can turn this off.
        final Context disabled = new ContextThemeWrapper(context, R.style.TestThemeWithLineHeightDisabled);
        // Only checks that 200 is not applied under the disabling theme, not which height results.
        assertNotEquals(200, new ThemedTextView(disabled, attrs).getLineHeight());
    }

    @Test
    public void readsItsAttributesThroughTheThemeOverlayAndTheViewTheme() {
        // The line height comes from a theme attribute that only the view's android:theme sets,
        // and that theme is applied on top of the overlay.
        final AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Light")
                .addAttribute(android.R.attr.theme, "@style/TestThemeWithLineHeight")
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithThemeLineHeightAttribute").build();

        final ThemedTextView view = new ThemedTextView(context, attrs);

        // The constructor wraps the given context in a ContextThemeWrapper whose theme is the
        // overlay named in the attributes.
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Light, ((ContextThemeWrapper) view.getContext()).getThemeResId());
        assertEquals(200, view.getLineHeight());

        // A nested view whose parent's context already carries the overlay still gets its own theme.
        final Context parent = new ContextThemeWrapper(context, R.style.ThemeOverlay_MaterialComponents_Light);
        // Even when the parent context already has the overlay, the view's android:theme still
        // supplies the 200.
        assertEquals(200, new ThemedTextView(parent, attrs).getLineHeight());
    }
}
