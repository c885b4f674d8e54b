/*
 * A spinner-style progress dialog that swaps in its own layout, spins an image with a loaded
 * animation and shows a tip text. The constructor only stores the tip and the animation resource.
 * Views are bound and the animation started in onCreate, which runs on the first show(), so
 * setContent and dismiss expect the dialog to have been shown once.
 */
package com.elvefen.ctrl;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zf.terror.R;

public class Ctrl_Wating extends ProgressDialog {
	private TextView mLoadingTv;
	private ImageView mImageView;
	private int count = 0;
	private AnimationDrawable mAnimation;
	private Context mContext;
	private String mLoadingTip;
	private int mResid;
	private String oldLoadingTip;

	public Ctrl_Wating(Context context, String str, int resid) {
		super(context);
		this.mContext = context;
		this.mLoadingTip = str;
		this.mResid = resid;
		setProgressStyle(STYLE_SPINNER);
		
		setCanceledOnTouchOutside(true);// 设置可以取消
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, mResid);
		LinearInterpolator lin = new LinearInterpolator();
		// Linear interpolation keeps the spin at a constant speed, with no easing at each repeat.
		operatingAnim.setInterpolator(lin);
		mImageView.startAnimation(operatingAnim);
		mLoadingTv.setText(mLoadingTip);
	}

	public void setContent(String str) {
		this.mLoadingTv.setText(str);
	}
	private void initView() {
		this.setContentView(R.layout.dia_waiting);
		mLoadingTv = (TextView) findViewById(R.id.txtloading);
		mImageView = (ImageView) findViewById(R.id.imgloading);
	}

	@Override
	public void dismiss() {
		// The animation is cleared before the dialog closes, so the image is not left animating.
		mImageView.clearAnimation();
		super.dismiss();
	}

}
