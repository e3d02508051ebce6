package app.widget;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view whose text shrinks to fit its size.
 */
public class AutoSizeTextView extends AppCompatTextView {

    public AutoSizeTextView(Context context) {
        super(context);
    }

    /**
     * @param maxTextSize the largest text size, in sp
     */
    public void setAutoSizingFor(int maxTextSize) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 1, maxTextSize, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
