package report;

import auth.TokenProvider;

import android.text.TextUtils;

import com.nirvana.prd.sms.auth.Tokens;
import com.nirvana.prd.sms.auth.net.UploadInfoRequest;
import com.nirvana.tools.logger.model.ACMRecord;
import com.nirvana.tools.logger.upload.ACMUpload;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends batches of stored records. Returning false leaves the batch to be retried by the logger
 * library, and returning true lets it drop the batch.
 */
public class LogUploader<T extends ACMRecord> implements ACMUpload<T>{

    public TokenProvider tokenProvider;

    public LogUploader(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public boolean upload(List<T> list) {
        // An empty or null batch counts as uploaded, so nothing is retried for it.
        if(list == null || list.isEmpty()){
            return true;
        }

        Tokens tokens = tokenProvider.getTokens();
        // Without a complete set of credentials the batch is reported as failed rather than sent,
        // so it stays queued.
        if(tokens == null
                || TextUtils.isEmpty(tokens.getStsToken())
                || TextUtils.isEmpty(tokens.getAccessKeyId())
                || TextUtils.isEmpty(tokens.getAccessKeySecret())) {
            return false;
        }

        UploadInfoRequest infoRequest = new UploadInfoRequest();
        infoRequest.setStsToken(tokens.getStsToken());
        infoRequest.setAccessKeyId(tokens.getAccessKeyId());
        infoRequest.setAccessKeySecret(tokens.getAccessKeySecret());

        JSONArray json = new JSONArray();
        for(T t : list){
            try {
                // A record whose content is not a JSON object is skipped on its own. The rest of
                // the batch is still sent.
                json.put(new JSONObject(t.getContent()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        infoRequest.setUploadLogInfo(json.toString());

        String result = net.UploadClient.upload(infoRequest);
        try {
            // Only a reply whose "Code" is exactly "OK" counts as success. No reply, a reply that
            // does not parse or any other code makes the batch fail.
            JSONObject resultObj = new JSONObject(String.valueOf(result));
            String resultCode = resultObj.optString("Code");
            if("OK".equals(resultCode)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
