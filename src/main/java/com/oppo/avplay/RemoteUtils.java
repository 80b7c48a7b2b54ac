/*
 * Path helper: it keeps the last name of a player path, so "/Albums/c.mp3" gives "c.mp3".
 */
package com.oppo.avplay;

public class RemoteUtils {

    /**
     * The name after a path's last '/', or the whole text when it has none.
     */
    public static String splitString(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
