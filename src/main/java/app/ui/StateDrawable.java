package app.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A drawable tinted with the colour of its current state.
 */
public class StateDrawable extends LayerDrawable {

	public StateDrawable(Drawable drawable, int[][] states, int[] colors) {
		super(new Drawable[] {drawable.mutate()});
		getDrawable(0).setTintList(new ColorStateList(states, colors));
	}

	/**
	 * Keeps its own state colours when a view tints it.
	 */
	@Override
	public void setTintList(ColorStateList tint) {
	}
}
