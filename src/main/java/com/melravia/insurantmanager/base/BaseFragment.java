/*
 * Base for fragments that build their view in code. onCreateView returns whatever initView builds,
 * and initData runs later from onActivityCreated, once that view exists, so initData can fill
 * views that initView made.
 */
package com.melravia.insurantmanager.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: initView gives the fragment's view, initData runs once the activity exists.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, cached in onCreate so that it is set before initView and initData run.
     */
    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public abstract View initView();

    public abstract void initData();
}
