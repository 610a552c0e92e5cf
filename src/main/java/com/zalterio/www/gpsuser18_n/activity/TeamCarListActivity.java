/*
 * Shows the logged-in user's team tree as a list of child teams and cars, and lets the user pick a
 * car to open in MainUIActivity. Rows are built by getData into tempList, then copied into list,
 * which backs the SimpleAdapter. The first build runs on the main thread in onCreate. Later
 * rebuilds run off the main thread: a GetDataThread starts when the user opens a team or goes
 * back, and a runnable on a HandlerThread refreshes online status every 60 seconds. Each rebuild
 * posts a message to mainHandler, which copies tempList into list under the tempList lock.
 * currentTeamId and currentTeamParentId hold the position in the tree, and a parent id of 0 marks
 * the root.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.Utils.AlarmVoiceUtils;
import com.zalterio.www.gpsuser18_n.adapter.ArrayAdapter;
import com.zalterio.www.gpsuser18_n.base.ActivityCollector;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Car;
import com.zalterio.www.gpsuser18_n.bean.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Choosing a car from the list or from the search box sets glob.carId and glob.curCar, adds the
 * car to glob.curCarList if its id is not already there, and then finishes this screen; a car
 * whose service status is set only shows a toast.
 */
public class TeamCarListActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageButton iBtnBack, iBtnFindCar;
    private ListView teamCarList;
    private MyApplication glob;
    /**
     * Only touched on the main thread, in initList and in mainHandler, because the adapter reads
     * it during layout.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Scratch rows filled by getData; background rebuilds clear and refill it while holding its
     * monitor, and the main thread copies it out under the same monitor.
     */
    private List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
    /**
     * Stays 0 while the root team is shown; getBack and the back key use this to decide whether
     * there is a level above.
     */
    private int currentTeamParentId = 0;
    private int currentTeamId = 0;
    /**
     * Bound to the HandlerThread's looper, so the periodic online refresh runs there and not on
     * the UI thread.
     */
    private Handler handler;
    /**
     * Created with the no-argument constructor in onCreate, so it binds to the main looper and can
     * safely touch views and list.
     */
    private Handler mainHandler;

    private AutoCompleteTextView actv_findCar;
    private SimpleAdapter adapter;
    private String[] ary;

    // 两次点击间隔不能少于2000ms
    private long exitTimeMillis = 0;
    // 定义不同线程的标志代码
    /**
     * 子线程消息通知(响铃并提示消息)
     */
    protected static final int TBIT_GET_USER_MESSAGE = 610;
    /**
     * 子线程消息通知(获取数据并刷新列表)
     */
    public static final int GET_DATA_NOTIFY_THREAD_1 = 611;
    /**
     * 子线程消息通知(获取在线状态并刷新列表)
     */
    protected static final int GET_DATA_NOTIFY_THREAD_2 = 612;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        glob = ((MyApplication) getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_car_list);
        initView();
        //获取数据
        initData();
        // initData must run first: it builds tempList and creates the adapter before the periodic
        // runnable starts, so the two cannot race on tempList and mainHandler never meets a null
        // adapter.
        initHandlerThread();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        teamCarList = (ListView) findViewById(R.id.teamCarList);
        iBtnFindCar = (ImageButton) findViewById(R.id.iBtnFindCar);
        iBtnBack = (ImageButton) findViewById(R.id.ibtnBack);
        iBtnBack.setOnClickListener(this);
        iBtnFindCar.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable and quitting the looper stops the 60 s rescheduling; otherwise the
        // background thread would keep polling after the screen is gone.
        handler.removeCallbacks(getOnlineRunnable);
        handler.getLooper().quit();
        super.onDestroy();
    }

    /**
     * 获取数据
     */
    private void initData() {
        initAutoCompTextViewData();
        initList();
    }

    /**
     * listView列表初始化
     */
    private void initList() {

        // The root is the first team whose parent id is 0. Its rows go straight into list here,
        // because the handlers do not exist yet and nothing else runs at this point.
        List<Team> teamList = glob.user.getTeamList();
        if (teamList != null && teamList.size() > 0) {
            for (Team t : teamList) {
                if (t.getParentTeamID() == 0) {
                    currentTeamId = t.getTeamID();
                    getData(t.getTeamID());// 根据teamid获取list数据
                    list.addAll(tempList);

                    break;
                }
            }

        } else {
            // If there are no teams, the toast is shown and the adapter is still attached, but to
            // an empty list.
            Toast.makeText(TeamCarListActivity.this, R.string.teamSelectCar_NETWORKERROR,
                    Toast.LENGTH_SHORT).show();
        }

        adapter = new SimpleAdapter(TeamCarListActivity.this, list,
                R.layout.team_car_list_item, new String[]{"img", "title",
                "info", "type", "id","showcar"}, new int[]{R.id.img,
                R.id.title, R.id.info, R.id.type, R.id.id,R.id.showcar});

        // 显示数据
        teamCarList.setAdapter(adapter);
        teamCarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Map<String, Object> m = list.get(position);
                // The type was set by getData: 2 marks a child-team row and 3 marks a car row.
                int type = (int) m.get("type");
                if (type == 2) {
                    // 获取当前的teamId
                    int teamId = (int) m.get("id");
                    List<Team> teamList = glob.user.getTeamList();
                    for (Team t : teamList) {
                        if (teamId == t.getTeamID()) {

                            currentTeamId = t.getTeamID();
                            currentTeamParentId = t.getParentTeamID();
                            break;
                        }
                    }
                    // If no team matches, the ids keep their values and the current team is simply
                    // reloaded. The rebuild runs on a thread, and the list refreshes when
                    // mainHandler gets message 611.
                    GetDataThread gdt = new GetDataThread();
                    gdt.start();
                    // 显示返回键
                    iBtnBack.setVisibility(View.VISIBLE);
                    iBtnFindCar.setVisibility(View.GONE);
                } else {

                    // 设置当前车辆
                    if (glob.carMap.get((int) m.get("id")).isServiceStatus()) {
                        Toast.makeText(TeamCarListActivity.this, R.string.MachineStop,
                                Toast.LENGTH_LONG).show();
                    } else {
                        glob.carId = (int) m.get("id");
                        glob.curCar = glob.carMap.get(glob.carId);
                        // Compares cars by id rather than by reference, so picking the same car
                        // again does not add a second entry.
                        if (!isHasCurCar(glob.curCar)) {
                            glob.curCarList.add(glob.curCar);
                        }
                        Log.i("Alden", "--here--curcarlist="
                                + glob.curCarList.size());

                        Intent intent = new Intent();
                        intent.setClass(TeamCarListActivity.this, MainUIActivity.class);
                        startActivity(intent);
                        finish();

                    }

                }

            }
        });
    }

    /**
     * Appends one row per direct child team and then one per car of teamId, without clearing
     * tempList first, so callers clear it. If no team in the user's list matches teamId, nothing
     * is appended; with duplicate ids the last match wins.
     */
    private void getData(int teamId) {
        List<Team> teamList = glob.user.getTeamList();
        Team t = null;
        for (Team team : teamList) {
            if (team.getTeamID() == teamId) {
                t = team;
            }
        }
        if (t == null) {
            return;
        }
        for (Team team : teamList) {
            if (team.getParentTeamID() == t.getTeamID()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", R.drawable.team);
                map.put("title", team.getTeamName());
                // Shows how many cars sit directly in that child team, for example "[4]".
                map.put("info", "[" + team.getCars().size() + "]");
                map.put("type", 2);
                map.put("id", team.getTeamID());
                map.put("showcar", R.drawable.plus);
                tempList.add(map);
            }
        }
        List<Car> carList = t.getCars();
        for (Car car : carList) {
            Map<String, Object> map = new HashMap<String, Object>();
            // 取出相应的car
            Car c = glob.carMap.get(car.getCarID());
            map.put("title", c.getCarNO());

            String status = null;
            // For an online car moving at 35, the image is caron and the text is "35km/h", taken
            // from the position's speed when a position exists. A stopped online car shows the
            // static text, and an offline car shows caroff with the offline text.
            if (c.isOnline()) {
                if (c.getSpeed() > 0) {
                    map.put("img", R.drawable.caron);
                    status = c.getSpeed() + "km/h";
                    if (c.getPosition() != null) {
                        status = c.getPosition().getSpeed() + "km/h";
                    }
                } else {
                    map.put("img", R.drawable.carstatic);
                    status = getResources().getString(R.string.teamSelectCar_static);
                }
            } else {
                map.put("img", R.drawable.caroff);
                status = getResources().getString(R.string.teamSelectCar_offLine);
            }
            // The service-stop text is appended after a comma, giving for example "[<offline
            // text>,<stop text>]".
            if (c.isServiceStatus()){
                status = status + "," + getResources().getString(R.string.ServiceStop);
            }
            map.put("info", "[" + status + "]");
            map.put("type", 3);
            map.put("id", c.getCarID());
            map.put("showcar", R.drawable.showcar);
            tempList.add(map);
        }
    }

    /**
     * 对模糊查询框文本框和adapter设置或输入事件的相关处理
     */
    private void initAutoCompTextViewData() {
        // 遍历carNOIdMap,把其中的车牌号全部取出存入ary数组中
        ary = new String[glob.carNOIdMap.size()];
        // The array is sized to the map beforehand and filled in the map's key order, so its
        // length always matches the number of plates.
        Iterator<String> iter = glob.carNOIdMap.keySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            ary[i] = iter.next();
            Log.i("test", "--->>" + ary[i]);
            i++;
        }

        // 在适配器中使用自定义对象
        ArrayAdapter<String> adapterT = new ArrayAdapter<String>(
                TeamCarListActivity.this, android.R.layout.simple_expandable_list_item_1,
                ary);

        // 初始化AutoCompleteTextView
        actv_findCar = (AutoCompleteTextView) findViewById(R.id.actv_carNo);
        actv_findCar.setAdapter(adapterT);
        actv_findCar
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The id is read back from the map by the plate text that the dropdown
                        // just put into the box, not by the item position.
                        glob.carId = glob.carNOIdMap.get(actv_findCar.getText()
                                .toString());
                        if (glob.carMap.get(glob.carId).isServiceStatus()) {
                            Toast.makeText(TeamCarListActivity.this,
                                    R.string.MachineStop, Toast.LENGTH_LONG).show();
                        } else {
                            glob.curCar = glob.carMap.get(glob.carId);
                            if (!isHasCurCar(glob.curCar)) {
                                glob.curCarList.add(glob.curCar);
                            }

                            Intent intent = new Intent();
                            intent.setClass(TeamCarListActivity.this, MainUIActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
    }

    /**
     * Moves up one level: the parent becomes the current team and the grandparent becomes the new
     * parent. When currentTeamParentId is 0 no team matches, the ids stay the same, and only a
     * reload happens.
     */
    private void getBack() {
        List<Team> teamList = glob.user.getTeamList();
        for (Team t : teamList) {
            if (currentTeamParentId == t.getTeamID()) {
                currentTeamId = currentTeamParentId;
                currentTeamParentId = t.getParentTeamID();

                break;
            }
        }

        GetDataThread gdt = new GetDataThread();
        gdt.start();
        // The back button stays visible until the root is reached; at the root, search is offered
        // again in its place.
        if (currentTeamParentId != 0) {
            iBtnBack.setVisibility(View.VISIBLE);
        } else {

            iBtnBack.setVisibility(View.GONE);
            iBtnFindCar.setVisibility(View.VISIBLE);
        }

    }

    private void initHandlerThread() {
// 第一个Handler定义,用来接收子线程的消息,在主线程显示Toast或刷新列表
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Rings the alarm and shows the "result" string carried in the message's bundle.
                if (msg.what == TBIT_GET_USER_MESSAGE) {
                    String result = msg.getData().getString("result");
                    AlarmVoiceUtils.ring(TeamCarListActivity.this);
                    Toast.makeText(TeamCarListActivity.this, result, Toast.LENGTH_LONG)
                            .show();
                } else if (msg.what == GET_DATA_NOTIFY_THREAD_1 || msg.what == GET_DATA_NOTIFY_THREAD_2) {
                    // The copy is taken under the lock so that a background rebuild cannot clear
                    // tempList halfway through addAll.
                    list.clear();
                    synchronized (tempList) {
                        list.addAll(tempList);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };
// 创建一个后台线程
        HandlerThread handlerThread = new HandlerThread("threadTag");
        handlerThread.start();

// 第二个Handler定义,在后台线程中执行定时任务
// 将handlerThread作为参数传入
        handler = new Handler(handlerThread.getLooper());
        // Each run blocks on the synchronous online query on the background thread, rebuilds the
        // rows for whichever team is current at that moment, and then schedules itself again 60000
        // ms later.
        getOnlineRunnable = new Runnable() {

            @Override
            public void run() {
                //同步获取车辆在线状态,不能在主线程中
                glob.tbitPt.T_getOnlineSyn();
                synchronized (tempList) {
                    tempList.clear();
                    getData(currentTeamId);
                }
                mainHandler.sendEmptyMessage(GET_DATA_NOTIFY_THREAD_2);
                handler.postDelayed(this, 60000L);
            }
        };
        // The first run is posted with no delay, so online status refreshes as soon as the screen
        // opens.
        handler.post(getOnlineRunnable);// 启动定时器

    }

    /**
     * Assigned in initHandlerThread; onDestroy needs the same instance in order to remove it.
     */
    private Runnable getOnlineRunnable = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the plate search box between visible and gone.
            case R.id.iBtnFindCar:
                if (actv_findCar.getVisibility() == View.VISIBLE) {
                    actv_findCar.setVisibility(View.GONE);

                } else {
                    actv_findCar.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.ibtnBack:
                getBack();
                break;
            default:
                break;
        }
    }


    //后退两次登出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 确保时点击事件不是事件触发
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // Below the root, Back goes up one level. At the root, if cars have already been
            // chosen, it returns to the main UI; otherwise a second press within 2000 ms logs out.
            if (currentTeamParentId != 0) {
                getBack();
            } else {
                if (glob.curCarList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainUIActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Example: a press at 10000 ms shows the toast and stores 10000. A press at
                    // 11500 gives a difference of 1500, which is not above 2000, so it logs out. A
                    // press at 12500 gives 2500 and only shows the toast again.
                    if ((System.currentTimeMillis() - exitTimeMillis) > 2000) {
                        Toast.makeText(TeamCarListActivity.this,
                                R.string.SURETOLOGOUT, Toast.LENGTH_SHORT).show();
// 更新时间毫秒
                        exitTimeMillis = System.currentTimeMillis();
                    } else {
// 登出并重置数据,然后关闭所有界面
                        glob.tbitPt.C_Logout();
                        // The shared state is reset before every activity is finished, so a later
                        // login starts with no selected car and an empty plate map.
                        glob.carNOIdMap.clear();
                        glob.carId = 0;
                        glob.setDataDefault();
                        finish();
                        ActivityCollector.finishAll();
                    }

                }

            }
        }
        // Always returns false, and super.onKeyDown is not called, so no default back handling
        // happens here.
        return false;
    }

    long[] pattern = {100, 400, 100, 400};

    /**
     * 获取数据,更新界面
     */
    class GetDataThread extends Thread {

        @Override
        public void run() {
            synchronized (tempList) {
                tempList.clear();
                getData(currentTeamId);
            }
            mainHandler.sendEmptyMessage(GET_DATA_NOTIFY_THREAD_1);
        }

    }

    /**
     * Linear scan of glob.curCarList that matches on car id; an empty list gives false.
     */
    private boolean isHasCurCar(Car c) {
        boolean tag = false;
        for (Car car : glob.curCarList) {
            if (c.getCarID() == car.getCarID()) {
                tag = true;
                break;
            }
        }
        return tag;
    }

}
