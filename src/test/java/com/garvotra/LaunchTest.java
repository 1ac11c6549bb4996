/*
 * Checks the first launch: the storage prompt comes first, then a splash lasting about two
 * seconds, then the tutorial; leaving during the splash must simply destroy the activity.
 */
package com.garvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchAsksForStorageThenShowsTheTutorialAfterTheSplash() {
        launch();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerStoragePrompt(true);
        // At 1900 ms the splash still shows, and 100 ms later the tutorial does, pinning the delay
        // at 2000 ms.
        later(1900);
        assertTrue(shows(R.id.splash_root_view));
        later(100);
        assertTrue(shows(R.id.tutorial_pager_image));
    }

    @Test
    public void leavingDuringTheSplashDelayEndsQuietly() {
        launch();
        answerStoragePrompt(true);
        closeApp();
        later(2000);
        assertTrue(activity.isDestroyed());
    }
}
