// Stand-in for the maker's error reports: it logs the error under its name.
package com.smsbackupandroid.lib;

import android.util.Log;

public class ExceptionHandler {

	public ExceptionHandler(Throwable throwable, String name) {
		Log.e("ExceptionHandler", name, throwable);
	}
}
