/*
 * Stand-in for the network Blu-ray players that the remote controls (a device, not rebuilt here).
 * It speaks the player link of the app (GetDataFromBD) on this machine's loopback addresses:
 * it answers searches, takes one controller per player (a second gets BUSY), lists one media
 * folder by kind and says OK to a play of a file that exists. It prints what it receives.
 *
 *   java stubs/PlayerStandIn.java MEDIA_FOLDER ADDRESS=MODEL...
 *   e.g. java stubs/PlayerStandIn.java /tmp/media 127.0.0.2=BDP-103 127.0.0.3=BDP-93
 */
package stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlayerStandIn implements Closeable {
    static final int DISCOVERY_PORT = 19120;
    static final int CONTROL_PORT = 19121;
    /** File extensions of the kinds 0 music, 1 video and 2 photo; kind 3 is every other file. */
    static final List<List<String>> KINDS = Arrays.asList(
            Arrays.asList("mp3", "wav", "flac", "aac", "ogg", "m4a", "wma"),
            Arrays.asList("mp4", "mkv", "avi", "mov", "m2ts", "ts", "wmv"),
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp"));

    /** Every line printed, in order. */
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final File media;
    private final List<Closeable> open = Collections.synchronizedList(new ArrayList<Closeable>());

    public static void main(String[] args) throws IOException {
        new PlayerStandIn(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    /** Starts serving; each player is given as ADDRESS=MODEL. */
    public PlayerStandIn(File media, String... players) throws IOException {
        this.media = media;
        List<Player> all = new ArrayList<Player>();
        for (String player : players) {
            String[] parts = player.split("=", 2);
            Player p = new Player(parts[1], InetAddress.getByName(parts[0]));
            all.add(p);
            say("serving " + p.name + " on " + parts[0]);
        }
        DatagramSocket discovery = new DatagramSocket(new InetSocketAddress("127.0.0.1", DISCOVERY_PORT));
        open.add(discovery);
        thread(() -> answerSearches(discovery, all));
    }

    private void answerSearches(DatagramSocket discovery, List<Player> players) {
        byte[] buffer = new byte[64];
        try {
            while (true) {
                DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                discovery.receive(search);
                if (!"SEARCH".equals(new String(search.getData(), 0, search.getLength(), "UTF-8").trim())) {
                    continue;
                }
                for (Player p : players) {
                    byte[] name = p.name.getBytes("UTF-8");
                    p.answers.send(new DatagramPacket(name, name.length, search.getSocketAddress()));
                }
            }
        } catch (IOException e) {
            // Closed.
        }
    }

    private class Player {
        final String name;
        final DatagramSocket answers;
        Socket controller = null;

        Player(String name, InetAddress address) throws IOException {
            this.name = name;
            answers = new DatagramSocket(new InetSocketAddress(address, 0));
            ServerSocket control = new ServerSocket();
            control.setReuseAddress(true);
            control.bind(new InetSocketAddress(address, CONTROL_PORT));
            open.add(answers);
            open.add(control);
            thread(() -> {
                try {
                    while (true) {
                        Socket link = control.accept();
                        open.add(link);
                        if (control.isClosed()) {
                            link.close();
                            continue;
                        }
                        thread(() -> serve(link));
                    }
                } catch (IOException e) {
                    // Closed.
                }
            });
        }

        void serve(Socket link) {
            try (Socket s = link) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                OutputStream out = s.getOutputStream();
                String[] connect = String.valueOf(in.readLine()).split(" ");
                if (!"CONNECT".equals(connect[0]) || connect.length != 3) {
                    return;
                }
                synchronized (this) {
                    if (controller != null) {
                        say(name + " busy, refused a connect");
                        write(out, "BUSY");
                        return;
                    }
                    controller = s;
                }
                say(name + " connect " + connect[2]);
                write(out, "OK");
                try {
                    for (String line; (line = in.readLine()) != null && !"BYE".equals(line); ) {
                        answer(line, out);
                    }
                } finally {
                    synchronized (this) {
                        controller = null;
                    }
                    say(name + " leave");
                }
            } catch (IOException e) {
                // The link broke; the finally above has freed the player.
            }
        }

        void answer(String line, OutputStream out) throws IOException {
            String[] words = line.split(" ", 3);
            if ("KEY".equals(words[0])) {
                say(name + " key " + words[1]);
            } else if ("LIST".equals(words[0])) {
                say(name + " list " + words[1] + " " + words[2]);
                String folder = words[2].endsWith("/") ? words[2] : words[2] + "/";
                File[] entries = new File(media, words[2]).listFiles();
                if (entries != null) {
                    Arrays.sort(entries);
                    for (File f : entries) {
                        if (f.isDirectory()) {
                            write(out, "FOLDER " + folder + f.getName());
                        }
                    }
                    for (File f : entries) {
                        if (f.isFile() && kindOf(f.getName()) == Integer.parseInt(words[1])) {
                            write(out, "FILE " + folder + f.getName());
                        }
                    }
                }
                write(out, "END");
            } else if ("PLAY".equals(words[0])) {
                String path = line.substring("PLAY ".length());
                String result = new File(media, path).isFile() ? "OK" : "FAIL";
                say(name + " play " + path + " " + result);
                write(out, result);
            }
        }
    }

    static int kindOf(String fileName) {
        String extension = fileName.contains(".")
                ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        for (int kind = 0; kind < KINDS.size(); kind++) {
            if (KINDS.get(kind).contains(extension)) {
                return kind;
            }
        }
        return 3;
    }

    static void write(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }

    void say(String line) {
        System.out.println(line);
        heard.add(line);
    }

    void thread(Runnable r) {
        new Thread(r).start();
    }

    /** Stops serving: every socket is closed. */
    public void close() {
        synchronized (open) {
            for (Closeable c : open) {
                try {
                    c.close();
                } catch (IOException e) {
                    // Already closed.
                }
            }
            open.clear();
        }
    }
}
