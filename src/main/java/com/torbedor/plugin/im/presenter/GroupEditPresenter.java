/*
 * Backs a screen that edits one group text value. onCreate takes the title from the "id" argument
 * and the current value from "data". checkGroupName checks the network and shows a progress
 * dialog. It then posts the new content with a signed parameter map to the audit endpoint, network
 * only. On success it returns non-empty content to the caller as the "data" extra with RESULT_OK
 * and closes the screen.
 */
package com.torbedor.plugin.im.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.ui.GroupEditFragment;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupEditPresenter extends FragmentPresenter<GroupEditFragment> {
    private String title;
    private String data;

    public GroupEditPresenter(GroupEditFragment view) {
        super(view);
    }

    public void checkGroupName(final String content) {
        // When offline it only shows a toast, and no dialog or request is started.
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(R.string.network_general_error);
            return;
        }

        PluginRely.showProgressDialog(ResourceUtil.getString(R.string.tip_waiting));

        Map<String, String> map = new HashMap<String, String>();
        map.put("content", content);
        map.put("usr", PluginRely.getUserName());
        // Signing is added after the content and usr parameters are already in the map.
        PluginRely.addSignParam(map);

        NetHelper.getInstance().post(ImUrls.AUDIT_DATA_URL, map, new ErrorHandlingCallback<String>() {
            @Override
            public void onFailed(NetException error, boolean fromCache) {
                // Cached failures and failures after the view detached leave the dialog unchanged.
                if (!fromCache && isViewAttached()) {
                    PluginRely.hideProgressDialog();
                    PluginRely.showToast(R.string.content_check_fail);
                }
            }

            @Override
            public void onSuccess(String result, boolean fromCache) {
                if (!isViewAttached()) return;
                PluginRely.hideProgressDialog();
                PluginRely.showToast(R.string.tip_save_success);

                // With empty content the success toast still shows, but the screen stays open and
                // no result is set.
                if (!TextUtils.isEmpty(content)) {
                    Intent resultData = new Intent();
                    resultData.putExtra("data", content);
                    getView().setResult(Activity.RESULT_OK, resultData);
                    getView().finish();
                }
            }
        }, NetProxy.CacheMode.NET_ONLY);
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getView().getArguments();
        if (data != null) {
            // The title comes from the "id" key, not a dedicated title key.
            title = data.getString("id", "");
            this.data = data.getString("data", "");
        }
    }
}
