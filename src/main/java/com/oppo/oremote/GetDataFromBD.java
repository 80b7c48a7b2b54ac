/*
 * Single shared client for the players. getInstance gives every screen the same object, which
 * holds at most one control link at a time in the volatile mLink. getPlayerList sends a UDP search
 * and collects the replies. connectToServer opens a TCP socket, wraps it in a Link whose reader
 * thread queues every incoming line, and performs the CONNECT handshake. Each later request writes
 * one line and then takes the next queued line, so answers are matched to requests only by order.
 * A failed send or the end of the link is announced to the registered Handlers as MSG_LINK_LOST.
 */
package com.oppo.oremote;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.oppo.avplay.MyLog;
import com.oppo.avplay.RemoteUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The link to the players, shared by every screen. The search goes over UDP to the discovery port;
 * control, listing and play go over one TCP link to the player, one line each way.
 */
public class GetDataFromBD {
    private static final String TAG = "GetDataFromBD";
    /** Port on which the players answer SEARCH. */
    public static final int DISCOVERY_PORT = 19120;
    /** Port of each player's control link. */
    public static final int CONTROL_PORT = 19121;
    /** What each Handler given to addEventHandler gets when a send fails or the player closes the link. */
    public static final int MSG_LINK_LOST = 1;
    /** connectToServer's result when another controller holds the player. */
    public static final int CONNECT_BUSY = -1000;
    /** connectToServer's result when no player answered. */
    public static final int CONNECT_FAILED = -1;
    /**
     * Milliseconds during which the search keeps reading answers after it sends.
     */
    private static final int SEARCH_WAIT = 500;
    /**
     * Milliseconds allowed for the TCP connect and for each answer in waitAnswer.
     */
    private static final int ANSWER_WAIT = 5000;
    /**
     * Put behind the last answer of a link that has ended. A String of its own, compared by
     * identity, so that no line of the player is taken for it.
     */
    private static final String END_OF_LINK = new String("END_OF_LINK");

    private static GetDataFromBD mInstance = null;
    private final ArrayList<Handler> mEventHandlers = new ArrayList<Handler>();
    /**
     * Shared by the UI thread, worker threads and the reader thread. Methods read it once into a
     * local, so a concurrent disconnect cannot null it between two uses.
     */
    private volatile Link mLink = null;
    /** The thread now waiting for an answer, which cancelRequestWait interrupts. */
    private volatile Thread mWaiter = null;

    public static synchronized GetDataFromBD getInstance() {
        if (mInstance == null) {
            mInstance = new GetDataFromBD();
        }
        return mInstance;
    }

    /**
     * The link is closed before the instance is dropped, so the next getInstance starts with no
     * link.
     */
    public static synchronized void releaseInstance() {
        if (mInstance != null) {
            mInstance.disconnectServer();
            mInstance = null;
        }
    }

    public void addEventHandler(Handler handler) {
        // Locked because linkLost walks this list from a sending thread or from the Link reader
        // thread.
        synchronized (mEventHandlers) {
            mEventHandlers.add(handler);
        }
    }

    public void removeEventHandler(Handler handler) {
        synchronized (mEventHandlers) {
            mEventHandlers.remove(handler);
        }
    }

