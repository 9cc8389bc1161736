/*
 * Feeds a grid of picked pictures kept in the static list Bimp.tempSelectBitmap. After the last
 * picture it adds one add-picture cell, until six pictures are held. Each bind reads the list
 * directly, so callers change the list and then call update(). update() starts a background thread
 * that steps Bimp.max up to the list size and posts one message per step. The handler gets each
 * message on the looper of the thread that built the adapter and calls notifyDataSetChanged, so
 * the grid rebinds from the list.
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

public class MyGridViewAdapter extends BaseAdapter {
	/**
	 * Kept for callers through the getter and setter; getView never reads it, and -1 means nothing
	 * has been set.
	 */
	private int selectedPosition = -1;
	private Context mContext;

	public MyGridViewAdapter(Context context) {
		this.mContext = context;
	}

	public void update() {
		loading();
	}

	public int getCount() {
		// Six pictures fill the grid with no add cell; otherwise there is one extra cell, e.g. 3
		// pictures give 4 cells with the add cell at position 3.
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
		// The cell whose index equals the list size is the add cell; any lower index has a picture
		// entry to show.
		if (position == Bimp.tempSelectBitmap.size()) {
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.icon_addpic_unfocused));
			if (position == 6) {
				holder.imageView.setVisibility(View.GONE);
			}
		} else {
			holder.imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
		}

		// Only the first cell shows the overlay text view; it is set both ways on every bind
		// because recycled cells keep their old visibility.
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
					// Each pass posts one refresh; once max equals the size, the thread posts a
					// final refresh and stops.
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
	 * Created in a field initializer, so it uses the looper of the constructing thread and runs
	 * notifyDataSetChanged there, not on the loading thread.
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
