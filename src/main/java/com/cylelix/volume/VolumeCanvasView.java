/*
 * Layout that hands its drawing to the owner's drawBars. It passes each touch, as integer
 * coordinates plus action, to onBarTouch, and always consumes the event.
 */
package com.cylelix.volume;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class VolumeCanvasView extends RelativeLayout {
    private VolumeAceFree volume;

    public VolumeCanvasView(Context context, VolumeAceFree volumeAceFree) {
        super(context);
        volume = volumeAceFree;
        // Focusable so the view can receive focus; the bg drawable is set as its background.
        setFocusable(true);
        setBackgroundResource(R.drawable.bg);
    }

    public void onDraw(Canvas canvas) {
        volume.drawBars(canvas);
    }

    public boolean onTouchEvent(MotionEvent event) {
        volume.onBarTouch((int) event.getX(), (int) event.getY(), event.getAction());
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }
}
