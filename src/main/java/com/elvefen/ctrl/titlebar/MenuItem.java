/*
 * Declares the contract for one title bar menu item: its view, visibility, icon and icon name,
 * checkable and checked state, and a click listener. Every setter is declared to return a
 * MenuItem, so calls can be chained where an implementation returns the item itself.
 */
package com.elvefen.ctrl.titlebar;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface MenuItem {

    // Interfaces
    public interface OnMenuItemClickListener {
    	/**
    	 * Receives the item that was clicked, so one listener can serve several items.
    	 */
    	public void onMenuItemClick(MenuItem item);
    }
    
    // Abstract methods
    public abstract MenuItem setView(View button);
    public abstract View getView();
    
    public abstract MenuItem setVisible(boolean visible);
    public abstract boolean isVisible();
    
    public abstract MenuItem setShowIconName(boolean showIconName);
    public abstract boolean isShowIconName();
    
    public abstract MenuItem setIcon(int iconRes);
    public abstract MenuItem setIcon(Drawable icon);
    public abstract Drawable getIcon();

    public abstract MenuItem setIconName(String name);
    public abstract String getIconName();

    public abstract MenuItem setCheckable(boolean checkable);
    public abstract boolean isCheckable();

    public abstract MenuItem setChecked(boolean checked);
    public abstract boolean isChecked();
    
	public abstract MenuItem setOnMenuItemClickListener(
            OnMenuItemClickListener menuItemClickListener);
	public abstract OnMenuItemClickListener getOnMenuItemClickListener();
}
