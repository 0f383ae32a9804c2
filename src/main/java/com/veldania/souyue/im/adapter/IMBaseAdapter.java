/*
 * Base adapter for chat message lists, backed by a caller-supplied List of ChatMsgEntity. The
 * constructor prepares image-loading options for chat pictures and avatars. getItemViewType sorts
 * entries into four view types. Rows can be appended, prepended, or removed with an animation that
 * also deletes the message from the database. Helpers pull image URLs and UUIDs from
 * content-type-15 histories and find an index by UUID.
 */
package com.veldania.souyue.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.speex.encode.AudioLoader;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.veldania.huap.R;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.ChatMsgEntity;
import com.veldania.souyue.utils.DeviceUtil;
import com.veldania.souyue.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc IM ListView Adapter基类
 * 
 */
public abstract class IMBaseAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	/**
	 * Holds the list passed to the constructor, so getColl, add and adds work on the caller's own
	 * list.
	 */
	protected List<ChatMsgEntity> coll;// 消息对象数组
	protected ListView listView;
	protected Context context;
	protected AudioLoader audioLoader;

	// 图片加载
	protected AQuery aquery;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected DisplayImageOptions optHeadImg;
	protected DisplayImageOptions optHeadImg1;
	/**
	 * Pixel sizes converted from 120dp and 60dp, used as zoom bounds for chat pictures.
	 */
	protected int mBigSize, mLowSize;

	protected int firClick, secClick;
	/**
	 * Reset to 0 when an animated removal finishes; otherwise changed only through
	 * setIsDetailOpen.
	 */
	protected int isDetailOpen = 0;

	/**
	 * 快速创建IMBaseAdapter
	 * 
	 * @param context
	 * @param coll
	 * @param listView
	 */
	public IMBaseAdapter(Context context, List<ChatMsgEntity> coll,
			ListView listView) {
		// 加载大小、宽度
		mBigSize = DeviceUtil.dip2px(context, 120f);
		mLowSize = DeviceUtil.dip2px(context, 60f);
		imageLoader = ImageLoader.getInstance();// 初始化加载
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.im_chat_default)
				.showImageForEmptyUri(R.drawable.im_chat_default)
				.showImageOnFail(R.drawable.im_chat_default)
				.displayer(new RoundedBitmapDisplayer(10))
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						// Either orientation is scaled with mBigSize and mLowSize before the
						// rounded display.
						Bitmap b;
						if (bmp.getHeight() < bmp.getWidth()) {
							b = ImageUtil.newZoomImg(bmp, mBigSize, mLowSize);
						} else {
							b = ImageUtil.newZoomImg(bmp, mBigSize, mLowSize);
						}
						return b;
					}
				}).build();

		// Avatar options that crop to a square first; optHeadImg1 below is the same but without
		// the crop.
		optHeadImg = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(10))
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bitmap) {
						return ImageUtil.getSquareBitmap(bitmap);
					}
				}).showImageOnLoading(R.drawable.default_head).build();
		optHeadImg1 = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(10))
				.showImageOnLoading(R.drawable.default_head).build();
		this.context = context;
		aquery = new AQuery(this.context);
		this.coll = coll;
		this.listView = listView;
		mInflater = LayoutInflater.from(context);
		new AudioLoader();
		audioLoader = AudioLoader.getInstance();
	}

	// 消息显示类型
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;// 接收消息
		int IMVT_TO_MSG = 1;// 发送消息
		int IMVT_SYS_MSG = 2;// 系统消息
		int IMVT_VERSION_TIP = 3;// 版本更新提示
	}

	/**
	 * Received messages from a non-friend map to IMVT_SYS_MSG, and non-received version tips map
	 * to IMVT_VERSION_TIP. For example, a sent message with isVersiontip false returns 1.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		if (entity.isComMsg()) {
			if (entity.isNotYourFriend()) {
				return IMsgViewType.IMVT_SYS_MSG;
			} else {
				return IMsgViewType.IMVT_COM_MSG;
			}
		} else {
			if (entity.isVersiontip()) {
				return IMsgViewType.IMVT_VERSION_TIP;
			} else {
				return IMsgViewType.IMVT_TO_MSG;
			}
		}
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever adds inserts at the front.
		return position;
	}

	public List<ChatMsgEntity> getColl() {
		return coll;
	}

	/**
	 * Nothing happens when coll is null, and no notifyDataSetChanged is called; the caller must
	 * refresh.
	 */
	public void add(ChatMsgEntity ce) {
		if (coll != null) {
			coll.add(ce);
		}
	}

	/**
	 * Inserts at index 0 in the given order: [a, b] added to [c] gives [a, b, c].
	 */
	public void adds(List<ChatMsgEntity> list) {
		if (coll != null) {
			coll.addAll(0, list);
		}
	}

	/**
	 * Positions at or past the end are ignored.
	 */
	public void removeItem(int position) {
		if (position < coll.size()) {
			coll.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * 多选删除背景
	 */
	protected boolean setEditBackground(boolean isEdit, View v,
			ChatMsgEntity entity) {
		// Only acts in edit mode. The background is chosen from the state before the flip, then
		// notifyDataSetChanged rebinds the rows, and the method returns whether edit mode was on.
		if (isEdit) {
			if (entity.isEdit()) {
				v.setBackgroundResource(R.drawable.im_chat_checkbox_selected);
			} else {
				v.setBackgroundResource(R.drawable.im_chat_checkbox);
			}
			entity.setEdit(!entity.isEdit());
			notifyDataSetChanged();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @desc 删除list行
	 * @param rowView
	 * @param entity
	 */
	protected void removeListItem(final View rowView, final ChatMsgEntity entity) {
		Animation animation;
		// Received messages slide out to the left and sent ones to the right.
		if (entity.isComMsg()) {
			animation = AnimationUtils.loadAnimation(context,
					R.anim.im_list_item_remove_anim_left);
		} else {
			animation = AnimationUtils.loadAnimation(context,
					R.anim.im_list_item_remove_anim_right);
		}
		rowView.startAnimation(animation);
		animation
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Removal waits until the animation ends. The entity is removed by
						// identity, isDetailOpen is cleared, and the stored history is deleted by
						// chatId and retry.
						rowView.setClickable(false);
						if (null != coll && coll.size() > 0) {
							coll.remove(entity);
						}
						notifyDataSetChanged();
						isDetailOpen = 0;
						ImserviceHelp.getInstance().db_deleteSelectedMessageHistory(
								entity.chatId, entity.getRetry());
					}
				});
	}

	public void setIsDetailOpen(int isDetailOpen) {
		this.isDetailOpen = isDetailOpen;
	}

	public int getIsDetailOpen() {
		return isDetailOpen;
	}

	/**
	 * @desc 图文混排图片列表
	 * @param contentList
	 * @return
	 */
	protected List<String> convertUrlList(List<MessageHistory> contentList) {
		// A null input gives an empty list. Type-15 entries whose content fails to parse as JSON
		// or lacks "url" are skipped, and the error is printed.
		List<String> urlList = null;
		if (contentList != null) {
			urlList = new ArrayList<String>();
			for (MessageHistory mh : contentList) {
				if (mh.getContent_type() == 15) {
					try {
						JSONObject object = new JSONObject(mh.getContent());
						String url = object
								.getString("url");
						urlList.add(url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			urlList = new ArrayList<String>();
		}
		return urlList;
	}

	/**
	 * @desc 图文混排uuid
	 * @param contentList
	 * @return
	 */
	protected List<String> convertUUidList(List<MessageHistory> contentList) {
		// Uses the same type-15 filter as convertUrlList but never skips an entry. The two lists
		// line up by index only if every URL parsed.
		List<String> uuidList = null;
		if (contentList != null) {
			uuidList = new ArrayList<String>();
			for (MessageHistory mh : contentList) {
				if (mh.getContent_type() == 15) {
					String uuid = mh.getUuid();
					uuidList.add(uuid);
				}
			}
		} else {
			uuidList = new ArrayList<String>();
		}
		return uuidList;
	}

	/**
	 * Returns the first matching index, or -1 when either argument is null or no element matches.
	 */
	protected int getPosition(List<String> uuiDList, String uuid) {
		if (null != uuiDList && null != uuid) {
			for (int i = 0; i < uuiDList.size(); i++) {
				if (uuid.equals(uuiDList.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}
}
