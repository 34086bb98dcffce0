/*
 * Opens pages from other plugins for picking pictures, taking photos, and choosing book lines,
 * notes, books or comments to share in a chat. It also opens the pages for editing a group's
 * related books. Each method fills an argument bundle and starts the page for a result with its
 * own request code, so the calling fragment can tell the replies apart. Each single-name overload
 * wraps the name in a one-element list and delegates to the list version.
 */
package com.torbedor.plugin.im.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;

import java.util.ArrayList;
import java.util.List;

public class ImPageJumper {

    // 调用选图
    public static void jumpPicSelect() {
        Bundle args = new Bundle();
        // TYPE 3 opens the album picker with up to 10 images; the result comes back with request
        // code 13.
        args.putInt("TYPE", 3);
        args.putInt("limitCount", 10);
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore3", "AlbumFragment");
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), url, args, 13,
                false);
    }

    // 调起相机拍照
    public static void jumpCamera() {
        Bundle args = new Bundle();
        // The same album fragment with TYPE 2 opens the camera; results use request code 14.
        args.putInt("TYPE", 2);
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore3", "AlbumFragment");
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), url, args, 14,
                false);
    }

    public static void jumpLineSelection(String talkerId, String talkerName) {
        List<String> avatarList = new ArrayList<>();
        // A null or empty name becomes "", so the avatar list always has exactly one entry.
        String avatar = TextUtils.isEmpty(talkerName) ? "" : talkerName;
        avatarList.add(avatar);
        jumpLineSelection(talkerId, avatarList);
    }

    /**
     * The talker id is stored under "talkerName" and the list under "talkerAvatar". The cast
     * requires an `ArrayList`, which the single-name overload always supplies.
     */
    public static void jumpLineSelection(String talkerId, List<String> avatarList) {
        Bundle args = new Bundle();
        // The same list fragment is shared with note selection; pageSource 12 and request code 17
        // mark the line flow, and 13 and 16 mark the note flow.
        args.putInt("pageSource", 12);
        args.putString("talkerName", talkerId);
        args.putStringArrayList("talkerAvatar", (ArrayList<String>) avatarList);
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2", "ChatBookNoteListFragment");
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), url, args,
                17, true, true);
    }

    public static void jumpNoteSelection(String talkerId, String talkerName) {
        List<String> avatarList = new ArrayList<>();
        // A null or empty name becomes a single "" entry, as in the other single-name overloads.
        String avatar = TextUtils.isEmpty(talkerName) ? "" : talkerName;
        avatarList.add(avatar);
        jumpNoteSelection(talkerId, avatarList);
    }

    public static void jumpNoteSelection(String talkerId, List<String> avatarList) {
        Bundle args = new Bundle();
        args.putInt("pageSource", 13);
        args.putString("talkerName", talkerId);
        // The list is cast to `ArrayList`, so list callers must pass that type.
        args.putStringArrayList("talkerAvatar", (ArrayList<String>) avatarList);
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2", "ChatBookNoteListFragment");
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), url, args,
                16, true, true);
    }

    public static void jumpBookSelection(String talkerId, String talkerName) {
        List<String> avatarList = new ArrayList<>();
        String avatar = TextUtils.isEmpty(talkerName) ? "" : talkerName;
        avatarList.add(avatar);
        jumpBookSelection(talkerId, avatarList);
    }

    public static void jumpBookSelection(String talkerId, List<String> avatarList) {
        Bundle args = new Bundle();
        // Book selection uses a different fragment, with pageSource 11 and request code 15.
        args.putInt("pageSource", 11);
        args.putString("talkerName", talkerId);
        args.putStringArrayList("talkerAvatar", (ArrayList<String>) avatarList);
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2", "PublisherInsertBookFragment");
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), url, args,
                15, true, true);
    }

    public static void jumpCommendSelection(String talkerId, String talkerName) {
        List<String> avatarList = new ArrayList<>();
        String avatar = TextUtils.isEmpty(talkerName) ? "" : talkerName;
        avatarList.add(avatar);
        jumpCommendSelection(talkerId, avatarList);
    }

    public static void jumpCommendSelection(String talkerId, List<String> avatarList) {
        Bundle args = new Bundle();
        // Comment selection uses pageSource 14 and result code 18.
        args.putInt("pageSource", 14);
        args.putString("talkerName", talkerId);
        args.putStringArrayList("talkerAvatar", (ArrayList<String>) avatarList);
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2", "ChatCommonListFragment");
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), url, args,
                18, true, true);
    }

    public static void jumpEditGroupRelateList(String courseId, String title) {
        Bundle args = new Bundle();
        // The course id goes under "data" and the title under "groupId"; "isAdd" is set to true
        // for the edit page.
        args.putString("data", courseId);
        args.putInt("pageSource", 15);
        args.putString("groupId", title);
        args.putBoolean("isAdd", true);

        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2", "GroupRelatedBookEditFragment");
        // This shares request code 21 with `jumpGroupRelateBookList`, so a result with that code
        // can come from either page.
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), url, args,
                21, true, true);
    }

    public static void jumpGroupRelateBookList(String courseId, String title, boolean isGroupAdmin){
        Bundle args = new Bundle();
        // Same keys as the edit page, plus an "admin" flag; it uses the five-argument overload of
        // the start call.
        args.putString("data", courseId);
        args.putString("groupId", title);
        args.putBoolean("admin", isGroupAdmin);
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2", "GroupRelatedBookListFragment");
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), url, args,
                21, true);
    }
}
