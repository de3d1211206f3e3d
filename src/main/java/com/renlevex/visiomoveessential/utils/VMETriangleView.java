/*
 * View that fills its bounds with a triangle whose base is the top edge and whose apex is the
 * bottom centre, drawn in a colour set through setTheme.
 */
package com.renlevex.visiomoveessential.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.renlevex.visiomoveessential.model.ThemeColors;

/**
 * A downward triangle filling the view, in the theme's primary colour. It points from a list to
 * the button that opened it.
 */
public class VMETriangleView extends View {

    /**
     * The Paint and Path are reused on every draw; the paint keeps Paint's default black until
     * setTheme is called.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public VMETriangleView(Context context) {
        super(context);
    }

    public VMETriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMETriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTheme(ThemeColors theme) {
        // invalidate schedules a redraw so the new colour shows without waiting for another layout
        // pass.
        paint.setColor(theme.getColorPrimary());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Reset first, or each draw would add another triangle to the same path. Example: a 40×20
        // view gives the points (0,0), (40,0) and (20,20); padding is ignored.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width / 2f, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
