/*
 * Walks the launch path. It builds the welcome screen from the package's launcher intent and
 * advances the main looper 3 s so the splash's delayed start happens. It then builds the main
 * screen from the intent that was started. For each screen it prints the view tree and writes a
 * PNG. Afterwards it lists started services, sent broadcasts and the toast count.
 */
package cn.zenrevik.tingshuelder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.tingshuelder.view.MainActivity;
import cn.zenrevik.tingshuelder.welcome.WelcomeActivity;

/**
 * Starts the app as a user does, with Robolectric as its host: the launcher intent into the welcome
 * screen, 3 s of splash, then the main screen that the splash started. Prints what each screen shows
 * and saves target/welcome.png and target/main.png. Run it by name: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show("welcome", Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get());
		// Runs tasks posted with delays up to 3 s. A shorter advance leaves getNextStartedActivity
		// null, as the splash test checks at 2900 ms.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("after 3 s the splash started " + started);
		show("main", Robolectric.buildActivity(MainActivity.class, started).setup().get());
		// getNextStartedService takes one intent per call and returns null when none remain, which
		// ends the loop.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			System.out.println("service started: " + service.getComponent().getShortClassName());
		}
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			System.out.println("broadcast sent: " + broadcast.getAction() + " " + broadcast.getExtras());
		}
		System.out.println("toasts shown: " + ShadowToast.shownToastCount());
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " screen (" + activity.getClass().getSimpleName() + ")");
		print(root, "  ");
		// createBitmap rejects zero sizes, so the decor view must have been laid out by setup. The
		// output path is relative to the working directory, so a target directory must exist
		// there.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}

	private static void print(View view, String indent) {
		// A view with no id reports a non-positive value and prints an empty id, because
		// getResourceName would throw for it.
		String id = view.getId() > 0 ? view.getResources().getResourceName(view.getId()) : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + " "
				+ (view.getVisibility() == View.VISIBLE ? "visible" : "hidden") + " " + view.getWidth() + "x"
				+ view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
