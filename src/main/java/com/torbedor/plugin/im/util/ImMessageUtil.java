/*
 * Derives display text from IM SDK messages and contacts. It maps the plugin's integer chat type
 * to an SDK conversation type, builds the one-line digest shown in conversation lists, and assigns
 * each contact an index letter. The digest uses `ImHelper.getUserName` and `ContactUserManager` to
 * name group senders, and `ResourceUtil` for localized placeholders.
 */
package com.torbedor.plugin.im.util;

import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.manager.ContactUserManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImMessageUtil {

    // 获取Emckit会话类型
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        // Only 1 maps to a single chat; every other value, including 0 or negatives, is treated as
        // a group chat.
        return chatType == 1 ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat;
    }

    /**
     * Text messages give their body, book cards give a placeholder plus the book name, and images
     * give a picture placeholder. Other types return "" right away, skipping the sender prefix.
     */
    public static String getMessageDigest(EMMessage emMessage) {
        String content = "";
        switch (emMessage.getType()) {
            case TXT:
                EMTextMessageBody body = (EMTextMessageBody) emMessage.getBody();
                String msgType = emMessage.getStringAttribute("msgType", "commonTxt");
                if ("bookInfo".equals(msgType)) {
                    String bookName = "";
                    try {
                        // A book card body is JSON; if parsing fails, the book name stays empty
                        // and only the placeholder is shown.
                        JSONObject jsonObject = new JSONObject(body.getMessage());
                        bookName = jsonObject.optString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    content = ResourceUtil.getString(R.string.msg_book) + bookName;
                } else {
                    content = body.getMessage();
                }
                break;
            case IMAGE:
                content = ResourceUtil.getString(R.string.msg_picture);
                break;
            default:
                LOG.E("IM_MDQ", "error, unknow type");
                return "";
        }
        // 群聊
        if (emMessage.getChatType() == EMMessage.ChatType.GroupChat) {
            // For a received group message the sender is the "nick" attribute, then the contact's
            // nickname, then the short user name. For example, "hi" from "c1-bob" with neither
            // nickname gives "BOB：hi".
            String userName = "";
            if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                String nickName = "";
                try {
                    nickName = emMessage.getStringAttribute("nick");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(nickName)) {
                    ContactOrgUser user = ContactUserManager.getInstance().getUserInfo(ImHelper.getUserName(emMessage.getFrom()));
                    if (user != null && !TextUtils.isEmpty(user.nickName)) {
                        userName = user.nickName;
                    } else {
                        userName = ImHelper.getUserName(emMessage.getFrom());
                    }
                } else {
                    userName = nickName;
                }
            } else {
                // Messages the current user sent are prefixed with this fixed label instead of a
                // name.
                userName = "你";
            }
            if (emMessage.getType() == EMMessage.Type.TXT && "tip".equals(
                    emMessage.getStringAttribute("msgType", "commonTxt"))) {
                // Tip messages get no sender prefix; here "tip" must match exactly.
                userName = "";
            }
            if (!TextUtils.isEmpty(userName))
                userName += "：";
            content = userName + content;
        }
        return content;
    }

    public static void setUserInitialLetter(ContactOrgUser contactOrgUser) {

        // Resolves a name to its index letter. An empty name or a leading digit gives "#".
        // Otherwise the first character's pinyin token supplies its upper-cased first letter, and
        // anything outside A–Z also gives "#".
        class InitialLetterResolver{
            String resolve(String name) {
                if (TextUtils.isEmpty(name))
                    return "#";
                char firstChar = name.toLowerCase().charAt(0);
                if (!Character.isDigit(firstChar)) {
                    String initialLetter = name.substring(0, 1);
                    ArrayList<HanziToPinyin.Token> token = HanziToPinyin.getInstance().get(initialLetter);
                    if (token != null && token.size() > 0 && token.get(0).target.length() > 0) {
                        char originInitialLetter = token.get(0).target.substring(0, 1).toUpperCase().charAt(0);
                        if (originInitialLetter >= 'A' && originInitialLetter <= 'Z')
                            return String.valueOf(originInitialLetter);
                    }
                }
                return "#";
            }
        }

        // The nickname takes priority; the user name is used only when the nickname is empty, and
        // "#" when both are empty.
        if (!TextUtils.isEmpty(contactOrgUser.nickName)) {
            contactOrgUser.setInitialLetter(new InitialLetterResolver().resolve(contactOrgUser.nickName));
        } else {
            contactOrgUser.setInitialLetter(TextUtils.isEmpty(contactOrgUser.userName) ? "#" :
                    new InitialLetterResolver().resolve(contactOrgUser.userName));
        }
    }

}
