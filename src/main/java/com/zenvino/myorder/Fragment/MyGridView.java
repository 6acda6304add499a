/*
 * A GridView that, when its height is wrap_content, measures against an effectively unbounded
 * height, so it grows to show every row instead of scrolling. This lets it sit inside another
 * scrolling container.
 */
package com.zenvino.myorder.Fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int hsize=heightMeasureSpec;
        if(getLayoutParams().height==ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            // Integer.MAX_VALUE>>2 is the largest size a MeasureSpec can carry, because its top
            // two bits hold the mode; AT_MOST with that size lets GridView report the full height
            // of all its rows.
            hsize=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec,hsize);
    }
}
