/*
 * Dialog with a progress spinner and a message beside it, built in code with no layout file.
 */
package com.obnoto.logindemo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框:转圈和提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		// setPadding takes raw pixels, so the spacing looks smaller on denser screens.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(30, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		// A touch outside does not dismiss it, but the back key can still cancel it because the
		// dialog stays cancelable.
		setCanceledOnTouchOutside(false);
	}
}
