/*
 * Hosts the location list as its detail fragment and lets the user switch locations on and off.
 * LocationListFragment copies and sorts the data source's locations and adds a toggle for each
 * one. Each toggle writes the selection back into that Location object and then sends the
 * broadcast.
 */
package app.locations;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.list.ItemListFragment;
import app.model.content.Location;
import norveren.ScreenFragment;

/**
 * The location selection screen: lists the locations of the data and toggles their selection.
 * Each change is sent as LOCATION_SELECTION_CHANGED.
 */
public final class LocationFragment extends ScreenFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the fragment manager brings the list back.
        if (savedInstanceState == null) {
            replaceDetailFragment(new LocationListFragment());
        }
    }

    public static final class LocationListFragment extends ItemListFragment {
        @Override
        protected void reloadItems() {
            final Context context = getContext();
            // Sorting a copy leaves the data source's own list in its order; the sort uses
            // Location's natural ordering.
            List<Location> locations = new ArrayList<>(BaseApplication.getApp(context).getComponent().getDataSource().getLocations());
            Collections.sort(locations);
            // Clearing first keeps a repeated reload from listing locations twice.
            clearItems();
            for (final Location location : locations) {
                addToggleItem(location.getFullAddress(), location.getZip(), location.isSelected(), new ToggleCallback() {
                    @Override
                    public void onResult(boolean value) {
                        // The selection is set before sending, so receivers read the new state.
                        location.setSelected(value);
                        BroadcastAction.LOCATION_SELECTION_CHANGED.send(context);
                    }
                });
            }
            refresh();
        }
    }
}
