package com.hz.ack.base;

import androidx.fragment.app.FragmentTransaction;

import com.melvetix.activity.BaseFragment;

/**
 * An activity that shows one of several fragments in one container.
 */
public abstract class MyBaseFragmentActivity extends MyBaseActivity {

    protected abstract int getContainerId();

    /**
     * Adds to to the container the first time, then only shows it; from (may be null) is hidden.
     */
    protected void switchFragment(BaseFragment to, BaseFragment from) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (from != null) {
            // Hiding keeps from added along with its state, unlike remove.
            transaction.hide(from);
        }
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(getContainerId(), to);
        }
        // commit is asynchronous and throws if called after the activity's state has been saved.
        transaction.commit();
    }
}
