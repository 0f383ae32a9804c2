/*
 * Builds the attendance "more" page for HR management. It shows the signed-in user's head image,
 * name and company, four function rows, and a badge with the number of unhandled attendance
 * exceptions. onCreate inflates the layout, initView finds the views and reads the shared User and
 * CardUser, and handleBusiness fills them in, hides rows by CardUser.uahority and makes this
 * activity the click listener. loadOrHistoryData requests the badge count through AQueryHelper,
 * from handleBusiness for roles "2" and "3" and on every onResume. onloadOrHistoryDataCallback
 * parses the reply's undo field into the badge.
 */
package com.veldania.souyue.trade.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤更多：人事管理页面
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CardMoreHRManageActivity extends BaseActivity implements
		View.OnClickListener, ILoadData {

	private TextView titleTv;
	private ImageView userHeadimage;
	private User mUser;
	/**
	 * Holds AQuery's memory-cached head image, or null if there is none; handleBusiness downloads
	 * the image when it is null.
	 */
	private Bitmap cachedBitmap = null;
	private AQuery mAquery;
	private CardUser cardUser;
	private TextView txtCardName;
	private View viewNohandleMessage;

	private TextView card_company_name;
	private View handleExceptionRow;
	private View employeeManageRow;
	private View ruleRow;
	private View locationRow;
	private View userHeadview;

	private TextView txtNoHandleNum;
	private TextView txtHandleException;
	private TextView txtEmployeeManage;
	private TextView txtRule;
	private TextView txtLocation;
	private ImageView imgHandleException;
	private ImageView imgEmployeeManage;
	private ImageView imgRule;
	private ImageView imgLocation;
	/**
	 * The SDK level is read once per instance and compared with JELLY_BEAN in the count callback
	 * to choose how the badge background is cleared.
	 */
	private int sdk = android.os.Build.VERSION.SDK_INT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_personalcenter);
		// initView must run first, because handleBusiness dereferences every view and cardUser
		// that it assigns.
		initView();
		handleBusiness();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		userHeadimage = (ImageView) findViewById(R.id.trade_card_userimage);

		mUser = SYUserManager.getInstance().getUser();
		mAquery = new AQuery(this);
		cardUser = CardUser.getCardUser();
		txtCardName = (TextView) findViewById(R.id.txtCardName);
		card_company_name = (TextView) findViewById(R.id.card_company_name);
		// getCachedImage returns null when no bitmap for this URL is in AQuery's memory cache.
		cachedBitmap = mAquery.getCachedImage(mUser.image());
		handleExceptionRow = findViewById(R.id.card_HandleException);
		employeeManageRow = findViewById(R.id.hrEmployeeManage);
		ruleRow = findViewById(R.id.hrRule);
		locationRow = findViewById(R.id.hrPosition);
		userHeadview = findViewById(R.id.card_user_head);
		// The four rows reuse the same child ids, so each title and logo is looked up inside its
		// own row; a search from the activity would return only the first match.
		txtNoHandleNum = (TextView) handleExceptionRow.findViewById(R.id.txtNoHandleNum);
		txtHandleException = (TextView) handleExceptionRow
				.findViewById(R.id.trade_card_hrTitle);
		txtEmployeeManage = (TextView) employeeManageRow
				.findViewById(R.id.trade_card_hrTitle);
		txtRule = (TextView) ruleRow.findViewById(R.id.trade_card_hrTitle);
		txtLocation = (TextView) locationRow.findViewById(R.id.trade_card_hrTitle);

		imgHandleException = (ImageView) handleExceptionRow
				.findViewById(R.id.trade_card_hrLogo);
		imgEmployeeManage = (ImageView) employeeManageRow
				.findViewById(R.id.trade_card_hrLogo);
		imgRule = (ImageView) ruleRow.findViewById(R.id.trade_card_hrLogo);
		imgLocation = (ImageView) locationRow.findViewById(R.id.trade_card_hrLogo);
	}

	private void handleBusiness() {
		titleTv.setText(R.string.trade_card_exceptionMoreDetail);
		// A cached bitmap is shown at once; otherwise the image is fetched over the network.
		if (null != userHeadimage && null != cachedBitmap) {
			userHeadimage.setImageBitmap(TradeCommonUtil.GetRoundedCornerBitmap(
					cachedBitmap, 8));

		}

		else {
			// The image URL is downloaded to a File, and the callback decodes it and rounds it the
			// same way as the cached case.
			mAquery.ajax(mUser.image(), File.class,
					new AjaxCallback<File>() {

						@Override
						public void callback(String url, File file,
								AjaxStatus status) {
							// download failed, keep the default image
							if (file == null) {
								return;
							}
							Bitmap bitmap = BitmapFactory
									.decodeFile(file.getAbsolutePath());
							userHeadimage
									.setImageBitmap(TradeCommonUtil.GetRoundedCornerBitmap(
											bitmap, 8));
						}

					});

		}
		// Each row and the head area report to onClick, which tells them apart by view id.
		handleExceptionRow.setOnClickListener(this);
		employeeManageRow.setOnClickListener(this);
		ruleRow.setOnClickListener(this);
		locationRow.setOnClickListener(this);
		userHeadview.setOnClickListener(this);
		txtHandleException.setText("考勤异常处理");
		txtEmployeeManage.setText("员工管理");
		txtRule.setText("考勤规则");
		txtLocation.setText("位置管理");

		imgEmployeeManage
				.setBackgroundResource(R.drawable.trade_card_emloyeemanage);
		imgHandleException
				.setBackgroundResource(R.drawable.trade_card_handle_exception);
		imgRule.setBackgroundResource(R.drawable.trade_card_rule);
		imgLocation.setBackgroundResource(R.drawable.trade_card_location);
		// With no CardUser, the name, company and rows keep their layout defaults and no count is
		// requested here.
		if (null != cardUser) {
			txtCardName.setText(cardUser.uname);
			card_company_name.setText(cardUser.companyName);
			// For role "1" all four rows are hidden. For "2" or "4" only the exception row is
			// kept. For any other value, such as "3", all four rows stay visible.
			if ("1".equals(cardUser.uahority)) {
				handleExceptionRow.setVisibility(View.GONE);
				employeeManageRow.setVisibility(View.GONE);
				ruleRow.setVisibility(View.GONE);
				locationRow.setVisibility(View.GONE);
			} else if ("2".equals(cardUser.uahority)
					|| "4".equals(cardUser.uahority)) {
				employeeManageRow.setVisibility(View.GONE);
				ruleRow.setVisibility(View.GONE);
				locationRow.setVisibility(View.GONE);

			}
			// Only roles "2" and "3" request the count here, but onResume follows onCreate and
			// calls loadOrHistoryData again for every role.
			if ("2".equals(cardUser.uahority) || "3".equals(cardUser.uahority)) {
				loadOrHistoryData();
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_HandleException:
			Intent i = new Intent(this, CardExceptionHandleActivity.class);
			startActivity(i);
			break;
		case R.id.hrEmployeeManage:
			Intent emp = new Intent(this, CardUserMangerActivity.class);
			startActivity(emp);
			break;
		case R.id.hrRule:
			// The rule row opens no page; it only shows a toast saying the rules are set in the
			// back end.
			Toast.makeText(this, "该功能请在后台设置", Toast.LENGTH_LONG).show();
			break;
		case R.id.hrPosition:
			Intent position = new Intent(this, CardAddressManagerActivity.class);
			startActivity(position);
			break;
		case R.id.card_user_head:
			Intent user_head = new Intent(this, CardPersonDetailActivity.class);
			startActivity(user_head);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asking again on each resume keeps the badge current after returning from pages opened by
		// the rows.
		loadOrHistoryData();
	}

	@Override
	public void loadOrHistoryData() {

		// Without a CardUser there is no count to ask for, as in handleBusiness.
		if (null == cardUser) {
			return;
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", cardUser.uid);
		// Sends the user's uid to the exception-count URL and names onloadOrHistoryDataCallback on
		// this activity as the handler for the reply.
		AQueryHelper.loadOrHistoryData(mAquery,
				TradeUrlConfig.TRADE_CARD_EXCEPTION_NUM, paramsMap, this,
				"onloadOrHistoryDataCallback", false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onloadOrHistoryDataCallback(String url, File file,
			AjaxStatus status) {
		// Responses with any code other than 200 leave the badge as it was.
		if (status.getCode() == 200) {
			try {
				String queryDataStr = TradeFileUtils.readDataFromFile(file);
				JSONObject json = new JSONObject(queryDataStr);
				// getString throws JSONException when undo is missing; the catch below logs it and
				// the badge stays unchanged.
				String num = json.getString("undo");
				// An empty undo value changes nothing. A value of "0" or less hides the badge.
				if (!"".equals(num)) {
					if (Integer.parseInt(num) > 0) {
						txtNoHandleNum.setVisibility(View.VISIBLE);
						// For example, "150" clears the text and shows the more-than-99 drawable,
						// and "7" shows "7" on the number background.
						if (Integer.parseInt(num) > 99) {
							// setBackground exists only from API 16 (JELLY_BEAN), so older devices
							// clear the background through setBackgroundDrawable.
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								txtNoHandleNum.setBackgroundDrawable(null);
							} else {
								txtNoHandleNum.setBackground(null);
							}
							txtNoHandleNum.setText("");
							txtNoHandleNum
									.setBackgroundResource(R.drawable.trade_card_morethan99);
						} else {
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								txtNoHandleNum.setBackgroundDrawable(null);
							} else {
								txtNoHandleNum.setBackground(null);
							}
							txtNoHandleNum
									.setBackgroundResource(R.drawable.trade_card_more_numbg);
							txtNoHandleNum.setText(num);
						}
					} else {

						txtNoHandleNum.setVisibility(View.GONE);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
