/*
 * Pages through the intervals of one period kind, named in the arguments Bundle, with one
 * LapListFragment per page. onCreate works out the page count and the page of the current
 * interval. Each page's interval offset is its position minus that current page.
 * refreshCurrentPage moves back to the current interval and scrolls its list to the nearest
 * upcoming event.
 */
package app.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.R;
import app.list.BaseFragment;
import app.model.Period;

public final class LapPagerFragment extends BaseFragment
{
    private Period period;
    private int pageCount;
    /**
     * Page index of the current interval. Positions below it are earlier intervals and positions
     * above it are later ones.
     */
    private int currentOffset;
    private LapPagerAdapter adapter;
    private ViewPager viewPager;

    private String getPageTitle( int position )
    {
        Context context = getContext();

        if ( context == null ) return null;

        // For example, with currentOffset 3, position 5 gives the title for offset +2 and position
        // 1 the title for offset -2.
        int adjust = position - currentOffset;
        return period.getTitleForOffset( context, adjust );
    }

    private void selectCurrentPage()
    {
        if ( viewPager == null ) return;

        viewPager.setCurrentItem( currentOffset );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        if ( getArguments() != null ) {
            Period.Kind kind = Period.Kind.fromValue( getArguments().getString( "lap_aspect_type" ) );
            Context context = getContext();

            period = Period.findByKind( kind );
            pageCount = period.countItems( context );
            // The first offset is taken as non-positive, so its absolute value is how many pages
            // come before the current one. For example, a first offset of -3 puts the current
            // interval at page 3.
            currentOffset = Math.abs( period.getFirstOffset( context ) );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.pager, container, false );

        if ( period != null ) {
            adapter = new LapPagerAdapter( getChildFragmentManager() );
            viewPager = view.findViewById( R.id.viewPager );
            viewPager.setAdapter( adapter );

            // On recreation the ViewPager restores its own page, so the current interval is only
            // selected on first creation.
            if ( savedInstanceState == null ) {
                selectCurrentPage();
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
    }

    void refreshCurrentPage()
    {
        if ( viewPager == null ) return;

        selectCurrentPage();

        FragmentManager fragmentManager = getChildFragmentManager();
        // Tag under which FragmentPagerAdapter keeps its page fragments
        String fragmentTag = "android:switcher:"+viewPager.getId()+":"+currentOffset;
        // The adapter's item id defaults to the position, so this finds the page fragment at
        // currentOffset if it has already been created.
        LapListFragment listFragment = ( LapListFragment ) fragmentManager.findFragmentByTag( fragmentTag );

        if ( listFragment != null ) listFragment.scrollToCurrentEvent();
    }

    private class LapPagerAdapter extends FragmentPagerAdapter
    {
        public LapPagerAdapter( FragmentManager fm )
        {
            super( fm );
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle( int position )
        {
            return LapPagerFragment.this.getPageTitle( position );
        }

        @Override
        public Fragment getItem( int position )
        {
            Fragment fragment = new LapListFragment();
            // Turns the page position into the interval offset that LapListFragment reads back in
            // getLapAspect. For example, position 3 with currentOffset 3 gives offset 0, the
            // current interval.
            int offset = position - currentOffset;
            Bundle fragmentArgs = new Bundle();

            fragmentArgs.putString( "lap_aspect_type", period.getKind().value );
            fragmentArgs.putInt( "lap_aspect_interval_offset", offset );
            fragment.setArguments( fragmentArgs );

            return fragment;
        }
    }
}
