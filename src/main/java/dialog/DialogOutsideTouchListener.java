/*
 * Forwards touches that fall outside the dialog's content area to the dialog's own touch handling,
 * so a tap beside the content acts like a tap outside the dialog; touches inside are left to the
 * view. The content bounds are rebuilt on every event.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches outside the dialog content to the dialog as outside touches.
 */
public class DialogOutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    /**
     * The location of the window frame on the screen.
     */
    private final int[] location = new int[2];
    private final int touchSlop;

    /**
     * Only the layout's left and top are kept; they offset the content view's position when the
     * bounds are built.
     */
    public DialogOutsideTouchListener(Dialog dialog, Rect layout) {
        this.dialog = dialog;
        this.location[0] = layout.left;
        this.location[1] = layout.top;
        final ViewConfiguration vc = ViewConfiguration.get(dialog.getContext());
        this.touchSlop = vc.getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final View decor = view.findViewById(android.R.id.content);
        final int l = location[0] + decor.getLeft();
        final int r = l + decor.getWidth();
        final int t = location[1] + decor.getTop();
        final int b = t + decor.getHeight();
        final RectF bounds = new RectF(l, t, r, b);
        // With layout left 100, content left 0 and width 600, the bounds run from 100 to 700, so a
        // touch at x 50 is forwarded.
        if (bounds.contains(x, y)) return false;
        MotionEvent copy = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // older platforms: report as a down event just beyond the touch slop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            copy.setAction(MotionEvent.ACTION_DOWN);
            copy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        view.performClick();
        return dialog.onTouchEvent(copy);
    }
}
