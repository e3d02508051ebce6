/*
 * Creates a bare container view and, on first creation, adds one ContentFragment under a fixed
 * tag. It then fills that fragment with the data source's start section once both the content and
 * a start section exist. showStartScreen runs right after the content is added and again on each
 * data source change broadcast, so whichever comes later shows the screen. The receiver is
 * registered in onAttach and unregistered in onDetach.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.R;
import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.BroadcastAction.ActionReceiver;
import app.list.BaseFragment;

/**
 * Holds the {@link ContentFragment} whose first screen is the start section.
 */
public final class ContentContainerFragment extends BaseFragment {

  private static final String CONTENT_TAG = "lap_content_fragment";
  private ActionReceiver dataSourceListener;

  public ContentFragment getContentFragment() {
    return (ContentFragment) getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
  }

  /**
   * Shows the start section when the content has no screen yet and the data has a start section.
   */
  private void showStartScreen() {
    Context context = getContext();
    ContentFragment content = getContentFragment();
    // Context is null while detached and content is null before it is added. An existing screen is
    // never replaced, so later data changes keep the current screen.
    if (context == null || content == null || content.getCurrentFragment() != null) {
      return;
    }
    ScreenItem start = BaseApplication.getApp(context).getComponent().getDataSource().getStartSection(context);
    if (start != null) {
      content.showScreen(start, false);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout view = new FrameLayout(inflater.getContext());
    view.setId(R.id.contentContainer);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (savedInstanceState == null) {
      // commitNow makes the fragment findable by tag before showStartScreen runs; after recreation
      // the fragment manager restores it, so it is not added again.
      getChildFragmentManager().beginTransaction().add(R.id.contentContainer, new ContentFragment(), CONTENT_TAG).commitNow();
      showStartScreen();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The start section can arrive with the first data.
    if (this.dataSourceListener == null) {
      // The null check keeps a repeated attach from registering a second receiver.
      this.dataSourceListener = BroadcastAction.DATASOURCE_CHANGED.register(context, new ActionReceiver() {
        @Override
        public void handleIntent(Intent intent) {
          showStartScreen();
        }
      });
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    BroadcastAction.unregister(getContext(), this.dataSourceListener);
    this.dataSourceListener = null;
  }
}
