/*
 * Shows a RecyclerView of text options, each with a radio icon that is checked when the matching
 * checkedArray entry is true. Clicks go to the single listener registered through
 * addOnItemClickListener. The adapter never writes checkedArray, so check marks change only when
 * the array is changed elsewhere and the rows are bound again.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrerix.tbituser.R;

import java.util.ArrayList;

public class SingleChoiceRVAdapter extends RecyclerView.Adapter {
	private final static String TAG = SingleChoiceRVAdapter.class
			.getSimpleName();
	private Context context;
	private ArrayList<String> datas;
	/**
	 * Indexed by the same position as datas, so it needs at least datas.size() entries.
	 */
	private boolean[] checkedArray;

	public SingleChoiceRVAdapter(Context context,ArrayList<String> datas,boolean[] checkedArray){
		this.context = context;
		this.datas = datas;
		this.checkedArray = checkedArray;
	}
	
	private onItemClickListener listener;

	public interface onItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public void addOnItemClickListener(onItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_bottom_sheet_item, parent, false);
		MyHolder holder = new MyHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		((MyHolder)holder).desc.setText(datas.get(position));
		// Both branches set the image, so a recycled row never keeps the previous row's check
		// state.
		if(checkedArray[position]) {
			((MyHolder)holder).checked.setImageResource(R.drawable.ic_radio_button_checked);
		}else {
			((MyHolder)holder).checked.setImageResource(R.drawable.ic_radio_button_unchecked);
		}
		// 为item设置点击事件
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, clicks are ignored.
				if (listener != null) {
					listener.onItemClick(holder.itemView, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {		
		return datas.size();
	}

	class MyHolder extends RecyclerView.ViewHolder {
		RelativeLayout rl;
		TextView desc;
		ImageView checked;

		public MyHolder(View itemView) {
			super(itemView);
			rl = (RelativeLayout) itemView.findViewById(R.id.rl_item);
			desc = (TextView) itemView.findViewById(R.id.text_desc);
			checked = (ImageView) itemView.findViewById(R.id.iv_checked);
		}
	}

}
