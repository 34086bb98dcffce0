// Host app stand-in: the plug-in's chat client as the host calls it.
package com.torbedor.iReader.module.idriver.im;

import android.content.Context;

import com.torbedor.iReader.module.idriver.im.bean.GroupInfo;
import com.torbedor.net.netHelper.IRequestCallback;

import java.util.List;

public interface IIMClient {
    void init(Context context, IIMConnectionListener connectionListener);

    void login(String userName, String password, IMCallBack callback);

    void logoutAsync(boolean unbindToken, IMCallBack callback);

    int logoutSync(boolean unbindToken);

    boolean isLogin();

    int getUnreadMsgCount();

    void getGroupInfo(String groupId, IRequestCallback<GroupInfo> callback);

    void getGroupInfo(List<String> groupIds, IRequestCallback<List<GroupInfo>> callback);

    String getImUserName(String userName, boolean isGroup);

    String getLogFilePath();

    String getThumbCachePath();

    String getThumbCachePath(String userName);

    long getMsgSize();

    boolean changeAppKey(String appKey);
}
