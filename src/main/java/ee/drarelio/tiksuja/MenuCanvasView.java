/*
 * Keeps an offscreen bitmap and stamps each bitmap handed to setClockBitmap onto it at a random
 * centre point during the next draw, then copies the whole bitmap to the screen. Nothing is
 * cleared between draws, so stamped images pile up. Width and height start from the display
 * metrics and then follow onSizeChanged.
 */
package ee.drarelio.tiksuja;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import ee.drarelio.tiksuja.util.AppUtils;

public class MenuCanvasView extends View {

    public float viewWidth;
    public float viewHeight;
    private Paint paint;
    private static final String TAG = "MenuCanvasView";
    Canvas offscreenCanvas;
    Bitmap offscreenBitmap, pendingBitmap;

    public MenuCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        viewWidth = outMetrics.widthPixels;
        viewHeight = outMetrics.heightPixels;
        paint = new Paint();
        paint.setColor(Color.BLUE);
    }

    //Note: Do not create bitmaps with (0,0) dimensions
    private void ensureOffscreenBitmap() {
        // Created only when null or recycled, so it keeps the size the view had at its first draw.
        if (offscreenBitmap == null || offscreenBitmap.isRecycled()) {
            offscreenBitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ensureOffscreenBitmap();

        if (pendingBitmap != null) {
            //Let's pick a random spot for the image on the screen.
            int x = AppUtils.randomInt(0, (int) viewWidth) - pendingBitmap.getWidth() / 2;
            int y = AppUtils.randomInt(0, (int) viewHeight) - pendingBitmap.getHeight() / 2;
            offscreenCanvas.drawBitmap(pendingBitmap, x, y, paint);
            // Cleared so each handed-over image is stamped once, and redraws without a new image
            // only copy the bitmap.
            pendingBitmap = null;
        }
        //Draws the new state of offscreenBitmap over the existing image (without erasing it)
        canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
    }

    public void setClockBitmap(Bitmap clockBitmap) {
        this.pendingBitmap = clockBitmap;
    }
}
