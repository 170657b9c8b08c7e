package com.cylelix.volume;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob that turns over three quarters of a circle, clockwise from the lower left, between
 * 0 and its maximum. Each step down calls onDecrease and each step up onIncrease with the new
 * level; the release calls onReset.
 */
public class KnobView extends View {
    /**
     * Starts at 1 so a draw before setMax divides by a nonzero maximum.
     */
    private int max = 1;
    private int level;
    private VolumeStepListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dial = new RectF();

    public KnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setListener(VolumeStepListener listener) {
        this.listener = listener;
    }

    void setMax(int max) {
        this.max = max;
        invalidate();
    }

    void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius 0.4 of the shorter side plus half of the radius/4 stroke reaches 0.45, so the arc
        // stays inside the view.
        float radius = Math.min(getWidth(), getHeight()) * 0.4f;
        dial.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius,
                getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 4);
        paint.setColor(getResources().getColor(R.color.level_track));
        // Canvas angles run clockwise from three o'clock, so 135 is the lower left, and 270
        // degrees ends at the lower right.
        canvas.drawArc(dial, 135, 270, false, paint);
        paint.setColor(getResources().getColor(R.color.level_fill));
        // The sweep is proportional to the level: level 3 of max 6 sweeps 135 degrees.
        canvas.drawArc(dial, 135, 270f * level / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2);
        paint.setColor(getResources().getColor(R.color.text));
        canvas.drawText(level + "/" + max, getWidth() / 2f, getHeight() / 2f + radius / 6, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onReset(level);
            return true;
        }
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                event.getX() - getWidth() / 2f));
        // Screen y grows downward, so atan2 gives clockwise degrees in -180..180, and adding 720
        // keeps the sum positive before the modulo. A touch straight up gives -90, so (-90 - 135 +
        // 720) % 360 = 135, half the scale.
        double turned = (angle - 135 + 720) % 360;
        // The gap at the bottom belongs to the nearer end of the scale.
        if (turned > 270) turned = turned > 315 ? 0 : 270;
        // With max 7 and turned 135, 3.5 rounds to 4.
        int target = (int) Math.round(turned / 270 * max);
        int from = level;
        // Exactly one of these loops runs, once per level passed and in order. When target equals
        // the level, neither runs.
        for (int step = from + 1; step <= target; step++) listener.onIncrease(step);
        for (int step = from - 1; step >= target; step--) listener.onDecrease(step);
        setLevel(target);
        return true;
    }
}
