/*
 * Drives the user's profile screen. createView inflates the layout, initViews binds the widgets
 * and sends clicks to this fragment and nickname edits to helper listeners, and initData sets up
 * the photo picker, sizes the header and applies login state. Every click or touch first hides the
 * keyboard, then onClick branches on the view id to fire a tracking event and open login, photo
 * selection, order lists or other screens. Login state read from UserApi decides which header
 * views show and what the invite entry does, with the orderNumber field supplying the invite code
 * and URL. onResume posts a UserInfoRunnable and moves focus to the header.
 */
package com.prinodor.haowan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.EventTracker;
import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.OrderNumber;
import com.prinodor.haowan.entity.SignRequest;
import com.prinodor.haowan.ui.CoinUseListActivity;
import com.prinodor.haowan.ui.CommentListActivity;
import com.prinodor.haowan.ui.CouponListActivity;
import com.prinodor.haowan.ui.FavoriteActivity;
import com.prinodor.haowan.ui.LoginActivity;
import com.prinodor.haowan.ui.OrderListActivity;
import com.prinodor.haowan.ui.SettingActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.ui.widget.BadgeView;
import com.prinodor.haowan.ui.widget.RatioImageView;
import com.prinodor.haowan.util.PhotoPicker;
import com.prinodor.haowan.util.RequestParamsBuilder;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.UiUtil;

public class MineFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {
	private LinearLayout inviteCodeLayout;

	RatioImageView avatarView;
	private RelativeLayout coinLayout;
	private RelativeLayout nicknameLayout;
	TextView moneyText;
	private TextView couponText;

	private BadgeView allOrderBadgeView;
	BadgeView pendingPayBadge;
	BadgeView pendingTravelBadge;
	BadgeView pendingEvaluateBadge;
	private TextView allOrderText;
	private TextView pendingPayText;
	private TextView pendingTravelText;
	private TextView pendingEvaluateText;
	private TextView loginText;
	private TextView editNicknameText;
	EditText nicknameInput;
	private TextView commentText;
	private TextView collectionText;
	private TextView inviteCodeText;
	private TextView settingText;
	ImageLoader avatarLoader;
	LinearLayout headerLayout;
	/**
	 * Only read in this class: hideKeyboard does nothing while it is false.
	 */
	boolean nicknameFocused;
	private PhotoPicker photoPicker;
	/**
	 * Never assigned in this class, so it can be null; both invite methods treat null the same as
	 * a missing invite code or URL.
	 */
	OrderNumber orderNumber;

	/**
	 * Starts the order-count request through UserApi, handing this fragment to the
	 * OrderNumberCallback that receives the reply.
	 */
	final void loadOrderNumber() {
		UserApi.getInstance().loadOrderCount(
				new OrderNumberCallback(this));
	}

	/**
	 * Label choice: "invite friends" only when logged in and orderNumber holds a non-empty invite
	 * code; otherwise, including when orderNumber is null, the enter-code prompt.
	 */
	final void refreshInviteCode() {
		inviteCodeLayout.setVisibility(View.VISIBLE);
		if (!UserApi.getInstance().isLoggedIn()) {
			inviteCodeText.setText(R.string.input_invite_code);
		} else {

			if (orderNumber != null
					&& !TextUtils.isEmpty(orderNumber.invite_code)) {
				inviteCodeText.setText(R.string.invite_friends);
			} else {
				inviteCodeText.setText(R.string.input_invite_code);
			}
		}
	}

