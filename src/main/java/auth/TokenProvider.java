package auth;

import com.nirvana.prd.sms.auth.Tokens;

/**
 * Supplies the credentials a log upload is signed with.
 */
public interface TokenProvider {

    /**
     * Each call returns the tokens an upload is signed with.
     */
    Tokens getTokens();
}
