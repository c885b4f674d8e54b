/*
 * Adapts a list of Mp3List entries to list rows, each showing the title, a selection mark, a
 * local-file marker and the size in megabytes. setData swaps the list and the history id together
 * and asks for a redraw. getView then marks as selected any entry whose id equals that history id.
 */
package com.elvefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.element.Mp3List;
import com.zf.terror.R;

import java.text.DecimalFormat;
import java.util.List;

public class mp3_item_adapter extends BaseAdapter {

	private List<Mp3List> data;
	private Context mcontext;
	

	/**
	 * Replaces the backing list and the history id in one step. notifyDataSetChanged makes the
	 * list view call getCount and getView again.
	 */
	public void setData(List<Mp3List> data, int mIdFromHistory) {
		this.data = data;
		idFromHistory = mIdFromHistory;
		
		notifyDataSetChanged();
	}

	public mp3_item_adapter(Context context, List<Mp3List> data1) {
		super();
		data = data1;
		mcontext = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view asks for no rows and getView, which reads
		// data without a null check, is not reached.
		return data == null ? 0 : data == null ? 1 : data.size();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try {
			if (data != null) {
				// A negative position returns the whole list. An out-of-range index throws inside
				// get, the exception is caught, and null is returned.
				o = position < 0 ? data : (data.get(position));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private int idFromHistory = 0;

	class ViewHolder {
		TextView txtsize, txttitle;
		ImageView imgSelected, imglocal;
		View lincon;
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.imgSelected = (ImageView) convertView
				.findViewById(R.id.imgSelected);
		holder.txttitle = (TextView) convertView.findViewById(R.id.txttitle);
		holder.txtsize = (TextView) convertView.findViewById(R.id.txtsize);
		holder.imglocal = (ImageView) convertView.findViewById(R.id.imglocal);
		holder.lincon = convertView.findViewById(R.id.lincon);
		convertView.setTag(holder);
		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// 初始化holder
		if (convertView == null) {
			// 通过LayoutInflater获取布局
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_mp3, null);
			holder = initViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 拿到一条条的数据
		Mp3List temp_mp3 = data.get(position);
		String title = temp_mp3.title;
		int section = temp_mp3.section;
		int size = temp_mp3.size;

		// 将数据填充到view
		holder.txttitle.setText(String.valueOf(title));
		int id = temp_mp3.id;
		// The flag is set on the shared Mp3List itself and is never cleared in this adapter, so
		// the mark stays even after setData passes a different history id.
		if (id == idFromHistory) {
			temp_mp3.iselected = true;
		}
		if (temp_mp3.iselected) {
			holder.imgSelected.setImageResource(R.drawable.selected_xueshou);
		} else {
			holder.imgSelected.setImageDrawable(null);
		}
		if (temp_mp3.islocal) {
			holder.imglocal.setVisibility(View.VISIBLE);
		} else {
			holder.imglocal.setVisibility(View.GONE);
		}

		// size/1024 is integer division and only the second divide is in float. For example,
		// 5,000,000 gives 4882, then 4.767..., which is shown as "4.77". The "#.00" pattern prints
		// values under one without a leading zero, so 524288 shows as ".50".
		double size_double = size / 1024 / 1024f;
		DecimalFormat df = new DecimalFormat("#.00");

		holder.txtsize.setText("大小：" + df.format(size_double) + "M");
		return convertView;
	}
}
