package com.sollavio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric creates GlobalApplication from the manifest and starts the manifest's
 * launcher activity, against the server's replacement (an in-process StubServer on a free port, or the
 * one that -Dsollavio.server names). -Dsteps="type:id=text;click:id;item:id=pos;long:id=pos;menu:id;
 * popup:id;push:fromUserId=text;notification;fb:id=profileJson;place:lat,lng=address;photo;back;wait:ms;
 * dialog:button" drives it as a user would (popup: an item of the open popup menu; push: a chat message
 * from that user arrives as the push service sends it; notification: a tap on the newest notification;
 * fb: a Facebook account is signed in on the device; place: the open place picker answers that place;
 * photo: the open gallery answers a small picture; drag:id=value: a finger drags that slider to value). Each step prints the screen
 * reached, toasts, dialogs, services the app started or stopped, analytics events and notifications;
 * target/screens/ gets a screenshot of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private int shot;
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	/**
	 * Compared by identity, so each notification object is printed once even when it equals
	 * another.
	 */
	private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());
	private Notification lastNotification;
	private int eventsSeen;

	@Test
	public void start() throws Exception {
		StubServer server = null;
		if (System.getProperty("sollavio.server") == null) {
			server = new StubServer(0);
			server.start();
			// Set before the launch, since the app builds its request addresses from these fields.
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
			Activity top = stack.peek().get();
			if (current() != top) {
				// a screen closed and the one below resumed: let it load
				TestSupport.settle(1500);
				follow();
			}
			report(step.trim());
		}
		if (server != null) server.stop();
	}

	private void run(String step) throws Exception {
		Activity a = current();
		// Split at the first ":" and then at the first "=", so typed text may itself hold ":" or
		// "=".
		String[] kv = step.split(":", 2);
		String arg = kv.length > 1 ? kv[1] : "";
		String[] p = arg.split("=", 2);
		switch (kv[0]) {
			case "type": ((TextView) find(a, p[0])).setText(p[1]); break;
			case "click": find(a, p[0]).performClick(); break;
			case "item": case "long": {
				AdapterView<?> list = (AdapterView<?>) find(a, p[0]);
				int pos = Integer.parseInt(p[1]);
				// getChildAt counts only rows on screen, hence pos minus the first visible
				// position; a row scrolled away gives null.
				View row = list.getChildAt(pos - list.getFirstVisiblePosition());
				if (kv[0].equals("item")) list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				else list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
				break;
			}
			case "menu": shadowOf(a).clickMenuItem(id(a, arg)); break;
			case "popup": {
				android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id(a, arg)));
				break;
			}
			case "push": push(a, p[0], p[1]); break;
			// Needs a notification reported by an earlier step; the newest one reported is tapped.
			case "notification": lastNotification.contentIntent.send(); break;
			case "fb": com.facebook.android.lib.Facebook.signInAccount(p[0], p[1]); break;
			case "place": {
				String[] at = p[0].split(",");
				shadowOf(a).receiveResult(new Intent(com.google.android.gms.location.places.ui.PlacePicker.ACTION_PICK_PLACE),
						Activity.RESULT_OK, new Intent().putExtra("place_name", p[1]).putExtra("place_address", p[1])
						.putExtra("place_lat", Double.parseDouble(at[0])).putExtra("place_lng", Double.parseDouble(at[1])));
				break;
			}
			case "photo": {
				File png = new File(a.getCacheDir(), "photo.png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					int[] quarters = new int[64 * 64];
					for (int i = 0; i < quarters.length; i++) {
						// Four quarters: (i % 64) / 32 is the column half, 0 or 1, and (i / 2048)
						// * 2 the row half, 0 or 2, as 2048 = 32 rows of 64; pixel 0 takes entry
						// 0, pixel 63 entry 1, pixel 4095 entry 3.
						quarters[i] = new int[] {0xffd81b60, 0xff1e88e5, 0xff43a047, 0xfffdd835}[(i % 64) / 32 + (i / 2048) * 2];
					}
					Bitmap.createBitmap(quarters, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				shadowOf(a).receiveResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
				break;
			}
			case "drag": TestSupport.drag((android.widget.SeekBar) find(a, p[0]), Integer.parseInt(p[1])); break;
			case "back": a.onBackPressed(); break;
			case "wait": TestSupport.settle(Long.parseLong(arg)); break;
			// arg is the button constant, e.g. -1 for BUTTON_POSITIVE and -2 for BUTTON_NEGATIVE.
			case "dialog": ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Integer.parseInt(arg)).performClick(); break;
			default: throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/**
	 * Delivers a chat message from the user with id `from` to the saved user as the push service
	 * would (the RECEIVE broadcast, whose GCMIntentService start runServices runs); the system
	 * reports the current screen as the task's top.
	 */
	private static void push(Activity a, String from, String text) {
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		// The push code asks the system for the top task, so the current screen is reported there.
		task.topActivity = a.getComponentName();
		shadowOf((android.app.ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// Same form as ChatMessageBean's chat_time.
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		a.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("newconnect_chat", text)
				.putExtra("newconnect_frienduserid", new com.sollavio.database.PersistanceStore(a).getUserId())
				.putExtra("newconnect_userid", from).putExtra("newconnect_friendusername", "User " + from)
				.putExtra("newconnect_time", now).putExtra("newconnect_userimage", ""));
	}

	private static int id(Activity a, String name) {
		// 0 when no id has that name; find then falls back to matching text.
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/** The dialog on top: the last one shown that is still showing (an alert stays up under a finished progress dialog). */
	private static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return ShadowDialog.getLatestDialog();
	}

	private static View find(Activity a, String name) {
		Dialog d = topDialog();
		// Looks in the showing dialog first, then at visible views, then at any view with the id,
		// last at text.
		View v = d != null && d.isShowing() ? d.findViewById(id(a, name)) : null;
		v = v != null ? v : shown(a.getWindow().getDecorView(), id(a, name));
		v = v != null ? v : a.findViewById(id(a, name));
		return v != null ? v : byText(a.getWindow().getDecorView(), name);
	}

	/** The view with this id that is on screen; the closed sliding menu hides its copies of the home's ids. */
	private static View shown(View v, int id) {
		if (v.getId() == id && v.isShown()) return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = shown(((android.view.ViewGroup) v).getChildAt(i), id);
			if (found != null) return found;
		}
		return null;
	}

	/** The view showing name as its text or hint, for views the code builds without an id. */
	private static View byText(View v, String name) {
		if (v instanceof TextView && (name.equals(String.valueOf(((TextView) v).getText()))
				|| name.equals(String.valueOf(((TextView) v).getHint())))) return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = byText(((android.view.ViewGroup) v).getChildAt(i), name);
			if (found != null) return found;
		}
		return null;
	}

	/** The top screen; finished ones are closed and the one they uncover resumes, as on a device. */
	private Activity current() {
		boolean uncovered = false;
		// The bottom screen is never popped, even when finishing, so the stack never runs empty.
		while (stack.peek() != null && stack.peek().get().isFinishing() && stack.size() > 1) {
			// only the top one is still running; those below it were stopped when it opened
			ActivityController<? extends Activity> done = stack.pop();
			// Only the first popped screen was running; the ones under it were already paused and
			// stopped.
			if (!uncovered) done.pause().stop();
			done.destroy();
			uncovered = true;
		}
		// It was stopped, so it restarts before resuming.
		if (uncovered && !stack.peek().get().isFinishing()) stack.peek().restart().resume();
		return stack.peek().get();
	}

	/** Starts the screen on top; the one below pauses and stops, as on a device. */
	private void open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> below = stack.peek();
		// Same order as on a device: the old screen pauses, the new one is created and resumed,
		// then the old one stops.
		if (below != null) below.pause();
		stack.push(Robolectric.buildActivity(cls, intent).setup());
		if (below != null) below.stop();
	}

	/** Opens every activity the current one started, as the system would. */
	private void follow() throws Exception {
		// At most ten screens per call, so one that keeps starting others cannot loop forever.
		for (int i = 0; i < 10; i++) {
			Intent next = shadowOf(stack.peek().get()).getNextStartedActivity();
			// Starts made through the application context are recorded on the application, not on
			// the activity.
			if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() == null) System.out.println("  to another app: " + next);
			// Intents without a component go to other apps and are only printed.
			if (next == null || next.getComponent() == null) return;
			open(next);
			TestSupport.settle(1500);
		}
	}

	/**
	 * Runs the services the app started as the system would: one instance per class takes each start,
	 * their worker threads finish what is due, and one that stopped itself is destroyed.
	 */
	private void runServices() throws Exception {
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			String name = s.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				// One controller per service class, kept across starts, as the system keeps one
				// running instance.
				c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), s).create();
				services.put(name, c);
			}
			c.withIntent(s).startCommand(0, 1);
			System.out.println("  service started: " + s.getComponent().getShortClassName() + (s.getAction() != null ? " " + s.getAction() : ""));
		}
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// Worker threads' loopers are idled so queued work, such as an IntentService's,
			// actually runs.
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
		}
		// Then runs what the workers posted back to the main thread.
		TestSupport.settle(0);
		for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
			ServiceController<? extends Service> c = it.next();
			// A service that stopped itself is destroyed and forgotten, so the next start creates
			// it anew.
			if (shadowOf(c.get()).isStoppedBySelf()) {
				System.out.println("  service stopped: " + c.get().getClass().getSimpleName());
				c.destroy();
				it.remove();
			}
		}
	}

	/** Prints the error each form field shows. */
	private static void printErrors(View v) {
		if (v instanceof TextView && ((TextView) v).getError() != null) {
			System.out.println("  field error: " + ((TextView) v).getError());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) printErrors(((android.view.ViewGroup) v).getChildAt(i));
		}
	}

	private void report(String step) throws Exception {
		runServices();
		Activity a = current();
		System.out.println("[" + step + "] screen: " + a.getClass().getSimpleName()
				+ (a.getTitle() != null ? " (" + a.getTitle() + ")" : ""));
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		printErrors(a.getWindow().getDecorView());
		Dialog d = topDialog();
		if (d != null && d.isShowing()) System.out.println("  dialog: " + TestSupport.dialogText(d));
		List<String> events = com.adjust.sdk.Adjust.getTrackedEvents();
		// eventsSeen carries over between steps, so each event prints once.
		for (; eventsSeen < events.size(); eventsSeen++) System.out.println("  analytics event: " + events.get(eventsSeen));
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (notifications.add(n)) {
				lastNotification = n;
				System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		// Cleared so the next step reports only toasts it caused.
		ShadowToast.reset();
		View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
		File dir = new File(System.getProperty("screens", "target/screens"));
		dir.mkdirs();
		// "%02d" keeps the files in step order, e.g. "03-" before "10-".
		File file = new File(dir, String.format("%02d-%s.png", shot++, a.getClass().getSimpleName()));
		// At least 1×1, since createBitmap refuses a zero size before the view is laid out.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file.getPath());
	}
}
