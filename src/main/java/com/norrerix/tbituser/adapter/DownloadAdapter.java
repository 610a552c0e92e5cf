/*
 * Lists Baidu offline map packages, each row showing the city name, the formatted package size and
 * a status word. onDataChange swaps in a new list and redraws, and formateStatus turns each
 * element's status code and ratio into the text shown.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.BDUtil;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {
	ArrayList<MKOLUpdateElement> updateElements;
	LayoutInflater inflater;

	public DownloadAdapter(Context context ,ArrayList<MKOLUpdateElement> updateElements) {
		this.updateElements = updateElements;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * The new list replaces the old reference; a null list shows as empty, because getCount then
	 * returns 0.
	 */
	public void onDataChange(ArrayList<MKOLUpdateElement> updateElements){
		this.updateElements = updateElements;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return updateElements==null? 0 : updateElements.size();
	}

	@Override
	public MKOLUpdateElement getItem(int position) {
		return updateElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MKOLUpdateElement e = updateElements.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.download_item, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.tv_download_name);
			holder.size_tv = (TextView) convertView.findViewById(R.id.tv_download_size);
			holder.dl_status_tv = (TextView) convertView.findViewById(R.id.tv_offline_download_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(e.cityName);
		holder.size_tv.setText(BDUtil.formatDataSize(e.size));
		holder.dl_status_tv.setText(formateStatus(e));
		return convertView;
	}
	/**
	 * Status 1 shows the percentage, so ratio 42 gives "42%", while ratio 100 shows completed
	 * under status 1 or 3; any status outside 1 to 4 shows the updatable text when the update flag
	 * is set and the unknown text otherwise.
	 */
	private String formateStatus(MKOLUpdateElement e){
		int status = e.status;
		int ratio = e.ratio;
		if (status == 1) {// 正在下载
			return ratio == 100 ? "已完成" : ratio + "%";
		} else if (status == 2) {// 等待下载
			return "等待";
		} else if (status == 3) {// 暂停下载
			return ratio == 100 ? "已完成" : "暂停";
		} else if (status == 4) {// 下载完成
			return  "已完成";
		} else {
			return e.update ? "可更新" : "未知情况";
		}
	}
	class ViewHolder {
		TextView name_tv;
		TextView size_tv;
		TextView dl_status_tv;
	}
}
