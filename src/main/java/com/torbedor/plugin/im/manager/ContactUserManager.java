/*
 * Keeps a process-wide, in-memory cache of contact users and fills gaps from the user list
 * endpoint. Lookups read the map first. Misses go through requestUsersByNames, and its results are
 * stored with addUserInfo before the caller's callback runs. Entries also arrive from outside,
 * such as from received messages, and stay until clear is called. The single instance is created
 * lazily by the holder class on the first getInstance call.
 */
package com.torbedor.plugin.im.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.ContactOrgUserData;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 联系人用户管理器
 * PackageName : com.torbedor.plugin.im.manager
 */
public class ContactUserManager {
    /**
     * Keys always pass through ImHelper.getUserName, both when storing and when reading, so raw
     * and normalized forms of a name hit the same entry.
     */
    private Map<String, ContactOrgUser> userInfoMap = new HashMap<>();
    /**
     * Flag that is only stored and returned here; clear does not reset it.
     */
    private boolean curUserSetNick = true;

    private ContactUserManager() {
    }

    public static ContactUserManager getInstance() {
        return ContactUserHolder.instance;
    }

    public void addUserInfo(ContactOrgUser user) {
        // Users with no name are dropped. A later user with the same normalized name replaces the
        // earlier entry.
        if (user != null && !TextUtils.isEmpty(user.userName)) {
            userInfoMap.put(ImHelper.getUserName(user.userName), user);
        }
    }

    public void addUserInfo(List<ContactOrgUser> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        for (ContactOrgUser user :
                users) {
            addUserInfo(user);
        }
    }

    public void getUserInfo(String username, IRequestCallback<ContactOrgUser> callback) {
        // An empty name returns without calling the callback at all.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        username = ImHelper.getUserName(username);
        ContactOrgUser userInfo = userInfoMap.get(username);
        if (userInfo == null) {
            getUserInfoNoCache(username, callback);
        } else if (callback != null) {
            // A cache hit answers synchronously, and isFromCache is reported as false either way.
            callback.onSuccess(userInfo, false);
        }
    }

    public void getUserInfo(List<String> usernames, final IRequestCallback<List<ContactOrgUser>> callback) {
        if (usernames == null || usernames.size() == 0) {
            return;
        }
        // Each name lands in one of three places: its cached entry, a freshly built entry for the
        // current user that is not cached, or the list of names still to fetch.
        final List<String> nullUserNames = new ArrayList<>();
        final List<ContactOrgUser> result = new ArrayList<>();

        for (int i = 0; i < usernames.size(); i++) {
            String userName = ImHelper.getUserName(usernames.get(i));
            ContactOrgUser user = userInfoMap.get(userName);
            if (user != null) {
                result.add(user);
            } else if (ImHelper.isMyself(usernames.get(i))) {
                ContactOrgUser contactOrgUser = new ContactOrgUser();
                contactOrgUser.userName = ImHelper.getCurUserName();
                contactOrgUser.nickName = ImHelper.getNickName();
                contactOrgUser.avatar = MineRely.getUserAvatar();
                result.add(contactOrgUser);
            } else {
                nullUserNames.add(userName);
            }
        }
        int size = nullUserNames.size();
        if (size == 0) {
            if (callback != null) {
                callback.onSuccess(result, false);
            }
            return;
        }
        // Missing names are joined with commas into a single request; for example, a and b become
        // a,b once the trailing comma is cut.
        StringBuilder nameBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            nameBuilder.append(nullUserNames.get(i));
            nameBuilder.append(",");
        }
        if (nameBuilder.length() > 0) {
            nameBuilder.deleteCharAt(nameBuilder.length() - 1);
        }

        requestUsersByNames(nameBuilder.toString(), new IRequestCallback<ContactOrgUserData>() {
            @Override
            public void onFailed(NetException error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }

            @Override
            public void onSuccess(ContactOrgUserData responseData, boolean isFromCache) {
                if (responseData != null && responseData.data != null) {
                    addUserInfo(responseData.data);
                    // Fetched users are appended after the cached and self entries, so only those
                    // first entries follow input order; fetched ones keep server order. A non-null
                    // but empty data list still succeeds with just the cached part.
                    result.addAll(responseData.data);
                    if (callback != null) {
                        callback.onSuccess(result, false);
                    }
                } else {
                    if (callback != null) {
                        // A null body or data list is reported as a failure with code -1.
                        callback.onFailed(new NetException(-1, "数据为空"));
                    }
                }
            }
        });
    }

    @Nullable
    public ContactOrgUser getUserInfo(String username) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        return userInfoMap.get(ImHelper.getUserName(username));
    }

    @Deprecated
    @Nullable
    public List<ContactOrgUser> getUserInfo(List<String> usernames) {
        if (usernames == null || usernames.size() == 0) {
            return null;
        }
        List<ContactOrgUser> list = new ArrayList<>();
        for (int i = 0; i < usernames.size(); i++) {
            String userName = usernames.get(i);
            userName = ImHelper.getUserName(userName);
            list.add(userInfoMap.get(userName));
        }
        return list;
    }

    /**
     * Always goes to the network and reports only the first returned user, though every returned
     * user is cached.
     */
    public void getUserInfoNoCache(final String userNames, final IRequestCallback<ContactOrgUser> callback) {
        requestUsersByNames(ImHelper.getUserName(userNames), new IRequestCallback<ContactOrgUserData>() {
            @Override
            public void onFailed(NetException error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }

            @Override
            public void onSuccess(ContactOrgUserData responseData, boolean isFromCache) {
                if (responseData != null && responseData.data != null && responseData.data.size() > 0) {
                    ContactOrgUser contactOrgUser = responseData.data.get(0);
                    addUserInfo(responseData.data);
                    if (callback != null) {
                        callback.onSuccess(contactOrgUser, false);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(new NetException(-1, "数据为空"));
                    }
                }
            }
        });
    }

    public void clear() {
        userInfoMap.clear();
    }

    public boolean isCurUserSetNick() {
        return curUserSetNick;
    }

    public void setIsCurUserSetNick(boolean isCurUserSetNick) {
        this.curUserSetNick = isCurUserSetNick;
    }

    private void requestUsersByNames(String userNames, final IRequestCallback<ContactOrgUserData> callback){
        Map<String, String> params = new HashMap<>();
        params.put("userNames", userNames);
        params.put("usr", ImHelper.getCurUserName());
        params.put("companyId", ImHelper.getCompanyId());
        // Built with toasts disabled and NET_ONLY, so the response never comes from cache. The
        // failure's second argument is the handled flag from ImHelper.processError. A failure that
        // counts as handled reaches the caller's callback neither as a failure nor as a success.
        NetHelper.getInstance().get(ImUrls.USER_LIST_URL, new ErrorHandlingCallback<ContactOrgUserData>(false) {
            @Override
            public void onFailed(NetException error, boolean needToast) {
                if (!needToast && callback != null) {
                    callback.onFailed(error);
                }
            }

            @Override
            public void onSuccess(ContactOrgUserData responseData, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(responseData, false);
                }
            }
        }, params, NetProxy.CacheMode.NET_ONLY);
    }

    private static final class ContactUserHolder {
        private static final ContactUserManager instance = new ContactUserManager();
    }

}
