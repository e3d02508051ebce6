/*
 * Shows one page of a screen's children as a grid of tiles, with up to
 * ScreenPagerFragment.ENTRIES_PER_PAGE tiles per page. The screen id and page index arrive as
 * arguments. loadScreens fetches the section from the data source and copies that page's slice
 * into items, which the RecyclerView adapter binds. A FrameLayout wrapper recomputes the column
 * count and tile height on every measure pass, so the grid follows the space it is given.
 * Receivers registered in onAttach reload on data source changes and rebind on location changes,
 * and onDetach unregisters them. Tile clicks go to the hosting activity as a ScreenSelection.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemListAdapter;
import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.BroadcastAction.ActionReceiver;
import app.core.Icons;
import app.ids.DimenIds;
import app.R;
import app.ids.SpacingIds;
import app.list.BaseFragment;
import app.model.AppConfig;
import app.model.Snapshot;
import app.util.DisplayUtils;
import app.util.GridSize;

import de.ralnotor.libap.ui.components.image.LAPWebImageView;

import norveren.MasterDetailActivity;

import java.util.ArrayList;
import java.util.List;

public final class ScreenPageFragment extends BaseFragment {

  private String screenId;
  private int pageIndex;
  /**
   * The adapter reads this list directly, so loadScreens clears and refills it in place instead of
   * replacing it.
   */
  private final List<ScreenItem> items;
  private ScreenAdapter adapter;
  /**
   * Tile height in pixels, written during gridContainer's measure pass and applied to each bound
   * tile by setItemHeight.
   */
  private int itemHeight;
  private ScreenItem screenItem;
  private ViewGroup gridContainer;
  private ActionReceiver dataSourceListener;
  private ActionReceiver locationListener;
  /**
   * title of the parent page.
   */
  private String parentTitle;

  public ScreenPageFragment() {
    super();

    this.items = new ArrayList<>();
  }

  /**
   * Adds a column while the rows don't fit into windowHeight, stopping at 5 columns or at half the
   * item count rounded up. Example: 9 items, 2 columns, 105 px tiles, 400 px height gives 5 rows,
   * 525 > 400, so it retries with 3 columns; that gives 3 rows, 315 < 400, and returns 3 by 3.
   */
  private GridSize computeGridSize(int columns, int itemCount, int windowHeight, int itemHeight) {

    final int rows = (int) Math.ceil(itemCount / (double) columns);

    int half = (int) Math.ceil(itemCount / 2.);

    if (rows > 1 && windowHeight < rows * itemHeight && columns < 5 && columns < half) {
      return computeGridSize(columns + 1, itemCount, windowHeight, itemHeight);
    }

    return new GridSize(columns, rows);
  }

  /**
   * Start columns: wider than three small dimens gives 5; otherwise highlighted grids use 2, and
   * normal ones use 2 below the large dimen and 3 at or above it. Rows are then checked against
   * the same 105 dp tile height the measure pass prefers.
   */
  private GridSize computeGridLayout(Context context, int windowWidth, int windowHeight, int itemCount, boolean highlighted) {
    int maxWidth = ((int) (context.getResources().getDimension(DimenIds.largeDimen)));
    int maxNarrowMediumLargeWidth = ((int) (context.getResources().getDimension(DimenIds.smallDimen))) * 3;
    int columnCount;
    if (highlighted) {
      columnCount = (windowWidth > maxNarrowMediumLargeWidth) ? 5 : 2;
    } else {
      if (windowWidth > maxNarrowMediumLargeWidth) {
        columnCount = 5;
      } else if (windowWidth < maxWidth) {
        columnCount = 2;
      } else {
        columnCount = 3;
      }
    }

    return computeGridSize(columnCount, itemCount, windowHeight, DisplayUtils.dpToPx(context, 105));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A missing page index means page 0; without arguments screenId stays null.
    if (this.getArguments() != null) {
      this.screenId = this.getArguments().getString("lap_screen_id");
      this.pageIndex = this.getArguments().getInt("lap_screen_page", 0);
      this.parentTitle = this.getArguments().getString("lap_parent_title");
    }

  }

  private void refreshAdapter() {
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View listView = super.onCreateView(inflater, container, savedInstanceState);

    Context context = container == null ? this.getContext() : container.getContext();

    // The base view is returned only when no context can be found; otherwise the grid layout
    // replaces it.
    if (context == null) {
      return listView;
    }

    View view = inflater.inflate(R.layout.screen_page, container, false);

    final RecyclerView rv = (RecyclerView) view.findViewById(R.id.screenGrid);

    // using an adapter
    this.adapter = new ScreenAdapter();

    // Span count 3 is only a start value; gridContainer's onMeasure replaces it with the computed
    // column count.
    final GridLayoutManager lm = new GridLayoutManager(context, 3);

    rv.setLayoutManager(lm);
    rv.setAdapter(this.adapter);

    final int gap = DisplayUtils.dpToPx(context, 5);

    // Integer division spreads the gap across columns. Example: gap 5 with 3 columns gives
    // left/right 0/4, 1/2 and 3/0, so neighbouring tiles are always 5 px apart.
    rv.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = lm.getSpanCount();
        int childPosition = parent.getChildAdapterPosition(view);
        int column = childPosition % spanCount; // item column
        // distribute the gap evenly between the columns
        outRect.left = column * gap / spanCount;
        outRect.right = gap - (column + 1) * gap / spanCount;

        // Only rows after the first get a top gap, which matches the (rows - 1) gaps that
        // onMeasure subtracts.
        if (childPosition >= spanCount) {
          outRect.top = gap;
        }
      }
    });

    // The grid depends on both the measured size and items.size(), so it is recomputed on every
    // measure pass.
    gridContainer = new FrameLayout(context) {
      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Context context = getContext();

        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // screenItem is set in loadScreens; without a section for the screen it is null and the
        // grid is not highlighted.
        boolean highlighted = screenItem != null && screenItem.isHighlighted();

        GridSize grid = computeGridLayout(context, viewWidth, viewHeight, items.size(), highlighted);

        int countItemsX = grid.getColumns();
        int countItemsY = grid.getRows();
        // Height left per row after the gaps; example: 600 px with 3 rows and gap 5 gives (600 -
        // 10) / 3 = 196.67.
        double maxItemHeight = (viewHeight - ((countItemsY - 1) * gap)) / (double) countItemsY;

        boolean isTablet = context instanceof MasterDetailActivity && ((MasterDetailActivity) context).hasDetailPane();
        double preferredItemHeight = DisplayUtils.dpToPx(context, 105);

        // With a detail pane, rows taller than 1.75 times the 105 dp preference cap tiles at the
        // preference; otherwise tiles fill the row height, rounded down.
        itemHeight = isTablet && (maxItemHeight > 1.75 * preferredItemHeight) ?
            (int) Math.round(preferredItemHeight) :
            (int) Math.floor(maxItemHeight);

        // A full rebind is needed because tiles take their height in onBindViewHolder through
        // setItemHeight.
        lm.setSpanCount(countItemsX);
        adapter.notifyDataSetChanged();
      }
    };
    gridContainer.addView(view);
    return gridContainer;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The fields are nulled so that onAttach registers new receivers after a reattach.
    BroadcastAction.unregister(this.getContext(), this.dataSourceListener);
    this.dataSourceListener = null;
    BroadcastAction.unregister(this.getContext(), this.locationListener);
    this.locationListener = null;
  }

  /**
   * Lädt die Daten, sobald die View erstellt ist
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.loadScreens();
  }

  /**
   * Lädt die Elemente der aktuellen Seite neu
   */
  private void loadScreens() {
    // When no section is found, items keep their previous content and only the grid is refreshed.
    Context context = this.getContext();


    this.screenItem = BaseApplication.getApp(context)
        .getComponent()
        .getDataSource()
        .getSection(context, this.screenId);


    if (this.screenItem != null) {
      this.items.clear();
      List<ScreenItem> all = this.screenItem.getChildren();
      // Example: with 20 children, page 1 covers indices 9 to 17 and page 2 covers 18 and 19,
      // because end is clamped to the list size.
      int begin = pageIndex * ScreenPagerFragment.ENTRIES_PER_PAGE;
      int end = Math.min((pageIndex + 1) * ScreenPagerFragment.ENTRIES_PER_PAGE, all.size());

      for (int i = begin; i < end; i++) {
        ScreenItem item = all.get(i);
        this.items.add(item);
      }
    }
    this.refreshAdapter();

    // A new layout pass is required because gridContainer's onMeasure derives columns and tile
    // height from items.size().
    this.gridContainer.requestLayout();
    this.gridContainer.invalidate();
  }

  /**
   * Nun können wir uns als dataSourceListener registrieren
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The null checks stop repeated attaches from registering a second receiver.
    if (this.dataSourceListener == null) {
      this.dataSourceListener = BroadcastAction.DATASOURCE_CHANGED.register(
          context,
          new ActionReceiver() {
            @Override
            public void handleIntent(Intent intent) {
              loadScreens();
            }
          }
      );
    }

    if (this.locationListener == null) {
      this.locationListener = BroadcastAction.LOCATION_SELECTION_CHANGED.register(
          context,
          new ActionReceiver() {
            @Override
            public void handleIntent(Intent intent) {
              // Location changes only rebind tiles, and only for screens whose id
              // Snapshot.isWasteKey accepts; no data is reloaded.
              if (Snapshot.isWasteKey(screenId)) {
                refreshAdapter();
              }
            }
          }
      );
    }
  }

  /**
   * Wird über das gewählte Element benachrichtigt
   */
  public interface ScreenSelectionListener {
    /**
     * Gibt bekannt, dass ein Element gewählt wurde
     *
     * @param screenSelection das gewählte Element mit dem Titel der Elternseite
     */
    void onScreenSelected(ScreenSelection screenSelection);

  }

  /**
   * Pairs the tapped tile with the title of the screen that showed it.
   */
  public static class ScreenSelection {
    /**
     * the selected item
     */
    public final ScreenItem screen;
    /**
     * title of the parent page.
     */
    public final String parentTitle;

    public ScreenSelection(ScreenItem screen, String parentTitle) {
      this.screen = screen;
      this.parentTitle = parentTitle;
    }
  }

  private class ScreenAdapter extends ItemListAdapter<ScreenViewHolder> {

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(ScreenViewHolder viewHolder, int position) {
      final ScreenItem item = items.get(position);
      final Context ctx = getContext();
      BaseApplication app = BaseApplication.getApp(ctx);
      AppConfig conf = app.getComponent().getStore();
      boolean inNightMode = app.isNightMode();

      viewHolder.titleView.setText(item.getTitle());
      viewHolder.titleView.setTextColor(conf.getStartTextColor(inNightMode));

      // Platzhalter-Icon, das wir nun einfärben
      Drawable loadingDrawable = Icons.getDrawable(ctx, SpacingIds.spacingLarge);
      loadingDrawable.setColorFilter(
          new PorterDuffColorFilter(conf.getMergedBackgroundColor(inNightMode), PorterDuff.Mode.SRC_ATOP));
      viewHolder.imageView.loadImage(ctx, item.getImageUrl(inNightMode), loadingDrawable);

      if (item.getSubtitle() == null) {
        // kein Untertitel vorhanden, also ausblenden
        viewHolder.textFrame.setVisibility(View.INVISIBLE);
      } else {
        viewHolder.subtitleView.setText(item.getSubtitle());
        viewHolder.subtitleView.setTextColor(conf.getMenuTextColor(inNightMode));

        // Konfig-Ausrichtung holen und in Frame zurückschreiben
        float scaleText = (float) (30 * Math.min(2, Math.max(0.5, conf.getMenuTextScale())));
        // The scale is clamped to 0.5..2, so the size runs from 15 to 60; a configured scale of 3
        // gives 60.
        viewHolder.subtitleView.setTextSize(scaleText);
        AppConfig.Offset center = conf.getMenuTextCenter();
        // A negative center falls back to 0.5 horizontally and 0.6 vertically; values above 1 are
        // cut to 1.
        double offsetX = Math.min(1, (center.centerX < 0 ? 0.5 : center.centerX));
        double offsetY = Math.min(1, (center.centerY < 0 ? 0.6 : center.centerY));

        PercentFrameLayout.LayoutParams textLayout = (PercentFrameLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams();
        // The margins are offsets from the centered position, so 0.5 gives no margin and 0.6 moves
        // the text by 10 percent.
        PercentLayoutHelper.PercentLayoutInfo info = textLayout.getPercentLayoutInfo();
        // die Werte beziehen sich auf die Mittelpunkts-Ausrichtung!
        info.leftMarginPercent = (float) (offsetX - 0.5);
        info.topMarginPercent = (float) (offsetY - 0.5);

        viewHolder.subtitleView.setLayoutParams(textLayout);

        // und ggf. einblenden
        viewHolder.textFrame.setVisibility(View.VISIBLE);
      }

      String name = item.getName(ctx);
      viewHolder.countView.setText(name);
      // The label is hidden both when there is no name and when the name is "0".
      if (name == null || name.equals("0")) {
        viewHolder.countView.setVisibility(View.INVISIBLE);
      } else {
        viewHolder.countView.setVisibility(View.VISIBLE);
      }

      // handleItemClick returns false, so every click reaches notifyScreenSelected.
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!handleItemClick(item)) {
            notifyScreenSelected(item);
          }
        }
      });
      // Applied on each bind so recycled views take the latest itemHeight from the measure pass.
      setItemHeight(viewHolder.itemView);
    }

    @Override
    public ScreenViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View itemView = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.screen_item, viewGroup, false);
      return new ScreenViewHolder(itemView);
    }

    @Override public int getItemViewType(int position) {
      return super.getItemViewType(position);
    }
  }

  private void setItemHeight(View itemView) {
    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
    layoutParams.height = itemHeight;
    itemView.setLayoutParams(layoutParams);
  }

  /**
   * No tile click is handled here; every one goes to the selection listener.
   */
  private boolean handleItemClick(ScreenItem item) {
    return false;
  }

  /**
   * Only an activity that implements ScreenSelectionListener is told; otherwise the click has no
   * effect.
   */
  private void notifyScreenSelected(ScreenItem item) {
    Activity activity = this.getActivity();
    if (activity instanceof ScreenSelectionListener) {
      ((ScreenSelectionListener) activity).onScreenSelected(new ScreenSelection(item, this.parentTitle));
    }
  }

  private class ScreenViewHolder extends RecyclerView.ViewHolder {
    public final TextView countView;
    public final TextView titleView;
    public final LAPWebImageView imageView;
    public final TextView subtitleView;
    public final PercentFrameLayout textFrame;

    public ScreenViewHolder(View view) {
      super(view);
      countView = (TextView) view.findViewById(R.id.countText);
      titleView = (TextView) view.findViewById(R.id.titleText);
      imageView = (LAPWebImageView) view.findViewById(R.id.iconImage);
      subtitleView = (TextView) view.findViewById(R.id.subtitleText);
      textFrame = (PercentFrameLayout) view.findViewById(R.id.subtitleFrame);
    }
  }
}
