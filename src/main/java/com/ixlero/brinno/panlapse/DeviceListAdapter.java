/*
 * Backs the device picker list with scan results in arrival order, showing each as a name and
 * address row. Rows reuse recycled views and keep their TextViews in a DeviceViewHolder stored as
 * the view tag.
 */
package com.ixlero.brinno.panlapse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {

	public DeviceListAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}

	private ArrayList<ScanResult> items = new ArrayList<ScanResult>();
	private LayoutInflater inflater;

	/**
	 * Does not notify the list; callers follow with notifyDataSetChanged.
	 */
	public void clear() {
		items.clear();
	}

	/**
	 * Appends with no duplicate check; MessageHandler adds only supported results.
	 */
	public void addDevice(ScanResult result) {
		items.add(result);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	/**
	 * The id is the position itself.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View convertView, ViewGroup viewGroup) {
		DeviceViewHolder holder;
		// A new row is inflated and its holder attached as a tag once; recycled rows read the tag
		// back instead of calling findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.devcie_baseadapter, null);
			holder = new DeviceViewHolder(this,
					convertView.findViewById(R.id.device_name_value),
					convertView.findViewById(R.id.device_mac_value));

			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}

		holder.nameView.setText(items.get(i).getName());
		holder.macView.setText(items.get(i).getAddress());

		return convertView;
	}

}
