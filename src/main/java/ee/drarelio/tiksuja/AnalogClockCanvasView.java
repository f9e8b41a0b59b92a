/*
 * Draws an analog dial for a TimeWords clock and lets the user set the time by dragging around the
 * face, turning the angle swept into whole minutes. All geometry comes from screenWidth: the
 * centre is at (w/2, w/2), the radius is w/2, and unit is w/100, recomputed in each onDraw. In
 * real-time mode a Handler updates the clock every second and touches are refused. Changes are
 * announced with a local "analog-clock-changed" broadcast that carries no extras: on release of a
 * drag, on each real-time toggle, on every tick, and optionally on every minute step.
 */
package ee.drarelio.tiksuja;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.TimeWords;

public class AnalogClockCanvasView extends View {
   private static final String tag = "AnalogClockCanvasView";
   Bitmap bitmap;
   Canvas canvas;
   TimeWords clock;
   /**
    * Zero until the first onDraw, so getClosestPoint called before any draw measures from the rim
    * itself.
    */
   int unit;
   /**
    * Reference point for the next angle measurement; it moves only when minutes are applied or a
    * large jump is skipped, so small moves add up until they reach a whole minute.
    */
   float lastY;
   float lastX;
   int angleSteps;
   double angleDelta;
   /**
    * Touch-down point read by getClosestPoint; -1 until the first touch.
    */
   private float downX = -1.0F;
   private float downY = -1.0F;
   private final Rect textBounds = new Rect();
   Handler keypressHandler = new Handler();
   boolean keypressActive = false;
   Handler rtmHandler = new Handler();
   boolean rtmEnabled = false;
   private int margin = 0;
   /**
    * Colours of the hour, minute and second hands, in that order.
    */
   private int[] pointerColors = new int[]{Color.BLACK, Color.BLACK, Color.parseColor("#abcdef")};
   private boolean showAmPm = false;
   private boolean touchBlocked = false;
   private float fontSize = 5.0F;
   private boolean reportEveryMinute = false;
   Rect amPmBounds = new Rect();
   // Angle of one minute on the dial
   double stepRadians = Math.PI / 30;
   boolean dragging = false;
   private Paint facePaint;
   /**
    * Starts as the display width and is replaced by the view's own width in onSizeChanged.
    */
   public float screenWidth;
   public float screenHeight;
   private Paint numberPaint;
   private Paint amPmPaint;
   private Paint handPaint;
   Typeface typeface;

   /**
    * Preferences are read only here, so changing them later has no effect on an existing view.
    */
   public AnalogClockCanvasView(Context context, AttributeSet attrs) {
      super(context, attrs);
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      this.screenWidth = metrics.widthPixels;
      this.screenHeight = metrics.heightPixels;
      this.facePaint = new Paint();
      this.facePaint.setColor(Color.WHITE);
      this.facePaint.setStrokeWidth(10.0F);
      this.facePaint.setAntiAlias(true);
      this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Skranji-Bold.ttf");
      this.numberPaint = new Paint();
      this.numberPaint.setColor(Color.BLACK);
      this.numberPaint.setTypeface(this.typeface);
      this.numberPaint.setTextAlign(Paint.Align.CENTER);
      this.numberPaint.setAntiAlias(true);

      this.amPmPaint = new Paint();
      this.amPmPaint.setColor(Color.parseColor("#333333"));
      this.handPaint = new Paint();
      this.handPaint.setStrokeWidth(25.0F);
      this.handPaint.setAntiAlias(true);
      this.handPaint.setStrokeCap(Paint.Cap.ROUND);
      if(AppUtils.getBoolPref(context, "color_pointers", false)) {
         this.pointerColors = new int[]{Color.RED, Color.GREEN, Color.BLUE};
      }

      this.showAmPm = AppUtils.getBoolPref(context, "clock_numbers_am_and_pm", false);
   }

   // Returns the text size at which the text is as wide as targetWidth
   private float fitTextSize(Paint paint, float size, float targetWidth, String text) {
      // Text width scales linearly with size, so one measurement is enough: if "AM" is 40 px wide
      // at size 120 and the target is 180 px, the result is 120 * 180 / 40 = 540. It also replaces
      // amPmBounds.
      paint.setTextSize(size);
      this.amPmBounds = new Rect();
      paint.getTextBounds(text, 0, text.length(), this.amPmBounds);
      return size * targetWidth / this.amPmBounds.width();
   }

   private void ensureBitmap() {
      // Created once at the screen size of that moment and kept until recycled; onDraw paints it
      // before the dial.
      if(this.bitmap == null || this.bitmap.isRecycled()) {
         this.bitmap = Bitmap.createBitmap((int)this.screenWidth, (int)this.screenHeight, Bitmap.Config.ARGB_8888);
         this.canvas = new Canvas(this.bitmap);
      }

   }

