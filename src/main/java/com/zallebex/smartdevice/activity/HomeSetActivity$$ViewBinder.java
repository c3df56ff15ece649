/*
 * Connects HomeSetActivity to its layout. Each bound field is looked up by its view id and cast to
 * the field's type. Five clickable views (ib_right, btn_add_room, btn_add_ok, btn_add_cancel and
 * btn_finish) get listeners that all forward to the one onViewClicked handler, which tells them
 * apart by view id. bind must run before the activity touches any of these fields, and unbind
 * clears the field references again.
 */
package com.zallebex.smartdevice.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltevex.smartdevice.llg.R;

public class HomeSetActivity$$ViewBinder<T extends HomeSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a layout that lacks one of these views stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.gate_name, "field 'gateName'");
    target.gateName = finder.castView(view, R.id.gate_name, "field 'gateName'");
    view = finder.findRequiredView(source, R.id.list_room, "field 'listRoom'");
    target.listRoom = finder.castView(view, R.id.list_room, "field 'listRoom'");
    view = finder.findRequiredView(source, R.id.btn_add_room, "field 'btnAddRoom' and method 'onViewClicked'");
    target.btnAddRoom = finder.castView(view, R.id.btn_add_room, "field 'btnAddRoom'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not run onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_ok, "field 'btnAddOk' and method 'onViewClicked'");
    target.btnAddOk = finder.castView(view, R.id.btn_add_ok, "field 'btnAddOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_cancel, "field 'btnAddCancel' and method 'onViewClicked'");
    target.btnAddCancel = finder.castView(view, R.id.btn_add_cancel, "field 'btnAddCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_room_name, "field 'edtRoomName'");
    target.edtRoomName = finder.castView(view, R.id.edt_room_name, "field 'edtRoomName'");
    view = finder.findRequiredView(source, R.id.text_flowlayout, "field 'textFlowlayout'");
    target.textFlowlayout = finder.castView(view, R.id.text_flowlayout, "field 'textFlowlayout'");
    view = finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
    target.editLayout = finder.castView(view, R.id.edit_layout, "field 'editLayout'");
    // ib_right and btn_finish have no field in the activity; they are looked up only to attach the
    // click listener.
    view = finder.findRequiredView(source, R.id.ib_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_finish, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.gateName = null;
    target.listRoom = null;
    target.btnAddRoom = null;
    target.btnAddOk = null;
    target.btnAddCancel = null;
    target.edtRoomName = null;
    target.textFlowlayout = null;
    target.editLayout = null;
  }
}
