/*
 * Static, stateless helpers for the screens: toasts, the request token, the version code, window
 * dimming, text sharing, image animations and readable file sizes.
 */
package com.elvefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvefen.constant.contansts;

import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * AES/CBC/PKCS5Padding with contansts.sKey and contansts.ivParameter, as Base64 text on one
	 * line: the token that the server checks.
	 */
	public static String encrypt(String src) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The UTF-8 bytes of sKey must number 16, 24 or 32 and those of ivParameter 16. Otherwise
		// init throws, and encrypt passes the exception on.
		SecretKeySpec key = new SecretKeySpec(contansts.sKey.getBytes("utf-8"), "AES");
		IvParameterSpec iv = new IvParameterSpec(contansts.ivParameter.getBytes("utf-8"));
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		// NO_WRAP keeps the Base64 output free of line breaks, so the token is one unbroken
		// string.
		return Base64.encodeToString(cipher.doFinal(src.getBytes("utf-8")), Base64.NO_WRAP);
	}

	/**
	 * The installed versionCode, or 0 when the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			// Flag 0 asks for no extra package data; only versionCode is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Sets the window alpha, 1.0 opaque, to dim a screen behind a popup.
	 */
	public static void setalpha(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Changing the params alone shows nothing; setAttributes applies them to the window.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Offers text to the apps that take ACTION_SEND. Callers pass null as the image.
	 */
	public static void share(Context context, String text, String image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser makes the system ask which app to use every time, instead of using a
		// remembered default.
		Intent chooser = Intent.createChooser(intent, "分享");
		context.startActivity(chooser);
	}

	public static void StartAnimation(ImageView image, Context context, int animRes) {
		Animation anim = AnimationUtils.loadAnimation(context, animRes);
		// Setting it after loading replaces any interpolator given in the resource, so the
		// animation runs at a constant speed with no easing.
		anim.setInterpolator(new LinearInterpolator());
		image.startAnimation(anim);
	}

	public static void StopAnimation(ImageView image) {
		image.clearAnimation();
	}

	/**
	 * Picks the largest 1024-based unit that is not above the size. "#.00" always prints two
	 * decimals and drops a zero integer part: 1536 gives "1.50K" and 512 gives "512.00B". Zero or
	 * negative sizes print "0M".
	 */
	public static String FormetFileSize(long fileSize) {// 转换文件大小
		// The bounds are powers of 1024: 1048576 is 1024 squared and 1073741824 is 1024 cubed. So
		// 1048576 itself prints 1.00M, and 1073741824 prints 1.00G.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileSize <= 0) {
			fileSizeString = "0M";
		} else if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + "K";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
