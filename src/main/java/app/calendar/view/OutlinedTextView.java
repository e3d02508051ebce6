/*
 * Draws its text twice per frame, first as a stroke in the outline colour and then filled in the
 * normal colour, which outlines the digits.
 */
package app.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.widget.AutoSizeTextView;

public class OutlinedTextView extends AutoSizeTextView {

    private float outlineWidth;
    private int outlineColor;

    private boolean drawingOutline;

    public OutlinedTextView(Context context) {
        super(context);
        outlineColor = getCurrentTextColor();
        // The field is still 0 here, and spToPx gives round(0.5) = 1, so each instance starts with
        // a 1 px outline in its text colour.
        setOutlineWidth(outlineWidth);
    }

    private int spToPx(Context context, float sp) {
        // Adds 0.5 before rounding, so results run about half a pixel above plain rounding: 2 sp
        // at scaledDensity 3 gives round(6.5) = 7 px.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    @Override
    public void invalidate() {
        if (drawingOutline) {
            /* ignore invalidations caused by the color changes while the outline is drawn */
            return;
        }
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /* first, draw the stroke or outline, if we have one */
        if (outlineWidth > 0) {
            drawingOutline = true;
            int normalTextColor = getCurrentTextColor();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outlineWidth);
            setTextColor(outlineColor);
            super.onDraw(canvas);
            setTextColor(normalTextColor);
            paint.setStyle(Paint.Style.FILL);

            // Fill pass in the restored text colour, over the stroke.
            super.onDraw(canvas);
            drawingOutline = false;
        } else {
            super.onDraw(canvas);
        }
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        invalidate();
    }

    public void setOutlineWidth(float width) {
        // convert from sp to px
        this.outlineWidth = spToPx(getContext(), width);
        invalidate();
    }
}
