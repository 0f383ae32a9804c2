/*
 * Shows an animated popup for one SearchResultItem, which moves between three stages: nothing
 * shown, a select menu (unsubscribe, complaint, cancel) and a complaint dialog with four reasons.
 * show() records the current stage on a stack and calls leaveStage(). That plays the current
 * stage's exit animation, then enterStage() switches the stage and plays the next stage's entry
 * animation; entering the empty stage fires the onDismiss callback. mAnimDoing makes onClick
 * ignore taps while any animation runs. Unsubscribe and complaint requests go through Http, whose
 * callbacks close the loading dialog, show a toast and return to the empty stage.
 */
package com.veldania.souyue.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.activity.CommentaryActivity;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.dialog.PublicProgressMsgDialog;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.Stack;

/**
 * 主页Popwindow类
 * 
 */
public class CHomePopWindow extends RelativeLayout implements View.OnClickListener, IHttpListener {
	Context mContext;
	SearchResultItem mData;
	LinearLayout mDialog;
	Animation mAnimIn, mAnimOut, mAnimLeftIn, mAnimRightOut;
	/**
	 * Set when a stage animation starts and cleared in its onAnimationEnd, so taps during a
	 * transition are dropped.
	 */
	boolean mAnimDoing;
	onDismiss mOnDismiss;
	/**
	 * Reason code sent with a complaint: 1 to 3 for the first three reason buttons, 0 for the
	 * fourth.
	 */
	int mSelectState;
	Activity mActivity;
	boolean mIsGoComplait;
	/**
	 * Request code passed to startActivityForResult when opening the commentary screen.
	 */
	public static final int START_FOR_RESULT = 1010;
	PublicProgressMsgDialog mLoadingDialog;
	private SYSharedPreferences sysp = SYSharedPreferences.getInstance();
	public static final int POP_TYPE_STAGE_NONE = 0;
	public static final int POP_TYPE_STAGE_SELECT = 1;
	public static final int POP_TYPE_STAGE_DIAOG = 2;
	/**
	 * mCurrentStage is the stage on screen; mNextStage is the stage to enter once the exit
	 * animation of the current one ends.
	 */
	int mCurrentStage, mNextStage;
	/**
	 * History of stages pushed by show() and popped by popShow().
	 */
	Stack<Integer> mStack;
	Http mhttp;

	public CHomePopWindow(Context context) {
		super(context);
		init(context);
	}

	public CHomePopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CHomePopWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Uses the same animated path as other transitions, so from an open stage onDismiss fires only
	 * after the exit animation ends.
	 */
	public void dismiss() {
		show(POP_TYPE_STAGE_NONE);
	}

	/**
	 * Called by every constructor; the four animations are loaded once here, and their listeners
	 * are replaced each time a stage enters or leaves.
	 */
	void init(Context context) {
		mContext = context;
		mAnimIn = AnimationUtils.loadAnimation(context, R.anim.anim_in_bottom);
		mAnimOut = AnimationUtils.loadAnimation(context, R.anim.anim_out_bottom);
		mAnimLeftIn = AnimationUtils.loadAnimation(context, R.anim.left_in_p);
		mAnimRightOut = AnimationUtils.loadAnimation(context, R.anim.right_out);
		mLoadingDialog = new PublicProgressMsgDialog.Builder(context).create();
		setOnClickListener(this);
		mStack = new Stack<Integer>();
		mhttp = new Http(this);
	}

	@Override
	public void onClick(View v) {
		if (mAnimDoing)
			return;
		int id = v.getId();
		switch (id) {
		case R.id.home_bt_shandow:
			cancelBind();
			break;
		case R.id.home_bt_complaint:
			show(POP_TYPE_STAGE_DIAOG);
			break;
		case R.id.home_dia_complaint_bt1:
		case R.id.home_dia_complaint_bt2:
		case R.id.home_dia_complaint_bt3:
		case R.id.home_dia_complaint_bt4:
			selected(id);
			break;
		case R.id.home_dia_complaint_cancel:
			show(POP_TYPE_STAGE_NONE);
			break;
		case R.id.home_dia_complaint_confirm:
			home_complaint();
			break;
		case R.id.home_bt_cancel:
			show(POP_TYPE_STAGE_NONE);
			break;
		// Taps that match no button, such as on this overlay itself, close the select menu but
		// leave the complaint dialog open.
		default:
			if (mCurrentStage != POP_TYPE_STAGE_DIAOG)
				show(POP_TYPE_STAGE_NONE);
			break;
		}
	}

