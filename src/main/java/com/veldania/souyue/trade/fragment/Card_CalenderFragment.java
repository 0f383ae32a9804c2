/*
 * Shows the current card user's attendance as a month calendar of per-day statuses, with a list of
 * attendance records beneath it. On each resume, each retry after a loading error, and each paging
 * click to a month not after today, queryMonth posts the uid and the calendar's shown year-month,
 * naming allStatusSuccess as the handler. That handler parses the cached response into daysList,
 * which colours the calendar, and attenceRecordsList, which fills the adapter. Clicks on days and
 * on records read those two lists to open detail screens through Card_CalenderCommonActivity.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.adapter.Card_ExceptionAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CustomCalendarView;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Card_CalenderFragment extends CardBaseFragment implements
		CustomCalendarView.OnItemClickListener,
		CustomCalendarView.OnLeftOrRightClickListener,
		AdapterView.OnItemClickListener {
	private CustomCalendarView calendar;
	private ListView exception_listview;
	private Card_ExceptionAdapter adapter;

	/**
	 * Day statuses for the month last loaded; OnItemClick searches it by daynum to decide whether
	 * a clicked day opens a detail screen.
	 */
	private ArrayList<Card_CalendarItem.Days> daysList = new ArrayList<Card_CalendarItem.Days>();
	/**
	 * The same list is handed to the adapter, so a list-view position indexes straight into it in
	 * onItemClick.
	 */
	private ArrayList<Card_CalendarItem.AttenceRecords> attenceRecordsList = new ArrayList<Card_CalendarItem.AttenceRecords>();

	private View root;
	private AQuery aQuery;
	private String uid;
	/**
	 * Set once in initView, so while this view exists it stays at creation time and does not
	 * advance.
	 */
	private Date today;
	private SimpleDateFormat format;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.trade_card_calender_fragment, null);

		aQuery = new AQuery(context);

		// Must run before onResume, because queryMonth reads uid and the calendar set up here.
		initView(root);
		return root;
	}

	@SuppressLint("SimpleDateFormat")
	private void initView(View root) {
		CardUser cardUser = CardUser.getCardUser();
		uid = cardUser.uid;
		format = new SimpleDateFormat("yyyy-MM-dd");

		calendar = (CustomCalendarView) root.findViewById(R.id.calendar);
		today = new Date();

		exception_listview = (ListView) root.findViewById(R.id.exception);
		adapter = new Card_ExceptionAdapter(context);

		exception_listview.setAdapter(adapter);
		exception_listview.setOnItemClickListener(this);

		calendar.setOnItemClickListener(this);
		calendar.setOnLeftOrRightClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		queryMonth();

	}

	private void queryMonth() {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("uid", uid));
		// Taken from the calendar, so each query follows whichever month the calendar is showing.
		pairs.add(new BasicNameValuePair("date", calendar.getCardYearAndmonth()));

		postCardData(aQuery, TradeUrlConfig.TRADE_CARD_ALLBYMONTH, pairs,
				"allStatusSuccess");

	}

	public void allStatusSuccess(String url, File cacheFile, AjaxStatus status) {

		// Only status 200 is parsed; any other code goes to netWorkError and leaves both lists
		// unchanged.
		if (status.getCode() == 200) {
			try {
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				// The loading indicator is dismissed only when the cached body is non-empty; a
				// parse exception is printed and swallowed, so a list cleared before the failure
				// stays empty.
				if (!TextUtils.isEmpty(json))
					loadingHelp.dismiss();

				Card_CalendarItem calendarItem = new Card_CalendarItem();

				// Clearing first makes each response replace the previous month's days rather than
				// append to them.
				daysList.clear();
				List<Card_CalendarItem.Days> dataList_days = calendarItem.getDaysList(json);
				daysList.addAll(dataList_days);
				calendar.setCardStatus(dataList_days);

				attenceRecordsList.clear();
				List<Card_CalendarItem.AttenceRecords> dataList_attence = calendarItem
						.getAttenceRecordsList(json);
				attenceRecordsList.addAll(dataList_attence);

				adapter.setDatas(attenceRecordsList);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			netWorkError();
		}

	}

	@Override
	public void onLeftOrRightClick(Date date) {
		// The records are emptied on every page turn, so a month after today shows no records
		// because no query is made for it.
		adapter.clearData();
		adapter.notifyDataSetChanged();
		if (date.compareTo(today) <= 0) {
			queryMonth();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("datas", attenceRecordsList.get(position));
		bundle.putString("title",
				getRes4String(R.string.trade_card_exception_descrip));
		Card_CalenderCommonActivity.startActivity(context,
				Card_ExceptionDescriptionFragment.class, bundle);
	}

	@Override
	public void OnItemClick(Date downDate) {
		// Null dates and days after today are ignored.
		if (downDate != null && today.compareTo(downDate) >= 0) {
			String down_date = format.format(downDate);
			// Defaults to 0, so a day missing from daysList counts as having no record; the loop
			// does not break, so if a date appears twice the last match wins.
			int isnormal = 0;
			if (daysList != null && daysList.size() > 0) {
				for (int i = 0; i < daysList.size(); i++) {
					if (daysList.get(i).daynum.equals(down_date)) {
						isnormal = daysList.get(i).isnormal;
					}
				}
				/**
				 * 考勤状态,1:正常出勤(点击item，跳转到详情)，2:异常出勤(点击item，跳转到详情)
				 * 0,无记录(点击，无效果)
				 */
				if (isnormal == 1 || isnormal == 2) {
					itemClickevents(down_date);
				}
			}
		}

	}

	private void itemClickevents(String down_date) {
		Bundle bundle = new Bundle();
		bundle.putString("date", down_date);
		bundle.putString("title", getRes4String(R.string.trade_card_detail));
		Card_CalenderCommonActivity.startActivity(context,
				Card_ExceptionDetailFragment.class, bundle);
	}

	@Override
	protected void onLoadingError(LoadingHelp loadingHelp) {
		// Retrying re-queries the month the calendar currently shows, not necessarily the month
		// that failed.
		queryMonth();
	}

}
