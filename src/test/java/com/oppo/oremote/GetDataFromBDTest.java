/*
 * Checks GetDataFromBD against the PlayerStandIn players that PlayerTestCase starts before each
 * test, covering search, connect, busy, cancel and lost-link cases. Each test uses a fresh setup
 * because the @After method releases the singleton and closes every socket. Results on the player
 * side are read from standIn.heard, which PlayerStandIn fills from its own threads, so those
 * checks poll through waitFor instead of reading once.
 */
package com.oppo.oremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class GetDataFromBDTest extends PlayerTestCase {

    @Test
    public void oneSearchFindsEveryPlayerAtTheAddressItAnsweredFrom() {
        // PlayerStandIn sends one answer per player from a socket bound to that player's address,
        // so serverAddress is taken from where each answer came from. The expected order follows
        // the PLAYERS array.
        ArrayList<ServerInfo> players = GetDataFromBD.getInstance().getPlayerList();
        assertEquals(2, players.size());
        assertEquals("BDP-103", players.get(0).serverName);
        assertEquals("127.0.0.2", players.get(0).serverAddress);
        assertEquals("BDP-93", players.get(1).serverName);
        assertEquals("127.0.0.3", players.get(1).serverAddress);
    }

    @Test
    public void withNoPlayerTheSearchIsEmptyAndConnectFails() {
        standIn.close();
        assertEquals(0, GetDataFromBD.getInstance().getPlayerList().size());
        assertEquals(GetDataFromBD.CONNECT_FAILED, GetDataFromBD.getInstance().connectToServer("127.0.0.2", "x", 0));
    }

    @Test
    public void aSecondControllerGetsBusyUntilTheFirstLeaves() throws Exception {
        GetDataFromBD first = GetDataFromBD.getInstance();
        // A second object made with the constructor holds its own link, separate from the
        // singleton's. PlayerStandIn lets only one controller hold a player and answers BUSY to
        // any other.
        GetDataFromBD second = new GetDataFromBD();
        assertEquals(0, first.connectToServer("127.0.0.2", "x", 0));
        assertEquals(GetDataFromBD.CONNECT_BUSY, second.connectToServer("127.0.0.2", "x", 0));
        first.disconnectServer();
        // PlayerStandIn frees the player on its own thread only after the link ends, so connecting
        // again before "leave" is heard could still get BUSY.
        waitForHeard("BDP-103 leave");
        assertEquals(0, second.connectToServer("127.0.0.2", "x", 0));
        second.disconnectServer();
    }

    @Test
    public void cancelRequestWaitEndsAWaitAtOnce() throws Exception {
        // A player that takes the link and never answers.
        try (ServerSocket silent = new ServerSocket()) {
            silent.bind(new InetSocketAddress("127.0.0.4", GetDataFromBD.CONTROL_PORT));
            int[] result = {1};
            Thread connect = new Thread(() -> result[0] = GetDataFromBD.getInstance().connectToServer("127.0.0.4", "x", 0));
            connect.start();
            try (Socket link = silent.accept()) {
                // The accept only shows that the link is up; the pause gives the connect thread
                // time to reach its wait for the reply.
                Thread.sleep(200);
                long cancelled = System.currentTimeMillis();
                GetDataFromBD.getInstance().cancelRequestWait();
                // The join is bounded so that a thread that never returns fails the timing check
                // instead of hanging the run.
                connect.join(2000);
                assertTrue(System.currentTimeMillis() - cancelled < 1000);
                assertEquals(GetDataFromBD.CONNECT_FAILED, result[0]);
            }
        }
    }

    @Test
    public void aFailedListIsNullAndEachHandlerHearsOfALostLink() throws Exception {
        ArrayList<Integer> messages = new ArrayList<Integer>();
        // The handler runs on the main looper, so its messages arrive only while waitFor idles
        // that looper.
        GetDataFromBD.getInstance().addEventHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        // No link is open yet, so the request fails, gives null, and sends exactly one message.
        assertNull(GetDataFromBD.getInstance().getFileList(0, "/", new HashMap<String, String>()));
        waitFor("a message for the failed send", () -> messages.size() == 1);
        assertEquals(0, GetDataFromBD.getInstance().connectToServer("127.0.0.3", "x", 1));
        // Closing also closes the accepted link, so the client reads end of stream, and the second
        // message must be MSG_LINK_LOST.
        standIn.close();
        waitFor("a message for the closed link", () -> messages.size() == 2);
        assertEquals(GetDataFromBD.MSG_LINK_LOST, (int) messages.get(1));
    }
}
