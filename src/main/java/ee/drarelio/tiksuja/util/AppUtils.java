/*
 * Shared helpers for the app's activities: default SharedPreferences access, random numbers,
 * bitmap scaling, locale switching, asset listing, ad loading and one-time description dialogs.
 * The language helpers chain together, with applySavedLanguage reading the saved or system
 * language through getAppLanguage and passing it to setLocale, which rewrites the Resources
 * configuration in place. showDescriptionDialog applies that language before building its dialog,
 * so the dialog text resolves in the chosen language. The dialog's hide flag is stored under
 * "hide_" plus the description id through putBoolPref and read back through getBoolPref.
 */
package ee.drarelio.tiksuja.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ee.drarelio.tiksuja.AnalogClockCanvasView;
import ee.drarelio.tiksuja.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class AppUtils {

	private static final String TAG = AppUtils.class.getSimpleName();

	public static int randomInt(Integer min, Integer max) {
		// Both ends are inclusive: with min 0 and max 2 the random value in [0, 1) times 3 floors
		// to 0, 1 or 2. A null bound throws on unboxing.
		return (int) Math.floor(Math.random() * ((max - min) + 1)) + min;
	}

	/**
	 * Keeps the aspect ratio and fixes one side: a 200x100 bitmap scaled to 400 on "x" becomes
	 * 400x200. Any axis other than "x" or "y" returns the bitmap unchanged.
	 */
	public static Bitmap scaleBitmap(Bitmap src, int targetSide, String axis) {

		if (src == null) {
			return null;
		} else {
			float scale;

			if (axis.toLowerCase().equals("x")) {
				scale = (float) targetSide / src.getWidth();
				src = Bitmap.createScaledBitmap(src, targetSide, (int) (src.getHeight() * scale), true);
			} else if (axis.toLowerCase().equals("y")) {
				scale = (float) targetSide / src.getHeight();
				src = Bitmap.createScaledBitmap(src, (int) (src.getWidth() * scale), targetSide, true);
			}

			return src;
		}
	}

	public static MaterialDialog.Builder createDescriptionDialog(final Activity activity, String descriptionId) {
		String description = getStringByName(activity, descriptionId);
		final String key = "hide_" + descriptionId;
		// Once the user has ticked the checkbox and pressed OK, this returns null and no dialog is
		// shown.
		final Boolean hidden = getBoolPref(activity, key, false);

		if (hidden) {
			return null;
		} else {
			return new MaterialDialog.Builder(activity)
					.title(R.string.description)
					.content(description)
					.positiveText(R.string.ok)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
							   @Override
							   public void onClick(MaterialDialog dialog, DialogAction which) {
								   // Only the OK button stores the checkbox state, so closing the
								   // dialog another way saves nothing.
								   putBoolPref(activity, key, dialog.isPromptCheckBoxChecked());
							   }
						   }
					)
					.checkBoxPromptRes(
							R.string.dont_ask_again, hidden, null
					);
		}
	}

	public static String getStringPref(Context context, String key, Object defaultValue) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is cast to String, so passing a non-String default throws
		// ClassCastException.
		return sharedPref.getString(key, (String) defaultValue);
	}

	public static void loadAd(Activity activity) {

		// Set up ad
		AdView adView = activity.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("00AECEB9EB4A63CBD03C4F7140BE862E")
				.addTestDevice("F0649E10BE3C966E02A94A47615DB98B")
				.addTestDevice("00814C901FB197B85B2C55B1AF0598D2")
				.build();
		adView.loadAd(adRequest);
	}

	public static void setClockHeight(Activity activity, AnalogClockCanvasView accv) {

		final View canvasLayout = activity.findViewById(R.id.accv);
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();

		// Sets the clock view's height to the screen width truncated to an int; the view's layout
		// params must be RelativeLayout params or the cast fails.
		lp.height = (int) accv.screenWidth;
		canvasLayout.setLayoutParams(lp);
	}

	public static void putBoolPref(Context context, String key, Boolean val) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(key, val)
				.commit();
	}

	public static void putStringPref(Context context, String key, String val) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(key, val)
				.commit();
	}

	public static boolean hasPref(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
	}

	public static boolean containsClock(ArrayList<TimeWords> list, TimeWords clock) {

		for (int i = 0; i < list.size(); i++) {
			// Clocks count as duplicates when they share the minute of day, whatever their text;
			// the first match ends the search.
			if (list.get(i).getMinuteOfDay() == clock.getMinuteOfDay()) {
				Log.v(TAG, "Duplicate clock: " + list.get(i).getTimeText() + " == " + clock.getTimeText());
				return true;
			}
		}

		return false;
	}

	public static Boolean getBoolPref(Context context, String key, Object defaultValue) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean(key, (Boolean) defaultValue);
	}

	// Return current app language
	public static String getAppLanguage(Activity activity) {
		String[] locale_options = activity.getResources().getStringArray(R.array.lang_app_values);
		String defLang = "en";

		try {
			// A system locale such as "et_EE" gives "et"; if that code is not among the app's
			// language values the default stays "en", as it does when reading the locale throws.
			String lang = activity.getResources().getConfiguration().locale.toString().split("_")[0];
			defLang = Arrays.asList(locale_options).indexOf(lang) >= 0 ? lang : "en";
		} catch (Exception ex) {
		}

		// A saved "lang_app" preference overrides the default worked out above.
		return AppUtils.getStringPref(activity, "lang_app", defLang);
	}

	public static void showDescriptionDialog(Activity activity, String id) {
		applySavedLanguage(activity);

		MaterialDialog.Builder description = createDescriptionDialog(activity, id);
		if (description != null) {
			description.build().show();
		}

	}

	public static void removePref(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.remove(key)
				.commit();
	}

	// Get localized string by its name
	public static String getStringByName(Context context, String name) {
		String packageName = context.getPackageName();
		try {
			return context.getString(context.getResources().getIdentifier(name, "string", packageName));
		} catch (Exception ex) {
			// An unknown name gives identifier 0, getString then throws, and this placeholder is
			// returned instead.
			return "erm?";
		}
	}

	// Set locale to saved language
	public static void applySavedLanguage(Activity activity) {
		setLocale(activity, getAppLanguage(activity));
	}

	// Set application locale
	public static void setLocale(Activity activity, String newLocale) {

		Resources res = activity.getResources();
		Configuration conf = res.getConfiguration();

		if (newLocale == null || newLocale.length() == 0) {
			conf.locale = Locale.getDefault();
		} else {

			// Language and region are separated by '-'; the region's first character is skipped
			if (newLocale.indexOf('-') != -1) {
				String parts[] = newLocale.split("-");
				// For example "et-rEE" splits into "et" and "rEE", and dropping the first region
				// character gives Locale("et", "EE").
				conf.locale = new Locale(parts[0], parts[1].substring(1));
			} else {
				conf.locale = new Locale(newLocale);
			}

		}
		// Changes the activity's Resources in place, so strings loaded afterwards use the new
		// locale.
		res.updateConfiguration(conf, null);
	}

	// List asset contents with output
	public static ArrayList<String> listAssets(Context context, String path) {
		ArrayList<String> ret = new ArrayList<>();

		try {
			String[] list = context.getAssets().list(path);
			Log.v(TAG, "Found " + list.length + " file(s)");

			for (int i = 0; i < list.length; i++) {
				ret.add(list[i]);
			}
		} catch (IOException e) {
			// On an IOException the list gathered so far is returned, which can be empty.
			e.printStackTrace();
		}

		return ret;
	}
}
