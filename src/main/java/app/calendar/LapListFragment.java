/*
 * Shows the events of one lap interval as a list grouped under section titles, inside a
 * pull-to-refresh wrapper. The interval comes from the arguments Bundle via getLapAspect, and
 * reloadItems rebuilds the whole list from it. While the list is built, offsetPositions records
 * where each section title lands, and scrollToCurrentEvent later uses it to jump to the nearest
 * upcoming section. Receivers are registered in onAttach and dropped in onDetach. A data-view
 * broadcast rebuilds and re-scrolls the list. A config broadcast rebuilds it only for week periods
 * whose week start setting has changed.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.BroadcastAction.ActionReceiver;
import app.datasource.DataSourceUpdater;
import app.model.content.CalendarEvent;
import app.list.ItemListFragment;
import app.model.AppConfig;
import app.model.Period;
import app.util.DateFormatter;

/*
    Displays the events of one lap interval, given by the period type ("lap_aspect_type") and the
    interval offset ("lap_aspect_interval_offset") in the arguments Bundle.
 */

public class LapListFragment extends ItemListFragment
{
    // Event time of each section -> list position of the section title
    private final Map<Long, Integer> offsetPositions = new HashMap<>();

    private ActionReceiver configReceiver;
    private ActionReceiver dataReceiver;
    /**
     * Holds the wrapper built in onCreateView and is null outside the view's lifetime, which is
     * why stopRefreshing checks for null.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Last seen "week starts on Sunday" setting. onAttach sets it, and refreshWeekMode compares
     * against it so the list is rebuilt only when the setting actually changes.
     */
    private boolean weekMode;

    public interface LapSelectListener
    {
        void onEventSelected( CalendarEvent event );
    }

    private void stopRefreshing()
    {
        if ( swipeRefresh == null ) return;
        swipeRefresh.setRefreshing( false );
    }

    /**
     * Only week periods depend on the week start, so other period kinds never reload here.
     */
    private void refreshWeekMode()
    {
        // getContext() is null when the fragment is detached; a config broadcast can arrive then, so
        // the method returns without touching weekMode.
        Context context = getContext();
        Pair< Period, Integer > lapAspect = getLapAspect();

        if ( context == null || lapAspect == null || lapAspect.first == null || lapAspect.first.getKind() != Period.Kind.WEEK ) {
            return;
        }

        boolean newWeekMode = BaseApplication.getApp( context ).getComponent().getStore().startsWeekWithSunday();

        if ( weekMode != newWeekMode ) {
            weekMode = newWeekMode;
            reloadItems();
        }
    }

    /**
     * A click only has an effect when the host activity implements LapSelectListener; otherwise
     * the event is silently ignored.
     */
    private void notifyEventSelected( CalendarEvent event )
    {
        FragmentActivity activity = getActivity();

        if ( activity instanceof LapSelectListener ) {
            ( ( LapSelectListener ) activity ).onEventSelected( event );
        }
    }

    private void requestDataUpdate()
    {
        Context context = getContext();

        if ( context == null ) return;
        DataSourceUpdater.requestUpdate( context, true );
    }

    /**
     * The offset falls back to 0 when the key is absent, because Bundle.getInt defaults to 0. The
     * period can be null, and reloadItems then shows an empty list without a header. Arguments are
     * read on every call, so both reloadItems and refreshWeekMode see the same interval.
     */
    protected Pair< Period, Integer > getLapAspect()
    {
        if ( getArguments() != null ) {
            int offset = getArguments().getInt( "lap_aspect_interval_offset" );
            Period period = Period.findByKind( Period.Kind.fromValue( getArguments().getString( "lap_aspect_type" ) ) );

            return new Pair<>( period, offset );
        }
        return null;
    }

    /**
     * @return true if this Fragment can perform refresh action; false otherwise
     */

