// Host app stand-in: what the host offers its plug-ins. The signed-in account is set by the start
// (signIn); plug-in URLs of this plug-in open its pages in the host activity; the host's own pages and
// links (other plug-ins, ireaderpro://, the album, the previewer) are recorded in OPENED and not shown.
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.idriver.im.bean.ImInfo;
import com.torbedor.iReader.plugin.bean.CommonImageDetailBean;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PluginRely {
    /** The backend, on this machine; its port is the setting im.backend.port. */
    public static String URL_BASE_PHP = "http://" + System.getProperty("im.backend.host", "localhost") + ":"
            + System.getProperty("im.backend.port", "18631");

    /** The host's pages and links that plug-in code asked for, oldest first. */
    public static final List<String> OPENED = new ArrayList<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static String userName;
    private static String nickName;
    private static String companyNick;
    private static String companyId;
    private static ImInfo imInfo = new ImInfo();
    private static long lastClick = Long.MIN_VALUE / 2;
    private static ProgressDialog progressDialog;

    /** The host signs an account in: the application and who is signed in. */
    public static void signIn(Context context, String user, String nick, String avatar, String company, ImInfo info) {
        appContext = context.getApplicationContext();
        userName = user;
        nickName = nick;
        companyNick = nick;
        companyId = company;
        imInfo = info;
        MineRely.avatar = avatar;
        lastClick = Long.MIN_VALUE / 2;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static String getIMKey() {
        return imInfo.appKey;
    }

    public static ImInfo getImInfo() {
        return imInfo;
    }

    public static void updateImInfo(ImInfo info) {
        imInfo = info;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getNickName() {
        return nickName;
    }

    public static String getUserCompanyNick() {
        return companyNick;
    }

    public static String getUserCompanyId() {
        return companyId;
    }

    public static boolean isIMSupport() {
        return true;
    }

    public static int getAPIVersion() {
        return 20200;
    }

    public static void addSignParam(Map<String, String> params) {
        params.put("usr", userName);
    }

    public static boolean isNetInvalid() {
        return false;
    }

    // ---- threads ----

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static Handler getCurHandler() {
        return MAIN;
    }

    // ---- resources and screen ----

    public static int getDimen(int id) {
        return appContext.getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        return appContext.getResources().getColor(id, null);
    }

    public static Drawable getDrawable(int id) {
        return appContext.getResources().getDrawable(id, null);
    }

    /** The host's picture of a kind (an empty page's picture, ...). */
    public static int getResId(int kind) {
        return android.R.drawable.ic_dialog_info;
    }

    public static int getDisplayWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return appContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return 0;
    }

    public static String getCacheDir() {
        return appContext.getExternalCacheDir() + File.separator;
    }

    public static String getCacheDirInternal() {
        return appContext.getCacheDir() + File.separator;
    }

    // ---- feedback ----

    public static void showToast(int resId) {
        showToast(appContext.getString(resId));
    }

    public static void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
    }

    public static void showProgressDialog(String text) {
        Activity activity = getCurrActivity();
        if (activity != null && progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, null, text);
        }
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** True for a tap within 500 ms of the one before it. */
    public static boolean inQuickClick() {
        long now = SystemClock.uptimeMillis();
        boolean quick = now - lastClick < 500;
        lastClick = now;
        return quick;
    }

    /** Whether the host's swipe gestures between pages are on. */
    public static boolean scrollToLeft = true;
    public static boolean scrollToRight = true;

    public static void setEnableScrollToLeft(boolean enable) {
        scrollToLeft = enable;
    }

    public static void setEnableScrollToRight(boolean enable) {
        scrollToRight = enable;
    }

    // ---- pages ----

    public static Activity getCurrActivity() {
        List<ActivityBase> running = ActivityBase.RUNNING;
        return running.isEmpty() ? null : running.get(running.size() - 1);
    }

    /** The page a URL of this plug-in names, with its arguments. */
    public static BaseFragment createPage(String url, Bundle args) {
        try {
            String name = url.substring(url.lastIndexOf('/') + 1);
            BaseFragment page = (BaseFragment) Class.forName("com.torbedor.plugin.im.ui." + name)
                    .getDeclaredConstructor().newInstance();
            page.setArguments(args == null ? new Bundle() : args);
            return page;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no page for " + url, e);
        }
    }

    public static void startActivityOrFragment(Activity activity, String url, Bundle args) {
        startActivityOrFragmentForResult(activity, url, args, -1, false);
    }

    public static void startActivityOrFragmentForResult(Activity activity, String url, Bundle args, int requestCode, boolean newActivity) {
        if (!PluginUtil.isOwnPage(url)) {
            OPENED.add(url);
            return;
        }
        if (newActivity || !(activity instanceof ActivityBase)) {
            Intent intent = new Intent(activity, ActivityBase.class).putExtra("url", url).putExtra("args", args);
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        ActivityBase host = (ActivityBase) activity;
        host.getCoverFragmentManager().push(createPage(url, args), host.getCoverFragmentManager().getTopFragment(), requestCode);
    }

    public static void startActivityOrFragmentForResult(Activity activity, String url, Bundle args, int requestCode, boolean animate, boolean newActivity) {
        startActivityOrFragmentForResult(activity, url, args, requestCode, newActivity);
    }

    public static void jumpToMainPage(Activity activity, int position) {
        jumpToMainPage(activity, position, null);
    }

    public static void jumpToMainPage(Activity activity, int position, Bundle args) {
        OPENED.add("main?tab=" + position);
    }

    public static void login(Activity activity) {
        OPENED.add("login");
    }

    public static void jumpToSysMessagePage(long newestMsgTime) {
        OPENED.add("sysMessage?newestMsgTime=" + newestMsgTime);
    }

    /** The host keeps when the system messages were last seen; the stand-in has never shown them. */
    public static boolean isShowMsgRedTip(long newestMsgTime) {
        return newestMsgTime > 0;
    }

    public static void jumpPublisherGroupDesc(String content, int requestCode) {
        OPENED.add("groupDesc?requestCode=" + requestCode);
    }

    public static void jumpImgPreview(CommonImageDetailBean clicked, ArrayList<CommonImageDetailBean> all, View view, Bundle args) {
        OPENED.add("imgPreview?count=" + all.size() + "&url=" + clicked.url);
    }

    public static void updataCommonReadData(int bookId) {
    }

    public static boolean isExistInBookshelf(String bookId) {
        return false;
    }

    public static void addBookToBookShelf(boolean toast, int bookId, String bookName) {
        OPENED.add("bookshelf?add=" + bookId);
    }
}
