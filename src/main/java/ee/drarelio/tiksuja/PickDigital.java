/*
 * Runs a time-matching game in which six digital texts (views dctv_0 to dctv_5) sit beside an
 * analog clock showing the time of one slot. The clocks list and the text views share indexes, and
 * targetIndex names the slot the analog clock shows. A tap reports its slot through the view tag.
 * A match colours that slot, plays a response and, after the sound delay, gives the slot a new
 * time and draws a new target, while the locked flag ignores taps in between.
 */
package ee.drarelio.tiksuja;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.ResponseSoundPlayer;
import ee.drarelio.tiksuja.util.TimeWords;

import java.util.ArrayList;

public class PickDigital extends AppCompatActivity {

	private static final String TAG = PickDigital.class.getSimpleName();

	AnalogClockCanvasView clockView;
	ResponseSoundPlayer	audioPlayer;

	/**
	 * Holds six clocks once fillClocks has run; index i is shown by text view dctv_i.
	 */
	ArrayList<TimeWords> clocks = new ArrayList<TimeWords>();
	int targetIndex;
	Handler handler = new Handler();
	/**
	 * True from a correct tap until the delayed refresh ends, so taps made while the response
	 * sound plays are dropped.
	 */
	Boolean locked = false;
	/**
	 * Counts wrong taps since the last correct one and is reset to 0 by each match.
	 */
	int failCount = 0;

	// --- Main Flow ---
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pick_digital);

		// Fill clock view
		clockView = findViewById(R.id.accv);
		clockView.setClock(new TimeWords());
		clockView.blockTouch();

		View canvas = findViewById(R.id.accv); // you can also get a View of your Canvas
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) canvas.getLayoutParams();
		// Makes the clock view square by giving it a height equal to the screen width it reports.
		rlp.height = (int) clockView.screenWidth; // set Canvas height same as Canvas Width
		canvas.setLayoutParams(rlp); // apply layout params to Canvas

		applyTypeface();
		// fillClocks must run before updateDigitTexts and showTargetClock, which read clocks and
		// targetIndex.
		fillClocks();
		updateDigitTexts();
		pickTargetIndex();
		showTargetClock();

		// Sound Effects
		audioPlayer = new ResponseSoundPlayer(this);
		// Keeps only the language part of the stored value, e.g. "et/0" gives "et".
		String lang = AppUtils.getStringPref(this, "lang_audio", "en/0").split("/")[0];
		audioPlayer.loadResponses(lang);

		// Init ad
		AppUtils.loadAd(this);

		showDescription();
	}
	private void showDescription(){
		AppUtils.showDescriptionDialog(this, "description_pick_digital");
	}
	public void resetDigitColors(){
		for(int i = 0; i < 6; i++) {
			getDigitView(i).setBackgroundColor(Color.parseColor("#333333"));
			getDigitView(i).setTextColor(Color.parseColor("#abcdef"));
		}
	}

	public void showTargetClock(){
		clockView.setClock(clocks.get(targetIndex));
		clockView.invalidate();
	}

	public void updateDigitTexts(){
		for(int i = 0; i < 6; i++){
			getDigitView(i).setText(clocks.get(i).getTimeText());
		}
	}

	public void fillClocks(){
		for(int i = 0; i < 6; i++){
			clocks.add(createUniqueClock());
		}
	}

	public void pickTargetIndex(){
		// Bounds 0 and 5 match the six slots, and the slot just solved may be picked again.
		targetIndex = AppUtils.randomInt(0, 5); // min, max
	}

	public void clockSelected(View view){
		Log.v(TAG, "clockSelected! "+view.getTag());
		if(locked) return;

		// The tag must be a string holding the slot number, otherwise the cast or parseInt throws.
		int selectedIndex = Integer.parseInt((String) view.getTag());
		if(targetIndex == selectedIndex){
			locked = true;
			failCount = 0;
			getDigitView(targetIndex).setBackgroundColor(Color.parseColor(getResources().getString(R.string.background_success_color)));
			getDigitView(targetIndex).setTextColor(Color.BLACK);

			audioPlayer.play(0);
			// Postpone next clock so that audio will have time to play...
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					Log.v(TAG, "Handler Running...");
					// createUniqueClock runs while the solved clock is still in the list, so the
					// replacement must also pass containsClock against it.
					clocks.set(targetIndex, createUniqueClock());
					getDigitView(targetIndex).setText(clocks.get(targetIndex).getTimeText());
					pickTargetIndex();
					showTargetClock();
					// Clears every slot, including failure marks from wrong taps made before the
					// match.
					resetDigitColors();
					locked = false;
				}
			}, audioPlayer.getDelay() );
		} else {
			getDigitView(selectedIndex).setBackgroundColor(Color.parseColor(getResources().getString(R.string.background_failure_color)));
			this.failCount++;
			// Only the first miss since the last success plays response 1, and each later miss
			// plays response 2.
			audioPlayer.play((failCount==1?1:2));
			getDigitView(selectedIndex).setTextColor(Color.WHITE);
		}
	}

	public TextView getDigitView(int index){
		// Resolves the id by name at runtime, e.g. index 3 looks up dctv_3.
		return findViewById(getResources().getIdentifier("dctv_"+index, "id", getPackageName()));
	}

	public void applyTypeface(){
		for(int i = 0; i < 6; i++){
			getDigitView(i).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/alarm-clock.ttf"));
		}
	}

	public TimeWords createUniqueClock(){

		TimeWords clock;
		do {
			clock = new TimeWords();
			clock.randomTime();
			clock.setSeconds(0);
		} while(AppUtils.containsClock(clocks, clock));
		return clock;
	}
}
