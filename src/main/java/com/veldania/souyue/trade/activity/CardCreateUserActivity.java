/*
 * Shows a form for adding a new attendance-card employee or editing one passed in the intent as
 * "userinfo", then submits it. On start it requests the rule, department and location lists. The
 * reply fills three dropdown popups and makes their rows clickable. Picking a department requests
 * that department's leaders, which fill a fourth popup. Submitting validates the fields and posts
 * the form to the create or alter URL, depending on whether an employee was passed in. Every
 * request replies through a callback named by string, and the requested URL picks how that reply
 * is handled.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.adapter.CardSpinnerAdapter;
import com.veldania.souyue.trade.model.CardSpinnerItem;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.YuanGongInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.Card_PopHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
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
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the submit button and the four dropdown rows, and acts as the retry
 * listener of the loading view.
 */
public class CardCreateUserActivity extends Activity implements
		View.OnClickListener,LoadingHelp.LoadingClickListener {
	//add or alter user
	private boolean isCreate;
	private TextView titleTv;
	//down arrows layout
	private RelativeLayout bmLayout,gzLayout,ddLayout,leader_layout;
	private TextView leaderButton;
	//工号、姓名、电话、搜悦号、设备、部门、考勤规则、考勤地点、设备号
	private TextView ghTv,bmButton,kqgzButton,kqddButton;
	private EditText nameTv,phoneTv,soyueTv,imeiTv;
	private TextView leaderTv;
	private TextView buMenTv,kqgzTv,kqddTv;
	private Button submit;
	private CheckBox checkBox;
	private String companyId;
	private AQuery aquery;
	private YuanGongInfo info;
	/**
	 * Holds the job number generated in create mode; checkInfo and getDatas read the text shown in
	 * ghTv rather than this field.
	 */
	private String no;
	/**
	 * Used only to delay opening a dropdown popup by 200 ms after the keyboard is hidden.
	 */
	private Handler handler;
	//下拉数据 
	private List<CardSpinnerItem> gzList = new ArrayList<CardSpinnerItem>();
	private List<CardSpinnerItem> ddList = new ArrayList<CardSpinnerItem>();
	private List<CardSpinnerItem> bmList = new ArrayList<CardSpinnerItem>();
	/**
	 * Filled only by leaderNumberSuccess. leaderAdapter wraps this same list object, so clearing
	 * and refilling it in place is what the leader popup shows.
	 */
	private List<CardSpinnerItem> leaderList = new ArrayList<CardSpinnerItem>();
	//pop
	private CardSpinnerAdapter gzAdapter,ddAdapter,bmAdapter,leaderAdapter;
	private Card_PopHelper gzPop ,ddPop,bmPop,leaderPop;
	/**
	 * Indexes of the chosen items in bmList, gzList, ddList and leaderList. They start at 0 and
	 * are set from popup picks or from matches against the edited employee. getDatas sends the id
	 * found at each index.
	 */
	private int bmpos = 0,gzpos=0,ddpos=0,leaderpos = 0;
	//loading
	private View loadRoot,carduserno_layout;
	/**
	 * Covers the form while the spinner data loads and offers a retry that reaches
	 * onLoadFromError.
	 */
	private LoadingHelp loadingHelp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_create_user);
		handler = new Handler();
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}
	private void initView() {
		loadRoot = findViewById(R.id.load_root);
		// Passing this as the listener routes the loading view's retry tap to onLoadFromError.
		loadingHelp = new LoadingHelp(loadRoot, this, true);
		titleTv = (TextView)findViewById(R.id.activity_bar_title);
		ghTv = (TextView)findViewById(R.id.yg_gh_tv);
		nameTv = (EditText)findViewById(R.id.yg_name_tv);
		leaderTv= (TextView)findViewById(R.id.leader_tv );
		phoneTv = (EditText)findViewById(R.id.yg_phone_tv);
		soyueTv = (EditText)findViewById(R.id.yg_soyue_tv);
		imeiTv = (EditText)findViewById(R.id.yg_imei_tv);
		buMenTv = (TextView)findViewById(R.id.yg_bm_tv);
		kqgzTv = (TextView)findViewById(R.id.yg_kqgz_tv);
		kqddTv = (TextView)findViewById(R.id.yg_kqdd_tv);
		bmButton = (TextView)findViewById(R.id.bt_dropdown1);
		kqgzButton = (TextView)findViewById(R.id.bt_dropdown2);
		kqddButton = (TextView)findViewById(R.id.bt_dropdown3);
		leaderButton = (TextView)findViewById(R.id.bt_dropdown_leader);
		submit = (Button)findViewById(R.id.create_user_submit);
		checkBox = (CheckBox)findViewById(R.id.yg_bm_leader_check);
		titleTv.setText(R.string.trade_card_add_user);
		bmLayout = (RelativeLayout)findViewById(R.id.bmLayout);
		gzLayout = (RelativeLayout)findViewById(R.id.gzLayout);
		ddLayout = (RelativeLayout)findViewById(R.id.ddLayout);
		leader_layout = (RelativeLayout)findViewById(R.id.yg_leader_layout);
		carduserno_layout=findViewById(R.id.carduserno_layout);
		submit.setOnClickListener(this);
		bmLayout.setOnClickListener(this);
		gzLayout.setOnClickListener(this);
		ddLayout.setOnClickListener(this);
		leader_layout.setOnClickListener(this);
		//init layout forcus
		changForcus(false);
	}
	
	/**
	 * Chooses edit or create mode from the "userinfo" extra, fills the fields, then requests the
	 * dropdown data with type 1, which sends only companyId.
	 */
	public void initData() {
		//get intent data
		CardUser cardUser = CardUser.getCardUser();
		// Read from the CardUser singleton and sent with every request this screen makes.
		companyId = cardUser.companyId;
		aquery = new AQuery(this);
		// A null result means no employee was passed, so the screen creates a new one.
		info = (YuanGongInfo) 
				this.getIntent().getSerializableExtra("userinfo");
		//修改操作
		if(info!=null){
			titleTv.setText(R.string.trade_card_user_alter);
			ghTv.setText(info.ujobnumber);
			nameTv.setText(info.uname);
			leaderTv.setText(info.leaderName);
			phoneTv.setText(info.tel);
			buMenTv.setText(info.departmentName);
			kqgzTv.setText(info.rule);
			kqddTv.setText(info.position);
			soyueTv.setText(info.synumber);
			imeiTv.setText(info.mac);
			// The employee counts as a leader only when isLeader is exactly "1".
			checkBox.setChecked(isTrue(info.isLeader));
			isCreate = false;
		}else{
		    //新建员工操作
			isCreate = true; 
			titleTv.setText(R.string.trade_card_add_user);
			//randon 4
			int random = new Random().nextInt(9000)+1000;
			// nextInt(9000)+1000 always yields four digits from 1000 to 9999, appended to the
			// millisecond clock. For example, millis 123456 with random 4821 gives "1234564821".
			no = System.currentTimeMillis()+""+random;
			// The row is hidden, but this text stays in ghTv and is what getDatas sends as
			// ujobnumber.
			ghTv.setText(no);
			//新建时工号自动生成，隐藏工号栏
			carduserno_layout.setVisibility(View.GONE);
		}
		//get request
		getDatas(1,TradeUrlConfig.TRADE_CARD_GET_SPINNER_INFO);
	}
	
	/**
	 * Gives false for null, empty or any value other than "1".
	 */
	public boolean isTrue(String flag){
		return StringUtils.isNotEmpty(flag) && flag.equals("1");
	}
	
	/**
	 * Rebuilds the rule, location and department popups over the current lists. It is called from
	 * the spinner reply, after the lists are filled, and each popup starts at the stored position.
	 */
	public void initPop() {
		//init考勤规则 pop
		gzAdapter = new CardSpinnerAdapter(CardCreateUserActivity.this, gzList);
		gzPop = new Card_PopHelper(CardCreateUserActivity.this,Color.parseColor("#333333"),
				gzAdapter, getResources().getColor(R.color.trade_card_rule_bg_normal), gzpos);
		gzPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				kqgzButton.setBackgroundResource(R.drawable.trade_card_arrow_rightgray2);
			}
		});
		
		gzPop.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The stored position is what getDatas later uses to pick the id to send.
				gzAdapter.setSelectedPosition(position);
				gzpos = position;
				kqgzTv.setText(gzList.get(position).content);
				gzPop.dismiss();
			}
		});
		
		// init考勤地址 pop
		ddAdapter = new CardSpinnerAdapter(CardCreateUserActivity.this, ddList);
		ddPop = new Card_PopHelper(CardCreateUserActivity.this,Color.parseColor("#333333"),
				ddAdapter, getResources().getColor(R.color.trade_card_rule_bg_normal), ddpos);
		ddPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				kqddButton.setBackgroundResource(R.drawable.trade_card_arrow_rightgray2);
			}
		});
		
		ddPop.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ddAdapter.setSelectedPosition(position);
				ddpos = position;
				kqddTv.setText(ddList.get(position).content);
				ddPop.dismiss();
			}
		});
		
	  //init 部门 pop
		 bmAdapter = new CardSpinnerAdapter(CardCreateUserActivity.this, bmList);
		 bmPop = new Card_PopHelper(CardCreateUserActivity.this,Color.parseColor("#333333"),
				bmAdapter, getResources().getColor(R.color.trade_card_rule_bg_normal), bmpos);
		 bmPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bmButton.setBackgroundResource(R.drawable.trade_card_arrow_rightgray2);
			}
		  }); 
		
		 bmPop.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					bmAdapter.setSelectedPosition(position);
					bmpos = position;
					//如果部门不一样，则清空领导选择。
					if(!buMenTv.getText().equals(bmList.get(position).content)){
						leaderpos = 0;
						leaderTv.setText("无上级领导");
					}
					buMenTv.setText(bmList.get(position).content);
					//查询领导
					queryLeaderDatas(CardUser.getCardUser().companyId, bmList.get(position).id);
					bmPop.dismiss();
				}
		 });
	}
	
	/**
	 * Each dropdown row hides the keyboard, then 200 ms later swaps the arrow to point down and
	 * opens its popup. The popup's dismiss listener swaps the arrow back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bmLayout:
			hideKeyBoard();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bmButton.setBackgroundResource(R.drawable.trade_card_arrow_downgray2);
					// The x offset moves the popup left by its width, then back by the arrow width
					// plus 12. For example, a 300 px popup with a 24 px arrow gives -300+24+12 =
					// -264.
					bmPop.showAsDropDown(bmButton, -bmPop.getWidth()+
							bmButton.getBackground().getIntrinsicWidth()+12, 0);;
				}
			}, 200);
			break;
		case R.id.gzLayout:
			hideKeyBoard();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					kqgzButton.setBackgroundResource(R.drawable.trade_card_arrow_downgray2);
					gzPop.showAsDropDown(kqgzButton, -gzPop.getWidth()+
							kqgzButton.getBackground().getIntrinsicWidth()+12, 0);;
				}
			}, 200);
			
			break;
		case R.id.ddLayout:
			hideKeyBoard();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					kqddButton.setBackgroundResource(R.drawable.trade_card_arrow_downgray2);
					ddPop.showAsDropDown(kqddButton, -ddPop.getWidth()+
							kqddButton.getBackground().getIntrinsicWidth()+12, 0);;
				}
			}, 200);
			break;
		// Sends nothing unless every check in checkInfo passes.
		case R.id.create_user_submit:
			checkInfo();
		    break; 
		case R.id.yg_leader_layout:
			hideKeyBoard();
			// The leader list is only filled after a department is chosen or an edited employee's
			// is loaded, so without it there is nothing to show and leaderPop may still be null.
			if(leaderList==null||leaderList.size()==0){
				ToastHelper.getInstance().show("请先选择部门");
				return;
			}
			handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							leaderButton.setBackgroundResource(R.drawable.trade_card_arrow_downgray2);
							// The x offset here is computed from ddPop's width, not leaderPop's.
							leaderPop.showAsDropDown(leaderButton, -ddPop.getWidth() + 
									 leaderButton.getBackground().getIntrinsicWidth()+12, 0);
						}
					}, 200);
			break;
		}
	}

	//check input data
	public void checkInfo(){
		// Runs the checks in order: name present, allowed characters and length at most 20,
		// department, leader, rule, location, phone present and well formed, and Soyue number.
		// Only the first failure shows a toast. The IMEI and job number fields are not checked.
		String name  = nameTv.getText().toString();
		String bumen = buMenTv.getText().toString();
		String leader = this.leaderTv.getText().toString();
		String guize = kqgzTv.getText().toString();
		String addree = kqddTv.getText().toString();
		String phone = phoneTv.getText().toString();
		String soyue = soyueTv.getText().toString();
		String imei = imeiTv.getText().toString();
		String no = ghTv.getText().toString();
		//判断输入框信息
		if(StringUtils.isEmpty(name)){
			showToast(R.string.trade_card_user_create_tip1);
		}else if (!TradeStringUtil.checkChiOrEngOrNumChar(name)) {
			showToast(R.string.trade_card_user_specialchar);
		}else if(TradeStringUtil.computerStrLen(name)>20){
			showToast(R.string.trade_card_user_charnum);
		}else if(StringUtils.isEmpty(bumen)){
			showToast(R.string.trade_card_user_create_tip2);
		}else if(StringUtils.isEmpty(leader)){
			showToast(R.string.trade_card_user_create_tip3);
		}else if(StringUtils.isEmpty(guize)){
			showToast(R.string.trade_card_user_create_tip4);
		}else if(StringUtils.isEmpty(addree)){
			showToast(R.string.trade_card_user_create_tip5);
		}else if(StringUtils.isEmpty(phone)){
			showToast(R.string.trade_card_user_create_tip6);
		}else if(!TradeStringUtil.checkPhone(phone)){
			showToast(R.string.trade_card_user_create_phonetip);
		}else if(StringUtils.isEmpty(soyue)){
			showToast(R.string.trade_card_user_create_tip7);
		}
		else{
			//网络请求
			if(isCreate){
				//create
				getDatas(0,TradeUrlConfig.TRADE_CARD_CREATE_USER);
			}else{
				//alter
				getDatas(0,TradeUrlConfig.TRADE_CARD_ALTER_USER);
			}
		}
				
	}

	/**
	 * Type 0 sends the whole employee form, and any other type sends only companyId. The reply
	 * always goes to changeuserSuccess, which tells the cases apart by URL.
	 */
	public void getDatas(int type,String url) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("companyId", companyId));
		//获取输入框数据
		String gh = (String) ghTv.getText();
		String name = nameTv.getText().toString();
		//领导
		String leader = this.leaderTv.getText().toString();
		String phone = phoneTv.getText().toString();
		String soyue = soyueTv.getText().toString();
		String imei = imeiTv.getText().toString();
		// Follows the checkbox: "1" when checked, otherwise "0".
		String isleader = "0";
		if(checkBox.isChecked()){
			isleader = "1";
		}
		
		switch (type) {
		case 0:
			nameValuePairs.add(new BasicNameValuePair("ujobnumber", gh));
			nameValuePairs.add(new BasicNameValuePair("uname", name));
			// Each id falls back to "" when its list is empty, so submitting before the spinner
			// data arrives sends blank ids instead of throwing on get(0). The leader is sent only
			// when it is the one shown.
			nameValuePairs.add(new BasicNameValuePair("departmentId", 
									bmList.size()>0?bmList.get(bmpos).id:""));
			nameValuePairs.add(new BasicNameValuePair("leader",
									leaderList.size()>0&&leaderList.get(leaderpos).content.equals(leader)?leaderList.get(leaderpos).id:""));
			nameValuePairs.add(new BasicNameValuePair("cardRuleId",
									gzList.size()>0?gzList.get(gzpos).id:""));
			nameValuePairs.add(new BasicNameValuePair("positionId",
									ddList.size()>0?ddList.get(ddpos).id:""));
			nameValuePairs.add(new BasicNameValuePair("tel", phone));
			nameValuePairs.add(new BasicNameValuePair("mac", imei));
			nameValuePairs.add(new BasicNameValuePair("synumber", soyue));
			nameValuePairs.add(new BasicNameValuePair("isleader", isleader));
			//添加eid
			if(info!=null){
				nameValuePairs.add(new BasicNameValuePair("eid", info.eid));
			}
			break;
		}
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		Map<String, Object> params = new HashMap<String, Object>();
		// AQuery takes the "%entity" key as the raw request body instead of a form field.
		params.put("%entity", entity);
		// The callback is passed by method name, so the name changeuserSuccess must stay in step
		// with this string.
		AQueryHelper.loadOrHistoryData(aquery,url,params,this,"changeuserSuccess",true);
	}
	
	//考勤员工新增、修改及下拉数据回调
    public void changeuserSuccess(String url,File cacheFile,AjaxStatus status){
    	// Any status other than 200 shows the loading view's error state, and its retry reloads
    	// the dropdown data.
    	if(status.getCode()!=200){
    		//网络出错
    		loadingHelp.onError();
    	}else{
    		loadingHelp.dismiss();
    		// The URL that was requested decides whether the reply is a create result, an alter
    		// result or the dropdown data.
    		if(url.equals(TradeUrlConfig.TRADE_CARD_CREATE_USER)){
    			handleResult(cacheFile, R.string.trade_card_user_add_fail, R.string.trade_card_user_add_succ);
    		}else if(url.equals(TradeUrlConfig.TRADE_CARD_ALTER_USER)){
    			handleResult(cacheFile, R.string.trade_card_user_alter_fail, R.string.trade_card_user_alter_succ);
    		}else if(url.equals(TradeUrlConfig.TRADE_CARD_GET_SPINNER_INFO)){
    			//解析相应的数据
				String data = TradeFileUtils.readDataFromFile(cacheFile);
				try {
					// A retry reloads the lists, so they are refilled rather than appended to.
					gzList.clear();
					bmList.clear();
					ddList.clear();
					// Expects "rules", "departments" and "positions" arrays holding rid/rname,
					// did/dname and pid/pname. A missing key ends parsing at that point.
					JSONObject object = new JSONObject(data);
					JSONArray rules = object.getJSONArray("rules");
					for(int i=0;i<rules.length();i++){
						JSONObject rule = rules.getJSONObject(i);
						CardSpinnerItem item = new CardSpinnerItem();
						item.id = rule.getString("rid");
						String rname = rule.getString("rname");
						item.content = rname;
						// In edit mode, the entry whose name matches the employee's current value
						// becomes the preselected index. If several match, the last one wins.
						if(info!=null&&info.rule!=null&&rname.equals(info.rule)){
							gzpos = i;
						}
						gzList.add(item);
					}
					
					JSONArray departments = object.getJSONArray("departments");
					for(int i=0;i<departments.length();i++){
						JSONObject department = departments.getJSONObject(i);
						CardSpinnerItem item = new CardSpinnerItem();
						item.id = department.getString("did");
						String dname = department.getString("dname");
						item.content = dname;
						if(info!=null&&info.departmentName!=null&&dname.equals(info.departmentName)){
							bmpos = i;
						}
						bmList.add(item);
					}
					
					JSONArray positions = object.getJSONArray("positions");
					for(int i=0;i<positions.length();i++){
						JSONObject position = positions.getJSONObject(i);
						CardSpinnerItem item = new CardSpinnerItem();
						item.id = position.getString("pid");
						String pname = position.getString("pname");
						item.content = pname;
						if(info!=null&&info.position!=null&&pname.equals(info.position)){
							ddpos = i;
						}
						ddList.add(item);
					}
					// Editing keeps the employee's leader, so the department's leaders are loaded.
					if(info!=null&&bmList.size()>0){
						queryLeaderDatas(companyId, bmList.get(bmpos).id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs even after a parse error, so the dropdown rows become clickable over
					// whatever items were parsed before the failure.
					changForcus(true);
					initPop();
					// The adapters are new after initPop, so the stored positions are applied
					// again to highlight the current choice.
					gzAdapter.setSelectedPosition(gzpos);
					bmAdapter.setSelectedPosition(bmpos);
					ddAdapter.setSelectedPosition(ddpos);
					gzAdapter.notifyDataSetChanged();
					bmAdapter.notifyDataSetChanged();
					ddAdapter.notifyDataSetChanged();
				}
    		}
    	}
    }

    //处理结果
	private void handleResult(File cacheFile,int failString,int succString) {
		//服务器返回的结果代码
		String data = TradeFileUtils.readDataFromFile(cacheFile);
		JSONObject object;
		try {
			object = new JSONObject(data);
			// A reply that isn't JSON or lacks these keys only prints the exception, so no toast
			// is shown.
			boolean result = object.getBoolean("status");
			if(result){
				showToast(succString);
				// Result code 0 is the same code the back button reports.
				setResult(0);
				finish();
			}else{
				//搜悦号和设备号判断。
				String isMacInvalidate = object.getString("MAC");
				String isSyInvalidate = object.getString("SY");
				// The Soyue codes are checked before the device code, so when both are flagged
				// only the Soyue message appears.
				if("1".equals(isSyInvalidate)){
					showToast(R.string.trade_card_syinvalidate_noexit);
				}else if("2".equals(isSyInvalidate)){
					showToast(R.string.trade_card_syinvalidate_fail);
				}else if("1".equals(isMacInvalidate)){
					showToast(R.string.trade_card_macinvalidate_fail);
				}else{
					showToast(failString);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes without saving, reporting result code 0 just as a successful save does.
	 */
	public void onBackPressClick(View v) {
		setResult(0);
		finish();
	}
	
	/**
	 * Whatever request failed, a retry always re-requests the dropdown data.
	 */
	@Override
	public void onLoadFromError(LoadingHelp lh) {
		lh.onLoading();
		getDatas(1,TradeUrlConfig.TRADE_CARD_GET_SPINNER_INFO);
	}
	
	/**
	 * 工具方法区
	 */
	
	public void hideKeyBoard(){
		// Hides the soft keyboard from whichever view has focus, if the input method is active.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(
				INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(CardCreateUserActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void showToast(int resId){
		// The application context keeps the toast independent of this activity.
		Toast.makeText(MainApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Toggles only the department, rule and location rows. The leader row is toggled in
	 * queryLeaderDatas and leaderNumberSuccess.
	 */
	public void changForcus(boolean flag){
		bmLayout.setClickable(flag);
		gzLayout.setClickable(flag);
		ddLayout.setClickable(flag);
	}
	
	/**
	 * Posts companyId and the department id, and the reply arrives in leaderNumberSuccess. An
	 * encoding failure only prints the exception, leaving the leader row disabled.
	 */
	private void queryLeaderDatas(String companyId,String departmentId) {
		try {
			// Blocks the leader row until the new list arrives, so an older list can't be picked
			// meanwhile.
			leader_layout.setClickable(false);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("companyId", companyId));
			nameValuePairs.add(new BasicNameValuePair("did", departmentId));
			Map<String, Object> params = new HashMap<String, Object>();
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
			params.put("%entity", entity);
			AQueryHelper.loadOrHistoryData(aquery,TradeUrlConfig.CARD_LEADERNUMBER,params,this,"leaderNumberSuccess",true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refills leaderList from the "leaders" array, using jobNumber as id and leaderName as text.
	 * In edit mode it preselects the employee's current leader.
	 */
	public void leaderNumberSuccess(String url,File cacheFile,AjaxStatus status){
		if(status.getCode()!=200){
			//网络出错
			loadingHelp.onError();
		}else{
			loadingHelp.dismiss();
			String data = TradeFileUtils.readDataFromFile(cacheFile);
			try {
				JSONObject obj = new JSONObject(data);
				JSONArray leaders = obj.getJSONArray("leaders");
				// Cleared only after the reply parses, so a bad reply keeps the previous leaders.
				leaderList.clear(); 
				for(int i=0;i<leaders.length();i++){
					JSONObject leader = leaders.getJSONObject(i);
					CardSpinnerItem item = new CardSpinnerItem();
					item.id = leader.getString("jobNumber");
					String leaderName = leader.getString("leaderName");
					item.content = leaderName;
					if(info!=null&&info.leaderName!=null&&leaderName.equals(info.leaderName)){
						leaderpos = i;
					}
					leaderList.add(item);
					// Runs once per leader. An empty array leaves the leader row disabled, and a
					// tap on it then shows the choose-department toast.
					initLeaderPop();
					leader_layout.setClickable(true);
					leaderAdapter.setSelectedPosition(leaderpos);
					leaderAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Creates the adapter and popup only once, since both keep working over the same leaderList.
	 * The initial position comes from leaderpos at that moment.
	 */
	private void initLeaderPop() {
		if(leaderAdapter==null){
			leaderAdapter = new CardSpinnerAdapter(CardCreateUserActivity.this, leaderList);
		}
		if(leaderPop==null){
			leaderPop = new Card_PopHelper(
					CardCreateUserActivity.this, Color.parseColor("#333333"),
					leaderAdapter, getResources().getColor(R.color.trade_card_rule_bg_normal), leaderpos);
		}

		leaderAdapter.notifyDataSetChanged();
		// Both listeners are set again on every call, and each replaces the previous one.
		leaderPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				leaderButton.setBackgroundResource(R.drawable.trade_card_arrow_rightgray2);
			}
		});

		leaderPop.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				leaderAdapter.setSelectedPosition(position);
				leaderpos = position;
				leaderTv.setText(leaderList.get(position).content);
				leaderPop.dismiss();
			}
		});
	}
}
