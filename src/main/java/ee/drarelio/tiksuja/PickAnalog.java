/*
 * Runs a quiz in which nine analog clock images and one digital time are shown, and the player
 * taps the image whose time matches. Times live in clocks and images in clockViews, matched by
 * index, and the views are found by the ids accv_0 to accv_8. Each image is an
 * AnalogClockCanvasView drawn into a bitmap and scaled to 400x400. A right pick marks the image,
 * plays response 0 and, after the sound player's delay, replaces only that clock and asks again. A
 * wrong pick marks the image and plays response 1 on the first miss and response 2 after that.
 */
package ee.drarelio.tiksuja;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.ResponseSoundPlayer;
import ee.drarelio.tiksuja.util.TimeWords;

import java.util.ArrayList;

public class PickAnalog extends AppCompatActivity {
    private static final String TAG = PickAnalog.class.getSimpleName();
    ArrayList<TimeWords> clocks = new ArrayList<TimeWords>();
    ArrayList<ImageView> clockViews = new ArrayList<ImageView>();
    /**
     * Index into clocks of the time shown as text.
     */
    int answerIndex = 0;
    TextView digitalText;
    Handler handler = new Handler();
    ResponseSoundPlayer soundPlayer;
    Boolean busy = false;

    /**
     * Counts misses since the last right pick. It is reset to 0 on a right pick, and the first
     * miss plays response 1 while every later one plays response 2.
     */
    int wrongCount = 0;
    private void showDescription() {
        AppUtils.showDescriptionDialog(this, "description_pick_analog");
    }

    /**
     * Recycles the source, so only the returned bitmap may be used afterwards.
     */
    public Bitmap scaleBitmap(Bitmap origImage, int newWidth, int newHeight) {
        int width = origImage.getWidth();
        int height = origImage.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap resizedBitmap = Bitmap.createBitmap(origImage, 0,0, width, height, matrix, false);
        origImage.recycle();
        return resizedBitmap;
    }

    public ImageView findClockView(int clockNum){
        // Resolves the ids accv_0 to accv_8 by name at runtime.
        int resId = getResources().getIdentifier("accv_" + clockNum, "id", getPackageName());
        return findViewById(resId);
    }

    public void renderClockImage(int clockNum) {
        //Canvas operates only on a bitmap, but using View for drawing makes this much easier
        AnalogClockCanvasView fullView = new AnalogClockCanvasView(getApplicationContext(), null);
        fullView.setClock(clocks.get(clockNum));

        Bitmap bitmap = Bitmap.createBitmap(
                (int) fullView.screenWidth, //Just a guess of the size
                (int) fullView.screenWidth,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        fullView.draw(canvas);

        if (bitmap == null) {
            Log.e(TAG, "Bitmap is null!");
        } else {
            bitmap = scaleBitmap(bitmap, 400, 400);
            clockViews.get(clockNum).setImageBitmap(bitmap);
        }
    }

    public void clockSelected(int clockNum) {
        Log.v(TAG, "Clock was selected! " + clockNum);
        // Ignores all taps until the delayed reset after a right pick has run.
        if (busy) return;

        if (answerIndex == clockNum) {
            //Show answer by changing background colour
            busy = true;
            wrongCount = 0;
            int color = Color.parseColor(getResources().getString(R.string.background_success_color));
            clockViews.get(clockNum).setBackgroundColor(color);
            soundPlayer.play(0);

            handler.postDelayed(new Runnable(){
                public void run(){
                    Log.v(TAG, "Handler Running...");
                    // randomClock runs before the set, so the new time also differs from the one
                    // it replaces.
                    clocks.set(answerIndex, randomClock());
                    renderClockImage(answerIndex);
                    // The new answer may be any of the nine clocks, not only the replaced one.
                    pickAnswer();
                    showQuestion();
                    // Removes the success mark and any failure marks left from wrong picks in this
                    // round.
                    clearBackgrounds();
                    busy = false;
                }
            }, soundPlayer.getDelay());
        } else {
            int color = Color.parseColor(getResources().getString(R.string.background_failure_color));
            clockViews.get(clockNum).setBackgroundColor(color);
            wrongCount++;
            if (wrongCount == 1) {
                soundPlayer.play(1);
            } else {
                soundPlayer.play(2);
            }
            Log.v(TAG, "Answer = " + answerIndex + ", Your pick: " + clockNum);
        }
    }

    public void collectClockViews() {
        // Must run before rendering, since renderClockImage and clockSelected index into
        // clockViews.
        for (int i = 0; i < 9; i++) {
            clockViews.add(findClockView(i));
        }
    }

    public void setTouchListeners() {
        for (int i = 0; i < 9; i++) {
            ImageView clockView = findClockView(i);
            clockView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The clock index comes from the view's tag rather than the loop counter,
                        // so each view's tag must hold its own number.
                        clockSelected( Integer.parseInt( (String) clockView.getTag() ) );
                    }
                    return true;
                }
            });
        }
    }
    public void generateClocks() {
        for (int i = 0; i < 9; i++) {
            clocks.add(randomClock());
        }
    }

    public TimeWords randomClock() {
        TimeWords clock;

        // Draws new times until AppUtils.containsClock finds no match in clocks, which keeps the
        // times distinct as judged by that method.
        do {
            clock = new TimeWords();
            clock.randomTime();
            clock.setSeconds(0);
        } while (AppUtils.containsClock(clocks, clock));

        return clock;
    }

    public void renderAllClocks() {
        for (int i = 0; i < 9; i++) {
            renderClockImage(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_analog);
        // Views are collected and clocks generated before rendering, and pickAnswer runs before
        // showQuestion, because each later step reads what the earlier ones filled in.
        collectClockViews();
        digitalText = findViewById(R.id.dctv);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/alarm-clock.ttf");
        digitalText.setTypeface(myTypeface);
        generateClocks();
        renderAllClocks();
        pickAnswer();
        showQuestion();
        setTouchListeners();

        soundPlayer = new ResponseSoundPlayer(this);
        soundPlayer.loadResponses( AppUtils.getStringPref(
                this,
                "lang_audio",
                "en/0"
        ).split("/")[0]);
        AppUtils.loadAd(this);

        showDescription();
    }

    public void pickAnswer() {
        answerIndex = AppUtils.randomInt(0, 8);
    }

    public void showQuestion() {
        digitalText.setText(clocks.get(answerIndex).getTimeText());
    }

    public void clearBackgrounds() {
        for (int i = 0; i < 9; i++) {
            // A transparent background removes the success or failure marking.
            clockViews.get(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
