/*
 * Hosts any fragment named in its intent. startActivity stores the class name and an argument
 * bundle; onCreate puts the bundle's "title" in the title bar and, on first creation only,
 * instantiates the fragment with that same bundle. A fragment can register IBackPressed to take
 * over the back key.
 */
package com.veldania.souyue.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.bases.BaseActivity;

/** Hosts one attendance fragment (class and arguments from the intent) under a title bar. */
public class Card_CalenderCommonActivity extends BaseActivity {
	private static final String FRAGMENT = "fragment";
	private static final String ARGS = "args";
	private IBackPressed backPressed;

	public interface IBackPressed {
		void backPressedListener();
	}

	public static void startActivity(Context context, Class<? extends Fragment> cls, Bundle args) {
		Intent intent = new Intent(context, Card_CalenderCommonActivity.class);
		intent.putExtra(FRAGMENT, cls.getName());
		// args may be null; then no title is set and the fragment gets null arguments.
		intent.putExtra(ARGS, args);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<? extends Fragment> cls, String title) {
		Bundle args = new Bundle();
		// Wraps the title in a bundle, which also becomes the fragment's arguments.
		args.putString("title", title);
		startActivity(context, cls, args);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_common);
		Bundle args = getIntent().getBundleExtra(ARGS);
		if (args != null) {
			((TextView) findViewById(R.id.activity_bar_title)).setText(args.getString("title"));
		}
		// After recreation the fragment manager restores the existing fragment, so adding it again
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			// Fragment.instantiate creates the class by reflection, so it needs a public
			// no-argument constructor, and it throws if the name does not resolve.
			Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), args);
			getSupportFragmentManager().beginTransaction().replace(R.id.card_common_content, fragment).commit();
		}
	}

	public void setBackPressed(IBackPressed backPressed) {
		this.backPressed = backPressed;
	}

	@Override
	public void onBackPressed() {
		// A registered listener replaces the default entirely, so it must close the screen itself
		// if it wants to; setBackPressed(null) restores the default.
		if (backPressed != null) {
			backPressed.backPressedListener();
		} else {
			super.onBackPressed();
		}
	}
}
