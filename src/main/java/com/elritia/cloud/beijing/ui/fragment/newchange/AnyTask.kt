/*
 * Runs a lambda on an AsyncTask background thread and delivers its result to callbacks on the main
 * thread. bind stores the callbacks and then calls execute, so each instance can be bound only
 * once. A null result counts as failure.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange

import android.os.AsyncTask

class AnyTask<T>(
    private val runTask: () -> T?
) : AsyncTask<Any, Any, T?>() {
    private var successCall: ((T?) -> Unit)? = null
    private var errorCall: ((Exception) -> Unit)? = null
    /**
     * Set in doInBackground and read in onPostExecute, so the error callback receives the caught
     * exception.
     */
    private var errorException: Exception? = null

    override fun onPostExecute(result: T?) {
        if (result != null) {
            successCall?.invoke(result)
        } else {
            // If the lambda returned null without throwing, the error callback gets a new
            // NullPointerException.
            errorCall?.invoke(errorException ?: NullPointerException())
        }
    }

    val isTaskRunning: Boolean
        get() {
            return status == Status.RUNNING
        }

    override fun doInBackground(vararg params: Any?): T? {
        val start = System.currentTimeMillis()
        try {
            val data = runTask.invoke()
            return data
        } catch (e: Exception) {
            e.printStackTrace()
            errorException = e
            return null
        }
    }

    fun bind(success: ((T?) -> Unit)? = null, error: ((Exception) -> Unit)? = null): AnyTask<T> {
        this.successCall = success
        this.errorCall = error
        execute()
        return this
    }

    fun bind(cancel: ICancel?, success: ((T?) -> Unit)? = null, error: ((Exception) -> Unit)? = null): AnyTask<T> {
        this.successCall = success
        this.errorCall = error
        execute()
        // The task is already running when it is handed to the canceller.
        cancel?.joinDisposable(this)
        return this
    }
}
