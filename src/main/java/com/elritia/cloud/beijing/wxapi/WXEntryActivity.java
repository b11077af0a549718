package com.elritia.cloud.beijing.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.elritia.cloud.beijing.base.MyApplication;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat answers the app (the OpenSDK's fixed class name, package + ".wxapi.WXEntryActivity").
 * A granted sign-in posts its code on LiveEventBus "100003", which the login screens and Mine
 * observe to sign in with it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.mWxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LiveEventBus.get("100003").post(((SendAuth.Resp) resp).code);
        }
    }
}
