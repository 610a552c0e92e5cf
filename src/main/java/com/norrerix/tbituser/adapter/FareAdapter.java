/*
 * Feeds a list view from an array of comma-separated strings, one row per string. getView inflates
 * fare_item only when no recycled row is given, keeps its three text views in a viewHolder stored
 * as the row's tag, then splits the row's string and writes its first three fields into them. The
 * third field is padded with spaces when it is two or three characters long.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrerix.tbituser.R;

public class FareAdapter extends BaseAdapter {
	
	private final static String TAG = FareAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private String[] items;
	private Context mContext;
	public FareAdapter(String[] items,Context context){
		Log.i(TAG, "---"+items.length);
		this.items = items;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext); 
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int arg0) {
		return items[arg0];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明一个viewHolder
		viewHolder holder = null;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = mInflater.inflate(R.layout.fare_item,null);
			holder.machineNo = (TextView) convertView.findViewById(R.id.tv_machineNo);
			holder.phoneNum = (TextView) convertView.findViewById(R.id.tv_phoneNum);
			holder.fare = (TextView) convertView.findViewById(R.id.tv_fare);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// Each item needs at least three comma-separated fields; with fewer, reading temp[1] or
		// temp[2] throws ArrayIndexOutOfBoundsException.
		String[] temp = items[position].split(",");
		Log.i(TAG, "--"+temp.toString());
		holder.machineNo.setText(temp[0]);
		holder.phoneNum.setText(temp[1]);
		// A two-character fare gets a space on each side and a three-character fare one leading
		// space, so "12" shows as " 12 " and "123" as " 123". Any other length is shown unchanged.
		if (temp[2].length()==2) {
			holder.fare.setText(" "+temp[2]+" ");
		}else if (temp[2].length()==3) {
			holder.fare.setText(" "+temp[2]);
		}else {
			holder.fare.setText(temp[2]);
		}
		
		return convertView;
	}
	class viewHolder {
		TextView machineNo;
		TextView phoneNum;
		TextView fare;
	}

}
