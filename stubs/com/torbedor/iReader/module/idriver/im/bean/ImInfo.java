// Host app stand-in: the signed-in account's chat settings, as the backend's USER_INFO_URL gives them.
package com.torbedor.iReader.module.idriver.im.bean;

public class ImInfo {
    public String appKey;
    public int isAdmin;
}
