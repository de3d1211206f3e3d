/*
 * Builds Retrofit error responses with an empty JSON body and passes them to
 * AuthHelper.handleGenericResponse with a null view, reading the stored token to see whether the
 * session survived.
 */
package csm.cardiweb.com.csm.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;

public class AuthHelperTest extends AppTestBase {

    private static Response<Object> failure(int code) {
        // Only the status code differs between calls.
        return Response.error(code, ResponseBody.create(MediaType.get("application/json"), "{}"));
    }

    /** A refresh answered after its screen closed (no screen): a 503 keeps the session, any other failure ends it. */
    @Test
    public void failedRefreshWithoutAScreen() {
        Preferences.getInstance().putString("token", "Bearer t");
        // Both failures return false, so only the stored token tells them apart.
        assertFalse(AuthHelper.handleGenericResponse(failure(503), null));
        assertEquals("Bearer t", Preferences.getInstance().getString("token", null));
        assertFalse(AuthHelper.handleGenericResponse(failure(401), null));
        // The 401 cleared the token.
        assertNull(Preferences.getInstance().getString("token", null));
    }
}
