/*
 * Connects LocalLoginActivity's fields and click handling to the views in its layout. bind looks
 * up each id in source through the Finder and casts the view into the matching target field.
 * Clickable views get a DebouncingOnClickListener that forwards the tap to the single
 * target.onViewClicked, which tells buttons apart by view id. login_button and btn_register get a
 * listener but no field. unbind clears the five view fields and leaves the listeners on the views.
 */
package com.zallebex.smartdevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltevex.smartdevice.llg.R;

public class LocalLoginActivity$$ViewBinder<T extends LocalLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method in the error ButterKnife raises when this
    // id is absent from the layout or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.type_password, "field 'typePassword' and method 'onViewClicked'");
    target.typePassword = finder.castView(view, R.id.type_password, "field 'typePassword'");
    // DebouncingOnClickListener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.type_message, "field 'typeMessage' and method 'onViewClicked'");
    target.typeMessage = finder.castView(view, R.id.type_message, "field 'typeMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
    target.btnGetCode = finder.castView(view, R.id.btn_get_code, "field 'btnGetCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_button, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.typePassword = null;
    target.typeMessage = null;
    target.username = null;
    target.password = null;
    target.btnGetCode = null;
  }
}
