package com.hz.ack.base;

import android.os.Bundle;
import android.view.View;

import messaging.MessageHandler;

/**
 * Maps the melvetix fragment hooks to the app's: initData to onFragmentCreate, initView to
 * onFragmentViewCreated, setListener to onFragmentBindListeners, onLazyLoad to loadData and then
 * onFragmentRefresh.
 */
public abstract class BaseFragment extends com.melvetix.activity.BaseFragment {

    /**
     * Passed on unchanged as getLayoutId.
     */
    protected abstract int getLayoutResId();

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        onFragmentCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        onFragmentViewCreated(rootView, savedInstanceState);
    }

    @Override
    protected void setListener() {
        onFragmentBindListeners();
    }

    @Override
    public void onLazyLoad() {
        // The base hook runs first, then loadData.
        super.onLazyLoad();
        loadData();
    }

    /**
     * Can be called again from outside to repeat onFragmentRefresh.
     */
    public void loadData() {
        onFragmentRefresh();
    }

    protected void onFragmentCreate(Bundle savedInstanceState) {
    }

    protected void onFragmentViewCreated(View view, Bundle savedInstanceState) {
    }

    protected void onFragmentBindListeners() {
    }

    public void onFragmentRefresh() {
    }

    /**
     * myHandler is inherited from the melvetix BaseFragment.
     */
    public MessageHandler getHandler() {
        return myHandler;
    }
}
