/*
 * Asks for an amount and a remark. When OK is pressed with valid input, it passes the amount
 * rounded to two decimals and the trimmed remark to an onCustomClickListener; Cancel calls
 * onNegativeClick. The dialog never dismisses itself, so both outcomes are left to the listener,
 * and with no listener neither button does anything.
 */
package com.norrerix.tbituser.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 处理点击事件的dialog
 */
public class OrderDialog extends DialogFragment {
	@BindView(R.id.text_title)
	TextView textTitle;
	@BindView(R.id.et_money)
	EditText etMoney;
	@BindView(R.id.et_remark)
	EditText etRemark;
	@BindView(R.id.btn_ok)
	Button btnOk;
	@BindView(R.id.btn_cancel)
	Button btnCancel;
	private static final double MIN_MONEY = 0.01;
	private static final double MAX_MONEY = 10000.00;
	private onCustomClickListener listener;
	/**
	 * Locale.US keeps the decimal separator a period so the formatted text parses back with
	 * Double.valueOf; e.g. 3.456 formats as "3.46".
	 */
	private DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Dialog);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_create_order, container, false);
		// Touching outside does not close the dialog, so it ends only through the listener.
		getDialog().setCanceledOnTouchOutside(false);
		ButterKnife.bind(this, view);
		//显示提示
		etMoney.setHint(String.format(getString(R.string.orderRecord_money_hint), String.valueOf(MIN_MONEY), String.valueOf(MAX_MONEY)));
		return view;
	}

	@OnClick({R.id.btn_ok, R.id.btn_cancel})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_ok://点击确认
				// checkParm runs only when a listener is set, because && stops at the first false
				// operand.
				if(listener != null && checkParm()){
					double money = Double.valueOf(etMoney.getText().toString().trim());
					listener.onPositiveClick(Double.valueOf(df.format(money)), etRemark.getText().toString().trim());
				}
				break;
			case R.id.btn_cancel://点击取消
				if(listener != null){
					listener.onNegativeClick();
				}
				break;
		}
	}


	//自定义的接口
	public interface onCustomClickListener{
		void onPositiveClick(double money, String remark);
		void onNegativeClick();
	}

	public void setCustomOnClickListener(onCustomClickListener listener){
		this.listener = listener;
	}


	/**
	 * 申请金额0.01~10000 验证申请金额是否在范围内
	 * @return 金额与备注均有效时为true
	 */
	private boolean checkParm() {
		boolean buyBool = true;
		//获取购买金额
		String buyMoney = etMoney.getText().toString().trim();
		//获取备注
		String remarks = etRemark.getText().toString().trim();

		// Parsing first turns empty or non-numeric text into a NumberFormatException, so such
		// input shows the range tip here and never reaches the range check.
		try {//如果可以转换成功说明是数字
			Double m = Double.valueOf(buyMoney);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ToastUtils.showToast(getActivity(), String.format(getString(R.string.orderRecord_check_tip), String.valueOf(MIN_MONEY), String.valueOf(MAX_MONEY)));
			return false;
		}
		// The amount must lie in 0.01 to 10000 inclusive and the remark must be non-empty; e.g.
		// 0.005 and 10000.01 fail, while 0.01 with a remark passes.
		if (!(TextUtils.isEmpty(buyMoney)) && !(TextUtils.isEmpty(remarks)) && Double.valueOf(buyMoney) >= MIN_MONEY && Double.valueOf(buyMoney) <= MAX_MONEY) {
			return buyBool;
		} else {
			ToastUtils.showToast(getActivity(), String.format(getString(R.string.orderRecord_check_tip), String.valueOf(MIN_MONEY), String.valueOf(MAX_MONEY)));
			buyBool = false;
			return buyBool;
		}
	}

}
