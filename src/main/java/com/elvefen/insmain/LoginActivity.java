/*
 * Signs a user in. The sign-in button checks that both fields are filled, shows a progress dialog
 * and posts a login command through netWokrManager with this screen's handler. The handler gets
 * the reply and closes the dialog. On message code 1 it opens MainActivity and finishes this
 * screen; any other code shows a failure toast. The register link opens RegisterActivity.
 */
package com.elvefen.insmain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvefen.base.baseActivity;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.utils.Utils;
import com.prinero.cmd_userlogin;
import com.net_volley_element.User;
import com.zf.terror.R;

import mainnet.netWokrManager;

public class LoginActivity extends baseActivity {

	private EditText editEmail, userpwd;
	private Button btnLogin;
	private TextView txtRegister;
	private String email;
	private Handler handle;
	private ImageView qqlogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The handler is built before any listener is attached, so a login is never posted with a
		// null handler.
		initHandler();
		editEmail = (EditText) findViewById(R.id.edit_username);
		qqlogin=(ImageView) findViewById(R.id.qqlogin);
		qqlogin.setOnClickListener(lister);
		// An email passed in the intent pre-fills the field.
		email = getIntent().getStringExtra("email");
		if (email != null) {
			editEmail.setText(email);
		}
		userpwd = (EditText) findViewById(R.id.edit_userpwd);
		btnLogin = (Button) findViewById(R.id.signin_button);
		txtRegister = (TextView) findViewById(R.id.register_link);
		txtRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		txtRegister.getPaint().setAntiAlias(true);// 抗锯齿
		btnLogin.setOnClickListener(lister);
		txtRegister.setOnClickListener(lister);
	}

	ProgressDialog pupload;

	/**
	 * Relies on pupload having been created in the sign-in branch before the request was posted;
	 * this reply is what dismisses it.
	 */
	void initHandler() {
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pupload.dismiss();
				if (msg.what == 1) {
					Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_LONG)
							.show();
					Intent i = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(i);
					// Finishing after starting MainActivity removes the login screen, so Back from
					// the main screen does not come back here.
					finish();

				} else {
					Toast.makeText(LoginActivity.this, "fail", Toast.LENGTH_LONG)
							.show();
				}

			}
		};
	}

	View.OnClickListener Reglister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
		}
	};
	String nickname = "", sex = "0", usertype = "";
	/**
	 * Shared by the sign-in button, the register link and the QQ image; an id with no matching
	 * case, such as the QQ image, does nothing.
	 */
	View.OnClickListener lister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_link:
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.signin_button:
				// Only exactly empty text is rejected; a field holding only spaces passes and is
				// sent.
				if (editEmail.getText().toString().equals("")
						|| userpwd.getText().toString().equals("")) {
					Utils.showToast(LoginActivity.this, "帐户或密码不能为空");
				} else {
					pupload = ProgressDialog.show(LoginActivity.this, "请稍候",
							"正在登录");
					pupload.show();
					// The field is read on each attempt, so a corrected email is the one sent.
					email = editEmail.getText().toString();
					User user = new User();
					user.name = email;
					user.pwd = userpwd.getText().toString();
					cmd_userlogin cmdlogin = new cmd_userlogin();
					cmdlogin.user = user;
					netWokrManager.postdata(LoginActivity.this, cmdlogin,
							handle);
				}
				break;
			}
		}
	};

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("用户登录");
	}

}
