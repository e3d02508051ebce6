package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.model.AppConfig;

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

	/**
	 * Sizes and places an image in its FrameLayout: the scale layouts fill the frame, the others
	 * keep the image's own size at the centre, an edge or a corner.
	 */
	public static void applyLayout(AppConfig.BackgroundLayout layout, FrameLayout.LayoutParams params, ImageView view) {
		int size = FrameLayout.LayoutParams.WRAP_CONTENT;
		int gravity = Gravity.CENTER;
		ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
		switch (layout) {
			case SCALE_TO_FILL:
				size = FrameLayout.LayoutParams.MATCH_PARENT;
				scaleType = ImageView.ScaleType.FIT_XY;
				break;
			case SCALE_ASPECT_FIT:
				size = FrameLayout.LayoutParams.MATCH_PARENT;
				scaleType = ImageView.ScaleType.FIT_CENTER;
				break;
			case SCALE_ASPECT_FILL:
				size = FrameLayout.LayoutParams.MATCH_PARENT;
				scaleType = ImageView.ScaleType.CENTER_CROP;
				break;
			case TOP:
				gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			case BOTTOM:
				gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case LEFT:
				gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				break;
			case RIGHT:
				gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				break;
			case TOP_LEFT:
				gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case TOP_RIGHT:
				gravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case BOTTOM_LEFT:
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case BOTTOM_RIGHT:
				gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			default:
				break;
		}
		params.width = size;
		params.height = size;
		params.gravity = gravity;
		view.setScaleType(scaleType);
	}
}
