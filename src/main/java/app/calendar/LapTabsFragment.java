/*
 * Builds one tab per period kind, each backed by a LapPagerFragment in a shared container, and
 * switches between them by showing one pager and hiding the rest. Pager fragments are created only
 * on first creation and tagged by tab index, so the fragment manager can find them again after
 * recreation. A row of badge views, one per period, shows event counts under the tabs and is
 * refreshed on every data-view broadcast. The selected tab index is saved in the state Bundle and
 * restored before the tab listener is attached. A wrapping FrameLayout resizes tab text and badges
 * to the measured width.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.R;
import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.BroadcastAction.ActionReceiver;
import app.list.BaseFragment;
import app.model.Period;
import app.util.DisplayUtils;
import app.ui.StateDrawable;

public final class LapTabsFragment extends BaseFragment
{
    private TabLayout tabLayout;
    /**
     * Holds the badge views, one per period, in the same order as Period.listAll() and the tabs.
     */
    private ViewGroup tabContainer;
    private ActionReceiver dataReceiver;

    /**
     * Uses one transaction, so the selected pager becomes visible and the others are hidden
     * together. It depends on a pager fragment tagged "lab_tab_fragment_" + index existing for
     * every index below count, whether added in onCreateView or restored by the fragment manager.
     * With updatePager set, the shown pager also jumps back to its current interval.
     */
    private void selectTab( int selected, int count, boolean updatePager )
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for ( int index = 0; index < count; index++ ) {
            String tag = "lab_tab_fragment_" + index;
            LapPagerFragment pagerTabFragment = ( LapPagerFragment ) fragmentManager.findFragmentByTag( tag );

            if ( index == selected ) {
                transaction.show( pagerTabFragment );
                if ( updatePager ) pagerTabFragment.refreshCurrentPage();
            }
            else {
                transaction.hide( pagerTabFragment );
            }
        }

        transaction.commit();
    }

    private void updateTabBadges()
    {
        Context context = getContext();

        if ( context == null ) return;

        int index = 0;

        // Badge child i belongs to period i because onCreateView inflates one badge per period in
        // the same loop order.
        for ( Period period : Period.listAll() ) {
            String countText;
            TextView countView;

            countText = period.getEventCountText( context );
            countView = tabContainer.getChildAt( index ).findViewById( R.id.badgeCount );
            countView.setText( countText );

            // A null or "0" count hides the badge. INVISIBLE keeps its space, so the remaining
            // badges stay lined up with their tabs.
            if ( countText == null || countText.equals( "0" ) ) {
                countView.setVisibility( View.INVISIBLE );
            }
            else {
                countView.setVisibility( View.VISIBLE );
            }
            index++;
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        Context context = container.getContext();
        View view = inflater.inflate( R.layout.lap_tabs, container, false );

        tabLayout = view.findViewById( R.id.tabLayout );
        tabContainer = view.findViewById( R.id.tabBadges );

        BaseApplication app = BaseApplication.getApp( context );
        int menuColor = app.getComponent().getStore().getMenuTextColor( app.isNightMode( ) );

        tabLayout.setSelectedTabIndicatorColor( menuColor );
        tabLayout.setTabTextColors( Color.DKGRAY, menuColor );
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        List< Period > periods = Period.listAll( );
        int index = 0;

        for ( Period period : periods ) {
            TabLayout.Tab tab = tabLayout.newTab();

            tab.setText( period.getLabel( context ) );
            tab.setTag( period.getKind().value );

            // The state list tints the icon with the menu color when the tab is selected and dark
            // gray in every other state.
            Drawable tabIcon = ContextCompat.getDrawable( context, period.getIconRes() );
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_selected },
                    StateSet.WILD_CARD
            };
            int[] colors = new int[] { menuColor, Color.DKGRAY };

            tab.setIcon( new StateDrawable( tabIcon, states, colors ) );
            tabLayout.addTab( tab );

            // After recreation the fragment manager restores the pager fragments with their tags,
            // so adding them again would create duplicates.
            if ( savedInstanceState == null ) {
                Fragment pagerTabFragment = new LapPagerFragment();
                Bundle params = new Bundle();

                params.putString( "lap_aspect_type", period.getKind().value );
                pagerTabFragment.setArguments( params );
                transaction.add( R.id.pagerContainer, pagerTabFragment, "lab_tab_fragment_" +index );

                // Only the first tab's pager stays visible at first, which matches TabLayout
                // selecting the first tab added.
                if ( index > 0 ) {
                    transaction.hide( pagerTabFragment );
                }
            }

            inflater.inflate( R.layout.tab_badge, tabContainer, true );
            index++;
        }

        updateTabBadges();
        transaction.commit();
        FragmentManager fragmentManager = getChildFragmentManager();
        // Runs the adds at once so that selectTab can find every pager by tag within this same
        // call.
        fragmentManager.executePendingTransactions();

        int count = periods.size();

        // Restores the saved tab before the listener is attached, so select() does not trigger
        // selectTab. The explicit call then shows the right pager without resetting its page.
        if ( savedInstanceState != null ) {
            int selected = savedInstanceState.getInt( "SELECTED_TAB_POSITION_STATE_KEY" );

            tabLayout.getTabAt( selected ).select();
            selectTab( selected, count, false );
        }

        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener()
                {
                    @Override
                    public void onTabSelected( TabLayout.Tab tab )
                    {
                        // Switching tabs shows the chosen pager and moves it back to the current
                        // interval and nearest upcoming event.
                        selectTab( tab.getPosition(), count, true );
                    }

                    @Override
                    public void onTabUnselected( TabLayout.Tab tab )
                    {
                    }

                    @Override
                    public void onTabReselected( TabLayout.Tab tab )
                    {
                        // Tapping the active tab again works as a reset, bringing its pager back
                        // to the current interval.
                        int selected = tab.getPosition();

                        selectTab( selected, count, true );
                    }
                }
        );

        // Adapts tab text and badge sizes to the available width
        FrameLayout containerView = new FrameLayout( context )
        {
            // Walks all descendants recursively, because the tab text views sit in nested views
            // inside TabLayout.
            private void applyTextStyle( ViewGroup container, float textSize, int textStyle )
            {
                int count = container.getChildCount();

                for ( int index = 0; index < count; index++ ) {
                    View child = container.getChildAt( index );

                    if ( child instanceof ViewGroup ) {
                        applyTextStyle( ( ViewGroup ) child, textSize, textStyle );
                    }
                    else if ( child instanceof TextView ) {
                        TextView textLabel = ( TextView ) child;

                        textLabel.setTextSize( textSize );
                        textLabel.setTypeface( null, textStyle );
                    }
                }
            }

            @Override
            protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
            {
                super.onMeasure( widthMeasureSpec, heightMeasureSpec );

                int width = MeasureSpec.getSize( widthMeasureSpec );
                int widthDP = DisplayUtils.getWidthDp( getContext(), width );
                // Widths above 400 dp use 13 sp normal text. Narrower ones use 9 sp bold. For
                // example, a 360 dp width gives 9 sp bold tab and badge text.
                boolean largeWidth = widthDP > 400;
                float textSize = largeWidth ? 13F : 9F;
                int textStyle = largeWidth ? Typeface.NORMAL : Typeface.BOLD;

                applyTextStyle( tabLayout, textSize, textStyle );

                textSize = largeWidth ? 13F : 9F;

                int count = tabContainer.getChildCount();

                for ( int index = 0; index < count; index++ ) {
                    View child = tabContainer.getChildAt( index );
                    TextView countView = child.findViewById( R.id.badgeCount );

                    countView.setTextSize( textSize );

                    View underline = child.findViewById( R.id.badgeUnderline );
                    ViewGroup.LayoutParams params = underline.getLayoutParams();

                    // On wide layouts each badge underline is fixed at 86 dp. On narrow ones it
                    // fills its badge cell.
                    params.width = largeWidth ?
                            DisplayUtils.dpToPx( getContext(), 86 ) : LayoutParams.MATCH_PARENT;
                    underline.setLayoutParams( params );
                }
            }
        };

        containerView.addView( view );

        return containerView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        BroadcastAction.unregister( getContext(), dataReceiver );
        dataReceiver = null;
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Read back in onCreateView to restore the tab. Nothing is saved when the view was never
        // created.
        if ( tabLayout != null ) outState.putInt( "SELECTED_TAB_POSITION_STATE_KEY", tabLayout.getSelectedTabPosition() );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // Select the tab named by the period type in the arguments:
        if ( savedInstanceState == null ) {
            Bundle arguments = getArguments();

            if ( arguments != null ) {
                String periodTabKey = arguments.getString( "lap_aspect_type" );

                selectPeriodTab( periodTabKey );
            }
        }
    }

    /**
     * Returns true only when the view exists and a tab's tag, set to the period kind value, equals
     * the key.
     */
    public boolean selectPeriodTab( String periodTabKey )
    {
        if ( tabLayout != null && periodTabKey != null ) {
            for ( int index = 0, count = tabLayout.getTabCount(); index < count; index++ ) {
                TabLayout.Tab tab = tabLayout.getTabAt( index );

                if ( periodTabKey.equals( tab.getTag() ) ) {
                    tab.select();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );

        // Registered only when no receiver is held. onDetach unregisters it and clears the field
        // for the next attach.
        if ( dataReceiver == null ) {
            dataReceiver = BroadcastAction.DATAVIEW_CHANGED.register(
                    context,
                    new ActionReceiver()
                    {
                        @Override
                        public void handleIntent( Intent intent )
                        {
                            updateTabBadges();
                        }
                    }
            );
        }
    }
}
