/*
 * Connects WifiListActivity's manual-entry layout, join button, network list, info text and
 * progress bar to its layout. bind casts each found view into its field. Taps on btn_add and on
 * the header's ib_right refresh button go through a DebouncingOnClickListener to
 * target.onViewClicked. ib_right gets no field. unbind nulls the five fields and leaves the
 * listeners in place.
 */
package com.zallebex.smartdevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltevex.smartdevice.llg.R;

public class WifiListActivity$$ViewBinder<T extends WifiListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_other, "field 'layoutOther'");
    target.layoutOther = finder.castView(view, R.id.layout_other, "field 'layoutOther'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = finder.castView(view, R.id.btn_add, "field 'btnAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.list_wifi, "field 'listWifi'");
    target.listWifi = finder.castView(view, R.id.list_wifi, "field 'listWifi'");
    view = finder.findRequiredView(source, R.id.txt_info, "field 'txtInfo'");
    target.txtInfo = finder.castView(view, R.id.txt_info, "field 'txtInfo'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    // ib_right is looked up in the same source as the other views, so the header's refresh button
    // must be in this activity's view hierarchy.
    view = finder.findRequiredView(source, R.id.ib_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.layoutOther = null;
    target.btnAdd = null;
    target.listWifi = null;
    target.txtInfo = null;
    target.progressbar = null;
  }
}
