/*
 * Shows a company's employees in a pull-to-refresh list that can be searched and paged. Each entry
 * point sets nowpage, isUp and condition first and then calls getData: the first load, the
 * keyboard search key, pull down, pull up, the error retry and the return from the employee form.
 * getData posts companyId, the page and an optional condition to the full-list or search URL. The
 * reply arrives in alluserSuccess, whose name is passed as a string to
 * AQueryHelper.loadOrHistoryData, so renaming it means changing that string too. The reply either
 * replaces the shared data list or is appended to it, and that list is the one the adapter
 * displays.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.trade.adapter.CardUserMangerAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.YuanGongInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.StringUtils;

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

/**
 * 名片管理--员工管理</br>
 * 
 */
public class CardUserMangerActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener, LoadingHelp.LoadingClickListener {
	/** title **/
	private TextView titleTv;
	/** 加载等待View **/
	private View loadRoot;

	/**
	 * Handed to the adapter in initData and changed in place by alluserSuccess, so the adapter
	 * always shows this same instance.
	 */
	private List<YuanGongInfo> data = new ArrayList<YuanGongInfo>();
	private CardUserMangerAdapter adapter;
	private View footer_parent;
	private RelativeLayout root;
	private ImageButton addBt;
	private ImageButton clearBt;
	private EditText searchEt;
	private TextView totalTv;
	/**
	 * Kept as the raw "total" string from the last reply and put between the two total labels in
	 * totalTv.
	 */
	private String total = "0";
	private PullToRefreshListView mPullToRefreshLv;
	private AQuery aquery;
	private String companyId;
	/**
	 * One-based page number sent with every request: reset to 1 by a search, pull down or return
	 * from the form, and raised by 1 on each pull up.
	 */
	private int nowpage = 1;
	/**
	 * When true, the next reply is appended to data instead of replacing it.
	 */
	private boolean isUp = false;
	/**
	 * Search text, sent only with request id 1; the error retry also uses it to choose between the
	 * search and the full list.
	 */
	private String condition; // 查询条件
	private LoadingHelp loadingHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_yuangong);
		initView();
		initData();
	}

	// 加载数据
	public void initData() {
		aquery = new AQuery(this);
		adapter = new CardUserMangerAdapter(this, data);
		mPullToRefreshLv.setAdapter(adapter);
		mPullToRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshLv.setOnRefreshListener(this);

		CardUser cu = CardUser.getCardUser();
		// Without a current CardUser, companyId stays null for every request.
		if (cu != null) {
			companyId = cu.companyId;
		}
		getData(true, 0, TradeUrlConfig.TRADE_CARD_ALL_USER);
	}

	// 初始化控件
	public void initView() {
		root = (RelativeLayout) findViewById(R.id.userReView);
		loadRoot = findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(loadRoot, this, true);
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		searchEt = (EditText) findViewById(R.id.trade_card_search_et);
		addBt = (ImageButton) findViewById(R.id.trade_card_titlebar_add);
		clearBt = (ImageButton) findViewById(R.id.trade_card_search_clear);
		totalTv = (TextView) findViewById(R.id.yungong_num_tv);
		mPullToRefreshLv = (PullToRefreshListView) findViewById(R.id.yungong_lv);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated against the list so it gets layout params, but not attached by the inflater; it
		// is added as a footer below, and nothing in this class makes load_more_parent visible
		// again.
		View footer = inflater.inflate(R.layout.load_more,
				mPullToRefreshLv.getRefreshableView(), false);
		footer_parent = footer.findViewById(R.id.load_more_parent);
		footer_parent.setVisibility(View.GONE);
		mPullToRefreshLv.getRefreshableView().addFooterView(footer);

		mPullToRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CardUserMangerActivity.this,
						CardCreateUserActivity.class);
				// The refreshable list counts a header row before the first employee, so tapping
				// the first employee gives position 1, which maps to adapter item 0.
				YuanGongInfo yg = (YuanGongInfo) adapter.getItem(position - 1);
				intent.putExtra("userinfo", yg);
				startActivityForResult(intent, 0);
			}
		});

		searchEt.addTextChangedListener(mTextWatcher); // 显示/隐藏清除按钮
		// 监听软键盘
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL covers the Enter key, which reports no IME action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					String searchwords = searchEt.getText().toString();
					// Blank or whitespace-only text reloads the full list from page 1 without the
					// loading view, and the previous condition is left as it was. Any other text
					// starts a search from page 1 with the loading view shown.
					if (searchwords == null
							|| searchwords.trim().length() <= 0) {
						nowpage = 1;
						isUp = false;
						getData(false, 0,
								TradeUrlConfig.TRADE_CARD_ALL_USER);
					} else {
						condition = searchwords;
						nowpage = 1;
						isUp = false;
						getData(true, 1,
								TradeUrlConfig.TRADE_CARD_SEARCH_USER);
					}
					// 隐藏软键盘
					SYInputMethodManager manager = new SYInputMethodManager(
							CardUserMangerActivity.this);
					manager.hideSoftInput();
				}
				// Returning false leaves the default editor action handling in place.
				return false;
			}
		});

		titleTv.setText(R.string.trade_card_manger_user); // 员工管理
		addBt.setOnClickListener(this);
		clearBt.setOnClickListener(this);

		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏键盘
				SYInputMethodManager manager = new SYInputMethodManager(
						CardUserMangerActivity.this);
				manager.hideSoftInput();
				// Returns false so the touch is not consumed and still reaches the views inside
				// root.
				return false;
			}
		});

	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses the cursor end rather than the text length: with "ab" and the cursor at the end
			// this gives 2 and shows the clear button, while an empty box gives 0 and hides it.
			editEnd = searchEt.getSelectionEnd();
			searchEt.removeTextChangedListener(mTextWatcher);

			if (editEnd > 0) {
				clearBt.setVisibility(View.VISIBLE);
			} else {
				clearBt.setVisibility(View.GONE);
			}
			searchEt.addTextChangedListener(mTextWatcher);
		}
	};

	/** 请求员工信息列表数据 **/
	public void getData(boolean isshow, int requestId, String url) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("companyId", companyId));
		params.add(new BasicNameValuePair("nowpage", "" + nowpage));
		HttpEntity postData = null;
		// 0: 全部员工, 1: 按条件搜索
		switch (requestId) {
		case 0:
			break;
		case 1:
			params.add(new BasicNameValuePair("condition", "" + condition));
			break;
		}
		if (isshow) {
			loadingHelp.onLoading();
		}
		// Java always supports UTF-8, so the catch is not expected to run.
		try {
			postData = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// "%entity" is AQuery's key for a raw POST body, so the form-encoded params become the
		// request body.
		map.put("%entity", postData);
		AQueryHelper.loadOrHistoryData(aquery, url, map, this,
				"alluserSuccess", false);
	}

	/** 获取查询的内容---填充数据 **/
	public void alluserSuccess(String url, final File cache,
			final AjaxStatus status) {
		// Stops the pull indicator before the status is checked, so it also stops when the request
		// fails.
		mPullToRefreshLv.onRefreshComplete();
		if (status.getCode() == 200) {
			loadingHelp.dismiss();
			// The URL the reply came from picks the branch, and both branches read a "total"
			// string and a "yuangong" array.
			if (url.equals(TradeUrlConfig.TRADE_CARD_ALL_USER)) {
				String jsonData = TradeFileUtils.readDataFromFile(cache);
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					total = jsonObject.getString("total");
					JSONArray jsonArray = jsonObject.getJSONArray("yuangong");
					// Example: after a pull up for page 2 with 10 rows shown, the 10 new rows are
					// appended to give 20; any other load clears the list first.
					if (!isUp) {
						data.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						YuanGongInfo yg = YuanGongInfo
								.newInstanceWithStr(jsonArray.getJSONObject(i));
						data.add(yg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the error view is shown, but the finally block still
					// updates the total and refreshes the adapter with whatever rows remain.
					loadingHelp.onError();
				} finally {
					// The add button is made visible only after a reply for the full list.
					addBt.setVisibility(View.VISIBLE);
					totalTv.setText(getResources().getString(
							R.string.trade_card_user_total1)
							+ total
							+ getResources().getString(
									R.string.trade_card_user_total2));
					adapter.notifyDataSetChanged();
				}
			} else if (url.equals(TradeUrlConfig.TRADE_CARD_SEARCH_USER)) {
				String jsonData = TradeFileUtils.readDataFromFile(cache);
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					JSONArray jsonArray = jsonObject.getJSONArray("yuangong");
					total = jsonObject.getString("total");
					// A pull-up load (isUp) appends the next page of results.
					if (!isUp) {
						data.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						YuanGongInfo yg = YuanGongInfo.newInstanceWithStr(jsonArray.getJSONObject(i));
						data.add(yg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadingHelp.onError();
				} finally {
					totalTv.setText(getResources().getString(
							R.string.trade_card_user_total1)
							+ total
							+ getResources().getString(
									R.string.trade_card_user_total2));
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			loadingHelp.onError();
		}
	}

	/** 上拉刷新 **/
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Treats a row count that is not a multiple of 10 as the last page. With 23 rows the pull
		// simply ends; with 20 rows page 3 is requested.
		if (adapter.getCount() % 10 != 0) {
			mPullToRefreshLv.onRefreshComplete();
		} else {
			isUp = true;
			// isUp stays true after a pull-up until a pull-down, a new search or a return from the
			// employee form resets it.
			nowpage = nowpage + 1;
			// Re-reads the box, so the next page follows whatever is typed now, even if it was
			// never submitted.
			condition = searchEt.getText().toString();
			if (StringUtils.isEmpty(condition)) {
				getData(false, 0,
						TradeUrlConfig.TRADE_CARD_ALL_USER);
			} else {
				getData(false, 1,
						TradeUrlConfig.TRADE_CARD_SEARCH_USER);
			}
		}
	}

	/** 下拉刷新 **/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		nowpage = 1;
		isUp = false;
		condition = searchEt.getText().toString();
		if (StringUtils.isEmpty(condition)) {
			getData(false, 0,
					TradeUrlConfig.TRADE_CARD_ALL_USER);
		} else {
			// Only a search reload shows the loading view; the full-list reload does not.
			getData(true, 1,
					TradeUrlConfig.TRADE_CARD_SEARCH_USER);
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void onBackPressClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_card_titlebar_add:
			Intent intent = new Intent(this, CardCreateUserActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.trade_card_search_clear:
			searchEt.setText("");
			break;
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// Retries the same page with the same isUp, so a failed pull up asks again for the page it
		// had already moved to.
		loadingHelp.onLoading();
		if (StringUtils.isEmpty(condition)) {
			getData(false, 0,
					TradeUrlConfig.TRADE_CARD_ALL_USER);
		} else {
			getData(true, 1,
					TradeUrlConfig.TRADE_CARD_SEARCH_USER);
		}
	}

	/**
	 * Runs for any activity started with request code 0, the add button or a row tap, whatever its
	 * result. It reloads from page 1 with the loading view, keeping the current search text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 刷新数据
		nowpage = 1;
		isUp = false;
		condition = searchEt.getText().toString();
		if (StringUtils.isEmpty(condition)) {
			getData(true, 0,
					TradeUrlConfig.TRADE_CARD_ALL_USER);
		} else {
			getData(true, 1,
					TradeUrlConfig.TRADE_CARD_SEARCH_USER);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
