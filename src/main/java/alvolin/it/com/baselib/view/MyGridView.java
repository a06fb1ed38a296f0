package alvolin.it.com.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * <r>不滚动的网格</r><br>
 * Measures to the full height of its rows, so it can sit inside a ScrollView.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
