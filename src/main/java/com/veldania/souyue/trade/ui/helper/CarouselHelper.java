/*
 * Runs an auto-scrolling, looping ad carousel on a ViewPager, with a row of indicator dots.
 * carouResult posts the stored md5 and a fixed sign, and the response arrives in carouSuccess.
 * That method keeps up to eight ads, or, when the server's code is not 200, falls back to four
 * bundled images whose drawable ids are stored as picurl. inflateTopFlip rebuilds the dots and
 * hands the list to FlipAdapter, which pads it with a copy of the last ad in front and a copy of
 * the first at the end. The page listener jumps silently from those copies to the real pages. A
 * Handler advances one page 5000ms after scrolling goes idle.
 */
package com.veldania.souyue.trade.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldania.huap.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.trade.model.CarouselAdItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.IndexViewPager;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarouselHelper {
	/**
	 * Number of bundled fallback ads, matching the four switch cases in BuildDefaultCarouse.
	 */
	private static final int DEFAULTADNUM = 4;
	/**
	 * Static, so it is shared by every instance. It holds the size of the last inflated list and
	 * is the modulus that maps adapter pages to real ad indices.
	 */
	public static int AD_COUNT = 4;

	/**
	 * Decides how instantiateItem reads picurl: as an image URL when true, and as a drawable id
	 * written as decimal text when false.
	 */
	private boolean mIsSuccessCarouse = true;

	/**
	 * Sent unchanged as the sign form field with every carousel request.
	 */
	public static final String SIGN = "41f2b372eb596b7337ed0ce229c2ba45";

	private LinearLayout point_linear;
	private LayoutInflater mInflate;
	private FlipAdapter mFlipAdapter;
	private IndexViewPager mViewPager;

	private Context context;
	private LoadingHelp loadingHelp;
	private SYSharedPreferences sysp;
	private View parent_rl;
	/**
	 * The real ad list without the padding copies; page tags index into it when an ad is clicked.
	 */
	private List<CarouselAdItem> circleAdList = new ArrayList<CarouselAdItem>();
	private int screenWidth;
	/**
	 * Banner height is screenWidth * img_ratio, cut to int; for example 720 * 0.5 gives 360px.
	 */
	private float img_ratio;

	private AQuery aquery;
	
	
	public CarouselHelper(Context context,int scrWidth,View adView,AQuery aQuery,LoadingHelp loadingHelper,LayoutInflater inflate,float imgratio){
		this.context = context;
		this.screenWidth = scrWidth;
		this.aquery = aQuery;
		this.loadingHelp = loadingHelper;
		this.mInflate = inflate;
		this.img_ratio = imgratio;
		initTopFlip(adView);
		sysp = SYSharedPreferences.getInstance();
	}
	/**
	 * Any exception during setup is swallowed, and setup stops at the failing step.
	 */
	private void initTopFlip(View view) {
		try {
			parent_rl = view.findViewById(R.id.rl_home_parent);
			parent_rl.setVisibility(View.VISIBLE);
			point_linear = (LinearLayout) view
					.findViewById(R.id.index_point_linear);

			mFlipAdapter = new FlipAdapter();
			mViewPager = (IndexViewPager) view
					.findViewById(R.id.index_flipper);
			mViewPager.setAdapter(mFlipAdapter);
			// context must be a NewHomeActivity; otherwise this cast throws, and the page listener
			// below is never attached.
			mViewPager.setSlidingIntercept(((NewHomeActivity) context).menu);

			positon = 0;
			// pointSize is still 0 at construction, so this branch does nothing here; auto-scroll
			// first starts in inflateTopFlip.
			if (pointSize > 1) {
				mViewPager.setCurrentItem(1, false);
				handler.sendEmptyMessageDelayed(0, INTERVAL);
			}
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(final int position) {
					// 在刚好切换页面时移除handler消息
					handler.removeMessages(0);
					// Maps adapter pages to dots. With 3 ads the pages are [C,A,B,C,A]: pages 0
					// and 3 select dot 2, page 4 selects dot 0, and pages 1 and 2 select dots 0
					// and 1.
					if (pointSize != 1) {
						if (position == 0 || position == pointSize) {
							changePointView(pointSize - 1);
						} else if (position == pointSize + 1) {
							changePointView(0);
						} else {
							changePointView(position - 1);
						}

						// The jump waits 100ms so the swipe settles on the copy first. It is then
						// made without animation: page 0 goes to count-2, the real last ad, and
						// the last page goes to 1, the real first ad.
						if (position == 0
								|| position == mFlipAdapter.getCount() - 1) {
							mViewPager.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (position == 0) {
										// 如果position=0,即第一个位置
										mViewPager.setCurrentItem(
												mFlipAdapter.getCount() - 2,
												false);
									} else if (position == mFlipAdapter
											.getCount() - 1) {
										// 如果position=mFlipAdapter.getCount()-1,即最后一个位置
										mViewPager.setCurrentItem(1, false);
									}
								}
							}, 100);
						}
					}
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
					if (pointSize == 1) {
					}
				}

				public void onPageScrollStateChanged(int state) {
					// Each settle schedules the next auto-advance. onPageSelected removed the
					// pending message, so a user swipe restarts the 5000ms wait.
					if (state == ViewPager.SCROLL_STATE_IDLE) {
						// 无论滑到最后一个还是第一个的时候都发消息，数字没有具体意义
						handler.sendEmptyMessageDelayed(0, INTERVAL);
					}
				}
			});
		} catch (Exception e) {
		}
	}
    
	/**
	 * Number of real ads, which is also the number of dots; set in inflateTopFlip.
	 */
	protected int pointSize;
	/**
	 * Index of the dot that is currently highlighted.
	 */
	private int positon = 0;

	/**
	 * Returns without changes when either dot is missing or cur is already highlighted.
	 */
	public void changePointView(int cur) {
		View view = point_linear.getChildAt(positon);
		View curView = point_linear.getChildAt(cur);
		if (view == null || curView == null || positon == cur) {
			return;
		}
		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.trade_point);
		curPointView.setBackgroundResource(R.drawable.trade_point_high);
		positon = cur;
	}

	/**
	 * md5 comes from shared preferences and is empty when it was never stored.
	 */
	public void carouResult() {
		String md5 = sysp.getString("md5", "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("md5", md5));
		list.add(new BasicNameValuePair("sign", SIGN));
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 添加缓存
		Map<String, Object> params = new HashMap<String, Object>();
		// AQuery sends a param named %entity as the raw request body.
		params.put("%entity", entity);
		// The result is delivered to the method named here on this object, so carouSuccess must
		// keep that name and signature.
		AQueryHelper.loadOrHistoryData(aquery,
				TradeUrlConfig.HOST_HOME_CAROUSEL, params, this,
				"carouSuccess", false);
	}

	/**
	 * Only HTTP 200 is handled. Any other status leaves the carousel and the loading view as they
	 * were, and a JSONException is only printed.
	 */
	public void carouSuccess(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() == 200) {
			loadingHelp.dismiss();
			mIsSuccessCarouse = true;
			// 从文件中读取数据
			String json = TradeFileUtils.readDataFromFile(cacheFile);
			JSONObject root;
			try {
				root = new JSONObject(json);
				int code = root.getInt("code");
				if (code != 200) {
					mIsSuccessCarouse = false;
					BuildDefaultCarouse();
				} else {
					mIsSuccessCarouse = true;
					JSONArray array = root.getJSONArray("list");
					List<CarouselAdItem> ads = new ArrayList<CarouselAdItem>();
					for (int i = 0; i < array.length(); i++) {
						// Keeps at most the first eight ads; a list of 10 yields 8.
						if (i < 8) {
							JSONObject obj = array.getJSONObject(i);
							CarouselAdItem item = CarouselAdItem
									.newInstanceWithStr(obj);
							ads.add(item);
						} else {
							break;
						}
					}
					circleAdList = ads;
					carouHomeAdByUrlSuccess(circleAdList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With an empty list only the height is set; the dots and pages already shown stay in place.
	 */
	public void carouHomeAdByUrlSuccess(List<CarouselAdItem> cList) {
		if (cList != null && cList.size() > 0) {
			parent_rl.setVisibility(View.VISIBLE);
			updateTopHeight((int) (screenWidth * img_ratio));
			// Set before the adapter creates pages, so each page tag is computed with the new
			// count.
			AD_COUNT = cList.size();
			inflateTopFlip(cList);
		} else {
			updateTopHeight((int) (screenWidth * img_ratio));
		}
	}

	protected static final int INTERVAL = 5000;

	private void inflateTopFlip(List list) {
		if (list != null) {
			pointSize = list.size();
			point_linear.removeAllViews();
			// The adapter is detached before its data changes and attached again after setDatas,
			// so the pager rebuilds its pages from the new list.
			mViewPager.setAdapter(null);
			for (int i = 0; i < list.size(); i++) {
				ImageView pointView = new ImageView(context);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.trade_point_high);
				} else {
					pointView.setBackgroundResource(R.drawable.trade_point);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						18, 18);
				if (TradeCommonUtil.isSmallView(context)) {
					params = new LinearLayout.LayoutParams(10, 10);
				}
				params.setMargins(0, 0, 10, 0);
				pointView.setLayoutParams(params);
				point_linear.addView(pointView);
			}

			mFlipAdapter.setDatas(list);
			mViewPager.setAdapter(mFlipAdapter);
			positon = 0;
			if (pointSize > 1) {
				// Starts on page 1, the first real ad, because page 0 is the copy of the last one.
				mViewPager.setCurrentItem(1, false);
				handler.sendEmptyMessageDelayed(0, INTERVAL);
			}
		}
	}

	public class FlipAdapter extends PagerAdapter {

		List data = new ArrayList();
		List<View> views = new ArrayList<View>();

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Example: [A,B,C] becomes [C,A,B,C,A]. A single ad gets no padding. views runs parallel
		 * to data and is filled with inflated pages as they are first needed.
		 */
		public void setDatas(List list) {
			data.clear();
			views.clear();
			if (list != null && list.size() > 0) {
				if (list.size() == 1) {
					data.add(list.get(0));
					views.add(null);
				} else if (list.size() > 1) {
					Object first = list.get(0);
					Object end = list.get(list.size() - 1);
					data.add(end);
					views.add(null);
					for (int i = 0; i < list.size(); i++) {
						data.add(list.get(i));
						views.add(null);
					}
					data.add(first);
					views.add(null);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated once per setDatas and then reused from views.
			View convertView = views.get(position);
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.trade_home_top_flip_item,
						container, false);
				views.set(position, convertView);
			}
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_scroll);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_scroll);
			Object obj = data.get(position);
			if (obj instanceof CarouselAdItem) {
				CarouselAdItem item = (CarouselAdItem) obj;
				// The caption background is drawn at half opacity, and the title is shortened
				// through subStr with a limit of 14.
				tv.getBackground().setAlpha(128);
				tv.setText(TradeStringUtil.subStr(item.title, 14));
				if (!TextUtils.isEmpty(item.picurl)) {
					if (mIsSuccessCarouse) {
						// AQuery loads the URL with memory and file caching, showing default_image
						// if the load fails.
						aquery.id(iv).image(item.picurl, true, true, 0,
								R.drawable.default_image);
					} else {
						// picurl holds a drawable id written as decimal text by
						// BuildDefaultCarouse.
						int resid = Integer.parseInt(item.picurl);
						iv.setBackgroundResource(resid);
					}

				}
			}
			convertView.setOnClickListener(flipViewOnclickListener);
			// 首尾的循环页映射回真实的广告下标
			convertView.setTag((position - 1 + AD_COUNT)
					% AD_COUNT);
			container.addView(convertView);
			return convertView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		public List getDatas() {
			return data;
		}
	};

	/**
	 * Acts only after a failed response. It refills circleAdList in place with four items whose
	 * picurl is a drawable id as text, then shows them like a server list.
	 */
	private void BuildDefaultCarouse() {
		if (!mIsSuccessCarouse) {
			circleAdList.clear();
			for (int i = 0; i < DEFAULTADNUM; i++) {
				CarouselAdItem item = new CarouselAdItem();
				switch (i) {
					case 0:
						item.picurl = "" + R.drawable.trade_home_ad_1;
						item.title = "暖伴儿：在地铁公交上陪伴你";
					break;
					case 1:
						item.picurl = "" + R.drawable.trade_home_ad_2;
						item.title = "暖伴儿：在夜深人静时陪伴你";
					break;
					case 2:
						item.picurl = "" + R.drawable.trade_home_ad_3;
						item.title = "暖伴儿：温暖你、陪伴你";
					break;
					case 3:
						item.picurl = "" + R.drawable.trade_home_ad_4;
						item.title = "暖伴儿：您的心灵休憩站";
					break;
				}
				circleAdList.add(item);
			}
			carouHomeAdByUrlSuccess(circleAdList);
		}
	}

	/**
	 * Sets the banner's height and asks its parent to lay out again, so the new height takes
	 * effect.
	 */
	private void updateTopHeight(int h) {
		ViewGroup.LayoutParams params = parent_rl.getLayoutParams();
		params.height = h;
		parent_rl.setLayoutParams(params);
		ViewParent parent = parent_rl.getParent();
		if (parent != null) {
			parent.requestLayout();
		}
	}

	/**
	 * Handle message to switch pager
	 */
	Handler handler = new Handler() {
		// Moves one page forward with animation, wrapping to 0 past the end. onPageSelected then
		// handles the padding copies and the dots.
		public void handleMessage(Message msg) {
			int cur = mViewPager.getCurrentItem() + 1;
			if (cur >= mViewPager.getAdapter().getCount()) {
				cur = 0;
			}
			mViewPager.setCurrentItem(cur);
		};
	};

	private View.OnClickListener flipViewOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the real ad index set in instantiateItem. Any exception while switching
			// the menu mode or opening the ad is swallowed.
			int pos = (Integer) v.getTag();
			try {
				((NewHomeActivity)context).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				ClickUtils.carouselClick(context,circleAdList.get(pos));
			} catch (Exception e) {
			}
		}
	};


	public View getPview() {
		return parent_rl;
	}
}
