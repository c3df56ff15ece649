/*
 * ButterKnife binder for ConnectActivity: bind looks up five views by id in the given source and
 * stores them in the activity's package-private fields, and unbind sets the same five fields back
 * to null.
 */
package com.zallebex.smartdevice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.seltevex.smartdevice.llg.R;

public class ConnectActivity$$ViewBinder<T extends ConnectActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when an id has no view, so a missing
   * view stops binding. dotLine is kept as a plain View, so only it skips castView.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_head, "field 'txtHead'");
    target.txtHead = finder.castView(view, R.id.txt_head, "field 'txtHead'");
    view = finder.findRequiredView(source, R.id.dot_line, "field 'dotLine'");
    target.dotLine = view;
    view = finder.findRequiredView(source, R.id.img_result, "field 'imgResult'");
    target.imgResult = finder.castView(view, R.id.img_result, "field 'imgResult'");
    view = finder.findRequiredView(source, R.id.txt_first, "field 'txtFirst'");
    target.txtFirst = finder.castView(view, R.id.txt_first, "field 'txtFirst'");
    view = finder.findRequiredView(source, R.id.txt_content, "field 'txtContent'");
    target.txtContent = finder.castView(view, R.id.txt_content, "field 'txtContent'");
  }

  /**
   * Clears every field bound above, so the activity stops holding its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.txtHead = null;
    target.dotLine = null;
    target.imgResult = null;
    target.txtFirst = null;
    target.txtContent = null;
  }
}
