/*
 * Drives OppoRemoteAppActivity under Robolectric against the two PlayerStandIn players. The tests
 * cover the Wi-Fi-off screen, the player pages built from the search, moving between players with
 * the arrows and a swipe, connecting in control mode (type 0) and view mode (type 1), a busy or
 * vanished player, and the menu with its exit dialog. Robolectric records a started screen as an
 * intent without opening it, so opened() checks that intent and builds the next activity.
 * Player-side effects are checked through standIn.heard lines such as "BDP-103 connect 0".
 */
package com.oppo.oremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.oppo.avplay.RemoteDialog;
import com.oppo.avplay.SimpleRemoteControlActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import stubs.PlayerStandIn;

public class OppoRemoteAppActivityTest extends PlayerTestCase {

    @Test
    public void wifiOffShowsTheWifiViewWhoseButtonOpensWifiSettings() {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setWifiEnabled(false);
        // Wi-Fi is turned off before the activity is built so that its first check already sees it
        // off.
        OppoRemoteAppActivity start = Robolectric.buildActivity(OppoRemoteAppActivity.class).setup().get();
        assertEquals(start.getString(R.string.cannot_connect_local), text(start, R.id.search_result));
        assertEquals(View.VISIBLE, start.findViewById(R.id.search_result).getVisibility());
        start.findViewById(R.id.wifi_setting_button).performClick();
        // The Wi-Fi button's effect is seen only as the recorded intent, because no settings
        // screen is actually started.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
    }

    @Test
    public void foundPlayersBecomePagesWithOneDotEachAndTheFirstName() throws Exception {
        OppoRemoteAppActivity start = startScreenWithPlayers();
        // Each found player adds one page and one dot, so two players give 2 of each.
        assertEquals(2, ((ViewGroup) start.findViewById(R.id.player_scrolllayout)).getChildCount());
        assertEquals(2, ((ViewGroup) start.findViewById(R.id.point_layout)).getChildCount());
        assertEquals("BDP-103", text(start, R.id.player_name));
    }

    @Test
    public void noPlayerShowsTheReloadTextAndATapSearchesAgain() throws Exception {
        standIn.close();
        OppoRemoteAppActivity start = Robolectric.buildActivity(OppoRemoteAppActivity.class).setup().get();
        // The search runs off the main thread, so the screen changes only once waitFor has idled
        // the main looper enough times.
        waitFor("reload shown", () -> start.findViewById(R.id.reload).getVisibility() == View.VISIBLE);
        assertEquals(start.getString(R.string.reload), text(start, R.id.search_result));
        // Reassigning the field lets the @After method close these new players, since the old ones
        // are already closed.
        standIn = new PlayerStandIn(media, PLAYERS);
        // Tapping rolling_image starts a new search, which now finds both players.
        start.findViewById(R.id.rolling_image).performClick();
        waitFor("players shown", () -> start.findViewById(R.id.palyer_display).getVisibility() == View.VISIBLE);
        assertEquals("BDP-103", text(start, R.id.player_name));
    }

