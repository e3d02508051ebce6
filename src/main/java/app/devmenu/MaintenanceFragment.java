/*
 * Gives the maintenance screen the same container pattern as DevMenuFragment: it inflates an empty
 * container whose id is generated once and kept in instance state. On first creation it hands a
 * new MaintenanceSettingsFragment with that id to a child transaction. The nested list offers one
 * button that shows a test reminder notification and one that sends a diagnostics report,
 * reporting success or failure in a message dialog.
 */
package app.devmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.diagnostics.DiagnosticsReport;
import app.R;
import app.list.ItemListFragment;
import app.net.NotificationHelper;

import dialog.DialogHelper;

import norveren.MasterFragment;

import app.util.DisplayUtils;

public class MaintenanceFragment extends MasterFragment<Object> {

    private int containerId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh creation generates the id; a restore reads it under the same key that
        // onSaveInstanceState writes.
        containerId = savedInstanceState == null ? DisplayUtils.generateId("maintenance container")
                : savedInstanceState.getInt("CONTAINER_ID_STATE_KEY", containerId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.container, container, false);
        // The view carries the id that onViewCreated passes with the child list.
        view.setId(containerId);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CONTAINER_ID_STATE_KEY", containerId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped on restore, so the settings list is handed over only on a fresh creation.
        if (savedInstanceState != null) return;
        MaintenanceSettingsFragment settingsFragment = new MaintenanceSettingsFragment();
        getChildFragmentManager().beginTransaction().replace(containerId, settingsFragment).commit();
    }

    /**
     * Builds a two-section list (reminders, troubleshooting) in reloadItems and refreshes once at the
     * end.
     */
    public static final class MaintenanceSettingsFragment extends ItemListFragment {

        @Override
        protected void reloadItems() {
            addTitle("Erinnerungen");
            addButton("Testen", new Runnable() {
                @Override
                public void run() {
                    NotificationHelper.showDefaultNotification(getContext(), "Test Erinnerung");
                }
            });

            addTitle("Fehlerbehebung");
            addButton("Diagnose durchführen", new Runnable() {
                @Override
                public void run() {
                    // The callback may run after the fragment has lost its activity, and in that
                    // case no message is shown.
                    DiagnosticsReport.sendDiagnostics(getContext(), null, new DiagnosticsReport.SendCallback() {
                        @Override
                        public void onSendResult(boolean success) {
                            FragmentActivity activity = getActivity();
                            if (activity == null) return;
                            // The success flag alone chooses between the two fixed messages.
                            String message = success ? "Diagosedaten wurden übermittelt" : "Diagosedaten konnten nicht übermittelt werden";
                            DialogHelper.showMessage(activity, message);
                        }
                    });
                }
            });

            addSpacer();
            refresh();
        }
    }
}
