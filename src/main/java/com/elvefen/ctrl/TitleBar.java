/*
 * Contract for a title bar with a back icon, a title text and named menu items, which can be plain
 * icons, labels or checkbox-style toggles. Items are registered by name and found again by name.
 * getView hands back the bar's root view, and recycle releases it. OnBackIconClickListener
 * receives taps on the back icon.
 */
package com.elvefen.ctrl;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.elvefen.ctrl.titlebar.MenuItem;

public interface TitleBar {
	
	/**
	 * Log tag used by implementations.
	 */
	public static final String TAG = "TitleBar";
	
	public void addIcon(String iconName, Drawable icon, MenuItem.OnMenuItemClickListener onMenuItemClickListener);
	
	public void addIcon(String iconName, int iconRes, MenuItem.OnMenuItemClickListener onMenuItemClickListener);
	
	public void addIcon(String iconName, boolean showName, int iconRes, MenuItem.OnMenuItemClickListener onMenuItemClickListener);
	
	public void addIcon(String iconName, boolean showName, Drawable icon, MenuItem.OnMenuItemClickListener onMenuItemClickListener);
	
	public void addIcon(String iconName, MenuItem.OnMenuItemClickListener onMenuItemClickListener);
	
	public void addCheckBoxIcon(String iconName, MenuItem.OnMenuItemClickListener onMenuItemClickListener);
	
	public void addCheckBoxIcon(String iconName, boolean showName, MenuItem.OnMenuItemClickListener onMenuItemClickListener);
	
	public MenuItem getMenuItemByName(String iconName);
	
	public TitleBar setTitle(CharSequence title);
	
	public String getTitle();
	
	public TitleBar setOnBackIconClickListener(OnBackIconClickListener onBackIconClickListener);
	
	/**
	 * Drops all registered menu items.
	 */
	public void cleanTilteBar();
	
	public View getView();
	
	public void recycle();
	
	/**
	 * TitleBar左边返回按钮的监听器
	 *
	 */
	public interface OnBackIconClickListener{
		/**处理返回点击事件*/
		public void onBackIconClick();
	}
}
