package com.melravia.insurantmanager.callback;

import org.xutils.common.Callback;

/**
 * xUtils callback whose callers override only onSuccess; error, cancel and finish do nothing.
 */
public abstract class BaseCallback implements Callback.CommonCallback<String> {

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
