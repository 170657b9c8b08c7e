package com.cylelix.volume;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Makes the knob screen's level icons: a square whose lower part is filled to the level.
 */
class LevelBitmaps {
    private final int fillColor;
    private final int trackColor;

    LevelBitmaps(int fillColor, int trackColor) {
        this.fillColor = fillColor;
        this.trackColor = trackColor;
    }

    /**
     * An icon of size by size pixels, filled from the bottom to the fraction factor (0 to 1).
     */
    Bitmap getLevelBitmap(int size, float factor) {
        // A new bitmap on every call; callers receive their own copy.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(trackColor);
        // The track covers the whole square first and the fill is painted over its lower part.
        canvas.drawRect(0, 0, size, size, paint);
        paint.setColor(fillColor);
        // The top edge is at size times (1 - factor): size 48 and factor 0.25 fill rows 36 to 48.
        canvas.drawRect(0, size - size * factor, size, size, paint);
        return bitmap;
    }
}
