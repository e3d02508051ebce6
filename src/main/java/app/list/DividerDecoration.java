/*
 * Lines RecyclerView items with a thin divider. getItemOffsets reserves a strip of size pixels
 * after each qualifying child, and onDraw paints that same strip. Both ask hasDivider, so the
 * space and the drawing stay in step. Subclasses can narrow which items qualify by overriding
 * shouldDrawDivider.
 */
package app.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line after each item for which shouldDrawDivider returns true: below the item in a
 * vertical list, right of it in a horizontal one.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration
{
    private final Paint paint = new Paint();
    private final int orientation;
    private final int size;

    /**
     * @param orientation {@link LinearLayout#VERTICAL} or {@link LinearLayout#HORIZONTAL}
     */
    public DividerDecoration(Context context, int orientation)
    {
        this.orientation = orientation;
        // The width is the display density rounded to whole pixels, never below one; density 2.75
        // gives 3, and density 0.4 rounds to 0 and is raised to 1.
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(0x40808080);
    }

    public boolean shouldDrawDivider(View view, RecyclerView parent, int position)
    {
        return true;
    }

    private boolean hasDivider(View view, RecyclerView parent)
    {
        int position = parent.getChildAdapterPosition(view);
        // Children without an adapter position, such as ones being removed, get neither space nor
        // a line.
        return position != RecyclerView.NO_POSITION && shouldDrawDivider(view, parent, position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (!hasDivider(view, parent)) return;
        // Any orientation other than VERTICAL is treated as horizontal.
        if (orientation == LinearLayout.VERTICAL) outRect.bottom = size;
        else outRect.right = size;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            if (orientation == LinearLayout.VERTICAL)
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            else
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }
}
