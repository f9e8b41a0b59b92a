/*
 * Follows the app's start path. SplashActivity starts the menu and finishes, and the menu is built
 * from that very intent. The menu's background view gets a pending bitmap only after a first draw
 * and 5 s of looper time. A menu button then starts PickDigital.
 */
package ee.drarelio.tiksuja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start as a user runs it: the launcher opens the menu, whose background gains a new clock
 * every 5 s, and a menu button opens its screen.
 * Run alone (see README), it is the app's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMenuAndMenuOpensScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Robolectric records the started intent instead of launching it, so the menu is built
        // from that intent by hand.
        Intent menuIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuImageActivity.class.getName(), menuIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<MenuImageActivity> menu = Robolectric.buildActivity(MenuImageActivity.class, menuIntent).setup();
        // Printed so that a run as the start command shows which screen came up.
        System.out.println("Started " + menu.get().getLocalClassName());
        MenuCanvasView background = menu.get().findViewById(R.id.mcv);
        // One draw at 320×470 comes before the check that no pending bitmap is waiting yet.
        background.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        assertNull(background.pendingBitmap);
        TestSupport.idle(5000);
        assertNotNull(background.pendingBitmap);

        menu.get().findViewById(R.id.menu_pick_digital).performClick();
        Intent screen = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(PickDigital.class.getName(), screen.getComponent().getClassName());
    }
}
