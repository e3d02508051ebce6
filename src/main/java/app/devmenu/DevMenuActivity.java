/*
 * Hosts the development menu as a master-detail screen whose master pane is DevMenuFragment and which
 * has no detail pane, since both the detail class and the detail request are null. The options
 * menu adds three action items: maintenance, reminder status and logout. onOptionsItemSelected
 * maps their ids back to actions. Those actions open the configured reminder-status or maintenance
 * activity, passing this class as the "lap_parent" extra, or ask for logout confirmation.
 */
package app.devmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import app.base.BaseApplication;
import app.R;
import app.net.SessionController;

import norveren.MasterDetailActivity;
import norveren.MasterFragment;
import norveren.ScreenDescriptor;

import app.util.DisplayUtils;

public abstract class DevMenuActivity extends MasterDetailActivity<Object> {

    /**
     * The ids are computed once, when the class is initialised, each from its own label string,
     * and onOptionsItemSelected compares the selected item against these same values.
     */
    private static final int REMINDER_ITEM_ID = DisplayUtils.generateId("development menu reminder status");
    private static final int MAINTENANCE_ITEM_ID = DisplayUtils.generateId("development menu maintenance");
    private static final int LOGOUT_ITEM_ID = DisplayUtils.generateId("development menu logout");

    @Override
    @Nullable
    protected Class<? extends MasterFragment<Object>> getMasterClass() {
        return DevMenuFragment.class;
    }

    @Nullable
    @Override
    protected Class<Object> getDetailClass() {
        return null;
    }

    @Nullable
    @Override
    protected ScreenDescriptor getDetailRequest(@Nullable Object item) {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Orders 100, 101 and 102 keep maintenance before reminder status before logout, and each
        // item goes into the action bar only if there is room.
        MenuItem maintenanceItem = menu.add(Menu.NONE, MAINTENANCE_ITEM_ID, 100, R.string.maintenance);
        maintenanceItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        maintenanceItem.setIcon(R.drawable.maintenance);
        MenuItem reminderItem = menu.add(Menu.NONE, REMINDER_ITEM_ID, 101, R.string.reminderStatus);
        reminderItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        reminderItem.setIcon(R.drawable.reminder_status);
        MenuItem logoutItem = menu.add(Menu.NONE, LOGOUT_ITEM_ID, 102, R.string.logout);
        logoutItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        logoutItem.setIcon(R.drawable.logout);
        // The items are added before calling the superclass, whose return value then decides
        // whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == REMINDER_ITEM_ID) {
            // The target activity comes from the application's config instead of being named here,
            // and the "lap_parent" extra carries this activity's class.
            Intent intent = new Intent(this, BaseApplication.getApp(this).getConfig().getReminderStatusActivity());
            intent.putExtra("lap_parent", getClass());
            startActivity(intent);
            return true;
        }
        if (id == MAINTENANCE_ITEM_ID) {
            Intent intent = new Intent(this, BaseApplication.getApp(this).getConfig().getMaintenanceActivity());
            intent.putExtra("lap_parent", getClass());
            startActivity(intent);
            return true;
        } else if (id == LOGOUT_ITEM_ID) {
            SessionController.confirmLogout(this, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The title is set only after the base setup has run.
        setTitle(R.string.developmentMenu);
    }
}
