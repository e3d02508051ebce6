/*
 * Checks AnimationUtils' interpolation helpers against fixed numbers. It also checks the direction
 * of four interpolator curves at sample points.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilsTest {

    @Test
    public void interpolatesValuesAndTimes() {
        assertEquals(25f, AnimationUtils.lerp(10f, 40f, 0.5f), 0f);
        // A quarter of 0 to 10 is 2.5, and the expected 3 shows it is rounded, not truncated.
        assertEquals(3, AnimationUtils.lerpInt(0, 10, 0.25f));
        // 15 is halfway through the range 10 to 20, so the result is half of 0 to 100.
        assertEquals(50f, AnimationUtils.lerpInRange(0f, 100f, 10f, 20f, 15f), 0f);
        // 25 lies past the end of the range, so the result is held at 100.
        assertEquals(100f, AnimationUtils.lerpInRange(0f, 100f, 10f, 20f, 25f), 0f);
        // A range of zero width gives the start value.
        assertEquals(0f, AnimationUtils.lerpInRange(0f, 100f, 10f, 10f, 10f), 0f);

        // Each curve does what its name says: anticipate first moves back, accelerate starts slow,
        // bounce ends at the end.
        assertTrue(AnimationUtils.anticipateInterpolator.getInterpolation(0.2f) < 0f);
        assertTrue(AnimationUtils.accelerateInterpolator.getInterpolation(0.5f) < 0.5f);
        assertEquals(1f, AnimationUtils.bounceInterpolator.getInterpolation(1f), 0.001f);
        assertTrue(AnimationUtils.decelerateInterpolator.getInterpolation(0.5f) > 0.5f);
    }
}
