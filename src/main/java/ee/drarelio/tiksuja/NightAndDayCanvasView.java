/*
 * Draws a dial whose background colour and ring of four phase icons follow the time of day in a
 * shared TimeWords. rotation is the clock's minute of day scaled to degrees and drives both the
 * colour blend and how far the icon ring is turned. Holding a finger on the left or right half
 * steps the clock back or forward 5 minutes every 50 ms, recomputing rotation, broadcasting
 * "rotation-changed" and redrawing until the finger lifts. setClock must be called before any draw
 * or touch, since both read the clock.
 */
package ee.drarelio.tiksuja;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.TimeWords;

import java.util.ArrayList;

public class NightAndDayCanvasView extends View {
    private float touchX = -1, touchY = -1;
    private Paint ringPaint,
            textPaint,
            gridPaint,
            dotPaint;
    private final Rect textBounds = new Rect();
    /**
     * Degrees, where 360 is a full day, and it holds its starting value only until resetRotation
     * first runs.
     */
    public float rotation = 5f;
    Typeface typeface;
    public float viewWidth;
    public float viewHeight;
    private static final String TAG =
            NightAndDayCanvasView.class.getSimpleName();
    ArrayList<Bitmap> icons;
    String[] phaseNames = {"day", "sunset", "night", "sunrise"};
    /**
     * Minutes added per step, either -5 or +5, chosen on ACTION_DOWN.
     */
    int touchDirection;
    boolean repeating = false;
    Handler handler = new Handler();
    Canvas offscreenCanvas;
    Bitmap offscreenBitmap;
    TimeWords clock;

    //Note: Do not create bitmaps with (0,0) dimensions
    private void ensureOffscreenBitmap() {
        if (offscreenBitmap == null || offscreenBitmap.isRecycled()) {
            offscreenBitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }
    }

    private void sendRotationBroadcast() {
        Intent i = new Intent("rotation-changed");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
    }

    /**
     * The first step runs at once and the runnable then reposts every 50 ms until stopRotating
     * removes all callbacks. That is 20 steps per second, so holding for one second moves the
     * clock by 100 minutes.
     */
    private void startRotating() {
        repeating = true;
        handler.postDelayed(new Runnable(){
            public void run(){
                // A negative value moves the clock backwards.
                clock.addMinutes(touchDirection);

                //Recompute the rotation from the clock's time
                resetRotation();

                sendRotationBroadcast();
                invalidate();
                handler.postDelayed(this, 50);
            }
        }, 0);
    }

    public void stopRotating() {
        Log.v(TAG, "Killing keypress handler!");
        repeating = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each 90° quarter blends from its start colour to its end colour. Each quarter's end colour
     * is the next quarter's start colour, so the colour does not jump at 90, 180, 270 or back at
     * 0. Example: rotation 135 gives p = 0.5, halfway from orange to light yellow.
     */
    private int getBackgroundColor() {
        int startColor = Color.BLUE; //Night, Sunset, Blue, Black
        int endColor = Color.BLACK;
        // The final else also catches any value below 0 or at 360 and above.
        if (rotation >= 0 && rotation < 90) {  //Sunrise
            Log.v(TAG, "0 .. 90");
            startColor = Color.BLACK;
            endColor = Color.parseColor("#FFA500"); //Orange
        } else if (rotation >= 90 && rotation < 180) {  //Day
            Log.v(TAG, "90 .. 180");
            startColor = Color.parseColor("#FFA500"); //Orange
            endColor = Color.parseColor("#ffffb3");
        } else if (rotation >= 180 && rotation < 270) { //Sunset
            Log.v(TAG, "180 .. 270");
            startColor = Color.parseColor("#ffffb3");
            endColor = Color.BLUE;
        } else { //Night
            Log.v(TAG, "270 .. 360");
            startColor = Color.BLUE;
            endColor = Color.BLACK;
        }

        Log.v(TAG, "Minutes: " + clock.getMinuteOfDay()
                + ", Rotation: " + rotation
                + ", P: " + (rotation % 90f) / 90.0f
        );

        // For example, rotation 200 gives 20 / 90 ≈ 0.22, about a fifth of the way from light
        // yellow to blue.
        float p = (rotation % 90f) / 90.0f;
        return ColorUtils.blendARGB(startColor, endColor, p);
    }

    public NightAndDayCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        viewWidth = outMetrics.widthPixels;
        viewHeight = outMetrics.heightPixels;

        dotPaint = new Paint();
        dotPaint.setColor(Color.BLACK);
        dotPaint.setStrokeWidth(10);
        dotPaint.setAntiAlias(true);

        //Load the font from the "assets" folder.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Skranji-Bold.ttf");

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#333333"));

        ringPaint = new Paint();
        ringPaint.setStrokeWidth(25);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        // Half the height left over when a square as wide as the view is centred, e.g. (1920 -
        // 1080) / 2 = 420 pixels.
        int squareSize = (int) ((viewHeight - viewWidth) / 2);
        icons = new ArrayList<Bitmap>();
        // If decoding or scaling fails, the error is logged and icons keeps only the images added
        // before the failure, and onDraw draws just those.
        try {
            icons.add( AppUtils.scaleBitmap(
                    BitmapFactory.decodeResource(getContext().getResources(), R.drawable.night),
                    squareSize,
                    "y"));
            icons.add( AppUtils.scaleBitmap(
                    BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sunrise),
                    squareSize,
                    "y"));
            icons.add( AppUtils.scaleBitmap(
                    BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day),
                    squareSize,
                    "y"));
            icons.add( AppUtils.scaleBitmap(
                    BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sunset),
                    squareSize,
                    "y"));
        } catch (Exception e) {
            Log.e(TAG, "Probleem! icons.length = " + icons.size());
        }
    }

    /**
     * DOWN starts stepping and UP or CANCEL stops it. MOVE is consumed without action so the
     * gesture stays with this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();

            // The left half of the view steps backwards and the right half forwards.
            if (touchX < viewWidth / 2) {
                touchDirection = -5;
            } else {
                touchDirection = 5;
            }

            startRotating();
            return true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            stopRotating();
            return true;
        }
        // Keeps MOVE events so the gesture stays with this view, and any other action returns
        // false.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ensureOffscreenBitmap();

        canvas.drawColor(getBackgroundColor());

        // Saving and restoring undoes the translate and all the rotations of the icon loop.
        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight / 2);

        canvas.drawCircle(0, 0, 30, dotPaint); //The black circle in the middle...

        //Place the images a quarter turn apart around the centre
        canvas.rotate(360f - rotation);
        for (int i = 0; i < icons.size(); i++) {
            Bitmap image = icons.get(i);

            //Centre the image horizontally at the top edge
            int x = 0 - image.getWidth() / 2;
            // Half the height above the centre, so the icon's top edge sits at the view's top
            // edge.
            float y = 0 - viewHeight / 2;

            canvas.drawBitmap(image, x, y, dotPaint);

            canvas.rotate(90f);
        }

        canvas.restore();
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        viewWidth = w;
        viewHeight = h;
    }

    public void setClock(TimeWords clock) {
        this.clock = clock;
    }

    public void resetRotation() {
        // Maps a day of 1440 minutes onto 360 degrees, e.g. 18:00 is minute 1080, which gives 270.
        rotation = clock.getMinuteOfDay()*360f / (24 * 60);
        Log.v(TAG, "Resetting rotation: " + rotation);
    }
}