	/**
	 * 投诉列表
	 */
	void gotoComplaint() {
		
		// News-search items that are not headline-top open CommentaryActivity with the item;
		// interest-circle items open the post detail, with 0 for an empty id. mActivity must be
		// set first. onDismiss is then called directly, with no animation and no null check, so
		// setmOnDismiss must have been called.
		if("新闻搜索".equals(mData.category())){
			boolean isHeadTop = mData.isHeadlineTop();
			Intent intent = new Intent();
			if(!isHeadTop){
				Bundle bundle = new Bundle();
				bundle.putSerializable("searchResultItem", mData);
				intent.setClass(mContext, CommentaryActivity.class);
				intent.putExtras(bundle);
				this.mActivity.startActivityForResult(intent, START_FOR_RESULT);
			}
		}else if("兴趣圈圈吧".equals(mData.category())){
			long blog_id = 0, interest_id=0;
			if (StringUtils.isNotEmpty(mData.getBlog_id()))  blog_id = mData.getBlog_id();
			if (StringUtils.isNotEmpty(mData.getInterest_id()))  interest_id = mData.getInterest_id();
			UIHelper.showPostsDetail(mActivity, blog_id, interest_id, null);
		}
		mOnDismiss.onDismiss();
	}

	/**
	 * 添加投诉
	 */
	void home_complaint() {
		// Sends the item's url, the chosen reason code, srpId, keyword and the user token; the
		// loading dialog stays up until a callback closes it.
		if (!Http.isNetworkAvailable()) {
			SouYueToast.makeText(getContext(), R.string.nonetworkerror, SouYueToast.LENGTH_SHORT).show();
		} else {
			mhttp.home_complaint(mData.url(), mSelectState, mData.srpId(), mData.keyword(), getToken());
			showLoading();
		}
	}

	/**
	 * 取消订阅
	 */
	void cancelBind() {
		if (!Http.isNetworkAvailable()) {
			SouYueToast.makeText(getContext(), R.string.nonetworkerror, SouYueToast.LENGTH_SHORT).show();
		} else {
			// News-search items are removed by channel id with type "channel" when one exists,
			// otherwise by srpId with type "srp"; interest-circle items are removed by interest id
			// with type "interest".
			if(mData.category().equals("新闻搜索")){
				String channelid = mData.getChannelId();
				if(channelid != null && !channelid.equals(""))
					mhttp.home_delete(getToken(), mData.getChannelId(), mData.getChannelName(), "channel");
				else 
					mhttp.home_delete(getToken(), mData.srpId(), mData.getChannelName(), "srp");
			}else if(mData.category().equals("兴趣圈圈吧")){
				mhttp.home_delete(getToken(), mData.getInterest_id() + "", mData.interestName(), "interest");
			}else{
				// Other categories send nothing, so no loading dialog waits for a reply.
				return;
			}
			showLoading();
		}
	}

	public void setmActivity(Activity _acitvity) {
		mActivity = _acitvity;
	}

	public void home_complaintSuccess(HttpJsonResponse id, AjaxStatus status) {
		SouYueToast.makeText(getContext(), "投诉成功", SouYueToast.LENGTH_SHORT).show();
		dismissLoading();
		show(POP_TYPE_STAGE_NONE);
	}

	/**
	 * Shows the server's body text as the toast and sets the shared "update" preference to true.
	 */
	public void home_deleteSuccess(HttpJsonResponse res, AjaxStatus status) {
		String result = res.getBodyString();
		SouYueToast.makeText(getContext(), result, SouYueToast.LENGTH_SHORT).show();
		show(POP_TYPE_STAGE_NONE);
		sysp.putBoolean("update", true);
		dismissLoading();
	}

	/**
	 * Any failed request shows the status message, closes the loading dialog and returns to the
	 * empty stage.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		SouYueToast.makeText(getContext(), status.getMessage(), SouYueToast.LENGTH_SHORT).show();
		dismissLoading();
		show(POP_TYPE_STAGE_NONE);
	}

	/**
	 * 选中投诉项
	 * 
	 * @param id
	 */
	void selected(int id) {
		for (int i = 0; i < 4; i++) {
			// Lookup by offset from home_dia_complaint_bt1 assumes the four reason ids are
			// consecutive.
			View v = mDialog.findViewById(R.id.home_dia_complaint_bt1 + i);
			v.setBackgroundResource(R.drawable.bg_home_middle_nomal);
			v.setPadding(0, 0, 0, 0);
		}
		View v = mDialog.findViewById(id);
		v.setBackgroundResource(R.drawable.home_dia_complait_selected);
		v.setPadding(0, 0, 0, 0);
		// Example: bt1 + 2 gives 3; bt4 (bt1 + 3) gives 4, which becomes 0.
		mSelectState = id - R.id.home_dia_complaint_bt1 + 1;
		if (mSelectState == 4)
			mSelectState = 0;
	}

	private String getToken() {
		return SYUserManager.getInstance().getToken();
	}

	public interface onDismiss {
		public void onDismiss();
	}

	public void setmOnDismiss(onDismiss _ondismiss) {
		this.mOnDismiss = _ondismiss;
	}

	public void setmData(SearchResultItem _data) {
		mData = _data;
	}

