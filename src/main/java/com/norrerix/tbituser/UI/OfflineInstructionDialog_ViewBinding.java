/*
 * Connects OfflineInstructionDialog to its layout. The constructor finds each bound view by ID in
 * the source view, casts it and stores it in the target's fields. It also attaches listeners that
 * forward spinner selections to onItemSelected and button clicks to onClick. The spinner and
 * button views are also kept here so unbind can detach those listeners after clearing the target's
 * fields.
 */
package com.norrerix.tbituser.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrerix.tbituser.R;

public class OfflineInstructionDialog_ViewBinding<T extends OfflineInstructionDialog> implements Unbinder {
  protected T target;

  private View spinnerTypeView;

  private View spinnerTimeView;

  private View btnOkView;

  private View btnCancelView;

  @UiThread
  public OfflineInstructionDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'textType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.spinner_type, "field 'spinnerType' and method 'onItemSelected'");
    target.spinnerType = Utils.castView(view, R.id.spinner_type, "field 'spinnerType'", Spinner.class);
    spinnerTypeView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(Utils.<Spinner>castParam(p0, "onItemSelected", 0, "onItemSelected", 0), p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.spinner_time, "field 'spinnerTime' and method 'onItemSelected'");
    target.spinnerTime = Utils.castView(view, R.id.spinner_time, "field 'spinnerTime'", Spinner.class);
    spinnerTimeView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(Utils.<Spinner>castParam(p0, "onItemSelected", 0, "onItemSelected", 0), p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.etParamName = Utils.findRequiredViewAsType(source, R.id.et_paramName, "field 'etParamName'", EditText.class);
    target.textValue = Utils.findRequiredViewAsType(source, R.id.text_value, "field 'textValue'", TextView.class);
    target.etParamValue = Utils.findRequiredViewAsType(source, R.id.et_paramValue, "field 'etParamValue'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    // The debouncing listener drops further clicks until a reset posted to the main thread has
    // run, so a quick double tap on OK is delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textTitle = null;
    target.textType = null;
    target.spinnerType = null;
    target.textTime = null;
    target.spinnerTime = null;
    target.textName = null;
    target.etParamName = null;
    target.textValue = null;
    target.etParamValue = null;
    target.btnOk = null;
    target.btnCancel = null;

    ((AdapterView<?>) spinnerTypeView).setOnItemSelectedListener(null);
    spinnerTypeView = null;
    ((AdapterView<?>) spinnerTimeView).setOnItemSelectedListener(null);
    spinnerTimeView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;

    this.target = null;
  }
}
