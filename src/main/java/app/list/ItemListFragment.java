/*
 * A base fragment that shows a RecyclerView list built from ItemEntry records, each pairing a view
 * type with a ListItem that binds its row. Subclasses fill the list with the add helpers inside
 * reloadItems, which onViewCreated calls by default, and make the changes visible with refresh.
 * The private ItemAdapter reads the shared items list directly: the view type picks a layout
 * through layoutForType, and the entry's ListItem binds the row and decides whether it is
 * clickable. DetailItem, WebPageItem and HeaderItem are the three binding styles that all concrete
 * entries use.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemListAdapter;
import app.R;
import app.base.BaseApplication;
import app.webview.WebViews;

import de.ralnotor.libap.ui.components.image.LAPWebImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses build the list through the add methods inside reloadItems and then call refresh; each
 * entry pairs a view type with the ListItem that binds it.
 */
public abstract class ItemListFragment extends BaseFragment
{
    /**
     * Shared by the add helpers and ItemAdapter; list index equals adapter position.
     */
    private final List<ItemEntry> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Package-visible and created in onCreateView, so toggle callbacks and the divider decoration
     * depend on the view having been created.
     */
    ItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View main = inflater.inflate(R.layout.f_list, container, false);
        adapter = new ItemAdapter();
        recyclerView = main.findViewById(R.id.rv);
        recyclerView.setAdapter(adapter);
        // The decoration asks the adapter for each position's type, so types 0 to 2 (title,
        // divider, spacer) are drawn without a divider line.
        recyclerView.addItemDecoration(new DividerDecoration(inflater.getContext(), LinearLayout.VERTICAL) {

            @Override
            public boolean shouldDrawDivider(View view, RecyclerView parent, int position)
            {
                // only rows with content (view type 3 and above) get a divider
                return adapter.getItemViewType(position) > 2;
            }
        });
        return main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The list is filled on creation by default; subclasses that return false from
        // shouldRefreshOnResume must call reloadItems themselves.
        if (shouldRefreshOnResume()) reloadItems();
    }

    /**
     * Despite the name, this adds a type 3 detail row with only a title, because the null subtitle
     * hides the second line; addTitle and addSectionHeader use the header layouts.
     */
    protected void addHeader(String text)
    {
        addItem(new TextItem(text, null));
    }

    protected void addToggleItem(String title, String info, boolean value, final ToggleCallback callback)
    {
        // Captured before the add, this is the index the new entry gets: with three entries
        // already present the toggle lands at 3, which is what notifyItemChanged later targets.
        final int position = items.size();
        addItem(new ToggleItem(title, info, value, new ToggleCallback() {
            @Override
            public void onResult(boolean value)
            {
                // Rebinding the row makes getIconResId run again, so the checkbox icon reflects
                // the state the ToggleItem just flipped.
                adapter.notifyItemChanged(position);
                callback.onResult(value);
            }
        }));
    }

    protected void addText(String title, String text)
    {
        addItem(new TextItem(title, text));
    }

    protected void addDetailItem(DetailItem item)
    {
        addItem(new DetailItemWrapper(item));
    }

    protected void addSpacer()
    {
        addItem(new SpacerItem());
    }

    protected void addTitle(String text)
    {
        addItem(new TitleItem(text));
    }

    protected void addWebItem(String title, String url, WebViews.LinkHandler listener)
    {
        addItem(new WebLinkItem(title, url, listener));
    }

    protected void addButton(String text, Runnable listener)
    {
        addItem(new ButtonItem(text, null, null, 0, listener));
    }

    /**
     * The URL is passed as the subtitle, so it is shown as text under the title rather than loaded
     * as an image.
     */
    protected void addLinkItem(String title, String url, Runnable listener)
    {
        addItem(new ButtonItem(title, url, null, 0, listener));
    }

    /**
     * Here the URL goes into the image slot; DetailItem.bind prefers it over the icon resource
     * whenever it is non-null.
     */
    protected void addActionItem(String title, String subtitle, String url, int icon, Runnable listener)
    {
        addItem(new ButtonItem(title, subtitle, url, icon, listener));
    }

    /**
     * Only empties the list; call refresh afterwards so the adapter stops reporting the old count.
     */
    protected void clearItems()
    {
        items.clear();
    }

    protected void addDivider()
    {
        addItem(new DividerItem());
    }

    protected void addSectionHeader(String title)
    {
        addItem(new SectionHeaderItem(title));
    }

    protected int countItems()
    {
        return items.size();
    }

    protected void addItem(ItemEntry entry)
    {
        items.add(entry);
    }

    // view types: 0 title, 1 divider, 2 spacer, 3 detail row, 4 web content, 5 section header
    protected int layoutForType(int type)
    {
        // Each viewType used by the entry classes below (0 to 5) has a case; any other type gets
        // 0.
        switch (type)
        {
            case 0:
                return R.layout.ll_sh;
            case 1:
                return R.layout.ll_div;
            case 2:
                return R.layout.ll_spacer;
            case 3:
                return R.layout.ll_t;
            case 4:
                return R.layout.ll_web;
            case 5:
                return R.layout.ll_ih;
        }

        return 0;
    }

    protected void refresh()
    {
        refreshOnUiThread(null);
    }

    /**
     * Does nothing before onCreateView has set recyclerView. Otherwise the notification runs on
     * the UI thread.
     */
    protected void refreshOnUiThread(final Runnable listener)
    {
        if (recyclerView == null) return;
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                recyclerView.getAdapter().notifyDataSetChanged();
                if (listener != null)
                {
                    // The Handler is created inside the UI-thread runnable, so it posts to that
                    // thread's queue and the listener runs in a later message, after
                    // notifyDataSetChanged has returned.
                    new Handler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.run();
                        }
                    });
                }
            }
        });
    }

    /**
     * The cast requires the list's layout manager to be a LinearLayoutManager; offset 0 aligns the
     * item with the top edge.
     */
    protected void scrollToPosition(int position)
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    protected abstract void reloadItems();

    /**
     * Gets the first chance at a click on a clickable item; returning true keeps the item's own
     * handler from running. The default returns false.
     */
    protected boolean consumeClick(ListItem item)
    {
        return false;
    }

    /**
     * Read only in onViewCreated here, so despite the name it decides the initial fill, not
     * anything on resume.
     */
    protected boolean shouldRefreshOnResume()
    {
        return true;
    }

    /**
     * viewType drives both layoutForType and the divider decision; item is null for spacers and
     * dividers, which then get no binding at all.
     */
    protected static class ItemEntry
    {
        public final int viewType;
        public final ListItem item;

        public ItemEntry(int viewType, ListItem item)
        {
            this.viewType = viewType;
            this.item = item;
        }
    }

    /**
     * The private constructor means holders come only from ItemAdapter.onCreateViewHolder.
     */
    protected static class ItemViewHolder extends RecyclerView.ViewHolder
    {

        private ItemViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Rows are not clickable unless a subclass overrides isClickable; onClick is reached only
     * through the adapter's listener.
     */
    protected static abstract class ListItem
    {

        protected abstract void bind(ItemViewHolder holder);

        protected boolean isClickable()
        {
            return false;
        }

        protected void onClick()
        {

        }
    }

    /**
     * Type 0 uses the title layout, which must contain a TextView with id header for
     * HeaderItem.bind.
     */
    private static class TitleItem extends ItemEntry
    {
        TitleItem(final String text)
        {
            super(0, new HeaderItem() {
                @Override
                protected String getHeaderText()
                {
                    return text;
                }
            });
        }
    }

    /**
     * Same header binding as TitleItem but type 5, so it gets the section-header layout and, being
     * above 2, a divider.
     */
    private static class SectionHeaderItem extends ItemEntry
    {
        SectionHeaderItem(final String title)
        {
            super(5, new HeaderItem() {
                @Override
                protected String getHeaderText()
                {
                    return title;
                }
            });
        }
    }

    /**
     * Type 4 rows are bound by WebPageItem into the layout's WebView.
     */
    private static class WebLinkItem extends ItemEntry
    {

        WebLinkItem(final String title, final String url, final WebViews.LinkHandler listener)
        {
            super(4, new WebPageItem(listener) {

                @Override
                protected String getTitle()
                {
                    return title;
                }

                @Override
                protected String getLocation()
                {
                    return url;
                }
            });
        }
    }

    /**
     * A null listener makes the row inert: no trailing indicator, not clickable, and onClick is
     * then never reached through the adapter.
     */
    private static class ButtonItem extends ItemEntry
    {

        /**
         * The arguments map one-to-one onto the DetailItem getters; a zero iconId with a null
         * imageUrl leaves getIcon to decide the icon.
         */
        ButtonItem(final String title, final String subtitle, final String imageUrl, final int iconId, final Runnable listener)
        {
            super(3, new DetailItem() {

                @Override
                protected String getTitle()
                {
                    return title;
                }

                @Override
                protected String getSubtitle()
                {
                    return subtitle;
                }

                @Override
                protected String getImageUrl()
                {
                    return imageUrl;
                }

                @Override
                protected int getIconResId()
                {
                    return iconId;
                }

                @Override
                protected boolean showsTrailing()
                {
                    return listener != null;
                }

                @Override
                protected boolean isClickable()
                {
                    return listener != null;
                }

                @Override
                protected void onClick()
                {
                    listener.run();
                }
            });
        }
    }

    /**
     * Always clickable; the row's state lives in the anonymous item, not in the caller's boolean.
     */
    private static class ToggleItem extends ItemEntry
    {

        ToggleItem(final String text, final String description, final boolean value, final ToggleCallback listener)
        {
            super(3, new DetailItem() {

                // Seeded from value and then owned by this item, so a reloadItems that re-adds the
                // toggle resets it to whatever value the caller passes then.
                private boolean checked = value;

                @Override
                protected boolean isClickable()
                {
                    return true;
                }

                @Override
                protected void onClick()
                {
                    // Flip before notifying: starting from false, a click sets checked to true,
                    // the wrapper from addToggleItem rebinds the row to show check_icon, and the
                    // caller's callback receives true.
                    checked = !checked;
                    listener.onResult(checked);
                }

                @Override
                protected String getTitle()
                {
                    return text;
                }

                @Override
                protected String getSubtitle()
                {
                    return description;
                }

                @Override
                protected int getIconResId()
                {
                    return checked ? R.drawable.check_icon : R.drawable.no_check_icon;
                }
            });
        }
    }

    /**
     * Lets a subclass supply its own DetailItem as a type 3 row with the shared detail layout.
     */
    private static class DetailItemWrapper extends ItemEntry
    {

        DetailItemWrapper(DetailItem item)
        {
            super(3, item);
        }
    }

    /**
     * Used by addText and addHeader; a null description hides the second text line.
     */
    private static class TextItem extends ItemEntry
    {

        TextItem(final String text, final String description)
        {
            super(3, new DetailItem() {

                @Override
                protected String getTitle()
                {
                    return text;
                }

                @Override
                protected String getSubtitle()
                {
                    return description;
                }
            });
        }
    }

    /**
     * Null item, so onBindViewHolder returns at once and the spacer layout is shown as inflated.
     */
    private static class SpacerItem extends ItemEntry
    {

        SpacerItem()
        {
            super(2, null);
        }
    }

    private static class DividerItem extends ItemEntry
    {

        DividerItem()
        {
            super(1, null);
        }
    }

    /**
     * Every call reads the items list live, so the adapter's count and types change as soon as the
     * list does, before any refresh.
     */
    private class ItemAdapter extends ItemListAdapter<ItemViewHolder>
    {

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position)
        {
            final ListItem item = items.get(position).item;
            // Spacer and divider entries stop here, before any click listener is touched.
            if (item == null) return;
            item.bind(holder);
            // The listener of a recycled holder is cleared for items that are not clickable, so no
            // row keeps a click listener from an earlier clickable row.
            if (item.isClickable())
            {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // consumeClick is asked at click time, not bind time, so a subclass can
                        // change its decision without a rebind.
                        if (!consumeClick(item)) item.onClick();
                    }
                });
            }
            else
            {
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The layout comes only from the view type, so holders are reused only among entries
            // of the same type.
            int layoutId = layoutForType(viewType);
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            return items.get(position).viewType;
        }
    }

    /**
     * Binds the detail layout, which must contain the icon circles, icon views, title, desc,
     * description and right views looked up below.
     */
    public static abstract class DetailItem extends ListItem
    {

        protected DetailItem()
        {
        }

        protected abstract String getTitle();

        protected abstract String getSubtitle();

        protected Drawable getIcon()
        {
            return null;
        }

        protected int getIconResId()
        {
            return 0;
        }

        protected String getImageUrl()
        {
            return null;
        }

        protected boolean showsTrailing()
        {
            return false;
        }

        /**
         * A third text line under the subtitle; null hides it.
         */
        protected String getDescription()
        {
            return null;
        }

        /**
         * Returning false hides the icon circle even when an icon is given.
         */
        protected boolean isIconVisible()
        {
            return true;
        }

        @Override
        public final void bind(ItemViewHolder holder)
        {
            Context context = holder.itemView.getContext();

            // Both circles start hidden because a recycled holder may still show the previous
            // row's icon; icon_circle is never made visible again in this method.
            View whiteCircle = holder.itemView.findViewById(R.id.icon_circle);
            whiteCircle.setVisibility(View.GONE);
            View icon1circle = holder.itemView.findViewById(R.id.icon1_circle);
            icon1circle.setVisibility(View.GONE);
            LAPWebImageView view = holder.itemView.findViewById(R.id.icon);
            ImageView systemImage = holder.itemView.findViewById(R.id.system_icon);

            String imageUrl = getImageUrl();
            int resId = getIconResId();
            // Priority is image URL, then resource id, then getIcon: an action row with both a URL
            // and an icon shows only the URL image.
            if (imageUrl != null || resId != 0)
            {
                icon1circle.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                systemImage.setVisibility(View.GONE);
                // Resource icons get a white tint in night mode; this branch sets no filter
                // otherwise.
                if (imageUrl == null)
                {
                    view.setImageResource(resId);
                    if (BaseApplication.getApp(context).isNightMode())
                    {
                        view.setColorFilter(Color.WHITE);
                    }
                }
                else
                {
                    // Clears any tint a recycled holder kept from a resource icon before loading
                    // the remote image.
                    view.clearColorFilter();
                    view.loadImage(context, imageUrl);
                }
            }
            else
            {
                // Only reached when there is neither a URL nor a resource id; the drawable goes
                // into the separate system image view.
                Drawable drawable = getIcon();
                if (drawable == null)
                {
                    icon1circle.setVisibility(View.GONE);
                }
                else
                {
                    icon1circle.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                    systemImage.setVisibility(View.VISIBLE);
                    systemImage.setImageDrawable(drawable);
                }
            }

            TextView title = holder.itemView.findViewById(R.id.title);
            title.setText(getTitle());

            String subtitle = getSubtitle();
            TextView desc = holder.itemView.findViewById(R.id.desc);
            desc.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
            desc.setText(subtitle);

            String description = getDescription();
            TextView descriptionView = holder.itemView.findViewById(R.id.description);
            descriptionView.setVisibility(description == null ? View.GONE : View.VISIBLE);
            descriptionView.setText(description);

            // Checked last so it overrides whatever the icon branches above decided.
            if (!isIconVisible())
            {
                icon1circle.setVisibility(View.GONE);
            }

            // The trailing area is hidden by default; ButtonItem shows it only when it has a
            // listener.
            ViewGroup rightSide = holder.itemView.findViewById(R.id.right);
            rightSide.setVisibility(showsTrailing() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds a WebView row from a title and a location, handing link handling to the listener given
     * at construction.
     */
    private static abstract class WebPageItem extends ListItem
    {
        protected abstract String getTitle();

        protected abstract String getLocation();

        /**
         * Kept per item and passed to WebViews.loadContent on every bind, including rebinds of
         * recycled holders.
         */
        private final WebViews.LinkHandler listener;

        private WebPageItem(WebViews.LinkHandler listener)
        {
            this.listener = listener;
        }

        @Override
        public void bind(ItemViewHolder holder)
        {
            WebView webView = holder.itemView.findViewById(R.id.web);
            // A titled item shows its title as a link to its location, which the listener opens;
            // an untitled one shows its location as HTML.
            String content = getTitle() == null ? getLocation() : "<a href=\"" + TextUtils.htmlEncode(getLocation()) + "\">"
                    + TextUtils.htmlEncode(getTitle()) + "</a>";
            WebViews.loadContent(webView, content, null, listener);
        }
    }

    /**
     * Shared by the title and section-header entries; bind is final, so only the text can vary.
     */
    private static abstract class HeaderItem extends ListItem
    {
        protected abstract String getHeaderText();

        @Override
        public final void bind(ItemViewHolder holder)
        {
            TextView header = holder.itemView.findViewById(R.id.header);
            header.setText(getHeaderText());
        }
    }

    /**
     * Receives the toggle's new state after the row has been asked to rebind.
     */
    public interface ToggleCallback
    {
        void onResult(boolean value);
    }
}
