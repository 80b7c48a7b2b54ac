/*
 * Shared base for the app's tests. Before each test it fills a fresh temporary folder with media
 * files and starts a PlayerStandIn serving that folder as two players. After each test it drops
 * the GetDataFromBD singleton and closes every socket, so the next test can bind the same
 * addresses and ports. The helpers poll while idling Robolectric's main looper, because the search
 * and the links run on other threads and post their results to that looper.
 */
package com.oppo.oremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oppo.avplay.SimpleRemoteControlActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.PlayerStandIn;

/**
 * Every test talks to the player stand-in: BDP-103 on 127.0.0.2 and BDP-93 on 127.0.0.3, serving a
 * media folder with a subfolder, two songs, a video, a picture and a text file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestCase {
    /**
     * Each entry is ADDRESS=MODEL, split at the first "=".
     */
    static final String[] PLAYERS = {"127.0.0.2=BDP-103", "127.0.0.3=BDP-93"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File media;
    protected PlayerStandIn standIn;

    @Before
    public void startPlayers() throws Exception {
        media = folder.getRoot();
        // For a list of "/" with kind 0, PlayerStandIn answers FOLDER /Albums, then FILE /a.mp3
        // and FILE /b.flac; film.mp4 is kind 1, pic.jpg kind 2 and notes.txt kind 3.
        for (String name : new String[]{"Albums/c.mp3", "a.mp3", "b.flac", "film.mp4", "pic.jpg", "notes.txt"}) {
            File file = new File(media, name);
            // This creates Albums for Albums/c.mp3; for the other files the parent is the root,
            // which already exists.
            file.getParentFile().mkdirs();
            // createNewFile gives false for a file that already exists, so this also checks that
            // the folder started empty.
            assertTrue(file.createNewFile());
        }
        standIn = new PlayerStandIn(media, PLAYERS);
    }

    @After
    public void stopPlayers() {
        // The field holds whichever PlayerStandIn the test left there, including one that a test
        // created again.
        GetDataFromBD.releaseInstance();
        standIn.close();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first sleep, so one that already holds returns at
        // once.
        boolean holds = condition.getAsBoolean();
        // 200 rounds of 50 ms give the ten-second limit.
        for (int i = 0; i < 200 && !holds; i++) {
            Thread.sleep(50);
            // Robolectric runs posted main-looper tasks only when told to, so each round idles the
            // looper before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            holds = condition.getAsBoolean();
        }
        assertTrue(what, holds);
    }

    public void waitForHeard(String line) throws InterruptedException {
        waitFor("the stand-in heard " + line, () -> standIn.heard.contains(line));
    }

    /** The start screen once the search has shown the players. */
    static OppoRemoteAppActivity startScreenWithPlayers() throws InterruptedException {
        OppoRemoteAppActivity start = Robolectric.buildActivity(OppoRemoteAppActivity.class).setup().get();
        waitFor("players shown", () -> start.findViewById(R.id.palyer_display).getVisibility() == View.VISIBLE);
        return start;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the screen that an activity starts, checks its class, and opens it as Android would. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in next[0]
        // for the checks below.
        waitFor("a screen started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Only an intent that names a component can be checked against the expected class.
        assertNotNull(next[0].getComponent());
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // The activity is built with the recorded intent, so the extras set by the caller reach
        // it.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Connects to the player shown at the given screen of the start screen, in control mode. */
    public static SimpleRemoteControlActivity2 simpleRemote(int screen) throws InterruptedException {
        OppoRemoteAppActivity start = startScreenWithPlayers();
        // Screen 1 is BDP-93, the second entry of PLAYERS; any other value stays on BDP-103.
        if (screen == 1) {
            start.findViewById(R.id.right_indi).performClick();
        }
        start.findViewById(R.id.control_layout).performClick();
        return opened(start, SimpleRemoteControlActivity2.class);
    }
}
