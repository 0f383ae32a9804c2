/*
 * Shows the signed-in user's attendance profile: head image, name, work number, department, phone,
 * company and account name. onCreate inflates the layout, initView reads CardUser and User and
 * finds the views, and handleBussiness fills them in. The head image is taken from AQuery's memory
 * cache when present; otherwise its URL is downloaded to a file and decoded, as on the HR manage
 * page.
 */
package com.veldania.souyue.trade.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;

/**
 * 个人详情页面
 * 
 */
public class CardPersonDetailActivity extends BaseActivity {

	private TextView titleTv;
	private ImageView userHeadimage;
	private User mUser;
	private AQuery mAquery;
	private View linearWorkNum;
	private View viewarrowright;
	private TextView txtCardUserName;
	private TextView txtWorkNum;
	private TextView cardUserDep;
	private TextView cardUserTel;
	private TextView cardUserSouyueAccount;
	private CardUser cardUser;
	private TextView card_company_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_personcenterdetail);
		initView();
		handleBussiness();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// CardUser supplies the attendance fields and User supplies the image URL and account
		// name, so both must be read before handleBussiness.
		cardUser = CardUser.getCardUser();
		mUser = SYUserManager.getInstance().getUser();
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		userHeadimage = (ImageView) findViewById(R.id.trade_card_userimage);
		linearWorkNum = findViewById(R.id.employeeNum);
		txtWorkNum = (TextView) linearWorkNum.findViewById(R.id.txtworknum);
		viewarrowright = findViewById(R.id.card_head_arrow_right);
		txtCardUserName = (TextView) findViewById(R.id.txtCardName);
		cardUserDep = (TextView) findViewById(R.id.cardUserDepName);
		cardUserTel = (TextView) findViewById(R.id.cardUserTelNum);
		cardUserSouyueAccount = (TextView) findViewById(R.id.cardUserSouyueAccount);
		card_company_name = (TextView) findViewById(R.id.card_company_name);
	}

	/**
	 * 业务处理
	 */
	private void handleBussiness() {
		titleTv.setText(R.string.trade_card_personcenter);
		// The AQuery instance is created here, not in initView, and is needed both for the cache
		// lookup and for the download.
		mAquery = new AQuery(mContext);
		Bitmap cachedBitmap = mAquery.getCachedImage(mUser.image());
		if (null != userHeadimage && null != cachedBitmap) {
			userHeadimage.setImageBitmap(TradeCommonUtil.GetRoundedCornerBitmap(
					cachedBitmap, 8));

		} else {
			// When no cached bitmap exists, the image is downloaded to a File, decoded in the
			// callback and rounded like the cached case.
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
		// The work-number row is forced visible and the arrow hidden on this page, whatever the
		// shared layout sets by default.
		linearWorkNum.setVisibility(View.VISIBLE);
		viewarrowright.setVisibility(View.GONE);
		// With no CardUser, every text field keeps its layout default, including the account name,
		// even though that comes from User.
		if (null != cardUser) {
			txtCardUserName.setText(cardUser.uname);
			txtWorkNum.setText(cardUser.ujobnumber);
			cardUserDep.setText(cardUser.departmentName);
			// The account name is the only field taken from User rather than from CardUser.
			cardUserSouyueAccount.setText(mUser.userName());
			cardUserTel.setText(cardUser.utel);
			card_company_name.setText(cardUser.companyName);

		}

	}

}
