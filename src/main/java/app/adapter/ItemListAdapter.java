package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters that show a list of items, one view holder per item.
 *
 * @param <VH> the type of the view holders
 */
public abstract class ItemListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
}
