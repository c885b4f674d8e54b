/*
 * Adapts a list of History records to rows of the item_history layout, showing the title and the
 * episode number. No image is loaded. New views get a ViewHolder stored as their tag, recycled
 * views reuse it, and setData swaps the list and redraws.
 */
package com.elvefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.element.History;
import com.zf.terror.R;

import java.util.List;

public class history_item_adapter extends BaseAdapter {
	private List<History> data;
	private Context mcontext;
	private long oldResId = 0;

	public history_item_adapter(Context con, List<History> data) {
		this.data = data;
		this.mcontext = con;
	}

	public void setData(List<History> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		Object objItem = null;
		try {
			// A negative position returns the whole list, and an out-of-range index is caught and
			// gives null.
			if (data != null)
				objItem = position < 0 ? data : data.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objItem;
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0.
		return 0;
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.txttitle = (TextView) convertView.findViewById(R.id.txttitle);
		holder.txtsection = (TextView) convertView.findViewById(R.id.txtsection);
		// The holder is stored as the tag so getView can reuse it for recycled rows.
		convertView.setTag(holder);
		return holder;

	}

	class ViewHolder {
		TextView txttitle,txtsection;

	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_history, null);
			holder = initViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String title = data.get(position).title;
		final int section = data.get(position).section;
		final String pic = data.get(position).pic;

		holder.txttitle.setText(title);
		// The section number is wrapped in the episode label, so section 5 shows as "第5集".
		holder.txtsection.setText("第"+section+"集");
		return convertView;
	}

}
