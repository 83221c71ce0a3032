// Stands in for com.nirvana.tools.logger.ACMLogger (the logger SDK's log channel): each debug or
// error line becomes an ACMRecord handed to the ACMUpload; a refused batch is kept and sent again
// with the next line.
package com.nirvana.tools.logger;

import android.content.Context;

import com.nirvana.tools.logger.model.ACMRecord;
import com.nirvana.tools.logger.upload.ACMUpload;

public class ACMLogger extends RecordQueue {

    public ACMLogger(Context context, ACMUpload<ACMRecord> upload, String name) {
        super(upload);
    }

    public void debug(String content) {
        add(new ACMRecord(content));
    }

    public void error(String content) {
        add(new ACMRecord(content));
    }
}
