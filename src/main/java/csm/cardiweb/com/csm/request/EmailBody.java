/*
 * Request body serialized by Gson as a single email field.
 */
package csm.cardiweb.com.csm.request;

import com.google.gson.annotations.SerializedName;

public class EmailBody {

    @SerializedName("email")
    private String email;

    public EmailBody(String email){
        this.email=email;
    }

}
