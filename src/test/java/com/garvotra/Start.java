/*
 * Prints the server address, answers a storage permission request only when one was made, and
 * prints the screen once later(3000) has let it settle.
 */
package com.garvotra;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/**
 * The start, not a test: launches the app against the server stand-in, lets it settle and prints
 * what the screen shows. Run with: mvn test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() {
        System.out.println("GarvoTra against the server stand-in at " + SERVER.getUrl());
        launch();
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            System.out.println("(the app asks for storage; the member allows it)");
            answerStoragePrompt(true);
        }
        later(3000);
        System.out.println("---- the screen shows ----\n" + screen() + "--------------------------");
    }
}