	/**
	 * Three outcomes. Logged out, it opens invite_url in a web view, or does nothing if there is
	 * no URL. Logged in with an invite code, it shows the share dialog. Logged in without one, it
	 * opens a signed userInvite page carrying the user's pkey.
	 */
	private void openInvitePage() {
		if (!UserApi.getInstance().isLoggedIn()) {
			if (orderNumber != null
					&& !TextUtils.isEmpty(orderNumber.invite_url)) {
				WebViewActivity.start(activity, orderNumber.invite_url,
						"激活邀请码", false, true, false);
			}
		} else {
			if (orderNumber != null
					&& !TextUtils.isEmpty(orderNumber.invite_code)) {
				showInviteDialog();
			} else {
				SignRequest request = new SignRequest(
						new RequestParamsBuilder(activity));
				String pkey = UserApi.getInstance().getUser().pkey;
				request.url = BaseApp.getInstance().baseUrl + "/wap/user/userInvite";
				request.params.put("pkey", pkey);
				// getFullUrl is called only after url and the pkey param are set, so both end up
				// in the opened address.
				String fullUrl = request.getFullUrl();
				WebViewActivity.start(activity, fullUrl, "激活邀请码", false, true,
						false);
			}
		}
	}

	/**
	 * Dialog has no title; ShareClickListener gets this fragment to act on the confirm button.
	 */
	private void showInviteDialog() {
		UiUtil.showTwoButtonDialog(activity, null,
				getString(R.string.invite_friends_content),
				getString(R.string.invite_friends_ok),
				new ShareClickListener(this));
	}

	/**
	 * Called before every click and root-view touch. The null check on getCurrentFocus keeps
	 * getWindowToken from being called on null.
	 */
	private void hideKeyboard() {
		if (nicknameFocused && activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Moving focus to the header takes it off the nickname field once the keyboard is
			// gone.
			headerLayout.requestFocus();
		}
	}

