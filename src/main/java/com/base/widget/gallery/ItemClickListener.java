package com.base.widget.gallery;

import android.view.View;
import android.widget.AdapterView;

import com.base.utils.dialog.message.MessageSender;

/**
 * Forwards grid item taps to the menu's handler as message 4097, carrying the tapped MenuItem2 and
 * its position.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final HorizontalMenu menu;

	ItemClickListener(HorizontalMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// The position matches the menuItems index because populate builds the adapter rows in
		// list order.
		HorizontalMenu.MenuItem2 item = menu.menuItems.get(position);
		// 菜单项点击
		MessageSender.send(menu.handler, 4097, item,
				position);
	}

}
