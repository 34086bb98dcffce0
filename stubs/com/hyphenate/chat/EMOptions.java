// Chat service replacement (stands in for the Hyphenate SDK): client options; only the app key is used.
package com.hyphenate.chat;

public class EMOptions {
    private String appKey;

    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setAutoTransferMessageAttachments(boolean value) {
    }

    public void setAutoDownloadThumbnail(boolean value) {
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
    }

    public void setAutoLogin(boolean value) {
    }

    public void setEnableStatistics(boolean value) {
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
