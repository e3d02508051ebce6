package app.screens;

import android.content.Intent;

import app.core.BroadcastAction.ActionReceiver;

class ConfigChangeListener extends ActionReceiver {
  final ScreenPagerFragment fragment;

  ConfigChangeListener(ScreenPagerFragment fragment) {

    super();
    this.fragment = fragment;
  }

  @Override
  public void handleIntent(Intent intent) {
    // The theme is refreshed only when the fragment is not hidden.
    if (!fragment.isHidden()) {
      fragment.refreshTheme();
    }
  }
}
