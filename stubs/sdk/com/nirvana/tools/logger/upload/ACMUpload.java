// Stands in for com.nirvana.tools.logger.upload.ACMUpload (the logger SDK's upload hook): true
// means the batch was delivered and can be dropped.
package com.nirvana.tools.logger.upload;

import java.util.List;

public interface ACMUpload<T> {
    boolean upload(List<T> list);
}
