/*
 * Builds a tabbed category navigator: the type argument selects one of three request URLs,
 * AQueryHelper loads it, and the callback parses the cached JSON into one child fragment per
 * category for a view pager. A SlideMenuBarAdapter feeds the same categories to the tab indicator.
 * The callback tells responses apart only by comparing their URL with the same strings used for
 * the request. LoadingHelp shows progress and errors, and its retry calls loadOrHistoryData again.
 * The fragment also passes its type to NewHomeActivity as the search type and locks the sliding
 * menu's drag on every tab but the first.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.InnerTabPageIndicator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldania.huap.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.trade.adapter.CommonNaviFragmentAdapter;
import com.veldania.souyue.trade.adapter.SlideMenuBarAdapter;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.CustomViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonNaviFragment extends Fragment implements ILoadData,
		LoadingHelp.LoadingClickListener {

	public static final String SRC = "src";

	/**
	 * Argument key under which newInstance stores the type.
	 */
	public static final String FLAG = "BrandNaviFragment";
	/** 1 资讯分类 ,2 产品分类 ,3联系我们 , 4发布求购 */
	public static final int TYPE_INQUERY = 1;
	public static final int TYPE_SUPPLY = 2;
	public static final int TYPE_CONTACT = 3;
	public static final int TYPE_SUPPLY_BUY = 4;

	private AQuery aquery;

	protected SlideMenuBarAdapter menuAdapter;

	protected ArrayList<Fragment> fragmentList;

	protected CustomViewPager mViewPager;
	// 自定义 Indicator
	protected InnerTabPageIndicator mPagerIndicator;

	/**
	 * -1 when there are no arguments; like TYPE_CONTACT, it falls to the RECOMMENDATION_MEMBERS
	 * request.
	 */
	private int type = -1;

	private String cid;

	private String template = "";

	private String src = "";

	private LoadingHelp loadingHelp;

	/**
	 * Filled by both the category and the members responses, and cleared before each refill so a
	 * retry does not duplicate tabs.
	 */
	private List<LeftMenuCate> cates = new ArrayList<LeftMenuCate>();

	/**
	 * Stores only the type; cid is then read as "" in onCreateView.
	 */
	public static CommonNaviFragment newInstance(int type) {
		CommonNaviFragment f = new CommonNaviFragment();

		Bundle args = new Bundle();
		args.putInt(FLAG, type);
		f.setArguments(args);
		return f;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootlayout = inflater.inflate(R.layout.trade_slide_menu_bar,
				container, false);
		aquery = new AQuery(getActivity());
		View lhroot = rootlayout.findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this);
		// Must be read before loadOrHistoryData, which picks the URL from type.
		type = getArguments() == null ? -1 : getArguments().getInt(FLAG);
		// cid is appended to CATEGORY_URL; the callback matches the response URL against the same
		// concatenation, so cid must not change between request and reply. No cid (newInstance
		// stores none) is "", so type 4's bare CATEGORY_URL matches too.
		cid = getArguments() == null ? "" : getArguments().getString("cid", "");
		mViewPager = (CustomViewPager) rootlayout
				.findViewById(R.id.trade_viewpager);
		mPagerIndicator = (InnerTabPageIndicator) rootlayout
				.findViewById(R.id.trade_pagerIndicator);
		mPagerIndicator.setBackgroundResource(R.drawable.trade_all_nav_bg);
		mPagerIndicator.setInnerIndicatorStyle(true);
		menuAdapter = new SlideMenuBarAdapter(getActivity(), 1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Tabs are refreshed only for the category pager adapter, but the sliding menu
				// mode follows any selection once an adapter exists.
				PagerAdapter currentAdapter = mViewPager.getAdapter();
				if (null == currentAdapter) {
				} else {
					if (currentAdapter instanceof CommonNaviFragmentAdapter) {
						mViewPager.setCurrentItem(position);
						menuAdapter.notifyDataSetChanged();
					}
					changeActivityMode(position);
				}
			}
		});
		loadOrHistoryData();
		return rootlayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// While visible, the home activity's search is scoped to this fragment's type;
		// onDestroyView resets it to 0.
		if (getActivity() instanceof NewHomeActivity) {// 设置搜索参数
			((NewHomeActivity) getActivity()).setSearchType(type);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() instanceof NewHomeActivity) {// 设置搜索参数
			((NewHomeActivity) getActivity()).setSearchType(0);
		}
		// Views are dropped here; a load callback that arrives after this returns at once.
		aquery = null;
		
		mViewPager = null;
		
		
		mPagerIndicator = null;
		menuAdapter = null;
	}

	// Only the first tab lets the sliding menu be dragged open
	private void changeActivityMode(int position) {
		Context ctx = getActivity();
		if (ctx instanceof NewHomeActivity) {
			// Position 0 allows full-screen dragging and position 2 allows none; with no menu
			// nothing changes.
			if (position > 0 && ((NewHomeActivity) getActivity()).menu != null) {
				((NewHomeActivity) getActivity()).menu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			} else if (((NewHomeActivity) getActivity()).menu != null) {
				((NewHomeActivity) getActivity()).menu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}
		}
	}

	@Override
	public void loadOrHistoryData() {
		loadingHelp.onLoading();
		// Types 1 and 2 request CATEGORY_URL with cid appended, type 4 requests the bare URL, and
		// any other type requests the member list.
		if (type == TYPE_INQUERY) {
			AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CATEGORY_URL
					+ cid, this, false);
		} else if (type == TYPE_SUPPLY) {
			// This variant uses the product category URL, which the callback's second branch
			// parses.
			if (TradeUrlConfig.isHomeSuperA()) {
				AQueryHelper.loadOrHistoryData(aquery,
						TradeUrlConfig.CATEGORY_PROD_URL, this, false);
			} else {
				AQueryHelper.loadOrHistoryData(aquery,
						TradeUrlConfig.CATEGORY_URL + cid, this, false);
			}
		} else if (type == TYPE_SUPPLY_BUY) {
			// 取出分类信息
			AQueryHelper.loadOrHistoryData(aquery,
					TradeUrlConfig.CATEGORY_URL, this, false);
		} else {
			// 加载 接口 并初始化
			AQueryHelper.loadOrHistoryData(aquery,
					TradeUrlConfig.RECOMMENDATION_MEMBERS, this, false);
		}
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (mViewPager == null) {
			return;
		}
		// The branches are separate ifs, so a URL that matches none leaves the loading state
		// untouched.
		if (url.equals(TradeUrlConfig.CATEGORY_URL + cid)) {
			if (status.getCode() != 200) {
				loadingHelp.onError();
			} else {
				loadingHelp.dismiss();
				try {
					fragmentList = new ArrayList<Fragment>();
					String cate = TradeFileUtils.readDataFromFile(cacheFile);
					// The response is a top-level array, and only each entry's children become
					// tabs: [{child:[a,b]},{child:[c]}] gives cates a,b,c.
					JSONArray jsonArray = new JSONArray(cate);
					cates.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject cateObj = jsonArray.getJSONObject(i);
						LeftMenuCate category = LeftMenuCate
								.newInstanceWithStr(cateObj);
						if (category.getChild() != null) {
							cates.addAll(category.getChild());
						}
					}
					// Only types 1 and 2 add pages; each gets a leading "all" page plus one page
					// per child, so three children give four pages.
					if (type == TYPE_INQUERY) {
						Bundle bundleIndex = new Bundle();
						bundleIndex
								.putString("FLAG", cates.size() > 0 ? getNewsCateIdStr(cates)
										: "all");
						fragmentList.add(TradeNewsFragment
								.newInstance(bundleIndex));
						for (LeftMenuCate leftMenuCate : cates) {
							Bundle bundle = new Bundle();
							bundle.putString("FLAG", leftMenuCate.src);
							fragmentList.add(TradeNewsFragment
									.newInstance(bundle));
						}
					} else if (type == TYPE_SUPPLY) {
						Bundle bundleIndex = new Bundle();
						bundleIndex
								.putString("CID", cates
										.size() > 0 ? getNewsCateIdStr(cates)
										: "all");
						// isTmp3 chooses the supply fragment class for every page of this list,
						// including the leading one.
						if (TradeUrlConfig.isTmp3()) {
							fragmentList.add(TradeSupplyFragment1
									.newInstance(bundleIndex));
						} else {
							fragmentList.add(TradeSupplyFragment
									.newInstance(bundleIndex));
						}
						for (LeftMenuCate leftMenuCate : cates) {
							Bundle bundle = new Bundle();
							bundle.putString("CID",
									leftMenuCate.src);
							if (TradeUrlConfig.isTmp3()) {
								fragmentList.add(TradeSupplyFragment1
										.newInstance(bundle));
							} else {
								fragmentList.add(TradeSupplyFragment
										.newInstance(bundle));
							}
						}
					}
					mPagerIndicator.setVisibility(View.VISIBLE);
					menuAdapter.setData(cates, null);
					mPagerIndicator.setViewAdapter(menuAdapter);
					CommonNaviFragmentAdapter adapter = new CommonNaviFragmentAdapter(
							getChildFragmentManager(), fragmentList);
					mViewPager.setAdapter(adapter);
					menuAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// On malformed JSON the tab adapter falls back to setAll before the error view
					// is shown.
					menuAdapter.setAll();
					menuAdapter.notifyDataSetChanged();
					loadingHelp.onError();
					e.printStackTrace();
				}
			}
		}

		if (TradeUrlConfig.CATEGORY_PROD_URL.equals(url)) {
			if (status.getCode() != 200) {
				loadingHelp.onError();
			} else {
				loadingHelp.dismiss();
				try {
					fragmentList = new ArrayList<Fragment>();
					String prod = TradeFileUtils.readDataFromFile(cacheFile);
					// Product categories come from the object's "cates" array; the leading page
					// has an empty CID, and the other pages are keyed by category id, not src.
					JSONObject jsonObject = new JSONObject(prod);
					JSONArray jsonArray = jsonObject.getJSONArray("cates");
					List<LeftMenuCate> prodCate = new ArrayList<LeftMenuCate>();
					prodCate.clear();
					Bundle bundleIndex = new Bundle();
					bundleIndex.putString("CID", "");
					if (TradeUrlConfig.isTmp3()) {
						fragmentList.add(TradeSupplyFragment1.newInstance(bundleIndex));
					} else {
						fragmentList.add(TradeSupplyFragment.newInstance(bundleIndex));
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject cateObj = jsonArray.getJSONObject(i);
						LeftMenuCate category = LeftMenuCate
								.newInstanceWithStr(cateObj);
						prodCate.add(category);
						Bundle bundle = new Bundle();
						bundle.putString("CID", category.id);
						if (TradeUrlConfig.isTmp3()) {
							fragmentList.add(TradeSupplyFragment1.newInstance(bundle));
						} else {
							fragmentList.add(TradeSupplyFragment.newInstance(bundle));
						}
					}
					mPagerIndicator.setVisibility(View.VISIBLE);
					menuAdapter.setData(prodCate, null);
					// Tab selection is routed to the adapter only in the isTmp1 layout.
					if (TradeUrlConfig.isTmp1()) {
						mPagerIndicator.setOnTabSelectedItemListener(menuAdapter);
					}
					mPagerIndicator.setViewAdapter(menuAdapter);
					CommonNaviFragmentAdapter adapter = new CommonNaviFragmentAdapter(
							getChildFragmentManager(), fragmentList);
					mViewPager.setAdapter(adapter);
					menuAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					loadingHelp.onError();
					e.printStackTrace();
				}
			}
		}
		if (url.equals(TradeUrlConfig.RECOMMENDATION_MEMBERS)) {
			if (status.getCode() != 200) {
				loadingHelp.onError();
			} else {
				loadingHelp.dismiss();
				try {
					cates.clear();
					fragmentList = new ArrayList<Fragment>();
					String cate = TradeFileUtils.readDataFromFile(cacheFile);
					JSONObject root = new JSONObject(cate);
					// Members come from the "body" array, one page per entry keyed by ClassID,
					// with no leading "all" page.
					JSONArray data = root.getJSONArray("body");
					for (int i = 0; i < data.length(); i++) {
						LeftMenuCate category = LeftMenuCate
								.newInstanceWithContactStr(data.getJSONObject(i));
						cates.add(category);
						Bundle bundleIndex = new Bundle();
						bundleIndex
								.putString("CLASSID", category.ClassID);
						fragmentList.add(TradeContactFragment
								.newInstance(bundleIndex));
					}
					mPagerIndicator.setVisibility(View.VISIBLE);
					// TAG_CONTACT is passed so the adapter can use the contact form of the tab
					// labels.
					menuAdapter.setData(cates, SlideMenuBarAdapter.TAG_CONTACT);
					mPagerIndicator.setViewAdapter(menuAdapter);
					CommonNaviFragmentAdapter adapter = new CommonNaviFragmentAdapter(
							getChildFragmentManager(), fragmentList);
					mViewPager.setAdapter(adapter);
					menuAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					loadingHelp.onError();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Joins the non-null categories' src values with commas, dropping the trailing comma: a,b,c
	 * gives "a,b,c". If any src is "all", it returns "" at once, so [a, all] gives "".
	 */
	public static String getNewsCateIdStr(List<LeftMenuCate> cates) {
		StringBuilder cateStr = new StringBuilder();
		try {
			if (cates != null && cates.size() > 0) {
				for (LeftMenuCate cate : cates) {
					if (cate != null) {
						if ("all".equals(cate.src)) {
							return "";
						} else {
							cateStr.append(cate.src).append(",");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("CommonNaviFragment", e.getMessage());
			Log.e("CommonNaviFragment", cateStr.toString());
		}
		if (cateStr.length() > 1) {
			cateStr.deleteCharAt(cateStr.length() - 1);
		}
		return cateStr.toString();
	}

	/**
	 * Retry from the error view repeats the same request chosen by type.
	 */
	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadOrHistoryData();
	}

	public interface OnNaviLoadedListener {
		public void loadNavi();
	}
}
