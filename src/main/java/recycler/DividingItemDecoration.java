package recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the theme's list divider between the items of a vertical list.
 */
public class DividingItemDecoration extends DividerItemDecoration {

  public DividingItemDecoration(Context context) {
    super(context, VERTICAL);
  }
}