    protected boolean canRefresh()
    {
        return true;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Uses the container's context because getContext() may be null while the view is being
        // built.
        Context context = container.getContext();

        View view = super.onCreateView( inflater, container, savedInstanceState );
        BaseApplication app = BaseApplication.getApp( context );
        AppConfig config = app.getComponent().getStore();
        boolean nightMode = app.isNightMode( );
        int progressColor = config.getBaseColor( nightMode );
        int colorScheme = config.getForegroundColor( nightMode );

        // The list view from the superclass is placed inside a new SwipeRefreshLayout, and that
        // wrapper becomes the fragment's root view.
        swipeRefresh = new SwipeRefreshLayout( context );
        swipeRefresh.setProgressBackgroundColorSchemeColor( progressColor );
        swipeRefresh.addView( view );
        swipeRefresh.setColorSchemeColors( colorScheme );
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        requestDataUpdate();

                        // The Handler is bound to the thread running onRefresh, the UI thread. The
                        // spinner is hidden after a fixed 1500 ms whether or not the requested
                        // update has finished. If the view is destroyed first, stopRefreshing
                        // finds swipeRefresh null and does nothing.
                        new Handler()
                                .postDelayed(
                                        new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                stopRefreshing();
                                            }
                                        },
                                        1500L
                                );
                    }
                }
        );

        swipeRefresh.setEnabled( canRefresh() );

        return swipeRefresh;
    }

    /**
     * Chooses the section whose day is closest to today without being in the past. For example,
     * sections 1 day ago, 2 days ahead and 5 days ahead give differences -1, 2 and 5, so the
     * section 2 days ahead is chosen. When no section is today or later, or there are none,
     * position 0 is used. It depends on offsetPositions, which only reloadItems fills.
     */
    void scrollToCurrentEvent()
    {
        long today = DateFormatter.today();
        long best = Long.MAX_VALUE;
        int bestListPosition = 0;

        for ( long sectionTime : offsetPositions.keySet() ) {
            long offset = DateFormatter.dayNumber( new Date( sectionTime ) ) - today;

            if ( offset >= 0L && offset < best ) {
                best = offset;
                bestListPosition = offsetPositions.get( sectionTime );
            }
        }

        scrollToPosition( bestListPosition );
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the reference lets stopRefreshing and later callbacks tell that the view is
        // gone.
        swipeRefresh = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        BroadcastAction.unregister( getContext(), configReceiver );
        configReceiver = null;

        BroadcastAction.unregister( getContext(), dataReceiver );
        dataReceiver = null;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // Scroll to the current event when shown for the first time:
        if ( savedInstanceState == null ) {
            scrollToCurrentEvent();
        }
    }

    @Override
    protected void reloadItems()
    {
        Context context = getContext();

        if ( context == null ) return;

        // Both the items and the title positions are reset together, so offsetPositions never
        // points into an older list.
        clearItems();
        offsetPositions.clear();

        Pair< Period, Integer > lapAspect = getLapAspect();
        Period period = lapAspect.first;
        List< CalendarEvent > events;

        if ( period == null ) {
            events = Collections.emptyList();
        }
        else {
            int intervalOffset = lapAspect.second;
            events = period.getEventsForOffset( getContext(), intervalOffset );
        }

        // An empty interval shows only the period summary as a header, and gets no divider or
        // spacer.
        if ( events.size() == 0 ) {
            if ( period != null ) {
                addSectionHeader( period.getSummary( context ) );
            }
        }
        else {
            boolean recentFirst = BaseApplication.getApp( context ).getComponent().getPreferences().isRecentFirst();
            // Consecutive events with the same pickup time share one section title. lastTime
            // starts at 0, so a divider is added before every title except the first.
            long lastTime = 0L;

            for ( final CalendarEvent event : events ) {
                long thisTime = event.getPickupTime();

                if ( lastTime != thisTime ) {
                    if ( lastTime > 0L ) {
                        addDivider();
                    }
                    addTitle( event.getSectionTitle() );
                    // countItems() - 1 is the index of the title just added. If a pickup time
                    // shows up again later, not next to its earlier run, its entry is overwritten
                    // with the later title's position.
                    offsetPositions.put( thisTime, countItems() - 1 );
                    lastTime = thisTime;
                }

                final String title = event.getDetails().getTitle();
                final String subtitle = event.getDetails().hasSubtitle() ?
                        event.getDetails().getSubtitle() : null;
                String notes, showNotes;

                // With recent-first, the description is the event text followed by its notes on a
                // new line. Otherwise it is just the notes.
                if ( recentFirst ) {
                    notes = event.getText().getValue();
                    if ( event.getDetails().hasNotes() ) {
                        notes = notes + "\n" + event.getDetails().getNotes();
                    }
                }
                else {
                    notes = event.getDetails().getNotes();
                }

                if ( notes == null ) {
                    showNotes = null;
                }
                else {
                    // Descriptions made only of whitespace become null, so no description line is
                    // shown. For example, text "  " with no notes gives null.
                    notes = notes.trim();
                    showNotes = notes.length() == 0 ? null : notes;
                }

                // Holds the final result so the anonymous DetailItem can capture it.
                final String displayNotes = showNotes;

                addDetailItem(
                        new DetailItem()
                        {
                            @Override
                            protected boolean isClickable()
                            {
                                return true;
                            }

                            @Override
                            protected String getTitle()
                            {
                                return title;
                            }

                            @Override
                            protected String getDescription()
                            {
                                return displayNotes;
                            }

                            @Override
                            protected void onClick()
                            {
                                notifyEventSelected( event );
                            }

                            @Override
                            protected Drawable getIcon()
                            {
                                return event.getDetails().getIcon();
                            }

                            @Override
                            protected String getSubtitle()
                            {
                                return subtitle;
                            }

                            @Override
                            protected boolean isIconVisible()
                            {
                                return true;
                            }
                        }
                );
            }

            // Ends the list with a divider after the last section and a spacer below it.
            addDivider();
            addSpacer();
        }

        refresh();
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );

        // The null checks keep a second onAttach from registering duplicate receivers. onDetach
        // clears both fields.
        if ( configReceiver == null ) {
            configReceiver = BroadcastAction.CONFIG_CHANGED.register(
                    context,
                    new ActionReceiver()
                    {
                        @Override
                        public void handleIntent( Intent intent )
                        {
                            // Ignores config broadcasts while the fragment is hidden.
                            if ( isHidden() ) return;

                            refreshWeekMode();
                        }
                    }
            );
        }

        // Captured on every attach, so a setting change made while detached does not trigger a
        // reload on the next config broadcast.
        weekMode = BaseApplication.getApp( context ).getComponent().getStore().startsWeekWithSunday();

        if ( dataReceiver == null ) {
            dataReceiver = BroadcastAction.DATAVIEW_CHANGED.register(
                    context,
                    new ActionReceiver()
                    {
                        @Override
                        public void handleIntent( Intent intent )
                        {
                            // Rebuilding resets the list, so the scroll is done again to bring the
                            // nearest upcoming section back into view.
                            reloadItems();
                            scrollToCurrentEvent();
                        }
                    }
            );
        }
    }
}
