/*
 * Base AsyncTask that shows a WaitDialog while it runs and holds the context only through a weak
 * reference. onPreExecute shows the dialog and onPostExecute cancels it, each only when a dialog
 * was requested and the context is still reachable. Progress updates go through updateProgress,
 * which subclasses can override.
 */
package com.cyrovio.cloudcontacts.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cyrovio.cloudcontacts.dialog.WaitDialog;

import java.lang.ref.WeakReference;

public class ProgressDialogTask<T, O> extends AsyncTask<T, Integer, O> {

    private WaitDialog progressDialog;
    private WeakReference<Context> contextRef;

    /**
     * True only when the constructor created the dialog, so progressDialog is non-null whenever
     * this is set.
     */
    private boolean showDialog;

    /**
     * 
     * @param context
     *            Context is wrapped as a weak reference to avoid memory leaks
     */
    public ProgressDialogTask(Context context, boolean showDialog) {
        this.contextRef = new WeakReference<Context>(context);
        if (showDialog) {
            this.progressDialog = new WaitDialog(context, null);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.showDialog = showDialog;
        }
    }

    public ProgressDialogTask(Context context, boolean showDialog, String dialogContent) {
        this.contextRef = new WeakReference<Context>(context);
        if (showDialog) {
            // Unlike the other constructor, this one leaves the dialog's cancel-on-touch-outside
            // setting at its default.
            this.progressDialog = new WaitDialog(context, dialogContent);
            this.showDialog = showDialog;
        }
    }

    /**
     * main thread
     */
    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected O doInBackground(T... params) {
        // Always returns null. If the context has been collected the task cancels itself, and
        // AsyncTask then calls onCancelled instead of onPostExecute.
        if (this.contextRef.get() == null) {
            // context may have been recycled
            this.cancel(true);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog && this.contextRef.get() != null) {
            this.progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(O result) {
        super.onPostExecute(result);
        if (showDialog && this.contextRef.get() != null) {
            this.progressDialog.cancel();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Delegates to updateProgress, whose default only calls AsyncTask's empty
        // onProgressUpdate.
        updateProgress(progress);
    }
}
