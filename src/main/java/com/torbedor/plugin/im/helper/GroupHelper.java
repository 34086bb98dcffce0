/*
 * A process-wide cache and lookup layer for chat groups. It combines the Hyphenate (Easemob) SDK's
 * `EMGroup` data with member lists fetched over HTTP to produce member previews, avatar lists,
 * display names and `GroupInfo` summaries. Five maps, keyed by group id, hold members, the first
 * avatars, resolved names, groups fetched from the server, and a changed flag. The
 * membership-change methods invalidate them so later lookups refetch. Results reach callers
 * through `IRequestCallback`, usually posted with `PluginRely.runOnUiThread`, and most cache
 * writes also happen inside those UI runnables. `getGroupInfo` chains avatar lookup, then name
 * resolution, then the `EMGroup` lookup.
 */
package com.torbedor.plugin.im.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.module.idriver.im.bean.GroupInfo;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHelper {

    /**
     * Caps the preview member list. It is also the threshold used both to decide that a cached
     * member list is complete enough and to keep caches when a member is added.
     */
    public static final int GROUP_PROFILE_USER_COUNT = 5;
    public static final int GROUP_ADD_USER_LIMIT = 100;
    public static final int PAGE_SIZE = 10;
    public static final int GROUP_AVATAR_USER_COUNT = 4;

    /**
     * Holder-class singleton: the instance is created when `getInstance` first touches this class,
     * and the JVM's class initialisation makes that happen once.
     */
    private static final class InstantHolder {
        private static final GroupHelper instance = new GroupHelper();
    }

    /**
     * Member list per group, as returned by the group users URL.
     */
    private Map<String, List<ContactOrgUser>> mGroupUser = new HashMap<>();
    /**
     * Avatar subset per group: the first `GROUP_AVATAR_USER_COUNT` entries of the matching
     * `mGroupUser` list.
     */
    private Map<String, List<ContactOrgUser>> mAvatarInfo = new HashMap<>();
    private Map<String, String> mGroupName = new HashMap<>();
    private Map<String, EMGroup> mGroupsFromServer = new HashMap<>();
    /**
     * Presence of a key is the flag. It is set by the member added/removed methods and removed by
     * `getGroupFromServer`.
     */
    private Map<String, Boolean> mGroupInfoChanged = new HashMap<>();

    /**
     * Copies the first min(size, 4) users into a new list, so later changes to the source list do
     * not alter cached avatars. For example, a 6-member list yields its first 4 and a 2-member
     * list yields both.
     */
    private List<ContactOrgUser> calUser(List<ContactOrgUser> users) {
        List<ContactOrgUser> list = new ArrayList<>(GROUP_AVATAR_USER_COUNT);
        int count = Math.min(users.size(), GROUP_AVATAR_USER_COUNT);
        for (int i = 0; i < count; i++) {
            list.add(users.get(i));
        }
        return list;
    }

    /**
     * Builds a name by joining member nicknames with "、". For example, members A and B give "A、B".
     */
    private void getGroupNameDefault(String groupId, IRequestCallback<String> callback) {
        final String result = ResourceUtil.getString(R.string.group_name_default);
        getUserInfoByGroupId(groupId, new IRequestCallback<List<ContactOrgUser>>() {
            @Override
            public void onFailed(NetException e) {
                // A failed member fetch is reported as success carrying the resource default name,
                // so callers of name lookups never see a failure from this path.
                if (callback != null) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, false);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<ContactOrgUser> list, boolean isCache) {
                StringBuilder builder = new StringBuilder();
                if (list != null && list.size() > 0) {
                    for (ContactOrgUser user : list) {
                        builder.append(user.nickName).append("、");
                    }
                    if (builder.length() > 0) {
                        // Drops the trailing separator added after the last nickname.
                        builder.deleteCharAt(builder.length() - 1);
                    }
                }
                if (builder.length() == 0) {
                    // With no members, the current user's nickname is used.
                    builder.append(ImHelper.getNickName());
                }
                final String groupName = builder.toString();
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGroupName.put(groupId, groupName);
                        if (callback != null) {
                            // Stores the derived name, but still falls back to the default
                            // resource if the result is empty.
                            callback.onSuccess(TextUtils.isEmpty(groupName) ? result : groupName, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Resolves the display name for an already-loaded group. A derived name is needed only when
     * the group carries the placeholder sentinel name.
     */
    private void getGroupNameInner(@NonNull EMGroup group, final IRequestCallback<String> callback) {
        //占位群名，使用默认字串
        if ("$#zyjx_%group_name%_zyjx#$".equals(group.getGroupName())) {
            // A non-empty derived name from an earlier call is reused without another member
            // fetch.
            if (!TextUtils.isEmpty(mGroupName.get(group.getGroupId()))) {
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(mGroupName.get(group.getGroupId()), false);
                        }
                    }
                });
                return;
            }
            getGroupNameDefault(group.getGroupId(), callback);
        } else {
            // A real group name is cached as is and returned.
            final String groupName = group.getGroupName();
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGroupName.put(group.getGroupId(), groupName);
                    if (callback != null) {
                        callback.onSuccess(groupName, false);
                    }
                }
            });
        }
    }

    /**
     * Returns the shared instance, which holds the caches for the whole process.
     */
    public static GroupHelper getInstance() {
        return InstantHolder.instance;
    }

    /**
     * Empties all five caches, so every later lookup goes back to the SDK or network.
     */
    public void clear() {
        mGroupInfoChanged.clear();
        mGroupsFromServer.clear();
        mGroupUser.clear();
        mAvatarInfo.clear();
        mGroupName.clear();
    }

    /**
     * Derives URLs from the synchronous avatar cache only. It never fetches, so it returns an
     * empty list until members have been loaded.
     */
    public List<String> getAvatarUrl(String groupId) {
        List<ContactOrgUser> users = getAvatarUsers(groupId);
        List<String> list = new ArrayList<>();
        if (users != null && users.size() > 0) {
            for (ContactOrgUser user : users) {
                list.add(user.avatar);
            }
        }
        return list;
    }

    /**
     * Synchronous lookup. It builds and stores the avatar subset from the cached member list when
     * only that exists, and returns null when neither cache has the group.
     */
    @Nullable
    public List<ContactOrgUser> getAvatarUsers(String groupId) {
        List<ContactOrgUser> list = mAvatarInfo.get(groupId);
        if (list == null) {
            List<ContactOrgUser> users = mGroupUser.get(groupId);
            if (users != null) {
                list = calUser(users);
                mAvatarInfo.put(groupId, list);
            }
        }
        return list;
    }

    /**
     * Clears the changed flag first, even when the answer comes from cache. With `isCache` set, a
     * stored group is returned with `isCache` = true. Otherwise `getGroupFromServer` runs on a
     * `ThreadPool` thread, because the SDK call blocks, and the result is stored and delivered on
     * the UI thread.
     */
    public void getGroupFromServer(final String groupId, final IRequestCallback<EMGroup> callback, boolean isCache) {
        mGroupInfoChanged.remove(groupId);
        if (isCache) {
            final EMGroup result = mGroupsFromServer.get(groupId);
            if (result != null) {
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result, true);
                        }
                    }
                });
                return;
            }
        }
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mGroupsFromServer.put(groupId, group);
                            if (callback != null) {
                                callback.onSuccess(group, false);
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    LOG.e(e);
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The SDK exception is wrapped in a `NetException` so callers
                                // handle one failure type.
                                callback.onFailed(new NetException(e));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Chains three lookups: avatar users, then the group name, then the group object. It fails if
     * the avatar lookup or name lookup fails, or if the group is neither in the SDK's local store
     * nor in `mGroupsFromServer`.
     */
    public void getGroupInfo(final String groupId, final IRequestCallback<GroupInfo> callback) {
        getAvatarUsers(groupId, new IRequestCallback<List<ContactOrgUser>>() {
            @Override
            public void onSuccess(List<ContactOrgUser> list, boolean isCache) {
                final List<String> avatar = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (ContactOrgUser user : list) {
                        avatar.add(user.avatar);
                    }
                }
                getGroupName(groupId, new IRequestCallback<String>() {
                    @Override
                    public void onFailed(NetException e) {
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }

                    @Override
                    public void onSuccess(String groupName, boolean isCache) {
                        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
                        if (group == null) {
                            // The server cache is consulted because `getGroupName` may have
                            // fetched the group from the server when the local SDK copy was
                            // absent.
                            group = getPublicGroup(groupId);
                        }
                        GroupInfo info = new GroupInfo();
                        info.groupId = groupId;
                        if (group != null) {
                            info.avatar = avatar;
                            // A sentinel description or an empty one is replaced with the default
                            // resource text.
                            if ("$#zyjx_%group_desc%_zyjx#$".equals(group.getDescription())
                                    || TextUtils.isEmpty(group.getDescription())) {
                                info.groupDesc = ResourceUtil.getString(R.string.group_desc_default_square);
                            } else {
                                info.groupDesc = group.getDescription();
                            }
                            info.groupName = groupName;
                            info.memberCount = group.getMemberCount();
                            if (callback != null) {
                                callback.onSuccess(info, false);
                            }
                        } else if (callback != null) {
                            // The group is neither in the SDK's local store nor in
                            // `mGroupsFromServer`, so failure is reported with code -1.
                            callback.onFailed(new NetException(-1, ""));
                        }
                    }
                });
            }

            @Override
            public void onFailed(NetException e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        });
    }

    /**
     * Returns only a name already cached by earlier lookups or `setGroupName`, and null otherwise.
     */
    public String getGroupName(String groupId) {
        return mGroupName.get(groupId);
    }

    /**
     * Delivers at most `GROUP_PROFILE_USER_COUNT` members, in list order, on the UI thread. A null
     * member list is turned into a failure with code -1.
     */
    public void getGroupProfileUser(String groupId, final IRequestCallback<List<ContactOrgUser>> callback) {
        getUserInfoByGroupId(groupId, new IRequestCallback<List<ContactOrgUser>>() {
            @Override
            public void onFailed(final NetException e) {
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailed(new NetException(e));
                        }
                    }
                });
            }

            @Override
            public void onSuccess(List<ContactOrgUser> list, boolean isCache) {
                if (list == null) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailed(new NetException(-1, ""));
                            }
                        }
                    });
                    return;
                }

                final List<ContactOrgUser> users = new ArrayList<>();
                // For example, 8 members are trimmed to the first 5, and 3 members pass through
                // unchanged.
                int count = Math.min(list.size(), GROUP_PROFILE_USER_COUNT);
                for (int i = 0; i < count; i++) {
                    users.add(list.get(i));
                }

                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(users, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads only the server-fetched cache, never the SDK's local store.
     */
    public EMGroup getPublicGroup(String groupId) {
        return mGroupsFromServer.get(groupId);
    }

    /**
     * The cached member list is used when it holds at least min(local member count, 5) users. For
     * example, with 12 members, a cached list of 4 triggers a refetch but a list of 5 does not. If
     * the group is not in the SDK's local store the threshold is 0, so any cached list, even an
     * empty one, is accepted.
     */
    public void getUserInfoByGroupId(String groupId, final IRequestCallback<List<ContactOrgUser>> callback) {
        final List<ContactOrgUser> result = mGroupUser.get(groupId);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        final int count = Math.min(group == null ? 0 : group.getMemberCount(), GROUP_PROFILE_USER_COUNT);
        if (result != null && result.size() >= count) {
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(result, true);
                    }
                }
            });
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("groupId", groupId);
            map.put("usr", ImHelper.getCurUserName());
            map.put("companyId", ImHelper.getCompanyId());
            // Network-only request. On success, the users are stored for this group and also
            // registered with `ContactUserManager`.
            NetHelper.getInstance().get(ImUrls.GROUP_USERS_URL,
                                        new ErrorHandlingCallback<InnerData>() {
                                            @Override
                                            public void onSuccess(InnerData object, boolean isCache) {
                                                mGroupUser.put(groupId, object.data);
                                                ContactUserManager.getInstance().addUserInfo(object.data);
                                                if (callback != null) {
                                                    callback.onSuccess(object.data, false);
                                                }
                                            }

                                            @Override
                                            public void onFailed(NetException e, boolean isCache) {
                                                // Failures flagged as cache failures are not passed
                                                // on. Only network failures reach the caller.
                                                if (!isCache) {
                                                    if (callback != null) {
                                                        callback.onFailed(new NetException(e));
                                                    }
                                                }
                                            }
                                        },
                                        map, NetProxy.CacheMode.NET_ONLY);
        }
    }

    /**
     * Marks the group changed and drops its server copy. The member, avatar and name caches
     * survive only when at least 5 members were already cached. Otherwise they are dropped so the
     * next lookup refetches them.
     */
    public void groupUserAdded(String groupId) {
        mGroupInfoChanged.put(groupId, Boolean.TRUE);
        mGroupsFromServer.remove(groupId);
        List<ContactOrgUser> list = mGroupUser.get(groupId);
        if (list != null && list.size() >= GROUP_PROFILE_USER_COUNT) {
            return;
        }
        mGroupUser.remove(groupId);
        mAvatarInfo.remove(groupId);
        mGroupName.remove(groupId);
    }

    /**
     * Unlike an addition, a removal always drops every cached view of the group.
     */
    public void groupUserRemoved(String groupId) {
        mGroupInfoChanged.put(groupId, Boolean.TRUE);
        mGroupsFromServer.remove(groupId);
        mGroupUser.remove(groupId);
        mAvatarInfo.remove(groupId);
        mGroupName.remove(groupId);
    }

    /**
     * True after a member was added or removed, until `getGroupFromServer` is next called for that
     * group.
     */
    public boolean isGroupInfoChanged(String groupId) {
        return mGroupInfoChanged.containsKey(groupId);
    }

    public void setGroupName(String groupId, String groupName) {
        mGroupName.put(groupId, groupName);
    }

    private GroupHelper() {
    }

    /**
     * Uses the SDK's local group when it exists with members. Otherwise it asks the server,
     * allowing a cached server copy. If that fails, it falls back to a name built from the member
     * list.
     */
    public void getGroupName(final String groupId, final IRequestCallback<String> callback) {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        if (group == null || group.getMemberCount() == 0) {
            getGroupFromServer(groupId, new IRequestCallback<EMGroup>() {
                @Override
                public void onSuccess(EMGroup object, boolean isCache) {
                    getGroupNameInner(object, callback);
                }

                @Override
                public void onFailed(NetException e) {
                    getGroupNameDefault(groupId, callback);
                }
            }, true);
        } else {
            getGroupNameInner(group, callback);
        }
    }

    /**
     * Asynchronous counterpart of the synchronous overload. A non-empty cached subset is returned
     * with `isCache` = true. An empty or missing subset triggers a member fetch, whose first 4
     * users are stored in `mAvatarInfo` on the UI thread before being delivered.
     */
    public void getAvatarUsers(final String groupId, final IRequestCallback<List<ContactOrgUser>> callback) {
        final List<ContactOrgUser> cache = getAvatarUsers(groupId);

        if (cache != null && cache.size() > 0) {
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(cache, true);
                    }
                }
            });
            return;
        }

        getUserInfoByGroupId(groupId, new IRequestCallback<List<ContactOrgUser>>() {
            @Override
            public void onFailed(final NetException e) {
                if (callback != null) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<ContactOrgUser> list, boolean isCache) {
                if (list == null) {
                    if (callback != null) {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null member list is reported as failure with code -1 and no
                                // message.
                                callback.onFailed(new NetException(-1, null));
                            }
                        });
                    }
                } else {
                    final List<ContactOrgUser> emUsers = calUser(list);
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAvatarInfo.put(groupId, emUsers);
                            if (callback != null) {
                                callback.onSuccess(emUsers, false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Response shape for the group users request: the member list sits in its `data` field.
     */
    private static class InnerData {
        public List<ContactOrgUser> data;
    }

}
