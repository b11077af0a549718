/*
 * Uploads a local file to S3-compatible storage using temporary session credentials that the
 * caller passes in. Each public upload method builds a new client for the given endpoint and
 * stores it in the shared field. It then builds a random key under a kind prefix and hands the put
 * request to an AmazonTask, which runs it in the background and reports the key through the
 * callback. Because the instance is a singleton, the client field holds whichever client the most
 * recent call built.
 */
package com.elritia.cloud.beijing.amazon;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.elritia.cloud.beijing.utils.Tools;

import java.io.File;

public class AmazonNewUtil {

    private volatile static AmazonNewUtil instance;
    private AmazonS3Client client;

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully built instance.
     */
    public static AmazonNewUtil getInstance() {
        if (instance == null) {
            synchronized (AmazonNewUtil.class) {
                if (instance == null) {
                    instance = new AmazonNewUtil();
                }
            }
        }
        return instance;
    }

    public void create() {
        ClientConfiguration configuration = new ClientConfiguration();
    }

    /**
     * Keeps only the text after the last dot as the extension. For example, "me.png" with type
     * "image" gives "image_" plus 8 generated characters plus ".png". A name with no dot still
     * ends in a bare ".".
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


    public void uploadImage(String userName, String pathfile,String AccessKeyId, String SecretAccessKey, String SessionToken,String base,AmazonTask.AmazonUpCallback amazonUpCallback) {
        ClientConfiguration clientConfig = new ClientConfiguration();
        BasicSessionCredentials credentials = new BasicSessionCredentials(AccessKeyId,SecretAccessKey,SessionToken);
        client = new AmazonS3Client(credentials, clientConfig);
        client.setEndpoint(base);
        // The extension comes from the userName argument, not from pathfile. The object lands in
        // BUCKET under a key such as "pic/image_ab12cd34.png", on the endpoint given by base.
        upload(AmazonConfig.TYPE_HEADER + "/" + randomKey(userName, "image"), new File(pathfile),AmazonConfig.BUCKET, amazonUpCallback);
    }

    public void uploadCardImage(String userName, String pathfile,String AccessKeyId, String SecretAccessKey, String SessionToken,String base,AmazonTask.AmazonUpCallback amazonUpCallback) {
        ClientConfiguration clientConfig = new ClientConfiguration();
        BasicSessionCredentials credentials = new BasicSessionCredentials(AccessKeyId,SecretAccessKey,SessionToken);
        client = new AmazonS3Client(credentials, clientConfig);
        client.setEndpoint(base);
        upload(AmazonConfig.TYPE_CARD + "/" + randomKey(userName, "image"), new File(pathfile),AmazonConfig.BUCKET, amazonUpCallback);
    }

    /**
     * oa附件上传
     */
    public void uploadOaFile(String userName, String pathfile,String AccessKeyId, String SecretAccessKey, String SessionToken,String base,AmazonTask.AmazonUpCallback amazonUpCallback) {
        ClientConfiguration clientConfig = new ClientConfiguration();
        BasicSessionCredentials credentials = new BasicSessionCredentials(AccessKeyId,SecretAccessKey,SessionToken);
        client = new AmazonS3Client(credentials, clientConfig);
        client.setEndpoint(base);
        upload(AmazonConfig.TYPE_FILE + "/" + randomKey(userName, "file"), new File(pathfile),AmazonConfig.BUCKET, amazonUpCallback);
    }

    private void upload(String serviceName,File file, String bucketName, AmazonTask.AmazonUpCallback amazonUpCallback) {
        final PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, serviceName, file);
        // PublicRead lets anyone read the object by its key once the put succeeds.
        putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        // putObject runs on the AsyncTask's background thread. The lambda uses the client as it
        // was when the task was queued.
        final AmazonS3Client uploadClient = client;
        new AmazonTask(serviceName, amazonUpCallback).setTaskListener(() -> {
            uploadClient.putObject(putObjectRequest);
            return null;
        }).execute();
    }
}
