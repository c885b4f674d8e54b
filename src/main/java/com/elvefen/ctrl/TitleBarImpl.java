/*
 * Inflates the title bar layout once in the constructor and keeps the registered menu items in a
 * list. The add methods only append items. getView clears the menu container and rebuilds one
 * clickable layout per item, in the order added, so items added after a getView call appear only
 * after the next call. Taps on an item layout go to that item's listener, and taps on the back
 * icon go to the back listener if one is set. recycle drops the views, items, context and
 * listener.
 */
package com.elvefen.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.ctrl.titlebar.MenuItem;
import com.elvefen.ctrl.titlebar.MenuItem.OnMenuItemClickListener;
import com.zf.terror.R;

import java.util.ArrayList;
import java.util.List;

public class TitleBarImpl implements TitleBar {
	private Context context;
	private View titleView;
	private TextView titleTextView;
	LinearLayout lintitle;
	private ImageView backIcon;
	private LinearLayout containerLL;
	/**
	 * Null until the first item is added, and again after cleanTilteBar or recycle; getView skips
	 * the rebuild while it is null.
	 */
	private List<TitleBarMenuItem> menuItems;
	private OnBackIconClickListener onBackIconClickListener;

	public TitleBarImpl(Context c) {
		Log.d(TAG, "TitleBar created...");
		this.context = c;
		titleView = LayoutInflater.from(context).inflate(R.layout.titlebar,
				null);
		initViews();
	}

	/**
	 * bg is a color resource id and back is a drawable resource id; they replace the defaults set
	 * in initViews.
	 */
	public void Setback(int bg, int back) {
		Log.i("tag", "<><><>" + bg);
		lintitle.setBackgroundColor(context.getResources().getColor(bg));
		backIcon.setBackgroundResource(back);
	}

