// Stand-in for the AMap map SDK's MapView, which no registry serves: a plain view with no map tiles; it draws
// a blank map and, once the location layer has a fix, the user's position as a dot in the middle.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(242, 239, 233));
        dot.setColor(Color.rgb(30, 136, 229));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        map.release();
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.myLocation != null) {
            float r = 8 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, dot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        map.release();
        super.onDetachedFromWindow();
    }
}
