/*
 * Static helpers for linear interpolation between values, plus shared interpolator instances that
 * animations can reuse.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

    public static float lerp(float start, float end, float time) {
        // Example: lerp(10, 20, 0.25) gives 10 + 0.25 * 10 = 12.5; a time outside 0..1
        // extrapolates past the ends.
        return start + time * (end - start);
    }

    public static int lerpInt(int start, int end, float time) {
        // Only the delta is rounded, so lerpInt(0, 5, 0.5) gives Math.round(2.5) = 3.
        return start + Math.round(time * (end - start));
    }

    /**
     * Clamps to a or b outside the input range: a=0, b=100, range 200..400 and value 300 give
     * t=0.5, so 50. Equal range ends never divide by zero because one of the early returns always
     * matches first.
     */
    public static float lerpInRange(float a, float b, float startValue, float endValue, float value) {
        if (value <= startValue) {
            return a;
        }
        if (value >= endValue) {
            return b;
        }
        return lerp(a, b, (value - startValue) / (endValue - startValue));
    }

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final TimeInterpolator bounceInterpolator = new BounceInterpolator();
    public static final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();
    public static final TimeInterpolator anticipateInterpolator = new AnticipateInterpolator();
}
