package io.coding.animal.drawagain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The start: does the phone launcher's part, opening the activity that the manifest names for
 * MAIN/LAUNCHER.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        Activity menu = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        assertEquals(activity_menu.class, menu.getClass());
        assertEquals("Draw AGame!", menu.getTitle().toString());
        assertEquals("3", ((EditText) menu.findViewById(R.id.editText)).getText().toString());
        assertTrue(Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
