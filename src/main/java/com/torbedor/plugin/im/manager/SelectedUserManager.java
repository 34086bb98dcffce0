/*
 * Holds the users picked in a selection flow as one shared, insertion-ordered set, together with a
 * group size limit. Callers set each user's isSelected flag and pass the user to update, which
 * adds or removes it to match. reset clears both the set and those flags and restores the default
 * limit of 499.
 */
package com.torbedor.plugin.im.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.util.ImHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Description : 选择用户管理器
 * PackageName : com.torbedor.plugin.im.manager
 */
public class SelectedUserManager {

    /**
     * Membership and duplicates follow ContactOrgUser's equals and hashCode. Insertion order is
     * the order getSelectedUsersName returns.
     */
    private LinkedHashSet<ContactOrgUser> selectedUsers = new LinkedHashSet<>();
    /**
     * Only stored and returned here; update adds users without consulting it.
     */
    private int groupLimitUserCount = 499;

    private SelectedUserManager() {
    }

    public static SelectedUserManager getInstance() {
        return SelectedUserHolder.instance;
    }

    public boolean contains(ContactOrgUser user) {
        return selectedUsers.contains(user);
    }

    public int getGroupLimitUserCount() {
        return groupLimitUserCount;
    }

    public int getSelectedUserCount() {
        return selectedUsers.size();
    }

    /**
     * Returns the live set itself, so changes made by the caller alter the manager's state.
     */
    public LinkedHashSet<ContactOrgUser> getSelectedUsers() {
        return selectedUsers;
    }

    @NonNull
    public List<String> getSelectedUsersName() {
        List<String> userNames = new ArrayList<>();
        if (selectedUsers != null && selectedUsers.size() > 0) {
            for (ContactOrgUser user : selectedUsers) {
                if (user != null && !TextUtils.isEmpty(user.userName)) {
                    // Names are converted with ImHelper.getImUserName, and users with null or
                    // empty names are skipped.
                    userNames.add(ImHelper.getImUserName(user.userName));
                }
            }
        }
        return userNames;
    }

    public void reset() {
        groupLimitUserCount = 499;
        if (selectedUsers.size() > 0) {
            Iterator<ContactOrgUser> iterator = selectedUsers.iterator();
            while (iterator.hasNext()) {
                iterator.next().isSelected = false;
            }
        }
        selectedUsers.clear();
    }

    public void setGroupLimitUserCount(int groupLimitUserCount) {
        // Zero or negative values are ignored, and the previous limit stays.
        if (groupLimitUserCount > 0) {
            this.groupLimitUserCount = groupLimitUserCount;
        }
    }

    /**
     * Returns true only if the set changed. Selecting a user already present, or passing one with
     * an empty name, returns false.
     */
    public boolean update(ContactOrgUser user) {
        if (TextUtils.isEmpty(user.userName)) {
            return false;
        }
        if (user.isSelected) {
            return selectedUsers.add(user);
        } else {
            return selectedUsers.remove(user);
        }
    }

    public void update(List<ContactOrgUser> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        for (ContactOrgUser user : users) {

            update(user);
        }
    }

    private static final class SelectedUserHolder {
        private static final SelectedUserManager instance = new SelectedUserManager();
    }

}
