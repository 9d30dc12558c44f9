/*
 * Adds nothing to TextInputLayout; all three constructors pass straight through, and layout
 * inflation uses the two-argument one.
 */
package quaroren.com.inbest_locator.views;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

/**
 * The design library's TextInputLayout under the name the layouts use.
 */
public class TextInputLayoutFix extends TextInputLayout {

    public TextInputLayoutFix(Context context) {
        super(context);
    }

    public TextInputLayoutFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputLayoutFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
