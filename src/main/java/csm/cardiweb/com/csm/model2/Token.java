package csm.cardiweb.com.csm.model2;

import com.google.a.a.c_2;

public class Token {
    @c_2(a="access_token")
    private String accessToken;
    @c_2(a="token_type")
    private String tokenType;
    @c_2(a="refresh_token")
    private String refreshToken;

    /**
     * Joins type and token with one space, so "Bearer" and "abc" give "Bearer abc". A null part
     * appears as "null".
     */
    public String getAuthorization(){
        return tokenType +" "+ accessToken;
    }

    public String getRefreshToken(){
        return refreshToken;
    }

}
