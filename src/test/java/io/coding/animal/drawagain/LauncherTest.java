/*
 * Checks the app's entry point: the launch Intent that the package manager resolves for this
 * package is opened through Screens.open and must land on the menu, with its title, a player count
 * of 3 already filled in, and a read-storage permission request as the first activity it starts.
 */
package io.coding.animal.drawagain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the phone launcher's part, opening the activity that the manifest names for
 * MAIN/LAUNCHER.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The returned Intent carries its component, which open(Intent) needs to load the class by
        // name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        Activity menu = Screens.open(launch);

        assertEquals(activity_menu.class, menu.getClass());
        assertEquals("Draw AGame!", menu.getTitle().toString());
        assertEquals("3", ((EditText) menu.findViewById(R.id.editText)).getText().toString());
        // Robolectric records the permission request as a started activity with the
        // ACTION_REQUEST_PERMISSIONS action.
        Intent asked = shadowOf(menu).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
    }
}
