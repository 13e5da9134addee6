/*
 * Handles a broadcast whose "model" extra holds a FileDownloadModel and records the current time
 * as that download's completion time in the shared TaskManager instance, keyed by the model's id.
 */
package com.welleto.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.download.TaskManager;

import com.liulishuo.filedownloader.model.FileDownloadModel;

public class DownloadCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("DownloadCompletedRecevr","Inside Broad cast Receiver before updating database");
        if (intent != null) {
            FileDownloadModel fileDownloadModel = intent.getParcelableExtra("model");
            Log.e("DownloadCompletedRecevr","Download Completed for id "+fileDownloadModel.getId());
            // The timestamp is wall-clock milliseconds taken when the broadcast is handled.
            TaskManager.TaskManagerHolder.instance.updateCompletionTime(fileDownloadModel.getId(), System.currentTimeMillis());
        }
        else {
            Log.e("DownloadCompletedRecevr","Inside Broad cast Receiver AND INTENT AND MODEL IS NULL");
        }
    }
}
