// The phone runner (stands in for a phone and the hand that holds it): run by stubs/phone through
// JUnitCore under Robolectric. It starts the stand-in server, points the app at it through the
// address prefs, fills the media store from PHOTO_DIR (system property phone.photos), launches the
// manifest's launcher activity, then reads one command a line from standard input and prints the
// screen after each. Activity starts inside the app are followed; others are printed as external.
// It adds no app logic: every command is a touch, a key, a system event or another app's answer.
package com.ralvaro.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsSeekBar;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PhoneSurfaceView.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Phone {

	/** One activity of the app's back stack, with its controller and who started it for a result. */
	static class Entry {
		ActivityController<? extends Activity> ctl;
		Activity act;
		Entry caller;
		int requestCode = -1;
		Intent intent;
		boolean resumed;
		boolean stopped;
	}

	/** An activity of another app that the app started for a result and that has not answered. */
	static class External {
		Intent intent;
		int requestCode;
		Entry caller;
	}

	static final boolean DEBUG = System.getenv("PHONE_DEBUG") != null;
	final PrintStream out = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true,
			StandardCharsets.UTF_8);
	Application app;
	String pkg;
	final List<Entry> stack = new ArrayList<Entry>();
	External external;
	Gallery gallery;
	/** The stand-in server's class, once it runs. */
	Class<?> server;
	String serverBase;
	int toastsSeen;
	final Map<Object, Boolean> notesSeen = new IdentityHashMap<Object, Boolean>();
	final List<Notification> notes = new ArrayList<Notification>();
	final List<String> events = new ArrayList<String>();

	@Test
	public void run() throws Exception {
		// The phone has its SD card in before the app starts (the application is made lazily).
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		pkg = app.getPackageName();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				event("crash in thread " + t.getName() + ": " + trace(e));
			}
		});
		NativeRuntime.warmUp();
		startServer();
		writePrefs();
		setupProviders();
		fillGallery(System.getProperty("phone.photos"));
		launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println("> " + line);
			long t0 = System.currentTimeMillis();
			if (line.equals("quit")) {
				break;
			}
			long settleMs = 15000;
			try {
				settleMs = command(line);
			} catch (Throwable e) {
				event("error: " + trace(e));
			}
			pump(settleMs);
			printScreen();
			if (DEBUG) {
				System.err.println("command took " + (System.currentTimeMillis() - t0) + " ms");
			}
		}
		stopServer();
	}

	void event(String s) {
		synchronized (events) {
			events.add(s);
		}
	}

	// ---------------------------------------------------------------- start

	/** Starts com.ralvaro.server.StandInServer in this process on a free loopback port. */
	void startServer() {
		Class<?> c;
		try {
			c = Class.forName("com.ralvaro.server.StandInServer");
		} catch (ClassNotFoundException e) {
			event("no stand-in server (com.ralvaro.server.StandInServer is missing)");
			return;
		}
		try {
			server = c;
			serverBase = String.valueOf(c.getMethod("start", int.class).invoke(null, 0));
			out.println("server: " + serverBase);
		} catch (Throwable e) {
			server = null;
			event("stand-in server did not start: " + trace(e));
		}
	}

	void stopServer() {
		if (server != null) {
			try {
				server.getMethod("stop").invoke(null);
			} catch (Throwable e) {
				// the JVM ends anyway
			}
		}
	}

	/** The address prefs the app reads: the API base and the hair-asset base, both at the server. */
	void writePrefs() {
		if (serverBase == null) {
			return;
		}
		// The server answers API calls and hair assets by the end of the path, so one base serves both.
		String api = serverBase, assets = serverBase;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		sp.edit().putString(string("pref_http_service_address"), api)
				.putString(string("pref_asset_server_address"), assets).commit();
		out.println("prefs: " + string("pref_http_service_address") + "=" + api + ", "
				+ string("pref_asset_server_address") + "=" + assets);
	}

	/** The value of R.string.NAME, or NAME when the app has no such string. */
	String string(String name) {
		int id = app.getResources().getIdentifier(name, "string", pkg);
		return id == 0 ? name : app.getString(id);
	}

	void setupProviders() throws Exception {
		// The real download provider numbers its rows from 1; the shadow's queue from 0.
		Field counter = org.robolectric.shadows.ShadowDownloadManager.class.getDeclaredField("queueCounter");
		counter.setAccessible(true);
		if (counter.getLong(null) < 0) {
			counter.setLong(null, 0);
		}
		gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(Downloads.class, "downloads");
	}

	/** One media-store row for each image in the dir and its sub-dirs (the dir name is the bucket). */
	void fillGallery(String dir) {
		if (dir == null || dir.isEmpty()) {
			return;
		}
		File root = new File(dir).getAbsoluteFile();
		if (!root.isDirectory()) {
			event("no photo dir " + root);
			return;
		}
		int n = addPhotos(root, 0);
		out.println("gallery: " + n + " photos from " + root);
	}

	int addPhotos(File dir, int depth) {
		int n = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory() && depth < 3) {
				n += addPhotos(f, depth + 1);
			} else if (f.isFile() && Gallery.isImage(f.getName())) {
				ContentValues v = new ContentValues();
				v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
				app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
				n++;
			}
		}
		return n;
	}

	void launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
			List<ResolveInfo> ris = app.getPackageManager().queryIntentActivities(main, 0);
			if (ris.isEmpty()) {
				throw new IllegalStateException("the manifest has no launcher activity");
			}
			intent = main.setClassName(pkg, ris.get(0).activityInfo.name);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
		pump(15000);
		printScreen();
	}

	// ---------------------------------------------------------------- commands

	/** Runs one command; returns how long (ms, real time) the phone may take to settle after it. */
	long command(String line) throws Exception {
		String[] w = line.split("\\s+");
		String cmd = w[0];
		switch (cmd) {
		case "screen":
			return 15000;
		case "shot":
			pump(15000);
			shot(file(arg(w, 1)));
			return 0;
		case "tap":
			tap(find(arg(w, 1)));
			return 15000;
		case "long":
			// performLongClick runs the view's long-click handling at once, with no finger held
			// down. On Android, a long press is a finger kept down past the long-press timeout,
			// and the view and its parents see every touch event on the way.
			find(arg(w, 1)).performLongClick();
			return 15000;
		case "item":
			item(find(arg(w, 1)), Integer.parseInt(arg(w, 2)));
			return 15000;
		case "type": {
			View v = find(arg(w, 1));
			String text = line.replaceFirst("^\\S+\\s+\\S+\\s?", "");
			if (!(v instanceof TextView)) {
				throw new IllegalArgumentException(arg(w, 1) + " is not a text field");
			}
			v.requestFocus();
			((TextView) v).setText(text);
			return 15000;
		}
		case "drag":
			drag(find(arg(w, 1)), f(w, 2), f(w, 3), f(w, 4), f(w, 5), w.length > 6 ? Long.parseLong(w[6]) : 0);
			return 15000;
		case "pinch":
			pinch(find(arg(w, 1)), f(w, 2), w.length > 3 ? f(w, 3) : 0);
			return 15000;
		case "seek":
			seek(find(arg(w, 1)), Integer.parseInt(arg(w, 2)));
			return 15000;
		case "dialog":
			dialog(arg(w, 1));
			return 15000;
		case "back":
			back();
			return 15000;
		case "menu":
			menu(arg(w, 1));
			return 15000;
		case "result":
			result(arg(w, 1), w.length > 2 ? file(line.replaceFirst("^\\S+\\s+\\S+\\s+", "")) : null);
			return 15000;
		case "push":
			push(line.replaceFirst("^\\S+\\s*", ""));
			return 15000;
		case "download": {
			String s = Downloads.finishLast(app, serverBase);
			event(s == null ? "download: nothing is queued" : s);
			return 15000;
		}
		case "notification":
			notification(w.length > 1 ? Integer.parseInt(w[1]) : notes.size());
			return 15000;
		case "wait": {
			long ms = w.length > 1 ? Long.parseLong(w[1]) : 0;
			pump(60000);
			if (ms > 0) {
				advance(ms);
			}
			return 60000;
		}
		default:
			throw new IllegalArgumentException("unknown command: " + cmd
					+ " (screen, shot FILE, tap ID, long ID, item ID N, type ID TEXT, drag ID X1 Y1 X2 Y2 [HOLD_MS],"
					+ " pinch ID FACTOR [DEGREES], seek ID N, dialog positive|negative, back, menu home,"
					+ " result OK|CANCELED [FILE], push [tapped] JSON, download, notification [N], wait [MS], quit)");
		}
	}

	/** A file named on a command line: relative names are taken from where stubs/phone was run. */
	static File file(String name) {
		File f = new File(name);
		String cwd = System.getProperty("phone.cwd");
		return f.isAbsolute() || cwd == null || cwd.isEmpty() ? f : new File(cwd, name);
	}

	static String arg(String[] w, int i) {
		if (i >= w.length) {
			throw new IllegalArgumentException("missing argument " + i + " of " + w[0]);
		}
		return w[i];
	}

	static float f(String[] w, int i) {
		return Float.parseFloat(arg(w, i));
	}

	Entry top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The activity a context belongs to, or null (the application). */
	static Activity activityOf(Context c) {
		while (c instanceof android.content.ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/** A window of the top activity or of no activity is on the screen; others' are hidden. */
	boolean onScreen(Context c) {
		Activity a = activityOf(c);
		return a == null || (top() != null && top().act == a);
	}

	/** Showing dialogs on the screen, newest last. */
	List<Dialog> dialogs() {
		List<Dialog> list = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && onScreen(d.getContext()) && !list.contains(d)) {
				list.add(d);
			}
		}
		return list;
	}

	/** The shown popup windows' views (PopupWindow) on the screen, newest last. */
	@SuppressWarnings("unchecked")
	List<View> popups() {
		List<View> list = new ArrayList<View>();
		try {
			Class<?> c = Class.forName("android.view.WindowManagerGlobal");
			Object g = c.getMethod("getInstance").invoke(null);
			Field f = c.getDeclaredField("mViews");
			f.setAccessible(true);
			synchronized (g) {
				for (View v : (List<View>) f.get(g)) {
					if (v.getClass().getName().startsWith("android.widget.PopupWindow") && v.isShown()
							&& onScreen(v.getContext())) {
						list.add(v);
					}
				}
			}
		} catch (Throwable e) {
			// no popups then
		}
		return list;
	}

	/** The roots searched for views: popups and dialogs (newest first), then the top activity. */
	List<View> roots() {
		List<View> roots = new ArrayList<View>();
		List<View> ps = popups();
		for (int i = ps.size() - 1; i >= 0; i--) {
			roots.add(ps.get(i));
		}
		List<Dialog> ds = dialogs();
		for (int i = ds.size() - 1; i >= 0; i--) {
			if (ds.get(i).getWindow() != null) {
				roots.add(ds.get(i).getWindow().getDecorView());
			}
		}
		Entry top = top();
		if (top != null && top.act.getWindow() != null) {
			roots.add(top.act.getWindow().getDecorView());
		}
		return roots;
	}

	/** The view of that id name ("ID" or "ID:K" for the K-th shown one), dialogs first. */
	View find(String spec) {
		int k = 0;
		String name = spec;
		int colon = spec.lastIndexOf(':');
		if (colon > 0 && spec.substring(colon + 1).matches("\\d+")) {
			k = Integer.parseInt(spec.substring(colon + 1));
			name = spec.substring(0, colon);
		}
		List<Integer> ids = new ArrayList<Integer>();
		if (name.startsWith("android:")) {
			ids.add(app.getResources().getIdentifier(name.substring(8), "id", "android"));
		} else {
			ids.add(app.getResources().getIdentifier(name, "id", pkg));
			ids.add(app.getResources().getIdentifier(name, "id", "android"));
		}
		List<View> shown = new ArrayList<View>();
		boolean hidden = false, known = false;
		for (int id : ids) {
			if (id == 0 || !shown.isEmpty()) {
				continue;
			}
			known = true;
			for (View root : roots()) {
				List<View> all = new ArrayList<View>();
				collect(root, id, all);
				for (View v : all) {
					if (v.isShown()) {
						shown.add(v);
					} else {
						hidden = true;
					}
				}
			}
		}
		if (!known) {
			throw new IllegalArgumentException("no id named " + name);
		}
		if (k < shown.size()) {
			return shown.get(k);
		}
		throw new IllegalArgumentException(name + (hidden ? " is not visible" : " is not on the screen"));
	}

	static void collect(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), id, found);
			}
		}
	}

	/** A click for a view with a click listener, else a finger down and up at its centre. */
	void tap(View v) {
		if (!v.isEnabled()) {
			event("tap: the view is disabled");
			return;
		}
		// A view with a click listener gets performClick directly, so it and its parents get no
		// touch events. On Android, a tap goes down through dispatchTouchEvent,
		// onInterceptTouchEvent and onTouchEvent, and a parent can take the gesture before the
		// click fires.
		if (v.hasOnClickListeners()) {
			v.performClick();
			return;
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		touch(root, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		advance(80);
		touch(root, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	void touch(View root, MotionEvent e) {
		e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		root.dispatchTouchEvent(e);
		e.recycle();
		idleMain();
	}

	void item(View v, int n) {
		AdapterView<?> av = adapterViewIn(v);
		if (av == null) {
			throw new IllegalArgumentException("no list or grid in that view");
		}
		Adapter a = av.getAdapter();
		if (a == null || n < 0 || n >= a.getCount()) {
			throw new IllegalArgumentException("no row " + n + " (rows: " + (a == null ? 0 : a.getCount()) + ")");
		}
		if (n < av.getFirstVisiblePosition() || n > av.getLastVisiblePosition()) {
			// A row off the screen is brought in with setSelection, which jumps the list there
			// with no scrolling, where a user on Android would have to fling to it. The click then
			// goes straight to the adapter view's listener through performItemClick, with no touch
			// on the row.
			av.setSelection(n);
			pump(3000);
		}
		View child = av.getChildAt(n - av.getFirstVisiblePosition());
		av.performItemClick(child, n, a.getItemId(n));
	}

	static AdapterView<?> adapterViewIn(View v) {
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				AdapterView<?> av = adapterViewIn(g.getChildAt(i));
				if (av != null) {
					return av;
				}
			}
		}
		return null;
	}

	/** One finger from (x1,y1) to (x2,y2), view pixels, held holdMs after going down, in 10 moves 16 ms apart. */
	void drag(View v, float x1, float y1, float x2, float y2, long holdMs) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View root = v.getRootView();
		long t0 = SystemClock.uptimeMillis();
		touch(root, MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
		if (holdMs > 0) {
			advance(holdMs);
		}
		for (int i = 1; i <= 10; i++) {
			advance(16);
			float x = x1 + (x2 - x1) * i / 10, y = y1 + (y2 - y1) * i / 10;
			touch(root, MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0] + x, at[1] + y, 0));
		}
		advance(16);
		touch(root, MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
	}

	/**
	 * Two fingers about the view's centre, their distance times factor, in 10 moves; they also
	 * turn about the centre by degrees (positive: counter-clockwise on the screen).
	 */
	void pinch(View v, float factor, float degrees) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View root = v.getRootView();
		float cx = at[0] + v.getWidth() / 2f, cy = at[1] + v.getHeight() / 2f;
		float d0 = Math.max(40, Math.min(v.getWidth(), v.getHeight()) / 4f);
		float d1 = d0 * factor;
		long t0 = SystemClock.uptimeMillis();
		touch(root, pointers(t0, MotionEvent.ACTION_DOWN, 1, cx, cy, d0, 0));
		touch(root, pointers(t0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, d0, 0));
		float d = d0;
		double a = 0;
		for (int i = 1; i <= 10; i++) {
			advance(16);
			d = d0 + (d1 - d0) * i / 10;
			a = Math.toRadians(degrees) * i / 10;
			touch(root, pointers(t0, MotionEvent.ACTION_MOVE, 2, cx, cy, d, a));
		}
		advance(16);
		touch(root, pointers(t0, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, d, a));
		touch(root, pointers(t0, MotionEvent.ACTION_UP, 1, cx, cy, d, a));
	}

	/** Fingers dist apart on a line through (cx,cy) turned by angle (radians, counter-clockwise on the screen). */
	static MotionEvent pointers(long downTime, int action, int count, float cx, float cy, float dist, double angle) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			float half = i == 0 ? -dist / 2 : dist / 2;
			coords[i].x = cx + half * (float) Math.cos(angle);
			coords[i].y = cy - half * (float) Math.sin(angle);
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1,
				0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** The thumb moved to n by the user: start tracking, progress from the user, stop tracking. */
	void seek(View v, int n) throws Exception {
		if (!(v instanceof ProgressBar)) {
			throw new IllegalArgumentException("not a seek bar");
		}
		ProgressBar bar = (ProgressBar) v;
		if (v instanceof AbsSeekBar) {
			Method start = AbsSeekBar.class.getDeclaredMethod("onStartTrackingTouch");
			Method stop = AbsSeekBar.class.getDeclaredMethod("onStopTrackingTouch");
			Method set = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
			start.setAccessible(true);
			stop.setAccessible(true);
			set.setAccessible(true);
			start.invoke(bar);
			set.invoke(bar, n, true, false);
			idleMain();
			stop.invoke(bar);
		} else {
			bar.setProgress(n);
		}
	}

	void dialog(String which) {
		List<Dialog> ds = dialogs();
		if (ds.isEmpty()) {
			throw new IllegalStateException("no dialog is showing");
		}
		Dialog d = ds.get(ds.size() - 1);
		int button = which.startsWith("pos") ? AlertDialog.BUTTON_POSITIVE
				: which.startsWith("neg") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
		if (d instanceof AlertDialog) {
			View b = ((AlertDialog) d).getButton(button);
			if (b != null && b.isShown()) {
				b.performClick();
				return;
			}
		}
		// A dialog with its own layout: its button whose id names the answer.
		String[] names = button == AlertDialog.BUTTON_POSITIVE
				? new String[] { "positive", "ok", "confirm", "sure", "yes", "done" }
				: new String[] { "negative", "cancel", "no", "close" };
		List<View> views = new ArrayList<View>();
		all(d.getWindow().getDecorView(), views);
		for (String n : names) {
			for (View v : views) {
				String id = idName(v);
				if (id != null && v.isShown() && v.isClickable() && id.toLowerCase().contains(n)) {
					v.performClick();
					return;
				}
			}
		}
		throw new IllegalStateException("the dialog has no " + which + " button");
	}

	static void all(View v, List<View> found) {
		found.add(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				all(g.getChildAt(i), found);
			}
		}
	}

	/** The back key: to the external activity on top (it cancels), a dialog, or the top activity. */
	void back() {
		if (external != null) {
			answer(Activity.RESULT_CANCELED, null);
			return;
		}
		List<Dialog> ds = dialogs();
		long t = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
		KeyEvent up = new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
		if (!ds.isEmpty()) {
			Dialog d = ds.get(ds.size() - 1);
			d.dispatchKeyEvent(down);
			d.dispatchKeyEvent(up);
			return;
		}
		Entry top = top();
		if (top == null) {
			throw new IllegalStateException("no activity");
		}
		top.act.dispatchKeyEvent(down);
		advance(50);
		top.act.dispatchKeyEvent(up);
	}

	void menu(String name) {
		Entry top = top();
		if (top == null) {
			throw new IllegalStateException("no activity");
		}
		int id = name.equals("home") ? android.R.id.home : app.getResources().getIdentifier(name, "id", pkg);
		if (id == 0) {
			throw new IllegalArgumentException("no id named " + name);
		}
		ShadowActivity sa = shadowOf(top.act);
		sa.clickMenuItem(id);
	}

	/** The answer of the other app on top: its result and data go to the activity that asked. */
	void result(String code, File file) throws Exception {
		if (external == null) {
			throw new IllegalStateException("no other app is waiting for an answer");
		}
		int rc = code.equalsIgnoreCase("OK") ? Activity.RESULT_OK
				: code.equalsIgnoreCase("CANCELED") || code.equalsIgnoreCase("CANCELLED") ? Activity.RESULT_CANCELED
				: Integer.parseInt(code);
		Intent data = null;
		if (rc == Activity.RESULT_OK) {
			if (file != null && !file.isFile()) {
				throw new IllegalArgumentException("no file " + file);
			}
			String[] log = new String[1];
			data = Camera.answer(app, gallery, external.intent, file, log);
			if (log[0] != null) {
				event(log[0]);
			}
		}
		answer(rc, data);
	}

	void answer(int resultCode, Intent data) {
		External ex = external;
		external = null;
		Entry caller = ex.caller;
		if (caller == null || !stack.contains(caller)) {
			return;
		}
		boolean isTop = caller == top();
		if (isTop && caller.stopped) {
			caller.ctl.restart();
			caller.stopped = false;
		}
		// The result goes in at once, even when the caller is not the top activity and stays
		// stopped. On Android, onActivityResult is called only just before the caller resumes.
		shadowOf(caller.act).internalCallDispatchActivityResult(null, ex.requestCode, resultCode, data);
		if (isTop) {
			resume(caller);
		}
	}

	/**
	 * A push message as the push service delivers it, through the Xiaomi push stand-in's
	 * MiPushClient.deliver; "push tapped JSON" delivers it as a notification the user tapped.
	 */
	void push(String arg) throws Exception {
		boolean tapped = arg.startsWith("tapped ");
		String json = tapped ? arg.substring(7).trim() : arg;
		Class<?> c = Class.forName("com.xiaomi.mipush.sdk.MiPushClient");
		c.getMethod("deliver", Context.class, String.class, boolean.class).invoke(null, app, json, tapped);
	}

	/** Taps notification n (1 = the first posted): its content intent is sent. */
	void notification(int n) throws Exception {
		collectNotifications();
		if (n < 1 || n > notes.size()) {
			throw new IllegalArgumentException("no notification " + n + " (" + notes.size() + " posted)");
		}
		Notification note = notes.get(n - 1);
		if (note.contentIntent == null) {
			throw new IllegalStateException("the notification opens nothing");
		}
		// send runs the content intent but leaves the notification posted and in notes under the
		// same number. On Android, tapping a notification that has FLAG_AUTO_CANCEL also removes
		// it.
		note.contentIntent.send();
	}

	// ---------------------------------------------------------------- the activity stack

	/** Settles, follows activity starts and finishes, and settles again, until nothing changes. */
	void pump(long settleMs) {
		for (int round = 0; round < 30; round++) {
			settle(settleMs);
			boolean changed = false;
			try {
				changed |= handleStarts();
				changed |= handleFinishes();
				changed |= surfaces();
			} catch (Throwable e) {
				event("error: " + trace(e));
			}
			if (!changed) {
				return;
			}
		}
	}

	/** The shown SurfaceViews of the top activity: their surfaces are made and sized once laid out. */
	boolean surfaces() {
		boolean changed = false;
		for (android.view.SurfaceView sv : surfaceViews()) {
			Object shadow = Shadow.extract(sv);
			if (shadow instanceof PhoneSurfaceView) {
				changed |= ((PhoneSurfaceView) shadow).holder.update();
			}
		}
		return changed;
	}

	List<android.view.SurfaceView> surfaceViews() {
		List<android.view.SurfaceView> list = new ArrayList<android.view.SurfaceView>();
		Entry top = top();
		if (top != null && top.act.getWindow() != null) {
			List<View> vs = new ArrayList<View>();
			all(top.act.getWindow().getDecorView(), vs);
			for (View v : vs) {
				if (v instanceof android.view.SurfaceView && v.isShown()) {
					list.add((android.view.SurfaceView) v);
				}
			}
		}
		return list;
	}

	boolean handleStarts() {
		boolean changed = false;
		ShadowActivity.IntentForResult ifr;
		List<ShadowActivity.IntentForResult> batch = new ArrayList<ShadowActivity.IntentForResult>();
		org.robolectric.shadows.ShadowApplication sapp = shadowOf(app);
		while ((ifr = shadowOf(app).getNextStartedActivityForResult()) != null) {
			batch.add(ifr);
		}
		while (sapp.getNextStartedActivity() != null) {
			// the same starts, drained
		}
		Entry caller = top();
		for (ShadowActivity.IntentForResult r : batch) {
			String cls = internalClass(r.intent);
			if (cls == null) {
				// A start for another app without a request code is only logged, and the app's top
				// activity stays resumed. On Android, another app's activity coming to the front
				// pauses and stops it. A start for a result that arrives while no activity is open
				// is logged and then dropped, with nothing left waiting.
				event("external: " + describe(r.intent) + (r.requestCode >= 0 ? " (for result, request " + r.requestCode + ")" : ""));
				if (r.requestCode >= 0 && caller != null) {
					External ex = new External();
					ex.intent = r.intent;
					ex.requestCode = r.requestCode;
					ex.caller = caller;
					external = ex;
					pause(caller);
					stop(caller);
				}
			} else {
				startInternal(r, cls, caller);
			}
			changed = true;
		}
		return changed;
	}

	/** The class of the app's activity this intent opens, or null when it is for another app. */
	String internalClass(Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().getPackageName().equals(pkg) ? intent.getComponent().getClassName() : null;
		}
		if (intent.getPackage() != null && !intent.getPackage().equals(pkg)) {
			return null;
		}
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		if (ri != null && ri.activityInfo != null && pkg.equals(ri.activityInfo.packageName)) {
			return ri.activityInfo.name;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	void startInternal(ShadowActivity.IntentForResult r, String clsName, Entry caller) {
		Intent intent = r.intent;
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(clsName);
		} catch (ClassNotFoundException e) {
			event("error: no activity class " + clsName);
			return;
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				destroy(stack.remove(stack.size() - 1));
			}
		}
		// The found activity is kept only when the intent itself has FLAG_ACTIVITY_SINGLE_TOP;
		// otherwise it is destroyed and built again. A launchMode of singleTop, singleTask or
		// singleInstance in the manifest is not read here. On Android, those modes also get
		// onNewIntent under CLEAR_TOP.
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			int i = stack.size() - 1;
			while (i >= 0 && stack.get(i).act.getClass() != cls) {
				i--;
			}
			if (i >= 0) {
				while (stack.size() > i + 1) {
					destroy(stack.remove(stack.size() - 1));
				}
				Entry e = stack.get(i);
				if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					if (e.stopped) {
						e.ctl.restart();
						e.stopped = false;
					}
					e.ctl.newIntent(intent);
					resume(e);
					return;
				}
				stack.remove(i);
				destroy(e);
			}
		}
		// Every start that does not reuse an activity through CLEAR_TOP builds a new instance,
		// even when the same class is already on top. On Android, FLAG_ACTIVITY_SINGLE_TOP or a
		// singleTop launch mode sends the intent to onNewIntent of the top instance instead.
		Entry below = top();
		if (below != null) {
			pause(below);
		}
		Entry e = new Entry();
		e.intent = intent;
		e.requestCode = r.requestCode;
		e.caller = r.requestCode >= 0 ? caller : null;
		try {
			e.ctl = Robolectric.buildActivity(cls, intent);
			e.act = e.ctl.get();
			stack.add(e);
			e.ctl.setup();
			e.resumed = true;
		} catch (Throwable t) {
			event("crash starting " + cls.getSimpleName() + ": " + trace(t));
			stack.remove(e);
			if (below != null) {
				resume(below);
			}
			return;
		}
		if (below != null) {
			stop(below);
		}
	}

	boolean handleFinishes() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (!e.act.isFinishing() && !e.act.isDestroyed()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			pause(e);
			Entry below = wasTop ? top() : null;
			if (below != null && below.stopped) {
				below.ctl.restart();
				below.stopped = false;
			}
			if (e.caller != null && stack.contains(e.caller)) {
				ShadowActivity sa = shadowOf(e.act);
				// The finished activity's result goes to its caller at once, even when the caller
				// is further down and stays stopped. On Android, it arrives only when the caller
				// comes back, just before its onResume.
				shadowOf(e.caller.act).internalCallDispatchActivityResult(null, e.requestCode, sa.getResultCode(),
						sa.getResultIntent());
			}
			if (below != null) {
				resume(below);
			}
			destroy(e);
			changed = true;
			i = Math.min(i, stack.size());
		}
		return changed;
	}

	void pause(Entry e) {
		if (e.resumed) {
			e.resumed = false;
			e.ctl.pause();
		}
	}

	void stop(Entry e) {
		pause(e);
		if (!e.stopped) {
			e.stopped = true;
			e.ctl.stop();
		}
	}

	void resume(Entry e) {
		if (e.stopped) {
			e.ctl.restart();
			e.stopped = false;
		}
		if (!e.resumed) {
			e.resumed = true;
			e.ctl.resume();
			e.ctl.topActivityResumed(true);
		}
	}

	void destroy(Entry e) {
		try {
			stop(e);
			if (!e.act.isDestroyed()) {
				e.ctl.destroy();
			}
		} catch (Throwable t) {
			event("crash in " + e.act.getClass().getSimpleName() + " closing: " + trace(t));
		}
	}

	// ---------------------------------------------------------------- time

	void idleMain() {
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Throwable e) {
			event("crash: " + trace(e));
		}
	}

	/** Moves the clock on by ms, running what falls due on the main looper. */
	void advance(long ms) {
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		} catch (Throwable e) {
			event("crash: " + trace(e));
		}
	}

	/**
	 * Runs the main looper and waits for the background threads until all is quiet. The clock
	 * follows real time while threads work, and skips ahead to delayed main-thread tasks due
	 * within 3 s of the quiet moment (timers, the splash delay); capped at maxMs of real time.
	 */
	void settle(long maxMs) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long start = System.currentTimeMillis(), last = start;
		long skipped = 0;
		int quiet = 0;
		while (System.currentTimeMillis() - start < maxMs) {
			idleMain();
			long now = System.currentTimeMillis();
			if (backgroundBusy()) {
				quiet = 0;
				sleep(10);
				advance(Math.max(1, System.currentTimeMillis() - last));
				last = System.currentTimeMillis();
				continue;
			}
			last = now;
			Duration next = main.getNextScheduledTaskTime();
			long due = next.isZero() ? -1 : next.toMillis() - SystemClock.uptimeMillis();
			// The clock jumps ahead to any main-thread task due within 3000 ms, so a 2000 ms delay
			// passes with no real wait, unlike on a phone. The jumps stop once skipped reaches
			// 10000 in one settle. For example, timers 3000 ms apart are skipped at 3000, 6000 and
			// 9000, and the next one too, since 9000 is under 10000, reaching 12000. After that,
			// further delays wait for real time up to maxMs.
			if (due >= 0 && due <= 3000 && skipped < 10000) {
				advance(Math.max(due, 1));
				skipped += Math.max(due, 1);
				quiet = 0;
				continue;
			}
			if (++quiet >= 3) {
				return;
			}
			sleep(15);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** True while a thread other than this one works: runs (outside waits for I/O events) or sleeps. */
	static boolean backgroundBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> en : Thread.getAllStackTraces().entrySet()) {
			Thread t = en.getKey();
			StackTraceElement[] st = en.getValue();
			if (t == Thread.currentThread() || st.length == 0) {
				continue;
			}
			String name = t.getName();
			if (name.startsWith("Keep-Alive") || name.equals("Signal Dispatcher") || name.equals("Attach Listener")) {
				continue;
			}
			Thread.State s = t.getState();
			if (s == Thread.State.RUNNABLE) {
				if (!idleNative(st)) {
					if (DEBUG) {
						System.err.println("busy: " + name + " " + Arrays.toString(Arrays.copyOf(st, Math.min(4, st.length))));
					}
					return true;
				}
			} else if (s == Thread.State.TIMED_WAITING && st[0].getMethodName().startsWith("sleep")
					&& st[0].getClassName().equals("java.lang.Thread")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A thread parked in a selector or in accept (a server waiting for clients), or in the JVM's
	 * own waits. A socket read or connect (a client waiting for an answer) is work.
	 */
	static boolean idleNative(StackTraceElement[] st) {
		for (StackTraceElement e : st) {
			String c = e.getClassName(), m = e.getMethodName();
			if (c.startsWith("sun.nio.ch.SelectorImpl") || c.startsWith("sun.nio.ch.EPoll") || m.startsWith("accept")
					|| m.equals("socketAccept")) {
				return true;
			}
			if (c.equals("java.lang.ref.Reference") || c.startsWith("jdk.internal.misc.Signal")) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- the screen

	void printScreen() {
		StringBuilder sb = new StringBuilder();
		try {
			screen(sb);
		} catch (Throwable e) {
			sb.append("error: ").append(trace(e)).append('\n');
		}
		out.print(sb);
		out.flush();
	}

	void screen(StringBuilder sb) {
		Entry top = top();
		if (top == null) {
			sb.append("activity: none (the app has no activity open)\n");
		} else {
			StringBuilder names = new StringBuilder();
			for (Entry e : stack) {
				names.append(names.length() > 0 ? " > " : "").append(e.act.getClass().getSimpleName());
			}
			sb.append("activity: ").append(top.act.getClass().getName()).append("  [stack: ").append(names)
					.append("]\n");
			if (top.act.getWindow() != null) {
				views(top.act.getWindow().getDecorView(), 1, sb);
			}
		}
		for (Dialog d : dialogs()) {
			sb.append("dialog: ").append(d.getClass().getName());
			if (d instanceof AlertDialog) {
				ShadowAlertDialog sd = Shadow.extract(d);
				if (sd.getTitle() != null && sd.getTitle().length() > 0) {
					sb.append(" title=").append(quote(sd.getTitle()));
				}
				if (sd.getMessage() != null) {
					sb.append(" message=").append(quote(sd.getMessage()));
				}
				android.widget.ListView list = ((AlertDialog) d).getListView();
				if (list != null && list.getAdapter() != null) {
					sb.append(" items=").append(list.getAdapter().getCount());
				}
				for (int b : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					android.widget.Button btn = ((AlertDialog) d).getButton(b);
					if (btn != null && btn.isShown()) {
						sb.append(b == AlertDialog.BUTTON_POSITIVE ? " positive=" : b == AlertDialog.BUTTON_NEGATIVE ? " negative=" : " neutral=")
								.append(quote(btn.getText()));
					}
				}
			}
			sb.append('\n');
			if (d.getWindow() != null) {
				views(d.getWindow().getDecorView(), 1, sb);
			}
		}
		for (View p : popups()) {
			android.view.ViewGroup.LayoutParams lp = p.getLayoutParams();
			sb.append("popup");
			if (lp instanceof android.view.WindowManager.LayoutParams) {
				sb.append(" @").append(((android.view.WindowManager.LayoutParams) lp).x).append(',')
						.append(((android.view.WindowManager.LayoutParams) lp).y);
			}
			sb.append(":\n");
			views(p, 1, sb);
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (int i = toastsSeen; i < toasts.size(); i++) {
			sb.append("toast: ").append(quote(toastText(toasts.get(i)))).append('\n');
		}
		toastsSeen = toasts.size();
		int before = notes.size();
		collectNotifications();
		for (int i = before; i < notes.size(); i++) {
			Notification n = notes.get(i);
			sb.append("notification ").append(i + 1).append(": ").append(noteText(n)).append('\n');
		}
		sent(sb);
		synchronized (events) {
			for (String s : events) {
				sb.append(s).append('\n');
			}
			events.clear();
		}
		if (external != null) {
			sb.append("waiting: another app answers ").append(describe(external.intent))
					.append(" (result OK|CANCELED [FILE], or back)\n");
		}
	}

	/** The last request each share and push stand-in keeps, as printed; a new object is a new call. */
	Object qqSeen, weChatSeen, weiboSeen;
	String appIdSeen, aliasSeen, topicSeen;

	/** What the share and push stand-ins were sent since the last screen. */
	void sent(StringBuilder sb) {
		Bundle qq = Tencent.lastParams;
		if (qq != qqSeen) {
			qqSeen = qq;
			sb.append("sent to ").append(Tencent.lastTarget).append(':');
			for (String k : new TreeSet<String>(qq.keySet())) {
				Object v = qq.get(k);
				sb.append(' ').append(k).append('=').append(v instanceof CharSequence ? quote((CharSequence) v) : v);
			}
			sb.append('\n');
		}
		SendMessageToWX.Req wx = WXAPIFactory.lastReq;
		if (wx != weChatSeen) {
			weChatSeen = wx;
			WXMediaMessage m = wx.message;
			sb.append("sent to WeChat ").append(wx.scene == SendMessageToWX.Req.WXSceneTimeline
					? "timeline" : "session").append(':');
			if (m != null) {
				sb.append(" title=").append(m.title == null ? null : quote(m.title)).append(" description=")
						.append(m.description == null ? null : quote(m.description));
				if (m.mediaObject instanceof WXWebpageObject) {
					sb.append(" url=").append(((WXWebpageObject) m.mediaObject).webpageUrl);
				}
				sb.append(" image=").append(image(m.thumbData));
			}
			sb.append('\n');
		}
		com.sina.weibo.sdk.api.a.k wb = com.sina.weibo.sdk.api.a.i.lastRequest;
		if (wb != weiboSeen) {
			weiboSeen = wb;
			com.sina.weibo.sdk.api.h m = wb.b;
			sb.append("sent to Weibo: text=").append(m == null || m.a == null ? null : quote(m.a.g)).append(" image=")
					.append(image(m == null || m.b == null ? null : m.b.imageData)).append('\n');
		}
		String appId = MiPushClient.lastAppId, alias = MiPushClient.lastAlias,
				topic = MiPushClient.lastTopic;
		if (appId != appIdSeen || alias != aliasSeen || topic != topicSeen) {
			appIdSeen = appId;
			aliasSeen = alias;
			topicSeen = topic;
			sb.append("push: app=").append(appId).append(" alias=").append(alias == null ? "none" : quote(alias))
					.append(" topic=").append(topic).append('\n');
		}
	}

	/** An encoded image's size and pixels, or none. */
	static String image(byte[] data) {
		if (data == null) {
			return "none";
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		return data.length + " bytes, " + o.outWidth + "x" + o.outHeight;
	}

	void collectNotifications() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (!notesSeen.containsKey(n)) {
				notesSeen.put(n, true);
				notes.add(n);
			}
		}
	}

	static String noteText(Notification n) {
		Bundle x = n.extras;
		CharSequence title = x == null ? null : x.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = x == null ? null : x.getCharSequence(Notification.EXTRA_TEXT);
		StringBuilder sb = new StringBuilder();
		if (title != null) {
			sb.append("title=").append(quote(title)).append(' ');
		}
		if (text != null) {
			sb.append("text=").append(quote(text)).append(' ');
		}
		if (n.tickerText != null) {
			sb.append("ticker=").append(quote(n.tickerText)).append(' ');
		}
		if (n.contentIntent != null) {
			sb.append("(tap: notification N)");
		}
		return sb.toString().trim();
	}

	static String toastText(Toast t) {
		try {
			Object shadow = Shadow.extract(t);
			Field f = shadow.getClass().getDeclaredField("text");
			f.setAccessible(true);
			Object text = f.get(shadow);
			if (text != null) {
				return text.toString();
			}
		} catch (Throwable e) {
			// the view's texts below
		}
		StringBuilder sb = new StringBuilder();
		if (t.getView() != null) {
			List<View> vs = new ArrayList<View>();
			all(t.getView(), vs);
			for (View v : vs) {
				if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
					sb.append(sb.length() > 0 ? " " : "").append(((TextView) v).getText());
				}
			}
		}
		return sb.toString();
	}

	String idName(View v) {
		int id = v.getId();
		if (id == View.NO_ID || id == 0) {
			return null;
		}
		try {
			String p = v.getResources().getResourcePackageName(id);
			String n = v.getResources().getResourceEntryName(id);
			return "android".equals(p) ? "android:" + n : n;
		} catch (Throwable e) {
			return null;
		}
	}

	/** Shown views with an id of the app, a text, or a click; rows of lists marked with their number. */
	void views(View v, int depth, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		boolean appId = id != null && !id.startsWith("android:");
		boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
		boolean print = appId || text || v instanceof AdapterView || v instanceof EditText
				|| (id != null && (v.isClickable() || v instanceof ProgressBar));
		ViewGroup parent = v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
		String row = null;
		if (parent instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) parent;
			row = "[row " + (av.getFirstVisiblePosition() + av.indexOfChild(v)) + "] ";
			print = true;
		}
		int childDepth = depth;
		if (print) {
			sb.append("  ".repeat(depth));
			if (row != null) {
				sb.append(row);
			}
			sb.append(id != null ? id : "-").append(' ').append(className(v));
			if (v instanceof TextView) {
				CharSequence t = ((TextView) v).getText();
				if (t.length() > 0) {
					sb.append(' ').append(quote(t));
				} else if (v instanceof EditText && ((TextView) v).getHint() != null) {
					sb.append(" hint=").append(quote(((TextView) v).getHint()));
				}
			}
			if (!v.isEnabled()) {
				sb.append(" disabled");
			}
			if (v.isSelected()) {
				sb.append(" selected");
			}
			if (v instanceof Checkable && ((Checkable) v).isChecked()) {
				sb.append(" checked");
			}
			if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
				sb.append(" progress=").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
			}
			if (v instanceof WebView) {
				sb.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
			}
			if (v instanceof AdapterView) {
				Adapter a = ((AdapterView<?>) v).getAdapter();
				sb.append(" rows=").append(a == null ? 0 : a.getCount());
			}
			int[] at = new int[2];
			v.getLocationInWindow(at);
			sb.append(" @").append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x')
					.append(v.getHeight()).append('\n');
			childDepth = depth + 1;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				views(g.getChildAt(i), childDepth, sb);
			}
		}
	}

	static String className(View v) {
		Class<?> c = v.getClass();
		while (c.getSimpleName().isEmpty()) {
			c = c.getSuperclass();
		}
		return c.getSimpleName();
	}

	static String quote(CharSequence s) {
		String t = s.toString().replace("\\", "\\\\").replace("\n", "\\n").replace("\"", "\\\"");
		if (t.length() > 120) {
			t = t.substring(0, 117) + "...";
		}
		return "\"" + t + "\"";
	}

	/** An intent in full: action, data, type, component, flags, categories and extras. */
	static String describe(Intent i) {
		StringBuilder sb = new StringBuilder("Intent {");
		if (i.getAction() != null) {
			sb.append(" act=").append(i.getAction());
		}
		if (i.getData() != null) {
			sb.append(" dat=").append(i.getData());
		}
		if (i.getType() != null) {
			sb.append(" typ=").append(i.getType());
		}
		if (i.getCategories() != null) {
			sb.append(" cat=").append(i.getCategories());
		}
		if (i.getComponent() != null) {
			sb.append(" cmp=").append(i.getComponent().flattenToShortString());
		}
		if (i.getPackage() != null) {
			sb.append(" pkg=").append(i.getPackage());
		}
		if (i.getFlags() != 0) {
			sb.append(" flg=0x").append(Integer.toHexString(i.getFlags()));
		}
		Bundle x = i.getExtras();
		if (x != null && !x.isEmpty()) {
			sb.append(" extras={");
			boolean first = true;
			for (String k : x.keySet()) {
				Object v = x.get(k);
				sb.append(first ? "" : ", ").append(k).append('=');
				if (v instanceof Intent) {
					sb.append(describe((Intent) v));
				} else if (v instanceof Bitmap) {
					sb.append("Bitmap ").append(((Bitmap) v).getWidth()).append('x').append(((Bitmap) v).getHeight());
				} else if (v instanceof CharSequence) {
					sb.append(quote((CharSequence) v));
				} else if (v instanceof Object[]) {
					sb.append(Arrays.toString((Object[]) v));
				} else {
					sb.append(v);
				}
				first = false;
			}
			sb.append('}');
		}
		return sb.append(" }").toString();
	}

	/** The exception, its cause chain, and the frames of the app (or the first frames). */
	static String trace(Throwable e) {
		StringBuilder sb = new StringBuilder();
		Throwable t = e;
		while (t != null) {
			if (t instanceof java.lang.reflect.InvocationTargetException && t.getCause() != null) {
				t = t.getCause();
				continue;
			}
			sb.append(sb.length() > 0 ? "\n    caused by: " : "").append(t);
			int shown = 0;
			StackTraceElement[] st = t.getStackTrace();
			for (int i = 0; i < st.length && shown < 8; i++) {
				String c = st[i].getClassName();
				if (c.startsWith("com.ralvaro.") && !c.startsWith("com.ralvaro.phone.") || c.startsWith("app.")
						|| c.startsWith("com.diu.") || i < 2) {
					sb.append("\n      at ").append(st[i]);
					shown++;
				}
			}
			t = t.getCause() == t ? null : t.getCause();
		}
		return sb.toString();
	}

	/** The window as a PNG: the top activity, then each showing dialog over a dim, centred. */
	void shot(File file) throws Exception {
		Entry top = top();
		if (top == null || top.act.getWindow() == null) {
			throw new IllegalStateException("no activity on the screen");
		}
		View decor = top.act.getWindow().getDecorView();
		int w = decor.getWidth(), h = decor.getHeight();
		if (w <= 0 || h <= 0) {
			android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		for (android.view.SurfaceView sv : surfaceViews()) {
			Object shadow = Shadow.extract(sv);
			Bitmap frame = shadow instanceof PhoneSurfaceView ? ((PhoneSurfaceView) shadow).frame() : null;
			if (frame != null) {
				int[] at = new int[2];
				sv.getLocationInWindow(at);
				canvas.drawBitmap(frame, at[0], at[1], null);
			}
		}
		for (Dialog d : dialogs()) {
			if (d.getWindow() == null) {
				continue;
			}
			View dv = d.getWindow().getDecorView();
			// Every dialog gets the same dim and is drawn centred, whatever its window's flags,
			// gravity or offsets. On Android, a dialog window is placed by its layout params and
			// is dimmed behind only when it has FLAG_DIM_BEHIND.
			canvas.drawColor(0x99000000);
			int save = canvas.save();
			canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restoreToCount(save);
		}
		for (View p : popups()) {
			int save = canvas.save();
			android.view.ViewGroup.LayoutParams lp = p.getLayoutParams();
			if (lp instanceof android.view.WindowManager.LayoutParams) {
				canvas.translate(((android.view.WindowManager.LayoutParams) lp).x, ((android.view.WindowManager.LayoutParams) lp).y);
			}
			p.draw(canvas);
			canvas.restoreToCount(save);
		}
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		event("shot: " + file + " (" + w + "x" + h + ")");
	}
}
