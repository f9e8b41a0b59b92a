/*
 * recordClips turns every file-descriptor DataSource into its offset string and records each
 * source a media player is given. clips and responses build the same strings from asset paths, so
 * the lists can be compared. drag and touch turn angles on a dial into touch events, and idle
 * advances the main looper. setTime and clockAt put a TimeWords at an exact hour and minute.
 */
package ee.drarelio.tiksuja;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ee.drarelio.tiksuja.util.TimeWords;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets clock times, reads word lists as text, and records which asset clips the app's media
 * players are given: each asset is told apart by its offset in the resource package.
 */
public class TestSupport {

    /** The clips handed to media players, in order; each plays for this many ms. */
    public static List<DataSource> recordClips(int durationMs) {
        List<DataSource> clips = new ArrayList<>();
        // Both hooks are static, so the latest call wins, and an earlier list stops receiving
        // clips.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            clips.add(source);
            // Each clip reports the given duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        });
        return clips;
    }

    /** What recordClips records for these assets. */
    public static List<DataSource> clips(String... assets) throws IOException {
        List<DataSource> clips = new ArrayList<>();
        for (String asset : assets) {
            try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(asset)) {
                // The start offset gives the same string the transform above produces, so the
                // lists compare equal when the same assets play.
                clips.add(DataSource.toDataSource(String.valueOf(afd.getStartOffset())));
            }
        }
        return clips;
    }

    /** What recordClips records for the clips of one response group in a language. */
    public static List<DataSource> responses(String lang, int group) throws IOException {
        String folder = "helid/" + lang + "/response/" + group;
        List<String> assets = new ArrayList<>();
        // List order is whatever the asset manager returns; callers use contains, so the order
        // does not matter.
        for (String name : RuntimeEnvironment.getApplication().getAssets().list(folder)) {
            assets.add(folder + "/" + name);
        }
        return clips(assets.toArray(new String[0]));
    }

    /**
     * Drags on a dial from one angle to the next (degrees clockwise from 12, at half the radius)
     * and releases; gives what the view answered to the first touch.
     */
    public static boolean drag(AnalogClockCanvasView dial, double... degrees) {
        // Only the answer to the down event is returned; the answers to the move and up events are
        // ignored.
        boolean taken = touch(dial, MotionEvent.ACTION_DOWN, degrees[0]);
        for (int i = 1; i < degrees.length; i++) {
            touch(dial, MotionEvent.ACTION_MOVE, degrees[i]);
        }
        // With a single angle, the down and up events land on the same point.
        touch(dial, MotionEvent.ACTION_UP, degrees[degrees.length - 1]);
        return taken;
    }

    private static boolean touch(View dial, int action, double degrees) {
        // The cast means dial must be an AnalogClockCanvasView.
        float centre = ((AnalogClockCanvasView) dial).screenWidth / 2;
        double angle = Math.toRadians(degrees);
        MotionEvent event = MotionEvent.obtain(0, 0, action,
                (float) (centre + centre / 2 * Math.sin(angle)), (float) (centre - centre / 2 * Math.cos(angle)), 0);
        return dial.dispatchTouchEvent(event);
    }

    /** Runs what the main looper has due within this many ms. */
    public static void idle(int millis) {
        // Tasks due later stay queued, so successive calls add up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void setTime(TimeWords clock, int hour, int minute) {
        // The seconds are zeroed and the minute is reached by adding the difference: from 14:05 to
        // 10:30 that is 630 − 845 = −215 minutes.
        clock.resetTime();
        clock.setSeconds(0);
        clock.addMinutes(hour * 60 + minute - clock.getMinuteOfDay());
    }

    public static TimeWords clockAt(int hour, int minute) {
        TimeWords clock = new TimeWords();
        setTime(clock, hour, minute);
        return clock;
    }

    /** A word list as text: entries are words or numbers. */
    public static String words(List<?> list) {
        StringBuilder text = new StringBuilder();
        for (Object word : list) {
            // A space goes before every word but the first, so an empty list gives an empty
            // string.
            text.append(text.length() == 0 ? "" : " ").append(word);
        }
        return text.toString();
    }
}
