/*
 * Builds a two-button confirm dialog and shows it at once. The int overload turns each string
 * resource into text through the Context and hands it to the CharSequence overload, so both
 * overloads produce the same dialog.
 */
package com.mitetia.si.edkserviceapp.upgrade.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class DialogHelper {

	public static AlertDialog Confirm(Context ctx, CharSequence title, CharSequence message, CharSequence okText,
			DialogInterface.OnClickListener oklistener, CharSequence cancelText,
			DialogInterface.OnClickListener cancellistener) {
		// Because of setCancelable(false), the back key and outside taps do not close the dialog,
		// so the user must press one of the two buttons. show() returns the dialog already on
		// screen.
		return new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(okText, oklistener).setNegativeButton(cancelText, cancellistener).show();
	}

	public static AlertDialog Confirm(Context ctx, int title, int message, int okText,
			DialogInterface.OnClickListener oklistener, int cancelText, DialogInterface.OnClickListener cancellistener) {
		return Confirm(ctx, ctx.getText(title), ctx.getText(message), ctx.getText(okText), oklistener,
				ctx.getText(cancelText), cancellistener);
	}
}
