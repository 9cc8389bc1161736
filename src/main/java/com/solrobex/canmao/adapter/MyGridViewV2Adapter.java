/*
 * Builds the same picture grid over Bimp.tempSelectBitmap as the first picture adapter. The
 * difference is that an entry with a non-empty image URL is loaded through the Universal Image
 * Loader singleton from Config.IMAGE_PATH plus that URL, instead of from its in-memory bitmap. The
 * cell count, the add cell, the overlay on the first cell and the update() refresh thread work the
 * same way. update() steps Bimp.max to the list size on a background thread, and each step posts a
 * message that makes the handler call notifyDataSetChanged.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.utils.pictures.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyGridViewV2Adapter extends BaseAdapter {
	/**
	 * Kept for callers through the getter and setter; the binding code never reads it.
	 */
	private int selectedPosition = -1;
	private Context mContext;

	public MyGridViewV2Adapter(Context context) {
		this.mContext = context;
	}

	public void update() {
		loading();
	}

	public int getCount() {
		// Six entries leave no add cell; below six, the extra cell at index size is the add
		// button, e.g. 2 entries give 3 cells.
		if (Bimp.tempSelectBitmap.size() == 6) {
			return 6;
		}
		return (Bimp.tempSelectBitmap.size() + 1);
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.mygridview_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.halftransparentTV = (TextView) convertView.findViewById(R.id.halftransparent_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// the slot after the last picture is the "add" button and has no entry in the list
		if (position < Bimp.tempSelectBitmap.size()
				&&Bimp.tempSelectBitmap.get(position).getImgUrl()!=null
				&&Bimp.tempSelectBitmap.get(position).getImgUrl().length()!=0) {
			// displayImage fills the view asynchronously; the path is the configured prefix joined
			// directly to imgUrl, with no separator added here.
			ImageLoader.getInstance().displayImage(com.solrobex.canmao.ui.Config.IMAGE_PATH+Bimp.tempSelectBitmap.get(position).imgUrl, holder.imageView);
		}else {
			// Reached either for the add cell or for an entry whose URL is null or empty, which
			// falls back to its in-memory bitmap.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.icon_addpic_unfocused));
				if (position == 6) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {
				holder.imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
		}

		// Visibility is set both ways so recycled cells drop the overlay when they move off
		// position 0.
		if (position == 0) {
			holder.halftransparentTV.setVisibility(View.VISIBLE);
		} else {
			holder.halftransparentTV.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView halftransparentTV;
	}

	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					// The loop exits only once Bimp.max equals the list size, and every step posts
					// a refresh: with max 1 and size 3 it posts after raising max to 2, after
					// raising it to 3, and once more when it finds them equal, three messages in
					// all.
					if (Bimp.max == Bimp.tempSelectBitmap.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	/**
	 * Bound to the constructing thread's looper; message code 1 triggers a rebind, and other codes
	 * get only the base handler call.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
