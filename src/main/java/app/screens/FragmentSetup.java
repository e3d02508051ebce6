package app.screens;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * Sets up the navigation container of a container activity.
 */
public final class FragmentSetup {

  /**
   * The navigation container is shown only when navigation is enabled.
   */
  public static void setupNavigation(Activity activity, boolean enabled, int containerId, View containerRoot,
                                     FragmentManager fragmentManager) {
    containerRoot.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }
}
