package de.ralnotor.libap.ui.base.recycler.indexed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A narrow bar of index letters beside a list. Touching a letter scrolls the list to the first item
 * with that index. The list's adapter provides the items as an {@link IndexSource}.
 */
public class LAPIndexSidebar extends View {

  /**
   * An item of an indexed list; items with the same index follow each other.
   */
  public interface IndexedItem {
    String getIndex();
  }

  /**
   * Implemented by the adapter of an indexed list.
   */
  public interface IndexSource {
    IndexedItem getItem(int position);

    int getItemCount();
  }

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * The distinct indices in list order, and the position of the first item of each.
   */
  private final List<String> indices = new ArrayList<>();
  private final List<Integer> positions = new ArrayList<>();

  private RecyclerView recyclerView;

  public LAPIndexSidebar(Context context) {
    this(context, null);
  }

  public LAPIndexSidebar(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.GRAY);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
  }

  /**
   * Reads the indices from the adapter of the given list, now and whenever its data changes. The
   * adapter must be set and be an {@link IndexSource}.
   */
  public void setupWithRecycler(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        readIndices();
      }
    });
    readIndices();
  }

  private void readIndices() {
    IndexSource source = (IndexSource) recyclerView.getAdapter();
    indices.clear();
    positions.clear();
    for (int i = 0; i < source.getItemCount(); i++) {
      String index = source.getItem(i).getIndex();
      if (index != null && index.length() > 0
          && (indices.isEmpty() || !index.equals(indices.get(indices.size() - 1)))) {
        indices.add(index);
        positions.add(i);
      }
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (indices.isEmpty()) {
      return;
    }
    float slot = getHeight() / (float) indices.size();
    for (int i = 0; i < indices.size(); i++) {
      canvas.drawText(indices.get(i), getWidth() / 2f, slot * i + (slot + paint.getTextSize()) / 2, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (indices.isEmpty() || recyclerView == null) {
      return false;
    }
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
      int slot = (int) (event.getY() * indices.size() / getHeight());
      slot = Math.max(0, Math.min(indices.size() - 1, slot));
      ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(positions.get(slot), 0);
    }
    return true;
  }
}
