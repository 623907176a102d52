// Stand-in for RingProgressBar (hotbitmapgg): a ring filled by the progress, max 100.
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private OnProgressListener listener;

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ring colors, stroke width and max come from XML attributes in the library, but this stub
        // ignores attrs.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // Negative progress is kept here; the library throws IllegalArgumentException for it.
        this.progress = Math.min(progress, MAX);
        postInvalidate();
        if (this.progress == MAX && listener != null) listener.progressToComplete();
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float left = (getWidth() - size + stroke) / 2;
        float top = (getHeight() - size + stroke) / 2;
        paint.setStrokeWidth(stroke);
        oval.set(left, top, left + size - stroke, top + size - stroke);
        paint.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.GREEN);
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }

    public interface OnProgressListener {
        void progressToComplete();
    }
}
