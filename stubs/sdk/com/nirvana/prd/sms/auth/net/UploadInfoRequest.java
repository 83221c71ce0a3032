// Stands in for com.nirvana.prd.sms.auth.net.UploadInfoRequest (the number-auth SDK's log upload
// request): a plain holder of the credentials and the log batch text.
package com.nirvana.prd.sms.auth.net;

public class UploadInfoRequest {
    private String stsToken;
    private String accessKeyId;
    private String accessKeySecret;
    private String uploadLogInfo;

    public String getStsToken() {
        return stsToken;
    }

    public void setStsToken(String stsToken) {
        this.stsToken = stsToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getUploadLogInfo() {
        return uploadLogInfo;
    }

    public void setUploadLogInfo(String uploadLogInfo) {
        this.uploadLogInfo = uploadLogInfo;
    }
}