    @Test
    public void arrowsAndASwipeMoveBetweenPlayersAndTheBdp103HasNoViewMode() throws Exception {
        OppoRemoteAppActivity start = startScreenWithPlayers();
        View viewMode = start.findViewById(R.id.view_layout);
        // BDP-103, the first page, hides view mode; BDP-93 shows it.
        assertEquals(View.INVISIBLE, viewMode.getVisibility());
        start.findViewById(R.id.right_indi).performClick();
        assertEquals("BDP-93", text(start, R.id.player_name));
        assertEquals(View.VISIBLE, viewMode.getVisibility());
        // On the last page the right arrow is hidden and the left arrow is shown.
        assertEquals(View.INVISIBLE, start.findViewById(R.id.right_indi).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.left_indi).getVisibility());
        ViewGroup dots = start.findViewById(R.id.point_layout);
        // The dot for the current page, index 1 here, gets the focused drawable and the others get
        // the normal one.
        assertEquals(R.drawable.ic_launcher_page_point_focused,
                shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_launcher_page_point_normal,
                shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        start.findViewById(R.id.left_indi).performClick();
        assertEquals("BDP-103", text(start, R.id.player_name));

        ScrollLayout pages = start.findViewById(R.id.player_scrolllayout);
        // The drag starts 10 px inside the right edge and ends at x = 10, so it moves almost the
        // whole page width to the left within 100 ms, which must turn the layout to screen 1.
        float from = pages.getWidth() - 10;
        long now = SystemClock.uptimeMillis();
        // All three events share the same down time, `now`, so they form one gesture.
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 50, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 50, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 50, 0));
        assertEquals(1, pages.getCurScreen());
        assertEquals("BDP-93", text(start, R.id.player_name));
        assertEquals(View.VISIBLE, viewMode.getVisibility());
    }

    @Test
    public void controlModeConnectsAndOpensTheSimpleRemote() throws Exception {
        OppoRemoteAppActivity start = startScreenWithPlayers();
        start.findViewById(R.id.control_layout).performClick();
        opened(start, SimpleRemoteControlActivity2.class);
        // PlayerStandIn records the connect before it writes OK, so the line is already in heard
        // once the connect has succeeded and the screen has started.
        assertTrue(standIn.heard.contains("BDP-103 connect 0"));
    }

    @Test
    public void viewModeConnectsWithType1AndOpensTheFileTabs() throws Exception {
        OppoRemoteAppActivity start = startScreenWithPlayers();
        start.findViewById(R.id.right_indi).performClick();
        start.findViewById(R.id.view_layout).performClick();
        opened(start, FileTabActivity.class);
        assertTrue(standIn.heard.contains("BDP-93 connect 1"));
    }

    @Test
    public void aPlayerHeldByAnotherControllerShowsAlreadyConnected() throws Exception {
        // This raw link takes BDP-103 first; reading OK proves PlayerStandIn has made it the
        // controller before the app tries, so the app's connect is answered BUSY.
        try (Socket other = new Socket("127.0.0.2", GetDataFromBD.CONTROL_PORT)) {
            OutputStream out = other.getOutputStream();
            out.write("CONNECT x 0\n".getBytes("UTF-8"));
            assertEquals("OK", new BufferedReader(new InputStreamReader(other.getInputStream())).readLine());
            OppoRemoteAppActivity start = startScreenWithPlayers();
            start.findViewById(R.id.control_layout).performClick();
            waitFor("toast", () -> start.getString(R.string.already_connected).equals(ShadowToast.getTextOfLatestToast()));
            // After BUSY no screen may be started, so the recorded next intent is null.
            assertEquals(null, shadowOf(start).getNextStartedActivity());
        }
    }

    @Test
    public void aPlayerGoneShowsServerLost() throws Exception {
        OppoRemoteAppActivity start = startScreenWithPlayers();
        // The players were found and then closed, so the click's connect is refused and the app
        // must report the player as lost.
        standIn.close();
        start.findViewById(R.id.control_layout).performClick();
        waitFor("toast", () -> start.getString(R.string.server_lost).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMenuShowsSignOutAndTheDisabledVersionAndTheExitDialogEndsTheProgram() throws Exception {
        OppoRemoteAppActivity start = startScreenWithPlayers();
        start.findViewById(R.id.control_layout).performClick();
        SimpleRemoteControlActivity2 remote = opened(start, SimpleRemoteControlActivity2.class);
        // The menu is built by hand and passed through both callbacks, because the version title
        // and its disabled state are set in onPrepareOptionsMenu.
        RoboMenu menu = new RoboMenu(start);
        start.onCreateOptionsMenu(menu);
        start.onPrepareOptionsMenu(menu);
        assertEquals(start.getString(R.string.sign_out), menu.getItem(0).getTitle().toString());
        // Item 0 is looked up by position, while items 1 and 3 are looked up by id.
        assertEquals(start.getString(R.string.version) + " : 1.0", menu.findItem(3).getTitle().toString());
        assertFalse(menu.findItem(3).isEnabled());
        assertTrue(menu.findItem(1).getOrder() < menu.findItem(3).getOrder());

        shadowOf(start).clickMenuItem(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RemoteDialog && dialog.isShowing());
        // The negative button only dismisses the dialog and leaves both activities running.
        dialog.findViewById(R.id.nagetive_text).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(start).clickMenuItem(1);
        // The reference from the first click is reused, so this expects item 1 to show the same
        // dialog again.
        dialog.findViewById(R.id.positive_text).performClick();
        // Exiting from the start screen must also finish the remote opened from it, and "leave"
        // shows that the link was closed.
        assertTrue(start.isFinishing() && remote.isFinishing());
        waitForHeard("BDP-103 leave");
    }

    @Test
    public void backEndsTheLinkAndFinishesEveryActivity() throws Exception {
        OppoRemoteAppActivity start = startScreenWithPlayers();
        start.findViewById(R.id.control_layout).performClick();
        SimpleRemoteControlActivity2 remote = opened(start, SimpleRemoteControlActivity2.class);
        // Back is pressed on the start screen while the remote is open; it must still finish both
        // activities and end the link.
        start.onBackPressed();
        waitFor("every activity finishing", () -> start.isFinishing() && remote.isFinishing());
        waitForHeard("BDP-103 leave");
    }
}
