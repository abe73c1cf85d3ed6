package com.obmelio.obmelioRemote.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric: what Android does from the manifest (the media provider,
 * the service bindings), the launcher, and the activity stack (it starts what the app starts, finishes what
 * it finishes, hands results back). It drives the main looper in small steps, sleeping as long in real
 * time so that the app's own threads keep pace, and prints each screen and dialog as it opens.
 */
public final class Host {

	/** Step of the main looper and of real time, ms. */
	private static final int STEP = 50;

	/**
	 * The stand-in for Android's media provider (stubs/, written with the phone-music screens): registered
	 * under MediaStore's authority when it is on the class path.
	 */
	public static final String MEDIA_PROVIDER = "com.obmelio.stubs.MediaProviderStandIn";

	/** Live activities, newest first, with the request code each was started with (-1 = no result). */
	private final LinkedList<Entry> mStack = new LinkedList<Entry>();

	/** Dialogs printed while they show. */
	private final Map<Dialog, Boolean> mShownDialogs = new IdentityHashMap<Dialog, Boolean>();

	/** Any activity started here (its shadow reads the activities the app started). */
	private Activity mAny = null;

	/** The screen chain printed last. */
	private String mLastScreen = "";

	/** Print screens and dialogs as they open. */
	private final boolean mPrint;

	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		boolean stopped = false;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	public Host(boolean print) {
		mPrint = print;
	}

	/**
	 * Host settings: discovery aimed at this machine (unless set), the SDK-sandbox flags for
	 * LocalActivityManager, touch mode, the media provider stand-in, and a binder for every service in the
	 * manifest.
	 */
	public void prepare() throws Exception {
		setDefault("obmelio.discovery.host", "127.0.0.1");
		setDefault("obmelio.ssdp.host", "127.0.0.1");
		setSandboxFlagsOff();
		// a phone used by touch: the touch mode (focus goes to the tab's content, not the tab row)
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		registerMediaProvider();
		bindManifestServices();
	}

