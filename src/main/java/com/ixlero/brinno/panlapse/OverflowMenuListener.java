/*
 * Routes overflow menu picks to scanning or to the rename dialog, returning true for those two and
 * false for any other item, which leaves it unhandled.
 */
package com.ixlero.brinno.panlapse;

import android.view.MenuItem;
import android.widget.PopupMenu;

class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
	final PanlapseMainActivity activity;

	OverflowMenuListener(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.scan_ble_device:
			activity.scanDevices();
			return true;
		case R.id.rename_ble_device:
			activity.showRenameDialog();
			return true;
		default:
		}
		return false;
	}
}