   private void startTicking() {
      // Each run re-posts itself one second later, so the chain continues until toggleRTM removes
      // every callback on rtmHandler.
      this.rtmHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            AnalogClockCanvasView.this.clock.resetTime();
            AnalogClockCanvasView.this.invalidate();
            AnalogClockCanvasView.this.broadcastChange();
            AnalogClockCanvasView.this.rtmHandler.postDelayed(this, 1000L);
         }
      }, 1000L);
   }

   private void broadcastChange() {
      Intent intent = new Intent("analog-clock-changed");
      LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(intent);
   }

   public void stopKeypress() {
      Log.v(tag, "Killing keypress handler!");
      this.keypressActive = false;
      // A null token removes every pending callback and message on this handler.
      this.keypressHandler.removeCallbacksAndMessages(null);
   }

   public void drawCenteredText(Canvas canvas, Paint paint, String text, float x, float y) {
      paint.getTextBounds(text, 0, text.length(), this.textBounds);
      // drawText takes a baseline, and exactCenterY is negative for text above it, so subtracting
      // it centres the text on y: with bounds top -40 and bottom 0 the baseline lands at y + 20.
      canvas.drawText(text, x, y - this.textBounds.exactCenterY(), paint);
   }

   public void drawLabel(Canvas canvas, String text, float x, float y) {
      this.numberPaint.getTextBounds(text, 0, text.length(), this.textBounds);
      // The box spans the text width plus margin on each side, and vertically from margin above
      // the text's top to margin below the baseline y.
      canvas.drawRoundRect(new RectF(x - this.textBounds.width() / 2 - this.margin, y - this.textBounds.height() - this.margin, x + this.textBounds.width() / 2 + this.margin, y + this.margin), 12.0F, 12.0F, this.amPmPaint);
      canvas.drawText(text, x, y, this.numberPaint);
   }

   public void stopRtm() {
      Log.v(tag, "Killing RTS handler!");
      // Toggles only when running, so calling this while stopped never starts ticking.
      if(this.rtmEnabled) {
         this.toggleRTM();
      }

   }

   public boolean isRtm() {
      return this.rtmEnabled;
   }

   public void blockTouch() {
      this.touchBlocked = true;
   }

   /**
    * Overriding dispatch without calling super means onTouchEvent and touch listeners never see
    * events; returning false while blocked or in real-time mode refuses the whole gesture.
    */
   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      if(this.touchBlocked) {
         return false;
      } else if(this.rtmEnabled) {
         return false;
      } else {
         // A drag starts only inside the dial circle; the centre's Y is also width / 2 because the
         // dial is square.
         if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Log.v(tag, "Action DOWN!");
            this.downX = event.getX();
            this.downY = event.getY();
            this.lastX = event.getX();
            this.lastY = event.getY();
            float dx = this.screenWidth / 2.0F - event.getX();
            float dy = this.screenWidth / 2.0F - event.getY();
            if(Math.sqrt(dx * dx + dy * dy) < this.screenWidth / 2.0F) {
               this.dragging = true;
            }
         }

         // Dragging is cleared first, so the release itself moves nothing.
         if(event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.broadcastChange();
            this.dragging = false;
         }

         // A cancel means a parent took the gesture, so the drag ends unreleased.
         if(event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            this.dragging = false;
         }

         if(this.dragging) {
            // atan2 in screen coordinates grows clockwise, so previous minus current angle is
            // negative for a clockwise drag: moving 0.11 rad clockwise gives -0.11 / (π/30 ≈
            // 0.105) = -1.05, truncated to -1 and negated below to +1 minute.
            this.angleDelta = Math.atan2(this.lastY - this.screenWidth / 2.0F, this.lastX - this.screenWidth / 2.0F) - Math.atan2(event.getY() - this.screenWidth / 2.0F, event.getX() - this.screenWidth / 2.0F);
            this.angleSteps = (int)(this.angleDelta / this.stepRadians);
            if(this.angleSteps != 0) {
               // Jumps above 10 steps are ignored and only move the reference point; crossing the
               // ±π seam of atan2, left of centre, produces such a jump of nearly 60 steps.
               if(Math.abs(this.angleSteps) > 10) {
                  this.lastX = event.getX();
                  this.lastY = event.getY();
                  return true;
               }

               this.angleSteps = -1 * this.angleSteps;
               this.clock.addMinutes(this.angleSteps);
               this.lastX = event.getX();
               this.lastY = event.getY();
               if(this.reportEveryMinute) {
                  this.broadcastChange();
               }
            }
         }

         this.invalidate();
         return true;
      }
   }

   public void unblockTouch() {
      this.touchBlocked = false;
   }

   public Bitmap getBitmap() {
      // Returns the drawing cache only if a caller has enabled it; otherwise null.
      if(!this.isDrawingCacheEnabled()) {
         Log.e(tag, "Drawing cache is disabled!");
         return null;
      } else {
         Log.v(tag, "Drawing cache is enabled!");
         return this.getDrawingCache();
      }
   }

   // Returns the hour mark (0-11) near the touch-down point, or -1
   public int getClosestPoint() {
      // Tests the 12 mark positions used for the bold dots in onDraw, each with a 120 px square
      // hit box. Minute 15 gives angle 0, a point right of centre, and returns 3; the top mark
      // returns 0.
      for(int minute = 0; minute < 60; minute += 5) {
         int inset = this.unit * 8;
         int centerX = (int)(this.screenWidth / 2.0F);
         int centerY = (int)(this.screenWidth / 2.0F);
         int radius = (int)(this.screenWidth / 2.0F);
         double distance = radius - inset;
         double angle = Math.toRadians(minute / 60.0F * 360.0F - 90.0F);
         float pointX = (float)(centerX + Math.cos(angle) * distance);
         float pointY = (float)(centerY + distance * Math.sin(angle));
         if(pointX - 60.0F < this.downX && pointX + 60.0F > this.downX && pointY - 60.0F < this.downY && pointY + 60.0F > this.downY) {
            return minute / 5;
         }
      }

      return -1;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      this.ensureBitmap();
      if(this.clock == null) {
         this.clock = new TimeWords();
      }

      canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.facePaint);
      // With a 1080 px width, unit is 10: number inset 180, font size 120, label margin 20, dot
      // ring 80 px inside the rim.
      this.unit = (int)(this.screenWidth / 100.0F);
      this.facePaint.setColor(Color.BLACK);
      // A black disc inset by 1% of the width, covered by a white disc inset by 4%, leaves a black
      // ring as the rim.
      canvas.drawCircle(this.screenWidth / 2.0F, this.screenWidth / 2.0F, this.screenWidth / 2.0F - (int)(0.01D * this.screenWidth), this.facePaint);
      this.facePaint.setColor(Color.WHITE);
      canvas.drawCircle(this.screenWidth / 2.0F, this.screenWidth / 2.0F, this.screenWidth / 2.0F - (int)(0.04D * this.screenWidth), this.facePaint);
      int centerX = (int)this.screenWidth / 2;
      int centerY = (int)this.screenWidth / 2;
      int radius = (int)this.screenWidth / 2;
      int hourLength = (int)(radius * 0.45D);
      int minuteLength = (int)(radius * 0.65D);
      int secondLength = (int)(radius * 0.85D);
      int numberInset = this.unit * 18;
      this.fontSize = this.unit * 12;
      this.margin = this.unit * 2;
      this.facePaint.setColor(Color.GRAY);

      for(int minute = 0; minute < 60; minute++) {
         int dotRadius;
         if(minute % 5 == 0) {
            this.facePaint.setColor(Color.BLACK);
            dotRadius = (int)(this.unit * 1.5D);
         } else {
            this.facePaint.setColor(Color.GRAY);
            dotRadius = this.unit;
         }

         double dotDistance = radius - this.unit * 8;
         // Subtracting 90 degrees puts minute 0 at the top, since y grows downward; every fifth
         // dot is a larger black hour mark.
         double angle = Math.toRadians(minute / 60.0F * 360.0F - 90.0F);
         canvas.drawCircle((float)(centerX + Math.cos(angle) * dotDistance), (float)(centerY + dotDistance * Math.sin(angle)), dotRadius, this.facePaint);
      }

      this.numberPaint.setTextSize((int)this.fontSize);
      this.numberPaint.setTextAlign(Paint.Align.CENTER);
      this.numberPaint.setColor(Color.BLACK);

      for(int hour = 1; hour <= 12; ++hour) {
         String label;
         // With the preference on and isPm true, the marks read 13 to 24 instead of 1 to 12.
         if(this.showAmPm && this.clock.isPm()) {
            label = String.valueOf(hour + 12);
         } else {
            label = String.valueOf(hour);
         }

         double numberDistance = radius - numberInset;
         double angle = Math.toRadians(hour * 5 / 60.0F * 360.0F - 90.0F);
         this.drawCenteredText(canvas, this.numberPaint, label, (float)(centerX + Math.cos(angle) * numberDistance), (float)(centerY + numberDistance * Math.sin(angle)));
      }

      this.numberPaint.setTextAlign(Paint.Align.CENTER);
      this.numberPaint.setColor(Color.WHITE);
      // "AM" is sized to 18 units wide; both labels then sit beside the centre using AM's bounds,
      // and the current half of the day gets #abcdef while the other gets #f1f1f1.
      this.numberPaint.setTextSize(this.fitTextSize(this.numberPaint, this.fontSize, this.unit * 18, "AM"));
      this.numberPaint.getTextBounds("AM", 0, 2, this.amPmBounds);
      this.amPmPaint.setColor(Color.parseColor(this.clock.isAm()?"#abcdef":"#f1f1f1"));
      this.drawLabel(canvas, "AM", this.screenWidth / 2.0F - this.amPmBounds.width() / 2 - this.unit * 2, this.screenWidth / 2.0F + this.amPmBounds.height() + this.unit * 6);
      this.amPmPaint.setColor(Color.parseColor(this.clock.isPm()?"#abcdef":"#f1f1f1"));
      this.drawLabel(canvas, "PM", this.screenWidth / 2.0F + this.amPmBounds.width() / 2 + this.unit * 2, this.screenWidth / 2.0F + this.amPmBounds.height() + this.unit * 6);
      this.handPaint.setColor(this.pointerColors[0]);
      // The hour angle adds half a degree per minute: at 3:30 it is 90 + 15 - 90 = 15 degrees,
      // just clockwise of the 3 o'clock direction.
      double hourAngle = Math.toRadians(this.clock.getHour() / 12.0F * 360.0F + this.clock.getMinute() * 6 / 12 - 90.0F);
      canvas.drawLine(centerX, centerY, (float)(Math.cos(hourAngle) * hourLength + centerX), (float)(hourLength * Math.sin(hourAngle) + centerY), this.handPaint);
      // The minute hand is drawn twice, a 40 px white stroke and then a 25 px coloured one on top,
      // giving it an outline; the width goes back to 25 for later strokes.
      this.handPaint.setStrokeWidth(40.0F);
      this.handPaint.setColor(Color.WHITE);
      // Seconds add second * 6 / 60 degrees to the minute hand, 3 degrees at 30 seconds.
      double minuteAngle = Math.toRadians(this.clock.getMinute() / 60.0F * 360.0F + this.clock.getSecond() * 6 / 60 - 90.0F);
      canvas.drawLine(centerX, centerY, (float)(centerX + Math.cos(minuteAngle) * minuteLength), (float)(Math.sin(minuteAngle) * minuteLength + centerY), this.handPaint);
      this.handPaint.setStrokeWidth(25.0F);
      this.handPaint.setColor(this.pointerColors[1]);
      canvas.drawLine(centerX, centerY, (float)(centerX + Math.cos(minuteAngle) * minuteLength), (float)(minuteLength * Math.sin(minuteAngle) + centerY), this.handPaint);
      if(this.rtmEnabled) {
         this.handPaint.setColor(this.pointerColors[2]);
         double secondAngle = Math.toRadians(this.clock.getSecond() / 60.0F * 360.0F - 90.0F);
         // The second hand starts 40 px behind the centre, forming a short tail.
         float startX = (float)(centerX - Math.cos(secondAngle) * 40.0D); //sekundi kadri alguspunkt x
         float startY = (float)(centerY - Math.sin(secondAngle) * 40.0D); //sekundi kadri alguspunkt y
         float endX = (float)(centerX + Math.cos(secondAngle) * secondLength); //sekundi kadri lõpp x
         float endY = (float)(centerY + secondLength * Math.sin(secondAngle)); //sekundi kadri lõpp y
         canvas.drawLine(startX, startY, endX, endY, this.handPaint);
      }

      // The centre cap uses handPaint's current colour: the second-hand colour in real-time mode,
      // otherwise the minute-hand colour.
      canvas.drawCircle(centerX, centerY, 25.0F, this.handPaint);
   }

   @Override
   public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      // From here on, all geometry follows the view's own size instead of the display's.
      this.screenWidth = width;
      this.screenHeight = height;
   }

   public void setClock(TimeWords clock) {
      this.clock = clock;
   }

   /**
    * When true, every minute step during a drag broadcasts, not only the release.
    */
   public void setReportEveryMinute(boolean report) {
      this.reportEveryMinute = report;
   }

   /**
    * Stopping zeroes the seconds and drops all pending ticks; starting calls resetTime and
    * schedules the first tick one second later. Either way a broadcast follows, so listeners
    * refresh.
    */
   public void toggleRTM() {
      this.rtmEnabled = !this.rtmEnabled;
      if(!this.rtmEnabled) {
         this.clock.setSeconds(0);
         this.rtmHandler.removeCallbacksAndMessages(null);
      } else {
         this.clock.resetTime();
         this.startTicking();
      }

      this.invalidate();
      this.broadcastChange();
   }
}
