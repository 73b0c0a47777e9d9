/*
 * Static wrapper over android.util.Log that prints only while isPrint is true. Each method returns
 * Log's result when it prints and -1 when output is suppressed. The overloads that take a String
 * message also skip null messages, the varargs overloads join their arguments, and the overloads
 * whose first argument is an Object use that object's simple class name as the tag.
 */
package com.ixderio.common.orm.log;

import android.util.Log;

/**
 *
 * Android日志打印
 */
public final class OrmLog {
	private OrmLog() {
	}

	/**
	 * Tag used only by the single-argument i overloads; every other method takes or derives its
	 * own tag.
	 */
	private static String tag = "OrmLog";
	/**
	 * Off by default, so nothing is logged until a caller sets it to true.
	 */
	public static boolean isPrint = false;

	public static void setTag(String tag) {
		OrmLog.tag = tag;
	}

	public static int i(Object msg) {
		return isPrint && msg != null ? Log.i(tag, msg.toString()) : -1;
	}

	public static int i(String msg) {
		return isPrint && msg != null ? Log.i(tag, msg) : -1;
	}

	/**
	 * A call with two Strings resolves to this fixed-arity overload, not to the varargs one below.
	 */
	public static int v(String tag, String msg) {
		return isPrint && msg != null ? Log.v(tag, msg) : -1;
	}

	public static int d(String tag, String msg) {
		return isPrint && msg != null ? Log.d(tag, msg) : -1;
	}

	public static int i(String tag, String msg) {
		return isPrint && msg != null ? Log.i(tag, msg) : -1;
	}

	public static int w(String tag, String msg) {
		return isPrint && msg != null ? Log.w(tag, msg) : -1;
	}

	public static int e(String tag, String msg) {
		return isPrint && msg != null ? Log.e(tag, msg) : -1;
	}

	/**
	 * The varargs forms print even when every argument is null, and the message is then empty.
	 */
	public static int v(String tag, Object... args) {
		return isPrint ? Log.v(tag, joinArgs(args)) : -1;
	}

	public static int d(String tag, Object... args) {
		return isPrint ? Log.d(tag, joinArgs(args)) : -1;
	}

	public static int i(String tag, Object... args) {
		return isPrint ? Log.i(tag, joinArgs(args)) : -1;
	}

	public static int w(String tag, Object... args) {
		return isPrint ? Log.w(tag, joinArgs(args)) : -1;
	}

	public static int e(String tag, Object... args) {
		return isPrint ? Log.e(tag, joinArgs(args)) : -1;
	}

	/**
	 * Appends the toString of each non-null argument with no separator: ("id=", 7, null, "x")
	 * gives "id=7x". A null or empty array gives "".
	 */
	private static String joinArgs(Object... args) {
		if (args == null || args.length <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Object arg : args) {
			if (arg != null) {
				sb.append(arg.toString());
			}
		}
		return sb.toString();
	}

	public static int v(String tag, String msg, Throwable tr) {
		return isPrint && msg != null ? Log.v(tag, msg, tr) : -1;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return isPrint && msg != null ? Log.d(tag, msg, tr) : -1;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return isPrint && msg != null ? Log.i(tag, msg, tr) : -1;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return isPrint && msg != null ? Log.w(tag, msg, tr) : -1;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return isPrint && msg != null ? Log.e(tag, msg, tr) : -1;
	}

	/**
	 * When isPrint is true and msg is non-null, t must be non-null, because its class supplies the
	 * tag.
	 */
	public static int v(Object t, String msg) {
		return isPrint && msg != null ? Log.v(t.getClass().getSimpleName(), msg) : -1;
	}

	public static int d(Object t, String msg) {
		return isPrint && msg != null ? Log.d(t.getClass().getSimpleName(), msg) : -1;
	}

	public static int i(Object t, String msg) {
		return isPrint && msg != null ? Log.i(t.getClass().getSimpleName(), msg) : -1;
	}

	public static int w(Object t, String msg) {
		return isPrint && msg != null ? Log.w(t.getClass().getSimpleName(), msg) : -1;
	}

	public static int e(Object t, String msg) {
		return isPrint && msg != null ? Log.e(t.getClass().getSimpleName(), msg) : -1;
	}

}
