/*
 * Keeps one time of day in a Calendar, starting at the current moment, and turns it into a digital
 * HH:mm text or into token lists for reading the time aloud. getWordList takes the language from
 * the part of a preference value before "/", sends "en" and "ru" to their builders and any other
 * code to the Estonian one, and passes on a reading type from 1 to 5. The lists are raw
 * ArrayLists, so Integer numbers sit among String words. Builders read hour and minute at call
 * time, so they follow any earlier randomTime, addHours or addMinutes call.
 */
package ee.drarelio.tiksuja.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class TimeWords {

	private static final String TAG = TimeWords.class.getSimpleName();

	private Calendar calendar;
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");

	public TimeWords() {
		Log.v(TAG, "resetting to current time!");
		resetTime();
	}

	public void randomTime(){
		int hour = AppUtils.randomInt(0, 23);
		// Shifts the current time forward by random hours and minutes, so the date may roll over,
		// and a second call shifts again instead of starting from now.
		calendar.add(Calendar.HOUR, hour);
		int minute = AppUtils.randomInt(0, 59);
		calendar.add(Calendar.MINUTE, minute);
	}

	public void resetTime() {
		// Replaces the calendar with the current moment, dropping any earlier shift.
		calendar = Calendar.getInstance();
	}

	public int getHour(){
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute(){
		return calendar.get(Calendar.MINUTE);
	}

	public int getSecond(){
		return calendar.get(Calendar.SECOND);
	}

	public void setSeconds(int seconds){
		calendar.set(Calendar.SECOND, seconds);
	}

	public void addHours(int hours){
		calendar.add(Calendar.HOUR_OF_DAY, hours);
	}

	public boolean isPm(){
		return (calendar.get(Calendar.HOUR_OF_DAY) >= 12);
	}

	public boolean isAm(){
		return (calendar.get(Calendar.HOUR_OF_DAY) < 12);
	}

	public void addMinutes(int minutes){
		calendar.add(Calendar.MINUTE, minutes);
	}

	public ArrayList<String> getWordList(int type, final String lang){
		// Only the text before "/" counts: "ru/0" picks the Russian builder, and a code such as
		// "de" falls to Estonian.
		switch (getLanguage(lang)){
		case "en":
			return getEnglishWords(type);
		case "ru":
			return getRussianWords(type);
		default:
			return getEstonianWords(type);
		}
	}
		


	public String getTimeText(){
		Date date = calendar.getTime();
		// The HH:mm pattern leaves seconds out, e.g. 09:05.
		return shortTimeFormat.format(date);
	}

	public int getMinuteOfDay(){
		// E.g. 14:35 gives 14 * 60 + 35 = 875.
		return (getHour() * 60) + getMinute();
	}

	// Word lists are raw: they hold both words and numbers
	public ArrayList<String> getEstonianWords(int type){
		ArrayList list = new ArrayList();
		int hour = getHour();
		int minute = getMinute();
		Log.v(TAG, "getWordList "+hour+":"+minute+", type = "+type);
		switch(type){
		case 1: // 24 hours
			// Type 1 fills the list only for hours 13 to 23, and at 12:59 or earlier it returns
			// empty.
			if(hour > 12){
				list.addAll(hourWords(hour));
				list.addAll(minuteNumberWords(minute, true));
			}
			break;
		case 2:// 12 hours
			// E.g. 15:07 becomes [3] followed by ["0", 7]; hours 0 and 12 pass through unchanged.
			if(hour > 12) hour -= 12;
			list.addAll(hourWords(hour));
			list.addAll(minuteNumberWords(minute, true));
			break;
		case 3:// hour and minutes
			list.addAll(hourWords(hour));
			// On the full hour only the hour words are kept.
			if(minute == 0) break;
			list.add("l2bi");
			list.addAll(minuteNumberWords(minute, false));
			list.add((minute == 1?"minut":"minutit"));
			break;
		case 4:// Half Past Six
			// 0, 15, 30, 45
			if((minute % 15) == 0 && minute != 0){
				switch (minute/15){
				case 1:
					list.add("veerand");
					break;
				case 2:
					list.add("pool");
					break;
				case 3:
					list.add("kolmveerand");
					break;
				}
				// Wrapping by 12 keeps the next hour in 1 to 12, e.g. 12:15 uses 1 and 23:45 uses
				// 12.
				if(hour+1 > 12){
					hour -= 12;
					list.addAll(hourWords(hour+1));
				} else {
					list.addAll(hourWords(hour+1));
				}
			} else if (minute == 0){
				// On the full hour midnight becomes [2, "teist"] directly and other hours a
				// 12-hour number, e.g. 20:00 gives 8; any other minute leaves the list empty.
				if(hour == 0) {
					list.add(2);
					list.add("teist");
				} else // Eight - 24hours format
					list.add(hour > 12? hour - 12 : hour);
			}
			break;
		case 5:
			String minutesWord;
			// Counts minutes left to the next quarter mark and then names that mark, e.g. 10:20
			// looks up 10, adds "pool" and reads hour 11; minute 0 looks up 15.
			if(minute >= 0 && minute < 15){
				minutesWord = numberWords.get(15 - minute);
				list.add(minutesWord);
				list.add("minuti");
				list.add("p2rast");
				list.add("veerand");
			}
			else if(minute >= 15 && minute < 30){
				minutesWord = numberWords.get(30 - minute);
				list.add(minutesWord);
				list.add("minuti");
				list.add("p2rast");
				list.add("pool");
			}
			else if(minute >= 30 && minute < 45){
				minutesWord = numberWords.get(45 - minute);
				list.add(minutesWord);
				list.add("minuti");
				list.add("p2rast");
				list.add("kolmveerand");
			}
			else {
				minutesWord = numberWords.get(60 - minute);
				list.add(minutesWord);
				list.add("minuti");
				list.add("p2rast");
			}

			// Same next-hour rule as type 4: 12:xx reads 1 and 23:xx reads 12.
			if(hour+1 > 12){
				hour -= 12;
				list.addAll(hourWords(hour+1));
			} else {
				list.addAll(hourWords(hour+1));
			}
			break;
		}
		Log.v(TAG, "List: "+list.toString());
		return list;
	}

	/**
	 * Returns minute number word list.<br>
	 * Numbers 10 and smaller are added as numbers, single digits with a leading "0" if ten is set.<br>
	 * Examples:<br>
	 * 1 -> ["0", 1] or [1]<br>
	 * 12 -> ["2", "teist"]<br>
	 * 30 -> ["3", "kymmend"]<br>
	 * 35 -> ["3", "kymmend", "5"]<br>
	 * @param time - in minutes
	 * @param ten - add a leading "0" to single digit numbers
	 * @return words and numbers
	 */
	public ArrayList<String> minuteNumberWords(int time, boolean ten){
		ArrayList list = new ArrayList();
		if(time <= 10){
			// Only 0 to 9 get the leading "0", since 10 has two digits.
			if((String.valueOf(time).length() == 1) && ten) list.add("0");
			list.add(time);
		} // 11 - 19
		else if(time < 20){
			// Digits are taken from the decimal string, so 17 gives ["7", "teist"] and the input
			// is expected to have at most two digits.
			list.add(String.valueOf(time).substring(1, 2));
			list.add("teist");
		} // 20, 30, 40, 50
		else if((time % 10) == 0 && time > 10){
			list.add(String.valueOf(time).substring(0, 1)); 
			list.add("kymmend");
		} // 35, 47
		else {
			list.add(String.valueOf(time).substring(0, 1)); 
			list.add("kymmend");
			list.add(String.valueOf(time).substring(1, 2));
		}
		return list;
	}

	/**
	 * Returns hour word list, 0 is read as 12.<br>
	 * Examples:<br>
	 * 7 -> [7]<br>
	 * 12 -> ["2", "teist"]<br>
	 * 20 -> [2, "kymmend"]<br>
	 * 22 -> [2, "kymmend", "2"]<br>
	 * @param hour - hour
	 * @return words and numbers
	 */
	public ArrayList<String> hourWords(int hour){
		ArrayList list = new ArrayList();

		// Midnight then falls into the 11 to 19 branch and comes out as ["2", "teist"].
		if(hour == 0) hour = 12;
		// One, six, nine, ten
		if(hour < 11){
			list.add(hour);
		} // 11 - 19
		else if(hour < 20){
			list.add(String.valueOf(hour).substring(1, 2));
			list.add("teist");
		} // 20 and above
		else {
			// The first token is fixed to 2, so this branch reads 20 to 29, e.g. 23 gives [2,
			// "kymmend", "3"].
			list.add(2);
			list.add("kymmend");
			if(hour <= 20) return list;
			else {
				list.add(String.valueOf(hour-20));
			}
		}
		return list;
	}

	// --- Russian ---
	public ArrayList<String> getRussianWords(int type){
		return null;
	}
	// --- English ---
	/**
	 * type param<br>
	 * <ul>
	 * <li>1 - 24 hours</li>
	 * <li>2 - 12 hours</li>
	 * <li>3 - x minutes past y</li>
	 * <li>4 - half past three</li>
	 * <li>5 - x minutes to y</li>
	 * </ul>
	 * @param type
	 * @return words and numbers
	 */
	public ArrayList<String> getEnglishWords(int type){
		ArrayList list = new ArrayList();
		int hour = getHour();
		int minute = getMinute();
		switch(type){
		case 1: // 24 hours, no am/pm
			// Only hours 13 to 23 fill the list, e.g. 18:05 gives [18, "o", 5] and 18:00 gives
			// [18, "oclock"].
			if(hour > 12){
				list.addAll(englishHourWords(hour));
				if(minute == 0) list.add("oclock");
				else list.addAll(tensNumberWords(minute, true));
			}
			break;
		case 2: // 12 hour, according to am/pm
			// E.g. 00:30 gives [12, 30, "am"], while 12:xx keeps 12 and reads "pm".
			list.addAll(englishHourWords(hour > 12? hour-12:hour));
			if(minute == 0) list.add("oclock");
			else list.addAll(tensNumberWords(minute, true));
			list.add((hour < 12? "am":"pm"));
			break;
		case 3:// x minutes past y
			// Minutes come first without the "o" prefix, e.g. 09:07 gives [7, "minutes", "past",
			// 9, "am"] and 09:00 gives [9, "oclock", "am"].
			if(minute > 0){
				list.addAll(tensNumberWords(minute, false));
				list.add((minute == 1?"minute":"minutes"));
				list.add("past");
			}
			list.addAll(englishHourWords(hour > 12? hour - 12:hour));
			if(minute == 0) list.add("oclock");
			list.add((hour < 12? "am":"pm"));
			break;
		case 4:// Half Past Six
			// Only minutes 15, 30 and 45 are spoken here, and "past" names the current hour, e.g.
			// 15:30 gives ["half", "past", 3, "pm"].
			if((minute % 15) == 0 && minute != 0){
				switch (minute/15){
				case 1:
					list.add("quarter");
					list.add("past");
					list.addAll(englishHourWords(hour > 12? hour-12:hour));
					break;
				case 2:
					list.add("half");
					list.add("past");
					list.addAll(englishHourWords(hour > 12? hour-12:hour));
					break;
				case 3:
					list.add("quarter");
					list.add("to");
					int useHour;
					if(hour >= 12) useHour = hour - 12;
					else useHour = hour;
					// Quarter-to names the following hour: 14:45 gives 2 + 1 = 3, 12:45 gives 1.
					useHour += 1;
					list.addAll(englishHourWords(useHour));
					break;
				}
				list.add((hour < 12? "am":"pm"));
				
			} else if (minute == 0){
				// Full hours read as a 12-hour number with "oclock", midnight as 12, and any other
				// minute leaves the list empty.
				if(hour == 0)
					list.add(12);
				else // Eight - 24hours format
					list.add(hour > 12? hour - 12:hour);
				list.add("oclock");
				list.add((hour < 12? "am":"pm"));
			}
			break;
		case 5: // x minutes to y
			int minutes;
			
			
			// Minutes left to the next hour, and only 29 or fewer (minute 31 to 59) produce words,
			// e.g. 10:40 gives [20, "minutes", "to", 11, "am"].
			minutes = (60 - minute);
			if(minutes <= 29){
				list.addAll(tensNumberWords(minutes, false));
				list.add((minutes == 1?"minute":"minutes"));
				list.add("to");
				list.addAll(englishHourWords((hour >= 12? hour-12:hour) + 1));
				
				// The suffix follows the current hour rather than the named one, e.g. 11:50 reads
				// 12 with "am".
				list.add((hour < 12? "am":"pm"));
			}
			break;
		}
		Log.v(TAG, "List: "+list.toString());
		return list;
	}

	/**
	 * Hours below 20 as a number, 0 is read as 12.
	 * @param hour - hour
	 * @return words and numbers
	 */
	public ArrayList<String> englishHourWords(int hour){
		ArrayList list = new ArrayList();

		// Hour 0 becomes 12, hours below 20 stay one number, and 22 gives ["20", "2"].
		if(hour == 0) hour = 12;
		// One, six, nine, ten
		if(hour < 20){
			list.add(hour);
		} else {
			list.add("20");
			if(hour <= 20) return list;
			else
				list.add(String.valueOf(hour-20));
		}
		return list;
	}

	public ArrayList<String> tensNumberWords(int time, boolean leadingZero){
		ArrayList list = new ArrayList();
		if(time <= 10){
			// Single digits get "o" only when leadingZero is set, e.g. 7 gives ["o", 7], while 11
			// to 19 reach the last branch as one number.
			if((String.valueOf(time).length() == 1)) 
				if(leadingZero) list.add("o");
			list.add(time);
		} // 21, 35: tens and ones; 20, 30: as is
		else if(time >= 20) {
			// Values that are not whole tens split into tens and ones strings, e.g. 35 gives
			// ["30", "5"], while 40 stays [40].
			if((time % 10) != 0 || time <= 10){
				list.add(String.valueOf(time).substring(0, 1) + "0");
				list.add(String.valueOf(time).substring(1, 2));
			} else {
				list.add(time);
			}
		} else {
			list.add(time);
		}
		return list;
	}

	private String getLanguage(final String prefValue){
		// E.g. "en/0" gives "en", and a value without "/" comes back whole.
		return prefValue.split("/")[0];
	}

	// --- Types ---
	public static final HashMap<Integer, String> numberWords = new HashMap<Integer, String>();
	
	static {
		// Keys 1 to 15 cover every count Estonian type 5 looks up, since the gap to the next
		// quarter or hour is always 1 to 15.
		numberWords.put(1, "yhe");
		numberWords.put(2, "kahe");
		numberWords.put(3, "kolme");
		numberWords.put(4, "nelja");
		numberWords.put(5, "viie");
		numberWords.put(6, "kuue");
		numberWords.put(7, "seitsme");
		numberWords.put(8, "kaheksa"); 
		numberWords.put(9, "yheksa");
		numberWords.put(10, "kymne");
		numberWords.put(11, "yheteistkymne");
		numberWords.put(12, "kaheteistkymne");
		numberWords.put(13, "kolmeteistkymne");
		numberWords.put(14, "neljateistkymne");
		numberWords.put(15, "viieteistkymne");
	}
}
