/*
 * Connects LoginNewActivity's four @BindView fields to its layout and sends clicks on four views
 * to onViewClicked. login_close, ll_xy_select and login_wx_login are each stored in a field and
 * given a listener. text_rules is only stored, and login_shj_login only gets a listener, kept in
 * view7f0a03d7 so that unbind can remove it. unbind clears the fields and detaches the listeners;
 * a second call throws.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elritia.cloud.beijing.R;

public class LoginNewActivity_ViewBinding implements Unbinder {
  private LoginNewActivity target;

  private View view7f0a03d4;

  private View view7f0a03ab;

  private View view7f0a03d9;

  private View view7f0a03d7;

  public LoginNewActivity_ViewBinding(LoginNewActivity target) {
    // Searches the decor view, so each id must exist somewhere in the activity's window or binding
    // throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  public LoginNewActivity_ViewBinding(final LoginNewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_close, "field 'loginClose' and method 'onViewClicked'");
    target.loginClose = Utils.castView(view, R.id.login_close, "field 'loginClose'", ImageView.class);
    view7f0a03d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_xy_select, "field 'llXySelect' and method 'onViewClicked'");
    target.llXySelect = Utils.castView(view, R.id.ll_xy_select, "field 'llXySelect'", LinearLayout.class);
    view7f0a03ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wx_login, "field 'loginWxLogin' and method 'onViewClicked'");
    target.loginWxLogin = Utils.castView(view, R.id.login_wx_login, "field 'loginWxLogin'", LinearLayout.class);
    view7f0a03d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textRules = Utils.findRequiredViewAsType(source, R.id.text_rules, "field 'textRules'", TextView.class);
    // This view has no field in the activity, so the description names only the method, and the
    // view is reachable only through view7f0a03d7.
    view = Utils.findRequiredView(source, R.id.login_shj_login, "method 'onViewClicked'");
    view7f0a03d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginNewActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginClose = null;
    target.llXySelect = null;
    target.loginWxLogin = null;
    target.textRules = null;

    // The listeners capture target, so removing them drops each view's hold on the activity.
    view7f0a03d4.setOnClickListener(null);
    view7f0a03d4 = null;
    view7f0a03ab.setOnClickListener(null);
    view7f0a03ab = null;
    view7f0a03d9.setOnClickListener(null);
    view7f0a03d9 = null;
    view7f0a03d7.setOnClickListener(null);
    view7f0a03d7 = null;
  }
}
