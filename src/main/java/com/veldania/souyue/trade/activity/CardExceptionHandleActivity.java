/*
 * Lists card exception records for the current card user. They are filtered by one of four status
 * tabs, each backed by its own list address, and by a year and month picked from a popup. Every
 * reload goes through loadOrHistoryData, which sends the user id, month and page number and counts
 * the request against its address. onloadOrHistoryDataCallback drops stale replies and otherwise
 * parses the "allexceptions" array into datas, which the adapter shows. Tab clicks, month picks,
 * pull-down, pull-up, a return from the detail screen and an error retry differ only in how they
 * set nowpage, isShowDialog and isUp before the reload.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.adapter.CardHandleExceptionAdapter;
import com.veldania.souyue.trade.adapter.CardMonthDownAdapter;
import com.veldania.souyue.trade.model.CardExceptionMonthItem;
import com.veldania.souyue.trade.model.CardHandleExceptionItem;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CommonProgressDialog;
import com.veldania.souyue.trade.ui.helper.Card_PopHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 卡密异常处理实现
 * @Package com.veldania.souyue.trade.activity
 */
public class CardExceptionHandleActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, ILoadData, LoadingHelp.LoadingClickListener
{

	/**消息列表*/
	private PullToRefreshListView mPullToRefreshListView;
	/**头部布局*/
	private LinearLayout allTab, pendingTab, approvedTab, refusedTab;
	private CardHandleExceptionAdapter cardHandleExceptionAdapter;
	private CardUser cardUser;
	private AQuery aquery;
	/**
	 * Page number counted from 1 and sent as the "nowpage" parameter; it goes back to 1 whenever
	 * the list is rebuilt.
	 */
	private int nowpage = 1;
	/**
	 * Rows gathered from every page loaded so far; they are handed to the adapter after each
	 * reply.
	 */
	private List<CardHandleExceptionItem> datas;
	private CommonProgressDialog commonProgressDialog;
	/**加载提示页面*/
	private LoadingHelp loadingHelp;

	

	private TextView titleTv;
	/**
	 * List address of the selected tab. Replies are also checked against it, so a reply for any
	 * other address is ignored.
	 */
	private String currentUrl;
	/**区分点击月份、点击下拉刷新、点击上拉加载*/
	private boolean isShowDialog = true;

