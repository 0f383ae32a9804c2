/*
 * Manages a company's attendance locations: a tab list of saved places on the left, a form for
 * name, range and default flag, and an AMap view with one red marker. loadOrHistoryData posts the
 * companyId, and its callback rebuilds addressInfos with default entries at the front, then
 * initCurrentData fills the form and moves the marker. The add button appends an unsaved entry and
 * starts one network location fix; a long press on the map reverse-geocodes on a worker thread and
 * hands the text back through the handler. Save and delete call the server and reload the list on
 * success. index, the cached coordinates and isNewAddressTag are shared by all of these paths.
 */
package com.veldania.souyue.trade.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.net.Http;
import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.trade.model.CardAddressInfo;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CommonProgressDialog;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeAMapUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.indicator.TabPageIndicator;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CardAddressManagerActivity
 * @Description: 地点管理
 * 
 */
@SuppressLint("ResourceAsColor")
public class CardAddressManagerActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener, LocationSource, ILoadData, AMap.OnMapLongClickListener, LoadingHelp.LoadingClickListener {
    
    /**
     * Message code the geocoding thread sends to the handler when getFromLocation throws
     * AMapException.
     */
    public static final int ERROR = 1001;

    /**
     * Message code for a successful reverse geocode; the text itself travels in the static
     * mapAddress, not in the message.
     */
    public static final int REOCODER_RESULT = 3000;
    
	/**
	 * Written only by the adapter's setSelectedPosition, which maps -1 and the list size to 0.
	 */
	public int selectedPosition;

	private CardAddressCategoryAdapter categoryAdapter;

	private View rootView;

	private LoadingHelp loadingHelp;
	private ImageButton addAddress, deleteAdress; // 右上角菜单  添加   删除
	private Button saveAddress;
	private CheckBox isDefaultAddress;
	private LinearLayout rightView;

	private TabPageIndicator leftListView;
	private EditText addressName; // 地址名称
	private EditText diatance; // 考勤范围
	private TextView address; // 当前地址

	/**
	 * Backs both the adapter and the form; after a load, entries whose ismoren is "1" sit at the
	 * front, and index points into this list.
	 */
	private List<CardAddressInfo> addressInfos = new ArrayList<CardAddressInfo>();

	private AQuery aquery;

	private AMap aMap;
	private MarkerOptions mOptions;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocManager = null;
	private Marker marker;

	/**
	 * These coordinates are what save sends; tab selection, a location fix and a map long press
	 * each overwrite them.
	 */
	private double locationLong = 116.3972282409668; // 经度 （默认是天安门的）
	private double locationLat = 39.90960456049752; // 纬度 （默认是天安门的）

	private Geocoder coder;

	private CommonProgressDialog progDialog;
	/**
	 * Set true only when a location callback carries extras; the add button resets it before
	 * asking for a fix.
	 */
	private boolean loadSuccess = false;

	private String myAddress = "天安门"; // 当前地址
	/**
	 * Static and written from the geocoding thread, then read on the main thread by the handler
	 * and by onMapLongClick.
	 */
	private static String mapAddress;

	private static int zoomLevel = 15; // 缩放级别
	/**
	 * Position of the selected entry; save, delete and the location callback all act on
	 * addressInfos.get(index).
	 */
	private int index = 0;

	/**
	 * True while the selected entry has no poid: save then uses the add URL, and delete removes it
	 * locally instead of calling the server.
	 */
	private boolean isNewAddressTag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(CardAddressManagerActivity.this, R.layout.trade_card_address_manager, null);
		setContentView(rootView);

		aquery = new AQuery(this);

