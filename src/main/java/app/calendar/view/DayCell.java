/*
 * Base for the calendar's day cells: subclasses bind a DayInfo, report whether it lies in the
 * shown month and build their category markers with createRow.
 */
package app.calendar.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.data.DayInfo;

import java.util.Calendar;
import java.util.List;

public abstract class DayCell extends FrameLayout {

    public DayCell(Context context) {
        super(context);
    }

    abstract boolean isInMonth();

    abstract void bind(DayInfo dayInfo, Calendar month, Calendar today, boolean keepSelection);

    /**
     * Adds exactly five equal-weight marker views to both the row and the caller's list, which
     * caps how many categories a cell can show.
     */
    protected ViewGroup createRow(final Context context, final List<View> markers, final int orientation) {
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(orientation);

        for (int i = 0; i < 5; i++) {
            final View dot = new View(context);
            final LinearLayout.LayoutParams dayDotLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            dayDotLayoutParams.weight = 1;
            dot.setLayoutParams(dayDotLayoutParams);
            row.addView(dot);
            markers.add(dot);
        }
        return row;
    }
}
