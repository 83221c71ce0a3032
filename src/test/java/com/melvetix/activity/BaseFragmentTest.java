package com.melvetix.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Bare host that gives the fragment an activity; it ignores its messages.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void handleMessage(Message msg) {
        }
    }

    public static class PageFragment extends BaseFragment {
        int loads;

        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        protected void initView(View rootView, Bundle savedInstanceState) {
        }

        @Override
        protected int getLayoutId() {
            // Any layout will do here; the test only needs a root view to inflate.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onLazyLoad() {
            loads++;
        }
    }

    @Test
    public void pagePreCreatedHiddenInAPagerLoadsOnceWhenShown() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PageFragment page = new PageFragment();
        // The hint is cleared before the page is attached, as for a page a pager creates ahead of
        // the shown one, so attaching must not load it.
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(0, page.loads);

        // Becoming visible must trigger the lazy load exactly once.
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
    }
}
