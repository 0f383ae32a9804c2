/*
 * Binds SearchResultItem rows to the home_list_item layout. addDatas replaces the rows and addMore
 * appends them. getLastId and getLastFreshTime give the paging key of the last row. getView fills
 * the title, source line and time, and an optional first image. Taps on the source and on the add
 * button go to the listeners set from outside, which receive the row's item; with no listener set,
 * the tap does nothing.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.huap.R;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a home channel: title, source (tappable), time and the add button that opens the item
 * sheet. The bottom type says what the source line shows: 0 the source, 1 the keyword, 2 the circle.
 */
public class HomeAdapter extends CommonBaseAdapter<SearchResultItem> {
    public interface onItemSourceClick {
        void onClick(SearchResultItem item);
    }

    public interface onItemAddClick {
        void onItemAddClick(SearchResultItem item);
    }

    private final Context context;
    private int bottomType;
    private String channelTime;
    /**
     * When false, every row hides its image, even rows that carry one.
     */
    private boolean imgAble = true;
    private onItemSourceClick sourceClick;
    private onItemAddClick addClick;

    public HomeAdapter(Context context) {
        this.context = context;
    }

    public void setBottomType(int type) {
        bottomType = type;
    }

    public void setOnItemSourceClick(onItemSourceClick listener) {
        sourceClick = listener;
    }

    public void setmOnItemAddClick(onItemAddClick listener) {
        addClick = listener;
    }

    @SuppressWarnings("rawtypes")
    public List getDatas() {
        return mDatas;
    }

    public String getChannelTime() {
        return channelTime;
    }

    public void setChannelTime(String time) {
        channelTime = time;
    }

    public void setImgAble(boolean able) {
        imgAble = able;
    }

    /** A first page: replaces the rows. */
    public void addDatas(List<SearchResultItem> items) {
        // Copies into a new list, so the appends of addMore change this adapter's list and not the
        // caller's.
        mDatas = new ArrayList<SearchResultItem>(items);
        notifyDataSetChanged();
    }

    /** A later page: appends. */
    public void addMore(List<SearchResultItem> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /** The time of the last row (the interest channel pages by it). */
    public String getLastFreshTime() {
        // An empty adapter answers "0", so a caller always gets a key for the next page request.
        return mDatas.isEmpty() ? "0" : mDatas.get(mDatas.size() - 1).date();
    }

    /** The id of the last row (the other channels page by it). */
    public String getLastId() {
        return mDatas.isEmpty() ? "0" : mDatas.get(mDatas.size() - 1).id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every text, listener and visibility below is set again on each
        // call, not only on inflation.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_list_item, null);
        }
        final SearchResultItem item = mDatas.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.home_item_title);
        title.setText(item.title());
        title.setTextColor(item.hasRead() ? Color.GRAY : Color.BLACK);
        TextView source = (TextView) convertView.findViewById(R.id.home_item_source);
        // Type 0 shows the source and type 2 the circle name. Any other type shows the keyword,
        // falling back to the source when the keyword is empty; for example, type 1 with an empty
        // keyword shows item.source().
        source.setText(bottomType == 0 ? item.source() : bottomType == 2 ? item.interestName()
                : StringUtils.isNotEmpty(item.keyword()) ? item.keyword() : item.source());
        // The listener field is read at tap time, so a listener set after binding still applies.
        source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceClick != null) sourceClick.onClick(item);
            }
        });
        ((TextView) convertView.findViewById(R.id.home_item_time)).setText(StringUtils.convertDate(item.date()));
        convertView.findViewById(R.id.home_item_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addClick != null) addClick.onItemAddClick(item);
            }
        });
        ImageView image = (ImageView) convertView.findViewById(R.id.home_item_image);
        // The image needs imgAble and a non-empty image list, and only the first URL is loaded.
        // GONE lets the text take the freed space.
        boolean show = imgAble && item.image() != null && !item.image().isEmpty();
        image.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) ImageLoader.getInstance().displayImage(item.image().get(0), image);
        return convertView;
    }
}
