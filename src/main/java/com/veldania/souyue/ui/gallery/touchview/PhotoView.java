package com.veldania.souyue.ui.gallery.touchview;

import android.content.Context;

/** The same photo view under the gallery's name (see ent.ui.photoview.PhotoView). */
public class PhotoView extends com.veldania.souyue.ent.ui.photoview.PhotoView {
	/**
	 * Only the plain constructor exists, so this view cannot be inflated from a layout file.
	 */
	public PhotoView(Context context) {
		super(context);
	}
}
