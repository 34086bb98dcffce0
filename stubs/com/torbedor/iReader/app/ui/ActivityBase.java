// Host app stand-in: the host activity that shows plug-in pages (see CoverFragmentManager). Started with
// a page's plug-in URL in its intent ("url", "args"), it opens that page.
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import java.util.ArrayList;
import java.util.List;

public class ActivityBase extends Activity {
    /** Activities not yet destroyed, oldest first. */
    public static final List<ActivityBase> RUNNING = new ArrayList<>();

    private final CoverFragmentManager coverFragmentManager = new CoverFragmentManager(this);
    private final AlertDialogController alertDialogController = new AlertDialogController();

    public AlertDialogController getAlertDialogController() {
        return alertDialogController;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return coverFragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RUNNING.add(this);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            coverFragmentManager.push(PluginRely.createPage(url, getIntent().getBundleExtra("args")), null, -1);
        }
    }

    @Override
    protected void onDestroy() {
        RUNNING.remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        BaseFragment top = coverFragmentManager.getTopFragment();
        if (top != null) {
            top.finish();
        } else {
            super.onBackPressed();
        }
    }

    /** A result of an activity a page started goes to the pages of this activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment top = coverFragmentManager.getTopFragment();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }
}
