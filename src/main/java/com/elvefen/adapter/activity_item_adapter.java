/*
 * Adapts a list of Activitys to rows of the item_activity layout. Each row shows a title, a
 * description and an image loaded through ImageCacheManager, with default_pic as the fallback
 * image. Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
 * hands its holder back. setData swaps the list and tells the list view to redraw.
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
import com.elvefen.element.Activitys;
import com.zf.terror.R;

import java.util.List;

public class activity_item_adapter extends BaseAdapter {
	private List<Activitys> data;
	private Context mcontext;
	private long oldResId = 0;

	public activity_item_adapter(Context con, List<Activitys> data) {
		this.data = data;
		this.mcontext = con;
	}

	public void setData(List<Activitys> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// A negative position returns the whole list. An out-of-range index throws inside the try,
		// so the method returns null.
		Object objItem = null;
		try {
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
		holder.txtdesc = (TextView) convertView.findViewById(R.id.txtdesc);
		holder.imgphoto = (ImageView) convertView.findViewById(R.id.imgphoto);
		// The holder is stored as the view's tag so getView can reuse it when this view comes back
		// recycled.
		convertView.setTag(holder);
		return holder;

	}

	class ViewHolder {
		TextView txttitle, txtdesc;
		ImageView imgphoto;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_activity, null);
			holder = initViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView indexes the list directly without the null check getCount makes; it is only
		// called for positions below getCount.
		final String title = data.get(position).title;
		final String desc = data.get(position).desc;
		final String pic = data.get(position).pic;
		final long id = data.get(position).id;

		holder.txttitle.setText(title);
		holder.txtdesc.setText(desc);
		ImageCacheManager.getInstance().setImageUrl(holder.imgphoto, pic,
				R.drawable.default_pic, R.drawable.default_pic);
		return convertView;
	}

}
