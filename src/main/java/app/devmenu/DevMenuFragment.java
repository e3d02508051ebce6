/*
 * A master-pane fragment for the development menu that inflates an empty container and, on first
 * creation only, hands a new DebugSettingsFragment with the container id to a child transaction.
 * The container id is generated once and kept in instance state, so a recreated view gets the same
 * id. Between onAttach and onDestroy it listens for the MEDIA_REQUEST_COMPLETED broadcast and
 * shows a message summarising each completed media request. The nested DebugSettingsFragment
 * builds the list of settings, reset, demo and background-service actions, and forwards demo taps
 * to the hosting activity when that activity implements ResultListener.
 */
package app.devmenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseApplication;
import app.core.AppState;
import app.core.BroadcastAction;
import app.core.ServerUrls;
import app.datasource.AlarmScheduler;
import app.datasource.DataSourceUpdater;
import app.R;
import app.list.ItemListFragment;
import app.net.NotificationHelper;
import app.net.SessionController;

import app.session.SessionStore;
import dialog.DialogHelper;
import dialog.InputDialog;

import norveren.MasterFragment;

import app.util.StringUtil;

import app.util.DisplayUtils;

public final class DevMenuFragment extends MasterFragment<Object> {

    /**
     * Registered in onAttach and unregistered in onDestroy; null means no receiver is registered,
     * which is how onAttach avoids registering twice.
     */
    private BroadcastAction.ActionReceiver mediaListener;

    /**
     * The id given to the inflated container view and passed along with the child list in
     * onViewCreated; it must stay the same across recreation, so it is saved in
     * onSaveInstanceState.
     */
    private int containerId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh creation generates a new id; a restore reads the saved one, falling back to the
        // field's current value (0 on a new instance) if the key is missing.
        containerId = savedInstanceState == null ? DisplayUtils.generateId("development container")
                : savedInstanceState.getInt("CONTAINER_ID_STATE_KEY", containerId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.container, container, false);
        // The view gets the same id that onViewCreated passes along with the child fragment.
        view.setId(containerId);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onAttach, and clearing the field lets a later
        // onAttach register again.
        BroadcastAction.unregister(getContext(), mediaListener);
        mediaListener = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putInt("CONTAINER_ID_STATE_KEY", containerId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On restore the child list is not created again, so a new DebugSettingsFragment is handed
        // over only on a fresh creation.
        if (savedInstanceState != null) return;
        DebugSettingsFragment settingsFragment = new DebugSettingsFragment();
        getChildFragmentManager().beginTransaction().replace(containerId, settingsFragment).commit();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Without this guard, a second onAttach before onDestroy would register a second receiver
        // and show every message twice.
        if (mediaListener != null) return;
        mediaListener = BroadcastAction.MEDIA_REQUEST_COMPLETED.register(context, new BroadcastAction.ActionReceiver() {
            @Override
            public void handleIntent(Intent intent) {
                if (intent == null) return;
                // A broadcast that arrives while the fragment has no activity is dropped, because
                // there is nothing to show a dialog on.
                FragmentActivity activity = getActivity();
                if (activity == null) return;

                // A failed request always produces a message naming its type; for example,
                // success=false with type image_upload gives "MEDIA REQUEST COMPLETED:
                // image_upload (unsuccessful)". A successful request is described per type, and a
                // successful type other than the three cases shows no dialog at all.
                String type = intent.getStringExtra("type");
                boolean success = intent.getBooleanExtra("success", false);
                String message;
                if (!success) {
                    message = "MEDIA REQUEST COMPLETED: " + type + " (unsuccessful)";
                } else {
                    switch (type) {
                        case "scan_barcode":
                            // A missing "uploaded" extra reads as false.
                            message = "MEDIA REQUEST COMPLETED: " + type + " (uploaded:" + intent.getBooleanExtra("uploaded", false) + ", post:'" + intent.getStringExtra("post_string") + "')";
                            break;
                        case "image_upload":
                            message = "MEDIA REQUEST COMPLETED: " + type;
                            break;
                        case "file_chooser":
                            message = "MEDIA REQUEST COMPLETED: " + type + " (uri:" + ((Uri) intent.getParcelableExtra("uri")).toString() + ")";
                            break;
                        default:
                            return;
                    }
                }
                DialogHelper.showMessage(activity, message);
            }
        });
    }

