/*
 * Request body serialized by Gson as a login/password pair.
 */
package csm.cardiweb.com.csm.request;

import com.google.gson.annotations.SerializedName;

public class Credentials{

    @SerializedName("login")
    private String login;

    @SerializedName("password")
    private String password;

    public Credentials(String login,String password){
        this.login = login;
        this.password = password;
    }

}
