/*
 * Drives the launcher activity through Robolectric and checks what it leaves behind. That covers
 * the folders it makes, the activity it starts and what each menu item and the back key do.
 * launch, select and pressBack are static so that the editor tests reuse them. Each test first
 * sets Start.flagStart, which marks a new process and lets the splash run. Without that reset, a
 * test would see the state a previous launch left behind.
 */
package com.apps.dleelk4apps.customtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void newProcess() {
        // The splash runs only while this flag is true, and launching clears it, as
        // splashRunsOncePerProcess shows; setting it makes every test start like a new process.
        Start.flagStart = true;
    }

    /** The launcher activity, built as Android builds it; setup() runs the splash to its end. */
    static Start launch() {
        return Robolectric.buildActivity(Start.class).setup().get();
    }

    /** Picks an item of the menu that the activity itself inflates. */
    static void select(android.app.Activity activity, int id) {
        // RoboMenu is an in-memory menu. The activity inflates its own items into it, so the ids
        // tested are the ones the menu really has.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // findItem returns null for an id the menu lacks, and the handler then receives null.
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    static void pressBack(android.app.Activity activity) {
        // Both the down and the up event are sent because Activity acts on back only when the key
        // comes up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launchPlaysSplashMakesFoldersAndOpensEditor() {
        Start start = launch();

        File storage = Environment.getExternalStorageDirectory();
        // Both folders are created by the launch itself, under the external storage directory.
        assertTrue(new File(storage, Start.DNAME).isDirectory());
        assertTrue(new File(storage, Start.PICS).isDirectory());
        assertEquals(View.INVISIBLE, start.findViewById(R.id.rotate_imageView).getVisibility());
        Intent next = shadowOf(start).getNextStartedActivity();
        // The splash ends by starting the editor with no flag but FLAG_ACTIVITY_SINGLE_TOP, since
        // the flags are compared as a whole.
        assertEquals(TextStylesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    @Test
    public void splashRunsOncePerProcess() {
        // The first launch clears Start.flagStart; its started activity is cleared so that only
        // the second launch is inspected below.
        shadowOf(launch()).clearNextStartedActivities();
        File fonts = new File(Environment.getExternalStorageDirectory(), Start.DNAME);
        // delete succeeds only on an empty folder, so this also shows that the launch left the
        // fonts folder empty.
        assertTrue(fonts.delete());

        Start again = launch();
        // A new intent to the same activity must not restart the splash either.
        again.onNewIntent(new Intent(again, Start.class));

        assertNull(shadowOf(again).getNextStartedActivity());
        assertNull(again.findViewById(R.id.rotate_imageView).getAnimation());
        // The folder stays deleted, which shows that the folders are made only on the splash run.
        assertFalse(fonts.exists());
    }

    @Test
    public void menuStartOpensEditor() {
        Start start = launch();
        shadowOf(start).clearNextStartedActivities();

        select(start, R.id.startAppId);

        assertEquals(TextStylesActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuAboutShowsDialog() {
        Start start = launch();

        select(start, R.id.about_App);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About", shadowOf(dialog).getTitle());
        // The about text starts with the app name and version on two lines.
        assertTrue(((TextView) shadowOf(dialog).getView()).getText().toString().startsWith("Custom Text\nVersion 1.0"));
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void menuMoreAppsOpensStoreLinkOrSaysNoAppCan() {
        Start start = launch();
        shadowOf(start).clearNextStartedActivities();

        // By default Robolectric starts any intent without checking for an app to handle it, so
        // the store link is simply recorded.
        select(start, R.id.moreAppsId);
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("https://play.google.com/store/apps/details?id="));
        assertNull(ShadowToast.getLatestToast());

        // From here on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which the app turns into the toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(start, R.id.moreAppsId);
        assertEquals("There is a problem in your Google Play or the connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("removal")
    public void menuExitEndsProcess() {
        Start start = launch();
        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test run: the exit is caught here instead.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // The status is put in the message so that the test can check that the exit code
                // is 0.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            select(start, R.id.exitId);
            fail("Exit did not end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // These checks come after the exit was stopped, so they show that moving the task back and
        // killing the process happen before System.exit in the exit handler.
        assertTrue(shadowOf(start).isTaskMovedToBack());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backOpensHomeScreen() {
        Start start = launch();
        shadowOf(start).clearNextStartedActivities();

        pressBack(start);

        // Back sends the user to the home screen instead of finishing, so the activity stays
        // alive.
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(start.isFinishing());
    }
}
