/*
 * Shows dialogs, toasts, a shared loading dialog, and full-size state views (loading, empty, error
 * or custom) inside a container. The loading dialog and the toast are each held through one static
 * weak reference, so repeat calls reuse a live instance instead of stacking new ones. State views
 * carry one of three integer tags. Showing any state view first removes the views with those tags,
 * re-shows the container's children, then hides every child before adding the new view, and
 * clearStateViews undoes this. These methods touch views and dialogs, so they belong on the main
 * thread.
 */
package com.prinodor.haowan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.haowan.R;
import com.prinodor.haowan.ui.widget.LoadingDialog;

import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
public class UiUtil {

    /**
     * Held weakly, so this field alone does not keep the dialog or its Activity reachable. Once it
     * is cleared, the next show creates a new dialog.
     */
    private static WeakReference<LoadingDialog> loadingDialogRef;

    public static int dp2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px,
        // where plain truncation would give 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static Dialog showOkDialog(Context context, String text, View.OnClickListener listener) {
        // No title and no custom button text are passed, so the buttons read ok and cancel. The
        // listener runs only for the positive button.
        return showAlertDialog(context, null, text, null, listener, null, null);
    }

    public static Dialog showNoticeDialog(Context context, String title, String message) {
        return showDialogWithButton(context, title, message, null, null);
    }

    public static Dialog showConfirmDialog(Context context, String title, String text, View.OnClickListener listener) {
        return showAlertDialog(context, title, text, null, listener, null, null);
    }

    public static Dialog showTwoButtonDialog(Context context, String title, String text, String positiveText,
        View.OnClickListener positiveListener) {
        return showAlertDialog(context, title, text, positiveText, positiveListener, null, null);
    }

    public static Dialog showAlertDialog(Context context, String title, String message, String positiveText,
        View.OnClickListener positiveListener, String negativeText, View.OnClickListener negativeListener) {
        // Empty or null button text falls back to the ok and cancel strings. Both buttons are
        // always added, and AlertDialog dismisses itself after either one is pressed.
        AlertDialog dialog =
            new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton((TextUtils.isEmpty(positiveText) ? context.getString(R.string.ok) : positiveText),
                    new PositiveClickListener(positiveListener, context))
                .setNegativeButton((TextUtils.isEmpty(negativeText) ? context.getString(R.string.cancel) : negativeText),
                    new NegativeClickListener(negativeListener, context)).create();
        dialog.show();
        return dialog;
    }

    /**
     * Create a touch listener that give a feedback for a view (tint)
     * 
     * @param baseColorRes
     */
    public static View.OnTouchListener createTouchFeedback(int baseColorRes, Context context) {
        return new ColorFeedbackTouchListener(context, baseColorRes);
    }

    private static View createNoticeView(ViewGroup parent, Drawable drawable, String message, int resId) {
        // Inflating with a null root drops the layout's root params. addStateView supplies
        // MATCH_PARENT for both dimensions instead.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notice, null);
        TextView tip = (TextView) contentView.findViewById(R.id.text_notice_tip);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.img_notice);
        // With no message, the text is chosen by the tag the view will carry: the empty tag shows
        // the no-data text, the error tag shows the load-error text, and any other tag shows the
        // loading text.
        if (TextUtils.isEmpty(message)) {
            if (resId == 16777201) {
                tip.setText(R.string.notice_no_data);
            } else if (resId == 16777202) {
                tip.setText(R.string.notice_load_error);
            } else {
                tip.setText(R.string.loading);
            }
        } else {
            tip.setText(message);
        }
        imageView.setImageDrawable(drawable);
        return contentView;
    }

    public static LoadingDialog showLoadingDialog(Activity context, String message) {
        LoadingDialog dialog = null;
        // Returns null without showing anything when the Activity is null or finishing.
        if (context != null && !context.isFinishing()) {
            // A dialog that is still showing is reused, with only its message changed. A cleared
            // or dismissed one is replaced, and the reference is updated.
            if (loadingDialogRef != null) {
                dialog = loadingDialogRef.get();
                if (dialog != null && dialog.isShowing()) {
                    dialog.setMessage(message);
                } else {
                    dialog = createLoadingDialog(context, message);
                    loadingDialogRef = new WeakReference<LoadingDialog>(dialog);
                }
            } else {
                dialog = createLoadingDialog(context, message);
                loadingDialogRef = new WeakReference<LoadingDialog>(dialog);
            }
        }
        return dialog;
    }

    /**
     * Hides the keyboard only when some view holds focus, using that view's window token.
     * Otherwise nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public static void showToastResId(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        showToastInternal(context, msg, Toast.LENGTH_SHORT);
    }

    private static WeakReference<Toast> toastRef = null;

    private static void showToastInternal(Context context, String msg, int duration) {
        if (!isToastEnabled() || TextUtils.isEmpty(msg)) {
            return;
        }

        Toast toast = null;
        // Reusing one Toast replaces the text of a toast already on screen instead of queueing
        // another. The reused toast keeps the Context it was first made with.
        if (toastRef != null && toastRef.get() != null) {
            toast = toastRef.get();
            toast.setText(msg);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context, msg, duration);
            toastRef = new WeakReference<Toast>(toast);
        }
        toast.show();

    }

    private static boolean isToastEnabled() {
        return true;
    }

    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0, so the width depends only on the layout
        // params. The height is exact only for a positive fixed height; otherwise the view picks
        // its own. Afterwards the measured size can be read.
        int childWidthSpec =
            ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childheightSpec;
        if (lpHeight > 0) {
            childheightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childheightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childheightSpec);
    }

    public static void showDefaultLoading(ViewGroup parent) {
        showLoading(parent, "");
    }

    private static void removeStateView(ViewGroup parent, int viewTag) {
        // Tags are stored as Integer objects, and the int here autoboxes to an equal Integer, so
        // findViewWithTag matches by value. It also searches descendants.
        View view = parent.findViewWithTag(viewTag);
        if (view != null) {
            parent.removeView(view);
        }
    }

    public static void showNetworkErrorView(ViewGroup parent, View.OnClickListener listener) {
        showNetworkError(parent, "", listener);
    }

    public static void showCustomView(ViewGroup parent, View customView) {
        clearStateViews(parent);
        hideChildren(parent);
        // Uses the same tag as showLoading, so showing another state view or calling
        // clearStateViews removes it.
        addStateView(parent, customView, 16777200, null);
    }

    private static void addStateView(ViewGroup parent, View view, int viewTag, View.OnClickListener listener) {
        // Clearing first re-shows all children. Hiding them before addView then leaves only the
        // new view visible, because the new view is added last and so is not hidden.
        clearStateViews(parent);
        hideChildren(parent);
        view.setTag(Integer.valueOf(viewTag));
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            view.setOnClickListener(listener);
        } else {
            view.setOnTouchListener(new ConsumeTouchListener());
        }
    }

    public static void showEmptyView(ViewGroup parent, View view, View.OnClickListener listener) {
        if (parent != null) {
            clearStateViews(parent);
            hideChildren(parent);
            addStateView(parent, view, 16777201, listener);
        }
    }

    public static void showLoading(ViewGroup parent, String loadingText) {
        if (parent != null) {
            AnimationDrawable animationDrawable =
                (AnimationDrawable) parent.getResources().getDrawable(R.drawable.ic_loading_anim);
            View view = createNoticeView(parent, animationDrawable, loadingText, 16777200);
            animationDrawable.start();
            showCustomView(parent, view);
        }
    }

    public static void showErrorWithIcon(ViewGroup parent, String errorText, int iconResId,
        View.OnClickListener listener) {

        // parent must be non-null here, because its resources are read before the null check in
        // showErrorView.
        Drawable drawable = parent.getResources().getDrawable(iconResId);
        View noticeView = createNoticeView(parent, drawable, errorText, 16777202);
        showErrorView(parent, noticeView, listener);

    }

    public static void showNetworkError(ViewGroup parent, String errorText, View.OnClickListener listener) {
        showErrorWithIcon(parent, errorText, R.drawable.ic_network_failed, listener);
    }

    public static void showEmptyWithText(ViewGroup parent, String emptyText, View.OnClickListener listener) {
        Drawable drawable = parent.getResources().getDrawable(R.drawable.ic_no_data);
        View noticeView = createNoticeView(parent, drawable, emptyText, 16777201);
        showEmptyView(parent, noticeView, listener);
    }

    public static void showErrorView(ViewGroup parent, View view, View.OnClickListener listener) {
        if (parent != null) {
            clearStateViews(parent);
            hideChildren(parent);
            addStateView(parent, view, 16777202, listener);
        }
    }

    /**
     * Removing all three tags and re-showing the children returns the container to its normal
     * content. A null parent is ignored.
     */
    public static void clearStateViews(ViewGroup parent) {
        if (parent != null) {
            removeStateView(parent, 16777200);
            removeStateView(parent, 16777201);
            removeStateView(parent, 16777202);
            showChildren(parent);
        }
    }

    /**
     * Builds a dialog with a single button. Empty text falls back to the ok string, and
     * OkClickListener handles the click.
     */
    public static Dialog showDialogWithButton(Context context, String title, String message, String positiveText,
        View.OnClickListener positiveListener) {
        AlertDialog dialog =
            new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton((TextUtils.isEmpty(positiveText) ? context.getString(R.string.ok) : positiveText),
                    new OkClickListener(positiveListener, context)).create();
        dialog.show();
        return dialog;
    }

    private static LoadingDialog createLoadingDialog(Activity context, String message) {
        LoadingDialog dialog;
        dialog = new LoadingDialog(context);
        // Not cancelable, so the back key and outside touches leave it on screen until
        // dismissLoadingDialog runs.
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setMessage(message);
        return dialog;
    }

    public static LoadingDialog showLoadingDialogDefault(Activity context) {
        LoadingDialog loadingDialog = null;
        if (context != null && !context.isFinishing()) {
            // Dismissing first clears the shared reference, so showLoadingDialog always builds a
            // new dialog with the default loading text.
            dismissLoadingDialog(context);
            loadingDialog = showLoadingDialog(context, context.getString(R.string.loading));
        }

        return loadingDialog;
    }

    public static void dismissLoadingDialog(Activity context) {
        // Nothing is done for a null or finishing Activity, so the reference survives until a
        // later call.
        if (context != null && !context.isFinishing() && loadingDialogRef != null && loadingDialogRef.get() != null) {

            try {
                Dialog loadingDialog = loadingDialogRef.get();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {

            } finally {
                // The finally block drops the reference even if dismiss threw, so the next show
                // starts with no stored dialog.
                loadingDialogRef.clear();
                loadingDialogRef = null;
            }
        }
    }

    public static void openMarket(Activity context, String packageName) {
        try {
            // The market scheme asks an installed app store to open the package's page. When
            // nothing handles it, startActivity throws and the catch shows a toast instead.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            showToast(context, "未安装应用市场软件");
        }
    }

    /**
     * Disable view temporarily and re-enable it after 100ms
     */
    public static void disableTemporarily(final View view) {
        view.setEnabled(false);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(new EnableViewRunnable(view), 100);
    }

    public static void showLongToast(Context ctx, String msg) {
        showToastInternal(ctx, msg, Toast.LENGTH_LONG);
    }

    private static void hideChildren(ViewGroup parentView) {
        int count = parentView.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = parentView.getChildAt(i);
            // GONE children take no space, so the state view fills the container.
            if (child.getVisibility() != View.GONE) {
                child.setVisibility(View.GONE);
            }
        }

    }

    private static void showChildren(ViewGroup parentView) {

        int count = parentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parentView.getChildAt(i);
            // Every child ends up VISIBLE, including any that were GONE before a state view was
            // shown.
            if (child.getVisibility() != View.VISIBLE) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setTouchFeedback(View view) {
        if (view != null) {
            // setOnTouchListener replaces any touch listener the view already had.
            view.setOnTouchListener(createTouchFeedback(R.color.c_block_then_1, view.getContext()));
        }
    }

}
