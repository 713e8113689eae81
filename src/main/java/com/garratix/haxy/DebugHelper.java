/*
 * Static wrappers over android.util.Log for the e, i, d, w and v levels, all gated by one shared
 * flag; the one-argument forms log under the fixed TAG, and the two-argument forms log under the
 * caller's tag.
 */
package com.garratix.haxy;

import android.util.Log;

public class DebugHelper { 
	private static String TAG = "UnityGame_Android";

	/**
	 * Nothing in this class reassigns this flag after it is initialised, so every level check
	 * below passes.
	 */
	private static boolean isLog = true;

	// Logging stays enabled; the argument is ignored.
	public static void setIsLog(boolean _isLog) {
	}

	public static void e(String content) {
		if (isLog) {
			Log.e(TAG, content);
		}
	}

	public static void i(String content) {
		if (isLog) {
			Log.i(TAG, content);
		}
	}

	public static void d(String content) {
		if (isLog) {
			Log.d(TAG, content);
		}
	}

	public static void w(String content) {
		if (isLog) {
			Log.w(TAG, content);
		}
	}

	public static void v(String content) {
		if (isLog) {
			Log.v(TAG, content);
		}
	}

	/**
	 * The overloads that take a tag bypass TAG but still obey the same flag.
	 */
	public static void e(String tag, String content) {
		if (isLog) {
			Log.e(tag, content);
		}
	}

	public static void i(String tag, String content) {
		if (isLog) {
			Log.i(tag, content);
		}
	}

	public static void d(String tag, String content) {
		if (isLog) {
			Log.d(tag, content);
		}
	}

	public static void w(String tag, String content) {
		if (isLog) {
			Log.w(tag, content);
		}
	}

	public static void v(String tag, String content) {
		if (isLog) {
			Log.v(tag, content);
		}
	}
}
