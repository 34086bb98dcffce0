// Chat service replacement (stands in for the Hyphenate SDK): client options; one in-process service needs none of them.
package com.hyphenate.chat;

public class EMOptions {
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
    }
}
