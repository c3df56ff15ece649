package com.zallebex.smartdevice.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltevex.smartdevice.llg.R;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Assigns each bound field and routes the five clickable ids to onViewClicked. findRequiredView
 * fails if an id is missing from the layout.
 */
public class HomeSetActivity$$ViewBinder<T extends HomeSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.gate_name, "field 'gateName'");
    target.gateName = (EditText) finder.castView(view, R.id.gate_name, "field 'gateName'");
    view = (View) finder.findRequiredView(source, R.id.list_room, "field 'listRoom'");
    target.listRoom = (ListView) finder.castView(view, R.id.list_room, "field 'listRoom'");
    view = (View) finder.findRequiredView(source, R.id.btn_add_room, "field 'btnAddRoom' and method 'onViewClicked'");
    target.btnAddRoom = (ImageView) finder.castView(view, R.id.btn_add_room, "field 'btnAddRoom'");
    // DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // OK routes to onViewClicked, which either adds or renames a room depending on isRoomModify.
    view = (View) finder.findRequiredView(source, R.id.btn_add_ok, "field 'btnAddOk' and method 'onViewClicked'");
    target.btnAddOk = (ImageView) finder.castView(view, R.id.btn_add_ok, "field 'btnAddOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_add_cancel, "field 'btnAddCancel' and method 'onViewClicked'");
    target.btnAddCancel = (ImageView) finder.castView(view, R.id.btn_add_cancel, "field 'btnAddCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.edt_room_name, "field 'edtRoomName'");
    target.edtRoomName = (EditText) finder.castView(view, R.id.edt_room_name, "field 'edtRoomName'");
    view = (View) finder.findRequiredView(source, R.id.text_flowlayout, "field 'textFlowlayout'");
    target.textFlowlayout = (TagFlowLayout) finder.castView(view, R.id.text_flowlayout, "field 'textFlowlayout'");
    view = (View) finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
    target.editLayout = (ScrollView) finder.castView(view, R.id.edit_layout, "field 'editLayout'");
    // ib_right and btn_finish only get click listeners, because no field holds either view.
    view = (View) finder.findRequiredView(source, R.id.ib_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_finish, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the view fields are cleared here. The click listeners stay attached to their views.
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
