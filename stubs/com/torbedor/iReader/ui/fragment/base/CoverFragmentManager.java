// Host app stand-in: the stack of pages in one host activity.
package com.torbedor.iReader.ui.fragment.base;

import android.app.FragmentManager;

import com.torbedor.iReader.app.ui.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class CoverFragmentManager {
    private final ActivityBase activity;
    private final List<BaseFragment> stack = new ArrayList<>();

    public CoverFragmentManager(ActivityBase activity) {
        this.activity = activity;
    }

    public BaseFragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Shows the page over the current one, which pauses; its result goes to opener's onFragmentResult. */
    public void push(BaseFragment page, BaseFragment opener, int requestCode) {
        page.opener = opener;
        page.requestCode = requestCode;
        FragmentManager manager = activity.getFragmentManager();
        BaseFragment top = getTopFragment();
        stack.add(page);
        if (top != null) {
            manager.beginTransaction().hide(top).commitNow();
            top.onPause();
        }
        manager.beginTransaction().add(android.R.id.content, page).commitNow();
    }

    /** Removes the page; the one under it shows again, hears the result and resumes. The last one closes the activity. */
    public void pop(BaseFragment page) {
        if (!stack.remove(page)) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().remove(page).commitNow();
        BaseFragment top = getTopFragment();
        if (top != null) {
            manager.beginTransaction().show(top).commitNow();
        }
        if (page.opener != null && page.requestCode >= 0) {
            page.opener.deliverResult(page);
        }
        if (top != null) {
            top.onResume();
        }
        if (stack.isEmpty()) {
            activity.setResult(page.resultCode, page.resultData);
            activity.finish();
        }
    }
}
