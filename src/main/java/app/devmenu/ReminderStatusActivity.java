/*
 * The reminder status screen of the development menu: a list with one row per reminder record,
 * its delivery state over its trigger time, as DeliveryRecord.buildStatus words them.
 */
package app.devmenu;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.List;

import app.R;
import app.datasource.DataSourceUpdater;
import app.datasource.DeliveryRecord;
import app.list.PairListFragment;

import de.ralnotor.libap.ui.base.activity.ContainerActivity;

public class ReminderStatusActivity extends ContainerActivity {

    @Override
    protected boolean isDetailScreen() {
        return true;
    }

    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setTitle(R.string.reminderStatus);
        // After recreation the fragment manager restores the list itself.
        if (savedInstanceState == null) showFragment(new StatusListFragment(), "lap_reminder_status");
    }

    public static final class StatusListFragment extends PairListFragment {

        @Override
        protected void loadRows(String lapKey) {
            List<DeliveryRecord> records = DataSourceUpdater.loadDataSources(getContext());
            // null when the records could not be read; the list then stays empty.
            if (records == null) return;
            for (DeliveryRecord record : records) {
                DeliveryRecord.DeliveryStatus status = record.buildStatus(getContext(), false);
                addRow(status.title, status.text);
            }
        }
    }
}
