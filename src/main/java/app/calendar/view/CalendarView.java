/*
 * Shows a month as a 6-by-7 grid of 42 day cells, filled row by row, so cell i sits in row i / 7
 * and column i % 7. setStartDate fixes the first date and the number of leading cells, then binds
 * every cell. Each cell's date is startDate shifted by its index minus that offset, and its
 * DayInfo comes from the data source or an empty day. A click reports the day to the listener,
 * then selects that cell only if it lies in the shown month. setDataSource must come before
 * setStartDate or refresh, or cells get null and keep their old content.
 */
package app.calendar.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.data.DayInfo;
import app.data.EventRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout {

    /**
     * While null, getDayForCell returns null and the cells keep whatever they showed.
     */
    private EventRepository dataSource;

    /**
     * Day cells in grid order; a cell's position in this list is the index its date is computed
     * from.
     */
    private List<DayCell> cells = new ArrayList<>();
    /**
     * Every view buildCells added, including the bottom line, so a rebuild removes exactly those.
     */
    private List<View> rows = new ArrayList<>();

    private Calendar startDate;

    private boolean fullButtonMarkers;
    private int startOffset;
    private int lineWidth;

    private OnDaySelectedListener selectionListener;

    public CalendarView(final Context context, final boolean useImageMarkers) {
        super(context);

        fullButtonMarkers = useImageMarkers;

        setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        setOrientation(VERTICAL);

        final float density = context.getResources().getDisplayMetrics().density;
        // Separator thickness in whole pixels, rounded down: density 2.75 gives 2 px, density 0.75
        // gives 0.
        lineWidth = (int) Math.floor(1.0f * density);

        buildCells(context, useImageMarkers);
    }


    private DayInfo getDayForCell(int i) {
        if (dataSource == null) {
            return null;
        }
        long millis = getTimeAt(i);
        DayInfo day = dataSource.getDayInfo(millis);
        if (day == null) {
            return EventRepository.emptyDay(millis);
        }
        return day;
    }

    private Calendar getCalendarAt(int index) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, index);
        return calendar;
    }

    /**
     * Cell i maps to day i - startOffset relative to startDate: with startOffset 6, cell 0 is six
     * days before startDate and cell 6 is startDate itself.
     */
    private long getTimeAt(int i) {
        final int index = i - startOffset;
        final Calendar day = getCalendarAt(index);
        return day.getTimeInMillis();
    }

    private void refreshCells(boolean keepSelection) {
        final Calendar today = Calendar.getInstance();
        for (final DayCell button : cells) {
            button.bind(getDayForCell(cells.indexOf(button)), startDate, today, keepSelection);
        }
    }

    private void buildCells(final Context context, final boolean useImageMarkers) {
        for (View v : rows) {
            removeView(v);
        }
        rows.clear();
        cells.clear();

        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                DayCell btn = (DayCell) v;
                int index = cells.indexOf(btn);
                DayInfo dayInfo = getDayForCell(index);
                // True for the leading cells whose date precedes startDate.
                boolean before = dayInfo.getMillis() < startDate.getTimeInMillis();

                // The listener is told before the selection changes, and also for cells outside
                // the month.
                if (selectionListener != null) {
                    selectionListener.onDaySelected(dayInfo, btn.isInMonth(), before);
                }
                // Clicking a cell from a neighbouring month clears every selection instead of
                // selecting that cell.
                DayCell selected = btn.isInMonth() ? btn : null;
                for (DayCell other : cells) {
                    other.setSelected(other == selected);
                }
            }
        };
        // Six rows of seven cover any month: an offset of 6 plus 31 days needs 37 cells, which
        // still ends in row six.
        for (int i = 0; i < 6; i++) {
            final LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            LayoutParams layoutParams = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
            layoutParams.weight = 1;
            row.setLayoutParams(layoutParams);

            // A line at each row's start; each cell draws its own right and top borders, and the
            // bottom line closes the grid.
            final View leftLine = new View(context);
            LayoutParams vertLine = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
            vertLine.width = lineWidth;
            leftLine.setLayoutParams(vertLine);
            leftLine.setBackgroundColor(0xff444444);
            row.addView(leftLine);


            for (int j = 0; j < 7; j++) {
                DayCell button;
                if (useImageMarkers) {
                    button = new MarkedDayCell(context);
                } else {
                    button = new PlainDayCell(context);
                }
                LayoutParams buttonLayoutParams = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
                buttonLayoutParams.weight = 1;
                button.setLayoutParams(buttonLayoutParams);
                button.setOnClickListener(listener);
                row.addView(button);
                cells.add(button);
            }
            addView(row);
            rows.add(row);
        }

        final View bottom = new View(context);
        LayoutParams horizontalLine = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
        horizontalLine.height = lineWidth;
        bottom.setLayoutParams(horizontalLine);
        bottom.setBackgroundColor(0xff444444);
        addView(bottom);
        rows.add(bottom);
    }


    public Calendar getStartDate() {
        return startDate;
    }

    public void refresh() {
        boolean useSelection = true;
        refreshCells(useSelection);
    }

    public void setDataSource(EventRepository dataSource) {
        this.dataSource = dataSource;
    }

    public void setOnSelectionListener(OnDaySelectedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Uses Calendar.equals, which compares the exact instant and calendar settings, so the date
     * must match the DayInfo date to the millisecond.
     */
    public void setSelectedDate(Calendar date) {
        for (View child : cells) {
            DayCell dayCell = (DayCell) child;
            DayInfo dayInfo = getDayForCell(cells.indexOf(child));
            dayCell.setSelected(dayInfo != null && dayInfo.getDate().equals(date));
        }
    }

    public void setStartDate(Calendar startDate) {
        // This is the number of leading cells before the start date; the value is 0 when the start
        // date falls on the first day of the week. When the locale's first day comes after the day
        // of the week of startDate it wraps around, for example Monday first and a Sunday start
        // gives (1 - 2 + 7) % 7 = 6.
        startOffset = (startDate.get(Calendar.DAY_OF_WEEK) - startDate.getFirstDayOfWeek() + 7) % 7;
        this.startDate = startDate;
        boolean useSelection = false;
        // False clears any selection, since the cells now show other dates.
        refreshCells(useSelection);
    }

    public void setUsesFullButtonCategoryMarkers(boolean useImageMarkers) {
        if (this.fullButtonMarkers == useImageMarkers) {
            return;
        }
        this.fullButtonMarkers = useImageMarkers;
        // Replaces every cell with the other type; the new cells start unselected and are bound
        // right away.
        buildCells(getContext(), useImageMarkers);
        refreshCells(false);
    }

    public interface OnDaySelectedListener {
        void onDaySelected(DayInfo dayInfo, boolean inMonth, boolean isBefore);
    }
}
