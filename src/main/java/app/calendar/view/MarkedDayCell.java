/*
 * Draws one day as stacked layers: category stripes at the bottom, then a split image and a
 * selection image, then the outlined day number, with thin right and top borders on top. bind sets
 * the number, works out whether the day is in the shown month and is today, and colours up to five
 * stripes. setSelected then picks label and indicator colours from those flags, so the flags take
 * effect only after bind.
 */
package app.calendar.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.base.BaseApplication;
import app.data.DayInfo;
import app.model.content.Category;
import app.ids.SpacingIds;
import app.model.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MarkedDayCell extends DayCell {
    private final OutlinedTextView dayLabel;

    /**
     * Set by bind and read by setSelected; they start false, so a cell that was never bound is
     * drawn grey, as an out-of-month day.
     */
    private boolean inMonth;
    private boolean today;
    private boolean selected;

    private final ViewGroup markerRow;
    private final ImageView selectionIndicator;
    private final ImageView splitIndicator;

    private final List<View> markerViews = new ArrayList<>();
    private final LinearLayout textColumn;

    public MarkedDayCell(final Context context) {
        super(context);
        final float density = context.getResources().getDisplayMetrics().density;
        // Border thickness in whole pixels, density rounded down (1.5 gives 1).
        final int lineWeight = (int) Math.floor(1.0f * density);

        // Added first, so it sits beneath the images and the label in the FrameLayout's drawing
        // order.
        markerRow = createRow(context, markerViews, LinearLayout.VERTICAL);
        markerRow.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        addView(markerRow);

        splitIndicator = new ImageView(context);
        splitIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
        splitIndicator.setImageResource(SpacingIds.spacingXLarge);
        splitIndicator.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        addView(splitIndicator);

        selectionIndicator = new ImageView(context);
        selectionIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
        selectionIndicator.setImageResource(SpacingIds.spacingSmall);
        selectionIndicator.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        addView(selectionIndicator);

        textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        addView(textColumn);

        dayLabel = new OutlinedTextView(context);
        dayLabel.setOutlineWidth(2);
        final LinearLayout.LayoutParams dayNumberLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        dayNumberLayoutParams.weight = 1;
        dayLabel.setLayoutParams(dayNumberLayoutParams);
        dayLabel.setGravity(Gravity.CENTER);
        dayLabel.setTypeface(null, Typeface.BOLD);
        dayLabel.setAutoSizingFor(22);
        textColumn.addView(dayLabel);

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

        // Runs last because setSelected writes to dayLabel and selectionIndicator, which must
        // exist by now.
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

        // Only the month field is compared, so a day in the same month of another year also counts
        // as in the month.
        inMonth = beginOfMonth.get(Calendar.MONTH) == dayInfo.getDate().get(Calendar.MONTH);
        this.today = today.get(Calendar.MONTH) == dayInfo.getDate().get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) == dayInfo.getDate().get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.YEAR) == dayInfo.getDate().get(Calendar.YEAR);

        // With keepSelection the colours are not reapplied here, so changed inMonth or today
        // values show at the next setSelected call.
        if (!keepSelection) {
            setSelected(false);
        }
        // Hide every stripe first; a GONE view takes no space in the vertical strip, so the
        // visible stripes share the cell's height.
        for (int i = 0; i < markerViews.size(); i++) {
            View marker = markerViews.get(i);
            marker.setBackground(null);
            marker.setVisibility(GONE);
        }
        final List<Category> categories = dayInfo.getCategories();
        final int length = Math.min(categories.size(), markerViews.size());
        int startingIndex = 0;
        // Exactly two categories use the split image: for [A, B], startingIndex is 1 and length 2,
        // so the image is tinted A, stripe 1 is coloured B and stripe 0 stays hidden. With three
        // categories the image is hidden and stripes 0 to 2 are used; with six, only the first
        // five show.
        if (categories.size() == 2) {
            startingIndex = 1;
            this.splitIndicator.setVisibility(VISIBLE);
            final Category category = categories.get(0);
            this.splitIndicator.setColorFilter(category.getColor());
        } else {
            this.splitIndicator.setVisibility(GONE);
        }
        for (int i = startingIndex; i < length; i++) {
            final Category category = categories.get(i);
            View marker = markerViews.get(i);
            marker.setBackgroundColor(category.getColor());
            marker.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        final Context context = getContext();
        this.selected = selected;
        // Three looks in priority order: selected beats today, and today beats the plain style,
        // the only one that hides the selection image.
        if (selected) {
            dayLabel.setTextColor(inMonth ? Color.WHITE : Color.GRAY);
            dayLabel.setOutlineColor(Color.parseColor("#A9A9A9"));
            selectionIndicator.setColorFilter(Color.parseColor("#A9A9A9"));
            selectionIndicator.setVisibility(VISIBLE);
        } else if (today) {
            // Today's colours are read from the app configuration on each call, for the current
            // night mode.
            final BaseApplication app = BaseApplication.getApp(context);
            final AppConfig config = app.getComponent().getStore();
            final boolean night = app.isNightMode();
            final int foreground = config.getForegroundColor(night);
            final int background = config.getBaseColor(night);
            dayLabel.setTextColor(foreground);
            dayLabel.setOutlineColor(background);
            selectionIndicator.setColorFilter(background);
            selectionIndicator.setVisibility(VISIBLE);
        } else {
            dayLabel.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
            dayLabel.setOutlineColor(Color.WHITE);
            selectionIndicator.setColorFilter(Color.WHITE);
            selectionIndicator.setVisibility(GONE);
        }
    }
}
