// The start (not part of the app): plays the device. It starts the server stand-in, launches the manifest's
// launcher activity under Robolectric as a phone or, with -Ddevice=pad, as a pad (qualifier xlarge), follows the
// screens the app opens by itself and the services it starts, taps on the first run what a new user taps
// (choose subscriptions, then done with the preselected ones), prints the visible text of the screen it
// reaches and writes a PNG of it to target/start-<device>.png. Run through stubs/start (see README).
package stubserver;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.CustomRecommendActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

	@BeforeClass
	public static void server() {
		StubServer.start(80);
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void start() throws Exception {
		String device = System.getProperty("device", "phone");
		RuntimeEnvironment.setQualifiers("pad".equals(device) ? "xlarge-land-mdpi" : "normal-port-hdpi");
		// The device is on Wi-Fi (the app loads covers and pictures, and refreshes on first entry, only there).
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The native graphics look up java.nio's buffer classes once, on the thread that first needs them; done
		// by one of the app's picture threads that lookup can fail and abort the JVM, so do it here first.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		Activity activity = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
		// Let the app's own timers and background work run, then follow each screen it opens; where the
		// first run waits for a person, tap what a new user taps.
		for (int hop = 0; hop < 8; hop++) {
			settle();
			runStartedServices();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				if (tapAsNewUser(activity)) {
					continue;
				}
				break;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
			activity = controller.setup().get();
			System.out.println("-> " + type.getName());
		}
		settle();
		runStartedServices();
		settle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + device + ": " + activity.getClass().getName());
		printText(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = "target/start-" + device + ".png";
		new java.io.File(png).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png);
	}

	/** The first-run screens: 选择订阅 on the register screen, then 完成 on the starter subscriptions. */
	private static boolean tapAsNewUser(Activity activity) {
		View button = null;
		if (activity instanceof CoverPageActivity) {
			button = activity.findViewById(R.id.btn_choose_subs);
		} else if (activity instanceof CustomRecommendActivity) {
			button = activity.findViewById(R.id.iBtn_done);
		}
		if (button == null || !button.isShown()) {
			return false;
		}
		System.out.println("-> tap " + activity.getResources().getResourceEntryName(button.getId()));
		return button.performClick();
	}

	/** Runs the services the app started (section sync and the like) as the system would, then lets their work finish. */
	private static void runStartedServices() throws Exception {
		Intent service;
		int startId = 0;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
			Robolectric.buildService(type, service).create().startCommand(0, ++startId);
			settle();
		}
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper(Duration.ofSeconds(5).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private static void printText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printText(group.getChildAt(i));
			}
		}
	}
}
