/*
 * Lists the offline map SDK's downloadable regions as an expandable province and city list, and
 * starts, pauses or removes downloads through one MKOfflineMap object. onActivityCreated builds
 * the tree from getOfflineCityList with the recursive setRecords and binds it to the adapter.
 * Group and child clicks lead to startDownload, which checks the connection, earlier completion
 * and Wi-Fi before downloadWithJump queues the country base map first and switches the host to its
 * download tab. Progress callbacks arrive in onGetOfflineMapState and push the full update list to
 * that tab. mOffline exists only from onActivityCreated until onDestroyView destroys it.
 */
package com.norrerix.tbituser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.Utils.AnimatedExpandableListview;
import com.norrerix.tbituser.Utils.BDUtil;
import com.norrerix.tbituser.Utils.LogUtil;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.activity.OfflineActivity;
import com.norrerix.tbituser.adapter.OfflineAdapter;
import com.norrerix.tbituser.bean.OfflineRecordsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro: 离线地图的fragment
 */
public class OfflineMapFragment extends Fragment implements MKOfflineMapListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private final int DEFAULT_LIST = 0;                     // 默认省列表
    private final int SEARCHED_LIST = 1;                    // 检索的城市列表
    private ArrayList<OfflineRecordsBean> provinces;           // 所有省的列表
    private ArrayList<OfflineRecordsBean> provinceSearched;   // 所有检索到的列表
    private AnimatedExpandableListview listView;               // 所有省的列表
    private MKOfflineMap mOffline = null;                 // 用来下载离线地图
    private OfflineAdapter adapter;                           // 适配器
    private View view;
    private OfflineActivity parentActivity;                   // 宿主
    private int currentListCode = DEFAULT_LIST;
    /**
     * City ID of the country base package; downloadWithJump queues it ahead of every other ID that
     * is not yet finished.
     */
    private final int country_base_map = 1;                 //全国离线地图包
    private int currentGroupId = 0;                         //当前选择的父ID和子Id
    private int currentChildId = 0;
    /**
     * Starts true, so the first download off Wi-Fi asks first; after one confirmation it turns
     * false and later mobile downloads in this fragment instance start without asking.
     */
    private boolean wifiAlertCount = true;                              // 是否还需要无线网络提示


    public OfflineMapFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept because initView looks up the list in it from
        // onActivityCreated, so onCreateView must run first.
        view = inflater.inflate(R.layout.fragment_offline_map, container, false);
        return view;
    }

    private void initView() {
        listView = ((AnimatedExpandableListview) view.findViewById(R.id.list_view_main));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        parentActivity = (OfflineActivity) getActivity();

        /** *************初始化相关数据**************** **/
        mOffline = new MKOfflineMap();      // 初始化offline对象(百度的离线地图)
        mOffline.init(new MKOfflineMapListener() {
            public void onGetOfflineMapState(int type, int state) {
            }
        });
        mOffline.init(this);       // 由本fragment接收离线地图状态回调
        // Must follow init, because setProvinces reads getOfflineCityList from the initialized SDK
        // object.
        setProvinces();
        // The adapter gets this same provinces list, so group and child positions from clicks
        // index straight into provinces.
        adapter = new OfflineAdapter(getActivity(), provinces);   // 初始化适配器
        initListView();
        provinceSearched = new ArrayList<OfflineRecordsBean>();

    }

    /**
     * ListView的适配器处理
     */
    private void initListView() {
        // 设置适配器
        listView.setAdapter(adapter);
        // 去除默认的折叠箭头
        listView.setGroupIndicator(null);
        // 添加监听
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);

    }


    /**
     * Asks for confirmation before a whole-province download; cancel does nothing, and confirm
     * passes the record ID at the captured positions to startDownload.
     */
    private void makeDialog(final int groupPosition, final int childPosition) {
        DialogFactroy.createDialog(
                parentActivity,
                Effectstype.Shake,
                R.drawable.ic_arrow_down_blue_18dp,
                "下载",
                "您当前下载的是全省地图包",
                "确定",
                "取消",
                false,
                new DialogFactroy.OnCustomeDialogClickListener() {
                    public void onConfirmClick() {
                        // The ID is looked up when the user confirms, not when the dialog opens.
                        int id = provinces.get(groupPosition).getChild().get(childPosition).getRecordId();
                        startDownload(id);
                    }

                    @Override
                    public void onCancleClick() {

                    }
                }
        );
    }


    /**
     * 设置省的相关信息
     */
    private void setProvinces() {
        List<MKOLSearchRecord> allprovinces = mOffline.getOfflineCityList();
        provinces = new ArrayList<OfflineRecordsBean>();
        setRecords(allprovinces, provinces);
    }

    /**
     * Recursively turns SDK records into beans. For example, a province with two child cities
     * becomes one bean whose child list has three entries: first a whole-province entry with the
     * province's own ID and size, then the two cities. A record without childCities becomes a leaf
     * bean with a null child list, which onGroupClick downloads directly.
     */
    private void setRecords(List<MKOLSearchRecord> records, List<OfflineRecordsBean> provinces) {
        for (MKOLSearchRecord record : records) {
            //*****************↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓**设置省的相关数据**↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*****************↓//
            OfflineRecordsBean province = getInitiatedBean(
                    record.cityID, record.size, record.cityName);

            if (record.childCities != null) {
                ArrayList<OfflineRecordsBean> temp = new ArrayList<>();
                // Index 0 of every child list is the whole-province entry; onChildClick relies on
                // this to show the confirmation dialog.
                temp.add(getInitiatedBean(record.cityID, record.size, "全省地图包"));
                setRecords(record.childCities, temp);
                province.setChild(temp);
            }
            provinces.add(province);
            //*****************↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑**设置省的相关数据**↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑*****************↑//
        }
    }

    private OfflineRecordsBean getInitiatedBean(int cityID, int size, String cityName) {
        OfflineRecordsBean province = new OfflineRecordsBean();
        province.setRecordId(cityID);
        // Only the formatted size text is stored; the bean keeps no raw byte count.
        province.setRecordSize(BDUtil.formatDataSize(size));
        province.setRecordName(cityName);
        return province;
    }

    /**
     * Checks in order: with no network it only shows a toast; if already finished it shows a toast
     * and jumps to the download tab; off Wi-Fi while the alert is still pending it asks first;
     * otherwise it downloads at once. The network check comes first, so a user with no connection
     * is never asked about Wi-Fi.
     */
    public void startDownload(final int id) {
        LogUtil.getInstance().debug(">>>>>>>" + id);
        if (!NetUtils.isConnected(parentActivity))
            makeToast(getString(R.string.network_disable));
        else if (isDownloaded(id))                    // 如果已下载
        {
            makeToast("已下载");
            parentActivity.toDownloadTab();
        } else if(!NetUtils.isWifi(parentActivity) && wifiAlertCount ) {
            showWifiAlertDialog(new DialogFactroy.OnCustomeDialogClickListener() {
                public void onConfirmClick() {
                    downloadWithJump(id);
                    // The flag clears only on confirm; cancel leaves it true, so the next attempt
                    // asks again.
                    wifiAlertCount = false;
                }
                @Override
                public void onCancleClick() {

                }
            });
        }
        else                                                    // 如果未下载
        {
            downloadWithJump(id);
        }
    }

    /**
     * For any city ID other than the base map's, baseMapDownload runs first and then the requested
     * ID starts. The toast and tab switch follow whatever start does, since its return value is
     * not checked.
     */
    private void downloadWithJump(int id){
        if (id != country_base_map)
            baseMapDownload();
        directDownload(id);
        makeToast("开始下载...");
        parentActivity.toDownloadTab();
    }

    private void directDownload(int id) {
        mOffline.start(id);
    }

    /**
     * Public so the host or download tab can pause by city ID through this fragment's SDK object.
     */
    public void stopDownload(int id) {
        mOffline.pause(id);
    }

    /**
     * Deletes the download for this city ID through the same SDK object.
     */
    public void remove(int id) {
        mOffline.remove(id);
    }

    private void baseMapDownload() {
        // Only a finished base map is skipped; one that is queued but unfinished gets start called
        // again.
        if (!isDownloaded(country_base_map)) {
            directDownload(country_base_map);
        }
    }

    /**
     * Scans the SDK's update list and returns true at the first entry whose cityID matches and
     * whose status equals 4; a null list gives false.
     */
    private boolean isDownloaded(int id) {
        boolean isDownloaded = false;
        if (mOffline.getAllUpdateInfo() != null) {
            for (MKOLUpdateElement e : mOffline.getAllUpdateInfo()) {
                if (e.cityID == id && e.status == 4) {
                    isDownloaded = true;
                    break;
                }
            }
        }
        return isDownloaded;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The SDK object is released with the view; onActivityCreated is where a new one is
        // created.
        mOffline.destroy();
    }

    /**
     * Returns the SDK list as it is, so it is null whenever getAllUpdateInfo returns null.
     */
    public ArrayList<MKOLUpdateElement> getDownloadLists() {
        ArrayList<MKOLUpdateElement> lists = mOffline.getAllUpdateInfo();
        return lists;
    }



    @Override
    public void onGetOfflineMapState(int type, int state) {
        // Only TYPE_DOWNLOAD_UPDATE is handled; state serves as the city ID for getUpdateInfo, and
        // a non-null result pushes the whole list so the tab refreshes every row.
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                if (update != null) {
                        parentActivity.getDownloadTab().setUpdateElements(mOffline.getAllUpdateInfo());
                }
            }
            break;
        }
    }

    private void makeToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A group with no child list is a single downloadable region and starts on tap; groups
        // with children expand or collapse with animation instead.
        if (provinces.get(groupPosition).getChild() == null) {
            startDownload(provinces.get(groupPosition).getRecordId());
        } else {
            if (listView.isGroupExpanded(groupPosition))
                listView.collapseGroupWithAnimation(groupPosition);
            else
                listView.expandGroupWithAnimation(groupPosition);
        }

        // Returning true consumes the click, so only the animated toggle runs.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        TextView alertTv = new TextView(getActivity());
        alertTv.setText("您下载的是全省地图。");
        // Position 0 is the whole-province entry and needs confirmation; any other child downloads
        // straight away.
        if (childPosition == 0) {
            ViewGroup p = (ViewGroup) alertTv.getParent();
            if (p != null) {
                p.removeAllViewsInLayout();
            }
            makeDialog(groupPosition, childPosition);
        } else   // 否则下载子项
            startDownload(provinces.get(groupPosition).getChild().get(childPosition).getRecordId());
        // Returns false, reporting the child click as not handled.
        return false;
    }

    /**
     * Uses the same dialog form as makeDialog, but the caller's listener decides what confirm and
     * cancel do.
     */
    private void showWifiAlertDialog(DialogFactroy.OnCustomeDialogClickListener listener) {
        DialogFactroy.createDialog(
                parentActivity,
                Effectstype.Shake,
                R.drawable.ic_arrow_down_blue_18dp,
                "网络",
                "您当前未连接无线网络，是否要下载？，",
                "确定",
                "取消",
                false,
                listener
        );
    }
}
