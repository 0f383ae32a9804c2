/*
 * Shows a swipeable, zoomable gallery of images decoded from file paths passed in the arguments,
 * with a "current/total" title in the host activity's title bar. The user can delete the current
 * image after confirming an alert. On the back button, the hardware back key or the last deletion,
 * the deleted positions are handed to IntentCacheHelper and the host activity finishes. datas and
 * bits are parallel lists that must stay index-aligned, because the adapter counts pages from one
 * and draws them from the other.
 */
package com.veldania.souyue.trade.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.ent.ui.photoview.PhotoView;
import com.veldania.souyue.ent.ui.photoview.PhotoViewPager;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.utils.IntentCacheHelper;

import java.util.ArrayList;
import java.util.List;

public class Card_ImageFragment extends CardBaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * File paths from the "images" argument, one per page, at the same index as bits.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	/**
	 * One decoded bitmap per path, filled in onCreateView; an undecodable file still adds an
	 * entry, so the indexes stay aligned.
	 */
	private ArrayList<Bitmap> bits = new ArrayList<Bitmap>();
	/**
	 * Removed indexes as strings, each relative to the list at the moment of removal: deleting the
	 * first image twice records "0" and "0".
	 */
	private ArrayList<String> del_pos = new ArrayList<String>();
	private View root;
	private Card_PhotoAdapter adapter;
	private TextView title;
	/**
	 * Starting page as a decimal string, parsed with Integer.parseInt wherever it is used.
	 */
	private String pos;
	private PhotoViewPager viewPager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments are read here, before onCreateView decodes the files they name.
		Bundle bundle = getArguments();
		if (bundle != null) {
			datas = bundle.getStringArrayList("images");
			pos = bundle.getString("pos");
		}
		if (loadingHelp != null) {
			loadingHelp.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.trade_card_image_layout, null);
		// Every file is decoded up front, so the adapter only reads bits and does no file work
		// while paging.
		for (int i = 0; i < datas.size(); i++) {
			Bitmap bitmap = BitmapFactory.decodeFile(datas.get(i));
			bits.add(bitmap);
		}
		initview();
		return root;
	}

	private void initview() {
		adapter = new Card_PhotoAdapter();
		// The title, back button and delete button belong to the host activity's title bar, so
		// they are looked up through context, not root.
		title = (TextView) context.findViewById(R.id.activity_bar_title);
		View goback = context.findViewById(R.id.goBack);
		goback.setOnClickListener(this);
		View titlebar = context.findViewById(R.id.trade_card_titlebar);
		ImageButton delete = (ImageButton) context
				.findViewById(R.id.trade_card_titlebar_delete);
		titlebar.setBackgroundColor(Color.BLACK);
		delete.setVisibility(View.VISIBLE);
		delete.setImageResource(R.drawable.trade_card_delete);
		title.setTextColor(Color.WHITE);
		if (!TextUtils.isEmpty(pos)) {
			// The pager listener is not registered yet, so the first title is set by hand: pos "2"
			// with 5 images shows "3/5".
			title.setText(Integer.parseInt(pos) + 1 + "/" + datas.size());
		}
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deletePhoto runs only from the confirm button; the cancel listener is null.
				DialogHelper.showAlert(context,
						R.string.trade_card_exception_delpic,
						R.string.trade_card_exception_dialog_title,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deletePhoto();
							}
						}, null);
			}
		});
		viewPager = (PhotoViewPager) findView(root, R.id.viewpager);
		viewPager.setAdapter(adapter);
		if (!TextUtils.isEmpty(pos)) {
			// This is set after setAdapter, because the pager needs the page count to reach the
			// index.
			viewPager.setCurrentItem(Integer.parseInt(pos));
		}
		// Registering the listener after the initial setCurrentItem avoids a redundant title
		// update; the host's back key is routed to saveStatusAndFinish so deletions are reported
		// that way too.
		viewPager.setOnPageChangeListener(this);
		((Card_CalenderCommonActivity) context)
				.setBackPressed(new Card_CalenderCommonActivity.IBackPressed() {
					@Override
					public void backPressedListener() {
						saveStatusAndFinish();
					}
				});
	}

	/**
	 * Removes the current page from both lists, records its index, and finishes when nothing is
	 * left; empty lists do nothing.
	 */
	private void deletePhoto() {
		int position = 0;
		if (datas.size() > 0) {
			position = viewPager.getCurrentItem();
			del_pos.add("" + position);
			// Both lists drop the same index to keep them aligned for the adapter.
			datas.remove(position);
			bits.remove(position);
			if (datas.size() == 0) {
				saveStatusAndFinish();
			}
			// Setting the adapter again rebuilds every page, because the adapter keeps the default
			// getItemPosition and would otherwise show stale views.
			viewPager.setAdapter(adapter);
			// An empty pager shows "0/0" instead of a 1-based index.
			title.setText((adapter.getCount() == 0 ? 0
					: viewPager.getCurrentItem() + 1)
					+ "/" + adapter.getCount());
		}
	}

	private void saveStatusAndFinish() {
		// Deleted positions are left in the List-keyed cache for whoever reads them after this
		// activity finishes.
		IntentCacheHelper.getInstance(List.class).setObject(del_pos);
		context.finish();
	}

	@Override
	protected void onLoadingError(LoadingHelp loadingHelp) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// position is 0-based, so the second page shows "2/total".
		title.setText(position + 1 + "/" + datas.size());
	}

	/**
	 * Each page is a new PhotoView built from bits, and the page view itself is the key that
	 * isViewFromObject compares.
	 */
	class Card_PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setImageBitmap(bits.get(position));
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * The title bar back button reports deletions the same way as the hardware back key.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			saveStatusAndFinish();
			break;
		default:
			break;
		}
	}
}
