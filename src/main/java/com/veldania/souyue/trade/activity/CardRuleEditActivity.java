/*
 * Shows a company's attendance rules as a list on the left and an edit form for the selected rule
 * on the right, and loads, adds, changes and deletes rules by posting forms to the server.
 * onCreate builds the views and starts the load. Each request goes through getAllRule, and each
 * response comes back to allRuleSuccess, which dispatches on the request URL; a successful write
 * triggers a full reload. The loaded rules go into data and are passed to the adapter through a
 * handler message. curPos is the index of the selected rule, and save and delete act on that
 * index.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.net.Http;
import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.adapter.RuleAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.RuleInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.TimeHelper;
import com.veldania.souyue.trade.ui.helper.ToastHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardRuleEditActivity extends Activity implements View.OnClickListener,
		LoadingHelp.LoadingClickListener {
	/**
	 * Rules parsed from the last load response, with a default rule placed at index 0; it is
	 * cleared and refilled on every reload.
	 */
	private List<RuleInfo> data = new ArrayList<RuleInfo>();
	private RuleAdapter adapter;
	private Button submit;
	private ImageButton addBt, delBt;// 编辑按钮
	private TextView titleTv,kaoqinType;
	private ListView leftMenu;
	private EditText ruleName_et, workTimeStart, workTimeEnd,
			workonTimeStart, workonTimeEnd, workoffTimeStart, workoffTimeEnd;
	private AQuery aquery;
	private String companyid;
	/**
	 * Copied from check_start by its change listener, so it is false until that checkbox is first
	 * set checked.
	 */
	private boolean isStartChecked;
	private LoadingHelp loadingHelp;
	private View rootLoad,nodataView;
	private CheckBox check_default, check_start;
	private Handler handler;
	private TimeHelper timeHelper;
	/**
	 * Index into adapter.getData() of the rule shown in the form; list clicks, add, delete and
	 * reload keep it in range.
	 */
	private int curPos = 0;
	private View rule_rightView;
	/**
	 * Set while parsing a load response; when it stays false, a rule is forced to be the default.
	 */
	private boolean hasDef = false; // 是否有默认规则

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_rule);
		aquery = new AQuery(this);
		initView();
		// Message 0 is the only case handled: it shows the loaded rules and selects the first, or
		// shows the empty view when data is empty.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (data.size() > 0) {
						adapter.setData(data);
						adapter.setSelectedPosition(0);
						adapter.notifyDataSetChanged();
						if(adapter.getData().size()>0){
							setValues(adapter.getData().get(0));
						}
					} else {
						nodataView.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
			}
		};

		// The load request must come after the handler is created, because its response posts
		// message 0 to that handler.
		initData();
		leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectedPosition(position);
				setValues(adapter.getData().get(position));
				curPos = position;
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void initView() {
		rootLoad = findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(rootLoad, this, true);
		nodataView=findViewById(R.id.nodataView);
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		addBt = (ImageButton) findViewById(R.id.trade_card_titlebar_add);
		delBt = (ImageButton) findViewById(R.id.trade_card_titlebar_delete);
		kaoqinType = (TextView) findViewById(R.id.rule_kq_tv);
		leftMenu = (ListView) findViewById(R.id.left_menu);
		rule_rightView = findViewById(R.id.rule_right);
		ruleName_et = (EditText) findViewById(R.id.rule_gh_et);
		check_default = (CheckBox) findViewById(R.id.checkDefault);
		check_start = (CheckBox) findViewById(R.id.checkStart);
		// The checkbox stays locked until any request first returns with code 200 (see
		// allRuleSuccess), so time pickers cannot open before a rule is shown.
		check_start.setClickable(false);

		workTimeStart = (EditText) findViewById(R.id.rule_sj_work_et1);
		workTimeEnd = (EditText) findViewById(R.id.rule_sj_work_et2);
		workonTimeStart = (EditText) findViewById(R.id.rule_sj_workon_et1);
		workonTimeEnd = (EditText) findViewById(R.id.rule_sj_workon_et2);
		workoffTimeStart = (EditText) findViewById(R.id.rule_sj_workoff_et1);
		workoffTimeEnd = (EditText) findViewById(R.id.rule_sj_workoff_et2);
		submit = (Button) findViewById(R.id.rule_save_ib);

		titleTv.setText(R.string.trade_card_rule_title);
		submit.setOnClickListener(this);
		addBt.setOnClickListener(this);
		delBt.setOnClickListener(this);
		workTimeStart.setOnClickListener(this);
		workTimeEnd.setOnClickListener(this);
		workonTimeStart.setOnClickListener(this);
		workonTimeEnd.setOnClickListener(this);
		workoffTimeStart.setOnClickListener(this);
		workoffTimeEnd.setOnClickListener(this);

		adapter = new RuleAdapter(CardRuleEditActivity.this);
		leftMenu.setAdapter(adapter);
		check_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isStartChecked = isChecked;
			}
		});
	}

	/**
	 * workTimes holds two segments split by ';', and each segment's fields are split by '-'. Field
	 * 1 marks the segment as clock-in ("1") or clock-out ("2"), field 2 is the time, and fields 3
	 * and 4 are the window. For example, "1-2-18:00-18:00-23:59;1-1-09:00-00:00-09:00" has the
	 * clock-out segment first, so the arrays are swapped and workTimeStart shows 09:00. An empty
	 * workTimes leaves the "00:00" defaults.
	 */
	public void setValues(RuleInfo info) {
		ruleName_et.setText(info.kname);
		check_default.setChecked(isTrue(info.ismoren));
		check_start.setChecked(isTrue(info.iswork));
		kaoqinType.setText(getResources().getString(R.string.trade_card_rule_cardtwo));
		String[] workOnTime = {"0","0","00:00","00:00","00:00"};
		String[] workOffTime = {"0","0","00:00","00:00","00:00"};
		if (StringUtils.isNotEmpty(info.workTimes)) {
			String[] workTimes = info.workTimes.split(";");
			workOnTime = workTimes[0].split("-");
			workOffTime = workTimes[1].split("-");
			if(workOnTime[1].equals("2")){
				String[] temp = workOnTime;
				workOnTime = workOffTime;
				workOffTime = temp;
			}
		}
		workTimeStart.setText(workOnTime[2]);
		workTimeEnd.setText(workOffTime[2]);
		workonTimeStart.setText(workOnTime[3]);
		workonTimeEnd.setText(workOnTime[4]);
		workoffTimeStart.setText(workOffTime[3]);
		workoffTimeEnd.setText(workOffTime[4]);
	}

	public void initData() {
		companyid = CardUser.getCardUser().companyId;
		getAllRule(0, TradeUrlConfig.TRADE_CARD_ALL_RULE,
				null);
	}

	public void setAllText(RuleInfo info) {
		if (info != null) {
			ruleName_et.setText(info.kname);
			check_default.setChecked(isTrue(info.ismoren));
		}
	}

	/**
	 * Only the exact string "1" counts as true; null, empty and "0" give false.
	 */
	public boolean isTrue(String s) {
		return StringUtils.isNotEmpty(s) && s.equals("1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rule_sj_work_et1:
			// The time pickers open only while check_start is checked. isStartChecked mirrors that
			// checkbox.
			if (isStartChecked) {
				showDialog(workTimeStart);
			}
			break;
		case R.id.rule_sj_work_et2:
			if (isStartChecked) {
				showDialog(workTimeEnd);
			}
			break;

		case R.id.rule_sj_workon_et1:
			if (isStartChecked) {
				showDialog(workonTimeStart);
			}
			break;
		case R.id.rule_sj_workon_et2:
			if (isStartChecked) {
				showDialog(workonTimeEnd);
			}
			break;

		case R.id.rule_sj_workoff_et1:
			if (isStartChecked) {
				showDialog(workoffTimeStart);
			}
			break;
		case R.id.rule_sj_workoff_et2:
			if (isStartChecked) {
				showDialog(workoffTimeEnd);
			}
			break;

		// A rule without a ruleid has not been saved yet, so it goes to the add URL; a rule that
		// has one goes to the alter URL.
		case R.id.rule_save_ib: // 保存员工规则
			if (adapter.getData().size() > 0) {
				RuleInfo ruleInfo = adapter.getData().get(curPos);
				// 添加员工规则
				if (!StringUtils.isNotEmpty(ruleInfo.ruleid)) {
					getAllRule(1,
							TradeUrlConfig.TRADE_CARD_ADD_RULE, null);
				}
				// 修改员工规则
				else {
					getAllRule(2,
							TradeUrlConfig.TRADE_CARD_ALTER_RULE, null);
				}
			}
			break;
		case R.id.trade_card_titlebar_add: // 添加
			// The toast is only a warning. The rule is still added locally, and nothing is sent
			// until it is saved.
			if (!Http.isNetworkAvailable()) {
				showToast(R.string.check_network);
			}
			nodataView.setVisibility(View.GONE);
			RuleInfo item = new RuleInfo();
			// When the list is empty, the first rule created is marked as the default, so the list
			// keeps one default rule.
			if (adapter.getData().size() <= 0) {
				item.kname = getResources().getString(R.string.trade_card_rule_default);
				item.ismoren ="1";
				item.workTimes ="1-1-09:00-00:00-09:00;1-2-18:00-18:00-23:59";
			}else{
				item.kname = getResources().getString(R.string.trade_card_rule_newcreate);
				item.workTimes ="1-1-09:00-00:00-09:00;1-2-18:00-18:00-23:59";
			}
			item.ktype = getResources().getString(R.string.trade_card_rule_cardtwo);
			// curPos is taken before the append, so it points at the new item: with 3 rules it
			// becomes 3.
			curPos = adapter.getData().size();
			adapter.getData().add(item);
			adapter.setSelectedPosition(curPos);
			adapter.notifyDataSetChanged();
			setValues(item);
			break;
		case R.id.trade_card_titlebar_delete: // 删除
			// The last remaining rule cannot be deleted.
			if (adapter.getData().size() == 1) {
				showToast(R.string.trade_card_rule_saveone);
				return;
			}
			String rid = adapter.getData().get(curPos).ruleid;
			// A rule with no ruleid exists only on this screen, so it is removed locally with no
			// request, and the selection moves back to index 0.
			if (StringUtils.isEmpty(rid)) {
				adapter.getData().remove(curPos);
				curPos=0;
				adapter.setSelectedPosition(curPos);
				setValues(adapter.getData().get(curPos));
				adapter.notifyDataSetChanged();
			} else {
				DialogHelper
						.showAlert(
								this,
								R.string.trade_card_rule_dialog_content,
								R.string.trade_card_rule_dialog_title,
								new DialogInterface.OnClickListener() { // 确定
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										getAllRule(
												3,
												TradeUrlConfig.TRADE_CARD_DELETE_RULE,
												null);
									}
								},
								new DialogInterface.OnClickListener() { // 取消
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * page picks the request: 0 loads all rules, 1 adds, 2 alters and 3 deletes. For 1 and 2, a
	 * null info means the values come from the form and are checked; a non-null info is sent
	 * unchanged. The companyId posted comes from initData, so initData must run before any
	 * request.
	 */
	public void getAllRule(int page, String urlString, RuleInfo info) {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("companyId", companyid));

		String kname = "";
		String iswork = "";
		String ismoren = "";
		String workTimes = "";

		switch (page) {

		// 添加，保存员工规则
		case 1:
		case 2:
			if (info == null) {
				kname = ruleName_et.getText().toString();
				
				// The checks run in order, and the first failure shows a toast and returns before
				// any request is built.
				if (StringUtils.isEmpty(kname)) {
					showToast(R.string.trade_card_rule_namenotnull);
					return;
				}
				
				if(!TradeStringUtil.checkChiOrEngChar(kname)){
					showToast(R.string.trade_card_rule_specialchar);
					return;
				}
				
				// The limit of 10 uses TradeStringUtil's length measure, which may differ from
				// String.length().
				if(TradeStringUtil.computerStrLen(kname)>10){
					showToast(R.string.trade_card_rule_charsize);
					return;
				}
				
				String workStart = workTimeStart.getText().toString();
				String workEnd = workTimeEnd.getText().toString();
				String workonStart = workonTimeStart.getText().toString();
				String workonEnd = workonTimeEnd.getText().toString();
				String workoffStart = workoffTimeStart.getText().toString();
				String workoffEnd = workoffTimeEnd.getText().toString();

				// The times are checked only when the rule is enabled. String.compareTo orders
				// them by text, so "09:00" comes before "18:00"; this gives clock order only when
				// both values use the same zero-padded form.
				if (check_start.isChecked()) {
					if (StringUtils.isEmpty(workStart)
							|| StringUtils.isEmpty(workEnd)) {
						showToast(R.string.trade_card_rule_worktimenotnull);
						return;
					}
					if (workStart.compareTo(workEnd) >= 0) {
						showToast(R.string.trade_card_rule_timecompare);
						return;
					}

					if (StringUtils.isEmpty(workonStart)
							|| StringUtils.isEmpty(workonEnd)) {
						showToast(R.string.trade_card_rule_workontimenotnull);
						return;
					}
					if (workonStart.compareTo(workonEnd) >= 0) {
						showToast(R.string.trade_card_rule_timecompare);
						return;
					}

					// The clock-in window has to close before the clock-out time, and before the
					// clock-out window opens.
					if (workonEnd.compareTo(workEnd) >= 0) {
						showToast(R.string.trade_card_rule_timecompare2);
						return;
					}

					if (StringUtils.isEmpty(workoffStart)
							|| StringUtils.isEmpty(workoffEnd)) {
						showToast(R.string.trade_card_rule_workofftimenotnull);
						return;
					}
					if (workoffStart.compareTo(workoffEnd) >= 0) {
						showToast(R.string.trade_card_rule_timecompare);
						return;
					}

					if (workonEnd.compareTo(workoffStart) >= 0) {
						showToast(R.string.trade_card_rule_timecompare3);
						return;
					}
				}

				kaoqinType.getText().toString();

				// 修改
				String onPrefix = "1-1-";
				String offPrefix = "1-2-";
				// When altering, the first two fields of each segment are copied from the rule's
				// stored workTimes, swapped in the same way as in setValues, so only the times
				// change. Without stored times, the defaults "1-1-" and "1-2-" are used.
				if (urlString
						.equals(TradeUrlConfig.TRADE_CARD_ALTER_RULE)) {
					RuleInfo editRule = adapter.getData().get(curPos);
					if (StringUtils.isNotEmpty(editRule.workTimes)) {
						String[] workTimes_sp = editRule.workTimes.split(";");
						String[] workTimes1 = workTimes_sp[0].split("-");
						String[] workTimes2 = workTimes_sp[1].split("-");
						if(workTimes1[1].equals("2")){
							onPrefix = workTimes2[0] + "-" + workTimes2[1] + "-";
							offPrefix = workTimes1[0] + "-" + workTimes1[1] + "-";
						}else{
							onPrefix = workTimes1[0] + "-" + workTimes1[1] + "-";
							offPrefix = workTimes2[0] + "-" + workTimes2[1] + "-";
						}
					}
					postData.add(new BasicNameValuePair("rid",
							adapter.getData().get(curPos).ruleid));
					// The segment layout is "<prefix><time>-<windowStart>-<windowEnd>": workon* is
					// the clock-in window and workoff* the clock-out window.
					workTimes = onPrefix + workStart + "-" + workonStart
							+ "-" + workonEnd + ";" + offPrefix
							+ workEnd + "-" + workoffStart
							+ "-" + workoffEnd;
				}else{
				// 添加员工规则
				workTimes = "1" + "-" + workStart + "-"
						+ workonStart + "-" + workonEnd + ";" + "2"
						+ "-" + workEnd + "-" + workoffStart
						+ "-" + workoffEnd;
				}
				iswork = check_start.isChecked() ? "1" : "0";
				ismoren = check_default.isChecked() ? "1" : "0";
			} else {
				kname = info.kname;
				iswork = info.iswork;
				ismoren = info.ismoren;
				workTimes = info.workTimes;
				postData.add(new BasicNameValuePair("rid", info.ruleid));
			}

			postData.add(new BasicNameValuePair("kname", kname));
			postData.add(new BasicNameValuePair("iswork", iswork));
			postData.add(new BasicNameValuePair("ismoren", ismoren));
			postData.add(new BasicNameValuePair("workTimes", workTimes));
			break;

		// 删除员工规则
		case 3:
			// Deletes the rule at curPos. The confirmation dialog runs this path only for a rule
			// that has a ruleid.
			postData.add(new BasicNameValuePair("rid",
					adapter.getData().get(curPos).ruleid));
			break;
		default:
			break;
		}

		// The loading view is shown before sending, and allRuleSuccess dismisses it or switches it
		// to the error view.
		loadingHelp.onLoading();
		HttpEntity entity = null;
		try {
			// If the encoding throws, entity stays null and the request is still made.
			entity = new UrlEncodedFormEntity(postData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, Object> param = new HashMap<String, Object>();
		// AQuery sends a "%entity" parameter as the request body. allRuleSuccess is named as the
		// callback for every request, so its name and parameters must stay as they are.
		param.put("%entity", entity);
		AQueryHelper.loadOrHistoryData(aquery, urlString, param, this,
				"allRuleSuccess", false);
	}

	/**
	 * The URL of the finished request decides how the response is handled. On codes other than
	 * 200, a failed load shows the retryable error view, a failed delete shows an alert, and a
	 * failed add or alter shows a toast.
	 */
	public void allRuleSuccess(String url, File respose, AjaxStatus status) {
		if (status.getCode() != 200) // 网络失败提示
		{
			if (url.equals(TradeUrlConfig.TRADE_CARD_ALL_RULE)) { // 加载规则失败
				loadingHelp.onError();
			} else if (url.equals(TradeUrlConfig.TRADE_CARD_DELETE_RULE)) { // 删除规则失败
				loadingHelp.dismiss();
				DialogHelper.showAlert(CardRuleEditActivity.this,
						R.string.trade_card_rule_delete_fail,
						R.string.trade_card_rule_dialog_title,
						new DialogInterface.OnClickListener() { // 确定
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else { // 添加或修改规则失败
				loadingHelp.dismiss();
				showToast(R.string.trade_card_user_add_fail);
			}
			return;
		} else {

			// Any response with code 200, whatever the request, reveals the edit panel and unlocks
			// the enable checkbox.
			loadingHelp.dismiss();
			
			rule_rightView.setVisibility(View.VISIBLE);
			check_start.setClickable(true);

			String result = "";
			boolean status_rule = false;
			// 获取所有规则
			if (url.equals(TradeUrlConfig.TRADE_CARD_ALL_RULE)) {
				// A reload resets the selection to the first rule so that curPos cannot point past
				// the new list, and looks for the default rule again.
				curPos = 0;
				hasDef = false;
				result = TradeFileUtils.readDataFromFile(respose);
				try {
					data.clear();
					JSONObject dataJson = new JSONObject(result);
					JSONArray ruleList = dataJson.getJSONArray("rules");
					for (int i = 0; i < ruleList.length(); i++) {
						RuleInfo ruleInfo = RuleInfo
								.newInstanceWithStr(ruleList.getJSONObject(i));
						if (isTrue(ruleInfo.ismoren)) {
							hasDef = true;
							// Default rules are inserted at the front. If two are marked default,
							// the one parsed later ends up first.
							data.add(0, ruleInfo);
						} else {
							data.add(ruleInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					data.clear();
					adapter.notifyDataSetChanged();
					loadingHelp.onError();
				} finally {
					// The finally block also runs after a JSONException. In that case data is
					// emptied and the error view offers a retry.
					if(data.size()>0){
						addBt.setVisibility(View.VISIBLE);
						delBt.setVisibility(View.VISIBLE);
					}
					if (hasDef) { // 有默认规则
						handler.sendEmptyMessage(0);
					} else if (data.size() > 0) {
						// If no loaded rule is marked default, the first rule is re-saved through
						// the edit URL as the default. That request's success triggers a reload.
						RuleInfo item = data.get(0);
						item.ismoren = "1";
						getAllRule(2, TradeUrlConfig.TRADE_CARD_ALTER_RULE, item);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
			// 添加规则
			else if (url.equals(TradeUrlConfig.TRADE_CARD_ADD_RULE)) {
				// If parsing fails, status_rule stays false, and the finally block shows
				// msgString, which may still be empty.
				result = TradeFileUtils.readDataFromFile(respose);
				String msgString="";
				try {
					JSONObject obj = new JSONObject(result);
					status_rule = obj.getBoolean("status");
					msgString = obj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					if (status_rule) {
							showToast(R.string.trade_card_user_add_succ);
							getAllRule(0,
									TradeUrlConfig.TRADE_CARD_ALL_RULE, null);
					} else {
						ToastHelper.getInstance()
								.show(msgString);
					}
				}
			}
			// 修改规则
			else if (url.equals(TradeUrlConfig.TRADE_CARD_ALTER_RULE)) {
				if (status.getCode() == 200) {
					result = TradeFileUtils.readDataFromFile(respose);
					String msgString="";
					try {
						JSONObject obj = new JSONObject(result);
						status_rule = obj.getBoolean("status");
						msgString = obj.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						if (status_rule) {
								getAllRule(0,
										TradeUrlConfig.TRADE_CARD_ALL_RULE,
										null);
								showToast(R.string.trade_card_user_add_succ);
						} else {
							ToastHelper.getInstance().show(msgString);
						}
					}
				}
			}
			// 删除规则
			else if (url.equals(TradeUrlConfig.TRADE_CARD_DELETE_RULE)) {
				// A failed parse leaves status_rule false, which leads to the failure alert.
				result = TradeFileUtils.readDataFromFile(respose);
				try {
					JSONObject dataJson = new JSONObject(result);
					status_rule = dataJson.getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					if (status_rule) {
						showToast(R.string.trade_card_rule_delete_succ);
						getAllRule(0,
								TradeUrlConfig.TRADE_CARD_ALL_RULE, null);
					} else {
						DialogHelper.showAlert(
								CardRuleEditActivity.this,
								R.string.trade_card_rule_delete_fail,
								R.string.trade_card_rule_dialog_title,
								new DialogInterface.OnClickListener() { // 确定
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					}
				}
			}
		}
	}

	public void onBackPressClick(View v) {
		finish();
	}

	/**
	 * Only creates a TimeHelper bound to the field; the field is expected to receive the picked
	 * time through that helper.
	 */
	public void showDialog(EditText edit) {
		timeHelper = new TimeHelper(this, edit);
	}

	@Override
	public void onLoadFromError(LoadingHelp help) {
		help.onLoading();
		getAllRule(0, TradeUrlConfig.TRADE_CARD_ALL_RULE, null);
	}

	public void showToast(int resId) {
		// The application context is used, so the toast does not hold a reference to this
		// activity.
		Toast.makeText(MainApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}
}
