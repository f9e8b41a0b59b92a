/*
 * Shows the main menu over a MenuCanvasView that receives a new, randomly timed analog clock image
 * every 5 seconds while the activity is resumed. Each tick draws an AnalogClockCanvasView into a
 * square bitmap, scales it to a random size and hands it to the canvas view. onResume applies the
 * language setting, inflates the layout and starts the ticks, and onPause stops them. The open
 * methods are button handlers that start the other activities.
 */
package ee.drarelio.tiksuja;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.LanguageSetup;
import ee.drarelio.tiksuja.util.TimeWords;

public class MenuImageActivity extends AppCompatActivity {
    private static final String TAG = MenuImageActivity.class.getSimpleName();
    /**
     * Checked by the runnable as well as removed from the handler, so a tick already running when
     * updates stop does not post another.
     */
    Boolean running = false;
    Handler handler = new Handler();
    MenuCanvasView canvasView;
    private void launchActivity(Class destinationActivity) {
        startActivity(new Intent(this, destinationActivity));
    }

    private void startClockUpdates() {
        Log.v(TAG, "Starting handler!");
        running = true;
        //Add a new clock every 5 seconds
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.v(TAG, "Hander running!");
                if (!running) return;
                renderClockBitmap();
                handler.postDelayed(this, 5000);
            }
        }, 0);
    }

    private void showLayout() {
        setContentView(R.layout.activity_image_menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(TAG, "onCreate!");

        new LanguageSetup(this);
    }

    private void applySettings() {
        AppUtils.setLocale(this, AppUtils.getAppLanguage(this));
    }

    /**
     * The source bitmap is recycled, so callers must use only the returned one, e.g. 1080x1080 to
     * 300x300 scales both axes by about 0.278.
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

    public void stopClockUpdates() {
        Log.v(TAG, "Killing handler!");
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void renderClockBitmap() {
        TimeWords clock = new TimeWords();
        clock.randomTime();

        //Canvas operates only on a bitmap, but using View for drawing makes this much easier
        AnalogClockCanvasView fullView = new AnalogClockCanvasView(getApplicationContext(), null);
        fullView.setClock(clock);

        // The square side is the clock view's screenWidth, so the drawing is made at that size
        // before being shrunk.
        Bitmap bitmap = Bitmap.createBitmap(
                (int) fullView.screenWidth, //Just a guess of the size
                (int) fullView.screenWidth,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        fullView.draw(canvas);

        // The side length in pixels of the image stamped on the menu background.
        int size = AppUtils.randomInt(100, 600);

        if (bitmap == null) {
            Log.e(TAG, "Bitmap is null!");
        } else {
            //Scale the rendered clock to a random size and hand it to the canvas view
            bitmap = scaleBitmap(bitmap, size, size);
            canvasView.setClockBitmap(bitmap);
            canvasView.invalidate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopClockUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applySettings();
        // The layout is inflated again on each resume after the locale is applied, so its text
        // follows the current language, and canvasView must be looked up again because the view is
        // new.
        showLayout();
        canvasView = findViewById(R.id.mcv);
        // Dims the background clocks so the menu buttons stay readable above them.
        canvasView.setAlpha(0.3f);
        startClockUpdates();
    }
    public void openAnalogClockActivity(View v) {
        launchActivity(AnalogClock.class);
    }

    public void openMatchAnalogToDigitalClockActivity(View v) {
        launchActivity(MatchAnalogToDigitalActivity.class);
    }

    public void openNightAndDayActivity(View v) {
        launchActivity(NightAndDay.class);
    }

    public void openPickAnalogActivity(View v) {
        launchActivity(PickAnalog.class);
    }

    public void openPickDigitalActivity(View v) {
        launchActivity(PickDigital.class);
    }

    public void openSettings(View v) {
        launchActivity(PreferencesActivity.class);
    }
}
