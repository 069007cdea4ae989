/*
 * Response callback that drives loading, error and empty views inside a container. In mode 0 it
 * shows a loading view on start and an error view with a retry listener on failure. In every mode,
 * success clears the state views. Subclasses override retry to send the request again.
 */
package com.prinodor.haowan.api;

import android.view.ViewGroup;

import com.prinodor.haowan.R;
import com.prinodor.haowan.ui.BaseActivity;
import com.prinodor.haowan.ui.fragment.BaseFragment;
import com.prinodor.haowan.util.UiUtil;

import java.util.List;

public class LoadCallback<T> extends ResponseCallback<T> {
    private ViewGroup container;
    private boolean loading = true;
    private String message;
    protected int mode;
    private boolean failed;
    private String errorMessage;

    public LoadCallback(ViewGroup parent, int mode) {
        this.container = parent;
        this.mode = mode;
    }

    public LoadCallback(BaseFragment fragment) {
        this(fragment, 0);
    }

    /**
     * If the root view is not a ViewGroup or cannot be read, the exception is swallowed and
     * container stays null.
     */
    public LoadCallback(BaseFragment fragment, int mode) {
        try {
            container = (ViewGroup) fragment.getRootView();
        } catch (Exception e) {
        }
        this.mode = mode;
    }

    public LoadCallback(BaseActivity ac) {
        this(ac, 0);
    }

    public LoadCallback(BaseActivity ac, int mode) {
        try {
            container = (ViewGroup) ac.getContentView();
        } catch (Exception e) {
        }
        this.mode = mode;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.mode == 0) {
            UiUtil.showLoading(container, message);
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        if (this.mode == 0) {
            // An ApiException shows the page-failed icon with its message. Any other exception
            // shows the network icon with the last errorMessage, which is null if no ApiException
            // came first.
            if (e instanceof ApiException) {
                failed = true;
                errorMessage = ((ApiException) e).message;
            } else {
                failed = false;
            }
            UiUtil.showErrorWithIcon(container, errorMessage,
                    failed ? R.drawable.ic_page_failed : R.drawable.ic_network_failed, new RetryClickListener(this));
        }
    }

    /**
     * Empty hook called by EmptyRetryClickListener and handed to the error view's listener;
     * subclasses reload here.
     */
    public void retry() {
    }

    @Override
    public void onSuccess(T data) {
        super.onSuccess(data);
        loading = false;
        UiUtil.clearStateViews(container);
    }

    @Override
    public void onSuccessList(List<T> data) {
        super.onSuccessList(data);
        loading = false;
        UiUtil.clearStateViews(container);
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    public void showLoading(boolean show) {
        showLoadingWithText(show, null);
    }

    /**
     * A true flag shows the empty-state view with msg and a retry listener; false only resets the
     * flag and leaves the current views.
     */
    public void showLoadingWithText(boolean show, String msg) {
        loading = show;
        if (loading) {
            UiUtil.showEmptyWithText(container, msg, new EmptyRetryClickListener(this));
        }
    }
}
