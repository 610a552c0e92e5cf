/*
 * Lists the offline-map downloads kept by the parent OfflineActivity's provinces tab and lets the
 * user pause, resume or delete them. A tap or a confirmed delete calls startDownload, stopDownload
 * or remove on parentActivity.getProvincesTab(). setLocalUpdate then re-reads that tab's download
 * list and hands it to setUpdateElements, which refreshes the adapter. The fragment must be hosted
 * by OfflineActivity, because onCreateView casts the activity to it. setUpdateElements relies on
 * listView, which is only assigned during onCreateView.
 */
package com.norrerix.tbituser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.activity.OfflineActivity;
import com.norrerix.tbituser.adapter.DownloadAdapter;

import java.util.ArrayList;

public class DownloadFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView listView;
    private View view;
    private OfflineActivity parentActivity;
    private DownloadAdapter adapter;
    private ArrayList<MKOLUpdateElement> updateElements;
    /**
     * Index of the row last long-pressed, kept so the delete dialog's confirm callback can find
     * the element after the dialog closes.
     */
    private int currentLongclickedPosition = 0;

    /**
     * The first call creates the adapter and attaches it to the list. Later calls pass the new
     * list to onDataChange, so the ListView keeps the same adapter instance.
     */
    public void setUpdateElements(ArrayList<MKOLUpdateElement> updateElements) {
        this.updateElements = updateElements;

        if (adapter == null) {
            adapter = new DownloadAdapter(getActivity(), updateElements);
            listView.setAdapter(adapter);
        } else {
            adapter.onDataChange(updateElements);
        }
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.list_view_download);
        TextView emptyView = (TextView) view.findViewById(R.id.empty_list_tv);
        // The ListView shows this text view in place of the rows whenever the adapter reports no
        // items.
        listView.setEmptyView(emptyView);
    }

    private void setLocalUpdate() {
        // Re-reads the list from the provinces tab, so the rows reflect the state after the last
        // start, stop or remove.
        updateElements = parentActivity.getProvincesTab().getDownloadLists();
        setUpdateElements(updateElements);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_download, container, false);
        initView();
        // Throws ClassCastException if the host activity is not an OfflineActivity.
        parentActivity = (OfflineActivity) getActivity();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: status DOWNLOADING with ratio 40 pauses the download and shows a toast.
        // SUSPENDED with ratio 40 resumes it. With ratio 100 the first two branches are skipped,
        // so a restart happens only when e.update is true.
        MKOLUpdateElement e = updateElements.get(position);
        if (e.status == MKOLUpdateElement.DOWNLOADING && e.ratio != 100) {
            stopDownload(e.cityID);
            makeToast("暂停");
        } else if (e.status == MKOLUpdateElement.SUSPENDED && e.ratio != 100) {
            startDownload(e.cityID);
        } else if (e.update) {
            startDownload(e.cityID);
        }
        // The list is refreshed after every tap, even when no branch matched.
        setLocalUpdate();
    }

    private void makeToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    private void startDownload(int id) {
        parentActivity.getProvincesTab().startDownload(id);
    }

    private void stopDownload(int id) {
        parentActivity.getProvincesTab().stopDownload(id);
    }

    private void remove(int id) {
        parentActivity.getProvincesTab().remove(id);
    }

    /**
     * The list overloads below call the single-id versions once per id, in list order.
     */
    private void remove(ArrayList<Integer> ids) {
        for (int id : ids) {
            remove(id);
        }
    }

    private void startDownload(ArrayList<Integer> ids) {
        for (int id : ids) {
            startDownload(id);
        }
    }

    private void stopDownload(ArrayList<Integer> ids) {
        for (int id : ids) {
            stopDownload(id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        currentLongclickedPosition = position;
        MKOLUpdateElement e = updateElements.get(position);
        // A running download is paused before the dialog opens. Cancel does nothing, so it stays
        // paused if the user declines.
        if (e.status == MKOLUpdateElement.DOWNLOADING) {
            stopDownload(e.cityID);
        }

        DialogFactroy.createDialog(parentActivity, Effectstype.Shake,
                R.drawable.ic_arrow_down_blue_18dp, "删除", "是否删除" + updateElements.get(position).cityName + "离线地图？", "确定", "取消", false,
                new DialogFactroy.OnCustomeDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Removes by the cityID at the stored position, then re-reads the list so
                        // the deleted row disappears.
                        remove(updateElements.get(currentLongclickedPosition).cityID);
                        setLocalUpdate();
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
}
