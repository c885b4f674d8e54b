// Stand-in for the phone, written for this project: Robolectric hosts the app as Android would.
// Run by the README's start command; it starts the story server, opens the launcher activity,
// prints the texts on screen and saves the screen as target/screen.png.
package com.elvefen.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.insmain.LoginActivity;
import com.zf.terror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import mainnet.NetConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {

	@Test
	public void run() throws Exception {
		int port = Integer.getInteger("host.port", 8090);
		server.StoryServer.start(port);
		NetConfig.setConfig(NetConfig.CONFIG_HTTP_URL, "http://127.0.0.1:" + port + "/api", false);
		NetConfig.setConfig("httpUrl_out", "http://127.0.0.1:" + port + "/api?type=getmp3list", false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String login = System.getProperty("host.login");
		if (login != null) {
			((EditText) screen.findViewById(R.id.edit_username)).setText(login.split(":")[0]);
			((EditText) screen.findViewById(R.id.edit_userpwd)).setText(login.split(":", 2)[1]);
			screen.findViewById(R.id.signin_button).performClick();
			runLooper(3000);
			Intent next = shadowOf(screen).getNextStartedActivity();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
		}
		runLooper(4000);
		System.out.println("screen: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}

	static void runLooper(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	static void printTexts(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (text.length() > 0 || hint != null) {
				System.out.println(indent + (text.length() > 0 ? text : "[" + hint + "]"));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
