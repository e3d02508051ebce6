/*
 * Draws one day as a column: the day number above a horizontal strip of five category markers,
 * with thin right and top borders. bind sets the number, the in-month and today flags and the
 * marker colours. setSelected picks the label, column and strip colours from those flags and the
 * app's night mode.
 */
package app.calendar.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.base.BaseApplication;
import app.data.DayInfo;
import app.model.content.Category;
import app.model.AppConfig;
import app.widget.AutoSizeTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlainDayCell extends DayCell {

    private final AutoSizeTextView dayLabel;
    private final LinearLayout textColumn;
    private final ViewGroup markerRow;
    private final List<View> markerViews = new ArrayList<>();

    /**
     * Set by bind and read by setSelected; both start false, so an unbound cell is drawn as a
     * grey, out-of-month day.
     */
    private boolean inMonth;
    private boolean today;
    private boolean selected;

    public PlainDayCell(final Context context) {
        super(context);
        final float density = context.getResources().getDisplayMetrics().density;
        final int lineWeight = (int) Math.floor(1.0f * density);

        textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        addView(textColumn);

        dayLabel = new AutoSizeTextView(context);
        dayLabel.setBackground(null);
        final LinearLayout.LayoutParams dayNumberLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        dayNumberLayoutParams.weight = 1;
        dayLabel.setLayoutParams(dayNumberLayoutParams);
        dayLabel.setGravity(Gravity.CENTER);
        dayLabel.setTypeface(null, Typeface.BOLD);

        dayLabel.setAutoSizingFor(22);
        textColumn.addView(dayLabel);

        markerRow = createRow(context, markerViews, LinearLayout.HORIZONTAL);

        final LinearLayout.LayoutParams markerLayout = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // Both children are MATCH_PARENT, so LinearLayout shrinks them by the negative leftover in
        // proportion to weight: the label (weight 1) gets three quarters of the height and the
        // strip (weight 3) one quarter.
        markerLayout.weight = 3;
        markerRow.setLayoutParams(markerLayout);
        textColumn.addView(markerRow);

        final int borderColor = 0xff444444;
        final View rightBorder = new View(context);
        rightBorder.setBackgroundColor(borderColor);
        final LayoutParams rightBorderParams = new LayoutParams(lineWeight, MATCH_PARENT);
        rightBorderParams.gravity = Gravity.RIGHT;
        rightBorder.setLayoutParams(rightBorderParams);
        addView(rightBorder);

        final View topBorder = new View(context);
        topBorder.setBackgroundColor(borderColor);
        final LayoutParams topBorderParams = new LayoutParams(MATCH_PARENT, lineWeight);
        topBorderParams.gravity = Gravity.TOP;
        topBorder.setLayoutParams(topBorderParams);
        addView(topBorder);

        // Must follow the creation of markerRow, textColumn and dayLabel, since setSelected writes
        // to all three.
        setSelected(false);
    }

    @Override
    public boolean isInMonth() {
        return inMonth;
    }

    @Override
    public void bind(final DayInfo dayInfo, final Calendar beginOfMonth, final Calendar today, boolean keepSelection) {
        if (dayInfo == null) {
            return;
        }
        int day = dayInfo.getDayOfMonth();
        dayLabel.setText("" + day);

        // Only the month field is compared, not the year.
        inMonth = beginOfMonth.get(Calendar.MONTH) == dayInfo.getDate().get(Calendar.MONTH);
        this.today = today.get(Calendar.MONTH) == dayInfo.getDate().get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) == dayInfo.getDate().get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.YEAR) == dayInfo.getDate().get(Calendar.YEAR);

        // With keepSelection the colours are not reapplied, so new inMonth or today values show at
        // the next setSelected call.
        if (!keepSelection) {
            setSelected(false);
        }
        // Markers stay visible; clearing their backgrounds lets the strip's own colour show in any
        // slot without a category.
        for (int i = 0; i < markerViews.size(); i++) {
            View marker = markerViews.get(i);
            marker.setBackground(null);
        }
        final List<Category> categories = dayInfo.getCategories();
        // At most five categories show: with three, slots 0 to 2 are coloured and slots 3 and 4
        // show the strip colour.
        final int length = Math.min(categories.size(), markerViews.size());

        for (int i = 0; i < length; i++) {
            final Category category = categories.get(i);
            View marker = markerViews.get(i);
            marker.setBackgroundColor(category.getColor());
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(final boolean selected) {
        // Configuration and night mode are read on every call, so the colours follow the current
        // theme each time selection is applied.
        BaseApplication app = BaseApplication.getApp(getContext());
        final AppConfig config = app.getComponent().getStore();
        final boolean night = app.isNightMode();
        final int unselectedMarkerColor = Color.parseColor("#CBCBCB");

        this.selected = selected;
        // Selected cells get a grey column and a white strip; an in-month label is black at night
        // and white by day.
        if (selected) {
            markerRow.setBackgroundColor(Color.WHITE);
            if (night) {
                dayLabel.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
            } else {
                dayLabel.setTextColor(inMonth ? Color.WHITE : Color.GRAY);
            }
            final int background = Color.parseColor("#A9A9A9");
            textColumn.setBackgroundColor(background);
        } else {
            markerRow.setBackgroundColor(unselectedMarkerColor);

            // Unselected today uses the configured base and foreground colours; other days get a
            // black or white column by night mode, with grey text outside the month.
            if (today) {
                final int background = config.getBaseColor(night);
                textColumn.setBackgroundColor(background);
                final int foreground = config.getForegroundColor(night);
                dayLabel.setTextColor(foreground);
            } else {
                if (night) {
                    dayLabel.setTextColor(inMonth ? Color.WHITE : Color.GRAY);
                    textColumn.setBackgroundColor(Color.BLACK);
                } else {
                    dayLabel.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
                    textColumn.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }
}
