/*
 * Text view whose height is forced to match its measured width.
 */
package ixrivik.american.dictionary.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class STextView extends AppCompatTextView {

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height copies the measured width after normal measuring, so a view measured 120 pixels
        // wide ends up 120 by 120 whatever its text needs.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