	void initViews() {
		lintitle = (LinearLayout) titleView.findViewById(R.id.title_bar_ll);
		titleTextView = (TextView) titleView.findViewById(R.id.title_textView);
		backIcon = (ImageView) titleView.findViewById(R.id.title_icon);
		containerLL = (LinearLayout) titleView
				.findViewById(R.id.title_container_ll);

		lintitle.setBackgroundColor(context.getResources().getColor(
				R.color.title_color));
		backIcon.setBackgroundResource(R.drawable.tiltebar_menu_drawable);
		// The listener is read at tap time, so setting it after construction still works.
		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onBackIconClickListener != null) {
					onBackIconClickListener.onBackIconClick();
				}

			}
		});

	}

	@Override
	public View getView() {
		if (menuItems != null) {
			// The menu is rebuilt from scratch on each call, so repeated calls do not duplicate
			// items.
			containerLL.removeAllViews();
			for (int i = 0; i < menuItems.size(); i++) {
				final TitleBarMenuItem item = menuItems.get(i);
				LinearLayout itemLayout = new LinearLayout(context);
				itemLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				itemLayout.setPadding(dip2px(context, 15), 0,
						dip2px(context, 15), 0);
				itemLayout.setGravity(Gravity.CENTER);

				TextView itemName = new TextView(context);
				itemName.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				itemName.setGravity(Gravity.CENTER_VERTICAL);
				itemName.setText(item.getIconName());
				itemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				itemName.setTextColor(Color.WHITE);
				// With the name hidden and no icon, the item layout is empty but still clickable.
				if (item.isShowIconName()) {
					itemName.setVisibility(View.VISIBLE);
				} else {
					itemName.setVisibility(View.GONE);
				}
				itemLayout.addView(itemName);

				// Checkbox items reuse their one CheckBox on every call, and adding a view that
				// still has a parent throws IllegalStateException.
				if (item.isCheckable()) {
					// checkboxStyle; the box leaves the item layout of the last call first
					if (item.getView().getParent() != null) {
						((ViewGroup) item.getView().getParent()).removeView(item.getView());
					}
					itemLayout.addView(item.getView());
				} else {
					if (item.getIcon() != null) {
						// Icons get a new 25 dp ImageView on each call, centered without scaling.
						ImageView itemIcon = new ImageView(context);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								dip2px(context, 25), dip2px(context, 25));
						itemIcon.setImageDrawable(item.getIcon());
						itemIcon.setLayoutParams(lp);
						itemIcon.setScaleType(ScaleType.CENTER);
						itemLayout.addView(itemIcon);
					}

				}
				itemLayout.setBackgroundResource(R.drawable.tilte_menu_drawable);
				containerLL.addView(itemLayout);
				itemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null listener makes the tap do nothing. The item is passed in, so one
						// listener can serve several items.
						if (item.getOnMenuItemClickListener() != null) {
							item.getOnMenuItemClickListener().onMenuItemClick(
									item);
						}
					}
				});
			}
		}
		return titleView;
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 25 dp is 37.5 + 0.5 = 38 px; at density 2.0, 15
	 * dp is 30 px.
	 */
	int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	@Override
	public void addIcon(String iconName, OnMenuItemClickListener onMenuItemClickListener) {
		// Unlike the other overloads, this one has no empty-name check; the name is always shown
		// and there is no icon.
		if (menuItems == null)
			menuItems = new ArrayList<TitleBarMenuItem>();
		TitleBarMenuItem item = new TitleBarMenuItem(context);
		item.setIconName(iconName).setShowIconName(true)
				.setOnMenuItemClickListener(onMenuItemClickListener);
		menuItems.add(item);
	}
	
	@Override
	public void addIcon(String iconName, boolean showName, Drawable icon, OnMenuItemClickListener onMenuItemClickListener) {
		// An empty or null name is logged and the item is dropped, so getMenuItemByName cannot
		// find it.
		if (TextUtils.isEmpty(iconName)) {
			Log.e(TAG,
					"iconName can not be null,you should set iconName first when addIcon");
		} else {
			if (menuItems == null)
				menuItems = new ArrayList<TitleBarMenuItem>();
			TitleBarMenuItem item = new TitleBarMenuItem(context);
			item.setIconName(iconName).setIcon(icon).setShowIconName(showName)
					.setOnMenuItemClickListener(onMenuItemClickListener);
			menuItems.add(item);
		}
	}
	
	@Override
	public void addIcon(String iconName, boolean showName, int iconRes, OnMenuItemClickListener onMenuItemClickListener) {
		// The resource is resolved before the name check, so a bad id fails even when the name is
		// empty.
		addIcon(iconName,showName, context.getResources().getDrawable(iconRes), onMenuItemClickListener);
	}
	
	@Override
	public void addIcon(String iconName, Drawable icon,	OnMenuItemClickListener onMenuItemClickListener) {
		// The name is hidden by default in both icon-only overloads.
		addIcon(iconName, false, icon, onMenuItemClickListener);
	}

	@Override
	public void addIcon(String iconName, int iconRes, OnMenuItemClickListener onMenuItemClickListener) {
		addIcon(iconName, false, iconRes, onMenuItemClickListener);
	}
	
	@Override
	public void addCheckBoxIcon(String iconName,
			final OnMenuItemClickListener onMenuItemClickListener) {
		// Unlike addIcon, the checkbox variant shows the name by default.
		addCheckBoxIcon(iconName, true, onMenuItemClickListener);

	}

	@Override
	public void addCheckBoxIcon(String iconName, boolean showName,
			final OnMenuItemClickListener onMenuItemClickListener) {
		if (TextUtils.isEmpty(iconName)) {
			Log.e(TAG,
					"iconName can not be null,you should set iconName first when addCheckBoxIcon");
		} else {
			if (menuItems == null)
				menuItems = new ArrayList<TitleBarMenuItem>();
			CheckBox checkBox = new CheckBox(context);
			LinearLayout.LayoutParams checkBoxlps = new LinearLayout.LayoutParams(
					dip2px(context, 15), dip2px(context, 15));
			checkBox.setLayoutParams(checkBoxlps);
			// The checkbox is not clickable, so taps reach the item layout and its listener; that
			// listener must call setChecked on the item to toggle the box.
			checkBox.setClickable(false);
			checkBox.setButtonDrawable(R.drawable.checkbox);
			checkBox.setGravity(Gravity.CENTER);

			TitleBarMenuItem item = new TitleBarMenuItem(context);
			item.setIconName(iconName).setCheckable(true)
					.setShowIconName(showName).setView(checkBox)
					.setOnMenuItemClickListener(onMenuItemClickListener);
			menuItems.add(item);
		}
	}

	@Override
	public MenuItem getMenuItemByName(String iconName) {
		TitleBarMenuItem item = null;
		// Returns the first item whose name equals iconName, or null when none matches or nothing
		// was added.
		if (menuItems != null) {
			for (int i = 0; i < menuItems.size(); i++) {
				if (menuItems.get(i) != null && menuItems.get(i).getIconName().equals(iconName)) {
					item = menuItems.get(i);
					break;
				}
			}
		}
		return item;
	}

	@Override
	public TitleBar setTitle(CharSequence title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
		return this;
	}

	@Override
	public String getTitle() {
		return (titleTextView != null) ? titleTextView.getText().toString()
				: null;
	}

	@Override
	public TitleBar setOnBackIconClickListener(OnBackIconClickListener onBackIconClickListener) {
		this.onBackIconClickListener = onBackIconClickListener;
		return this;
	}

	@Override
	public void cleanTilteBar() {
		// Only the list is dropped. getView then skips its rebuild, so the item views already in
		// containerLL stay on screen until items are added and getView runs again.
		menuItems = null;
	}

	@Override
	public void recycle() {
		// After this, getView returns null, because titleView is cleared and menuItems is null.
		if (titleView != null) {
			titleView.destroyDrawingCache();
			titleView = null;
		}
		if (menuItems != null) {
			menuItems.clear();
			menuItems = null;
		}
		context = null;
		if (containerLL != null) {
			containerLL.destroyDrawingCache();
			containerLL = null;
		}
		onBackIconClickListener = null;
	}
}