		View lhroot = rootView.findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this, true);

		// The map must be set up before the list loads, because the load callback reaches
		// updateMapMarker, which moves the existing marker and camera.
		initMap();

		initView();

		loadOrHistoryData();

	}

	/**
	 * Runs after every list load, empty or not, so the add and delete buttons appear only once the
	 * first response is handled.
	 */
	private void initTitleBar() {
		addAddress = (ImageButton) findViewById(R.id.trade_card_titlebar_add);
		deleteAdress = (ImageButton) findViewById(R.id.trade_card_titlebar_delete);
		addAddress.setVisibility(View.VISIBLE);
		deleteAdress.setVisibility(View.VISIBLE);
		addAddress.setOnClickListener(this);
		deleteAdress.setOnClickListener(this);
	}

	/**
	 * 初始化高德地图
	 */
	private void initMap() {
		// A failed Geocoder constructor is only logged and leaves coder null.
		try {
			coder = new Geocoder(this);
		} catch (Exception e) {
			Log.e("Geocoder", "Geocoder error =" + e.getMessage()); // 需要防止出错
		}

		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_location))
					.getMap();
			// The normal map type and the default marker are set only when checkReady accepts the
			// map.
			if (TradeAMapUtil.checkReady(this, aMap)) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);

				LatLng locationLatLng = new LatLng(locationLat, locationLong);

				setUpMap(myAddress, locationLatLng);
			}
		}
		// Runs outside the null and ready checks, so it relies on getMap having returned a map.
		registerListener();
	}

	private void initView() {
		((TextView) findViewById(R.id.activity_bar_title)).setText("位置管理");
		rightView = (LinearLayout) findViewById(R.id.ll_right_rootview);
		saveAddress = (Button) findViewById(R.id.btn_card_address_save);
		isDefaultAddress = (CheckBox) findViewById(R.id.cb_isDefault_address);
		saveAddress.setOnClickListener(this);
		leftListView = (TabPageIndicator) findViewById(R.id.lv_category_list);
		addressName = (EditText) findViewById(R.id.et_address_name);
		diatance = (EditText) findViewById(R.id.et_address_diatance);

		address = (TextView) findViewById(R.id.tv_address);

		// leftList
		categoryAdapter = new CardAddressCategoryAdapter();
		leftListView.setViewAdapter(categoryAdapter);
		// Hidden until the load callback finds at least one entry.
		leftListView.setVisibility(View.INVISIBLE);
		leftListView.setOnTabSelectedItemListener(new com.veldania.souyue.ui.TabPageIndicator.OnTabSelectedItemListener() {
			@Override
			public void onTabSelectedItem(View itemView, int position) {
				// Selecting a tab makes it the target of later save and delete actions.
				index = position;
				initCurrentData(position);
				updateMapMarker(position);
			}
		});
	}

	private void initCurrentData(int position) {

		// An entry without a poid has not been saved yet, so it still goes to the add URL.
		isNewAddressTag = position < addressInfos.size() && StringUtils.isEmpty(addressInfos.get(position).poid);
		// With no entries, both panes are hidden and the form keeps its old text.
		if (addressInfos.size() > 0) {
			index = position;
			leftListView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			categoryAdapter.setSelectedPosition(position);
			address.setText(addressInfos.get(position).poaddress);
			addressName.setText(addressInfos.get(position).poname);
			diatance.setText(addressInfos.get(position).error);
			// ismoren "1" marks the default place; any other value leaves the box unchecked.
			isDefaultAddress.setChecked("1".equals(addressInfos.get(position).ismoren));
			updateMapMarker(position);
		} else {
			rightView.setVisibility(View.INVISIBLE);
			leftListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Parses weidu and jingdu through stringToDouble and moves the existing marker rather than
	 * adding one, so marker must already exist from addMarkersToMap.
	 */
	public void updateMapMarker(int position) {
		myAddress = addressInfos.get(position).poaddress;
		locationLat = TradeStringUtil.stringToDouble(addressInfos.get(position).weidu);
		locationLong = TradeStringUtil.stringToDouble(addressInfos.get(position).jingdu);

		LatLng locationLatLng = new LatLng(locationLat, locationLong);
		marker.setPosition(locationLatLng);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, zoomLevel));
		categoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_card_address_save:
			// Passes the field value, so the add or update URL follows from the selected entry at
			// the moment of the click.
			updateAddress(isNewAddressTag);
			break;
		case R.id.trade_card_titlebar_add:
			if(Http.isNetworkAvailable()){
				// New entries start with a placeholder name, a 500 metre range and not-default;
				// they get no poid until saved and reloaded.
				CardAddressInfo item = new CardAddressInfo();
				item.poname = "新建位置";
				item.error = "500";
				item.ismoren = "0";
				// Reset before the location request because the fix arrives later in
				// onLocationChanged, so the check at 256 normally shows the progress dialog, which
				// that callback dismisses.
				loadSuccess = false;
				addressInfos.add(item);
				index = addressInfos.size() - 1;
				initCurrentData(addressInfos.size() - 1);
				categoryAdapter.notifyDataSetChanged();
				// Forces the flag on whatever initCurrentData derived, so this entry is saved
				// through the add URL.
				isNewAddressTag = true;
				enableMyLocation();

				if (!loadSuccess) {
					showProgressDialog(getString(R.string.location));
				} else {
					item.poaddress = myAddress;
					setAddress(myAddress);
				}
			}else{
				ToastUtil.show(MainApplication.getInstance(), R.string.check_network);
			}
			
			break;
		case R.id.trade_card_titlebar_delete:
			if(Http.isNetworkAvailable()){
				DialogHelper.showAlert(this, R.string.trade_card_abbdress_delete,
						R.string.trade_card_rule_dialog_title, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The last remaining entry can't be deleted.
								if (addressInfos.size() == 1) {
									ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_save);
								} else {
									// An unsaved entry is dropped locally, and the list is then
									// reloaded from the server, which discards any other local
									// edits.
									if (isNewAddressTag) {
								
										addressInfos.remove(index);
										categoryAdapter.notifyDataSetChanged();
										loadOrHistoryData();			
									} else {
										deleteAddress();
									}
									
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}else{
				ToastUtil.show(MainApplication.getInstance(), R.string.check_network);
			}
			
			break;
		default:
			break;
		}

	}

	// 位置名不能有特殊字符，考勤范围不能超过99999米  位置名长度不能大于10
	private void updateAddress(boolean isNewAddressTag) {
		// Letters, digits or CJK ideographs from U+4E00 to U+9FA5 only; matches() checks the whole
		// name, so one space or symbol fails.
		String re = "([0-9a-zA-Z]|[\\u4e00-\\u9fa5])+";
		Pattern pattern = Pattern.compile(re);
		Matcher m = pattern.matcher(addressName.getText().toString());
		
		// The checks run in order: range above 99999, empty name, name length, name characters,
		// empty range, then turning off the current default; the first failure shows a toast and
		// stops.
		if(!StringUtils.isEmpty(diatance.getText().toString())
				&& Double.parseDouble(diatance.getText().toString()) > 99999){
			ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_address_distance_notice);
			return;
		}
		else if(StringUtils.isEmpty(addressName.getText().toString())){
			ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_name_null);
			return;
		}else if(getStringLength(addressName.getText().toString())>10){
		    ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_name_tolong);
		    return;
		}else if (!m.matches()){
			ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_name_error);
            return;
		}else if (StringUtils.isEmpty(diatance.getText().toString())) {
			ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_distance_null);
			return;
		} else if (!isDefaultAddress.isChecked()
				&& "1".equals(addressInfos.get(index).ismoren)) {
			ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_default_only);
			return;
		}
		
		showProgressDialog(getString(R.string.trade_card_save));

		// poid comes from the selected entry, so it is empty for an entry that has not been saved.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("weidu", String.valueOf(locationLat));
		params.put("jingdu", String.valueOf(locationLong));
		params.put("error", diatance.getText().toString());
		params.put("posiname", addressName.getText().toString());
		params.put("posiaddress", address.getText().toString());
		params.put("companyId", CardUser.getCardUser() == null ? "0" : CardUser.getCardUser().companyId);
		params.put("poid", addressInfos.get(index).poid);
		params.put("ismoren", isDefaultAddress.isChecked() ? "1" : "0");

		AQueryHelper.loadOrHistoryData(aquery,
				isNewAddressTag ? TradeUrlConfig.CARD_ADD_ADDRESS : TradeUrlConfig.CARD_UPDATE_ADDRESS,
				params, this, "onUpdateAddressCallback", true);

	}

	
	/** 
	* @Description: 计算中英文混排字符串的长度
	* @param str  要计算的字符串 
	* @return int 字符串长度 
	 */ 
	 private static int getStringLength(String str) {
	    // Chinese and full-width characters count as two and others as one. For example, "东门A1"
	    // gives 2+2+1+1 = 6, so the limit of 10 allows at most five Chinese characters.
	    int valueLength = 0;
	    /** 中文及全角字符按两个长度计算 */
	    String chinese = "[\\u4e00-\\u9fa5]|[\\uFE30-\\uFFA0]";
	    for (int i = 0; i < str.length(); i++) {
	        String ch = str.substring(i, i + 1);
	        if (ch.matches(chinese)) {
	          valueLength += 2;
	         } else {
	          valueLength += 1;
	        }
	    }
	    return valueLength;
	 }

	 
	/**
	 * The progress dialog is dismissed first. On a 200 response, the cached file must hold a
	 * boolean "status"; true reloads the list, otherwise msg or a fixed text is shown. Other codes
	 * only close the dialog.
	 */
	public void onUpdateAddressCallback(String url, File cacheFile, AjaxStatus status) {
		progDialog.dismiss();
		if(status.getCode() == 200){
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				boolean result = jsonObject.getBoolean("status");
				String msg = jsonObject.optString("msg");
				if (result) {
					ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_save_sucess);
					isNewAddressTag = false;
					loadOrHistoryData();
				} else {
					ToastUtil.show(MainApplication.getInstance(), StringUtils.isEmpty(msg)? "保存失败":msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(MainApplication.getInstance(), "保存失败");
			}
		}
		
	}

	/**
	 * Writes the form back into the selected entry. A default entry moves to position 0 and the
	 * entry pushed to position 1 loses its flag; for example, [A default, B] with B saved as
	 * default becomes [B, A] with A as "0".
	 */
	private void updateData() {
		CardAddressInfo item = addressInfos.get(index);
		item.poaddress = address.getText().toString();
		item.poname = addressName.getText().toString();
		item.error = diatance.getText().toString();
		item.companyId = CardUser.getCardUser() == null ? "0" : CardUser.getCardUser().companyId;
		item.ismoren = isDefaultAddress.isChecked() ? "1" : "0";

		if (isDefaultAddress.isChecked()) {
			addressInfos.remove(index);
			addressInfos.add(0, item);
			initCurrentData(0);
			if (addressInfos.size() > 1) {
				addressInfos.get(1).ismoren = "0";
			}
		}

		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the selected entry, and if it was the default, the new first entry becomes the
	 * default before the form shows position 0.
	 */
	public void deleteData() {

		CardAddressInfo item = addressInfos.get(index);
		addressInfos.remove(index);

		if ("1".equals(item.ismoren) && addressInfos.size() > 0) {
			addressInfos.get(0).ismoren = "1";
		}
		initCurrentData(0);
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Deletes on the server by poid; only saved entries reach this path.
	 */
	private void deleteAddress() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", CardUser.getCardUser() == null ? "0" : CardUser.getCardUser().companyId);
		params.put("poid", addressInfos.get(index).poid);

		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_DELETE_ADDRESS, params, this,
				"onDeleteAddressCallback", true);
	}

	/**
	 * "status" is read as a string and compared with "true". A false status or an unparsable body
	 * both show the message that employees still use the place.
	 */
	public void onDeleteAddressCallback(String url, File cacheFile, AjaxStatus status) {
		if(status.getCode() == 200){
			String info;
			try {
				info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject;
				jsonObject = new JSONObject(info);
				String statue = jsonObject.getString("status");
				if ("true".equals(statue)) {
					ToastUtil.show(MainApplication.getInstance(), "地址删除成功");
					loadOrHistoryData();
				} else {
					ToastUtil.show(MainApplication.getInstance(), "地址删除失败,有员工正在用此考勤位置!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(MainApplication.getInstance(), "地址删除失败,有员工正在用此考勤位置!");
			}
		}

	}


	/**
	 * 开启定位事件
	 */
	public void enableMyLocation() {
		// Asks the network provider for updates every 5000 ms or 10 m; deactivate stops them after
		// the first callback.
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		mAMapLocManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000, 10, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// nothing
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Besides updating the form, a fix is copied into the selected entry when it is unsaved, and
	 * then it replaces the map marker.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {

		if (mListener != null) {
			mListener.onLocationChanged(location);
		}

		if (location != null) {
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				loadSuccess = true;
				myAddress = locBundle.getString("desc");
				// Drops the location_close_to text from the provider description and appends
				// location_near.
				myAddress = myAddress.replace(getString(R.string.location_close_to), "") +getString(R.string.location_near);
				locationLat = location.getLatitude();
				locationLong = location.getLongitude();
				// The unsaved entry keeps its fix, so selecting it again restores it.
				if (isNewAddressTag) {
					addressInfos.get(index).weidu = String.valueOf(locationLat);
					addressInfos.get(index).jingdu = String.valueOf(locationLong);
					addressInfos.get(index).poaddress = myAddress;
				}

				if (progDialog != null && progDialog.isShowing()) {
					progDialog.dismiss();
				}
				setAddress(myAddress);

				LatLng locationLatLng = new LatLng(locationLat, locationLong);
				addMarkersToMap(myAddress, locationLatLng);
			}
		}
		// Updates stop after the first callback, whether or not it carried a fix.
		deactivate();
	}

	/**
	 * 设置地址
	 */
	public void setAddress(String address) {

		if (!TextUtils.isEmpty(address)) {
			this.address.setText(address);
		} else {
			ToastUtil.show(MainApplication.getInstance(), R.string.location_failure);
		}
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		aMap.setOnMapLongClickListener(this);
	}

	/**
	 * 释放地图监听
	 */
	private void releaseListener() {
		aMap.setOnMapLongClickListener(null);
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Also called from onPause, so no location updates continue while the activity is in the
		// background.
		mListener = null;
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}

	/**
	 * 设置地图
	 */
	private void setUpMap(String address, LatLng mLatLng) {
		// The map becomes its own LocationSource only when both an address and a position are
		// given.
		if (!TextUtils.isEmpty(address) && mLatLng != null) {
			mAMapLocManager = LocationManagerProxy.getInstance(this);
			aMap.setLocationSource(this);
			aMap.setMyLocationEnabled(true);
			addMarkersToMap(address, mLatLng);
		}
	}

	/**
	 * 添加Marker
	 */
	private void addMarkersToMap(String address, LatLng mLatLng) {
		// aMap.clear() removes every overlay first, so only one marker exists and the field always
		// refers to it.
		mOptions = new MarkerOptions();
		mOptions.position(mLatLng);
		mOptions.snippet(address);
		mOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		aMap.clear();
		marker = aMap.addMarker(mOptions);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, zoomLevel));
	}

	@Override
	public void activate(OnLocationChangedListener arg0) {
	}

	/**
	 * 根据经纬度反查位置地址
	 */
	public void getAddress(final double mlat, final double mLon) {

		// Reverse geocoding runs off the main thread; the view is touched only in the handler,
		// which receives the text through mapAddress.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<List<Address>> lists = coder.getFromLocation(mlat, mLon, 3, 3, 3, 500);
					if (lists != null && lists.size() > 0) {

						List<Address> addresses = lists.get(0);
						if (addresses != null && addresses.size() > 0) {
							Address found = addresses.get(0);
							// The address is built from the admin area, sub-locality and feature
							// name of the first result, plus the location_near suffix.
							mapAddress = found.getAdminArea() + found.getSubLocality()
									+ found.getFeatureName()+getString(R.string.location_near);
							handler.sendMessage(Message.obtain(handler, REOCODER_RESULT));
						}

					}
				} catch (AMapException e) {
					handler.sendMessage(Message.obtain(handler, ERROR));
				}
			}
		}).start();

	}

	/**
	 * Created during activity construction, so handleMessage runs on the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == REOCODER_RESULT){
				address.setText(mapAddress);
				// Redraws the marker at its current position so that its snippet carries the new
				// address.
				addMarkersToMap(mapAddress, marker.getPosition());
			}else if(msg.what == ERROR){
				ToastUtil.show(MainApplication.getInstance() , R.string.map_search_no_result);
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is closed before the activity leaves the screen, and location updates are
		// stopped.
		if(progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		deactivate();
	}

	@Override
	protected void onDestroy() {
		// The long-press listener and the location manager are released before super.onDestroy.
		releaseListener();
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
		loadSuccess = false;
		super.onDestroy();
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog(String message) {
		// Each call creates a new dialog, and progDialog keeps only the latest one.
		progDialog = CommonProgressDialog.createDialog(this);
		progDialog.setMessage(message);
		progDialog.show();
	}

	@Override
	public void loadOrHistoryData() {
		// Shows the loading view; companyId falls back to "0" when there is no card user.
		loadingHelp.onLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", CardUser.getCardUser() == null ? "0" : CardUser.getCardUser().companyId);
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_ADDRESS_INFO, params, this,
				"onloadOrHistoryDataCallback", true);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		// Non-200 responses show the error view, whose retry goes back through onLoadFromError.
		if (status.getCode() != 200) {
			loadingHelp.onError();
		} else {
			try {
				loadingHelp.dismiss();
				// Rebuilds the list from the "pos" array. Entries with ismoren "1" go to the
				// front, so with several defaults the last one read ends up first.
				addressInfos.clear();
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				JSONArray jsonArray = new JSONObject(json).getJSONArray("pos");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject cateObj = jsonArray.getJSONObject(i);
					CardAddressInfo info = CardAddressInfo.newInstanceWithStr(cateObj);
					if ("1".equals(info.ismoren)) {
						addressInfos.add(0, info);
					} else {
						addressInfos.add(info);
					}
				}

				// The no-data text is shown on an empty list, and the title bar is set up in both
				// branches so a first place can be added.
				if (addressInfos.size() == 0) {
					loadingHelp.setText(R.string.trade_card_no_data);
					initTitleBar();
				} else {
					initCurrentData(0);
					initTitleBar();
				}

				leftListView.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
				leftListView.notifyDataSetChanged();
				loadingHelp.onError();
			}

		}

	}

	
	/**
	 * Caches the row's text view so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView text;
	}

	/**
	 * 左侧位置列表 adapter
	 * 
	 * @ClassName: CardAddressCategoryAdapter
	 */
	public class CardAddressCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads addressInfos directly, so every change to the list needs notifyDataSetChanged.
			return addressInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return addressInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(CardAddressManagerActivity.this, R.layout.trade_card_list_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(addressInfos.get(position).poname);
			
			return convertView;
		}
	

		/**
		 * list item selection
		 * */
		public void setSelectedPosition(int position) {
			// For example, in a list of three entries, both -1 and 3 select position 0.
			if(position == -1 || position == addressInfos.size()){
				selectedPosition =0;
			}else{
				selectedPosition = position;
			}
		}

	}


	@Override
	public void onMapLongClick(LatLng latng) {

		if (aMap != null) {
			aMap.clear();
		}

		locationLat = latng.latitude;
		locationLong = latng.longitude;

		getAddress(latng.latitude, latng.longitude);

		addMarkersToMap(mapAddress, latng);

	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// The retry on the loading view reruns the full list request.
		loadOrHistoryData();

	}


}
