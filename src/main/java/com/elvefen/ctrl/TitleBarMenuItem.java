/*
 * Holds one title bar menu item's state. Every setter returns the item so calls can be chained, as
 * TitleBarImpl does when building items. All flags start false, and the name, icon, view and
 * listener start null. setChecked does nothing unless the item is checkable; when its view is a
 * CheckBox it mirrors the state there, which is how a click listener toggles a checkbox item.
 */
package com.elvefen.ctrl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.elvefen.ctrl.titlebar.MenuItem;

public class TitleBarMenuItem implements MenuItem {
	private Context context;
	private boolean isShowIconName;
	private String iconName;
	private Drawable icon;
	private boolean isCheckable;
	private boolean isChecked;
	private View iconView;
	private boolean isVisible;
	private OnMenuItemClickListener onMenuItemClickListener;
	
	public TitleBarMenuItem(Context context){
		this.context = context;
	}
	
	@Override
	public OnMenuItemClickListener getOnMenuItemClickListener() {
		return onMenuItemClickListener;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(
			OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
		return this;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}
	
	@Override
	public MenuItem setIcon(int iconRes) {
		// Resolves the drawable through the stored context at call time.
		setIcon(context.getResources().getDrawable(iconRes));
		return this;
	}
	
	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public MenuItem setIconName(String name) {
		this.iconName = name;
		return this;
	}

	@Override
	public String getIconName() {
		return iconName;
	}
	
	@Override
	public MenuItem setCheckable(boolean checkable) {
		this.isCheckable = checkable;
		return this;
	}
	
	@Override
	public boolean isCheckable() {
		return isCheckable;
	}
	
	@Override
	public MenuItem setChecked(boolean checked) {
		// setCheckable(true) must come first; otherwise isChecked stays false.
		if(isCheckable){
			this.isChecked = checked;
			// Updates the box directly, since TitleBarImpl makes it non-clickable and it does not
			// toggle on taps.
			if(getView() != null && getView() instanceof CheckBox){
				((CheckBox) getView()).setChecked(checked);
			}
		}
		return this;
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}
	
	@Override
	public MenuItem setView(View view) {
		this.iconView = view;
		return this;
	}

	@Override
	public View getView() {
		return iconView;
	}
	
	@Override
	public MenuItem setVisible(boolean visible) {
		isVisible = visible;
		return this;
	}
	
	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public boolean isShowIconName() {
		return isShowIconName;
	}

	@Override
	public MenuItem setShowIconName(boolean isShowIconName) {
		this.isShowIconName = isShowIconName;
		return this;
	}
	
}
