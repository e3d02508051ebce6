/*
 * Hosts the maintenance screen as a master-detail activity whose master pane is
 * MaintenanceFragment. It has no detail pane, since the detail class and request are null, and it
 * sets the maintenance title after the base setup.
 */
package app.devmenu;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.R;

import norveren.MasterDetailActivity;
import norveren.MasterFragment;
import norveren.ScreenDescriptor;

public class MaintenanceActivity extends MasterDetailActivity<Object> {

    @Override
    protected Class<? extends MasterFragment<Object>> getMasterClass() {
        return MaintenanceFragment.class;
    }

    @Override
    protected Class<Object> getDetailClass() {
        return null;
    }

    @Override
    protected ScreenDescriptor getDetailRequest(@Nullable Object item) {
        return null;
    }

    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setTitle(R.string.maintenance);
    }
}
