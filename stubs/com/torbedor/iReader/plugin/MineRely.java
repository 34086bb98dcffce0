// Host app stand-in: the signed-in account's own part of the host.
package com.torbedor.iReader.plugin;

public class MineRely {
    static String avatar;
    /** How often the host signed the account out. */
    public static int logouts;

    public static String getUserAvatar() {
        return avatar;
    }

    public static void logout() {
        logouts++;
    }
}
