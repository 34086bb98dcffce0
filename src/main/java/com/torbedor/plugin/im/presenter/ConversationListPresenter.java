/*
 * Backs the conversation list screen. It provides two fixed entries, the system messages entry and
 * the group square entry, plus an empty-page item, each created lazily and then reused. loadSysMsg
 * copies the newest system message title from the server into the system entry. The two entries
 * are written to the saved state, and onRestore reads them back, reloads SDK data and refreshes
 * the page. reloadData reloads groups and conversations from the SDK and requests the system
 * message only until one has loaded.
 */
package com.torbedor.plugin.im.presenter;

import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ConversationSys;
import com.torbedor.plugin.im.bean.EmptyBean;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.bean.MsgData;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.ui.ConversationListFragment;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class ConversationListPresenter extends FragmentPresenter<ConversationListFragment> {
    private ConversationSys sysConversation;
    private ConversationSys groupSquareConversation;
    /**
     * Read from the "newestMsgTime" argument, with -1 as the default. It is copied into an entry
     * only when that entry is first created.
     */
    private int newestMsgTime;
    private EmptyBean emptyData;

    public ConversationListPresenter(ConversationListFragment view) {
        super(view);
    }

    public void deleteConversation(String id) {
        EMClient.getInstance().chatManager().deleteConversation(id, true);
        getView().refreshPage();
    }

    public ConversationSys getConversationSys() {
        if (sysConversation == null) {
            // Created once and then reused, so the desc and isLoaded values set by loadSysMsg
            // stick to the same object.
            sysConversation = new ConversationSys(ResourceUtil.getString(R.string.title_sys_conversation), "", newestMsgTime, R.drawable.icon_sys_msg);
            sysConversation.setViewType(IHolderBean.ITEM_TYPE_CONVERSATION_SYS);
        }
        return sysConversation;
    }

    public EmptyBean getEmptyData() {
        if (emptyData == null) {
            // The page type is 10 when ImHelper.isThan20100 holds, otherwise 2.
            int pageType = ImHelper.isThan20100() ? 10 : 2;
            emptyData = new EmptyBean(ResourceUtil.getString(R.string.tip_empty_chat), ResourceUtil.getString(R.string.tip_jump_group_square), pageType);
        }
        return emptyData;
    }

    public ConversationSys getGroupSquare() {
        if (groupSquareConversation == null) {
            groupSquareConversation = new ConversationSys(ResourceUtil.getString(R.string.group_square), "", newestMsgTime, R.drawable.icon_group_square);
            groupSquareConversation.setViewType(IHolderBean.ITEM_TYPE_GROUP_SQUARE);
        }
        return groupSquareConversation;
    }

    public void loadSysMsg() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "message");
        paramMap.put("action", "up");
        paramMap.put("usr", ImHelper.getCurUserName());
        // Failures are ignored, so isLoaded stays false and the next reloadData asks again. On
        // success the first item's title becomes the entry's description, and position 0 is
        // redrawn.
        NetHelper.getInstance().get(ImUrls.MESSAGE_LIST_URL,
                new ErrorHandlingCallback<MsgData>() {
                    @Override
                    public void onFailed(NetException exception, boolean fromCache) {

                    }

                    @Override
                    public void onSuccess(MsgData result, boolean fromCache) {
                        if (!isViewAttached()) return;
                        if (result != null && result.mDataList != null && result.mDataList.size() > 0) {
                            ConversationSys conversationSys = getConversationSys();
                            conversationSys.desc = result.mDataList.get(0).mTitle;
                            conversationSys.isLoaded = true;
                            getView().notifyItemChange(0);
                        }
                    }
                }, paramMap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getView().getArguments();
        if (data != null) newestMsgTime = data.getInt("newestMsgTime", -1);
    }

    public void onRestore(Bundle saveState) {
        // Either key may hold null. The getters then create a fresh entry on demand.
        sysConversation = saveState.getParcelable("saveData");
        groupSquareConversation = saveState.getParcelable("saveDataGroupSquare");
        reloadData();
        getView().refreshPage();
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        saveState.putParcelable("saveData", sysConversation);
        saveState.putParcelable("saveDataGroupSquare", groupSquareConversation);
    }

    public void reloadData() {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        // Asks the server only while the system entry has no loaded description.
        if (!getConversationSys().isLoaded) loadSysMsg();
    }
}
