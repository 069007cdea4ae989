/*
 * Base screen for the app's activities. onCreate locks the screen to portrait, optionally creates
 * a view helper, and registers with the event bus. It then either sends the user to login (when
 * requiresLogin is true and no one is logged in) or builds the title-bar layout and calls
 * initViews and then initData. When usesTitleBar is true, setContentView puts the subclass content
 * into a frame below the title bar, and findViewById falls back to the view helper. Subclasses
 * should keep the three hook answers fixed, because onCreate reads them and so do later calls.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.analytics.agent.AnalyticsAgent;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.event.GoToLoginEvent;
import com.prinodor.haowan.ui.widget.TitleBar;
import com.prinodor.haowan.ui.widget.helper.ViewHelper;
import com.prinodor.haowan.util.TemplateLog;
import com.prinodor.haowan.util.UiUtil;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Simple class name of the concrete subclass, set in onCreate and written to the debug log.
     */
    public String className;
    protected LayoutInflater inflater;
    private FrameLayout contentLayout;
    public TitleBar titleBar;
    private ViewHelper viewHelper;
    private EventBus eventBus;

    // 是否需要登录才能访问的页面
    protected boolean requiresLogin() {
        return false;
    }

    //初始化元素
    protected abstract void initViews();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Only GoToLoginEvent is acted on; other events are ignored. Screens that need a login also
     * finish, so going back cannot return to them.
     */
    public void handleEvent(Object event) {
        if (event instanceof GoToLoginEvent) {
            startActivity(new Intent(this, LoginActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP));
            if (requiresLogin()) {
                finish();
            }
        }
    }

    /**
     * Looks the view up the default way first and falls back to the
     * view helper when nothing is found.
     */
    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        if (view == null && viewHelper != null) {
            view = viewHelper.findView(id);
        }

        return view;
    }

    @Override
    public void finish() {
        // Dismissing the loading dialog here means a dialog shown by a request callback does not
        // outlive the screen.
        super.finish();
        UiUtil.dismissLoadingDialog(this);
    }

    protected boolean usesTitleBar() {
        return true;
    }

    protected boolean usesViewHelper() {
        return true;
    }

    /**
     * contentLayout is only assigned in initLayout, so this returns null if the login redirect in
     * onCreate skipped the layout setup.
     */
    public View getContentView() {
        if (usesTitleBar()) {
            return contentLayout;
        } else {
            return getWindow().getDecorView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        className = getClass().getSimpleName();
        TemplateLog.debug("", className);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (usesViewHelper()) {
            viewHelper = new ViewHelper(this);
            viewHelper.init();
        }

        eventBus = EventBus.getInstance();
        // Paired with the unregister in onDestroy; the bus then delivers events to handleEvent for
        // this screen's lifetime.
        eventBus.register(this);
        inflater = LayoutInflater.from(this);

        // The redirect finishes before initViews and initData, so a blocked subclass never sets up
        // views or data, and BaseApp.onActivityCreated is not called.
        if (requiresLogin() && !UserApi.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            BaseApp.getInstance().onActivityCreated();
            // initLayout must run before initViews, because a subclass setting its content there
            // goes through setContentView, which uses titleBar and contentLayout.
            if (usesTitleBar()) {
                initLayout();
            }
            initViews();
            initData(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching in onPostCreate runs after onCreate, so the subclass content is already set.
        if (viewHelper != null) {
            viewHelper.attach();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflating with a null parent drops the XML root's layout params; the overload below then
        // gives the view MATCH_PARENT in the content frame.
        setContentView(inflater.inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        if (usesTitleBar()) {
            // The title bar starts GONE in initLayout and becomes visible only once real content
            // is set. removeAllViews makes a second call replace the content instead of stacking
            // it.
            titleBar.setVisibility(View.VISIBLE);
            contentLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(view, params);
        } else {
            super.setContentView(view);
        }
    }

    // Initializes the root layout of this Activity, which contains
    // the titlebar and the content view.
    private void initLayout() {
        titleBar = new TitleBar(this);

        RelativeLayout rootLayout = new RelativeLayout(this);
        contentLayout = new FrameLayout(this);
        contentLayout.setId(R.id.content);
        contentLayout.setPadding(0, 0, 0, 0);

        rootLayout
                .addView(titleBar, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        rootLayout.addView(contentLayout, contentParams);
        titleBar.setLeftBackground(R.drawable.ic_back);
        titleBar.setBackgroundColor(0xffffffff);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // This two-argument overload is not overridden here, so it installs rootLayout as the
        // window content directly instead of nesting it in contentLayout.
        setContentView(rootLayout, rootParams);
    }
}
