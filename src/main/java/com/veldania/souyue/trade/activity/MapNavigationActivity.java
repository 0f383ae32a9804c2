package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.huap.R;

/**
 * The map navigation screen is missing from this app: this plain screen shows what it was handed
 * (title, address, latitude and "longtitude").
 */
public class MapNavigationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four extras are read as strings. The longitude key is spelled "longtitude", so
		// senders must use that same spelling.
		setContentView(R.layout.trade_plain_page);
		((TextView) findViewById(R.id.tv_page_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_page_args)).setText(getString(R.string.trade_map_navigation,
				getIntent().getStringExtra("address"), getIntent().getStringExtra("latitude"),
				getIntent().getStringExtra("longtitude")));
	}
}
