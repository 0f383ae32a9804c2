/*
 * Hosts one CommonNaviFragment below a title bar and a search bar that are swapped in place, and
 * the fragment is configured by the "type" extra. The info list type gives fragment mode 1 with
 * cid, the product list type gives mode 2 with cid and leftmenucate, and any other type gives mode
 * 3. Only those two list types show the search button and set a search hint. Text submitted from
 * the keyboard is routed by the same type to IntentUtil.searchInquiry or IntentUtil.searchSupply.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.veldania.huap.R;
import com.veldania.souyue.trade.fragment.CommonNaviFragment;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;
import com.veldania.souyue.trade.ui.helper.SearchBarHelper;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.StringUtils;

/**
 * 信息列表和产品列表
 * @ClassName: CommonNaviActivity 
 */
public class CommonNaviActivity extends FragmentActivity implements NaviBarHelper.OnTopNaviBarClickListener,
		SearchBarHelper.OnSearchBarClickListener {
	
	public static final String FLAG = "FLAG";
	public static final int CATE_ID_DEFAULT = 0;
	public static final String CATE_ID_TAG = "cateIdTag";
	public static final String TITLE = "TITLE";
	public static final String TAG = "NewsListActivity";
	private NaviBarHelper navi;
	private SearchBarHelper searchBarHelper;
	private View trade_search_bar;
	private View commonTitleView;
	private String title;
	private String type;
	private String cid;
	private String leftmenucate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_commonnavi_list);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		type = intent.getStringExtra("type");
		cid = intent.getStringExtra("cid");
		// Without a title extra the type string is shown as the title.
		if (StringUtils.isEmpty(title)) {
			title = type;
		}
		navi = new NaviBarHelper(this, title);
		navi.showLeft();
		navi.hideRightBtn();
		commonTitleView = this.findViewById(R.id.navi_back_bar_id);
		trade_search_bar = findViewById(R.id.trade_search_bar);
		searchBarHelper = new SearchBarHelper(this, trade_search_bar);
		searchBarHelper.setOnSearchBarClickListener(this);
		// TextUtils guards a missing type before equals is called on it.
		if (!TextUtils.isEmpty(type)
				&& (type.equals(getString(R.string.infolist)) || type.equals(getString(R.string.productlist)))) {
			navi.showRight("", R.drawable.trade_search_btn_selector);
		}
		navi.setListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		FragmentManager fmt = this.getSupportFragmentManager();
		FragmentTransaction ftrade = fmt.beginTransaction();
		Bundle bundle = new Bundle();
		Fragment trade = new CommonNaviFragment();
		// Calling equals on the resource string keeps a null type safe, and a null type falls
		// through to mode 3.
		if (getString(R.string.infolist).equals(type)) {
			bundle.putInt("BrandNaviFragment", 1);
			bundle.putString("cid", cid);
			if (searchBarHelper != null) {
				searchBarHelper.setTextHint(R.string.trade_search_info_hint);
			}
		} else if (getString(R.string.productlist).equals(type)) {
			bundle.putInt("BrandNaviFragment", 2);
			bundle.putString("cid", cid);
			bundle.putString("leftmenucate", leftmenucate);
			if (searchBarHelper != null) {
				searchBarHelper.setTextHint(R.string.trade_search_product_hint);
			}
		} else {
			bundle.putInt("BrandNaviFragment", 3);
		}
		trade.setArguments(bundle);
		ftrade.replace(R.id.contentView_favorite, trade, "trade");
		// Lets the commit go through even after the state has been saved, at the cost of this
		// transaction being lost if the state is restored.
		ftrade.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after the back handling so the exit uses right_out with no enter animation;
		// onLeftClick does the same after finish.
		overridePendingTransition(0, R.anim.right_out);
	}
	
	@Override
	public void onLeftClick(View v) {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onRightClick(View v) {
		if (searchBarHelper != null) {
			// Passes false, while onSearchBarRightClick and onResume pass true, so resuming always
			// returns to the same state as the search bar's right button.
			searchBarHelper.switchVisibleState(false, commonTitleView);
		}
	}

	@Override
	public void onAfterTextChanged(EditText v) {
		
	}

	@Override
	public void onKeyBoardOKClick(String text) {
		String strinfoList = getResources().getString(R.string.infolist);
		String strproductlist = getResources().getString(R.string.productlist);
		// Types other than the two list types ignore the submitted text.
		if (strinfoList.equals(type)) {
			IntentUtil.searchInquiry(this,text);
		} else if (strproductlist.equals(type)) {
			IntentUtil.searchSupply(this,text);
		}
	}

	@Override
	public void onSearchBarRightClick(View v) {
		if (searchBarHelper != null) {
			searchBarHelper.switchVisibleState(true, commonTitleView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (searchBarHelper != null) {
			searchBarHelper.switchVisibleState(true, commonTitleView);
		}
	}
	
}
