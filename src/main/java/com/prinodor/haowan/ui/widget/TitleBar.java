package com.prinodor.haowan.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.haowan.R;

/**
 * 标题栏：左边返回图标，中间标题，右边文字按钮和/或一到两个图标按钮（用到时才创建）
 */
public class TitleBar extends RelativeLayout {

    private static final int TEXT_COLOR = 0xff333333;
    private static final int DISABLED_TEXT_COLOR = 0xffbbbbbb;

    private FrameLayout leftView;
    private TextView middleTextView;
    private LinearLayout rightLayout;
    private FrameLayout rightView1;
    private FrameLayout rightView2;
    private TextView rightTextView;
    private View.OnClickListener leftListener;
    private boolean rightEnabled = true;

    public TitleBar(Context context) {
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 内容区用 BELOW 规则排在标题栏下面，所以标题栏需要自己的 id
        if (getId() == NO_ID) {
            setId(R.id.title_bar);
        }
        setMinimumHeight(dp(48));

        leftView = newIconButton();
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams leftParams = new LayoutParams(dp(48), dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftView, leftParams);

        middleTextView = new TextView(getContext());
        middleTextView.setTextColor(TEXT_COLOR);
        middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        middleTextView.setSingleLine(true);
        middleTextView.setEllipsize(TextUtils.TruncateAt.END);
        middleTextView.setGravity(Gravity.CENTER);
        middleTextView.setCompoundDrawablePadding(dp(4));
        LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middleParams.addRule(CENTER_IN_PARENT);
        middleParams.setMargins(dp(72), 0, dp(72), 0);
        addView(middleTextView, middleParams);

        rightLayout = new LinearLayout(getContext());
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);

        View divider = new View(getContext());
        divider.setBackgroundColor(0xffe5e5e5);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerParams);
    }

    /** 高度不定时取 48dp：贴底的分隔线会让 wrap_content 的 RelativeLayout 撑满父布局，内容区就没了高度 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLeftBackground(int drawableRes) {
        setIconImage(leftView, drawableRes);
    }

    /** 替换返回键的默认动作（关闭 Activity） */
    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    public View getLeftView() {
        return leftView;
    }

    public void setMiddleText(String text) {
        middleTextView.setText(text);
    }

    public TextView getMiddleTextView() {
        return middleTextView;
    }

    public void setMiddleDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        middleTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        TextView view = rightText();
        view.setText(text);
        view.setOnClickListener(listener);
        view.setVisibility(VISIBLE);
    }

    /** 右边文字按钮，三个图标（左、上、右，0 表示无）画在文字旁 */
    public void setRightTextWithIcons(String text, int leftIcon, int topIcon, int rightIcon,
            View.OnClickListener listener) {
        setRightText(text, listener);
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, topIcon, rightIcon, 0);
    }

    /** 右边文字按钮；textSizeSp、backgroundRes、iconRes 为 0 时用默认（无背景、无图标） */
    public void setRightButton(String text, int textSizeSp, int backgroundRes, int iconRes,
            View.OnClickListener listener) {
        setRightText(text, listener);
        if (textSizeSp > 0) {
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        if (backgroundRes != 0) {
            rightTextView.setBackgroundResource(backgroundRes);
        }
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    /** 同 {@link #setRightButton}，可用 {@link #setRightViewEnabled} 开关 */
    public void setRightView(String text, int textSizeSp, int backgroundRes, int iconRes,
            View.OnClickListener listener) {
        setRightButton(text, textSizeSp, backgroundRes, iconRes, listener);
    }

    /** 开关右边所有按钮；记住状态，之后创建的按钮也照此 */
    public void setRightViewEnabled(boolean enabled) {
        rightEnabled = enabled;
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            rightLayout.getChildAt(i).setEnabled(enabled);
        }
    }

    public void setRightOneButton(int drawableRes, View.OnClickListener listener) {
        setIcon(rightView1(), drawableRes, listener);
        if (rightView2 != null) {
            rightView2.setVisibility(GONE);
        }
    }

    public void setRightOneVisibility(int visibility) {
        if (rightView1 != null) {
            rightView1.setVisibility(visibility);
        }
    }

    public void setRightButtons(int drawable1, View.OnClickListener listener1, int drawable2,
            View.OnClickListener listener2) {
        setIcon(rightView1(), drawable1, listener1);
        setIcon(rightView2(), drawable2, listener2);
    }

    /** 右边第一个图标按钮，没设过时为 null */
    public View getRightView1() {
        return rightView1;
    }

    /** 右边文字按钮，没设过时为 null */
    public TextView getRightTextView() {
        return rightTextView;
    }

    private TextView rightText() {
        if (rightTextView == null) {
            rightTextView = new TextView(getContext());
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            rightTextView.setTextColor(new ColorStateList(
                    new int[][] { new int[] { -android.R.attr.state_enabled }, new int[0] },
                    new int[] { DISABLED_TEXT_COLOR, TEXT_COLOR }));
            rightTextView.setGravity(Gravity.CENTER);
            rightTextView.setCompoundDrawablePadding(dp(4));
            rightTextView.setPadding(dp(12), 0, dp(12), 0);
            rightTextView.setEnabled(rightEnabled);
            rightLayout.addView(rightTextView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return rightTextView;
    }

    private FrameLayout rightView1() {
        if (rightView1 == null) {
            rightView1 = newIcon(0);
        }
        return rightView1;
    }

    private FrameLayout rightView2() {
        if (rightView2 == null) {
            rightView2 = newIcon(rightView1 == null ? 0 : rightLayout.indexOfChild(rightView1) + 1);
        }
        return rightView2;
    }

    private FrameLayout newIcon(int index) {
        FrameLayout icon = newIconButton();
        icon.setEnabled(rightEnabled);
        rightLayout.addView(icon, index, new LinearLayout.LayoutParams(dp(44), LinearLayout.LayoutParams.MATCH_PARENT));
        return icon;
    }

    private void setIcon(FrameLayout icon, int drawableRes, View.OnClickListener listener) {
        setIconImage(icon, drawableRes);
        icon.setOnClickListener(listener);
        icon.setVisibility(VISIBLE);
    }

    /** 图标按钮：图标居中，上面叠着它的字（占位图标只是色块，单看认不出用途） */
    private FrameLayout newIconButton() {
        FrameLayout button = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER);
        button.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView word = new TextView(getContext());
        word.setTextColor(Color.WHITE);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        word.setGravity(Gravity.CENTER);
        button.addView(word, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    /** 放上图标，和 strings.xml 里与图标同名的字（没有就不写字） */
    private void setIconImage(FrameLayout button, int drawableRes) {
        ((ImageView) button.getChildAt(0)).setImageResource(drawableRes);
        int word = getResources().getIdentifier(getResources().getResourceEntryName(drawableRes), "string",
                getContext().getPackageName());
        ((TextView) button.getChildAt(1)).setText(word == 0 ? null : getResources().getString(word));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
