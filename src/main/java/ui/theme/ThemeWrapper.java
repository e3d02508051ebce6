package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.R;

/**
 * Handles constructor themes for custom widgets.
 * 
 * <p>The context is wrapped with the style given by the wrapper style attribute and the
 * theme given by the view attributes is applied on top of it.
 */
public class ThemeWrapper {

    
    /**
     * Attribute order matters: resolveThemeAttr reads index 0 as android:theme and index 1 as the
     * theme style fallback.
     */
    private static final int[] themeAttrs;
    private static final int[] styleAttrs;
    
    
    static
    {
        themeAttrs = new int[] {
                android.R.attr.theme,
                R.attr.theme,
            };
        
        styleAttrs = new int[] {
                R.attr.materialThemeOverlay,
            };
    }
    
    
    private static int resolveThemeAttr(Context context, AttributeSet attrs)
    {
        TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs);
        
        int theme = array.getResourceId(0, 0);
        int style = array.getResourceId(1, 0);
        
        array.recycle();
        
        // An explicit android:theme wins; the theme style attribute is used only when
        // android:theme is absent, and 0 means neither is set.
        return theme == 0 ? style : theme;
    }
    
    
    private static int resolveStyleAttr(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        // Unlike the theme lookup, this honours the default style attribute and resource, so a
        // widget style can supply the wrapper style.
        TypedArray array = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, defStyleRes);
        
        int wrapperStyle = array.getResourceId(0, 0);
        
        array.recycle();
        
        return wrapperStyle;
    }
    
    
    public static Context wrapWithStyle(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        int wrapperStyle = resolveStyleAttr(context, attrs, defStyle, defStyleRes);
        
        // Skips a second wrap when the context already carries this exact theme and the view has
        // no theme of its own, which avoids stacking identical wrappers across nested views.
        boolean alreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == wrapperStyle && resolveThemeAttr(context, attrs) == 0;
        
        // With no wrapper style the view attribute theme is ignored entirely and the context is
        // returned as is.
        if(wrapperStyle != 0 && !alreadyWrapped)
        {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, wrapperStyle);
            
            int theme = resolveThemeAttr(context, attrs);
            
            if(theme != 0)
            {
                // Passing true lets the view theme override values already set by the wrapper
                // style.
                wrapper.getTheme().applyStyle(theme, true);
            }
            
            return wrapper;
        }
        else
        {
            return context;
        }
    }
}