    /**
     * The demo kinds that the Demo buttons pass to ResultListener.onResult.
     */
    public enum DemoType {
        SCAN_BARCODE,
        IMAGE_UPLOAD,
        FILE_CHOOSER,
    }

    /**
     * Implemented by the hosting activity to receive demo requests; getResultListener finds it by
     * an instanceof check, so on a host that does not implement it the Demo buttons do nothing.
     */
    public interface ResultListener {
        void onResult(DemoType type, String data);
    }

    /**
     * Builds the whole list in reloadItems as titled sections of text, link items and buttons, then
     * calls refresh(). Each button's Runnable does its work only when tapped.
     */
    public static final class DebugSettingsFragment extends ItemListFragment {

        @Override
        protected void reloadItems() {
            addTitle("Informationen");
            // Shows the version name taken from the application object.
            addText("Version", BaseApplication.getApp(getContext()).getVersionName());

            // The app id and, further down, the host are each read once while the list is built;
            // they are shown as the item values and used to prefill the input dialogs.
            String appId = AppState.getAppId(getContext());
            addTitle("Anwendungsmodus");

            addLinkItem("App ID wählen", appId, new Runnable() {
                @Override
                public void run() {
                    SessionStore.choose();
                    // choose() is not expected to return
                    throw null;
                }
            });
            addButton("App ID eingeben", new Runnable() {
                @Override
                public void run() {
                    // The current app id is prefilled. A cancelled dialog does nothing, invalid
                    // input only shows an alert, and valid input triggers logout and restart with
                    // the new app id and a null domain.
                    InputDialog.show(getContext(), "App ID eingeben", "Format: ooo.ooo.ooo", appId, new InputDialog.InputCallback<String>() {
                        @Override
                        public void onInput(boolean cancelled, String type, String newValue) {
                            if (cancelled) return;
                            if (!isValidAppId(newValue)) {
                                DialogHelper.showAlert(getActivity(), "App ID ungültig", "Der eingegebene Wert kann nicht als App ID verwendet werden.");
                                return;
                            }
                            SessionController.logoutAndRestart(getActivity(), newValue, null, false);
                        }
                    });
                }
            });

            String host = ServerUrls.getHost();
            addTitle("Serverkonfiguration");
            addLinkItem("Domain wählen", host, new Runnable() {
                @Override
                public void run() {
                    SessionStore.choose();
                    // choose() is not expected to return
                    throw null;
                }
            });
            addLinkItem("Domain eingeben", host, new Runnable() {
                @Override
                public void run() {
                    InputDialog.show(getContext(), "Server Domain eingeben", null, host, new InputDialog.InputCallback<String>() {
                        @Override
                        public void onInput(boolean cancelled, String type, String newValue) {
                            if (cancelled || newValue == null) return;
                            // Input is trimmed and lower-cased before any check, so " Host.Name "
                            // becomes "host.name". Blank input is ignored without an alert.
                            newValue = newValue.trim().toLowerCase();
                            if (newValue.length() == 0) return;
                            if (!StringUtil.isValidDomain(newValue)) {
                                DialogHelper.showAlert(getActivity(), "Ungültige Domain", "'" + newValue + "' ist kein gültiger Domainname.");
                                return;
                            }
                            // Here the domain goes in the second argument and the app id is null,
                            // the reverse of the app-id dialog.
                            SessionController.logoutAndRestart(getActivity(), null, newValue, false);
                        }
                    });
                }
            });

            addTitle("Debug");
            addButton("Zurücksetzen", new Runnable() {
                @Override
                public void run() {
                    DialogHelper.confirm(getActivity(), "Anwendung zurücksetzen", "Alle Daten löschen?", new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm(boolean confirmed) {
                            if (!confirmed) return;
                            // Runs only after confirmation; both the app id and the domain are
                            // null and the last flag is true.
                            SessionController.logoutAndRestart(getActivity(), null, null, true);
                        }
                    });
                }
            });
            addButton("Dateicache löschen", new Runnable() {
                @Override
                public void run() {
                    DialogHelper.confirm(getActivity(), "Anwendung zurücksetzen", "Dateicache löschen?", new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm(boolean confirmed) {
                            if (!confirmed) return;
                            FragmentActivity activity = getActivity();
                            // The cache is cleared before the restart, so the restarted app starts
                            // with the cache already cleared.
                            AppState.clearCache(activity);
                            SessionController.restartApp(activity);
                        }
                    });
                }
            });

