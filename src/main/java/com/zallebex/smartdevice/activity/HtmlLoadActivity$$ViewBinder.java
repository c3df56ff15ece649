/*
 * Looks up the required webview view in HtmlLoadActivity's layout and assigns it to the activity's
 * webview field; unbind sets that field back to null.
 */
package com.zallebex.smartdevice.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.seltevex.smartdevice.llg.R;

public class HtmlLoadActivity$$ViewBinder<T extends HtmlLoadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
  }

  @Override public void unbind(T target) {
    target.webview = null;
  }
}