	/**
	 * Starts the manifest's launcher activity.
	 */
	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(intent, -1);
		return top();
	}

	/**
	 * Runs the main looper and real time for the given ms, following the activities the app starts and
	 * finishes.
	 */
	public void pump(long millis) {
		for (long t = 0; t < millis; t += STEP) {
			step();
		}
	}

	/**
	 * Pumps until the condition holds or the time is up. It first follows what the app did since the last
	 * step (a click may have opened a screen in a group: it gets its parent before the condition is read).
	 *
	 * @return whether the condition holds
	 */
	public boolean pumpUntil(BooleanSupplier condition, long millis) {
		follow();
		for (long t = 0; t < millis; t += STEP) {
			if (condition.getAsBoolean()) {
				return true;
			}
			step();
		}
		return condition.getAsBoolean();
	}

	/** The front activity, or null. */
	public Activity top() {
		return mStack.isEmpty() ? null : mStack.getFirst().controller.get();
	}

	/** The front activity and, inside groups and tabs, the current child of each: the innermost last. */
	public List<Activity> chain() {
		List<Activity> result = new ArrayList<Activity>();
		Activity a = top();
		while (a != null) {
			result.add(a);
			a = (a instanceof ActivityGroup)
					? ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() : null;
		}
		return result;
	}

	/** The newest dialog that shows, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The rows of the first list in the view, each as its texts joined by " | ". */
	public static List<String> rows(View root) {
		List<String> result = new ArrayList<String>();
		AdapterView<?> list = find(root, AdapterView.class);
		if (list != null && list.getAdapter() != null) {
			Adapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				List<String> texts = new ArrayList<String>();
				texts(adapter.getView(i, null, list), texts);
				result.add(String.join(" | ", texts));
			}
		}
		return result;
	}

	/** The visible texts of the view tree: "[x]" for buttons, "(x)" for image descriptions. */
	public static List<String> texts(View root) {
		List<String> result = new ArrayList<String>();
		texts(root, result);
		return result;
	}

	/** The visible button whose text is the given one, or null. */
	public static Button button(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button b = button(group.getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Clicks the row of the first list in the view. */
	public static void clickRow(View root, int position) {
		AdapterView<?> list = find(root, AdapterView.class);
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	/** Finishes every live activity (the user leaves the app). */
	public void finishAll() {
		for (Entry e : mStack) {
			e.controller.get().finish();
		}
		step();
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
		try {
			Thread.sleep(STEP);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		follow();
	}

	/**
	 * What Android's activity manager would do after the app ran: destroy finished activities (handing a
	 * result to the one below), start the activities the app started, then print what opened.
	 */
	private void follow() {
		ShadowActivity.IntentForResult next;
		while (mAny != null && (next = shadowOf(mAny).getNextStartedActivityForResult()) != null) {
			start(next.intent, next.requestCode);
		}
		for (Entry e : new ArrayList<Entry>(mStack)) {
			Activity a = e.controller.get();
			if (a.isFinishing()) {
				boolean wasTop = (e == mStack.getFirst());
				mStack.remove(e);
				if (!e.stopped) {
					e.controller.pause().stop();
				}
				e.controller.destroy();
				if (wasTop && !mStack.isEmpty()) {
					ActivityController<? extends Activity> below = mStack.getFirst().controller;
					if (e.requestCode >= 0) {
						ShadowActivity s = shadowOf(a);
						shadowOf(below.get()).callOnActivityResult(e.requestCode, s.getResultCode(),
								s.getResultIntent());
					}
					below.restart().resume();
					mStack.getFirst().stopped = false;
				}
			}
		}
		for (Activity a : chain()) {
			shadowOf(a).setParent((Activity) org.robolectric.util.ReflectionHelpers.getField(a, "mParent"));
		}
		print();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		Activity below = top();
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			if (below != null && !below.isFinishing()) {
				mStack.getFirst().controller.pause();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			mStack.addFirst(new Entry(c, requestCode));
			mAny = c.get();
			if (below != null && !below.isFinishing()) {
				mStack.get(1).controller.stop();
				mStack.get(1).stopped = true;
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("not in the build: " + intent.getComponent(), e);
		}
	}

	private void print() {
		if (!mPrint) {
			return;
		}
		StringBuilder names = new StringBuilder();
		for (Activity a : chain()) {
			names.append(names.length() == 0 ? "" : " > ").append(a.getClass().getSimpleName());
		}
		String screen = names.toString();
		if (!screen.isEmpty() && !screen.equals(mLastScreen)) {
			mLastScreen = screen;
			System.out.println("== screen: " + screen);
			printTexts(top().getWindow().getDecorView());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			boolean showing = d.isShowing();
			if (showing && !mShownDialogs.containsKey(d)) {
				System.out.println("-- dialog (" + screen + ")");
				printTexts(d.getWindow().getDecorView());
			}
			if (showing) {
				mShownDialogs.put(d, Boolean.TRUE);
			} else {
				mShownDialogs.remove(d);
			}
		}
	}

	private static void printTexts(View root) {
		for (String t : texts(root)) {
			System.out.println("   " + t);
		}
		int i = 0;
		for (String row : rows(root)) {
			System.out.println("   row " + i++ + ": " + row);
		}
	}

	private static void texts(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof AdapterView) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add((v instanceof Button) ? "[" + t + "]" : t.toString());
			}
		} else if (v instanceof ImageView && v.getContentDescription() != null) {
			out.add("(" + v.getContentDescription() + ")");
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	private static <T> T find(View v, Class<T> type) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void setDefault(String key, String value) {
		if (System.getProperty(key) == null && System.getenv(key.toUpperCase().replace('.', '_')) == null) {
			System.setProperty(key, value);
		}
	}

	/**
	 * LocalActivityManager (ActivityGroup, TabActivity) asks the SDK-sandbox flags, which Robolectric's
	 * package manager can't answer: every flag answers false.
	 */
	private static void setSandboxFlagsOff() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object off = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] { featureFlags },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "hashCode":
						return 0;
					case "equals":
						return proxy == args[0];
					case "toString":
						return "FeatureFlags(all false)";
					default:
						return Boolean.FALSE;
					}
				});
		Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, off);
	}

	/** Hook: the media provider stand-in, when it is in the build. */
	private static void registerMediaProvider() {
		try {
			Class<?> cls = Class.forName(MEDIA_PROVIDER);
			Robolectric.setupContentProvider(cls.asSubclass(ContentProvider.class), MediaStore.AUTHORITY);
		} catch (ClassNotFoundException e) {
			System.out.println("(host: no media provider stand-in " + MEDIA_PROVIDER + ")");
		}
	}

	/**
	 * Android binds a manifest service on bindService: here each one is created once and its binder is
	 * handed to every bindService for it.
	 */
	private static void bindManifestServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceInfo[] services = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		if (services == null) {
			return;
		}
		for (ServiceInfo info : services) {
			ComponentName name = new ComponentName(app, info.name);
			Intent intent = new Intent().setComponent(name);
			try {
				Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
				IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
			} catch (ClassNotFoundException e) {
				System.out.println("(host: service not in the build: " + info.name + ")");
			}
		}
	}
}
