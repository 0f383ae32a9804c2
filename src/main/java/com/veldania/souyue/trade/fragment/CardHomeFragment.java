/*
 * Drives the clock-in screen, showing today's date, an analog clock, today's punch records and the
 * on-work and off-work buttons. Each resume clears the list and asks CURRENT_CARD_INFO for today's
 * records. That callback replaces cardHistoryItems and derives the button state from cardNum minus
 * the record count. A button click reads the current location, and then either asks for
 * confirmation at once when there is no address, or first checks the coordinates with
 * CARD_VALIDATE_LOCATION. A confirmed punch posts to CARD_HOME_URL, and its callback shows the
 * result and reloads the records. Callbacks are passed by method name, so these must keep matching
 * the strings given.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.MyAnalogClock;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.FastClick;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡首页
 */
public class CardHomeFragment extends Fragment implements ILoadData,
		View.OnClickListener, LoadingHelp.LoadingClickListener, AdapterView.OnItemClickListener {
	private LinearLayout rotatedDate;
	private LinearLayout clockLayout;
	private TextView currentYear;
	private TextView currentMonth;
	private TextView currentDay;
	private TextView currentDate;
	private Calendar mCalendar;
	private CardUser cardUser;
	/**
	 * Parsed from cardUser.cardNum in onCreateView, which throws NumberFormatException unless that
	 * string is a decimal integer. It stays 0 when there is no CardUser, which disables both
	 * buttons.
	 */
	private int cardNum = 0; // 今日应该打卡次数
	private View rootView;
	private MapLocationManager mapLocationManager;
	private AQuery aquery;
	private LoadingHelp loadingHelp;
	private String dialogMeaasge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(),
				R.layout.trade_card_home_2qi,
				null);
		
		// Location updates start here and are stopped in onDestroy. onClick only reads the latest
		// values.
		mapLocationManager = MapLocationManager
				.getInstance(getActivity());
		mapLocationManager.enableMyLocation();
		aquery = new AQuery(getActivity());
		View lhroot = rootView.findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this, true);
		mCalendar = Calendar.getInstance();
		cardUser = CardUser.getCardUser();
		if (cardUser != null) {
			cardNum = Integer.parseInt(cardUser.cardNum);
		}
		// Runs before loading starts, so the first button state comes from cardNum alone, with an
		// empty record list.
		intiView(rootView);
		return rootView;
	}

	/* 根据剩余打卡次数设置上下班按钮状态 */
	private void initCardButtonStatus() {

		// Punches still owed today. For example, cardNum 4 with 1 record gives 3, which is odd, so
		// state 2 enables only off-work. With 0 records it gives 4, which is even, so state 1
		// enables only on-work. With 4 or more records it gives 0 or less, and state 0 disables
		// both.
		int cardType = cardNum - cardHistoryItems.size();
		if (cardType > 0) {
			if (cardType % 2 == 0) {
				changeImageButtonStatue(1);
			} else {
				changeImageButtonStatue(2);
			}
		} else {
			changeImageButtonStatue(0);
		}
	}

	@Override
	public void onResume() {
		// Today's records are refetched on every resume, so a punch made elsewhere shows up on
		// return.
		loadOrHistoryData();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapLocationManager.stopLocation();
	}

	@SuppressLint("NewApi")
	private void intiView(View rootView) {
		rotatedDate = (LinearLayout) rootView.findViewById(R.id.rotatell_date);
		
		rotatedDate.setRotation(-10);
		currentYear = (TextView) rootView.findViewById(R.id.tv_year);
		currentMonth = (TextView) rootView.findViewById(R.id.tv_month);
		currentDay = (TextView) rootView.findViewById(R.id.tv_day);
		currentDate = (TextView) rootView.findViewById(R.id.tv_date);
		currentYear.setText(mCalendar.get(Calendar.YEAR) + "年");
		// Calendar months start at 0. The int addition runs before the string join, so month 0
		// shows as "1月".
		currentMonth.setText(mCalendar.get(Calendar.MONTH) + 1 + "月");
		currentDay.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and weeks starts at Sunday, so
		// subtracting 1 gives the index. Being an instance field, weeks is filled before
		// onCreateView runs.
		currentDate.setText(weeks[mCalendar.get(Calendar.DAY_OF_WEEK) - 1]);

		onWork = (ImageButton) rootView.findViewById(R.id.on_work_switch);
		offWork = (ImageButton) rootView.findViewById(R.id.off_work_switch);
		// 设置默认状态
		initCardButtonStatus();
		onWork.setOnClickListener(this);
		offWork.setOnClickListener(this);
		cardHistoryList = (ListView) rootView
				.findViewById(R.id.lv_card_history);
		cardHistoryList.setOnItemClickListener(this);
		clockLayout = (LinearLayout) rootView.findViewById(R.id.ll_analogClock);
		// The adapter reads the cardHistoryItems field on each call, so replacing that list in a
		// callback is picked up after notifyDataSetChanged.
		cardHistoryListAdapter = new CardHistoryListAdapter(getActivity());
		cardHistoryList.setAdapter(cardHistoryListAdapter);
		MyAnalogClock clock = new MyAnalogClock(getActivity());
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		clockLayout.addView(clock, layoutparams);
	}

	/**
	 * Sends the punch itself, unlike the no-argument overload, which only reloads the records.
	 * Coordinates and address are the values read in the last onClick. With no CardUser it falls
	 * back to uid "1" and binding "0".
	 */
	private void loadOrHistoryData(int workStatue) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", CardUser.getCardUser() == null ? "1"
				: CardUser.getCardUser().uid);
		params.put("weidu", String.valueOf(locationLat));
		params.put("jingdu", String.valueOf(locationLong));
		params.put("position", currentAddress);
		params.put("binding", CardUser.getCardUser() == null ? "0"
				: CardUser.getCardUser().binding);
		params.put("shangban", workStatue); // 1:上班 2：下班
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_HOME_URL,
				params, this, "onloadOrHistoryDataCallback",true);
	}

	private ListView cardHistoryList;
	private ImageButton onWork;
	private ImageButton offWork;

	
	@Override
	public void loadOrHistoryData() {
		// The old rows are removed before the request, so a previous day's list never stays on
		// screen while loading.
		loadingHelp.onLoading();
		cardHistoryItems.clear();
		cardHistoryListAdapter.notifyDataSetChanged();
		// Today is taken anew, so a screen kept past midnight asks for the new day.
		mCalendar = Calendar.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", CardUser.getCardUser() == null ? "1"
				: CardUser.getCardUser().uid);
		// Builds a year-month-day key with two-digit month and day. For example, month index 2
		// becomes "3", and addStr makes it "03".
		params.put(
				"day",
				mCalendar.get(Calendar.YEAR)
						+ "-"
						+ addStr((mCalendar.get(Calendar.MONTH) + 1) + "")
						+ "-"
						+ addStr(mCalendar.get(Calendar.DAY_OF_MONTH) + ""));

		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CURRENT_CARD_INFO,
				params, this, "onCurrentCardInfoCallback",true);
	}

	/**
	 * Adds a leading zero only when the trimmed text is one character long, so "7" becomes "07"
	 * and "12" is left as is. The untrimmed input is what gets returned, and null throws
	 * NullPointerException.
	 */
	public String addStr(String name) {
		if (name.trim().length() == 1) {
			return ("0" + name);
		} else {
			return name;
		}
	}

	/**
	 * Address and coordinates are copied from MapLocationManager on each button click, then sent
	 * by validateLocation and the punch request.
	 */
	private String currentAddress;
	private double locationLong;
	private double locationLat;
	private CardHistoryListAdapter cardHistoryListAdapter;
	/**
	 * 1 for on-work and 2 for off-work, set in onClick and again when the dialog is confirmed. It
	 * starts at 0.
	 */
	private int currentWorkStatus;

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		// An isException of "-1" only shows that exception's text. The records and buttons are
		// left as they were.
		if (status.getCode() == 200) {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				String isException = jsonObject.getString("isException");// 打卡异常失败与普通失败处理
				if ("-1".equals(isException)) {
					DialogHelper.showAlert(getActivity(),
							CardExceptionHandle.getCardException("-1"), "提示",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				} else {
					// The value is unused, but getString throws JSONException when "status" is
					// missing, which sends the response to the error branch.
					jsonObject.getString("status");
					String time = jsonObject.getString("time");
					String resultMessage = String.format(
							getString(R.string.trade_card_result), time,
							CardExceptionHandle.getCardException(isException));
					DialogHelper.showAlert(getActivity(), resultMessage, "提示",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					if (!"-1".equals(isException)) {
						// The reload's callback runs initCardButtonStatus again, so the button
						// state set just below holds only until the new records arrive.
						loadOrHistoryData();
					}
					// Moves the buttons forward at once: after clocking in only off-work stays
					// enabled, and after clocking out both are disabled.
					if(currentWorkStatus==1){
						changeImageButtonStatue(2);
						onWork.setClickable(false);
					}
					else if(currentWorkStatus==2){
						changeImageButtonStatue(0);
						offWork.setClickable(false);
					}
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
				loadingHelp.onError();
			}
		} else {
			loadingHelp.setText(R.string.load_retry);
		}
	}

	/**
	 * The same list backs the adapter, onItemClick and the button math, where its size counts
	 * today's punches. onCurrentCardInfoCallback swaps in a new list rather than filling this one.
	 */
	private List<Card_CalendarItem.AttenceRecords> cardHistoryItems = new ArrayList<Card_CalendarItem.AttenceRecords>();

	public void onCurrentCardInfoCallback(String url, File cacheFile,
			AjaxStatus status) {
		// The loading view is hidden before the status is checked, and a non-200 reply then
		// reopens it in its error state.
		loadingHelp.dismiss();
		if (status.getCode() == 200) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			Card_CalendarItem calendarItem = new Card_CalendarItem();
			cardHistoryItems = calendarItem
					.getExcptionDetailsItemList(info);
			cardHistoryListAdapter.notifyDataSetChanged();
			// 根据cardUser中的应打卡次数和实际打卡次数，判断打卡状态
			initCardButtonStatus();
		} else {
			loadingHelp.onError();
		}
	}

	/**
	 * 根据状态切换上下班按钮的选中与可点击状态
	 * 
	 */
	public void changeImageButtonStatue(int statue) {
		switch (statue) {
		case 0:
			onWork.setSelected(true);
			offWork.setSelected(true);
			onWork.setClickable(false);
			offWork.setClickable(false);
			break;
		case 1:
			onWork.setSelected(false);
			offWork.setSelected(true);

			onWork.setClickable(true);
			offWork.setClickable(false);
			break;
		case 2:
			onWork.setClickable(false);
			offWork.setClickable(true);
			onWork.setSelected(true);
			offWork.setSelected(false);
			break;
		}
	}

	/**
	 * onClick: 打卡逻辑.
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Location is read before the switch, so both buttons send the freshest coordinates.
		currentAddress = mapLocationManager.getAddress();
		locationLat = mapLocationManager.getMapLat();
		locationLong = mapLocationManager.getMapLong();
		switch (v.getId()) {
		case R.id.on_work_switch:
			// A rapid second tap returns here without changing currentWorkStatus or sending
			// anything.
			if (!FastClick.isFastDoubleClick()) {
				currentWorkStatus = 1;
			} else {
				return;
			}
			break;
		case R.id.off_work_switch:
			if (!FastClick.isFastDoubleClick()) {
				currentWorkStatus = 2;
			} else {
				return;
			}
			break;
		default:
			break;
		}
		// With no address the server check is skipped and the user confirms the punch directly.
		if(TextUtils.isEmpty(currentAddress)){
			 dialogMeaasge = "暂未获取到当前位置，是否确认打卡？";
				showCardDialog(dialogMeaasge,currentWorkStatus);
		}
		else{
			validateLocation();
		}
	}

	private void validateLocation() {
		loadingHelp.onLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", CardUser.getCardUser() == null ? "1"
				: CardUser.getCardUser().uid);
		// Unlike the punch request, the coordinates go here as numbers, not strings.
		params.put("jingdu", locationLong);
		params.put("weidu", locationLat);
		AQueryHelper.loadOrHistoryData(aquery,
				TradeUrlConfig.CARD_VALIDATE_LOCATION, params, this,
				"validateLocationCallback",true);

	}

	public void validateLocationCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() != 200) {
			loadingHelp.setText(R.string.load_retry);
		} else {
			loadingHelp.dismiss();
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				String stauts = jsonObject.getString("status");
				String msg = jsonObject.getString("msg");
				// Status "1" gives the standard confirmation text. Any other status shows the
				// server's msg, but the user can still confirm the punch either way.
				if ("1".equals(stauts)) {
					dialogMeaasge = this.getResources().getString(
							R.string.trade_card_confirm);
				}
				else{
					dialogMeaasge=msg;
				}
				showCardDialog(dialogMeaasge,currentWorkStatus);
				
		
			} catch (JSONException e) {
				e.printStackTrace();
				loadingHelp.onError();
			}
		}

	}

	/**
	 * The parameter hides the field of the same name, so the positive button writes it back
	 * through CardHomeFragment.this before posting the punch. The negative button only closes the
	 * dialog.
	 */
	private void showCardDialog(String message,final int currentWorkStatus) {
		DialogHelper.showAlert(getActivity(),
				message,
				R.string.trade_card_rule_dialog_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CardHomeFragment.this.currentWorkStatus = currentWorkStatus;
						loadOrHistoryData(currentWorkStatus);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// A retry reloads today's records only and never repeats a punch.
		loadOrHistoryData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes cardHistoryItems directly, which matches the adapter, whose count and
		// items come from the same list.
		Card_CalendarItem.AttenceRecords detailsItem = cardHistoryItems
				.get(position);
		if (detailsItem != null) {
			// 点击列表条目，异常状态做判断
			if (CardExceptionHandle.canProcessException(
					detailsItem.isException, detailsItem.examType)) {
				Bundle bundle = new Bundle();
				bundle.putString(
						"title",
						getResources().getString(
								R.string.trade_card_exception_descrip));
				bundle.putSerializable("datas", detailsItem);
				Card_CalenderCommonActivity.startActivity(getActivity(),
						Card_ExceptionDescriptionFragment.class, bundle);
			}
			// 非异常处理，跳转打卡详情
			else {
				Bundle bundle = new Bundle();
				bundle.putString("date", detailsItem.cardDay);
				bundle.putString("title", getResources().getString(
						R.string.trade_card_detail));
				Card_CalenderCommonActivity.startActivity(getActivity(),
						Card_ExceptionDetailFragment.class, bundle);
			}
		}

	}

	public class CardHistoryListAdapter extends BaseAdapter {
		private LayoutInflater mInflate;

		public CardHistoryListAdapter(Context pContext) {
			this.mInflate = LayoutInflater.from(pContext);
		}

		@Override
		public int getCount() {
			return cardHistoryItems.size();
		}

		@Override
		public Object getItem(int position) {
			return cardHistoryItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Final so the address click listener below can use this row's record.
			final Card_CalendarItem.AttenceRecords attenceRecords=  cardHistoryItems.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflate.inflate(R.layout.trade_card_history_list_item,
						parent, false);
				viewHolder.tv_card_time = (TextView) convertView
						.findViewById(R.id.tv_card_time);
				viewHolder.tv_card_address = (TextView) convertView
						.findViewById(R.id.tv_card_address);
				viewHolder.tv_card_date = (TextView) convertView
						.findViewById(R.id.tv_card_date);
				viewHolder.tv_card_exception_statue = (TextView) convertView
						.findViewById(R.id.tv_card_exception_statue);
				viewHolder.tv_card_status = (TextView) convertView
						.findViewById(R.id.tv_card_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_card_time.setText(attenceRecords.cardTime);
			viewHolder.tv_card_address.setText(attenceRecords.position);
			viewHolder.tv_card_date.setText(attenceRecords.cardDay);
			// Only isException "0" counts as normal. Any other value, null included, shows the
			// exception text with its exam type in parentheses.
			if ("0".equals(cardHistoryItems.get(position).isException)) {
				viewHolder.tv_card_status.setText(getResources().getString(
						R.string.trade_card_normal));
				viewHolder.tv_card_status.setTextColor(getResources().getColor(
						R.color.trade_card_normal_textcolor));
				// Recycled rows may still show an old exception label, so it is cleared for normal
				// records.
				viewHolder.tv_card_exception_statue.setText("");
			} else {
				viewHolder.tv_card_status.setText(getResources().getString(
						R.string.trade_card_exception));
				viewHolder.tv_card_status.setTextColor(getResources().getColor(
						R.color.trade_card_error_textcolor));
				viewHolder.tv_card_exception_statue.setText("("
						+ CardExceptionHandle.getCardExamType(attenceRecords.examType)
						+ ")");
			}
			 //地图点击跳转
			viewHolder.tv_card_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both coordinates must be non-empty. Longitude is passed before latitude, and
					// parseDouble throws on text that is not a number.
					if(StringUtils.isNotEmpty(attenceRecords.latitude) && StringUtils.isNotEmpty(attenceRecords.longitude)){
						UIHelper.goToMapLocation(v.getContext(), attenceRecords.position, "", Double.parseDouble(attenceRecords.longitude),  Double.parseDouble(attenceRecords.latitude), attenceRecords.position, "打卡位置");
					}
					
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's views so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			public TextView tv_card_time;
			public TextView tv_card_address;
			public TextView tv_card_date;
			public TextView tv_card_status;
			public TextView tv_card_exception_statue;
		}
	}

	/**
	 * 星期显示调整
	 */
	private String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

}
