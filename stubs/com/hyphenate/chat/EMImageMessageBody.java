// Chat service replacement (stands in for the Hyphenate SDK): a picture; the receiver downloads its thumbnail.
package com.hyphenate.chat;

import android.net.Uri;

public class EMImageMessageBody extends EMFileMessageBody {
    Uri thumbnailLocalUri;
    EMDownloadStatus thumbnailStatus = EMDownloadStatus.PENDING;

    public EMImageMessageBody(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri thumbnailLocalUri() {
        return thumbnailLocalUri;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailStatus;
    }
}