	/**
	 * True only after a pull-down refresh, so that the reply replaces the rows instead of being
	 * appended to them.
	 */
	private boolean isUp = false;
	private View footer_parent;
	private View rootLoad;
	private TextView allText, pendingText, approvedText, refusedText;
	private Card_PopHelper card_PopHelper;
	private TextView txtCurrentYear;
	private String mCurrentYear, mCurrentMonth;
	private TextView txtNoData;
	private CardMonthDownAdapter cardMonthDownAdapter;
	private View mImageButtonMonth;
	private List<CardExceptionMonthItem> monthData;
	/**
	 * Index in monthData of the month marked as selected.
	 */
	private int selectedMonthPosition;
	/** Requests sent to each list address whose replies have not come yet. */
	private Map<String, Integer> pendingRequests = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_hradnormal);
		aquery = new AQuery(this);
		// The order matters. initView finds the views, and handleViewBussiness fills the month
		// list and so sets mCurrentYear and mCurrentMonth. Only after that can loadOrHistoryData
		// build the month parameter.
		initView();
		handleViewBussiness();
		loadOrHistoryData();
	}

	private void initView()
	{
		rootLoad = findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(rootLoad, this, true);

		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		allTab = findView(R.id.card_allmessage);
		pendingTab = findView(R.id.card_pendingmessage);
		approvedTab = findView(R.id.card_approvedmessage);
		refusedTab = findView(R.id.card_refusemessage);

		mImageButtonMonth = findViewById(R.id.imgbtnMonth);
		txtCurrentYear = (TextView) findViewById(R.id.card_currentyear);
		allText = (TextView) findViewById(R.id.trade_card_text1);
		pendingText = (TextView) findViewById(R.id.trade_card_text2);
		approvedText = (TextView) findViewById(R.id.trade_card_text3);
		refusedText = (TextView) findViewById(R.id.trade_card_text4);
		txtNoData = (TextView) findViewById(R.id.txtNoData);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_cardContent);
		View footer = LayoutInflater.from(this).inflate(R.layout.load_more,
				mPullToRefreshListView.getRefreshableView(), false);
		footer_parent = footer.findViewById(R.id.load_more_parent);
		footer_parent.setVisibility(View.GONE);
		mPullToRefreshListView.getRefreshableView().addFooterView(footer);

		cardHandleExceptionAdapter = new CardHandleExceptionAdapter(CardExceptionHandleActivity.this);

		datas = new ArrayList<CardHandleExceptionItem>();
		cardUser = CardUser.getCardUser();

		this.commonProgressDialog = CommonProgressDialog.createDialog(this);
		// Starts on the all-records address, which matches the all tab that handleViewBussiness
		// marks as selected.
		currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_ALL;

		monthData = new ArrayList<CardExceptionMonthItem>();

		cardHandleExceptionAdapter.setDatas(datas);
	}

	private void handleViewBussiness()
	{
		titleTv.setText(R.string.trade_card_handleexception);

		allTab.setOnClickListener(this);
		pendingTab.setOnClickListener(this);
		approvedTab.setOnClickListener(this);
		refusedTab.setOnClickListener(this);

		allTab.setSelected(true);
		allText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));

		handleMonthBusiness();
		handleListViewBusiness();

		// 通过按钮显示日期选择下拉列表
		mImageButtonMonth.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cardMonthDownAdapter.notifyDataSetChanged();
				card_PopHelper.showAsDropDown(v, 0, 0);
			}
		});

		// 显示当前年月，点击按钮和当前年月效果一样
		txtCurrentYear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cardMonthDownAdapter.notifyDataSetChanged();
				card_PopHelper.showAsDropDown(v, 0, 0);
			}
		});
	}

	/**处理列表业务*/
	private void handleListViewBusiness()
	{
		mPullToRefreshListView.setAdapter(cardHandleExceptionAdapter);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(CardExceptionHandleActivity.this, CardHandleExceptionDetailActivity.class);

				// position counts the refreshable list's header row, so one is subtracted to index
				// the adapter.
				intent.putExtra("item", cardHandleExceptionAdapter.getItem(position - 1));
				startActivityForResult(intent, 0);
			}
		});
	}

	private void handleMonthBusiness()
	{
		cardMonthDownAdapter = new CardMonthDownAdapter(this, monthData);
		// Fills monthData through the adapter created just above. The popup is then built with
		// that adapter, and item 0 is the current month.
		getMonthData(12);
		// 初始化日志月份下拉列表
		card_PopHelper = new Card_PopHelper(this, Color.parseColor("#333333"), cardMonthDownAdapter);
		mCurrentYear = cardMonthDownAdapter.getItem(0).mYear;
		mCurrentMonth = cardMonthDownAdapter.getItem(0).mMonth;

		card_PopHelper.setOnPopItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CardExceptionMonthItem item = cardMonthDownAdapter.getItem(position);
				String value = item.txtDate;
				mCurrentYear = item.mYear;
				mCurrentMonth = item.mMonth;
				txtCurrentYear.setText(value);
				// 挑选了其他月份后取消先前选择的月份
				monthData.get(selectedMonthPosition).isSelected = false;
				monthData.get(position).isSelected = true;
				selectedMonthPosition = position;
				card_PopHelper.dismiss();
				isShowDialog = true;
				isUp = false;
				// A new month restarts at page 1 with the loading page. isUp is false because
				// datas is already emptied here, so the reply is appended to an empty list.
				datas.clear();
				cardHandleExceptionAdapter.clearData();
				nowpage = 1;
				loadOrHistoryData();
			}
		});
	}

	/** 获得月份数据，monthCount为从当前月往前的月份数 */
	private void getMonthData(int monthCount)
	{
		monthData.clear();
		// Reset here because monthData may shrink; a stale index such as 5 would be out of range
		// in a list of 2.
		selectedMonthPosition = 0;

		Calendar calendar = Calendar.getInstance();
		// 默认当前显示的年份和月份
		mCurrentYear = calendar.get(Calendar.YEAR) + "";
		int monthOfYear = calendar.get(Calendar.MONTH) + 1;
		mCurrentMonth = handleMonthData(monthOfYear);
		String strYearMonth = mCurrentYear + "年 " + mCurrentMonth + " 月";// 展示的字符串信息

		txtCurrentYear.setText(strYearMonth);

		String itemYear = mCurrentYear;
		String itemMonth = mCurrentMonth;

		// The list starts with the current month and steps back one month at a time. Calendar
		// rolls the year over, so in January with monthCount 2 the list holds "2024-01" and
		// "2023-12".
		for (int i = 0; i < monthCount; i++)
		{
			monthData.add(new CardExceptionMonthItem(strYearMonth, itemYear, itemMonth, false));

			calendar.add(Calendar.MONTH, -1);
			itemYear = calendar.get(Calendar.YEAR) + "";
			monthOfYear = calendar.get(Calendar.MONTH) + 1;
			itemMonth = handleMonthData(monthOfYear);

			strYearMonth = itemYear + "年 " + itemMonth + " 月";
		}

		monthData.get(selectedMonthPosition).isSelected = true;
		cardMonthDownAdapter.notifyDataSetChanged();
	}

	/**处理月份数据*/
	private String handleMonthData(int currentMonth)
	{
		// Pads the month to two digits for the month parameter: 3 gives "03", and 10 or more is
		// kept as it is.
		return currentMonth > 9 ? (currentMonth + "") : ("0" + currentMonth);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the detail screen, whatever the request or result code, reloads page 1
		// in place without the loading page and replaces the current rows.
		onPullDownToRefresh(mPullToRefreshListView);
	}

	@Override
	public void onClick(View v)
	{
		// 先置空数据然后再更换
		datas.clear();
		cardHandleExceptionAdapter.clearData();
		nowpage = 1;

		allTab.setSelected(false);
		pendingTab.setSelected(false);
		approvedTab.setSelected(false);
		refusedTab.setSelected(false);

		allText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_normal));
		pendingText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_normal));
		approvedText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_normal));
		refusedText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_normal));
		switch (v.getId())
		{

		case R.id.card_allmessage:
			allTab.setSelected(true);
			allText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));
			currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_ALL;
			getMonthData(12);
			break;

		case R.id.card_pendingmessage:
			pendingTab.setSelected(true);
			pendingText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));
			currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_PENDING;
			// The pending tab offers only the current and the previous month; the other three tabs
			// offer twelve.
			getMonthData(2);
			break;

		case R.id.card_approvedmessage:
			approvedTab.setSelected(true);
			approvedText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));
			currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_OK;
			getMonthData(12);
			break;

		case R.id.card_refusemessage:
			refusedTab.setSelected(true);
			refusedText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));
			currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_ALLREFUSE;
			getMonthData(12);
			break;
		}

		isShowDialog = true;
		isUp = false;
		loadOrHistoryData();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
			// Pull-down reloads page 1 without the loading page. isUp makes the reply replace the
			// rows, and because nowpage goes back to 1, later pull-ups continue from page 2.
			nowpage = 1;
			isShowDialog = false;
			isUp = true;
			loadOrHistoryData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// 如果是当前页数不能被总数整除说明已无更多记录
		if (cardHandleExceptionAdapter.getCount() % 10 != 0)
		{
			mPullToRefreshListView.onRefreshComplete();
		}
		else
		{
			nowpage++;
			isUp = false;
			isShowDialog = false;
			loadOrHistoryData();
		}
	}

	
	@Override
	public void loadOrHistoryData()
	{
		// Only the first load, tab clicks, month picks and retries show the loading page; the pull
		// gestures rely on the list's own refresh indicator.
		if (isShowDialog)
		{
			loadingHelp.onLoading();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", cardUser.uid);
		params.put("month", mCurrentYear + "-" + mCurrentMonth);
		params.put("nowpage", nowpage + "");
		// Counts one more outstanding request for this address. The callback lowers the count
		// again and shows a reply only when it reaches 0.
		pendingRequests.put(currentUrl, pendingRequests.containsKey(currentUrl) ? pendingRequests.get(currentUrl) + 1 : 1);
		// The callback is named by the string "onloadOrHistoryDataCallback", so renaming that
		// method needs this argument changed as well.
		AQueryHelper.loadOrHistoryData(aquery, currentUrl, params, this, "onloadOrHistoryDataCallback", false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status)
	{
		// A reply for a tab left, or for a month or page of this tab asked for again before it
		// came, is dropped; the last request's reply is the one shown.
		pendingRequests.put(url, pendingRequests.get(url) - 1);
		// Two requests to the same address raise its count to 2. The first reply to arrive lowers
		// it to 1 and is dropped; the second lowers it to 0 and is shown. A dropped reply leaves
		// the loading page and the refresh indicator for the reply that is shown.
		if (pendingRequests.get(url) > 0 || !url.equals(currentUrl))
		{
			return;
		}
		if (isShowDialog)
		{
			loadingHelp.dismiss();
		}

		if (status.getCode() == 200)
		{
			mPullToRefreshListView.onRefreshComplete();
			try
			{
				loadingHelp.dismiss();
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				// The cached response file must hold a JSON object with an "allexceptions" array;
				// anything else throws JSONException and shows the error page.
				JSONArray jsonArray = new JSONObject(info).getJSONArray("allexceptions");
				// Pull-down clears the rows only after the reply has parsed, so the old rows stay
				// on screen until the new ones are ready.
				if (isUp)
				{
					datas.clear();
					cardHandleExceptionAdapter.clearData();
				}
				// An empty page hides the list only when no earlier page was appended, so an empty
				// last page keeps the records shown.
				if (jsonArray.length() > 0)
				{
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					txtNoData.setVisibility(View.GONE);
					for (int i = 0; i < jsonArray.length(); i++)
					{
						CardHandleExceptionItem item = CardHandleExceptionItem.newInstanceWithStr(jsonArray
								.getJSONObject(i));
						datas.add(item);
					}
				}
				else if (datas.isEmpty())
				{
					mPullToRefreshListView.setVisibility(View.GONE);
					txtNoData.setVisibility(View.VISIBLE);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				loadingHelp.onError();
			}
			finally
			{
				// Runs after a parse error too, so the adapter still receives datas and redraws.
				cardHandleExceptionAdapter.setDatas(datas);
				cardHandleExceptionAdapter.notifyDataSetChanged();
			}

		}
		else
		{
			// Any status other than 200 shows the error page, and its retry calls onLoadFromError.
			loadingHelp.onError();
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp)
	{
		// Retries with the same address, month, page and isUp as the failed request, but always
		// with the loading page.
		loadingHelp.onLoading();
		isShowDialog = true;
		loadOrHistoryData();
	}
}
