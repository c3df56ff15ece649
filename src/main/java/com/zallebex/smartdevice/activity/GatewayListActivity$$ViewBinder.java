/*
 * Connects GatewayListActivity's layout to its fields and clicks: bind stores the list and the
 * button bar in listGateway and layoutButton, and wires the delete, cancel and header right
 * buttons to the single onViewClicked handler, which tells them apart by view id; unbind clears
 * the two fields.
 */
package com.zallebex.smartdevice.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltevex.smartdevice.llg.R;

public class GatewayListActivity$$ViewBinder<T extends com.zallebex.smartdevice.activity.GatewayListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field or method when the id is absent, so
    // the layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.list_gateway, "field 'listGateway'");
    target.listGateway = finder.castView(view, R.id.list_gateway, "field 'listGateway'");
    view = finder.findRequiredView(source, R.id.layout_button, "field 'layoutButton'");
    target.layoutButton = finder.castView(view, R.id.layout_button, "field 'layoutButton'");
    view = finder.findRequiredView(source, R.id.btn_delete, "method 'onViewClicked'");
    // A debounced listener: a tap that comes before the previous click has been processed is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the click listeners stay on their views.
    target.listGateway = null;
    target.layoutButton = null;
  }
}
