/*
 * Shows short toasts through one shared instance, using the context from
 * MainApplication.getInstance() so callers need no Context of their own.
 */
package com.veldania.souyue.trade.ui.helper;

import android.widget.Toast;

import com.veldania.souyue.MainApplication;

/** Short toasts on the application context. */
public class ToastHelper {
	private static final ToastHelper instance = new ToastHelper();

	public static ToastHelper getInstance() {
		return instance;
	}

	public void show(String text) {
		Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
