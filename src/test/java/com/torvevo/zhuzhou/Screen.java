package com.torvevo.zhuzhou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.composite.MultipleContentListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: let the main looper and the HTTP threads settle, read what a screen shows, save a screenshot. */
public final class Screen {
	private Screen() {
	}

	/** Each test is a new start of the app, but xUtils keeps the Application it was first given: give it this test's. */
	public static void freshStart() {
		org.robolectric.util.ReflectionHelpers.setStaticField(org.xutils.x.Ext.class, "app",
				org.robolectric.RuntimeEnvironment.getApplication());
	}

	/** The list screen of one column (type: a Column.Type value), as a tap on that column opens it, set up. */
	public static ActivityController<MultipleContentListActivity> columnList(int id, String name, int type) {
		Column column = new Column();
		column.setId(id);
		column.setName(name);
		column.setType(type);
		return Robolectric.buildActivity(MultipleContentListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MultipleContentListActivity.class).putExtra("column", column)).setup();
	}

	/** Runs the main looper for about ms milliseconds, so that background answers posted to it are handled. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles until the condition holds, at most 10 s. */
	public static boolean settleUntil(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			settle(50);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the shown TextViews under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** A click on an xUtils @Event view, which drops a click that comes within 300 ms (real time) of the last one. */
	public static void tap(View v) {
		settle(350);
		v.performClick();
		settle(100);
	}

	/** The same for the view of id on a's screen. */
	public static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/** The same for the view showing text under root. */
	public static void tap(View root, String text) {
		settle(350);
		click(root, text);
	}

	/** The same for the view showing text on a's screen. */
	public static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	/** The next started Intent for the activity type, skipping others; waits for it up to 10 s. */
	public static Intent started(Class<?> type) {
		Intent[] found = new Intent[1];
		org.junit.Assert.assertTrue("not started: " + type.getSimpleName(), settleUntil(() -> {
			for (Intent i; (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	/** Clicks the shown view showing text, or its nearest clickable ancestor (the last match on screen). */
	public static void click(View root, String text) {
		View found = find(root, text);
		if (found == null) {
			throw new AssertionError("not on screen: " + text + " in " + texts(root));
		}
		View v = found;
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) { // a row's own listener takes the tap
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			(v.isClickable() ? v : found).performClick();
		}
		settle(100);
	}

	private static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				found = f != null ? f : found;
			}
		}
		return found;
	}

	/** The errors logged with an exception, and the failed requests that Api logs (also what a callback threw). */
	public static List<String> errors() {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.type == android.util.Log.ERROR && (item.throwable != null || "Api".equals(item.tag))) {
				out.add(item.tag + ": " + item.msg + " " + item.throwable);
			}
		}
		return out;
	}

	/**
	 * Points the app at a server that answers every request with 503, until the socket is closed; each request's
	 * text (request line, headers and body) goes into requests, when given.
	 */
	public static java.net.ServerSocket serverDown(List<String> requests) throws Exception {
		java.net.ServerSocket down = new java.net.ServerSocket(0);
		Thread answer = new Thread(() -> {
			while (true) {
				try (java.net.Socket s = down.accept()) {
					java.io.InputStream in = s.getInputStream();
					StringBuilder request = new StringBuilder();
					for (int c; !request.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) {
						request.append((char) c);
					}
					java.util.regex.Matcher length = java.util.regex.Pattern.compile("(?i)content-length: *(\\d+)").matcher(request);
					for (int n = length.find() ? Integer.parseInt(length.group(1)) : 0, c; n > 0 && (c = in.read()) >= 0; n--) {
						request.append((char) c);
					}
					if (requests != null) {
						requests.add(request.toString());
					}
					s.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				} catch (Exception e) {
					return;
				}
			}
		});
		answer.setDaemon(true);
		answer.start();
		System.setProperty("http.proxyPort", String.valueOf(down.getLocalPort()));
		return down;
	}

	public static File shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
