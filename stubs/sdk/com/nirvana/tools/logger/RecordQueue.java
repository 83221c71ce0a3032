// Part of the stand-in for the logger SDK (com.nirvana.tools.logger): the records ACMLogger and
// ACMMonitor keep, handed to their ACMUpload as they arrive; a batch it refuses stays for the next
// try.
package com.nirvana.tools.logger;

import com.nirvana.tools.logger.model.ACMRecord;
import com.nirvana.tools.logger.upload.ACMUpload;

import java.util.ArrayList;
import java.util.List;

abstract class RecordQueue {
    private final ACMUpload<ACMRecord> upload;
    private final List<ACMRecord> pending = new ArrayList<>();

    RecordQueue(ACMUpload<ACMRecord> upload) {
        this.upload = upload;
    }

    synchronized void add(ACMRecord record) {
        pending.add(record);
        List<ACMRecord> batch = new ArrayList<>(pending);
        if (upload.upload(batch)) {
            pending.removeAll(batch);
        }
    }
}
