/*
 * Renders a comment thread as chat bubbles. It picks a left or right layout per row from the
 * current user and each comment's messageType, then fills in sender name, formatted time, avatar
 * and text. Avatars load through AQuery with a default header image. The two view types let the
 * list recycle each layout separately.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.huap.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.Comment;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.SYUserManager;

public class CommentAdapter extends CommonBaseAdapter<Comment> {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	private LayoutInflater inflater;

	public class ViewHolder {

		TextView c_name;
		TextView c_time;
		TextView c_comment;

		ImageView c_profile;
	}

	private String replyPref;
	protected AQuery query;

	public CommentAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		replyPref = ctx.getString(R.string.reply_to);
		query = new AQuery(ctx);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, or recycled rows could receive the
		// wrong bubble layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Worked cases: a comment the current user sent with messageType 0 gives RIGHT, and one
		// someone else sent with messageType 1 also gives RIGHT. Own with 1, or other with 0,
		// stays LEFT. With no logged-in user every row is LEFT.
		int res = LEFT;
		User account = SYUserManager.getInstance().getUser();
		final int msgType = mDatas.get(position).messageType;
		String sender = mDatas.get(position).sender;
		if (account != null) {
			if (TradeUrlConfig.isOwner(account.userId(), sender)
					&& msgType == LEFT) {
				res = RIGHT;
			} else if (!TradeUrlConfig.isOwner(account.userId(), sender)
					&& msgType == RIGHT) {
				res = RIGHT;
			}
		}
		return res;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		final Comment model = getItem(position);
		// The type is fixed before inflating, so a convertView handed back by the list already has
		// this type's layout.
		final int type = getItemViewType(position);
		if (convertView == null) {

			if (type == LEFT) {
				convertView = inflater.inflate(R.layout.trade_comments_left,
						parent, false);
			} else {
				convertView = inflater.inflate(R.layout.trade_comments_right,
						parent, false);
			}
			holder = new ViewHolder();
			holder.c_profile = (ImageView) convertView
					.findViewById(R.id.c_profile);
			holder.c_name = (TextView) convertView.findViewById(R.id.c_name);
			holder.c_time = (TextView) convertView.findViewById(R.id.c_time);
			holder.c_comment = (TextView) convertView
					.findViewById(R.id.c_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.c_name.setText(model.companyName);

		String timeText = TradeStringUtil.convertDate(model.time);
		holder.c_time.setText(timeText);

		if (!TextUtils.isEmpty(model.logoPath)) {
			// Cached, faded-in load with the default header image as the fallback.
			query.id(holder.c_profile).image(model.logoPath, true, true, 0,
					R.drawable.trade_def_profile_header, null, AQuery.FADE_IN);
		} else {
			holder.c_profile.setImageResource(R.drawable.trade_def_profile_header);
		}

		holder.c_comment.setText(model.content);
		return convertView;
	}

}
