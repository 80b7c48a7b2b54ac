/*
 * Plain data holder; getPlayerList creates one for each search answer.
 */
package com.oppo.oremote;

/**
 * One player found by the search: the model name it answered with and the address it answered from.
 */
public class ServerInfo {
    public String serverName;
    public String serverAddress;
}
