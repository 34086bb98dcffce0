/*
 * Runs the settings screen's cache and chat-history actions. Each clear action does its file and
 * SDK work on `ThreadPool`, then shows a toast and resets the shown size on the UI thread, but
 * only if the view is still attached. The size getters run on the caller's thread.
 * `getCacheAndPicSize` measures the same three directories that `clearCache` deletes.
 */
package com.torbedor.plugin.im.presenter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.ui.SettingsFragment;
import com.torbedor.plugin.im.util.FileUtils;
import com.torbedor.plugin.im.util.ImCacheManager;

import java.io.File;
import java.util.Map;

public class SettingsPresenter extends FragmentPresenter<SettingsFragment> {

    public SettingsPresenter(SettingsFragment view) {
        super(view);
    }

    /**
     * Clears the in-memory IM cache, then deletes the thumbnail, cache and internal cache
     * directories in that order.
     */
    public void clearCache() {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                ImCacheManager.getInstance().clear();
                FileUtils.deleteDirectorySafe(new File(IMClient.getInstance().getThumbCachePath()));
                FileUtils.deleteDirectorySafe(new File(PluginRely.getCacheDir()));
                FileUtils.deleteDirectorySafe(new File(PluginRely.getCacheDirInternal()));
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached())
                            return;
                        PluginRely.showToast(R.string.clear_cache_suc);
                        getView().updatePicCacheSize("");
                    }
                });
            }
        });
    }

    public void clearConversation() {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Messages are cleared in every stored conversation; the conversations themselves
                // are kept.
                Map<String, EMConversation> conversation = EMClient.getInstance().chatManager().getAllConversations();
                if (conversation != null && conversation.size() > 0) {
                    for (Map.Entry<String, EMConversation> entry : conversation.entrySet()) {
                        EMConversation emConversation = entry.getValue();
                        emConversation.clearAllMessages();
                    }
                }
                // Deletes the directory at the IM client's log file path as part of clearing chat
                // data.
                FileUtils.deleteDirectorySafe(new File(IMClient.getInstance().getLogFilePath()));
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached())
                            return;
                        PluginRely.showToast(R.string.clear_chat_suc);
                        getView().updateChatCacheSize("");
                    }
                });
            }
        });
    }

    /**
     * Sums the byte sizes of the three directories `clearCache` deletes and formats the total for
     * display.
     */
    public String getCacheAndPicSize() {
        int size = 0;
        size += FILE.getSizeDir(PluginRely.getCacheDir());
        size += FILE.getSizeDir(PluginRely.getCacheDirInternal());
        size += FILE.getSizeDir(IMClient.getInstance().getThumbCachePath());
        return FILE.getFormatSize(size);
    }

    public String getChatHistorySize() {
        int size = 0;
        // The chat history size is taken from the IM client's message size.
        size += IMClient.getInstance().getMsgSize();
        return FILE.getFormatSize(size);
    }
}
