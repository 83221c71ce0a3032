/*
 * Activity that only sets the activity_record_point layout and adds no behavior of its own.
 */
package com.hz.ack.activity;

import android.os.Bundle;

import com.hz.ack.R;
import com.hz.ack.base.MyBaseActivity;

public class RecordPointActivity extends MyBaseActivity {
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_point);
    }
}
