package csm.cardiweb.com.csm.request;

import com.google.a.a.c_2;

/**
 * Login and password are set only at construction and have no getters.
 */
public class Credentials{

    @c_2(a="login")
    private String login;

    @c_2(a="password")
    private String password;

    public Credentials(String login,String password){
        this.login = login;
        this.password = password;
    }

}
