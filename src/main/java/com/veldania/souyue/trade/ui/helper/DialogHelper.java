package com.veldania.souyue.trade.ui.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Confirm and notice dialogs of the trade screens; OK closes the dialog, cancel may be null. */
public class DialogHelper {

	/**
	 * The int forms take string resource ids for message and title.
	 */
	public static void showAlert(Context context, int msg, int title,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		show(context, context.getString(msg), context.getString(title), ok, cancel, true);
	}

	/**
	 * A notice with only an OK button.
	 */
	public static void showAlert(Context context, int msg, int title, DialogInterface.OnClickListener ok) {
		show(context, context.getString(msg), context.getString(title), ok, null, false);
	}

	public static void showAlert(Context context, String msg, String title, DialogInterface.OnClickListener ok) {
		show(context, msg, title, ok, null, false);
	}

	/**
	 * Message as text and title as a resource id, with OK and cancel.
	 */
	public static void showAlert(Context context, String msg, int title,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		show(context, msg, context.getString(title), ok, cancel, true);
	}

	/** The forms with a cancel listener ask (OK and cancel); the others only tell (OK). */
	private static void show(Context context, String msg, String title,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, boolean ask) {
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, ok);
		if (ask) {
			b.setNegativeButton(android.R.string.cancel, cancel);
		}
		// The context must be able to host a window, normally an Activity.
		b.show();
	}
}
