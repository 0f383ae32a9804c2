/*
 * Sets up an Activity's top navigation bar. It finds the left region, the right button and the
 * title by fixed ids, so it must be created after the content view is set. Under configuration
 * flags it rearranges their layout params. Callers then toggle and style the buttons, and register
 * a listener whose clicks are routed through onClick by view id.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.net.TradeUrlConfig;

/**
 * 导航工具类
 */
public class NaviBarHelper implements android.view.View.OnClickListener {

    /**
     * A plain View, because the left region is a container holding an image rather than a button.
     */
    private View leftBtn;
    private Button rightBtn;
    private TextView tvTitle;
    /**
     * Stays null until setListener is given a non-null value, and onClick ignores clicks while it
     * is null.
     */
    public OnTopNaviBarClickListener listener;

    /**
     * Display width in pixels, captured once during initView.
     */
    private int windth;

    public NaviBarHelper(Activity activity, CharSequence title) {
        initView(activity);
        setTitle(title);
    }

    public NaviBarHelper(Activity activity, int rid) {
        initView(activity);
        setTitle(rid);
    }

    /**
     * 初始化标题栏
     *
     * @param activity
     */
    private void initView(Activity activity) {
        windth = activity.getWindowManager().getDefaultDisplay().getWidth();
        leftBtn = activity.findViewById(R.id.button_left_region);
        // 超级A 左侧返回按钮设置左内边距
        if (TradeUrlConfig.isHomeSuperA())
            leftBtn.setPadding(5, 0, 0, 0);
        rightBtn = (Button) activity.findViewById(R.id.button_right);
        tvTitle = (TextView) activity.findViewById(R.id.tv_title);

        // 模板1 导航栏布局调整
        if (TradeUrlConfig.isTmp1()) {
            // 标题
            RelativeLayout.LayoutParams tvTitleLp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            // The title fills the whole bar, which gives the side buttons edges to align against.
            tvTitleLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            tvTitleLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tvTitle.setLayoutParams(tvTitleLp);

            // 左侧按钮
            RelativeLayout.LayoutParams leftBtnLp = (RelativeLayout.LayoutParams) leftBtn.getLayoutParams();
            leftBtnLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            leftBtnLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Aligning to the title's left edge pins the back button to the bar's left side,
            // because the title spans the full width.
            leftBtnLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_title);
            ImageView img = (ImageView) leftBtn.findViewById(R.id.button_left_region_img);
            if (TradeUrlConfig.isHomeSuperA())
                img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            img.setScaleType(ImageView.ScaleType.CENTER);
            img.setBackgroundResource(R.drawable.trade_navi_back_selector);
            leftBtn.setLayoutParams(leftBtnLp);

            // 右侧按钮
            RelativeLayout.LayoutParams rightBtnLp = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
            rightBtnLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rightBtnLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rightBtnLp.rightMargin = 5;
            // Pins the right button to the title's right edge, with a 5 px gap.
            rightBtnLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_title);
            rightBtn.setLayoutParams(rightBtnLp);
        }
    }

    public void setTitle(int rid) {
        tvTitle.setText(rid);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * A null argument is ignored, so an earlier listener and the click handlers stay in place.
     */
    public void setListener(OnTopNaviBarClickListener listener) {
        if (listener != null) {
            this.listener = listener;
            leftBtn.setOnClickListener(this);
            rightBtn.setOnClickListener(this);
        }
    }

    public void showLeft() {
        leftBtn.setVisibility(View.VISIBLE);
        // Registers this object as the click handler without a listener being set, so clicks do
        // nothing until setListener supplies one.
        leftBtn.setOnClickListener(this);
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    /**
     * resId is a string resource and bgId a drawable resource. color is a resolved color int, not
     * a color resource id.
     */
    public void showRight(int resId, int bgId, int color) {
        if (rightBtn.getVisibility() != View.VISIBLE) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        rightBtn.setBackgroundResource(bgId);
        rightBtn.setText(resId);
        rightBtn.setTextColor(color);
    }

    public void showRight(String s,int bgId) {
        if (rightBtn.getVisibility() != View.VISIBLE) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        rightBtn.setBackgroundResource(bgId);
    }

    public void showRight(int resId) {
        if (rightBtn.getVisibility() != View.VISIBLE) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        rightBtn.setText(resId);
    }

    public void showRight(String str) {
        if (rightBtn.getVisibility() != View.VISIBLE) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        rightBtn.setText(str);
    }

    /**
     * Size and background are applied only when the button is not yet visible. Later calls just
     * replace the text. For example, a second call with "Send" keeps the earlier height.
     */
    public void showRightWithWrap(String str) {
        if(rightBtn.getVisibility() != View.VISIBLE){
            ViewGroup.LayoutParams layoutParams = rightBtn.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            float heightSize = MainApplication.getInstance().getResources().getDimension(R.dimen.trade_navi_reply_height);
            layoutParams.height = (int)heightSize;
            rightBtn.setLayoutParams(layoutParams);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setBackgroundResource(R.drawable.trade_navi_right_bg_selector);
        }
        rightBtn.setText(str);
    }

    public void showRight() {
    	rightBtn.setVisibility(View.VISIBLE);
    }

    public void hideRightBtn() {
        if (rightBtn.getVisibility() != View.GONE) {
            rightBtn.setVisibility(View.GONE);
        }
    }

    public interface OnTopNaviBarClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    /**
     * Dispatches by view id: the left region goes to onLeftClick and the right button to
     * onRightClick. Any other id is dropped.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            int id = v.getId();
            switch (id) {
                case R.id.button_left_region:
                    listener.onLeftClick(v);
                    break;
                case R.id.button_right:
                    listener.onRightClick(v);
                    break;
                default:
                    break;
            }
        }
    }
}
