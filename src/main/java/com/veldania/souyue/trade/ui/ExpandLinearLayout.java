/*
 * Shows every item of a BaseAdapter as a direct child of this LinearLayout, with a divider view
 * between neighbouring items, without scrolling or view recycling. setAdapter registers a
 * DataSetObserver whose onChanged calls notifyDataSetChanged, which removes all children and
 * builds each item again with no convertView.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.veldania.huap.R;

public class ExpandLinearLayout extends LinearLayout {
	private DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			super.onChanged();
			notifyDataSetChanged();
		}

	};
	private BaseAdapter adapter;
	private int divider;
	private int divideHeight;
	private OnClickListener onItemClickListener;

	public ExpandLinearLayout(Context context) {
		super(context);
	}

	public ExpandLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithStyle(context, attrs);
	}

	private void initWithStyle(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpandLinearLayout);
		divider = typedArray.getResourceId(R.styleable.ExpandLinearLayout_expandDivider, R.drawable.trade_def_row_divider);
		// getDimension returns pixels, so the default is one pixel. The one-argument constructor
		// skips this method, leaving divider and divideHeight at 0.
		divideHeight = (int) typedArray.getDimension(R.styleable.ExpandLinearLayout_expandDividerHeight, 1);
		typedArray.recycle();
	}

	public void setAdapter(BaseAdapter newAdapter) {
		if (adapter != null) {
			// Unregistering first stops the old adapter from rebuilding this layout.
			adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = newAdapter;
		notifyDataSetChanged();
		adapter.registerDataSetObserver(observer);
	}

	private void notifyDataSetChanged() {
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View root = adapter.getView(i, null, this);
			// The same listener goes on every row; setting it later affects rows only after the
			// next rebuild.
			if (onItemClickListener != null) {
				root.setOnClickListener(onItemClickListener);
			}
			this.addView(root);
			// Dividers go between rows only, not after the last one.
			if (i != adapter.getCount() - 1) {
				View div = new View(getContext());
				div.setBackgroundResource(divider);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, divideHeight);
				this.addView(div, params);
			}
		}

	}

	public void setOnItemClickListener(OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
