/*
 * TextView that applies the line height from its text appearance style when the theme's
 * textAppearanceLineHeightEnabled attribute is true or absent. The constructor first checks
 * whether the view's own attributes or default style set a line height. Only if none is found does
 * it resolve the android:textAppearance style and read a line height from it. setTextAppearance
 * reads the line height again from each new appearance. getFirstValidInt tries attributes in order
 * and returns the first non-negative pixel size, or -1.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import ui.theme.ThemeWrapper;

public class ThemedTextView extends AppCompatTextView {
    public ThemedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super, so styles resolve against the wrapped theme;
        // applyTextAppearance then reads from getContext(), which returns that wrapped context.
        super(ThemeWrapper.wrapWithStyle(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        applyTextAppearance(attrs, defStyleAttr, 0);
    }

    private void applyLineHeight( Resources.Theme theme, int resid) {
        TypedArray typedArray = theme.obtainStyledAttributes(resid, R.styleable.MaterialTextAppearance);
        // android:lineHeight is tried before lineHeight; if both give -1, the current line height
        // is left unchanged.
        int lineHeight = getFirstValidInt(getContext(), typedArray, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
        typedArray.recycle();
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean isTextAppearanceEnabled(Context context) {
        return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    }

    private static int findStyleResourceId(Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
        int resourceId = typedArray.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
        typedArray.recycle();
        return resourceId;
    }

    private void applyTextAppearance(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (isTextAppearanceEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            // A line height set directly on the view or its default style takes precedence, so the
            // appearance style is read only when none is found.
            if (!hasLineHeightAttr(context, theme, attrs, defStyleAttr, defStyleRes)) {
                int resourceId = findStyleResourceId(theme, attrs, defStyleAttr, defStyleRes);
                // -1 means no android:textAppearance was resolved.
                if (resourceId != -1) {
                    applyLineHeight(theme, resourceId);
                }
            }
        }
    }

    private static int getFirstValidInt( Context context, TypedArray typedArray, int... attrs) {
        int index = 0;
        int value = -1;
        // Stops at the first value of 0 or more; e.g. if the first attribute is absent (-1) and
        // the second gives 24, the result is 24.
        while (index < attrs.length && value < 0) {
            value = MaterialResources.getDimensionPixelSize(context, typedArray, attrs[index], -1);
            index++;
        }
        return value;
    }

    private static boolean hasLineHeightAttr( Context context,  Resources.Theme theme,  AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
        int lineHeight = getFirstValidInt(context, typedArray, R.styleable.MaterialTextView_android_lineHeight, R.styleable.MaterialTextView_lineHeight);
        typedArray.recycle();
        // Any resolved size, including 0, counts as present.
        return lineHeight != -1;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (isTextAppearanceEnabled(context)) {
            // Unlike the constructor, this does not check for a line height set on the view, so
            // the appearance's value replaces it when present.
            applyLineHeight(context.getTheme(), resId);
        }
    }
}
