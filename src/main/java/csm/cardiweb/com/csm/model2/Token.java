/*
 * Gson model for an OAuth-style token reply that yields an Authorization header value and the
 * refresh token.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;

public class Token {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Joins type and token with a space; for example "Bearer" and "abc" give "Bearer abc". A
     * missing part becomes the text "null".
     */
    public String getAuthorization(){
        return tokenType +" "+ accessToken;
    }

    public String getRefreshToken(){
        return refreshToken;
    }

}
