/*
 * Serves as the entry screen of the punch-card feature and checks with the server whether this
 * user and device may use it. onCreate reads "keyword", builds a two-tab bottom bar and
 * immediately calls loadOrHistoryData, which posts the user name, phone type, device id and
 * encoded keyword. In onloadOrHistoryDataCallback, status 1 or 3 stores the returned user in
 * CardUser and shows CardHomeFragment. Other statuses, non-200 replies and bad JSON show an error
 * image instead. handlePageError and loadView switch the screen between the loading, content and
 * error states, and onDestroy clears CardUser.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.trade.fragment.CardHomeFragment;
import com.veldania.souyue.trade.fragment.Card_CalenderFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.HomeBottomBarHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:打卡首页
 * 
 */
public class CardIndexActivity extends BaseActivity implements
		HomeBottomBarHelper.OnHomeBottomBarClickListener, LoadingHelp.LoadingClickListener, ILoadData,
		View.OnClickListener {
	private AQuery aquery;
	private User mUser;
	/**
	 * Both tab labels are empty because cardImageIcon makes the tabs show images.
	 */
	private String[] titles = { "", "" };
	private TextView title;
	private View rootView;
	public static String TRADE = "trade";
	private HomeBottomBarHelper mCardhomeHomeBottomBarHelper;
	private CardHomeFragment cardHomeFrag;
	private View loadView;
	private View fragmentView;
	private View bottomView;
	private View errorView;
	private ImageView imgerrorPage;
	/**
	 * Sent URL-encoded as "srp" in every check request.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.trade_card_index, null);
		aquery = new AQuery(this);
		setContentView(rootView);
		// Must run before loadOrHistoryData, which encodes this keyword.
		getFromIntent();
		initView();
		loadOrHistoryData();
	}
	
	private void getFromIntent() {
		keyword =  getIntent().getStringExtra("keyword");
		Log.e("keyword--", keyword);
	}
	private void initView() {
		title = (TextView) findViewById(R.id.activity_bar_title);
		title.setText("打卡");
		loadView = findViewById(R.id.cardload);
		mUser = SYUserManager.getInstance().getUser();
		mCardhomeHomeBottomBarHelper = new HomeBottomBarHelper(this, rootView);
		// 设置引导页类型(打卡D版模版)
		mCardhomeHomeBottomBarHelper.setGuidType(HomeBottomBarHelper.CARD_GUID);
		mCardhomeHomeBottomBarHelper.setTabType(new String[] { "1", "2" });
		mCardhomeHomeBottomBarHelper.setTabText(titles);
		// 设置轻应用的tab是图片还是文字 默认是图片
		mCardhomeHomeBottomBarHelper.cardImageIcon();
		// 当设置文字的时候设置是否显示分割条 默认是分割条
		mCardhomeHomeBottomBarHelper.cardTextSizeDivider();
		mCardhomeHomeBottomBarHelper
				.setCarTemplteBackDrawable(R.color.trade_card_home_bottom_color);
		mCardhomeHomeBottomBarHelper.setListener(this);
		errorView = findViewById(R.id.card_error);
		imgerrorPage = (ImageView) errorView.findViewById(R.id.card_error_page);
		bottomView = findViewById(R.id.content_frame_trade_btmbar);
		
	}

	/**
	 * 底部tab点击事件
	 */
	@Override
	public void onHomeTabClick(View v) {
		// A tab tagged "1" opens the record calendar screen hosting Card_CalenderFragment; any
		// other tag opens CardMoreHRManageActivity with a slide-in animation.
		if ("1".equals(v.getTag().toString())) {
			Card_CalenderCommonActivity.startActivity(this,
					Card_CalenderFragment.class, getResources().getString(R.string.trade_card_record));
		} else {
			Intent intent = new Intent(this, CardMoreHRManageActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
		mCardhomeHomeBottomBarHelper.clearTopBarState();
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {

	}

	/**
	 * Only the error image registers this listener, so every click here is a retry of the check.
	 */
	@Override
	public void onClick(View v) {
		loadOrHistoryData();		
	}

	/**
	 * 加载打卡数据
	 */
	@Override
	public void loadOrHistoryData() {
		// Before each request the spinner is shown and the error view hidden, so a retry starts
		// from a clean state.
		loadView.setVisibility(View.VISIBLE);
		handlePageError(false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("syname", mUser.userName());
		params.put("phoneType", "1");
		params.put("phoneKey", DeviceInfo.getDeviceId());
		// The one-argument URLEncoder.encode uses the platform default charset.
		params.put("srp", URLEncoder.encode(keyword));
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_CARD_HOME_CHECK, params, this,
				"onloadOrHistoryDataCallback", false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		// The spinner is hidden on every reply before the result is examined.
		loadView.setVisibility(View.GONE);
		if (status.getCode() != 200) {
			handlePageError(true);
			imgerrorPage.setOnClickListener(this);
		} else {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				String cardStatus = jsonObject.get("status").toString();
				// Statuses "1" and "3" both count as success; the user object is stored in
				// CardUser before the fragment is created.
				if (cardStatus.equals("1") || cardStatus.equals("3")) {
					CardUser.cardUserWithJson(jsonObject.getJSONObject("user"));
					goToHomeFragment();
				} else {
					// Status 2 shows the error2 image, and 4 and 5 both show error4; any other
					// number keeps the current image. Unlike network or JSON failures, this path
					// attaches no retry listener.
					switch (Integer.parseInt(cardStatus)) {
					case 2:
						imgerrorPage.setBackgroundResource(R.drawable.trade_card_error2);// 后台维护中
						break;
					case 4:
						imgerrorPage.setBackgroundResource(R.drawable.trade_card_error4);// 不在服务范围之内
						break;
					case 5:
						imgerrorPage.setBackgroundResource(R.drawable.trade_card_error4);// 不在服务范围之内
						break;
					default:
						break;
					}
					handlePageError(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handlePageError(true);
				imgerrorPage.setOnClickListener(this);
			}
		}

	}

	/**
	 * 处理页面错误
	 * 
	 * @param isError
	 */
	private void handlePageError(boolean isError) {
		// Error mode hides the bottom tab bar and shows the error view, and normal mode does the
		// reverse; the fragment container is left as it is.
		if (isError) {
			bottomView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 底层Fragment切换到
	 */
	private void goToHomeFragment() {
		FragmentManager fmt = getSupportFragmentManager();
		FragmentTransaction ftrade = fmt.beginTransaction();
		cardHomeFrag = new CardHomeFragment();
		// replace swaps out any earlier CardHomeFragment, so repeated successful checks do not
		// stack fragments.
		ftrade.replace(R.id.card_content, cardHomeFrag);
		// The reply arrives asynchronously, possibly after onSaveInstanceState;
		// commitAllowingStateLoss commits anyway rather than throwing, at the cost of this
		// transaction not being saved in the state.
		ftrade.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		// Clearing CardUser here ties the stored card user to this screen's lifetime; the detail
		// screen reads its uid while submitting.
		CardUser.setInstanceNull();
		super.onDestroy();
	}

}
