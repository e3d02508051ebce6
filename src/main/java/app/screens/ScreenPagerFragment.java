/*
 * Splits a screen's children into pages of ENTRIES_PER_PAGE and shows each page as a
 * ScreenPageFragment in a ViewPager over a themed background. loadScreenData fetches the section
 * for screenId from the data source. updatePagerPages then derives the page count on the UI
 * thread. When no section exists, ScreenIdDispatcher reports the id to the activity. Receivers
 * registered in onAttach reapply the theme on configuration broadcasts and reload on data source
 * changes while the fragment is visible, and a change in the root view's size recounts the pages.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.BroadcastAction.ActionReceiver;
import app.R;
import app.list.BaseFragment;
import app.model.AppConfig;
import app.util.DisplayUtils;

import de.ralnotor.libap.ui.components.image.LAPWebImageView;

/**
 * fragment showing the children of a screen on several pages
 */
public final class ScreenPagerFragment extends BaseFragment implements ReloadableFragment {

  /**
   * Also used by ScreenPageFragment to cut its slice of children.
   */
  static final int ENTRIES_PER_PAGE = 9;
  private ViewPager pager;
  /**
   * Package-private so ScreenIdDispatcher can read it.
   */
  String screenId;
  /**
   * The pager adapter's getCount returns this; only updatePagerPages writes it, on the UI thread.
   */
  private int pageCount;
  /**
   * Last root size seen by the layout listener, so pages are recounted only when the size really
   * changes.
   */
  private int lastHeight;
  private int lastWidth;
  private ActionReceiver configListener;
  private ActionReceiver dataSourceListener;
  private ScreensPagerAdapter pagerAdapter;
  private ScreenItem screens;
  private LAPWebImageView backgroundImage;
  /**
   * title of this screen, passed to the pages as their parent title.
   */
  private String title;

  public ScreenPagerFragment() {
    super();
  }

  /**
   * Refreshes this fragment's view, e.g. when AppConfig changed
   */
  final void refreshTheme() {
    this.applyTheme();
  }

  public void reload() {
    loadScreenData();
  }

  /**
   * Applied die Fragments Theme-Infos, z.B. den Hintergrund
   */
  private void applyTheme() {
    Context context = getContext();

    // There is nothing to theme before onCreateView has found the background view, or once the
    // context is gone.
    if (context == null || backgroundImage == null)
      return;

    BaseApplication application = BaseApplication.getApp(context);
    AppConfig conf = application.getComponent().getStore();
    boolean inNightMode = application.isNightMode();

    if (conf.hasStartBackgroundImage()) {
      backgroundImage.loadImage(context, conf.getStartBackgroundImage(inNightMode));
      // die Position muss gesetzet werden
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
      DisplayUtils.applyLayout(conf.getStartBackgroundLayout(), layoutParams, backgroundImage);
      backgroundImage.setLayoutParams(layoutParams);
    }
    backgroundImage.setBackgroundColor(conf.getStartBackgroundColor(inNightMode));
  }

