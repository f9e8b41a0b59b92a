/*
 * Calls a("hit") on the object that x.a returns, then polls every 10 ms for up to 5 s until
 * bx.c().d() is non-null and its texts list is non-empty. It then checks that the first text and
 * timestamp match the call.
 */
package com.google.android.gms.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkerThreadTest {

    @Test
    public void queuedTextReachesTheStoreWithItsTimestamp() throws InterruptedException {
        x thread = x.a(RuntimeEnvironment.getApplication());
        long before = System.currentTimeMillis();
        thread.a("hit");
        long after = System.currentTimeMillis();

        long deadline = System.currentTimeMillis() + 5000;
        // The loop stops at the deadline without failing, so a miss is reported by the assertions
        // below.
        while ((bx.c().d() == null || bx.c().d().texts.isEmpty()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        y store = bx.c().d();
        // Reading under the store's monitor gives a consistent view of both lists if the writer
        // synchronizes on the same object.
        synchronized (store) {
            assertEquals("hit", store.texts.get(0));
            long stamp = store.timestamps.get(0);
            // before and after bracket the call, so a stamp taken during it lies in this closed
            // range.
            assertTrue(stamp >= before && stamp <= after);
        }
    }
}
