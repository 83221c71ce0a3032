// Stands in for com.nirvana.prd.sms.auth.Tokens (the number-auth SDK's upload credentials): a plain
// holder of the three credentials.
package com.nirvana.prd.sms.auth;

public class Tokens {
    private String stsToken;
    private String accessKeyId;
    private String accessKeySecret;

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
}
