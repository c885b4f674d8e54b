/*
 * Exercises the sign-in screen against the test server. A known account shows the success toast,
 * finishes the screen and starts MainActivity. An unknown one shows "fail" and stays open, and
 * empty fields are refused before any reply is awaited. login sets up a fresh activity; signIn
 * fills both fields and taps the button, so the same screen can be submitted again.
 */
package com.elvefen.insmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elvefen.AppTestBase;
import com.zf.terror.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	private LoginActivity login(String email, String pwd) {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		return signIn(c.get(), email, pwd);
	}

	private static LoginActivity signIn(LoginActivity a, String email, String pwd) {
		((EditText) a.findViewById(R.id.edit_username)).setText(email);
		((EditText) a.findViewById(R.id.edit_userpwd)).setText(pwd);
		a.findViewById(R.id.signin_button).performClick();
		return a;
	}

	@Test
	public void goodAccountOpensMainActivity() throws Exception {
		LoginActivity a = login("demo@example.com", "123456");
		// Finishing shows that the server's reply has been handled, so the test waits on it before
		// reading the toast.
		waitFor("login reply", a::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void refusedAccountShowsFailAndTheCorrectedEmailIsSent() throws Exception {
		LoginActivity a = login("nobody@example.com", "123456");
		waitFor("fail toast", () -> "fail".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!a.isFinishing());
		// After a refusal, the same screen can sign in again with the corrected email.
		signIn(a, "demo@example.com", "123456");
		waitFor("login reply", a::isFinishing);
	}

	@Test
	public void emptyFieldShowsToastAndTheLinkOpensRegister() {
		// Empty fields are refused at once, so the toast is read without waiting.
		LoginActivity a = login("", "");
		assertEquals("帐户或密码不能为空", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.register_link).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
