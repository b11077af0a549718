/*
 * Drives the welcome screen: it checks version info, fetches the splash ad list, and caches the
 * splash image on local storage. getVersionInfo reports to getVersionSuccess or getVersionFail.
 * getServerAd either passes the ad pictures to the activity or moves on to the main screen after
 * two seconds. downloadImage copies a Glide-downloaded image into the file given by
 * getWelcomeImgFile and records its path in the welcome_img preference, which downloadImage reads
 * back to decide whether a new download is needed.
 */
package com.elritia.cloud.beijing.present;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.WelComeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WelComePresent extends XPresent<WelComeActivity> {

    public WelComePresent(WelComeActivity activity) {
        super(activity);
    }

    public void getVersionInfo() {
        Api.getService().getVersionInfo()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // Network errors and non-zero codes both go to getVersionFail, so the
                        // activity sees a single failure path.
                        getV().getVersionFail();
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            HashMap<String, Object> data = model.getData();
                            getV().getVersionSuccess(data);
                        } else {
                            getV().getVersionFail();
                        }
                    }
                });
    }


    public void getServerAd() {
        Api.getService().getServerAd()
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // On failure the splash stays visible for 2000 ms before goMain, the same
                        // delay used below for a non-zero code.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getV().goMain();
                            }
                        }, 2000L);
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> data = model.getData();
                            getV().getServerPicSuccess(data);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    getV().goMain();
                                }
                            }, 2000L);
                        }
                    }
                });
    }

    //获取下载的图片文件
    public File getWelcomeImgFile() {
        // The internal files dir is the default. When external storage is emulated, the root of
        // the app's external files dir (empty type) is used instead.
        File filesDir = getV().getFilesDir();
        if (Environment.isExternalStorageEmulated()) {
            filesDir = getV().getExternalFilesDir("");
        }
        // The file name is fixed, so each download overwrites the previous welcome.png.
        File file = new File(filesDir, "welcome.png");
        return file;
    }

    //读取URL 地址图片
    public void downloadImage(final String imgUrl) {
        // The cached copy is kept only when a saved path exists, that file is still present, and
        // imgUrl equals the splash_img preference. If any of these checks fails, a fresh download
        // starts.
        String savePath = AppSetting.Initial(getV().getApplicationContext()).getStringPreferences("welcome_img");
        if (TextUtils.isEmpty(savePath) || !new File(savePath).exists() || !imgUrl.equals(AppSetting.Initial(getV().getApplicationContext()).getStringPreferences("splash_img"))) {
            // target.get() blocks until Glide finishes, so the download and the copy run on a
            // separate thread, not the caller's.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    FutureTarget<File> target = Glide.with(getV().getApplicationContext())
                            .load(imgUrl)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    try {
                        final File file = target.get();
                        if (file.exists()) {
                            File outputFile = getWelcomeImgFile();
                            FileInputStream inStream = new FileInputStream(file);
                            // The nested finally blocks close the output stream and then the input
                            // stream, even if a read or write throws.
                            try {
                                FileOutputStream fs = new FileOutputStream(outputFile);
                                try {
                                    // Copies in 1024-byte chunks until read returns -1, writing
                                    // only the bytes actually read.
                                    byte[] buffer = new byte[1024];
                                    int byteRead = 0;
                                    while (-1 != (byteRead = inStream.read(buffer))) {
                                        fs.write(buffer, 0, byteRead);
                                    }
                                    fs.flush();
                                } finally {
                                    fs.close();
                                }
                            } finally {
                                inStream.close();
                            }
                            XLog.d("path：" + file.getAbsolutePath());
                            final String outPath = outputFile.getAbsolutePath();
                            XLog.d("outPath：" + outPath);
                            // The path is saved only after a full copy. Any exception skips this
                            // step and is only printed, so welcome_img keeps its old value; a
                            // missing downloaded file also leaves it unchanged.
                            AppSetting.Initial(getV().getApplicationContext())
                                    .setStringPreferences("welcome_img", outPath);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

}
