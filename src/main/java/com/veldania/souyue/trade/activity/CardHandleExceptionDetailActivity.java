/*
 * Shows one punch-card exception application, passed in the intent as "item", and lets the viewer
 * open its photos full size, open the punch location on a map, and approve or refuse it. onCreate
 * runs initView and then handleViewBusiness, because the second reads the item and picture list
 * that the first builds. Approving or refusing goes through a confirm dialog that stores the
 * chosen endpoint in currentUrl and then calls loadOrHistoryData. That method posts the card id
 * and user id through AQueryHelper. The reply arrives in onloadOrHistoryDataCallback, which closes
 * the screen when the server reports success.
 */
package com.veldania.souyue.trade.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.CardHandleExceptionItem;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CommonProgressDialog;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 领导处理申请详情
 * 
 */
public class CardHandleExceptionDetailActivity extends BaseActivity implements
		View.OnClickListener, ILoadData {
	/**
	 * The application being shown; every displayed field and the cid sent on approve or refuse
	 * come from it.
	 */
	private CardHandleExceptionItem item;
	private TextView txtUserName;
	private TextView txtDepartment;
	private TextView txtExceptionType;
	private TextView txtCardTime;
	private TextView txtCardAddress;
	private TextView txtCardExceptionIllustrate;
	private AQuery mAquery;
	/**
	 * Picture URLs taken from item.pics; indexes 0 to 2 feed the three image views, and the whole
	 * array goes to the full-size viewer.
	 */
	private String[] picUrls;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private Button btnAgree;
	private Button btnRefuse;
	private LinearLayout layout;
	private User mUser;
	private TextView txtApplicationTime;
	private TextView titleTv;// 标题
	/**
	 * The endpoint picked by the approve or refuse dialog; loadOrHistoryData reads it, so it must
	 * be set before that call.
	 */
	private String currentUrl;
	/**
	 * A new dialog is created for each submission and dismissed in the callback.
	 */
	private CommonProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_exceptiondetail_layout);
		initView();
		handleViewBusiness();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		mAquery = new AQuery(this);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtDepartment = (TextView) findViewById(R.id.txtDepartment);
		txtExceptionType = (TextView) findViewById(R.id.txtExceptionType);
		imageView1 = (ImageView) findViewById(R.id.img01);
		imageView2 = (ImageView) findViewById(R.id.img02);
		imageView3 = (ImageView) findViewById(R.id.img03);
		btnAgree = (Button) findViewById(R.id.btnagree);
		btnRefuse = (Button) findViewById(R.id.btnrefuse);
		mUser = SYUserManager.getInstance().getUser();
		item = (CardHandleExceptionItem) getIntent().getSerializableExtra(
				"item");
		// Each '|' is escaped because it means alternation in a regex, so "a|||b" gives ["a","b"];
		// an empty pics string gives [""], which the display loop treats as no picture.
		picUrls = item.pics.split("\\|\\|\\|");
		layout = (LinearLayout) findViewById(R.id.card_exception_detail_layout);
		txtCardTime = (TextView) findViewById(R.id.cardTime);
		txtCardAddress = (TextView) findViewById(R.id.cardAddress);
		txtCardExceptionIllustrate = (TextView) findViewById(R.id.cardExceptionIllustrate);
		txtApplicationTime = (TextView) findViewById(R.id.cardApplicationTime);
	}

	private void handleViewBusiness() {
		titleTv.setText(R.string.trade_card_exceptiondetail);
		if (item != null) {
			txtUserName.setText(item.name);
			txtDepartment.setText(item.department);
			txtExceptionType.setText(CardExceptionHandle.getCardException(item.isException));
			txtCardTime.setText(item.cardDay + " " + item.cardTime);
			txtCardAddress.setText(item.position);
			txtCardExceptionIllustrate.setText(item.message);
			txtApplicationTime.setText(item.sqTime);
			// All three views start hidden and only a non-empty URL at index 0, 1 or 2 shows one;
			// "a||||||c" gives ["a","","c"], so img01 and img03 appear and img02 stays hidden.
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);
			for (int i = 0; i < picUrls.length; i++) {
				if (!"".equals(picUrls[i]) && i == 0) {
					imageView1.setVisibility(View.VISIBLE);
					imageView1.setBackgroundResource(0);
					// AQuery caches the image in memory and on file, does no downscaling (width
					// 0), falls back to the default exception drawable on failure and fades it in.
					mAquery.id(imageView1).image(picUrls[i], true, true, 0,
							R.drawable.trade_card_default_exception, null,
							AQuery.FADE_IN);
					// A view gets a click listener only when it has a picture, so a hidden slot
					// never opens the viewer.
					imageView1.setOnClickListener(this);

				}
				if (!"".equals(picUrls[i]) && i == 1) {
					imageView2.setVisibility(View.VISIBLE);
					imageView2.setBackgroundResource(0);
					mAquery.id(imageView2).image(picUrls[i], true, true, 0,
							R.drawable.trade_card_default_exception, null,
							AQuery.FADE_IN);
					imageView2.setOnClickListener(this);

				}
				if (!"".equals(picUrls[i]) && i == 2) {
					imageView3.setVisibility(View.VISIBLE);
					imageView3.setBackgroundResource(0);
					mAquery.id(imageView3).image(picUrls[i], true, true, 0,
							R.drawable.trade_card_default_exception, null,
							AQuery.FADE_IN);
					imageView3.setOnClickListener(this);
				}
			}

		}
		// The buttons stay only when cardStatus is "0"; any other value hides both and leaves the
		// screen read-only.
		if (!"0".equals(item.cardStatus)) {
			btnAgree.setVisibility(View.GONE);
			btnRefuse.setVisibility(View.GONE);
		}
		btnAgree.setOnClickListener(this);
		btnRefuse.setOnClickListener(this);
		txtCardAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardAddress: {
			// The map opens only when both coordinates are non-empty, and each must parse as a
			// decimal; longitude is passed before latitude.
			if (StringUtils.isNotEmpty(item.logitude)
					&& StringUtils.isNotEmpty(item.latitude)) {
				UIHelper.goToMapLocation(this, item.position, "",
						Double.parseDouble(item.logitude),
						Double.parseDouble(item.latitude), item.position,
						"打卡位置");
			}
		}
			break;
		case R.id.img01:
			// The index picks the starting picture, while the full array lets the viewer page
			// through all of them.
			showBigImage(0, picUrls);
			break;
		case R.id.img02:
			showBigImage(1, picUrls);
			break;
		case R.id.img03:
			showBigImage(2, picUrls);
			break;
		case R.id.btnagree: {
			DialogHelper.showAlert(this,
					R.string.trade_card_exception_agree_dialog_content,
					R.string.trade_card_exception_dialog_title,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The first listener handles confirmation by choosing the pass
							// endpoint and submitting; the second listener takes no action.
							currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_PASS;
							loadOrHistoryData();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
			break;
		case R.id.btnrefuse: {
			DialogHelper.showAlert(this,
					R.string.trade_card_exception_refuse_dialog_content,
					R.string.trade_card_exception_dialog_title,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_REFUSE;
							loadOrHistoryData();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

		}
			break;
		default:
			break;
		}
	}

	private void showBigImage(int position, String[] url) {
		Intent intent = new Intent(this, CardExceptionAccessoryWatch.class);
		intent.putExtra("url", url);
		// The current width of the detail layout is measured at click time, after layout, and
		// passed so the viewer can size the pictures.
		intent.putExtra("width", layout.getWidth());
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void loadOrHistoryData() {
		progressDialog = CommonProgressDialog.createDialog(this);
		progressDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardid", item.cid);
		// userid comes from the CardUser instance, which CardIndexActivity fills from its check
		// reply and clears in its onDestroy.
		params.put("userid", CardUser.getCardUser().uid);
		// The reply is delivered to the method named by this string, so renaming
		// onloadOrHistoryDataCallback would cut the link.
		AQueryHelper.loadOrHistoryData(mAquery, currentUrl, params, this,
				"onloadOrHistoryDataCallback", false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		// Dismissed first on every reply, whatever the status code.
		progressDialog.dismiss();
		if (status.getCode() == 200 ) {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				// Both a boolean true and the string "true" print as "true" and close the screen;
				// any other status keeps it open so the user can try again.
				if (jsonObject.get("status").toString().equals("true")) {
					finish();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
