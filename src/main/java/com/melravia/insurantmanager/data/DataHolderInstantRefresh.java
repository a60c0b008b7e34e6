package com.melravia.insurantmanager.data;

import android.app.Activity;
import android.content.Context;

/**
 * Each refresh call starts a new thread that runs refreshData. Unlike DataHolderPlanRefresh, there
 * is no time check between runs.
 */
public class DataHolderInstantRefresh {

    private Activity activity;

    private Context applicationContext;

    public DataHolderInstantRefresh(Activity activity) {
        this.activity = activity;
        this.applicationContext = activity.getApplicationContext();
    }

    private void refreshData() {
    }

    public void refresh() {
        GetDataFromNetThread refreshThread = new GetDataFromNetThread();
        refreshThread.start();
    }

    class GetDataFromNetThread extends Thread {
        @Override
        public void run() {
            refreshData();
        }
    }
}
