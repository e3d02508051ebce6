/*
 * Loads a drawable by resource id for the given context through ContextCompat.getDrawable.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class Icons {
	public static Drawable getDrawable(Context context, int resourceId) {
		return ContextCompat.getDrawable(context, resourceId);
	}
}