	/**
	 * The current stage is pushed, then popped again if the target is already on the stack, which
	 * keeps the stack short. Example: stack [0,1] with the dialog showing; show(NONE) pushes 2 to
	 * give [0,1,2], finds 0, pops back to [0,1].
	 */
	public void show(int _stage) {
		mStack.push(mCurrentStage);
		if (mStack.contains(_stage)) {
			mStack.pop();
		}
		mNextStage = _stage;
		leaveStage();
	}

	/**
	 * Returns to the stage on top of the stack; Stack.pop throws EmptyStackException if it is
	 * empty.
	 */
	public void popShow() {
		int stage = mStack.pop();
		show(stage);
	}

	/**
	 * The empty stage has nothing to animate out, so it enters the next stage at once; other
	 * stages call enterStage() from their exit animation's end.
	 */
	private void leaveStage() {
		switch (mCurrentStage) {
		case POP_TYPE_STAGE_NONE:
			enterStage();
			break;
		case POP_TYPE_STAGE_SELECT:
			leavePopSelectStage();
			break;
		case POP_TYPE_STAGE_DIAOG:
			leaveComplaitStage();
			break;
		}
	}

	private void enterStage() {
		// mCurrentStage changes only here, after any exit animation has finished.
		mCurrentStage = mNextStage;
		switch (mCurrentStage) {
		case POP_TYPE_STAGE_NONE:
			if (mOnDismiss != null)
				mOnDismiss.onDismiss();
			break;
		case POP_TYPE_STAGE_SELECT:
			enterPopSelectStage();
			break;
		case POP_TYPE_STAGE_DIAOG:
			enterComplaitStage();
			break;
		}
	}

	private void leavePopSelectStage() {
		mAnimOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The transition runs only while the flag set at start is still set, and clearing
				// it first lets taps through again.
				if (mAnimDoing) {
					mDialog.setVisibility(View.INVISIBLE);
					mAnimDoing = false;
					enterStage();
				}
			}

		});
		mDialog.startAnimation(mAnimOut);
		mAnimDoing = true;
	}

	/**
	 * The complaint dialog leaves with the right-out animation, unlike the select menu, which
	 * slides out at the bottom.
	 */
	private void leaveComplaitStage() {
		mAnimRightOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mAnimDoing) {
					mDialog.setVisibility(View.INVISIBLE);
					mAnimDoing = false;
					enterStage();
				}
			}

		});
		mDialog.startAnimation(mAnimRightOut);
		mAnimDoing = true;
	}

	private void enterPopSelectStage() {
		// mDialog holds the container of the active stage; setButton() and selected() search
		// inside it.
		mDialog = (LinearLayout) findViewById(R.id.home_linearlayout_dialog);
		Button shadowButton = setButton(R.id.home_bt_shandow);
		Button complaintButton = setButton(R.id.home_bt_complaint);
		setButton(R.id.home_bt_complaint);
		setButton(R.id.home_bt_cancel);
		// Without a channel name, the unsubscribe button is hidden and the complaint button takes
		// the background for a lone button.
		String channelName = mData.getChannelName();
		if (channelName == null || channelName.equals("")) {
			shadowButton.setVisibility(View.INVISIBLE);
			complaintButton.setBackgroundResource(R.drawable.bg_home_all_selector);
		} else {
			shadowButton.setVisibility(View.VISIBLE);
			complaintButton.setBackgroundResource(R.drawable.bg_home_bottom_selector);
		}
		mAnimIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mAnimDoing) {
					mDialog.setVisibility(View.VISIBLE);
					mAnimDoing = false;
				}
			}

		});
		// Clears any animation still attached before the entry animation starts.
		mDialog.clearAnimation();
		mDialog.startAnimation(mAnimIn);
		mAnimDoing = true;
	}

	private void enterComplaitStage() {
		mDialog = (LinearLayout) findViewById(R.id.home_dia_complaint);
		setButton(R.id.home_dia_complaint_bt1);
		setButton(R.id.home_dia_complaint_bt2);
		setButton(R.id.home_dia_complaint_bt3);
		setButton(R.id.home_dia_complaint_bt4);
		setButton(R.id.home_dia_complaint_cancel);
		setButton(R.id.home_dia_complaint_confirm);
		// Each time the dialog opens, the first reason is preselected, so mSelectState starts at
		// 1.
		selected(R.id.home_dia_complaint_bt1);
		mAnimLeftIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mAnimDoing) {
					mDialog.setVisibility(View.VISIBLE);
					mAnimDoing = false;
				}
			}

		});
		mAnimDoing = true;
		Log.v(getClass().getName(), "开始播放动画~dia~~");
		mDialog.startAnimation(mAnimLeftIn);
	}

	private void dismissLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	private void showLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Searches mDialog, so it must run after mDialog is set for the current stage; a missing id
	 * makes bt null and setOnClickListener throws.
	 */
	Button setButton(int id) {
		Button bt = (Button) mDialog.findViewById(id);
		bt.setOnClickListener(this);
		return bt;
	}

	interface completeAnim {
		void onComplete();
	};
}
