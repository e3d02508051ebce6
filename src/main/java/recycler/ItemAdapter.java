package recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that keeps its items in a list. Every change notifies the observers.
 *
 * @param <T>  the type of the items
 * @param <VH> the type of the view holders
 */
public abstract class ItemAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private final List<T> items = new ArrayList<>();

  public T getItem(int position) {
    return items.get(position);
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  public void addItems(List<T> newItems) {
    items.addAll(newItems);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