            addTitle("Demo");
            addButton("Barcode Scanner", new Runnable() {
                @Override
                public void run() {
                    // Demo buttons always pass a null message; only the type tells the listener
                    // what to do.
                    dispatchResult(DemoType.SCAN_BARCODE, null);
                }
            });
            addButton("Image Upload", new Runnable() {
                @Override
                public void run() {
                    dispatchResult(DemoType.IMAGE_UPLOAD, null);
                }
            });
            addButton("File Chooser", new Runnable() {
                @Override
                public void run() {
                    dispatchResult(DemoType.FILE_CHOOSER, null);
                }
            });

            addTitle("Hintergrunddienst");
            addButton("Aufwecken (Alarm)", new Runnable() {
                @Override
                public void run() {
                    Context context = getContext();
                    if (context == null) return;
                    // The alarm is set 3000 ms from now; for example, now = 1,000,000 gives
                    // 1,003,000. A notification then records the manual trigger.
                    long when = System.currentTimeMillis();
                    AlarmScheduler.scheduleAlarm(context, when + 3000);
                    NotificationHelper.showAppNotification(context, "Hintergrunddienst (Alarm): manuell");
                }
            });
            addButton("Aufwecken (Event)", new Runnable() {
                @Override
                public void run() {
                    Context context = getContext();
                    if (context == null) return;
                    // Requests an update with reason DEVICE_EVENT right away, unlike the alarm
                    // button, and likewise posts a notification; a null context skips both.
                    DataSourceUpdater.dispatchUpdate(context, DataSourceUpdater.UpdateReason.DEVICE_EVENT);
                    NotificationHelper.showAppNotification(context, "Hintergrunddienst (Event): manuell");
                }
            });

            addSpacer();
            // Called after every item has been added, so the list is refreshed once with the full
            // set.
            refresh();
        }

        /**
         * When the activity is not a ResultListener, the request is silently dropped.
         */
        private void dispatchResult(DemoType type, String message) {
            ResultListener listener = getResultListener();
            if (listener == null) return;
            listener.onResult(type, message);
        }

        /**
         * Accepts exactly three dot-separated runs of lowercase ASCII letters. "abc.def.ghi"
         * passes, while "abc.def", "Abc.def.ghi" and "ab1.c.d" fail. matches checks the whole
         * string, so surrounding spaces fail too; null or blank input is rejected first.
         */
        private boolean isValidAppId(String newValue) {
            if (newValue == null || newValue.trim().length() == 0) return false;
            if (!newValue.matches("[a-z]+\\.[a-z]+\\.[a-z]+")) return false;
            return true;
        }

        @Nullable
        private ResultListener getResultListener() {
            // The listener is looked up on each call instead of cached, so it always follows the
            // activity the fragment currently has.
            FragmentActivity activity = getActivity();
            if (activity instanceof ResultListener) return (ResultListener) activity;
            else return null;
        }
    }
}
