/*
 * Keeps at most one static loading dialog showing a line of text. showDialog closes any dialog
 * that is showing, creates a new one, and shows it. dismissDialog closes the current dialog and
 * clears the field. The static methods are synchronized on the class.
 */
package com.garnorix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.garnorix.R;

public class LoadingDialog extends Dialog {

	private TextView mTextTv;
	public static LoadingDialog mDialog;
	private static Context cont;
	public synchronized static void showDialog(Context context, int textRes) {
		// Resolves the string resource and then delegates to the text overload.
		showDialog(context, context.getString(textRes));
		cont = context;
	}
	
	public static synchronized void showDialog(Context context, String text) {
		// A dialog that exists but is not showing is not dismissed; the new one simply replaces
		// it.
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new LoadingDialog(context);
		// Clears the static field on dismissal so a closed dialog is not reused; a dialog that was
		// replaced leaves the field to the one that replaced it.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mDialog == dialog) {
					mDialog = null;
				}
			}
		});
		mDialog.setText(text);
		if(!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	public synchronized static void dismissDialog() {
		if(mDialog != null) {
			if(mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The field is cleared even when the dialog was not showing.
			mDialog = null;
		}
		
	}
	
	public LoadingDialog(Context context) {
		super(context, R.style.no_frame_dialog);
		setContentView(R.layout.loading_layout);
		mTextTv = (TextView)findViewById(R.id.loading_text);
		// Touches outside do not close it, but the back key still can because the dialog stays
		// cancelable.
		setCanceledOnTouchOutside(false);
	}
	
	public void setText(String text) {
		mTextTv.setText(text);
	}

}
