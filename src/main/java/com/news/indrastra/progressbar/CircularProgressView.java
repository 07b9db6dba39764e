/*
 * Draws a stroked arc that starts at the top, with a sweep equal to progress as a share of a fixed
 * maximum of 100. setProgress stores the value and asks for a redraw. The no-argument
 * startAnimation rotates the whole view forever about its centre, apart from the arc.
 */
package com.news.indrastra.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.news.indrastra.R;

/**
 * A ring whose arc shows progress out of maxProgress. startAnimation turns it; a hidden view is
 * not drawn, so it turns only while shown.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private static final float MAX_PROGRESS = 100;
    private float progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp in pixels, for example 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.progress));
    }

    /**
     * The ring always shows its progress.
     */
    public boolean isIndeterminate() {
        return false;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getMaxProgress() {
        return MAX_PROGRESS;
    }

    public void startAnimation() {
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        startAnimation(turn);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is drawn centred on the path, so the oval is inset by half of it to keep the
        // ring inside the view. A 100 px view with a 12 px stroke uses 6 to 94.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Progress 25 gives a sweep of 360*25/100 = 90 degrees, from -90 (the top) clockwise to
        // the right.
        canvas.drawArc(bounds, -90, 360 * progress / MAX_PROGRESS, false, paint);
    }
}
