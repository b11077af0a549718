/*
 * Connects a LoginActivity to the views of its layout and sends their clicks to its onViewClicked
 * method. The constructor looks up each view by id in the given root and stores it in the matching
 * activity field. For clickable views it also keeps the view in a view7f0a… field and attaches a
 * debouncing click listener. unbind reverses this: it clears the activity fields and detaches
 * every stored listener. It may run only once per binding, after the constructor has finished.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.widget.DelEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; when it is null, unbind has already run and a
   * second call throws.
   */
  private LoginActivity target;

  /**
   * Each view7f0a… field keeps one clickable view so that unbind can remove the listener it was
   * given; views bound without a click handler get no such field.
   */
  private View view7f0a03c2;

  private View view7f0a03ce;

  private View view7f0a03bf;

  private View view7f0a03be;

  private View view7f0a03d1;

  private View view7f0a03cb;

  private View view7f0a03d2;

  private View view7f0a03c1;

  private View view7f0a04bf;

  private View view7f0a03c0;

  private View view7f0a03cc;

  /**
   * Binds against the window's decor view, so every id is searched in the whole view tree of the
   * activity's window.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView or findRequiredViewAsType call throws IllegalStateException naming the
   * field if the id is absent from source, and castView throws when the view has another type. A
   * layout change that drops or retypes one of these views therefore fails here, at bind time,
   * rather than later in the activity.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each lookup that also needs a listener; it is copied into a view7f0a… field
    // before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.loginClose, "field 'loginClose' and method 'onViewClicked'");
    target.loginClose = Utils.castView(view, R.id.loginClose, "field 'loginClose'", ImageView.class);
    view7f0a03c2 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once. Every bound view calls that same method, which has to tell the views
    // apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginOrganizatiRegister, "field 'loginOrganizatiRegister' and method 'onViewClicked'");
    target.loginOrganizatiRegister = Utils.castView(view, R.id.loginOrganizatiRegister, "field 'loginOrganizatiRegister'", TextView.class);
    view7f0a03ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginBySms, "field 'loginBySms' and method 'onViewClicked'");
    target.loginBySms = Utils.castView(view, R.id.loginBySms, "field 'loginBySms'", RadioButton.class);
    view7f0a03bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginByPwd, "field 'loginByPwd' and method 'onViewClicked'");
    target.loginByPwd = Utils.castView(view, R.id.loginByPwd, "field 'loginByPwd'", RadioButton.class);
    view7f0a03be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The views bound with findRequiredViewAsType take no listener, so they get no view7f0a… field
    // and unbind only nulls them.
    target.loginSelectType = Utils.findRequiredViewAsType(source, R.id.loginSelectType, "field 'loginSelectType'", RadioGroup.class);
    target.loginEditUserName = Utils.findRequiredViewAsType(source, R.id.loginEditUserName, "field 'loginEditUserName'", DelEditText.class);
    target.loginEditPassWord = Utils.findRequiredViewAsType(source, R.id.loginEditPassWord, "field 'loginEditPassWord'", DelEditText.class);
    view = Utils.findRequiredView(source, R.id.loginSendMessage, "field 'loginSendMessage' and method 'onViewClicked'");
    target.loginSendMessage = Utils.castView(view, R.id.loginSendMessage, "field 'loginSendMessage'", Button.class);
    view7f0a03d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginForgetPwd, "field 'loginForgetPwd' and method 'onViewClicked'");
    target.loginForgetPwd = Utils.castView(view, R.id.loginForgetPwd, "field 'loginForgetPwd'", TextView.class);
    view7f0a03cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginStartLogin, "field 'loginStartLogin' and method 'onViewClicked'");
    target.loginStartLogin = Utils.castView(view, R.id.loginStartLogin, "field 'loginStartLogin'", Button.class);
    view7f0a03d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginByWechat, "field 'loginByWechat' and method 'onViewClicked'");
    target.loginByWechat = Utils.castView(view, R.id.loginByWechat, "field 'loginByWechat'", ImageView.class);
    view7f0a03c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id is password_show_or_hide while the field is passwordShowOrHide; the description
    // string uses the Java field name.
    view = Utils.findRequiredView(source, R.id.password_show_or_hide, "field 'passwordShowOrHide' and method 'onViewClicked'");
    target.passwordShowOrHide = Utils.castView(view, R.id.password_show_or_hide, "field 'passwordShowOrHide'", ImageView.class);
    view7f0a04bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginByTencent, "field 'loginByTencent' and method 'onViewClicked'");
    target.loginByTencent = Utils.castView(view, R.id.loginByTencent, "field 'loginByTencent'", ImageView.class);
    view7f0a03c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loginEditCaptchaCode = Utils.findRequiredViewAsType(source, R.id.loginEditCaptchaCode, "field 'loginEditCaptchaCode'", DelEditText.class);
    view = Utils.findRequiredView(source, R.id.loginImageCaptcha, "field 'loginImageCaptcha' and method 'onViewClicked'");
    target.loginImageCaptcha = Utils.castView(view, R.id.loginImageCaptcha, "field 'loginImageCaptcha'", ImageView.class);
    view7f0a03cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last lookup of the constructor. If any earlier lookup throws, the fields of target assigned
    // before it stay set and no later ones are assigned.
    target.loginEditCaptcha = Utils.findRequiredViewAsType(source, R.id.loginEditCaptcha, "field 'loginEditCaptcha'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so the field can be cleared first; a second unbind then finds null and
    // throws.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views; code that reads these fields after unbind gets
    // null.
    target.loginClose = null;
    target.loginOrganizatiRegister = null;
    target.loginBySms = null;
    target.loginByPwd = null;
    target.loginSelectType = null;
    target.loginEditUserName = null;
    target.loginEditPassWord = null;
    target.loginSendMessage = null;
    target.loginForgetPwd = null;
    target.loginStartLogin = null;
    target.loginByWechat = null;
    target.passwordShowOrHide = null;
    target.loginByTencent = null;
    target.loginEditCaptchaCode = null;
    target.loginImageCaptcha = null;
    target.loginEditCaptcha = null;

    // The anonymous listeners capture target, so detaching them removes each view's path back to
    // the activity. These fields are read without a null check, which holds because the
    // constructor either set all of them or threw.
    view7f0a03c2.setOnClickListener(null);
    view7f0a03c2 = null;
    view7f0a03ce.setOnClickListener(null);
    view7f0a03ce = null;
    view7f0a03bf.setOnClickListener(null);
    view7f0a03bf = null;
    view7f0a03be.setOnClickListener(null);
    view7f0a03be = null;
    view7f0a03d1.setOnClickListener(null);
    view7f0a03d1 = null;
    view7f0a03cb.setOnClickListener(null);
    view7f0a03cb = null;
    view7f0a03d2.setOnClickListener(null);
    view7f0a03d2 = null;
    view7f0a03c1.setOnClickListener(null);
    view7f0a03c1 = null;
    view7f0a04bf.setOnClickListener(null);
    view7f0a04bf = null;
    view7f0a03c0.setOnClickListener(null);
    view7f0a03c0 = null;
    view7f0a03cc.setOnClickListener(null);
    view7f0a03cc = null;
  }
}
