/*
 * Shows the user's team tree one level at a time, as rows for sub-teams and cars, lets the user
 * tick cars into the shared monitored-car list, and opens the monitoring screen. initList picks
 * the starting team. getData turns one team into rows in tempList, and the main thread copies
 * tempList into list, the adapter's data. A GetDataThread rebuilds the rows after each tap or step
 * back. A runnable on a HandlerThread also rebuilds them after each successful online-status poll,
 * once a minute; both rebuild paths fill tempList under its lock and then message mainHandler.
 * currentTeamId and currentTeamParentId hold the level on screen, and topTeamParentId marks where
 * going back stops.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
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
import com.norrerix.tbituser.Utils.AlarmVoiceUtils;
import com.norrerix.tbituser.Utils.ComparatorCar;
import com.norrerix.tbituser.Utils.ComparatorTeam;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.adapter.ArrayAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Team;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeamCarListActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = TeamCarListActivity.class.getSimpleName();
	private ImageButton iBtnFindCar, iBtnBack, iBtnCheck;
	long[] pattern = { 100, 400, 100, 400 };
	private ListView teamCarList;
	private SimpleAdapter adapter;

	/**
	 * Rows bound to the adapter; each map uses the keys img, title, info, type (2 for a team, 3
	 * for a car), id and showcar, and is only changed on the main thread.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Staging rows filled by getData; rebuild threads hold its lock while clearing and refilling
	 * it, and the main handler holds it while copying, so list never receives a half-built level.
	 */
	private List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
	private AutoCompleteTextView actv_findCar;
	private String[] ary;
	/**
	 * Parent of the team on screen; 0 at a root level and at the starting level.
	 */
	private int currentTeamParentId = 0;
	private int currentTeamId = 0;
	/**
	 * Parent of the user's own team when the start was chosen by user match, else 0; back
	 * navigation stops at this level.
	 */
	private int topTeamParentId = 0;

	private Handler handler;
	private Handler mainHandler;
	/**
	 * Ends the polling loop; cleared on destroy and on logout.
	 */
	private boolean isThreadRun = true;
	private Runnable getOnlineRunnable = null;

	@Override
	protected void init(Bundle savedInstanceState) {
		// initView must run before initData, because initList sets the adapter on teamCarList;
		// mainHandler is created last, before any click can start a GetDataThread that posts to
		// it.
		setContentView(R.layout.activity_team_car);
		initView();
		initData();
		initHandlerThread();
	}

	private void initView() {
		teamCarList = (ListView) findViewById(R.id.teamCarList);
		iBtnFindCar = (ImageButton) findViewById(R.id.iBtnFindCar);
		iBtnBack = (ImageButton) findViewById(R.id.ibtnBack);
		iBtnCheck = (ImageButton) findViewById(R.id.iBtnCheck);
		iBtnBack.setOnClickListener(this);
		iBtnFindCar.setOnClickListener(this);
		iBtnCheck.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// The polling runnable loops inside its single run, so removeCallbacks alone cannot stop
		// it once started; clearing isThreadRun makes the loop exit after its current sleep of up
		// to a minute.
		handler.removeCallbacks(getOnlineRunnable);
		isThreadRun = false;
		handler.getLooper().quit();
		super.onDestroy();

	}

	private void initData() {
		initAutoCompTextViewData();
		initList();

	}

	private void initList() {
		// Walks the team list in order and stops at the first team that is either a root (parent
		// 0) or matches the user: by ID when the user name is numeric, otherwise by name, ignoring
		// case.
		List<Team> teamList = glob.user.getTeamList();
		int myId = 0;
		String StrMyId = "";
		try {
			// A non-numeric name such as "abc" leaves myId at 0 and is compared with team names
			// instead.
			myId = Integer.valueOf(glob.user.getName()).intValue();
		} catch (NumberFormatException e) {
			StrMyId = glob.user.getName();
		}

		if (teamList != null && teamList.size() > 0) {
			for (Team t : teamList) {
				// 顶层
				if (t.getParentTeamID() == 0) {
					currentTeamId = t.getTeamID();
					getData(t.getTeamID());
					// tempList is still empty here, since the polling thread starts only after
					// initData, so this copies just the chosen team's rows.
					list.addAll(tempList);

					break;
				}
				// 子层
				if (t.getTeamID() == myId
						|| t.getTeamName().equalsIgnoreCase(StrMyId)) {
					L.i(TAG, "--" + t.getTeamID() + " " + t.getTeamName());
					currentTeamId = t.getTeamID();
					// Keeping this parent makes the user's own team the top of back navigation, so
					// teams above it are not reachable.
					topTeamParentId = t.getParentTeamID();
					getData(currentTeamId);
					L.i(TAG, "--tempList " + tempList.size());
					list.addAll(tempList);

					break;
				}

			}
		} else {
			// A null or empty team list leaves the list empty and shows a network error toast.
			Toast.makeText(this, R.string.teamSelectCar_NETWORKERROR,
					Toast.LENGTH_SHORT).show();
		}

		adapter = new SimpleAdapter(this, list,
				R.layout.team_car_list_item, new String[] { "img", "title",
						"info", "type", "id", "showcar" }, new int[] {
						R.id.img, R.id.title, R.id.info, R.id.type, R.id.id,
						R.id.showcar });
		L.i(TAG, "--adapter size" + adapter.getCount() + " " + list.size());
		teamCarList.setAdapter(adapter);
		teamCarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from list, which matches the rows on screen because only the main thread
				// changes it.
				Map<String, Object> m = list.get(position);
				// A team row only moves currentTeamId and currentTeamParentId down one level; its
				// rows are loaded by the GetDataThread started at the end.
				if ((Integer) m.get("type") == 2) {
					// 车队
					int teamId = (Integer) m.get("id");
					List<Team> teamList = glob.user.getTeamList();
					for (Team t : teamList) {
						if (teamId == t.getTeamID()) {
							currentTeamId = t.getTeamID();
							currentTeamParentId = t.getParentTeamID();
							break;
						}
					}
					iBtnBack.setVisibility(View.VISIBLE);
					iBtnFindCar.setVisibility(View.GONE);
				} else {
					// 车辆
					// 超过服务器设置。停止使用时，做出诶提示
					if (glob.carMap.get(m.get("id")).isServiceStatus()) {
						Toast.makeText(TeamCarListActivity.this,
								R.string.MachineStop, Toast.LENGTH_LONG).show();
					} else {
						glob.carId = (Integer) m.get("id");
						Car car = glob.carMap.get(glob.carId);
						// A car row toggles the car: it is added when no monitored car has its ID,
						// otherwise it is removed.
						if (!isHasCurCar(car)) {
							// With 50 or more monitored cars, a new car is refused with a toast
							// instead of being added.
							if (glob.curCarList != null && glob.curCarList.size() >= 50) {
								ToastUtils.showToast(TeamCarListActivity.this, "为了保证您的体验，监控列表上限为50，若您需要监控大批量车辆，请您使用PC客户端。谢谢！");
							} else {
								glob.curCarList.add(car);
							}
						} else {
							glob.curCarList.remove(car);
						}
					}

				}
				// Rebuilds the current level for both row kinds, so a toggled car's check box icon
				// updates.
				new GetDataThread().start();
			}

		});
	}

	/**
	 * 获取数据
	 */
	private void getData(int teamID) {
		// Appends one row per direct sub-team, then one per car of teamID, to tempList without
		// clearing it, so callers clear tempList first. Nothing is appended when no team has teamID.
		List<Team> teamList = glob.user.getTeamList();

		// Sorts the shared team list in place, which fixes the order of the sub-team rows.
		Collections.sort(teamList, new ComparatorTeam());

		L.i(TAG, "--teamList size = " + teamList.size() + " " + teamID);

		Team t = null;
		// The loop has no break, so if IDs repeat the last matching team is used.
		for (Team team : teamList) {
			if (team.getTeamID() == teamID) {
				t = team;
				L.i(TAG, "--t " + t.getTeamID());
			}
		}
		if (t == null) {
			return;
		}

		// 判断下级 车组
		for (Team team : teamList) {
			if (team.getParentTeamID() == t.getTeamID()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.team);
				map.put("title", team.getTeamName());
				// Counts the sub-team's own cars plus every descendant's; e.g. 3 own cars and
				// child teams holding 2 and 4 show [9].
				map.put("info",
						"["
								+ (team.getCars().size() + getCount(
										team.getTeamID(), teamList)) + "]");
				map.put("type", 2);
				map.put("id", team.getTeamID());
				map.put("showcar", R.drawable.plus);
				tempList.add(map);
			}
		}

		// Sorts the team's car list in place to order the car rows.
		Collections.sort(t.getCars(), new ComparatorCar());

		// 车辆
		for (Car car : t.getCars()) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Number, status and selection come from the glob.carMap entry for this car ID.
			Car car1 = glob.carMap.get(car.getCarID());
			map.put("title", car1.getCarNO());

		
			// With fewer than two parts only the plain online or offline icon is used. Otherwise,
			// parts "0", "1" and "2" select locked, unlocked and sleep, with locked taking
			// precedence; e.g. offline "1:2" gives the unlocked sleep icon and the sleep text.
			String[] scodes = car1.getScode().split(":");
			boolean isLocked = Arrays.asList(scodes).contains("0");
			boolean isUnlocked = Arrays.asList(scodes).contains("1");
			boolean isSleep = Arrays.asList(scodes).contains("2");
			String state;
			
			if (car1.isOnline()) {// 车辆在线
				if (scodes.length < 2) {
					map.put("img", R.drawable.ic_car_online_normal);
					state = getResources().getString(R.string.teamSelectCar_static);
				} else {
					if (isLocked) {
						map.put("img", R.drawable.ic_car_online_locked);
					} else if (isUnlocked) {
						map.put("img", R.drawable.ic_car_online_unlocked);
					} else {
						map.put("img", R.drawable.ic_car_online_normal);
					}
					// 车辆移动或静止
					if(car1.getSpeed() > 0) {
						state = car1.getSpeed() + "km/h";
 						if(car1.getPosition() != null)
 							state = car1.getPosition().getSpeed() + "km/h";
 					} else {
 						state = getResources().getString(R.string.teamSelectCar_static);;
 					} 
				}
			} else {// 车辆离线
				if (scodes.length < 2) {
					map.put("img", R.drawable.ic_car_offline_normal);
					state = getResources().getString(R.string.teamSelectCar_offLine);
				} else {
					if (isLocked) {
						if (isSleep) {
							map.put("img", R.drawable.ic_car_sleep_locked);
							state = getResources().getString(R.string.teamSelectCar_sleep);
						} else {
							map.put("img", R.drawable.ic_car_offline_locked);
							state = getResources().getString(R.string.teamSelectCar_offLine);
						}

					} else if (isUnlocked) {
						if (isSleep) {
							map.put("img", R.drawable.ic_car_sleep_unlocked);
							state = getResources().getString(R.string.teamSelectCar_sleep);
						} else {
							map.put("img", R.drawable.ic_car_offline_unlocked);
							state = getResources().getString(R.string.teamSelectCar_offLine);
						}

					} else {
						if (isSleep) {
							map.put("img", R.drawable.ic_car_sleep_normal);
							state = getResources().getString(R.string.teamSelectCar_sleep);
						} else {
							map.put("img", R.drawable.ic_car_offline_normal);
							state = getResources().getString(R.string.teamSelectCar_offLine);
						}
					}
				}
			
			}
			if(car1.isServiceStatus()) {
				// A service-stopped car gets the stop text appended after a comma inside the
				// brackets.
				state = state + "," + getResources().getString(R.string.ServiceStop);
			}
			map.put("info", "[" +  state + "]");
			map.put("type", 3);
			map.put("id", car1.getCarID());
			if (glob.curCarList.contains(car1)) {
				map.put("showcar", R.drawable.ic_check_box);
			} else {
				map.put("showcar", R.drawable.ic_check_box_outline);
			}
			tempList.add(map);
		}

		L.i(TAG, "--tempList size" + tempList.size());
	}

	/**
	 * Recursively sums the cars of every team below teamID at any depth, excluding teamID's own
	 * cars; e.g. a child with 2 cars and a grandchild with 4 give 6.
	 */
	private int getCount(int teamID, List<Team> teamList) {
		int i = 0;
		for (Team team : teamList) {
			if (team.getParentTeamID() == teamID) {
				int temp = team.getCars().size()
						+ getCount(team.getTeamID(), teamList);
				i += temp;
			}
		}
		return i;
	}

	/**
	 * 初始化自动填充文本
	 */
	private void initAutoCompTextViewData() {
		// Suggestions are the car numbers held as keys of glob.carNOIdMap, in the map's iteration
		// order.
		ary = new String[glob.carNOIdMap.size()];

		Iterator<String> iter = glob.carNOIdMap.keySet().iterator();
		int i = 0;
		while (iter.hasNext()) {
			ary[i] = iter.next();
			Log.i("test", "--->>" + ary[i]);
			i++;
		}
		ArrayAdapter<String> adapterT = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, ary);

		actv_findCar = (AutoCompleteTextView) findViewById(R.id.actv_carNo);
		actv_findCar.setAdapter(adapterT);
		actv_findCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Maps the chosen car number back to its ID, so the typed text must equal a key
				// exactly.
				glob.carId = glob.carNOIdMap.get(actv_findCar.getText()
						.toString());
				if (glob.carMap.get(glob.carId).isServiceStatus()) {// 车辆服务停止时，不可以选择车辆
					Toast.makeText(TeamCarListActivity.this,
							R.string.MachineStop, Toast.LENGTH_LONG).show();
				} else {
					glob.curCar = glob.carMap.get(glob.carId);// 获取要监控的车辆
					// 添加到已监控车辆列表中
					if (!isHasCurCar(glob.curCar)) {
						// 此对象中已有该车，便不再添加
						glob.curCarList.add(glob.curCar);
					}
					Intent intent = new Intent();
					intent.setClass(TeamCarListActivity.this,
							MainUIActivity.class);
					startActivity(intent);
					finish();// 结束当前页
				}
			}
		});
	}

	/**
	 * 回退
	 */
	private void getBack() {
		// Moves up one level: the team whose ID is currentTeamParentId becomes current, and its
		// parent becomes the new parent; if no team has that ID, the same level is just reloaded.
		List<Team> teamList = glob.user.getTeamList();
		for (Team t : teamList) {
			if (currentTeamParentId == t.getTeamID()) {
				currentTeamId = currentTeamParentId;
				currentTeamParentId = t.getParentTeamID();
				break;
			}
		}

		new GetDataThread().start();
		// 回退一层时，如果是顶层则不要显示回退按钮
		if (currentTeamParentId == 0 || currentTeamParentId == topTeamParentId) {
			// The top is a root level or the user's own team level, whose parent is
			// topTeamParentId.
			iBtnBack.setVisibility(View.GONE);
			iBtnFindCar.setVisibility(View.VISIBLE);
		} else {
			iBtnBack.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Rebuilds tempList off the UI thread; message TEAMCARLISTACTIVITY_GET_DATA_NOTIFY_THREAD_1
	 * then has the main handler copy it into list, the adapter's backing list, on the main thread.
	 */
	class GetDataThread  extends Thread{
		
		public void run(){
			// Clearing and refilling under one lock keeps the poller and the main handler from
			// seeing a partly built tempList.
			synchronized (tempList) {
				tempList.clear();
				getData(currentTeamId);
			}
			mainHandler.sendEmptyMessage(Constant.TEAMCARLISTACTIVITY_GET_DATA_NOTIFY_THREAD_1);

		}
	}

	private void initHandlerThread() {
		// TEAMCARLISTACTIVITY_TBIT_GET_USER_MESSAGE rings the alarm and shows the "result" string
		// from the message data; TEAMCARLISTACTIVITY_GET_DATA_NOTIFY_THREAD_1 and _2 both refresh
		// the list.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constant.TEAMCARLISTACTIVITY_TBIT_GET_USER_MESSAGE) {
					String result = msg.getData().getString("result");
					AlarmVoiceUtils.ring(TeamCarListActivity.this);
					Toast.makeText(TeamCarListActivity.this, result, Toast.LENGTH_LONG)
							.show();
				} else if(msg.what == Constant.TEAMCARLISTACTIVITY_GET_DATA_NOTIFY_THREAD_1 || msg.what == Constant.TEAMCARLISTACTIVITY_GET_DATA_NOTIFY_THREAD_2){
					list.clear();
					synchronized (tempList) {
						list.addAll(tempList);
					}
					L.i(TAG, "--handler 里面的list size" + list.size());
					adapter.notifyDataSetChanged();
				}
			}
		};

		// The looper thread is taken up by the polling runnable's endless loop, so anything else
		// posted to handler would wait behind it.
		HandlerThread handlerThread = new HandlerThread("threadTag");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		getOnlineRunnable = new Runnable() {

			@Override
			public void run() {
				while (isThreadRun) {
					L.i(TAG, "!!!我获取了在线状态");
					boolean flag = glob.tbitPt.T_getOnlineSyn();
					// Rows are rebuilt only when the online poll returns true; otherwise they keep
					// their last state until the next poll.
					if (flag) {
						synchronized (tempList) {
							tempList.clear();
							getData(currentTeamId);
						}
						mainHandler.sendEmptyMessage(Constant.TEAMCARLISTACTIVITY_GET_DATA_NOTIFY_THREAD_2);
					}
					// Waits 60 000 ms, one minute, between polls.
					SystemClock.sleep(1000 * 60);
				}
			}
		};
		handler.post(getOnlineRunnable);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtnFindCar:
			// The find button shows or hides the car number search field.
			if (actv_findCar.getVisibility() == View.VISIBLE) {
				actv_findCar.setVisibility(View.GONE);
			} else {
				actv_findCar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ibtnBack:
			getBack();
			break;

		case R.id.iBtnCheck:
			// 获取选择车辆
			if (glob.curCarList.size() < 1) {
				ToastUtils.showToast(this, getString(R.string.noCarIsSelected));
				return;
			} else {
				glob.curCar = glob.curCarList.get(glob.curCarList.size() - 1);
			}
			Intent intent = new Intent();
			intent.setClass(this, MainUIActivity.class);
			startActivity(intent);
			finish();// 结束当前页
			break;
		}

	}

	/**
	 * 返回键：非顶层时回到上一层；顶层时有已选车辆则进入监控，否则再按一次退出登录
	 */

	private long exitTimeMillis = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the top with no selected cars, the first press shows SURETOLOGOUT and stamps
		// exitTimeMillis. A second press within 2000 ms logs out, clears session data, stops
		// polling and opens LoginActivity with FINISH_SELF.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (currentTeamParentId == 0 || topTeamParentId == currentTeamParentId) {
				// 已是顶层
				if (glob.curCarList.size() <= 0) {
					if (System.currentTimeMillis() - exitTimeMillis > 2000) {
						Toast.makeText(this, R.string.SURETOLOGOUT,
								Toast.LENGTH_SHORT).show();
						exitTimeMillis = System.currentTimeMillis();
					} else {
						glob.tbitPt.C_Logout();
						glob.carNOIdMap.clear();
						glob.carId = 0;
						glob.setDataDefault();
						isThreadRun = false;
						handler.removeCallbacks(getOnlineRunnable);
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra(LoginActivity.FINISH_SELF, true);
						startActivity(intent);
					}
				} else {

					// 获取选择车辆

					glob.curCar = glob.curCarList
							.get(glob.curCarList.size() - 1);
					Intent intent = new Intent();
					intent.setClass(this, MainUIActivity.class);
					startActivity(intent);
					finish();// 结束当前页
				}
			} else {
				// 回到上一层
				getBack();

			}
		}
		// Reports the key as not handled in every case.
		return false;
	}

	/**
	 * 是否包含此车
	 * 
	 * @param c
	 */
	private boolean isHasCurCar(Car c) {
		// Matches by car ID, so a different Car object for the same car counts as present.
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
