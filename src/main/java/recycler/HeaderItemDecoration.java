package recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the header of a {@link HeaderAdapter} above the first item of each group. The header of
 * the topmost group stays pinned to the top of the list until the next group's header pushes it
 * away.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

  private final HeaderAdapter<RecyclerView.ViewHolder> adapter;

  /**
   * Header views by header id, built on first use.
   */
  private final Map<Long, View> headers = new HashMap<>();

  public HeaderItemDecoration(HeaderAdapter<RecyclerView.ViewHolder> adapter) {
    this.adapter = adapter;
  }

  /**
   * Drops the built header views, so they are built again from the adapter's current data.
   */
  public void invalidateHeaders() {
    headers.clear();
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
      outRect.top = getHeader(parent, position).getHeight();
    }
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(child);
      // The first visible item always shows its group's header; the others only when they start
      // a group.
      if (position == RecyclerView.NO_POSITION || (i > 0 && !startsGroup(position))) {
        continue;
      }
      View header = getHeader(parent, position);
      int top = child.getTop() - header.getHeight();
      if (i == 0) {
        top = Math.max(0, top);
        int next = nextGroupChild(parent, position);
        if (next >= 0) {
          View nextChild = parent.getChildAt(next);
          int nextTop = nextChild.getTop() - getHeader(parent, parent.getChildAdapterPosition(nextChild)).getHeight();
          top = Math.min(top, nextTop - header.getHeight());
        }
      }
      canvas.save();
      canvas.translate(parent.getPaddingLeft(), top);
      header.draw(canvas);
      canvas.restore();
    }
  }

  private boolean startsGroup(int position) {
    return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
  }

  /**
   * Returns the index of the first visible child of another group than the item at position, or
   * -1.
   */
  private int nextGroupChild(RecyclerView parent, int position) {
    long headerId = adapter.getHeaderId(position);
    for (int i = 1; i < parent.getChildCount(); i++) {
      int childPosition = parent.getChildAdapterPosition(parent.getChildAt(i));
      if (childPosition != RecyclerView.NO_POSITION && adapter.getHeaderId(childPosition) != headerId) {
        return i;
      }
    }
    return -1;
  }

  private View getHeader(RecyclerView parent, int position) {
    long headerId = adapter.getHeaderId(position);
    int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
    View header = headers.get(headerId);
    if (header == null || header.getWidth() != width) {
      RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
      adapter.onBindHeaderViewHolder(holder, position);
      header = holder.itemView;
      header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
      headers.put(headerId, header);
    }
    return header;
  }
}
