// Stands in for com.nirvana.tools.logger.ACMMonitor (the logger SDK's monitor channel). The app only
// creates it and sets its upload type; records given to it would go to its ACMUpload like
// ACMLogger's.
package com.nirvana.tools.logger;

import android.content.Context;

import com.nirvana.tools.logger.model.ACMRecord;
import com.nirvana.tools.logger.upload.ACMUpload;

public class ACMMonitor extends RecordQueue {
    private int uploadType;

    public ACMMonitor(Context context, ACMUpload<ACMRecord> upload, String name) {
        super(upload);
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }
}
