/*
 * Connects PasswordActivity's WiFi name label, password input, visibility toggle and remember
 * toggle to its layout. bind casts each found view into its target field. Taps on img_btn_pwd,
 * chb_remember and btn_next go through a DebouncingOnClickListener to target.onViewClicked.
 * btn_next gets no field. unbind nulls the four fields and leaves the listeners attached.
 */
package com.zallebex.smartdevice.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltevex.smartdevice.llg.R;

public class PasswordActivity$$ViewBinder<T extends PasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_wifi_name, "field 'txtWifiName'");
    target.txtWifiName = finder.castView(view, R.id.txt_wifi_name, "field 'txtWifiName'");
    view = finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.edt_password, "field 'edtPassword'");
    view = finder.findRequiredView(source, R.id.img_btn_pwd, "field 'imgBtnPwd' and method 'onViewClicked'");
    target.imgBtnPwd = finder.castView(view, R.id.img_btn_pwd, "field 'imgBtnPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // chb_remember is cast into an ImageButton field, so the layout must declare that id as an
    // ImageButton or a subclass, or binding fails.
    view = finder.findRequiredView(source, R.id.chb_remember, "field 'chbRemember' and method 'onViewClicked'");
    target.chbRemember = finder.castView(view, R.id.chb_remember, "field 'chbRemember'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.txtWifiName = null;
    target.edtPassword = null;
    target.imgBtnPwd = null;
    target.chbRemember = null;
  }
}
