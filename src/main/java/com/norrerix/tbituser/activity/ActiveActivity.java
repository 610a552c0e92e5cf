/*
 * Runs a five-step fragment wizard that collects a phone number, an old password and a new
 * password, shows the command text built from them, and sends that text as an SMS to the phone.
 * Each step fragment calls back through its listener, and the activity stores the entered value
 * and moves mCurrentStep up or down by one through showFragment, which adds each step when it is
 * first needed and hides the others. Send and delivery results arrive as broadcasts to receivers
 * that are registered only between onResume and onPause, and a successful send moves the info step
 * to the finish step. SMS permissions are checked on creation, and any denied ones are listed in a
 * settings dialog on the next resume.
 */
package com.norrerix.tbituser.activity;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.TextDialog;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.fragment.FragmentActiveFinish;
import com.norrerix.tbituser.fragment.FragmentActiveInfo;
import com.norrerix.tbituser.fragment.FragmentActiveNewPwd;
import com.norrerix.tbituser.fragment.FragmentActiveOldPwd;
import com.norrerix.tbituser.fragment.FragmentActivePhone;

import java.util.ArrayList;
import java.util.List;

/**
 * Step indices used by mCurrentStep and showFragment are 0 phone, 1 old password, 2 new password,
 * 3 info and 4 finish.
 */
