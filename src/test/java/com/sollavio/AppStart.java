package com.sollavio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sollavio.commons.GlobalVarible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric creates GlobalApplication from the manifest and starts the manifest's
 * launcher activity, against the server's replacement (an in-process StubServer on a free port, or the
 * one that -Dsollavio.server names). -Dsteps="type:id=text;click:id;item:id=pos;long:id=pos;menu:id;
 * back;wait:ms;dialog:button" drives it as a user would. Each step prints the screen reached, toasts and
 * dialogs; target/screens/ gets a screenshot of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private int shot;

	@Test
	public void start() throws Exception {
		StubServer server = null;
		if (System.getProperty("sollavio.server") == null) {
			server = new StubServer(0);
			server.start();
			GlobalVarible.urlString = "http://localhost:" + server.getPort() + "/";
			GlobalVarible.urlImageString = GlobalVarible.urlString + "images/";
		}
		Context context = RuntimeEnvironment.getApplication();
		TestSupport.setLocation(context, Double.parseDouble(System.getProperty("lat", "52.52")),
				Double.parseDouble(System.getProperty("lng", "13.40")));
		System.out.println("application: " + context.getClass().getName() + ", server: " + GlobalVarible.urlString);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		open(launch);
		TestSupport.settle(1500);
		follow();
		report("launch");
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.trim().isEmpty()) continue;
			run(step.trim());
			TestSupport.settle(1500);
			follow();
			report(step.trim());
		}
		if (server != null) server.stop();
	}

	private void run(String step) {
		Activity a = current();
		String[] kv = step.split(":", 2);
		String arg = kv.length > 1 ? kv[1] : "";
		String[] p = arg.split("=", 2);
		switch (kv[0]) {
			case "type": ((TextView) find(a, p[0])).setText(p[1]); break;
			case "click": find(a, p[0]).performClick(); break;
			case "item": case "long": {
				AdapterView<?> list = (AdapterView<?>) find(a, p[0]);
				int pos = Integer.parseInt(p[1]);
				View row = list.getChildAt(pos - list.getFirstVisiblePosition());
				if (kv[0].equals("item")) list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				else list.getOnItemLongClickListener().onItemLongClick((AdapterView) list, row, pos, list.getItemIdAtPosition(pos));
				break;
			}
			case "menu": shadowOf(a).clickMenuItem(id(a, arg)); break;
			case "back": a.onBackPressed(); break;
			case "wait": TestSupport.settle(Long.parseLong(arg)); break;
			case "dialog": ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Integer.parseInt(arg)).performClick(); break;
			default: throw new IllegalArgumentException("unknown step " + step);
		}
	}

	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	private static View find(Activity a, String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? d.findViewById(id(a, name)) : null;
		return v != null ? v : a.findViewById(id(a, name));
	}

	private Activity current() {
		while (stack.peek() != null && stack.peek().get().isFinishing() && stack.size() > 1) stack.pop();
		return stack.peek().get();
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(cls, intent).setup());
	}

	/** Opens every activity the current one started, as the system would. */
	private void follow() throws Exception {
		for (int i = 0; i < 10; i++) {
			Intent next = shadowOf(stack.peek().get()).getNextStartedActivity();
			if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null || next.getComponent() == null) return;
			open(next);
			TestSupport.settle(1500);
		}
	}

	private void report(String step) throws Exception {
		Activity a = current();
		System.out.println("[" + step + "] screen: " + a.getClass().getSimpleName()
				+ (a.getTitle() != null ? " (" + a.getTitle() + ")" : ""));
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) System.out.println("  dialog: " + TestSupport.dialogText(d));
		ShadowToast.reset();
		View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
		File dir = new File(System.getProperty("screens", "target/screens"));
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", shot++, a.getClass().getSimpleName()));
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file.getPath());
	}
}
