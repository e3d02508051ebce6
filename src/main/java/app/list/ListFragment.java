package app.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralnotor.libap.ui.base.recycler.indexed.LAPIndexSidebar;

import java.util.List;

import recycler.DividingItemDecoration;
import recycler.HeaderAdapter;
import recycler.HeaderItemDecoration;
import recycler.ItemAdapter;
import app.R;
import app.webview.WebViews;

/**
 * A Fragment, which displays a list and calls {@link #onItemClick(Object)} when an element with a
 * value is clicked.
 *
 * @param <E> the type of the values of the list items
 */
public abstract class ListFragment<E> extends BaseFragment {

  private RecyclerView recyclerView;
  private LAPIndexSidebar indexSidebar;

  /**
   * Null until onCreateView, and refreshItems does nothing before then.
   */
  private IndexedAdapter adapter;

  /**
   * A list item contains a {@code index} or {@code null} if no index is available and
   * {@code text} which will be interpreted according to {@code isHtml} flag. The value {@code E}
   * may be {@code null}, then no onClick method is called, otherwise, the {@link #onItemClick(Object)}
   * method is called with the value given.
   *
   * @param <E> the type of the list value
   */
  public static class ListItem<E> implements LAPIndexSidebar.IndexedItem {
    /**
     * The index drives header grouping and the sidebar. A null or empty index puts the item in
     * header group 0.
     */
    private final String index;
    private final boolean isHtml;
    private final String text;
    private final E value;

    public ListItem(String index, boolean isHtml, String text, E value) {
      this.index = index;
      this.isHtml = isHtml;
      this.text = text;
      this.value = value;
    }

    @Override
    public String getIndex() {
      return this.index;
    }
  }

  /**
   * Holds the text view and the web view of a list item.
   */
  private static class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each holder is inflated from one of two layouts. onBindViewHolder uses webView only for HTML
     * items and textView otherwise, matching the view type.
     */
    private final TextView textView;
    private final WebView webView;

    private ItemViewHolder(View itemView) {
      super(itemView);
      this.textView = (TextView) itemView.findViewById(R.id.item_text);
      this.webView = (WebView) itemView.findViewById(R.id.item_web_view);
    }
  }

  /**
   * An adapter which implements {@link HeaderAdapter} and {@link LAPIndexSidebar.IndexSource}. A
   * DividingItemDecoration and a HeaderItemDecoration is added to the {@link #recyclerView} in the
   * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} method.
   */
  private class IndexedAdapter extends ItemAdapter<ListItem<E>, ItemViewHolder>
      implements HeaderAdapter<RecyclerView.ViewHolder>, LAPIndexSidebar.IndexSource {

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
      final ListItem<E> item = getItem(position);
      final View view = holder.itemView;
      if (item.isHtml) {
        WebViews.loadContent(holder.webView, item.text, null, new WebViews.LinkHandler() {
          @Override
          protected Activity getActivity() {
            return ListFragment.this.getActivity();
          }

          @Override
          protected Fragment getFragment() {
            return getParentFragment();
          }
        });
      } else {
        holder.textView.setText(item.text);
      }
      // Recycled views keep their old listener, so it must be cleared. Otherwise an item without a
      // value would fire the previous item's click.
      if (item.value == null) {
        view.setOnClickListener(null);
      } else {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onItemClick(item.value);
          }
        });
      }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final LayoutInflater layoutInflater;
      final int resource;
      // View type 1 means HTML, as returned by getItemViewType.
      if (viewType == 1) {
        layoutInflater = LayoutInflater.from(parent.getContext());
        resource = R.layout.list_item_html;
      } else {
        layoutInflater = LayoutInflater.from(parent.getContext());
        resource = R.layout.list_item_text;
      }
      return new ItemViewHolder(layoutInflater.inflate(resource, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header, parent, false);
      return new RecyclerView.ViewHolder(view) {
      };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((TextView) holder.itemView).setText(getItem(position).index);
    }

    @Override
    public long getHeaderId(int position) {
      // Items whose index starts with the same character share a header. For example, "Apple" and
      // "Avocado" both get id 65 ('A').
      String index = getItem(position).index;
      if (index == null || index.length() == 0) {
        return 0;
      }
      return index.charAt(0);
    }

    @Override
    public int getItemViewType(int position) {
      return getItem(position).isHtml ? 1 : 0;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Context context = getContext();
    View view = inflater.inflate(R.layout.fragment_list, container, false);

    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    adapter = new IndexedAdapter();
    recyclerView.setAdapter(adapter);
    final HeaderItemDecoration decoration = new HeaderItemDecoration(adapter);
    recyclerView.addItemDecoration(decoration);
    recyclerView.addItemDecoration(new DividingItemDecoration(context));
    // The observer passed here calls invalidateHeaders on every onChanged, so headers follow the
    // adapter data.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        decoration.invalidateHeaders();
      }
    });

    indexSidebar = (LAPIndexSidebar) view.findViewById(R.id.index_sidebar);
    indexSidebar.setupWithRecycler(recyclerView);
    return view;
  }

  /**
   * Refresh the items to display.
   */
  protected void refreshItems() {
    // Before onCreateView, this returns without calling buildItems.
    if (adapter == null) {
      return;
    }
    final List<ListItem<E>> items = buildItems();
    // Clearing first means a null list leaves the list empty.
    adapter.clear();
    if (items == null) {
      indexSidebar.setVisibility(View.GONE);
    } else {
      adapter.addItems(items);
      // The sidebar is shown only for two or more items. Null, empty or single-item lists hide it.
      indexSidebar.setVisibility(items.size() >= 2 ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Return the items to display.
   *
   * @return the items to display in the list
   */
  protected abstract List<ListItem<E>> buildItems();

  /**
   * Will be called, when a ListItem with a value is clicked.
   *
   * @param item the value of the item clicked
   */
  protected abstract void onItemClick(E item);

}