  private void updatePagerPages() {

    // Posted to the UI thread because the AsyncTask started on size changes also calls this, and
    // the pager and its adapter belong to that thread.
    this.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Example: 10 children give ceil(10 / 9) = 2 pages. Screens without children still get one
        // page. screens is null when the section is missing, and the pages then stay as they are.
        if (screens == null)
          return;
        if (screens.hasChildren()) {
          int elements = screens.getChildren().size();
          pageCount = (int) Math.ceil((double) elements / (double) ENTRIES_PER_PAGE);
        } else {
          pageCount = 1;
        }
        // Must follow the pageCount update, since the adapter reports that field as its count.
        pagerAdapter.notifyDataSetChanged();

        // the current page may no longer exist after the page count changed
        if (pager.getCurrentItem() >= pageCount && pageCount > 0) {
          pager.setCurrentItem(0);
        }

      }
    });

  }

  /**
   * Lädt die Daten für dieses Fragment
   */
  private void loadScreenData() {
    Context ctx = this.getContext();
    if (ctx == null) return;

    // A missing section leaves screens null; the dispatcher then reports screenId to an activity
    // implementing ScreenIdListener.
    this.screens = BaseApplication.getApp(ctx).getComponent().getDataSource().getSection(ctx, this.screenId);
    if (this.screens == null) {
      this.notifyActivityListener(new ScreenIdDispatcher(this));
    }

    this.updatePagerPages();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both values are read only when the screen id key is present; the title may still be null.
    if (this.getArguments() != null && this.getArguments().containsKey("lap_screen_id")) {
      this.screenId = this.getArguments().getString("lap_screen_id");
      this.title = this.getArguments().getString("lap_title");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    View rootView = inflater.inflate(R.layout.screen_pager, container, false);
    backgroundImage = (LAPWebImageView) rootView.findViewById(R.id.backgroundImage);
    pager = (ViewPager) rootView.findViewById(R.id.menuPager);
    pager.setId(DisplayUtils.generateId("fragment menu pager"));
    // The child fragment manager makes the page fragments belong to this fragment.
    pagerAdapter = new ScreensPagerAdapter(getChildFragmentManager());
    pager.setAdapter(pagerAdapter);
    rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
          oldRight, int oldBottom) {
        int newHeight = rootView.getHeight();
        int newWidth = rootView.getWidth();

        // A layout pass that keeps the same size does not recount pages.
        boolean dimensionsChanged = (lastHeight != newHeight || lastWidth != newWidth);

        if (dimensionsChanged) {
          lastHeight = newHeight;
          lastWidth = newWidth;
          // die haben sich geändert, also Pagecount neu berechnen
          new AsyncTask<Void, Void, Void>() {
            // The background task only hands the work back to the UI thread through
            // updatePagerPages.
            @Override protected Void doInBackground(Void... voids) {
              updatePagerPages();
              return null;
            }

          }.execute();
        }
      }
    });
    return rootView;
  }


  @Override
  public void onDetach() {
    super.onDetach();
    // The fields are nulled so the next onAttach registers new receivers.
    BroadcastAction.unregister(this.getContext(), this.configListener);
    this.configListener = null;
    BroadcastAction.unregister(this.getContext(), this.dataSourceListener);
    this.dataSourceListener = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Theme first, then data; both need the views found in onCreateView.
    this.applyTheme();
    this.loadScreenData();
  }

  public String getScreenId() {
    return this.screenId;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (this.configListener == null) {
      // ConfigChangeListener reapplies the theme only while this fragment is not hidden.
      this.configListener = BroadcastAction.CONFIG_CHANGED.register(context, new ConfigChangeListener(this));
    }
    if (this.dataSourceListener == null) {
      this.dataSourceListener = BroadcastAction.DATASOURCE_CHANGED.register(context,
          new ActionReceiver() {
            @Override
            public void handleIntent(Intent intent) {
              // Skips reloading while the fragment is hidden.
              if (!isHidden()) {
                reload();
              }
            }
          });
    }
  }

  /**
   * Listener für auszuwählende {@link ScreenItem}.
   * Das jeweils angesprochene {@link ScreenPagerFragment} muss seine ID bekanntmachen.
   */
  public interface ScreenIdListener {
    /**
     * Meldet die ID des {@link ScreenPagerFragment}.
     *
     * @param screenId die Screen-ID
     */
    void onScreenIdSelected(String screenId);
  }

  /**
   * Fixes the activity listener type to ScreenIdListener; subclasses supply only the delivery.
   */
  abstract class ScreenIdCallback extends BaseFragment.ActivityListener<ScreenIdListener> {

    /**
     * @return der Typ des Listeners
     */
    @Override
    protected final Class<ScreenIdListener> getListenerClass() {
      return ScreenIdListener.class;
    }
  }

  private class ScreensPagerAdapter extends FragmentStatePagerAdapter {

    public ScreensPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Titles appear only with two or more pages, as "Seite 1", "Seite 2" and so on.
      if (pageCount < 2)
        return null;
      return "Seite " + (position + 1);
    }

    @Override
    public Fragment getItem(int position) {
      // Each page is built fresh, with everything it needs in its arguments, so it can be created
      // again from them.
      ScreenPageFragment fragment = new ScreenPageFragment();
      Bundle params = new Bundle();
      // The id comes from the loaded section; pages exist only after updatePagerPages has set
      // pageCount from a non-null screens.
      params.putString("lap_screen_id", screens.getScreenId());
      params.putInt("lap_screen_page", position);
      if (title != null) {
        params.putString("lap_parent_title", title);
      }
      fragment.setArguments(params);
      return fragment;
    }
  }
}
