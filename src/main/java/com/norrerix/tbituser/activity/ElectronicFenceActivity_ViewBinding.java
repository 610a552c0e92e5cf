/*
 * Binds ElectronicFenceActivity's view fields from a source view by id and routes clicks on four
 * views to the activity's onClick. The constructor looks up each view and casts it to the field's
 * type. For the four clickable views it also keeps a reference, so unbind can detach their
 * listeners. unbind nulls every field and listener and then the target, so it can run only once; a
 * second call throws IllegalStateException.
 */
package com.norrerix.tbituser.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.norrerix.tbituser.R;

public class ElectronicFenceActivity_ViewBinding<T extends ElectronicFenceActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listeners set in the constructor.
   */
  private View ivTitleBackView;

  private View btnTopSureView;

  private View btnTopCancelOrResetView;

  private View btnBottomModifyView;

  @UiThread
  public ElectronicFenceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_back, "field 'ivTitleBack' and method 'onClick'");
    target.ivTitleBack = Utils.castView(view, R.id.iv_title_back, "field 'ivTitleBack'", ImageView.class);
    ivTitleBackView = view;
    // Each clickable view gets a debouncing listener that filters rapid repeat clicks before
    // calling target.onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleDesc = Utils.findRequiredViewAsType(source, R.id.tv_title_desc, "field 'tvTitleDesc'", TextView.class);
    // titleBar is the only optional lookup; it is left null when the layout lacks the id, matching
    // the @Nullable field.
    target.titleBar = Utils.findOptionalViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.etTopName = Utils.findRequiredViewAsType(source, R.id.et_top_name, "field 'etTopName'", EditText.class);
    target.etTopRadius = Utils.findRequiredViewAsType(source, R.id.et_top_radius, "field 'etTopRadius'", EditText.class);
    target.checkBoxTopAlarmIn = Utils.findRequiredViewAsType(source, R.id.checkBox_top_alarm_in, "field 'checkBoxTopAlarmIn'", CheckBox.class);
    target.checkBoxTopAlarmOut = Utils.findRequiredViewAsType(source, R.id.checkBox_top_alarm_out, "field 'checkBoxTopAlarmOut'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_top_sure, "field 'btnTopSure' and method 'onClick'");
    target.btnTopSure = Utils.castView(view, R.id.btn_top_sure, "field 'btnTopSure'", Button.class);
    btnTopSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_top_cancel_or_reset, "field 'btnTopCancelOrReset' and method 'onClick'");
    target.btnTopCancelOrReset = Utils.castView(view, R.id.btn_top_cancel_or_reset, "field 'btnTopCancelOrReset'", Button.class);
    btnTopCancelOrResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llTopBar = Utils.findRequiredViewAsType(source, R.id.ll_top_bar, "field 'llTopBar'", LinearLayout.class);
    target.imageBottomIcon = Utils.findRequiredViewAsType(source, R.id.image_bottom_icon, "field 'imageBottomIcon'", ImageView.class);
    target.textBottomRadius = Utils.findRequiredViewAsType(source, R.id.text_bottom_radius, "field 'textBottomRadius'", TextView.class);
    target.textBottomName = Utils.findRequiredViewAsType(source, R.id.text_bottom_name, "field 'textBottomName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_bottom_modify, "field 'btnBottomModify' and method 'onClick'");
    target.btnBottomModify = Utils.castView(view, R.id.btn_bottom_modify, "field 'btnBottomModify'", Button.class);
    btnBottomModifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.checkBoxBottomAlarmIn = Utils.findRequiredViewAsType(source, R.id.checkBox_bottom_alarm_in, "field 'checkBoxBottomAlarmIn'", CheckBox.class);
    target.checkBoxBottomAlarmOut = Utils.findRequiredViewAsType(source, R.id.checkBox_bottom_alarm_out, "field 'checkBoxBottomAlarmOut'", CheckBox.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag; it is nulled at the end, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views.
    target.ivTitleBack = null;
    target.tvTitleDesc = null;
    target.titleBar = null;
    target.mapView = null;
    target.etTopName = null;
    target.etTopRadius = null;
    target.checkBoxTopAlarmIn = null;
    target.checkBoxTopAlarmOut = null;
    target.btnTopSure = null;
    target.btnTopCancelOrReset = null;
    target.llTopBar = null;
    target.imageBottomIcon = null;
    target.textBottomRadius = null;
    target.textBottomName = null;
    target.btnBottomModify = null;
    target.checkBoxBottomAlarmIn = null;
    target.checkBoxBottomAlarmOut = null;
    target.rlBottomBar = null;

    // Detaching each listener breaks the link from the view back to target through the anonymous
    // listener.
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    btnTopSureView.setOnClickListener(null);
    btnTopSureView = null;
    btnTopCancelOrResetView.setOnClickListener(null);
    btnTopCancelOrResetView = null;
    btnBottomModifyView.setOnClickListener(null);
    btnBottomModifyView = null;

    this.target = null;
  }
}
