/*
 * Robolectric tests, with native graphics, of the menu and results screens. Most start from
 * playedRound, a full round of four players driven by Screens.round, then check the results list,
 * the Menu and Share buttons and the JPEG that Share writes to the public Pictures folder. One
 * test blocks that file's name with a folder to force a failed write. The rest open the menu alone
 * to check the how-to-play dialog, the Settings toast and the menu's permission callbacks.
 */
package io.coding.animal.drawagain;

import static io.coding.animal.drawagain.Screens.next;
import static io.coding.animal.drawagain.Screens.open;
import static io.coding.animal.drawagain.Screens.press;
import static io.coding.animal.drawagain.Screens.round;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.format.Time;
import android.text.style.RelativeSizeSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuAndResultsTest {

    /** A round of 4: cat written, drawn, guessed as dog, dog drawn. */
    private static activity_results playedRound() throws Exception {
        // round returns the Intent for the results screen; opening it with that Intent builds the
        // screen from the finished game context.
        return open(activity_results.class, round("4", "cat", "dog"));
    }

    @Test
    public void resultsShowEachTurnThenThanksLogoAndFooter() throws Exception {
        activity_results results = playedRound();
        LinearLayout list = (LinearLayout) ((ScrollView) results.findViewById(R.id.scrollView2)).getChildAt(0);
        // Seven rows: the first turn's text and drawing, the guess text and the second drawing,
        // then the thanks text, the logo image and the footer.
        assertEquals(7, list.getChildCount());

        CharSequence first = ((TextView) list.getChildAt(0)).getText();
        assertEquals("Starting from the expression cat, this was drawn...", first.toString());
        // "Starting from the expression " is 29 characters, so 29 to 32 covers "cat"; the last
        // span found there must double that word's size.
        RelativeSizeSpan[] word = ((Spanned) first).getSpans(29, 32, RelativeSizeSpan.class);
        assertEquals(2f, word[word.length - 1].getSizeChange(), 0);
        assertNotNull(((BitmapDrawable) ((ImageView) list.getChildAt(1)).getDrawable()).getBitmap());
        assertEquals("... and then interpreted as dog.", ((TextView) list.getChildAt(2)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) list.getChildAt(3)).getDrawable()).getBitmap());
        assertEquals("\n\nThanks for playing!", ((TextView) list.getChildAt(4)).getText().toString());
        // getCreatedFromResId ties the drawable to the logo resource without comparing pixels.
        assertEquals(R.drawable.logo, shadowOf(((ImageView) list.getChildAt(5)).getDrawable()).getCreatedFromResId());
        assertTrue(((TextView) list.getChildAt(6)).getText().toString().startsWith("Draw AGame TM"));
    }

    @Test
    public void menuOffersTheLastPlayerCount() throws Exception {
        activity_results results = playedRound();
        press(results, "Menu");

        activity_menu menu = open(activity_menu.class, next(results));
        // The menu opened from results shows the round's count of 4 rather than the default 3 seen
        // on launch.
        assertEquals("4", ((EditText) menu.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void shareSendsTheResultsAsOneJpegTwice() throws Exception {
        activity_results results = playedRound();
        press(results, "Share");
        Intent chooser = next(results);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND Intent in a chooser; the inner Intent holds the text and the
        // image's URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(image.getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getParentFile());
        int listHeight = ((ScrollView) results.findViewById(R.id.scrollView2)).getChildAt(0).getHeight();
        // The saved image is as tall as the whole list inside the scroll view, so the full
        // results, not only the visible part, are drawn into one file.
        assertEquals(listHeight, BitmapFactory.decodeFile(file.getPath()).getHeight());

        SystemClock.sleep(1000);
        press(results, "Share");
        Intent again = ((Intent) next(results).getParcelableExtra(Intent.EXTRA_INTENT));
        // A second Share after a one-second pause must send the same URI as the first.
        assertEquals(image, again.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareThatCannotWriteSendsNothingAndTriesAgain() throws Exception {
        activity_results results = playedRound();
        // Cleared so that next() returns null unless Share itself starts something.
        shadowOf(results).clearNextStartedActivities();
        Time now = new Time();
        now.setToNow();
        // Storage that takes no file: a folder has the image's name already.
        File taken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "draw_agame_" + now.format("%Y%m%dT%H%M%S") + "_img_results.jpg");
        // mkdirs must succeed, which also proves no file or folder had that name before.
        assertTrue(taken.mkdirs());
        press(results, "Share");
        assertNull(next(results));
        assertEquals("Could not save the image!", ShadowToast.getTextOfLatestToast());

        assertTrue(taken.delete());
        press(results, "Share");
        Intent send = next(results).getParcelableExtra(Intent.EXTRA_INTENT);
        // With the folder removed, Share writes the file, and a non-zero length shows it holds
        // data.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void howToPlayShowsTheRulesUntilOk() {
        activity_menu menu = open(activity_menu.class, null);
        press(menu, "How to play");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("How to play", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Share"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dismissal that the click posts before isShowing is read.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsAreNotThereYet() {
        activity_menu menu = open(activity_menu.class, null);
        press(menu, "Settings");
        assertEquals("Not implemented... yet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionRestartsTheLauncher() {
        activity_menu menu = open(activity_menu.class, null);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Each request code is answered with a granted result.
        menu.onRequestPermissionsResult(activity_menu.MY_PERMISSIONS_REQUEST_READ, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, granted);
        menu.onRequestPermissionsResult(activity_menu.MY_PERMISSIONS_REQUEST_WRITE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted);

        for (int i = 0; i < 2; i++) {
            Intent restart = next(menu);
            assertEquals(activity_menu.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void deniedOrCancelledPermissionRestartsNothing() {
        activity_menu menu = open(activity_menu.class, null);
        shadowOf(menu).clearNextStartedActivities();

        for (int code : new int[]{activity_menu.MY_PERMISSIONS_REQUEST_READ, activity_menu.MY_PERMISSIONS_REQUEST_WRITE}) {
            // A denied answer and an empty one, as a cancelled request gives, must both show the
            // NOT GRANTED toast for that code.
            for (int[] answer : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
                ShadowToast.reset();
                // The names array has the same length as the answers, with null entries.
                menu.onRequestPermissionsResult(code, new String[answer.length], answer);
                assertEquals(code == activity_menu.MY_PERMISSIONS_REQUEST_READ ? "READ NOT GRANTED" : "WRITE NOT GRANTED",
                        ShadowToast.getTextOfLatestToast());
            }
        }
        // None of the four refused answers may start an activity.
        assertNull(next(menu));
    }
}