public class ActiveActivity extends FragmentActivity
		implements FragmentActivePhone.PhoneListener, FragmentActiveOldPwd.OldPwdListener,
		FragmentActiveNewPwd.NewPwdListener, FragmentActiveInfo.InfoListener, FragmentActiveFinish.finishListener {
	private static final String TAG = ActiveActivity.class.getSimpleName();

	/**
	 * Display names, or raw permission strings when no name is mapped, of permissions still to
	 * report. storePermissionToPool fills it, and it is emptied once all permissions are granted
	 * or once onResume has shown the dialog.
	 */
	private List<String> permissionPool = new ArrayList<>();

	/**
	 * Index of the visible step. It is saved across recreation, and every back or next callback
	 * computes its target step from it.
	 */
	private int mCurrentStep = 0;

	/**
	 * Every step fragment this instance has added, in creation order. It is only appended to, and
	 * onDestroy clears it.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private FragmentActivePhone stepPhone;
	private FragmentActiveOldPwd stepOldPwd;
	private FragmentActiveNewPwd stepNewPwd;
	private FragmentActiveInfo stepInfo;
	private FragmentActiveFinish stepFinish;

	/**
	 * Fixed first field of the comma-separated message that newPwdNext builds.
	 */
	private String mCommand = "SZMM";
	/**
	 * Defaults stay in place until oldPwdNext, newPwdNext and phoneNext overwrite them, and
	 * restoreState falls back to them when a key is missing.
	 */
	private String mOldPwd = "123456";
	private String mNewPwd = "123456";
	private String mPhone = "12345678901";
	/**
	 * The full message built in newPwdNext, handed to the info step and sent by infoNext. It stays
	 * empty until the new-password step completes.
	 */
	private String finalMsg = "";

	/**
	 * onRequestPermissionsResult ignores results that carry any other request code.
	 */
	private final static int REQUEST_PERMISSION = 0x11;

	/**
	 * These actions are shared by the PendingIntents in send and the IntentFilters in onResume,
	 * and they must match for the receivers to get the results.
	 */
	private static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
	/**
	 * One receiver per action. Both are created in onResume and unregistered in onPause, so each
	 * resume registers fresh instances.
	 */
	private mServiceReceiver mReceiver01;
	private mServiceReceiver mReceiver02;

	/**
	 * Set by onPermissionResponse. Together with canGoOn it lets onResume show the
	 * denied-permission dialog after a permission result.
	 */
	private boolean needResume = false;
	/**
	 * Cleared when any permission in msgPermissions is denied. Nothing in this class sets it back
	 * to true.
	 */
	private boolean canGoOn = true;

	/**
	 * Permissions requested in onCreate. onPermissionResponse compares each denied entry against
	 * this array.
	 */
	String[] msgPermissions = new String[]{
			Manifest.permission.SEND_SMS,
			Manifest.permission.RECEIVE_SMS,
			Manifest.permission.READ_SMS
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("asd","ActiveActivity onCreateView");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
		// On a fresh start only the phone step is added, and later steps are added by showFragment
		// on demand. After recreation the FragmentManager brings the fragments back itself, so
		// restoreState only looks them up by tag.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			stepPhone = new FragmentActivePhone();
			fragments.add(stepPhone);
			transaction.add(R.id.fragment_content, stepPhone, "FragmentActivePhone");
			transaction.commit();
		} else {
			restoreState(savedInstanceState);
		}

		// This runs on every creation, recreation included, so permissions are checked again each
		// time.
		checkPermissions(REQUEST_PERMISSION, msgPermissions);
	}

	private void restoreState(Bundle savedInstanceState) {
		FragmentManager fm = getSupportFragmentManager();
		// These tags must match the ones passed to transaction.add. A step that was never shown
		// yields null here and is created later by showFragment.
		stepPhone = (FragmentActivePhone) fm.findFragmentByTag("FragmentActivePhone");
		stepOldPwd = (FragmentActiveOldPwd) fm.findFragmentByTag("FragmentActiveOldPwd");
		stepNewPwd = (FragmentActiveNewPwd) fm.findFragmentByTag("FragmentActiveNewPwd");
		stepInfo = (FragmentActiveInfo) fm.findFragmentByTag("FragmentActiveInfo");
		stepFinish = (FragmentActiveFinish) fm.findFragmentByTag("FragmentActiveFinish");
		// A missing key keeps the field's default; for example, a bundle without currentStep
		// resumes at step 0.
		mCurrentStep = savedInstanceState.getInt("currentStep", 0);
		mPhone = savedInstanceState.getString("phone", mPhone);
		mOldPwd = savedInstanceState.getString("oldPwd", mOldPwd);
		mNewPwd = savedInstanceState.getString("newPwd", mNewPwd);
		finalMsg = savedInstanceState.getString("finalMsg", finalMsg);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These are the keys that restoreState reads back.
		outState.putInt("currentStep", mCurrentStep);
		outState.putString("phone", mPhone);
		outState.putString("oldPwd", mOldPwd);
		outState.putString("newPwd", mNewPwd);
		outState.putString("finalMsg", finalMsg);
	}

	/**
	 * Hides every created step, then adds the target step if it was never created or shows it
	 * otherwise, all in one transaction, and records showIndex as the current step. An index
	 * outside 0 to 4 leaves every step hidden but is still recorded.
	 */
	private void showFragment(int showIndex) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 隐藏其他页面
		hideFragments(transaction);
		// 显示指定
		switch (showIndex) {
			case 0:
				if (stepPhone == null) {
					stepPhone = new FragmentActivePhone();
					fragments.add(stepPhone);
					transaction.add(R.id.fragment_content, stepPhone, "FragmentActivePhone");
				} else {
					transaction.show(stepPhone);
				}
				break;
			case 1:
				if (stepOldPwd == null) {
					stepOldPwd = new FragmentActiveOldPwd();
					fragments.add(stepOldPwd);
					transaction.add(R.id.fragment_content, stepOldPwd, "FragmentActiveOldPwd");
				} else {
					Log.d("asd", "stepOldPwd " + stepOldPwd);
					transaction.show(stepOldPwd);
				}
				break;
			case 2:
				if (stepNewPwd == null) {
					stepNewPwd = new FragmentActiveNewPwd();
					fragments.add(stepNewPwd);
					transaction.add(R.id.fragment_content, stepNewPwd, "FragmentActiveNewPwd");
				} else {
					transaction.show(stepNewPwd);
				}
				break;
			case 3:
				if (stepInfo == null) {
					// The info step receives the message when it is constructed. An instance that
					// already exists is refreshed by newPwdNext instead.
					stepInfo = new FragmentActiveInfo(finalMsg);
					fragments.add(stepInfo);
					transaction.add(R.id.fragment_content, stepInfo, "FragmentActiveInfo");
				} else {
					transaction.show(stepInfo);
				}
				break;
			case 4:
				if (stepFinish == null) {
					stepFinish = new FragmentActiveFinish();
					fragments.add(stepFinish);
					transaction.add(R.id.fragment_content, stepFinish, "FragmentActiveFinish");
				} else {
					transaction.show(stepFinish);
				}
				break;
			default:
				break;
		}
		transaction.commit();
		mCurrentStep = showIndex;
	}

	/**
	 * Added fragments stay attached in fragment_content, so every non-null step is hidden before
	 * the target is shown, leaving only one step visible.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (stepPhone != null) {
			transaction.hide(stepPhone);
		}
		if (stepOldPwd != null) {
			transaction.hide(stepOldPwd);
		}
		if (stepNewPwd != null) {
			transaction.hide(stepNewPwd);
		}
		if (stepInfo != null) {
			transaction.hide(stepInfo);
		}
		if (stepFinish != null) {
			transaction.hide(stepFinish);
		}
	}

	/**
	 * A thrown exception is printed and reported with a toast. No broadcast follows, so the wizard stays on the info
	 * step.
	 */
	private void send(String phone, String content) {
		SmsManager smsManager = SmsManager.getDefault();
		try {
			// The two PendingIntents broadcast these actions when the send and delivery results
			// come back. Only the receivers registered in onResume catch them, so a result that
			// arrives while the activity is paused is not handled here.
			Intent itSend = new Intent(SMS_SEND_ACTIOIN);
			Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
			PendingIntent mSendPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
					itSend, 0);
			PendingIntent mDeliverPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
					itDeliver, 0);
			smsManager.sendTextMessage(phone, null, content, mSendPI, mDeliverPI);
		} catch (Exception e) {
			e.printStackTrace();
			mMakeTextToast(getString(R.string.active_msg_send_failed), true);
		}
	}

	public void mMakeTextToast(String message, boolean isLong) {
		if (isLong) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles both actions. One instance is registered per action, so each instance only ever
	 * takes one of the two branches.
	 */
	public class mServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {
				try {
					// Only RESULT_OK and the generic failure code give feedback. Any other result
					// code is ignored without a toast.
					switch (getResultCode()) {
						case Activity.RESULT_OK:
							mMakeTextToast(getString(R.string.active_msg_send_ok), true);
							// Advancing only from step 3 means a late or repeated send result does
							// not move the wizard if the user has already gone back, for example
							// to step 2.
							if (mCurrentStep == 3) {
								showFragment(mCurrentStep + 1);
							}
							break;
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							mMakeTextToast(getString(R.string.active_msg_send_failed), true);
							break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else if (intent.getAction().equals(SMS_DELIVERED_ACTION)) {
				try {
					// Delivery results only show a toast. The wizard does not wait for delivery
					// before moving on.
					switch (getResultCode()) {
						case Activity.RESULT_OK:
							mMakeTextToast(getString(R.string.active_msg_send_to_phone_ok), true);
							break;
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							mMakeTextToast(getString(R.string.active_msg_send_to_phone_failed), true);
							break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// 短信发送与送达结果的广播接收注册
		IntentFilter mFilter01;
		// Both receivers are registered before super.onResume and the permission check, and
		// onPause unregisters both, so the two methods must stay in step with each other.
		mFilter01 = new IntentFilter(SMS_SEND_ACTIOIN);
		mReceiver01 = new mServiceReceiver();
		ActiveActivity.this.registerReceiver(mReceiver01, mFilter01);
		IntentFilter mFilter011;
		mFilter011 = new IntentFilter(SMS_DELIVERED_ACTION);
		mReceiver02 = new mServiceReceiver();
		ActiveActivity.this.registerReceiver(mReceiver02, mFilter011);
		super.onResume();

		L.i(TAG, "--needResume = " + needResume + " canGoOn" + canGoOn);
		// The dialog appears only after onPermissionResponse has run (needResume), an SMS
		// permission was denied (canGoOn false) and names remain in the pool. Clearing the pool
		// afterwards keeps a later resume from showing the dialog again unless a new result
		// refills it.
		if (needResume && !canGoOn && permissionPool.size() != 0) {
			String[] permissions = permissionPool.toArray(new String[]{});
			showPermissionDeniedDialog(permissions);
			permissionPool.clear();
		}
	}

	@Override
	protected void onPause() {

		// Unregisters the two instances that the matching onResume created.
		ActiveActivity.this.unregisterReceiver(mReceiver01);
		ActiveActivity.this.unregisterReceiver(mReceiver02);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("asd","ActiveActivity onDestroy");
		fragments.clear();

		stepPhone = null;
		stepOldPwd = null;
		stepNewPwd = null;
		stepInfo = null;
		stepFinish = null;
	}

	@Override
	public void finalStepFinish() {
		finish();
	}

	@Override
	public void infoBack() {
		// Back callbacks step down from the current index; for example, info (3) returns to new
		// password (2). That step was only hidden, so it reappears with its earlier state.
		showFragment(mCurrentStep - 1);
	}

	@Override
	public void infoNext() {
		// Sends whatever finalMsg holds. The move to the finish step happens only when the send
		// broadcast reports success.
		send(mPhone, finalMsg);
	}

	@Override
	public void newPwdBack() {
		showFragment(mCurrentStep - 1);
	}

	@Override
	public void newPwdNext(String newPwd) {
		mNewPwd = newPwd;
		// Joins four comma-separated fields; for example, old a1, new b2 and phone p give
		// SZMM,a1,b2,p. This must run before showFragment so that a newly created info step
		// receives the current text.
		finalMsg = mCommand + "," + mOldPwd + "," + mNewPwd + "," + mPhone;
		// 已创建的信息页需要手动刷新显示的文本
		if (stepInfo != null) {
			stepInfo.setShowMsg(finalMsg);
		}
		showFragment(mCurrentStep + 1);
	}

	@Override
	public void oldPwdBack() {
		showFragment(mCurrentStep - 1);
	}

	@Override
	public void oldPwdNext(String oldPwd) {
		mOldPwd = oldPwd;
		showFragment(mCurrentStep + 1);
	}

	@Override
	public void phoneNext(String phone) {
		// The phone number is both the SMS recipient in infoNext and the last field of finalMsg.
		mPhone = phone;
		showFragment(mCurrentStep + 1);
	}

	/**
	 * Adds the name of every requested permission to the pool first, then splits the permissions
	 * by their current grant state. If all are granted, the pool is emptied and
	 * onPermissionResponse runs at once with an empty denied list. Otherwise the whole array is
	 * requested, granted ones included, and the answer arrives in onRequestPermissionsResult.
	 */
	protected void checkPermissions(int requestCode, String... permissions) {
		List<String> grantedPermission = new ArrayList<>();
		List<String> deniedPermission = new ArrayList<>();

		// 持久化需要获取的权限，用于在需要时弹出对话框告知用户
		storePermissionToPool(permissions);

		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED) {
				grantedPermission.add(p);
			} else {
				deniedPermission.add(p);
			}
		}

		if (deniedPermission.size() == 0) {
			permissionPool.clear();
			onPermissionResponse(requestCode, deniedPermission, grantedPermission);
		} else {
			ActivityCompat.requestPermissions(this, permissions, requestCode);
		}
	}

	/**
	 * 处理权限认证结果，短信权限被拒绝时标记为无法继续
	 *
	 * @param requestCode			requestCode
	 * @param deniedPermissions		授权失败的列表
	 * @param grantedPermissions	授权成功的列表
	 */
	protected void onPermissionResponse(int requestCode, List<String> deniedPermissions, List<String> grantedPermissions) {
		System.out.println("--deniedPermissions: ");
		listPrinter(deniedPermissions);
		Log.d(TAG, "\n");
		System.out.println("--grantedPermissions: ");
		listPrinter(grantedPermissions);
		// Any denied entry that is also in msgPermissions clears canGoOn; for example, denying
		// only READ_SMS is enough.
		for (String s : deniedPermissions) {
			for (int i = 0; i < msgPermissions.length; i++) {
				if (msgPermissions[i].equals(s)) {
					canGoOn = false;
				}
			}
		}
		// The pool is replaced with the denied names only, so onResume lists just what is still
		// missing.
		permissionPool.clear();
		storePermissionToPool(deniedPermissions.toArray(new String[0]));
		needResume = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION) {
			List<String> grantedPermission = new ArrayList<>();
			List<String> deniedPermission = new ArrayList<>();
			// Results pair with permissions by index. An empty grantResults produces two empty
			// lists and follows the all-granted path.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					grantedPermission.add(permissions[i]);
				} else {
					deniedPermission.add(permissions[i]);
				}
			}
			if (deniedPermission.size() == 0) {
				permissionPool.clear();
			}
			onPermissionResponse(requestCode, deniedPermission, grantedPermission);
		}
	}

	/**
	 * 显示对话框，引导用户进入APP信息页面手动修改权限
	 *
	 * @param permissionName	权限名称
	 */
	protected void showPermissionDeniedDialog(String... permissionName) {
		final TextDialog dialog = new TextDialog();
		dialog.setTitle(this.getString(R.string.permission));
		// Each name is placed on its own line below the permission_option text.
		StringBuilder sb = new StringBuilder();
		for (String name : permissionName) {
			sb.append("\n");
			sb.append(name);
		}
		String desc = this.getString(R.string.permission_option) + sb.toString();
		dialog.setText(desc);
		dialog.setPositiveText(this.getString(R.string.to_setting));
		dialog.setNegativeText(this.getString(R.string.cancle));
		// The dialog cannot be dismissed by the user, so they must choose settings or cancel, and
		// cancel closes the whole activity.
		dialog.setCancelable(false);
		dialog.setOnConfirmListener(new TextDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				toSetPermission();
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new TextDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show(getSupportFragmentManager(), null);
	}

	/**
	 * 跳转到系统设置中
	 */
	private void toSetPermission() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI points at this app's own details page in system settings.
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		// If no activity handles the intent, startActivity throws and a toast says that settings
		// cannot be opened.
		try {
			startActivity(intent);
			Toast.makeText(this, R.string.permission_setting_tip, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.cannot_go_to_setting, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 存储权限到池中
	 *
	 * @param permissions	需要存储的权限列表，字符串数组类型
	 */
	private void storePermissionToPool(String[] permissions) {
		for (String permission : permissions) {
			// The pool holds display names, not permission constants. RECEIVE_SMS and READ_SMS are
			// not mapped below, so their permission constants are shown in the dialog instead.
			String name = resolvePermission(permission);
			permissionPool.add(TextUtils.isEmpty(name) ? permission : name);
		}
	}

	/**
	 * 解析权限名称
	 *
	 * @param permission	某个权限的字符串值
	 * @return				权限的名称
	 */
	private String resolvePermission(String permission) {
		// Empty input is rejected with a RuntimeException rather than mapped. A permission that is
		// not listed below returns an empty string.
		if (TextUtils.isEmpty(permission)) {
			throw new RuntimeException("are you fucking kidding me?");
		}
		String result = "";
		if (permission.equals(Manifest.permission.CAMERA)) {
			result = getString(R.string.permission_CAMERA);
		} else if (permission.equals(Manifest.permission.CALL_PHONE)) {
			result = getString(R.string.permission_CALL_PHONE);
		} else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
			result = getString(R.string.permission_RECORD_AUDIO);
		} else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
			result = getString(R.string.permission_ACCESS_FINE_LOCATION);
		} else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			result = getString(R.string.permission_ACCESS_COARSE_LOCATION);
		} else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
			result = getString(R.string.permission_READ_CONTACTS);
		} else if (permission.equals(Manifest.permission.SEND_SMS)) {
			result = getString(R.string.permission_SEND_SMS);
		} else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			result = getString(R.string.permission_READ_EXTERNAL_STORAGE);
		} else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			result = getString(R.string.permission_WRITE_EXTERNAL_STORAGE);
		}
		return result;
	}

	/**
	 * Prints each item followed by " | "; for example, [a, b] prints a | b | .
	 */
	private void listPrinter(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			sb.append(s).append(" | ");
		}

		System.out.println("--listPrinter: " + sb.toString());
	}
}
