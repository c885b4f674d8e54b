/*
 * Registers a new account. The button reads all fields and checks them in a fixed order, stopping
 * at the first failing check with a toast, then requires one sex radio button to be checked. A
 * passing form shows a progress dialog and posts a register command through netWokrManager. The
 * handler closes the dialog and shows a success toast on code 1 or a failure toast otherwise, and
 * the user stays on this screen.
 */
package com.elvefen.insmain;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.elvefen.base.baseActivity;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.utils.Utils;
import com.prinero.cmd_userregister;
import com.net_volley_element.User;
import com.zf.terror.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mainnet.netWokrManager;

public class RegisterActivity extends baseActivity {
	Button btnRegister;
	EditText editemail, editpwd, editpwdcheck,editniname;
	RadioButton rbtnman, rbtnwoman;
	ProgressDialog pupload;
	String email = "", pwd = "", pwdcheck = "", niname = "";
	Handler handle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		editemail = (EditText) findViewById(R.id.editemail);
		editpwd = (EditText) findViewById(R.id.edit_userpwd);
		editpwdcheck = (EditText) findViewById(R.id.edit_userpwd_check);
		editniname = (EditText) findViewById(R.id.editniname);
		rbtnman = (RadioButton) findViewById(R.id.rbtnsex0);
		rbtnwoman = (RadioButton) findViewById(R.id.rbtnsex1);
		btnRegister = (Button) findViewById(R.id.btnregister);
		btnRegister.setOnClickListener(regisListener);
		// Clicks are only delivered after onCreate returns, so handle is set before any register
		// command is posted.
		initHandler();
	}

	void initHandler() {
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pupload.dismiss();
				if (msg.what == 1) {
					Toast.makeText(RegisterActivity.this, "注册成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RegisterActivity.this, "fail",
							Toast.LENGTH_LONG).show();
				}

			}
		};
	}

	View.OnClickListener regisListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			email = editemail.getText().toString();
			pwd = editpwd.getText().toString();
			pwdcheck = editpwdcheck.getText().toString();
			niname = editniname.getText().toString();
			// The order is empty email, email format, empty password, password mismatch, then
			// empty nickname; only the first failure is reported.
			if (email.equals("")) {
				Utils.showToast(RegisterActivity.this, "帐号不能为空");
			} else if (!isEmail(email)) {
				Utils.showToast(RegisterActivity.this, "请输入正确的email");
			} else if (pwd.equals("")) {
				Utils.showToast(RegisterActivity.this, "密码不能为空");
			} else if (!pwd.equals(pwdcheck)) {
				Utils.showToast(RegisterActivity.this, "两次密码输入不一致");
			} else if (niname.equals("")) {
				Utils.showToast(RegisterActivity.this, "昵称不能为空");
			} else {
				if (rbtnman.isChecked() || rbtnwoman.isChecked()) {
					pupload = ProgressDialog.show(RegisterActivity.this, "请稍候",
							"正在提交");
					pupload.show();
					// Man maps to 1 and woman to 2. The outer check guarantees that one of them is
					// checked, so the starting 1 is either kept for man or replaced.
					int sex = 1;
					if (rbtnman.isChecked()) {
						sex = 1;
					} else if (rbtnwoman.isChecked()) {
						sex = 2;
					}
					User user = new User();
					user.name = email;
					user.pwd = pwd;
					user.nickname = niname;
					user.sex = sex;
					cmd_userregister cmdRegister = new cmd_userregister();
					cmdRegister.user = user;
					netWokrManager.postdata(RegisterActivity.this,
							cmdRegister, handle);
				} else {
					Utils.showToast(RegisterActivity.this, "请选择性别");
				}
			}
		}
	};

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("用户注册");
	}
}
