// Chat service replacement (stands in for the Hyphenate SDK): a picture; the receiver downloads its thumbnail.
package com.hyphenate.chat;

import android.net.Uri;

public class EMImageMessageBody extends EMFileMessageBody {
    Uri thumbnailLocalUri;
    EMDownloadStatus thumbnailStatus = EMDownloadStatus.PENDING;

    /** A picture to send: its thumbnail is the picture itself. */
    public EMImageMessageBody(Uri localUri) {
        this.localUri = localUri;
        this.thumbnailLocalUri = localUri;
        if (localUri != null) {
            thumbnailStatus = EMDownloadStatus.SUCCESSED;
        }
    }

    public Uri thumbnailLocalUri() {
        return thumbnailLocalUri;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailStatus;
    }
}
