/*
 * Shows the fixed activity_softdesc layout under a title bar; the two overrides are hooks that
 * tell baseActivity to show the bar and which title to put in it.
 */
package com.elvefen.activity;

import android.os.Bundle;

import com.elvefen.base.baseActivity;
import com.elvefen.ctrl.TitleBar;
import com.zf.terror.R;

/**
 * The description screen opened from the "my" tab.
 */
public class softdescActivity extends baseActivity {

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("软件说明");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_softdesc);
	}
}
