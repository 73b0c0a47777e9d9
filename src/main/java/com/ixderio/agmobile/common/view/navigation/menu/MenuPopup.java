/*
 * Shows a list of MenuItem entries in a dropdown PopupWindow anchored to a view, and reports a
 * tapped entry to a TopBar.MenuClickListener. The constructor builds the window and the adapter at
 * once, so show() can be called right after. The popup style value picks light or dark layouts,
 * both for the window and for each row. Badge counts are kept per list position in a parallel
 * SparseIntArray, and setBadge returns their running total.
 */
package com.ixderio.agmobile.common.view.navigation.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.navigation.TopBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class MenuPopup {
	/**
	 * 菜单样式
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface PopupStyle {
	}
	private PopupWindow popupWindow;
	private Context context;
	// 2 为浅色样式，其他值为深色样式
	private int popupStyle = 2;
	private TopBar.MenuClickListener menuClickListener;
	private List<MenuItem> items;
	private PopupAdapter adapter;
	/**
	 * Maps each item's list position to its badge count. It is seeded with 0 for every item
	 * present at construction.
	 */
	private SparseIntArray badgeCounts;

	public MenuPopup(Context context, List<MenuItem> items) {
		this(context, items, 2);
	}

	public MenuPopup(Context context, List<MenuItem> items, @PopupStyle int popupStyle) {
		this.context = context;
		this.items = items;
		this.popupStyle = popupStyle;
		this.badgeCounts = new SparseIntArray();
		for (int i = 0; i < this.items.size(); i++) {
			this.badgeCounts.put(i, 0);
		}
		initView();
	}

	private void initView() {
		// Layout choice follows the stored style: 2 gives the light layout, and any other value
		// gives the dark one.
		@SuppressLint("InflateParams") View view = View.inflate(context, popupStyle == 2 ?
			R.layout.menupopup_view_light : R.layout.menupopup_view_dark, null);
		ListView lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		adapter = new PopupAdapter();
		lvMenu.setAdapter(adapter);
		lvMenu.setOnItemClickListener((parent, view1, position, id) -> onItemClick(parent, view1, position, id));
		// The final true makes the window focusable, so it takes key and touch focus while it is
		// shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Sets a non-null background so touches outside the window can dismiss it, while keeping
		// the layout's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup closes first, then the listener gets the entry at the clicked position. With
		// no listener set, a tap only dismisses the popup.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (menuClickListener != null) {
			menuClickListener.onMenuClick(items.get(position));
		}
	}

	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void show(View anchor, int xOff, int yOff) {
		popupWindow.showAsDropDown(anchor, xOff, yOff);
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置徽章
	 *
	 * @param item  菜单项
	 * @param count 设置数量，为-1时计为1
	 * @return int 返回所有设置过的徽章总数
	 */
	public int setBadge(MenuItem item, int count) {
		// An item not in the list changes nothing, but the total is still returned. For duplicate
		// entries, indexOf updates only the first match.
		if (items.contains(item)) {
			badgeCounts.put(items.indexOf(item), count);
		}
		int sum = 0;
		// Every stored count is summed with -1 counted as 1, e.g. counts {3, -1, 0} give 4.
		for (int i = 0; i < badgeCounts.size(); i++) {
			int j = badgeCounts.valueAt(i);
			if (j == -1) {
				sum++;
			} else {
				sum += j;
			}
		}
		return sum;
	}


	public void setMenuClickListener(TopBar.MenuClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}

	private class PopupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A new row view is inflated on each call and convertView is not reused. This keeps
			// every row on the current style's layout.
			view = View.inflate(context, popupStyle == 2 ? R.layout.navigation_item_top_menu_light : R.layout.navigation_item_top_menu_dark, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
			View viewDivider = view.findViewById(R.id.view_divider);
			MenuItem item = items.get(position);
			// Without an icon, the layout's default image content stays as it is.
			if (item.getIcon() != -1) {
				ivIcon.setImageResource(item.getIcon());
			}

			if (item.getTitleResId() != -1) {
				tvTitle.setText(item.getTitleResId());
			} else {
				tvTitle.setText(item.getTitle());
			}
			// The divider is hidden only under the last row, so dividers appear only between
			// entries.
			if (position == items.size() - 1) {
				viewDivider.setVisibility(View.GONE);
			} else {
				viewDivider.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
}
