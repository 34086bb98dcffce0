// Host app stand-in: one picture for the host's previewer.
package com.torbedor.iReader.plugin.bean;

import android.net.Uri;

public class CommonImageDetailBean {
    public Uri uri;
    public String url;
}
