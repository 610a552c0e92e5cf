/*
 * Login screen that restores saved credentials, sends the login request off the main thread and
 * opens the next screen. onCreate sets the protocol and HTTP language from the device locale and
 * fills the fields from the "UserInfo" preferences. It continues only when external storage is
 * mounted; otherwise a dialog finishes the activity. A login click validates the fields, saves or
 * clears the password, fills glob.user and runs LoginThread. That thread logs in through
 * glob.tbitPt, loads data for the user type on success, and posts message 0, whose null or
 * non-null Result the handler turns into navigation or a toast.
 */
package com.norrerix.tbituser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.norrerix.tbituser.activity.MainUIActivity;
import com.norrerix.tbituser.activity.TeamCarListActivity;
import com.norrerix.tbituser.util.GoogleHttpClient;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles", "HandlerLeak" })
public class Login extends Activity implements View.OnClickListener {

	private MyApplication glob;
	// Created anew for each login attempt and dismissed only by the handler when message 0
	// arrives.
	private CustomProgressDialog progressDialog = null;
	// Two labels. Spinner position 0 means a personal user and position 1 a team, and onClick maps
	// the positions to the type constants.
	private List<String> ltUserType = new ArrayList<String>();
	private ArrayAdapter<String> aaUserType;
	private AutoCompleteTextView userName;
	private EditText password;
	private Spinner userType;
	private CheckBox savePsw, autoLogin;
	private ImageView loginButton;
	// Assigned only when storage is mounted; LoginThread posts its result here.
	private Handler handler;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		glob = (MyApplication) getApplicationContext();
		// Only warns; the login click checks the network again before sending anything.
		initCheckNetwork(this);	
		String country = Locale.getDefault().getCountry();
		String lan = Locale.getDefault().getLanguage();
		// The country alone picks the protocol language: "CN", "TW" and "HK" map to their own
		// codes and any other country to "en". The HTTP client gets language and country joined,
		// e.g. "en" and "US" give "en_US".
		if("CN".equalsIgnoreCase(country)){
			glob.tbitPt.setLanguage("cn");
		}else if ("TW".equalsIgnoreCase(country)) {
			glob.tbitPt.setLanguage("tw");
		} else if("HK".equalsIgnoreCase(country)) {
			glob.tbitPt.setLanguage("hk");
		} else {
			glob.tbitPt.setLanguage("en");
		}
		GoogleHttpClient.language = lan +"_"+country;
		userType = (Spinner) this.findViewById(R.id.usertype);
		userName = (AutoCompleteTextView) this.findViewById(R.id.username);
		password = (EditText) this.findViewById(R.id.psw);
		savePsw = (CheckBox) this.findViewById(R.id.savepsw);
		autoLogin = (CheckBox) this.findViewById(R.id.autologin);
		loginButton = (ImageView) this.findViewById(R.id.dologin);
		loginButton.setOnClickListener(this);
		initShareConfig();
		// Without mounted storage, the non-cancelable dialog's only button finishes the activity.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(this).setMessage(R.string.login_SDTips).setCancelable(false)
					.setNeutralButton(R.string.OK_LABEL, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		} else {
			savePsw.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Each checkbox change is written to preferences at once, so it persists even
					// if no login follows.
					glob.sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					glob.sp.edit().putBoolean("savePsw", isChecked).commit();
				}
			});

			autoLogin.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					glob.sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					glob.sp.edit().putBoolean("autoLogin", isChecked).commit();
				}
			});

			initUserType();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle tBundle;
					switch (msg.what) {
					case 0:
						tBundle = msg.getData();
						String result = tBundle.getString("Result");
						// A null Result means login and the data loads finished. Any other value
						// is an error text.
						if (result == null) {
							Intent intent = new Intent();
							// Type 3 goes to the car screens and any other type to the team
							// screens. The data loads ran in LoginThread before this message.
							if (glob.user.getType() == Constant.USER_TYPE_PERSION) {
								intent.setClass(Login.this, MainUIActivity.class);
							} else {
								intent.setClass(Login.this, TeamCarListActivity.class);
							}
							progressDialog.dismiss();
							Login.this.startActivity(intent);
						} else {
							progressDialog.dismiss();
							// "login_connFail" is replaced by the localized string, and any other
							// text is shown as received.
							if ("login_connFail".equals(result)) {
								Toast.makeText(Login.this, R.string.login_connFail, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Login.this, result, Toast.LENGTH_SHORT).show();
							}
						}
						break;
					}
					super.handleMessage(msg);
				}
			};
			// Runs last because auto-login clicks the button at once, and LoginThread needs the
			// handler created above.
			loadDefaultConfig();
		}
	}
	private void initCheckNetwork(Context context) {
		boolean flag = CheckNetwork(this);
		if (!flag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.TIP);
			builder.setMessage(context.getString(R.string.net_work_message));
			builder.setNeutralButton(R.string.OK_LABEL, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).create();
			builder.show();
		}
	}


	// Returns false when there is no active network, otherwise whether that network reports itself
	// available.
	private Boolean CheckNetwork(Context context) {
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null) {
			flag = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	// The saved type picks which key pair fills the fields: "team"/"tpsw" for teams, "user"/"psw"
	// otherwise.
	private void initShareConfig() {
		glob.sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		if (glob.sp.getInt("type", 0) == Constant.USER_TYPE_TEAM) {
			userType.setSelection(1);
			userName.setText(glob.sp.getString("team", null));
			password.setText(glob.sp.getString("tpsw", null));
		} else {
			userType.setSelection(0);
			userName.setText(glob.sp.getString("user", null));
			password.setText(glob.sp.getString("psw", null));
		}
		savePsw.setChecked(glob.sp.getBoolean("savePsw", false));
		autoLogin.setChecked(glob.sp.getBoolean("autoLogin", false));
	}

	// Builds the two-entry spinner. Each selection reloads the saved name and password of that
	// type, replacing whatever was typed.
	private void initUserType() {
		ltUserType.add(getResources().getString(R.string.login_user));
		ltUserType.add(getResources().getString(R.string.login_team));
		glob.sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		if (glob.sp.getInt("type", 0) == Constant.USER_TYPE_TEAM) {
			userType.setSelection(1);
		}
		aaUserType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ltUserType);
		aaUserType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		userType.setAdapter(aaUserType);
		userType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				glob.sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				if (index == 0) {
					userName.setText(glob.sp.getString("user", null));
					password.setText(glob.sp.getString("psw", null));
				} else {
					userName.setText(glob.sp.getString("team", null));
					password.setText(glob.sp.getString("tpsw", null));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// Auto-login goes through onClick, so empty fields or no network produce the same toasts as a
	// manual click. Focus then goes to the first empty field, or to the button when both are
	// filled.
	private void loadDefaultConfig() {
		if (this.glob.sp.getInt("type", 0) == Constant.USER_TYPE_TEAM) {
			userType.setSelection(1);
		} else {
			userType.setSelection(0);
		}
		if (autoLogin.isChecked()) {
			loginButton.performClick();
		}
		if (userName.getText().length() == 0) {
			userName.requestFocus();
		} else if (password.getText().length() == 0) {
			password.requestFocus();
		} else {
			loginButton.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dologin) {
			if (CheckNetwork(this) == true) {
				// Both fields must be non-empty; text made only of spaces passes.
				if ("".equals(userName.getText().toString()) || "".equals(password.getText().toString())) {
					Toast.makeText(this, R.string.login_notNull, Toast.LENGTH_SHORT).show();
				} else {
					// When saving, the type and both fields go under the selected type's keys.
					// When not saving, only that type's password is cleared and the stored name
					// and type stay.
					if (savePsw.isChecked()) {
						glob.sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
						if (userType.getSelectedItemPosition() == 0) {
							glob.sp.edit().putInt("type", Constant.USER_TYPE_PERSION).commit();
							glob.sp.edit().putString("user", userName.getText().toString()).commit();
							glob.sp.edit().putString("psw", password.getText().toString()).commit();
						} else {
							glob.sp.edit().putInt("type", Constant.USER_TYPE_TEAM).commit();
							glob.sp.edit().putString("team", userName.getText().toString()).commit();
							glob.sp.edit().putString("tpsw", password.getText().toString()).commit();
						}
					} else {
						glob.sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
						if (userType.getSelectedItemPosition() == 0) {
							glob.sp.edit().putString("psw", null).commit();
						} else {
							glob.sp.edit().putString("tpsw", null).commit();
						}
					}
					// glob.user is filled before the thread starts, and LoginThread and the
					// handler both read its type to pick the loads and the next screen.
					if (userType.getSelectedItemPosition() == 0) {
						glob.user.setType(Constant.USER_TYPE_PERSION);
					} else {
						glob.user.setType(Constant.USER_TYPE_TEAM);
					}
					glob.user.setName(userName.getText().toString());
					glob.user.setPsw(password.getText().toString());

					progressDialog = new CustomProgressDialog(this, "", R.anim.frame_shunfeng);
					progressDialog.setMessage(getResources().getString(R.string.login_requestServerTips));
					progressDialog.show();
					// The login request and data loads run on a separate thread; their result
					// comes back only through message 0.
					new Thread(new LoginThread()).start();
				}
			} else {
				Toast.makeText(this, R.string.net_work_message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	// Consumes back, which finishes only on its first, non-repeated press. Other keys reach
	// default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.finish();            
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Loads the data for the user type only when Login returns null, and skips every load on
	// failure. It always sends message 0 carrying the failure text, or null on success.
	class LoginThread implements Runnable {
		@Override
		public void run() {
			String failMessage = glob.tbitPt.Login();
			if (failMessage == null) {
				if (glob.user.getType() == Constant.USER_TYPE_PERSION) {
					glob.tbitPt.C_LoadCarDataSyn();
					glob.tbitPt.C_getOnlineSyn();
					glob.tbitPt.C_GetAllLastPositionSyn();
				} else {
					glob.tbitPt.teamMgr();
					glob.tbitPt.T_getOnlineSyn();
					glob.tbitPt.T_LastPosition();
				}
			}
			Message message = new Message();
			message.what = 0;
			Bundle tBundle = new Bundle();
			// A null failMessage is stored as null, so the handler's getString returns null and
			// takes the success branch.
			tBundle.putString("Result", failMessage);
			message.setData(tBundle);
			handler.sendMessage(message);
		}	
	}
}
