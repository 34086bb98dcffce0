// Host app stand-in: the URLs that name plug-in pages.
package com.torbedor.iReader.plugin;

public class PluginUtil {
    private static final String PREFIX = "plugin://";

    public static String makePluginUrl(String pluginName, String page) {
        return PREFIX + pluginName + "/" + page;
    }

    /** A page of this plug-in (the others belong to the host). */
    static boolean isOwnPage(String url) {
        return url != null && url.startsWith(PREFIX + "pluginweb_pub_im/");
    }
}
