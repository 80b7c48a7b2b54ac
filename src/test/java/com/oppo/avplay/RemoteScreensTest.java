/*
 * Each test opens a remote on a test player through PlayerTestCase and clicks keys. It then waits
 * with waitForHeard for a line made of the model, "key" and that key's Protocol code. A switch
 * button is checked through opened, which names the activity class the click must start, and back
 * is checked through the player's line ending in "leave".
 */
package com.oppo.avplay;

import com.oppo.oremote.PlayerTestCase;
import com.oppo.oremote.R;

import org.junit.Test;

/**
 * The remotes as the start screen opens them in control mode: index 0 is the BDP-103, 1 the BDP-93.
 */
public class RemoteScreensTest extends PlayerTestCase {

    @Test
    public void simpleRemoteSendsItsKeysAndSwitchesToTheFullRemoteOfTheModel() throws Exception {
        // Index 1 does not match the model literal in onClick, so the switch takes the else branch
        // to RemoteControlActivity2.
        SimpleRemoteControlActivity2 simple = simpleRemote(1);
        simple.findViewById(R.id.oremote_enter).performClick();
        waitForHeard("BDP-93 key " + Protocol.REMOTE_ENTER);
        simple.findViewById(R.id.switch_button_s).performClick();
        opened(simple, RemoteControlActivity2.class);
        // Pressed on the simple screen even though it called finish, because its onBackPressed
        // still starts the disconnect.
        simple.onBackPressed();
        waitForHeard("BDP-93 leave");
    }

    @Test
    public void fullRemoteSendsItsTableCodeAndSwitchesBackToTheSimpleRemote() throws Exception {
        SimpleRemoteControlActivity2 simple = simpleRemote(1);
        simple.findViewById(R.id.switch_button_s).performClick();
        RemoteControlActivity2 full = opened(simple, RemoteControlActivity2.class);
        full.findViewById(R.id.oremote_vol_down).performClick();
        waitForHeard("BDP-93 key " + Protocol.REMOTE_VOLUMEDOWN);
        full.findViewById(R.id.switch_button).performClick();
        opened(full, SimpleRemoteControlActivity2.class);
        full.onBackPressed();
        waitForHeard("BDP-93 leave");
    }

    @Test
    public void bdp103RemoteSendsItsOwnKeysAndTheSimpleRemoteKeepsTheModel() throws Exception {
        // Index 0 matches the model literal in onClick, so the switch opens
        // RemoteControlActivity103.
        SimpleRemoteControlActivity2 simple = simpleRemote(0);
        simple.findViewById(R.id.switch_button_s).performClick();
        RemoteControlActivity103 full = opened(simple, RemoteControlActivity103.class);
        full.findViewById(R.id.oremote_3d).performClick();
        waitForHeard("BDP-103 key " + Protocol.REMOTE_M3D);
        full.findViewById(R.id.oremote_setup).performClick();
        waitForHeard("BDP-103 key " + Protocol.REMOTE_SETUP);
        full.findViewById(R.id.switch_button).performClick();
        // The simple remote opened by a full one gets no player name, and keeps the one it had.
        SimpleRemoteControlActivity2 again = opened(full, SimpleRemoteControlActivity2.class);
        again.findViewById(R.id.switch_button_s).performClick();
        // Passes only because mPlayerName is static and the missing extra left it set.
        opened(again, RemoteControlActivity103.class);
        full.onBackPressed();
        waitForHeard("BDP-103 leave");
    }
}
