package com.melravia.insurantmanager.data;

import android.app.Activity;
import android.content.Context;

/**
 * Each refresh call starts a new thread that runs refreshDate. Unlike DataHolderPlanRefresh, there
 * is no time check between runs.
 */
public class DataHolderInstantRefresh {

    private Activity activity;

    private Context applicaticonContext;

    public DataHolderInstantRefresh(Activity activity) {
        this.activity = activity;
        this.applicaticonContext = activity.getApplicationContext();
    }

    private void refreshDate() {
    }

    public void refresh() {
        GetDataFromNetThread refreshThread = new GetDataFromNetThread();
        refreshThread.start();
    }

    class GetDataFromNetThread extends Thread {
        @Override
        public void run() {
            refreshDate();
        }
    }
}
