package app.util;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class DisplayUtils {
	private static final Map<String, Integer> ids = new HashMap<String, Integer>();

	/**
	 * A view or menu id for a name; the same name always gives the same id in one process.
	 */
	public static synchronized int generateId(String name) {
		Integer id = ids.get(name);
		if (id == null) {
			id = View.generateViewId();
			ids.put(name, id);
		}
		return id;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getWidthDp(Context context, int widthPx) {
		return Math.round(widthPx / context.getResources().getDisplayMetrics().density);
	}
}
