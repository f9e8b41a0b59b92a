/*
 * Checks the words a clock set to a given hour and minute produces for each of five numbered
 * phrasing types, in English ("en/0") and Estonian ("et/0"). Each case builds a clock with
 * clockAt, asks getWordList for one type and language key, joins the result with the test helper
 * words, and compares it with the expected text. An empty string means that type yields no words
 * for that time. The tests run under Robolectric.
 */
package ee.drarelio.tiksuja;

import static ee.drarelio.tiksuja.TestSupport.clockAt;
import static ee.drarelio.tiksuja.TestSupport.words;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeWordsTest {

    /**
     * All assertions go through this helper, so a case reads as hour, minute, phrasing type and
     * language key.
     */
    private static String say(int hour, int minute, int type, String lang) {
        return words(clockAt(hour, minute).getWordList(type, lang));
    }

    @Test
    public void englishTypes() {
        assertEquals("14 o 5", say(14, 5, 1, "en/0"));
        assertEquals("2 o 5 pm", say(14, 5, 2, "en/0"));
        assertEquals("5 minutes past 2 pm", say(14, 5, 3, "en/0"));
        // At 14:05 types 4 and 5 both come back empty; in the cases below, English type 4 only
        // gives words on quarter and whole hours.
        assertEquals("", say(14, 5, 4, "en/0"));
        assertEquals("", say(14, 5, 5, "en/0"));
        assertEquals("20 40", say(20, 40, 1, "en/0"));
        assertEquals("13 oclock", say(13, 0, 1, "en/0"));
        assertEquals("1 minute past 9 am", say(9, 1, 3, "en/0"));
    }

    @Test
    public void englishMidnightQuartersAndTheHourAfterTwelve() {
        // At midnight type 1 gives nothing, while types 2 to 4 name it as 12 oclock am.
        assertEquals("", say(0, 0, 1, "en/0"));
        assertEquals("12 oclock am", say(0, 0, 2, "en/0"));
        assertEquals("12 oclock am", say(0, 0, 3, "en/0"));
        assertEquals("12 oclock am", say(0, 0, 4, "en/0"));
        assertEquals("", say(0, 0, 5, "en/0"));
        assertEquals("quarter past 3 am", say(3, 15, 4, "en/0"));
        assertEquals("half past 3 pm", say(15, 30, 4, "en/0"));
        assertEquals("5 oclock pm", say(17, 0, 4, "en/0"));
        assertEquals("", say(12, 45, 1, "en/0"));
        // At 12:45 type 1 is empty, but type 4 names the coming hour as 1 pm rather than 13.
        assertEquals("quarter to 1 pm", say(12, 45, 4, "en/0"));
        assertEquals("20 5 minutes to 1 pm", say(12, 35, 5, "en/0"));
        assertEquals("quarter to 1 am", say(0, 45, 4, "en/0"));
        // At 23:59 the coming hour is named 12 pm, as the expected text shows.
        assertEquals("1 minute to 12 pm", say(23, 59, 5, "en/0"));
        assertEquals("", say(12, 30, 5, "en/0"));
    }

    @Test
    public void estonianTypes() {
        assertEquals("4 teist 0 5", say(14, 5, 1, "et/0"));
        assertEquals("2 0 5", say(14, 5, 2, "et/0"));
        assertEquals("4 teist l2bi 5 minutit", say(14, 5, 3, "et/0"));
        assertEquals("", say(14, 5, 4, "et/0"));
        // At 14:05 Estonian type 5 gives words naming the hour 3, where English type 5 gave
        // nothing.
        assertEquals("kymne minuti p2rast veerand 3", say(14, 5, 5, "et/0"));
        assertEquals("2 kymmend 3 kymmend 5", say(20, 35, 1, "et/0"));
        assertEquals("9 l2bi 1 minut", say(9, 1, 3, "et/0"));
        assertEquals("kymne minuti p2rast pool 1 teist", say(10, 20, 5, "et/0"));
        assertEquals("kymne minuti p2rast 9", say(8, 50, 5, "et/0"));
    }

    @Test
    public void estonianMidnightQuartersAndTheHourAfterTwelve() {
        assertEquals("", say(0, 0, 1, "et/0"));
        assertEquals("2 teist 0 0", say(0, 0, 2, "et/0"));
        assertEquals("2 teist", say(0, 0, 3, "et/0"));
        assertEquals("2 teist", say(0, 0, 4, "et/0"));
        // At midnight Estonian type 5 names hour 1, where English type 5 gave nothing.
        assertEquals("viieteistkymne minuti p2rast veerand 1", say(0, 0, 5, "et/0"));
        assertEquals("pool 7", say(6, 30, 4, "et/0"));
        // At 23:15 the hour named is "2 teist", the same form that 0:00 gives for types 3 and 4.
        assertEquals("veerand 2 teist", say(23, 15, 4, "et/0"));
        assertEquals("5", say(17, 0, 4, "et/0"));
        assertEquals("3 teist 0 0", say(13, 0, 1, "et/0"));
        assertEquals("", say(12, 45, 1, "et/0"));
        assertEquals("kolmveerand 1", say(12, 45, 4, "et/0"));
    }
}
