// Host app stand-in: a page of the host activity. It forwards its lifecycle to its presenter (whose
// onCreate runs before onCreateView), and stacks in its activity's CoverFragmentManager: finish() pops it
// and its result reaches the page that opened it.
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class BaseFragment<P extends FragmentPresenter> extends Fragment {
    protected P mPresenter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    BaseFragment opener;
    int requestCode = -1;
    int resultCode = Activity.RESULT_CANCELED;
    Intent resultData;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Whether the host's swipe-back closes this page. */
    protected boolean enableGesture() {
        return true;
    }

    public boolean enableScrollRight() {
        return true;
    }

    /** The window animation style for showing or hiding this page; 0 for the host's own. */
    protected int onCreateAnimation(boolean isShow) {
        return 0;
    }

    public boolean getIsImmersive() {
        return false;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** Closes this page; the page under it shows again and hears the result. */
    public void finish() {
        Activity activity = getActivity();
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).getCoverFragmentManager().pop(this);
        } else if (activity != null) {
            activity.finish();
        }
    }

    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    void deliverResult(BaseFragment page) {
        onFragmentResult(page.requestCode, page.resultCode, page.resultData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
