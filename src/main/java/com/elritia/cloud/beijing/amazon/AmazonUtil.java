/*
 * Uploads a local file to S3-compatible storage after first fetching temporary credentials,
 * endpoint, bucket and an optional key prefix from the app's API. The public methods build a
 * random key under a kind prefix and choose how the body is sent. upload then subscribes to the
 * credential request; on code 0 it builds a client and queues an AmazonTask, whose callback
 * receives the final key, or an empty string on failure. The nested interfaces adapt
 * AmazonUpCallback to other method names through default methods.
 */
package com.elritia.cloud.beijing.amazon;

import android.text.TextUtils;

import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import me.leefeng.promptlibrary.PromptDialog;

public class AmazonUtil {
    private volatile static AmazonUtil instance;
    /**
     * Double-checked locking on a volatile field, so every caller shares one instance.
     */
    public static AmazonUtil getInstance() {
        if (instance == null) {
            synchronized (AmazonUtil.class) {
                if (instance == null) {
                    instance = new AmazonUtil();
                }
            }
        }
        return instance;
    }

    public void create() {
    }

    /**
     * Takes the text after the last dot as the extension. For example, "a.pdf" with type "file"
     * gives "file_" plus 8 generated characters plus ".pdf". A name with no dot leaves a trailing
     * ".".
     */
    private String randomKey(String filename, String type) {
        String[] lastNames = filename.split("\\.");
        String key = "";
        if (lastNames.length >= 2) {
            key = lastNames[lastNames.length - 1];
        }
        String disposition = type + "_" + Tools.generate(8) + "." + key;
        return disposition;
    }

    /**
     * Sends the File itself (type 2) under "pic/". As with the other methods, the extension in the
     * key comes from userName.
     */
    public void uploadImage(String userName, String pathfile, AmazonTask.AmazonUpCallback amazonUpCallback) {
        upload(AmazonConfig.TYPE_HEADER + "/" + randomKey(userName, "image"), new File(pathfile), 2, amazonUpCallback);
    }

    public void uploadCardImage(String userName, String pathfile, AmazonTask.AmazonUpCallback amazonUpCallback) {
        upload(AmazonConfig.TYPE_CARD + "/" + randomKey(userName, "image"), new File(pathfile), 2, amazonUpCallback);
    }

    public void uploadOaFile(PromptDialog promptDialog, String userName, String pathfile, AmazonTask.AmazonUpCallback amazonUpCallback) {

        // Built before the format check, so a rejected file still consumes a generated key, but
        // nothing is uploaded.
        String upFilepath=(AmazonConfig.TYPE_FILE + "/" + randomKey(userName, "file"));
        // These are substring checks anywhere in the path and are case-sensitive. For example,
        // "a.docx" passes by matching ".doc", while "A.JPG" fails.
        if(pathfile.contains(".jpg")||pathfile.contains(".gif")||pathfile.contains(".bmp")||pathfile.contains(".png")||pathfile.contains(".jpeg")||pathfile.contains(".svg")
                ||pathfile.contains(".webp")||pathfile.contains(".tif")||pathfile.contains(".pdf")||pathfile.contains(".xlsx")||pathfile.contains(".xls")||pathfile.contains(".doc")||pathfile.contains(".docx")||pathfile.contains(".txt")||pathfile.contains(".mp4")){
            // Any path containing ".txt" goes as a UTF-8 text stream. This includes
            // "notes.txt.pdf", because this check runs first.
            if(pathfile.contains(".txt")){
                upload(upFilepath, new File(pathfile), 1, amazonUpCallback);
            }else {
                upload(upFilepath, new File(pathfile), 2, amazonUpCallback);
            }
        }else {
            // A rejected format reports an empty string to the callback first, then shows a toast
            // saying the attachment format is invalid.
            amazonUpCallback.uploadSuccess("");
            ToastUtil.showShort(MyApplication.getContext(),  "上传附件文件格式有误");
        }
    }

