/*
 * Shows a set of images, given as an array of addresses, in a swipeable pager that opens on a
 * chosen index. onCreate builds the views and adapter, reads the addresses, width and start index
 * from the Intent, attaches the adapter, and then creates and shows a progress dialog. The adapter
 * fills each page from AQuery's memory cache when it can; otherwise it downloads the image to a
 * file and decodes it. Whichever page finishes first dismisses the shared dialog.
 */
package com.veldania.souyue.trade.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.ui.photoview.PhotoViewPager;
import com.veldania.souyue.trade.ui.CommonProgressDialog;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.ui.gallery.touchview.PhotoView;
import com.veldania.souyue.utils.Utils;

import java.io.File;

/**
 * 卡密异常附件查看
 * 
 * 
 */
public class CardExceptionAccessoryWatch extends BaseActivity
{

	private AQuery mAquery;
	private PhotoViewPager photoViewPager; // 用来显示图片信息
	private String[] mUrl;
	/**
	 * Index of the page shown first; it is 0 when the Intent has no "position" extra.
	 */
	private int position;
	/**
	 * Width for the photo layout, read from the "width" extra; it is 0 when that extra is absent.
	 */
	private int width;
	private CardViewPagerPhotoAdapter cardViewPagerPhotoAdapter;
	private View layout_photo;
	private CommonProgressDialog commonProgressDialog;

	class CardViewPagerPhotoAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return mUrl.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			// The page view is added to the container at once and returned as the page key, which
			// is why isViewFromObject can compare by identity. On a cache miss the image is set
			// later, when the download callback runs.
			final PhotoView photoView = new PhotoView(container.getContext());
			Bitmap cachedBitmap = mAquery.getCachedImage(mUrl[position]);
			if (cachedBitmap != null)
			{
				if (commonProgressDialog.isShowing())
				{
					commonProgressDialog.dismiss();
				}
				photoView.setImageBitmap(TradeCommonUtil.GetRoundedCornerBitmap(cachedBitmap, 6.0F));
			}
			// 如果缓存中没有，下载图片
			else
			{
				mAquery.ajax(mUrl[position], File.class, new AjaxCallback<File>()
				{
					@Override
					public void callback(String url, File file, AjaxStatus status)
					{
						// The dialog is dismissed before the file is checked, so a failed download
						// still clears it and leaves that page blank.
						if (commonProgressDialog.isShowing())
						{
							commonProgressDialog.dismiss();
						}
						// 下载失败时没有文件
						if (file == null)
						{
							return;
						}
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						photoView.setImageBitmap(TradeCommonUtil.GetRoundedCornerBitmap(bitmap, 6.0F));
					}
				});
			}

			container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_exception_photoview);

		initView();
		getFromIntent();
		handleBussiness();
		// Both branches of instantiateItem call methods on this dialog, so it has to exist before
		// the pager builds its first page.
		commonProgressDialog = CommonProgressDialog.createDialog(this);
		commonProgressDialog.show();
	}

	private void handleBussiness()
	{
		photoViewPager.setAdapter(cardViewPagerPhotoAdapter);
		photoViewPager.setCurrentItem(position);
		// The photo area uses the width from the Intent and the screen height less 500; for
		// example, a screen height of 1920 gives 1420.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, Utils.getScreenHeight(this) - 500);
		layout_photo.setLayoutParams(lp);
	}

	// 从intent中获得数据
	private void getFromIntent()
	{
		width = getIntent().getIntExtra("width", 0);
		mUrl = getIntent().getStringArrayExtra("url");
		position = getIntent().getIntExtra("position", 0);
	}

	private void initView()
	{
		// 初始化aquery
		mAquery = new AQuery(this);
		layout_photo = findViewById(R.id.layout_photo);
		photoViewPager = (PhotoViewPager) findViewById(R.id.viewpagerPhotoView);
		cardViewPagerPhotoAdapter = new CardViewPagerPhotoAdapter();
	}

}
