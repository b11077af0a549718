package com.elritia.cloud.beijing.amazon;

import android.os.AsyncTask;

import com.amazonaws.services.s3.model.PutObjectResult;

/**
 * Runs the listener's work in the background. Then it hands the key given to the constructor to
 * the callback on the main thread, or an empty string when that work threw.
 */
public class AmazonTask extends AsyncTask<Object, Integer, PutObjectResult> {
    private final String name;
    private AmazonUpCallback callback;
    private TaskListener taskListener;
    private volatile boolean failed;

    public AmazonTask setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
        return this;
    }

    public interface TaskListener {
        PutObjectResult doInBackground();
    }


    public AmazonTask(String serviceName, AmazonUpCallback callback) {
        this.callback = callback;
        this.name = serviceName;
    }

    @Override
    protected PutObjectResult doInBackground(Object... params) {
        try {
            if (null != taskListener) {
                taskListener.doInBackground();
            }
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(PutObjectResult result) {
        super.onPostExecute(result);

        // Runs after every task; an empty string tells the callback that the upload threw.
        if (null != callback){
            callback.uploadSuccess(failed ? "" : name);
        }
    }

    public interface AmazonUpCallback{
        void uploadSuccess(String url);
    }
}
