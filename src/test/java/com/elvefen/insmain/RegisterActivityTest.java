/*
 * Checks the registration form. Each missing or wrong field gives its own toast, and the checks
 * run in a fixed order. A valid form registers the account once, and that account can then sign
 * in. fill types all four fields, picks a sex radio button when asked, and taps register.
 */
package com.elvefen.insmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elvefen.AppTestBase;
import com.zf.terror.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

	private static void fill(RegisterActivity a, String email, String pwd, String check, String nickname, int sex) {
		((EditText) a.findViewById(R.id.editemail)).setText(email);
		((EditText) a.findViewById(R.id.edit_userpwd)).setText(pwd);
		((EditText) a.findViewById(R.id.edit_userpwd_check)).setText(check);
		((EditText) a.findViewById(R.id.editniname)).setText(nickname);
		// sex 0 leaves both buttons unchecked; 1 checks rbtnsex0 and 2 checks rbtnsex1.
		if (sex > 0) {
			((RadioButton) a.findViewById(sex == 1 ? R.id.rbtnsex0 : R.id.rbtnsex1)).setChecked(true);
		}
		a.findViewById(R.id.btnregister).performClick();
	}

	@Test
	public void eachCheckInOrderStopsTheForm() {
		RegisterActivity a = start(RegisterActivity.class, new Intent());
		// Each case fixes the field the one before failed on, so the toast shows the next check in
		// order: account, email form, password, matching password, nickname, then sex.
		Object[][] cases = {
				{"", "", "x", "", 0, "帐号不能为空"},
				{"not-an-email", "", "x", "", 0, "请输入正确的email"},
				{"a@b.com", "", "x", "", 0, "密码不能为空"},
				{"a@b.com", "p1", "p2", "", 0, "两次密码输入不一致"},
				{"a@b.com", "p1", "p1", "", 0, "昵称不能为空"},
				{"a@b.com", "p1", "p1", "nick", 0, "请选择性别"}};
		for (Object[] c : cases) {
			fill(a, (String) c[0], (String) c[1], (String) c[2], (String) c[3], (Integer) c[4]);
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// No failed form gets as far as showing a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aGoodFormRegistersOnceAndTheAccountLogsIn() throws Exception {
		RegisterActivity a = start(RegisterActivity.class, new Intent());
		fill(a, "new@example.com", "pw", "pw", "新人", 2);
		waitFor("registered", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		// The same email sent a second time is refused with "fail".
		fill(a, "new@example.com", "pw", "pw", "新人", 2);
		waitFor("taken", () -> "fail".equals(ShadowToast.getTextOfLatestToast()));
		// The email arrives as an extra, so only the password is typed before signing in.
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("email", "new@example.com"));
		((EditText) login.findViewById(R.id.edit_userpwd)).setText("pw");
		login.findViewById(R.id.signin_button).performClick();
		waitFor("logged in", login::isFinishing);
	}
}
