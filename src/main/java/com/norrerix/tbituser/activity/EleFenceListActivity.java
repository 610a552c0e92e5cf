/*
 * Lists electronic fences and lets the user add, open or delete them. The list is filled with ten
 * generated sample fences held only in memory. Adding opens ElectronicFenceActivity in add mode,
 * tapping an item opens it in modify mode with that fence, and a confirmed long press removes the
 * item from the list and refreshes the adapter.
 */
package com.norrerix.tbituser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.adapter.EleFenceAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.EleFence;

import java.util.ArrayList;
import java.util.List;

public class EleFenceListActivity extends BaseActivity {

    private static final String TAG = EleFenceListActivity.class.getSimpleName();

    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title_desc)
    TextView tvTitleDesc;
    @BindView(R.id.iv_title_add)
    ImageView ivTitleAdd;
    @BindView(R.id.lv_content)
    ListView lvContent;
    @BindView(R.id.activity_show_list)
    RelativeLayout activityShowList;

    private List<EleFence> mData;
    private EleFenceAdapter mAdapter;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_list);
        ButterKnife.bind(this);
        // Calls the private no-argument overload, after ButterKnife has bound the views it uses.
        init();
    }

    private void init(){
        tvTitleDesc.setText(getString(R.string.electronic_fence_title));
        mData = new ArrayList<>();
        initData();
        mAdapter = new EleFenceAdapter(this, mData);
        lvContent.setAdapter(mAdapter);
    }

    private void initData(){
        // Builds names AA0 to AA9 with a radius from 0 to 99, because the cast truncates
        // Math.random()*100. Even indices get alarm-in and odd ones alarm-out, so i=3 gives "AA3"
        // with alarm-out.
        for (int i = 0; i < 10; i ++) {
            EleFence bean = new EleFence();
            bean.setFenceName("AA" + i);
            bean.setFenceRadius((int) (Math.random() * 100));
            if (i % 2 == 0) {
                bean.setAlarmIn(true);
            } else {
                bean.setAlarmOut(true);
            }
            mData.add(bean);
        }

    }

    @OnClick({R.id.iv_title_back, R.id.iv_title_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_title_add:
                // Adding passes TAG_ADD and no fence; an item tap passes TAG_MODIFY and the tapped fence.
                ElectronicFenceActivity.startActivity(EleFenceListActivity.this, ElectronicFenceActivity.TAG_ADD, null);
                break;
        }
    }

    @OnItemClick(R.id.lv_content)
    public void onItemClick(View view, int position) {
        ElectronicFenceActivity.startActivity(EleFenceListActivity.this, ElectronicFenceActivity.TAG_MODIFY, mData.get(position));
    }

    @OnItemLongClick(R.id.lv_content)
    public boolean onItemLongClick(View view, final int position) {
        DialogFactroy.createDialog(this, Effectstype.Shake, R.drawable.ic_launcher,
                "提示", "是否要删除该电子围栏？",
                "是", "否", true, new DialogFactroy.OnCustomeDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Removes the item only from the in-memory list, using the position
                        // captured at the long press.
                        mData.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancleClick() {
                    }
                });


        // Returning true consumes the long press, so the item click does not also fire.
        return true;
    }
}