	/**
	 * Narrower left margins for wider text keep the badge in place: 1–9 use 25dp, 10–99 use 17dp,
	 * 100 and up show "99+" at 13dp, and zero or negative hides the badge. For example 7 shows "7"
	 * at 25dp and 150 shows "99+" at 13dp. A null badge is ignored.
	 */
	void setOrderNumber(int count, BadgeView badgeView) {
		if (badgeView != null) {
			if (count > 0 && count < 10) {
				badgeView.setBadgeMargin(UiUtil.dp2px(25), UiUtil.dp2px(5));
				badgeView.setText(count + "");
				badgeView.show();
			} else if (count >= 10 && count < 100) {
				badgeView.setBadgeMargin(UiUtil.dp2px(17), UiUtil.dp2px(5));
				badgeView.setText(count + "");
				badgeView.show();
			} else if (count >= 100) {
				badgeView.setBadgeMargin(UiUtil.dp2px(13), UiUtil.dp2px(5));
				badgeView.setText("99+");
				badgeView.show();
			} else if (count <= 0) {
				badgeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Logged out: shows the login prompt, hides the nickname views, clears the money text, resets
	 * the avatar to the default and hides the pay, travel and evaluate badges. Logged in: shows
	 * the nickname editor filled with nick_name and loads the user's avatar with the default as
	 * fallback, leaving badges and money text as they are.
	 */
	public void updateLoginState() {
		if (!UserApi.getInstance().isLoggedIn()) {
			loginText.setVisibility(View.VISIBLE);
			editNicknameText.setVisibility(View.GONE);
			nicknameInput.setVisibility(View.GONE);

			loginText.setText("点击登录");
			moneyText.setText("");
			avatarLoader.display(avatarView, "", R.drawable.ic_default_avatar);
			pendingPayBadge.setVisibility(View.GONE);
			pendingTravelBadge.setVisibility(View.GONE);
			pendingEvaluateBadge.setVisibility(View.GONE);
		} else {
			loginText.setVisibility(View.GONE);
			editNicknameText.setVisibility(View.VISIBLE);
			nicknameInput.setVisibility(View.VISIBLE);

			String nickName = UserApi.getInstance().getUser().nick_name;
			nicknameInput.setText(nickName);
			avatarLoader.display(avatarView, UserApi.getInstance().getUser().avatar,
					R.drawable.ic_default_avatar);
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here.
		return inflater.inflate(R.layout.fragment_my_haowan, null);
	}

	/**
	 * Binds all widgets and hides all four badges at first. It routes clicks on thirteen views to
	 * onClick, and root-view touches to onTouch, so tapping outside the nickname field closes the
	 * keyboard.
	 */
	@Override
	protected void initViews() {
		headerLayout = (LinearLayout) findViewById(R.id.ll_header);

		avatarView = (RatioImageView) findViewById(R.id.img_avatar);
		loginText = (TextView) findViewById(R.id.tv_click_to_login);
		editNicknameText = (TextView) findViewById(R.id.tv_edit);
		nicknameInput = (EditText) findViewById(R.id.et_set_nickname);
		allOrderText = (TextView) findViewById(R.id.tv_all_order);
		pendingPayText = (TextView) findViewById(R.id.tv_wait_to_pay);
		pendingTravelText = (TextView) findViewById(R.id.tv_wait_to_travel);
		pendingEvaluateText = (TextView) findViewById(R.id.tv_wait_to_evaluate);
		moneyText = (TextView) findViewById(R.id.tv_money);
		couponText = (TextView) findViewById(R.id.tv_youhuiquan);
		commentText = (TextView) findViewById(R.id.tv_comment);
		collectionText = (TextView) findViewById(R.id.tv_collection);
		inviteCodeText = (TextView) findViewById(R.id.tv_yaoqingma);
		inviteCodeLayout = (LinearLayout) findViewById(R.id.ll_yaoqingma);

		settingText = (TextView) findViewById(R.id.tv_setting);
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_set_nickname);
		coinLayout = (RelativeLayout) findViewById(R.id.rl_haowanbi);

		allOrderBadgeView = (BadgeView) findViewById(R.id.bv_all_order);
		pendingPayBadge = (BadgeView) findViewById(R.id.bv_wait_to_pay);
		pendingTravelBadge = (BadgeView) findViewById(R.id.bv_wait_to_travel);
		pendingEvaluateBadge = (BadgeView) findViewById(R.id.bv_wait_to_evaluate);
		allOrderBadgeView.setVisibility(View.GONE);
		pendingPayBadge.setVisibility(View.GONE);
		pendingTravelBadge.setVisibility(View.GONE);
		pendingEvaluateBadge.setVisibility(View.GONE);

		avatarView.setOnClickListener(this);
		loginText.setOnClickListener(this);
		editNicknameText.setOnClickListener(this);
		allOrderText.setOnClickListener(this);
		pendingPayText.setOnClickListener(this);
		pendingTravelText.setOnClickListener(this);
		pendingEvaluateText.setOnClickListener(this);
		commentText.setOnClickListener(this);
		collectionText.setOnClickListener(this);
		settingText.setOnClickListener(this);
		coinLayout.setOnClickListener(this);
		couponText.setOnClickListener(this);
		inviteCodeText.setOnClickListener(this);
		rootView.setOnTouchListener(this);
		UiUtil.setTouchFeedback(avatarView);

		// The nickname field's touch, focus and text-length handling is delegated to three helpers
		// that each hold this fragment.
		nicknameInput.setOnTouchListener(new NicknameTouchListener(this));
		nicknameInput.setOnFocusChangeListener(new NicknameFocusListener(this));
		nicknameInput.addTextChangedListener(new NicknameLengthWatcher(this));
	}

	/**
	 * Every result is forwarded to photoPicker, which reports a chosen image to
	 * PhotoSelectListener; photoPicker is created in initData, so it must exist before a result
	 * arrives.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		photoPicker.onActivityResult(requestCode, resultCode, data,
				new PhotoSelectListener(this));
	}

	/**
	 * headerLayout must already be bound by initViews. The header is made full screen width and a
	 * quarter as tall, e.g. 1080px wide gives 270px. updateLoginState runs last because it needs
	 * avatarLoader.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		photoPicker = new PhotoPicker(this);
		// 设置是否多选
		photoPicker.setSingleChoice(true);
		// 设置对图片的裁剪比例
		photoPicker.setAspectRatio(600, 600);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				SystemUtil.screenWidth(), SystemUtil.screenWidth() / 4);
		headerLayout.setLayoutParams(layoutParams);
		avatarLoader = new ImageLoader(activity);

		updateLoginState();
	}

	/**
	 * Avatar taps open login when logged out and the photo picker when logged in. The login prompt
	 * acts only when logged out. The order entries pass 0, 1, 3 and 5 to OrderListActivity.launch.
	 */
	@Override
	public void onClick(View view) {
		hideKeyboard();
		switch (view.getId()) {
		case R.id.img_avatar:
			// event tracking
			EventTracker.onEvent(activity, "TrackingMine_Avatar");
			if (!UserApi.getInstance().isLoggedIn()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				photoPicker.startSelector();
			}
			break;

		case R.id.tv_click_to_login:
			if (!UserApi.getInstance().isLoggedIn()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;

		case R.id.tv_edit:
			// event tracking
			EventTracker.onEvent(activity, "TrackingMine_EditNickname");
			// Focusing the field and placing the cursor after the last character lets the user
			// keep typing after the current nickname.
			nicknameInput.requestFocus();
			nicknameInput.setSelection(nicknameInput.getText().toString()
					.length());
			break;

		case R.id.tv_all_order:
			// event tracking
			EventTracker.onEvent(activity, "TrackingMine_AllOrder");
			OrderListActivity.launch(activity, 0);
			break;

		case R.id.tv_wait_to_pay:
			// event tracking
			EventTracker.onEvent(activity, "TrackingMine_PendingPaymentOrder");
			OrderListActivity.launch(activity, 1);
			break;

		case R.id.tv_wait_to_travel:
			// event tracking
			EventTracker.onEvent(activity, "TrackingMine_PendingPlayOrder");
			OrderListActivity.launch(activity, 3);
			break;

		case R.id.tv_wait_to_evaluate:
			// event tracking
			EventTracker.onEvent(activity, "TrackingMine_PendingCommentOrder");
			OrderListActivity.launch(activity, 5);
			break;

		case R.id.rl_haowanbi:
			// event tracking
			EventTracker.onEvent(activity, "TrackingMine_Return");
			startActivity(new Intent(getActivity(), CoinUseListActivity.class));
			break;

		case R.id.tv_youhuiquan:
			// event tracking
			EventTracker.onEvent(activity, "");
			startActivity(new Intent(getActivity(), CouponListActivity.class));
			break;

		case R.id.tv_comment:
			// event tracking
			EventTracker.onEvent(activity, "TrackingMine_Comment");

			// Comment list opens with a "type" extra of 3.
			startActivity(new Intent(getActivity(), CommentListActivity.class)
					.putExtra("type", 3));
			break;

		case R.id.tv_collection:
			// event tracking
			EventTracker.onEvent(activity, "");
			startActivity(new Intent(getActivity(), FavoriteActivity.class));
			break;

		case R.id.tv_yaoqingma:
			// event tracking
			EventTracker.onEvent(activity, "");
			openInvitePage();
			break;

		case R.id.tv_setting:
			// event tracking
			EventTracker.onEvent(activity, "TrackingMine_Setup");
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		}
	}

	/**
	 * Returns false so the touch is not consumed and normal handling continues after the keyboard
	 * is hidden.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		hideKeyboard();
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A Handler made here uses the main thread's looper, so UserInfoRunnable runs on a later
		// pass of the main loop, after onResume returns, not inline.
		Handler handler = new Handler();
		handler.post(new UserInfoRunnable(this));
		// Focus goes to the header so the nickname field is not focused, and the keyboard not
		// raised, when the screen returns.
		headerLayout.requestFocus();
	}
}
