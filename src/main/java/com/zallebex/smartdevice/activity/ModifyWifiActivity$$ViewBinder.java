/*
 * Binds ModifyWifiActivity's currentWifi field to the tw_current_connect_wifi view on bind and
 * clears it on unbind; no click handling is attached.
 */
package com.zallebex.smartdevice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltevex.smartdevice.llg.R;

public class ModifyWifiActivity$$ViewBinder<T extends ModifyWifiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tw_current_connect_wifi, "field 'currentWifi'");
    target.currentWifi = finder.castView(view, R.id.tw_current_connect_wifi, "field 'currentWifi'");
  }

  @Override public void unbind(T target) {
    target.currentWifi = null;
  }
}
