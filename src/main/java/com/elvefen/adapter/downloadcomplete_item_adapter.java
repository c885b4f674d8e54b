/*
 * Lists finished downloads, showing each one's name and formatted size. Each row's delete image
 * removes the record through DownInfoDataHelper and deletes the file at the record's path if it
 * exists. It then drops the item from the adapter's list and redraws. Because the adapter keeps
 * the list reference it was given, that removal also shrinks the caller's list.
 */
package com.elvefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.db.DownInfoDataHelper;
import com.elvefen.element.DownInfo;
import com.elvefen.insmain.myapplication;
import com.elvefen.utils.Utils;
import com.zf.terror.R;

import java.io.File;
import java.util.List;

public class downloadcomplete_item_adapter extends BaseAdapter {
	private List<DownInfo> data;
	private Context mcontext;
	private long oldResId = 0;

	public downloadcomplete_item_adapter(Context con, List<DownInfo> data) {
		this.data = data;
		this.mcontext = con;
	}

	public void setData(List<DownInfo> data) {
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
		holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		holder.btn_delete = (ImageView) convertView.findViewById(R.id.btn_delete);
		holder.txt_file_size = (TextView) convertView.findViewById(R.id.txt_file_size);
		convertView.setTag(holder);
		return holder;
	}

	class ViewHolder {
		private TextView txt_name;
		private TextView txt_file_size;
		private ImageView btn_delete;
	}

	/**
	 * One helper is created per adapter, on the application context rather than the adapter's own
	 * context.
	 */
	DownInfoDataHelper helper = new DownInfoDataHelper(
			myapplication.applicationContext);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_downloadcomplete, null);
			holder = initViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DownInfo info = data.get(position);
		final String title = info.title;
		final long size = info.size;
		final long id = info.mp3id;
		holder.txt_name.setText(title);
		// The byte count is turned into readable text by Utils.FormetFileSize.
		holder.txt_file_size.setText(Utils.FormetFileSize(size));
		
		// removes the record, the file and the list entry
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				helper.DeleteDownLoadById(info.mp3id, true);
				// The file path comes from the record, and a file that is already gone is simply
				// skipped.
				File file = new File(info.getPath());
				if(file.exists()){
					file.delete();
				}
				// The entry is removed by object rather than by index, so the removal does not
				// depend on the row's position.
				data.remove(info);
				downloadcomplete_item_adapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
