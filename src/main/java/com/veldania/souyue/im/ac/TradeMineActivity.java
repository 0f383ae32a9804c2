/*
 * Builds a "mine" menu screen: a ListView with a non-selectable profile header above rows built
 * from four parallel arrays. Which rows appear depends on ConfigApi.isSouyue(). Outside that mode,
 * boolean flags read from SYSharedPreferences filter the rows. Taps on rows and on the header open
 * other screens, or the login screen when the action needs a login. The header's avatar and name
 * are refreshed when it is built and on every onResume.
 */
package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.activity.Mine_ItemActivity;
import com.veldania.souyue.activity.SettingActivity;
import com.veldania.souyue.adapter.MineAdapter;
import com.veldania.souyue.circle.model.PersonPageParam;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.module.MineListInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.MyImageLoader;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeMineActivity extends Activity implements View.OnClickListener,IHttpListener, AdapterView.OnItemClickListener{

	private ListView mListView = null;

	private ImageView headImg;

	private MineAdapter adapter;

	/**
	 * Title, Content, type and imgId are parallel arrays where index i describes one row.
	 * createListData loops over Title.length, so all four must keep the same length. Indexes 2 and
	 * 6 have an empty title, type 0 and no image.
	 */
	private final String[] Title = new String[] { "个人信息", "我的首页",  "", "安全中心", "钱包",
			"阅读", "", "设置" };
	private final String[] Content = new String[] { "", "向小伙伴展示风采", "", "", "充值、电影票、聚宝盆、零拍", "原创、收藏、离线", "","" };
	private final int[] type = new int[] { 1, 1, 0, 1, 1, 1, 0,1 };
	// 资源图片
	private final int[] imgId = new int[] { R.drawable.mine_icon_personinfo,
			R.drawable.mine_icon_myhomepager, 0,
			R.drawable.mine_icon_security, R.drawable.mine_icon_purse, R.drawable.mine_icon_read, 0 ,R.drawable.mine_icon_settings };

	/**
	 * Rows actually handed to the adapter; onItemClick indexes into this list, not into Title.
	 */
	private List<MineListInfo> list;
	
	private TextView nickName;

	protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();
	/**
	 * Filled by initShowTag and read by createListData when deciding which rows to keep.
	 */
	private boolean mMyGradeIsShow, mMymoneyIsShow, mMyScoreIsShow,
			mMoneyShopIsShow, mExchangeIsShow, mChargeIsShow, mMyCreateIsShow,
			mMyCommentIsShow, mMyAskIsShow, mMyStreetIsShow, mPaymentIsShow,
			mMyMovementShow, mMyDownloadShow, mIsShowScore1, mIsShowScore2,
			mIsShowScore3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_mine);
		mListView = (ListView) findViewById(R.id.mine_listview);
		// Passing false makes the header not selectable. The header is added before setAdapter,
		// which older ListView versions require.
		mListView.addHeaderView(getHeadView(), null, false);
		// Must run before createListData, because the row filter reads these flags.
		initShowTag();
		list = createListData();
		adapter = new MineAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Its public single-View signature matches an android:onClick handler declared in a layout.
	 */
	public void onBackPressClick(View view) {
		onBackPressed();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the header after returning from login or profile screens.
		ChangeIsLoginStatue();
	}
	
	

	private View getHeadView() {
		View HeadView = LayoutInflater.from(this).inflate(R.layout.mine_head,
				null);
		RelativeLayout headLayout = (RelativeLayout) HeadView
				.findViewById(R.id.mine_head_layout);
		headLayout.setOnClickListener(this);
		headImg = (ImageView) HeadView.findViewById(R.id.mine_head_img);
		nickName = (TextView) HeadView.findViewById(R.id.mine_head_txt);
		// headImg and nickName are assigned just above, so the refresh can use them here.
		ChangeIsLoginStatue();
		
		return HeadView;
	}
	
	/**
	 * Loads the avatar only when the user has an image URL, and shows the user's name or a login
	 * prompt depending on login state.
	 */
	private void ChangeIsLoginStatue(){
		User user = SYUserManager.getInstance().getUser();
		if(user.image() != null){
			if (headImg != null)
				MyImageLoader.imageLoader.displayImage(user.image(), headImg, MyImageLoader.Circleoptions);
		}
		if (SouyueAPIManager.isLogin()) {
			nickName.setText(user.name());
		} else {
			nickName.setText("立即登录");
		}
	}

	private List<MineListInfo> createListData() {
		List<MineListInfo> listInfos = new ArrayList<MineListInfo>();
		int length = Title.length;
		for (int i = 0; i < length; i++) {
			MineListInfo mineListInfo = new MineListInfo();
			mineListInfo.setTitle(Title[i]);
			mineListInfo.setContent(Content[i]);
			mineListInfo.setImgId(imgId[i]);
			mineListInfo.setType(type[i]);
			// Outside Souyue mode, index 1 needs mMyCommentIsShow. Index 2 needs any of four
			// flags, index 3 mPaymentIsShow, index 4 mChargeIsShow and index 5 mMyCreateIsShow.
			// Indexes 0, 6 and 7 are always kept. With every flag at its default of false, only
			// indexes 0, 6 and 7 remain.
			if (!ConfigApi.isSouyue()) {
				if (i == 1 ? mMyCommentIsShow : i == 2 ? (mMyCommentIsShow
						|| mPaymentIsShow || mChargeIsShow || mMyCreateIsShow)
						: i == 3 ? mPaymentIsShow : i == 4 ? mChargeIsShow
								: (i != 5 ? true : mMyCreateIsShow)) {
					listInfos.add(mineListInfo);
				}
			} else {
				// 搜悦APP显示
				listInfos.add(mineListInfo);
			}

		}
		return listInfos;
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
	}

	/**
	 * Only the header layout registers this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像标区按钮
		case R.id.mine_head_layout:
			if (SouyueAPIManager.isLogin()) {
				startActivity(new Intent(this, Mine_ItemActivity.class));
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else {
				IntentUtil.gotoLogin(this);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 is the header, so row k sits at list index k-1. In Souyue mode all rows are
		// present and position already equals the Title index plus one. Otherwise the title is
		// mapped back to that number. For example, with only rows 0, 6 and 7 kept, a tap at
		// position 3 reads Title[7] and becomes 8 (settings). A tap at position 2 hits an empty
		// title and returns.
		if (!ConfigApi.isSouyue()) {
			MineListInfo info = list.get(position - 1);
			if (StringUtils.isEmpty(info.getTitle())) {
				return;
			} else {
				if (info.getTitle().equals(Title[0])) {
					position = 1;
				} else if (info.getTitle().equals(Title[1])) {
					position = 2;
				} else if (info.getTitle().equals(Title[3])) {
					position = 4;
				} else if (info.getTitle().equals(Title[4])) {
					position = 5;
				} else if (info.getTitle().equals(Title[5])) {
					position = 6;
				} else if (info.getTitle().equals(Title[7])){
					position = 8;
				} else {
					return;
				}
			}
		}

		// Cases follow Title index plus one; positions 3 and 7 (the empty rows) match no case.
		switch (position) {
		// 个人信息
		case 1:
			if (SouyueAPIManager.isLogin()) {
				startActivity(new Intent(this, Mine_ItemActivity.class));
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else {
				IntentUtil.gotoLogin(this);
			}
			break;
		// 我的首页
		case 2:
			if (SouyueAPIManager.isLogin()) {
				com.veldania.souyue.module.User user = SYUserManager
						.getInstance().getUser();
				PersonPageParam userInfo = new PersonPageParam();
				userInfo.setViewerUid(user.userId());
				userInfo.setFrom(0);
				UIHelper.showPersonPage(this, userInfo);
			} else {
				IntentUtil.gotoLogin(this);
			}
			break;

		// 安全中心
		case 4:
			if (SouyueAPIManager.isLogin()) {
				IntentUtil.gotoWeb(
						this,
						"https://security.portal.example/SecurityCenter/index",
						"interactWeb");
			} else {
				IntentUtil.gotoLogin(this);
			}
			break;
		// 钱包
		case 5:
			if (SouyueAPIManager.isLogin()) {
				IntentUtil.startPurseActivityWithAnim(this);
			} else {
				IntentUtil.gotoLogin(this);
			}
			break;
		// 阅读
		case 6:
			IntentUtil.startReadActivityWithAnim(this);
			break;
		case 8:
			IntentUtil.startActivityWithAnim(
					this, "", SettingActivity.class);
			break;
		}
	}

	/**
	 * Most flags default to false; mymovement and mydownload default to true.
	 */
	public void initShowTag() {
		mMyGradeIsShow = sysp.getBoolean("mygradeisshow", false);
		mMymoneyIsShow = sysp.getBoolean("mymoneyisshow", false);
		mMyScoreIsShow = sysp.getBoolean("myscoreisshow", false);
		mMoneyShopIsShow = sysp.getBoolean("moneyshopisshow", false);
		mExchangeIsShow = sysp.getBoolean("exchangeisshow", false);
		mChargeIsShow = sysp.getBoolean("chargeisshow", false);
		mMyCreateIsShow = sysp.getBoolean("mycreateisshow", false);
		mMyCommentIsShow = sysp.getBoolean("mycommentisshow", false);
		mMyAskIsShow = sysp.getBoolean("myaskisshow", false);
		mMyStreetIsShow = sysp.getBoolean("mystreetisshow", false);
		mPaymentIsShow = sysp.getBoolean("paymentisshow", false);
		mMyMovementShow = sysp.getBoolean("mymovement", true);
		mMyDownloadShow = sysp.getBoolean("mydownload", true);
	}
}
