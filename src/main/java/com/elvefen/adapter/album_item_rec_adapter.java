/*
 * Adapts a list of Album objects to rows of the item_recommend_album layout, showing only the
 * title and an image loaded through ImageCacheManager. New views get a ViewHolder stored as their
 * tag, and recycled views reuse it. setData swaps the list and redraws.
 */
package com.elvefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.ctrl.ImageCacheManager;
import com.elvefen.element.Album;
import com.zf.terror.R;

import java.util.List;

public class album_item_rec_adapter extends BaseAdapter {
	private List<Album> data;
	private Context mcontext;
	private long oldResId = 0;

	public album_item_rec_adapter(Context con, List<Album> data) {
		this.data = data;
		this.mcontext = con;
	}

	public void setData(List<Album> data) {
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
		holder.imgphoto = (ImageView) convertView.findViewById(R.id.imgphoto);
		// The holder is stored as the tag so recycled views skip the findViewById lookups.
		convertView.setTag(holder);
		return holder;

	}

	class ViewHolder {
		TextView txttitle;
		ImageView imgphoto;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_recommend_album, null);
			holder = initViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String title = data.get(position).title;
		final String sayer = data.get(position).sayer;
		final String pic = data.get(position).pic;
		final String hot = String.valueOf(data.get(position).hot);
		final long id = data.get(position).id;

		holder.txttitle.setText(title);
		// default_pic stands in while the image loads and when loading fails.
		ImageCacheManager.getInstance().setImageUrl(holder.imgphoto, pic,
				R.drawable.default_pic, R.drawable.default_pic);
		return convertView;
	}

}
