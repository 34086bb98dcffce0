/*
 * Shared static helpers for the chat plugin. They cover clipboard and soft-keyboard handling, the
 * name forms used by the IM SDK, host API version checks and navigation into chat, profile and
 * image-preview pages. The input method manager and the host version code are fetched once and
 * cached in static fields. `processError` is the main caller of the private `relaunchLogin` and
 * `jumpMainPageDelayed`, which choose between immediate and delayed navigation based on
 * `getVersionCode`. Most page jumps start from `PluginRely.getCurrActivity()`.
 */
package com.torbedor.plugin.im.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.bean.CommonImageDetailBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.ui.IMBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImHelper {

    /**
     * Cached host API version; 0 means not yet resolved, so `getVersionCode` tries again on the
     * next call.
     */
    private static int versionCode = 0;

    /**
     * Lazily filled by `getInputMethodManager`; `hideKeyboard` and `showKeyBoard` read this field
     * directly after calling that getter.
     */
    private static InputMethodManager inputMethodManager = null;

    /**
     * A null body yields an empty bean rather than null, so preview lists never contain null
     * entries.
     */
    private static CommonImageDetailBean toImageDetailBean(EMImageMessageBody body) {
        CommonImageDetailBean detailBean = new CommonImageDetailBean();
        if (body == null) {
            return detailBean;
        }
        detailBean.uri = body.getLocalUri();
        detailBean.url = body.getRemoteUrl();
        return detailBean;
    }

    /**
     * On API 20200 or newer the main page opens at once; older hosts get a 450 ms delay before the
     * same jump.
     */
    private static void jumpMainPageDelayed(final int position) {
        if (isThan20200()) {
            PluginRely.jumpToMainPage(PluginRely.getCurrActivity(), position);
        } else {
            PluginRely.getCurHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PluginRely.jumpToMainPage(PluginRely.getCurrActivity(), position);
                }
            }, 450L);
        }
    }

    // 是否包含汉字
    public static boolean checkChinese(CharSequence cs) {
        // The pattern is recompiled on every call; `find` returns true as soon as any single
        // character in the CJK ideograph range appears anywhere in the text.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(cs);
        return m.find();
    }

    /**
     * Puts the text on the clipboard as a plain-text clip with no label; nothing happens if the
     * clipboard service is unavailable.
     */
    public static void copyTxt(CharSequence text) {
        ClipboardManager cmb = (ClipboardManager) PluginRely.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
        }
    }

    /**
     * Does nothing unless an IM fragment is on top of the cover stack, so errors raised off the IM
     * pages never redirect the user.
     */
    private static void relaunchLogin() {
        if (!isImPage())
            return;
        // On API 20100+ one delayed jump to main page index 3 carries a flag that asks the host to
        // start login itself.
        if (isThan20100()) {
            PluginRely.getCurHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("actionLoginAfterBottomNavi", true);
                    PluginRely.jumpToMainPage(PluginRely.getCurrActivity(), 3, bundle);
                }
            }, 450L);
        } else {
            // Older hosts need two steps: jump to main page index 3 after 450 ms, then start login
            // after 1450 ms, so login begins a second after the jump.
            PluginRely.getCurHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PluginRely.jumpToMainPage(PluginRely.getCurrActivity(), 3);
                }
            }, 450L);

            PluginRely.getCurHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PluginRely.login(PluginRely.getCurrActivity());
                }
            }, 1450L);
        }
    }

    /**
     * Returns -1 for a null message and for any type other than TXT or IMAGE; otherwise the holder
     * type depends on the message direction.
     */
    public static int getChatItemType(EMMessage emMessage) {
        if (emMessage == null) {
            return -1;
        }
        int type = -1;
        switch (emMessage.getType()) {
            case TXT:
                // A missing `msgType` attribute counts as `commonTxt` and falls to the plain text
                // branch; `bookInfo` must match exactly, while `tip` is compared ignoring case.
                String msgType = emMessage.getStringAttribute("msgType", "commonTxt");
                if ("bookInfo".equals(msgType)) {
                    type = emMessage.direct() == EMMessage.Direct.RECEIVE ? IHolderBean.ITEM_TYPE_CHAT_RECEIVE_BOOK : IHolderBean.ITEM_TYPE_CHAT_SEND_BOOK;
                } else if ("tip".equalsIgnoreCase(msgType)) {
                    type = IHolderBean.ITEM_TYPE_CHAT_TIP;
                } else {
                    type = emMessage.direct() == EMMessage.Direct.RECEIVE ? IHolderBean.ITEM_TYPE_CHAT_RECEIVE_TXT : IHolderBean.ITEM_TYPE_CHAT_SEND_TXT;
                }
                break;
            case IMAGE:
                type = emMessage.direct() == EMMessage.Direct.RECEIVE ? IHolderBean.ITEM_TYPE_CHAT_RECEIVE_IMG : IHolderBean.ITEM_TYPE_CHAT_SEND_IMG;
                break;
        }
        return type;
    }

    public static String getCompanyId() {
        return PluginRely.getUserCompanyId();
    }

    public static String getCurUserName() {
        return PluginRely.getUserName();
    }

    /**
     * Caps the badge text, e.g. 120 gives "99+" and 99 gives "99".
     */
    public static String getFormatUnreadMsgCount(int unreadMsgCount) {
        return unreadMsgCount > 99 ? "99+" : String.valueOf(unreadMsgCount);
    }

    // 获取im sdk辨别该用户的id
    public static String getImUserName(String firendName) {
        // Assumes the current IM id embeds the app user name, and swaps it for the friend's. For
        // example, IM id "c1-alice", user "Alice" and friend "Bob" give "c1-bob". A name that
        // already contains "-" is returned only lowercased.
        String result = firendName.toLowerCase();
        if (!TextUtils.isEmpty(firendName) && !firendName.contains("-") && PluginRely.isIMSupport()) {
            String curImUserId = EMClient.getInstance().getCurrentUser();
            if (!TextUtils.isEmpty(curImUserId))
                result = curImUserId.replace(PluginRely.getUserName().toLowerCase(), firendName.toLowerCase());
        }
        return result;
    }

    /**
     * Created on first use from the application context and kept for the life of the process.
     */
    public static InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) PluginRely.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    // 返回公司昵称，为空时返回用户昵称
    public static String getNickName() {
        // Prefers the company nickname and falls back to the account nickname when it is empty.
        String companyNick = PluginRely.getUserCompanyNick();
        return TextUtils.isEmpty(companyNick) ? PluginRely.getNickName() : companyNick;
    }

    //返回accountId+key
    public static String getSpKeyRelateAccount(String keyName) {
        // Prefixes the key with the current user name so stored values are kept per account, e.g.
        // user "u1" and key "draft" give "u1draft".
        return PluginRely.getUserName() + keyName;
    }

    // 获取用户名, 用户名均转换为大写
    public static String getUserName(String fullUserName) {
        // Keeps the last "-" segment in upper case, e.g. "c1-dept-bob" gives "BOB"; a name without
        // "-" is only upper-cased.
        if (!TextUtils.isEmpty(fullUserName) && fullUserName.contains("-")) {
            String[] temp = fullUserName.split("-");
            if (temp.length > 0) {
                return temp[temp.length - 1].toUpperCase();
            } else {
                return fullUserName.toUpperCase();
            }
        } else {
            return fullUserName.toUpperCase();
        }
    }

    // 获取versionCode(即APIVersion)
    public static int getVersionCode() {
        // Tries the plugin API version first and, if that is still not positive, the host
        // package's versionCode; failures are only logged.
        if (versionCode <= 0) {
            if (versionCode <= 0) {
                try {
                    versionCode = PluginRely.getAPIVersion();
                } catch (Exception ex) {
                    LOG.E("iReader_log", "Could not get versionCode:" + ex);
                }
                if (versionCode <= 0) {
                    Context context = PluginRely.getAppContext();
                    try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        versionCode = info.versionCode;
                    } catch (Exception ex) {
                        LOG.E("iReader_log", "Could not get versionCode:" + ex);
                    }
                }
            }
        }
        return versionCode;
    }

    /**
     * Hides the keyboard only when the input method reports itself active; the view's window token
     * names the window to close it for.
     */
    public static void hideKeyboard(EditText editView) {
        // Called for its side effect of filling the static field read on the next line.
        getInputMethodManager();
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }

    // 判断当前顶层fragment是否为im页面
    public static boolean isImPage() {
        // True only when the current activity is an `ActivityBase` whose cover fragment manager
        // has an `IMBaseFragment` on top.
        boolean isImPage = false;
        Activity currActivity = PluginRely.getCurrActivity();
        if (currActivity instanceof ActivityBase) {
            CoverFragmentManager coverFragmentManager = ((ActivityBase) currActivity).getCoverFragmentManager();
            if (coverFragmentManager != null) {
                if (coverFragmentManager.getTopFragment() instanceof IMBaseFragment) {
                    isImPage = true;
                }
            }
        }
        return isImPage;
    }

    // 判断是否为自己
    public static boolean isMyself(String userName) {
        // Matches if the current IM id contains the lowercased name or equals it ignoring case,
        // e.g. id "c1-alice" matches "ALICE"; an empty IM id never matches.
        String imUserId = EMClient.getInstance().getCurrentUser();
        return !TextUtils.isEmpty(imUserId) && (imUserId.contains(userName.toLowerCase()) ||
                imUserId.equalsIgnoreCase(userName));
    }

    /**
     * Empty names never match. Names that are equal ignoring case match at once. Otherwise both
     * are mapped through `getImUserName`, so a short name and its full IM id can compare equal.
     */
    public static boolean isSameImUser(String userName1, String userName2) {
        if (TextUtils.isEmpty(userName1) || TextUtils.isEmpty(userName2))
            return false;
        if (TextUtils.equals(userName1.toLowerCase(), userName2.toLowerCase())) {
            return true;
        }
        return getImUserName(userName1).equals(getImUserName(userName2));
    }

    public static boolean isThan20100() {
        return ImHelper.getVersionCode() >= 20100;
    }

    public static boolean isThan20200() {
        return ImHelper.getVersionCode() >= 20200;
    }

    /**
     * Chat type 1 is a single chat (see `ImMessageUtil.getConversationType`), so the id is
     * converted to the full IM user name; group ids are passed unchanged.
     */
    public static void jumpChat(String targetId, int chatType) {
        Bundle args = new Bundle();
        if (chatType == 1) {
            targetId = ImHelper.getImUserName(targetId);
        }
        args.putString("id", targetId);
        args.putInt("type", chatType);
        PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), PluginUtil.makePluginUrl("pluginweb_pub_im",
                "ChatFragment"), args);
    }

    /**
     * Owners and members get different fragments; both are opened for a result with request code
     * 26.
     */
    public static void jumpGroupProfile(String groupId, boolean isOwner) {
        Bundle args = new Bundle();
        args.putString("id", groupId);
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), PluginUtil.makePluginUrl("pluginweb_pub_im",
                isOwner ? "GroupProfileOwnerFragment" : "GroupProfileMemberFragment"), args, 26, false);
    }

    public static void jumpGroupProfileVisitor(String groupId) {
        Bundle args = new Bundle();
        args.putString("id", groupId);
        PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), PluginUtil.makePluginUrl("pluginweb_pub_im",
                "GroupProfileVisitorFragment"), args);
    }

    public static void jumpGroupSquare() {
        Bundle args = new Bundle();
        args.putInt("type", 5);
        PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), PluginUtil.makePluginUrl("pluginweb_pub_im",
                "GroupSquareFragment"), args);
    }

    /**
     * Opened for a result with request code 29 so the caller can react when the profile page
     * closes.
     */
    public static void jumpImProfile(String userId) {
        Bundle args = new Bundle();
        args.putString("id", userId);
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), PluginUtil.makePluginUrl("pluginweb_pub_im",
                "UserProfileFragment"), args, 29, false);
    }

    /**
     * Builds the swipeable preview list from every image message in the loaded conversation, in
     * conversation order, and passes the clicked image separately.
     */
    public static void jumpImgPreview(EMImageMessageBody clickBody, String talker, int chatType, View view) {
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation(talker,
                ImMessageUtil.getConversationType(chatType), false).getAllMessages();
        ArrayList<CommonImageDetailBean> beanList = new ArrayList<>();
        // A null or empty message list leaves the preview list empty while the clicked image is
        // still shown.
        if (messages != null && messages.size() > 0) {
            for (EMMessage msg : messages) {
                if (msg.getType() == EMMessage.Type.IMAGE) {
                    EMImageMessageBody body = (EMImageMessageBody) msg.getBody();
                    beanList.add(toImageDetailBean(body));
                }
            }
        }
        Bundle bundle = new Bundle();
        // Asks the preview page to hide its position indicator.
        bundle.putBoolean("hidePosition", true);
        PluginRely.jumpImgPreview(toImageDetailBean(clickBody), beanList, view, bundle);
    }

    /**
     * Opens the host profile deep link with the short upper-case user name from `getUserName`.
     */
    public static void jumpProfile(String userName) {
        PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), "ireaderpro://native/user/profile?targetUser=" + getUserName(userName), null);
    }

    /**
     * @return true: code处理成功
     */
    public static boolean processError(int code, boolean needToast) {
        // Stays true only for the listed codes; any other code returns false with no toast,
        // navigation or cache clearing.
        boolean sucess = true;
        // Codes 100132, 100133 and 100134 show an optional toast and return to main page index 3.
        // Codes 100122 and 50000 log the user out and then relaunch login.
        if (code == 100132 || code == 100133) {
            if (needToast)
                PluginRely.showToast(R.string.tip_company_changed_operate_fail);
            jumpMainPageDelayed(3);
        } else if (code == 100122) {
            MineRely.logout();
            ImHelper.relaunchLogin();
        } else if (code == 50000) {
            if (needToast)
                PluginRely.showToast(R.string.tip_not_login);
            MineRely.logout();
            ImHelper.relaunchLogin();
        } else if (code == 100134) {
            if (needToast)
                PluginRely.showToast(R.string.tip_company_expire);
            jumpMainPageDelayed(3);
        } else {
            sucess = false;
        }
        // Every handled code clears the IM client cache.
        if (sucess) {
            IMClient.getInstance().clearCache();
        }
        return sucess;
    }

    /**
     * If the first request does not open the keyboard and `delay` is set, it retries once after
     * 200 ms on the view's message queue. Runtime exceptions are logged, not thrown.
     */
    public static void showKeyBoard(final View view, boolean delay) {
        getInputMethodManager();
        try {
            if (null != inputMethodManager && view != null) {
                boolean isOpenKeyboard = inputMethodManager.showSoftInput(view, 0);
                if (delay && !isOpenKeyboard) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputMethodManager.showSoftInput(view, 0);
                        }
                    }, 200);
                }
            }
        } catch (RuntimeException e) {
            LOG.e(e);
        }
    }

    /**
     * Shows a timestamp when two messages are more than 600000 apart, which is ten minutes if the
     * times are in milliseconds; the order of the arguments does not matter.
     */
    public static boolean showTimeStamp(long curTime, long preTime) {
        return Math.abs(curTime - preTime) > 10 * 60 * 1000;
    }

    //range value in range{min, max}
    public static int clamp(int value, int min, int max) {
        // For example, `clamp(15, 0, 10)` gives 10 and `clamp(-3, 0, 10)` gives 0.
        return value < min ? min : (value > max ? max : value);
    }

    //是emoji返回true
    public static boolean isEmoji(char character) {
        // Returns true for any char outside the listed ranges. For example, 'A' (0x41) lies in
        // 0x20–0xD7FF and gives false, while a UTF-16 surrogate half such as 0xD83D gives true.
        return !(character == 0x0 ||
                character == 0x9 ||
                character == 0xA ||
                character == 0xD ||
                (character >= 0x20 && character <= 0xD7FF) ||
                (character >= 0xE000 && character <= 0xFFFD) ||
                (character >= 0x10000 && character <= 0x10FFFF));
    }

}