    /**
     * Sends SEARCH to the search address (the system property oremote.search.address, else the
     * broadcast address) and gathers the answers for a short while: each becomes a player named by
     * the text it sent, at the address it sent from. The list is empty when nobody answered.
     */
    public ArrayList<ServerInfo> getPlayerList() {
        ArrayList<ServerInfo> players = new ArrayList<ServerInfo>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            byte[] search = "SEARCH".getBytes("UTF-8");
            InetAddress address = InetAddress.getByName(System.getProperty("oremote.search.address",
                    "255.255.255.255"));
            socket.send(new DatagramPacket(search, search.length, address, DISCOVERY_PORT));
            long end = System.currentTimeMillis() + SEARCH_WAIT;
            // Reused for every answer. An answer longer than 256 bytes is cut to fit.
            byte[] buffer = new byte[256];
            // The time left is recomputed before each receive, so all answers share one
            // SEARCH_WAIT window. For example, with 320 ms gone the next receive waits at most 180
            // ms. The loop ends when the time left reaches zero or when receive times out.
            for (long left = SEARCH_WAIT; left > 0; left = end - System.currentTimeMillis()) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.setSoTimeout((int) left);
                socket.receive(answer);
                ServerInfo info = new ServerInfo();
                // trim drops surrounding whitespace, such as a trailing newline.
                info.serverName = new String(answer.getData(), 0, answer.getLength(), "UTF-8").trim();
                // Taken from the packet's source, not from its text.
                info.serverAddress = answer.getAddress().getHostAddress();
                players.add(info);
            }
        } catch (SocketTimeoutException e) {
            // The time for answers is over.
        } catch (IOException e) {
            MyLog.e(TAG, "search failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return players;
    }

    /**
     * Opens the control link. Returns 0 when the player takes it, CONNECT_BUSY when another
     * controller holds the player and CONNECT_FAILED when no player answers or the wait is
     * cancelled.
     */
    public int connectToServer(String address, String password, int type) {
        // Any earlier link gets BYE and is closed first, so only one Link is mLink at a time.
        disconnectServer();
        Link link;
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(address, CONTROL_PORT), ANSWER_WAIT);
            link = new Link(socket);
        } catch (IOException e) {
            MyLog.e(TAG, "connect to " + address + " failed: " + e);
            return CONNECT_FAILED;
        }
        // Set before the handshake, so the reader thread treats an early close as a lost link, and
        // a disconnectServer during the wait closes this socket.
        mLink = link;
        // For example, password "abc" and type 2 give the line "CONNECT abc 2".
        String answer = request(link, "CONNECT " + password + " " + type);
        if ("OK".equals(answer)) {
            return 0;
        }
        // Any answer other than OK, including null from a timeout or a cancel, drops the link
        // before the result is chosen.
        disconnectServer();
        return "BUSY".equals(answer) ? CONNECT_BUSY : CONNECT_FAILED;
    }

    public void sendCommand(int command) {
        // No answer is awaited. The code is written in decimal, so command 5 goes out as "KEY 5".
        send(mLink, "KEY " + command);
    }

    /**
     * Lists a folder of the player for one kind of media (FileTabActivity.mTabselectId). Returns
     * the entries' paths and puts each entry's name into types as "FOLDER" or "FILE"; null when
     * the player gave no full answer.
     */
    public String[] getFileList(int kind, String folder, HashMap<String, String> types) {
        Link link = mLink;
        ArrayList<String> paths = new ArrayList<String>();
        // Each answer line is a type, a space and a path, and the lines repeat until END. For
        // example, "FOLDER /Albums" adds the path "/Albums" and maps "Albums" to "FOLDER".
        String line = request(link, "LIST " + kind + " " + folder);
        while (line != null && !"END".equals(line)) {
            String path = line.substring(line.indexOf(' ') + 1);
            paths.add(path);
            types.put(RemoteUtils.splitString(path), line.substring(0, line.indexOf(' ')));
            // Later lines come from the link captured at the start, even if mLink changes
            // meanwhile.
            line = waitAnswer(link);
        }
        // A null line means a timeout, a cancel or the end of the link before END, so the partial
        // list is discarded. types may already hold some of its entries.
        return line == null ? null : paths.toArray(new String[0]);
    }

    /**
     * Asks the player to play a file; true when it says OK.
     */
    public boolean playFile(String path) {
        // A null mLink makes send fail and report the lost link, and the result is then false.
        return "OK".equals(request(mLink, "PLAY " + path));
    }

    /**
     * Says BYE and closes the control link, if there is one.
     */
    public void disconnectServer() {
        // Taken and cleared first, so this link's reader thread finds mLink != this and ends
        // without a second linkLost.
        Link link = mLink;
        mLink = null;
        if (link != null) {
            try {
                // BYE is best effort: the socket is closed whether or not the write succeeded.
                link.write("BYE");
            } catch (IOException e) {
                MyLog.e(TAG, "BYE not sent: " + e);
            }
            link.close();
        }
    }

    /**
     * Ends at once a call that is waiting for the player's answer; that call returns its failure
     * value.
     */
    public void cancelRequestWait() {
        // Read once into a local, because waitAnswer clears mWaiter in its finally block and can
        // do so at any moment.
        Thread waiter = mWaiter;
        if (waiter != null) {
            waiter.interrupt();
        }
    }

    public String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String request(Link link, String line) {
        // A failed send returns null at once instead of waiting ANSWER_WAIT for a reply that
        // cannot come.
        if (!send(link, line)) {
            return null;
        }
        return waitAnswer(link);
    }

    private boolean send(Link link, String line) {
        // A null link counts as a failure and also fires linkLost, so a command sent with no
        // connection notifies the handlers.
        if (link != null) {
            try {
                link.write(line);
                return true;
            } catch (IOException e) {
                MyLog.e(TAG, "send failed: " + e);
            }
        }
        linkLost();
        return false;
    }

    /**
     * The next line from the player, or null when the link ended, no answer came in time or the
     * wait was cancelled.
     */
    private String waitAnswer(Link link) {
        // Recorded before the blocking poll, so cancelRequestWait interrupts this call.
        mWaiter = Thread.currentThread();
        try {
            // poll returns null when nothing is queued after ANSWER_WAIT ms, and callers treat
            // that like a lost answer.
            String answer = link.answers.poll(ANSWER_WAIT, TimeUnit.MILLISECONDS);
            if (answer == END_OF_LINK) {
                // Put back, so every later wait on this dead link also returns null at once
                // instead of timing out.
                link.answers.offer(END_OF_LINK);
                return null;
            }
            return answer;
        } catch (InterruptedException e) {
            return null;
        } finally {
            mWaiter = null;
        }
    }

    private void linkLost() {
        synchronized (mEventHandlers) {
            for (Handler handler : mEventHandlers) {
                // Sent as a message, so each handler acts on its own looper rather than on the
                // thread that noticed the loss.
                handler.sendEmptyMessage(MSG_LINK_LOST);
            }
        }
    }

    /**
     * One TCP link to a player; its own thread reads the player's lines into answers.
     */
    private class Link implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        private final BufferedReader in;
        /**
         * Filled by the reader thread and drained by waitAnswer. It is unbounded, so offer does
         * not fail.
         */
        private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();

        Link(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // The reader starts in the constructor, so lines that arrive before the first request
            // are already queued.
            new Thread(this).start();
        }

        /**
         * synchronized so that lines written from different threads, such as a key press and BYE,
         * are not interleaved on the socket.
         */
        synchronized void write(String line) throws IOException {
            out.write((line + "\n").getBytes("UTF-8"));
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                MyLog.e(TAG, "close failed: " + e);
            }
        }

        public void run() {
            try {
                String line;
                // readLine returns null when the player closes its side; a local socket close
                // makes it throw instead, which the catch below handles.
                while ((line = in.readLine()) != null) {
                    answers.offer(line);
                }
            } catch (IOException e) {
                // The link was closed.
            }
            // The end marker for waitAnswer, which puts it back so that it is never used up.
            answers.offer(END_OF_LINK);
            // A link that disconnectServer dropped is no longer mLink, and ends quietly.
            if (mLink == this) {
                mLink = null;
                close();
                MyLog.e(TAG, "the player closed the link");
                linkLost();
            }
        }
    }
}
