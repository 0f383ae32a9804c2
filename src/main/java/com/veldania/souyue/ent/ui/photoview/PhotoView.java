package com.veldania.souyue.ent.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** One photo of a pager, fitted to the page. */
public class PhotoView extends ImageView {
	public PhotoView(Context context) {
		// Chains to the two-argument constructor, so FIT_CENTER is set either way.
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scales the whole photo into the view, keeping its aspect ratio.
		setScaleType(ScaleType.FIT_CENTER);
	}
}
