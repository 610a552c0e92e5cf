/*
 * Backs an animated expandable list of offline records. Each top-level OfflineRecordsBean is
 * either a group with a child list or a standalone record with no child list. getGroupView picks
 * the layout by whether getChild() is null: groups show only a name, while standalone records show
 * a name and a size. Child rows come from the overridden getRealChildView and getRealChildrenCount
 * and reuse a cached ChildHolder. onDataChange swaps the whole list and notifies the view.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.AnimatedExpandableListview;
import com.norrerix.tbituser.bean.OfflineRecordsBean;

import java.util.ArrayList;
import java.util.List;

public class OfflineAdapter extends
		AnimatedExpandableListview.AnimatedExpandableListAdapter {

	private LayoutInflater inflater;
	private List<OfflineRecordsBean> beans;

	public OfflineAdapter(Context context,
			List<OfflineRecordsBean> beans) {
		inflater = LayoutInflater.from(context);
		this.beans = beans;
	}

	@Override
	public OfflineRecordsBean getChild(int groupPosition,
			int childPosition) {
		// Works only for groups whose getChild() is non-null; getRealChildrenCount reports zero
		// for the others.
		return beans.get(groupPosition).getChild()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		OfflineRecordsBean item = getChild(groupPosition, childPosition);
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			// Passing parent with false takes layout params from the parent without attaching the
			// row to it.
			convertView = inflater.inflate(
					R.layout.offline_child_item_dark, parent, false);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_offline_child_dark_name);
			holder.size = (TextView) convertView
					.findViewById(R.id.tv_offline_child_dark_size);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		holder.name.setText(item.getRecordName());
		holder.size.setText(item
				.getRecordSize());
		return convertView;
	}

	public void onDataChange(ArrayList<OfflineRecordsBean> offlineRecordsBeans) {
		// Keeps the passed list itself, not a copy, so later changes to that list are seen by the
		// adapter.
		this.beans = offlineRecordsBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		ArrayList<OfflineRecordsBean> childBeans = beans.get(
				groupPosition).getChild();
		// A record with no child list reports zero children, not an error.
		return childBeans == null ? 0 : childBeans.size();
	}

	@Override
	public OfflineRecordsBean getGroup(int groupPosition) {
		return beans.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return beans.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		OfflineRecordsBean temp = beans.get(groupPosition);
		OfflineRecordsBean item = getGroup(groupPosition);
		// convertView is ignored and a fresh row and holder are made on every call, so the layout
		// always matches whether the record has children.
		GroupHolder holder = new GroupHolder();
		if (temp.getChild() != null) {
			convertView = inflater.inflate(R.layout.offline_group_item,
					parent, false);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_offline_group_name);
		} else {
			convertView = inflater
					.inflate(R.layout.offline_child_item, parent, false);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_offline_child_name);
			holder.size = (TextView) convertView
					.findViewById(R.id.tv_offline_child_size);
			// The size is set only for standalone records, since the group layout has no size
			// view.
			holder.size.setText(item.getRecordSize());
		}
		holder.name.setText(item.getRecordName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	private static class ChildHolder {
		TextView name;
		TextView size;
	}

	private static class GroupHolder {
		TextView name;
		TextView size;
	}
}
