package csm.cardiweb.com.csm.request;

import com.google.a.a.c_2;

/**
 * Holds one email string, set only through the constructor; it has no getters.
 */
public class EmailBody {

    @c_2(a="email")
    private String email;

    public EmailBody(String email){
        this.email=email;
    }

}