    /**
     * serviceName is the object key here. uploadType 1 streams the file as UTF-8 text and 2 passes
     * the File; any other value uploads nothing.
     */
    private void upload(String serviceName, File file,int uploadType,AmazonTask.AmazonUpCallback amazonUpCallback) {

                // Every upload makes a fresh credential request, so each one gets its own
                // short-lived session.
                Api.getService().getYdyInfo()
                        .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                        .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                        .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                            @Override
                            protected void onFail(NetError error) {
                                // A failed credential request reports an empty string, the same
                                // signal AmazonTask uses when a put throws.
                                amazonUpCallback.uploadSuccess("");
                            }

                            @Override
                            public void onNext(IndexModel<HashMap<String, Object>> data) {
                                // A nonzero code falls through without calling the callback, so
                                // the caller hears nothing for that upload.
                                if (data.getCode() == 0) {
                                    ClientConfiguration clientConfig = new ClientConfiguration();
                                    // These reads assume "access", "secret", "sessionToken",
                                    // "endpoint" and "bucket" are all present. A missing key
                                    // throws inside onNext before any upload is queued.
                                    BasicSessionCredentials credentials = new BasicSessionCredentials(data.getData().get("access").toString(), data.getData().get("secret").toString(), data.getData().get("sessionToken").toString());
                                    final AmazonS3Client client = new AmazonS3Client(credentials, clientConfig);
                                    client.setEndpoint(data.getData().get("endpoint").toString());
                                    String userPath="";

                                    // The prefix is joined with no separator. For example,
                                    // userPath "u1/" and key "file/file_ab12cd34.txt" give
                                    // "u1/file/file_ab12cd34.txt".
                                    if(data.getData().containsKey("userPath")&&data.getData().get("userPath")!=null){
                                        userPath=data.getData().get("userPath").toString();
                                    }
                                    if(uploadType==1){
                                        FileInputStream fis = null;
                                        try {
                                            // If the file cannot be opened, the callback gets an
                                            // empty string and nothing is queued.
                                            fis = new FileInputStream(file);
                                        } catch (FileNotFoundException e1) {
                                            e1.printStackTrace();
                                            amazonUpCallback.uploadSuccess("");
                                            return;
                                        }

                                        ObjectMetadata meta = new ObjectMetadata();
                                        // A stream body carries no size of its own, so the length
                                        // comes from the File for the request metadata.
                                        meta.setContentLength(file.length());
                                        meta.setContentType("text/plain;charset=utf-8");
                                        final PutObjectRequest putObjectRequest = new PutObjectRequest(data.getData().get("bucket").toString(), TextUtils.isEmpty(userPath) ? serviceName  : userPath+serviceName , fis, meta);
                                        putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);

                                        // The task is given the same final key as the request, so
                                        // the callback receives the stored object's key, not a
                                        // full URL.
                                        new AmazonTask(TextUtils.isEmpty(userPath) ? serviceName  : userPath+serviceName , amazonUpCallback).setTaskListener(() -> {
                                            client.putObject(putObjectRequest);
                                            return null;
                                        }).execute();
                                    }

                                    if(uploadType==2){
                                        // The File-based request lets the SDK take the size and
                                        // body straight from the file on disk.
                                        final PutObjectRequest putObjectRequest = new PutObjectRequest(data.getData().get("bucket").toString(), TextUtils.isEmpty(userPath) ? serviceName : userPath+serviceName, file);
                                        putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);

                                        new AmazonTask(TextUtils.isEmpty(userPath) ? serviceName  : userPath+serviceName, amazonUpCallback).setTaskListener(() -> {
                                            client.putObject(putObjectRequest);
                                            return null;
                                        }).execute();
                                    }



                                }
                            }
                        });
    }

    /** The OA forms' names for AmazonTask.AmazonUpCallback: each hands the uploaded file's url on under its own method. */
    public interface onAmazonResult extends AmazonTask.AmazonUpCallback {
        void result(String url);

        default void uploadSuccess(String url) { result(url); }
    }

    /**
     * Forwards uploadSuccess to uploadResult, passing the object key, or an empty string on
     * failure.
     */
    public interface AmazonUploadResultListener extends AmazonTask.AmazonUpCallback {
        void uploadResult(String uuid);

        default void uploadSuccess(String url) { uploadResult(url); }
    }

    /**
     * Adds nothing to AmazonUpCallback, so implementations still supply uploadSuccess themselves.
     */
    public interface OnUploadCallBack extends AmazonTask.AmazonUpCallback {
    }
}
