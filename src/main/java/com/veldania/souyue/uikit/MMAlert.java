/*
 * Shows a titled list dialog and reports the index of the tapped row.
 */
package com.veldania.souyue.uikit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A list of choices in a dialog. */
public class MMAlert {
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static AlertDialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId listener) {
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(which);
					}
				});
		// With a null exit label there is no cancel button; with one, the button only dismisses
		// the dialog because its listener is null.
		if (exit != null) {
			b.setNegativeButton(exit, null);
		}
		return b.show();
	}
}
