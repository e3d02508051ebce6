package recycler;

import android.view.ViewGroup;

/**
 * An adapter whose items are grouped under headers. Items with the same header id form one group,
 * which a {@link HeaderItemDecoration} shows under one header.
 *
 * @param <VH> the type of the header view holders
 */
public interface HeaderAdapter<VH> {

  long getHeaderId(int position);

  VH onCreateHeaderViewHolder(ViewGroup parent);

  void onBindHeaderViewHolder(VH holder, int position);
}
