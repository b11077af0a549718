/*
 * Fragment helpers read the signed-in user and the user profile, stored as JSON strings in the app
 * settings, and show tips for messages and network errors. Both user readers get their settings
 * through settingContext, so they can be called before the fragment is attached.
 */
package com.elritia.cloud.beijing.base;

import android.content.Context;

import cn.droidlover.xdroidmvp.mvp.IPresent;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.NetError;

import com.elritia.cloud.beijing.model.UserEntity;
import com.elritia.cloud.beijing.model.UserUpEntity;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.widget.AlertView;
import com.google.gson.Gson;

/**
 * Base for the app's fragments: the same helpers BaseActivity gives the screens (cached user
 * info, tips and network error messages).
 */
public abstract class BaseFragment<P extends IPresent> extends XFragment<P> {

    /**
     * 获取用户登录信息
     */
    public UserEntity getUserInfo() {
        UserEntity data = null;
        try {
            String userinfo = AppSetting.Initial(settingContext()).getStringPreferences("USER_INFO");
            // A missing or empty string means nobody is stored, so the result stays null; a string
            // Gson cannot parse is caught below and also yields null.
            if (null != userinfo && !userinfo.equals("")) {
                data = new Gson().fromJson(userinfo, UserEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The same rules as getUserInfo, read from "USER_UP_INFO" into a UserUpEntity.
     */
    public UserUpEntity getUpUserInfo() {
        UserUpEntity data = null;
        try {
            String userinfo = AppSetting.Initial(settingContext()).getStringPreferences("USER_UP_INFO");
            if (null != userinfo && !userinfo.equals("")) {
                data = new Gson().fromJson(userinfo, UserUpEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private Context settingContext() {
        // Before onAttach there is no host yet; the application context reads the same settings.
        return context != null ? context : MyApplication.getContext();
    }

    public void showAlert(String message) {
        AlertView.showTip(context, message);
    }

    public void showError(NetError error) {
        if (error != null) {
            // Each of the four known NetError types gets a fixed tip; a null error or any other
            // type shows nothing.
            switch (error.getType()) {
                case NetError.NoConnectError:
                    AlertView.showTip(context, "网络无连接！");
                    break;
                case NetError.ParseError:
                    AlertView.showTip(context, "数据解析异常！");
                    break;
                case NetError.AuthError:
                    AlertView.showTip(context, "用户验证过期或它已在端登录");
                    break;
                case NetError.OtherError:
                    AlertView.showTip(context, "服务器繁忙！");
                    break;
                default:
                    break;
            }
        }
    }
}
