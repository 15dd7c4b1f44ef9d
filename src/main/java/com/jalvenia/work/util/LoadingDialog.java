/*
 * A panel-themed dialog holding only a spinner. start and stop post messages to a Handler, which
 * calls show or dismiss on that handler's thread, so callers on other threads need not touch the
 * dialog directly.
 */
package com.jalvenia.work.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

	private final int ANI_START = 100;
	private final int ANI_STOP = 200;
	
	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Panel);
		// Lets the back button dismiss the spinner.
		setCancelable(true);
		addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 로딩바 표시 할 꺼면 이거 호출
	 */
	public void start() {
		handler.sendMessage(handler.obtainMessage(ANI_START));
	}

	/**
	 * 로딩바 표시 멈출꺼면 이거 호출
	 */
	public void stop() {
		handler.sendMessage(handler.obtainMessage(ANI_STOP));
	}
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the dialog, which
	 * must have a Looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == ANI_START) {
				show();
			}else if (msg.what == ANI_STOP) {
				dismiss();
			}
		}
	};
	
	/**
	 * Dismisses at once on the calling thread, unlike stop, which goes through the handler.
	 */
	public void onDismiss() {
		dismiss();
	}
}
