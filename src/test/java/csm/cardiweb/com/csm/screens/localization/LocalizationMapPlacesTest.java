package csm.cardiweb.com.csm.screens.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.csm.realtime.R;
import com.google.gson.Gson;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.VMEMapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.session.Preferences;

/** The localization screen's map, against the local server: Acme's Paris site (itineraries on), as ann. */
public class LocalizationMapPlacesTest extends AppTestBase {
    private static final String DESK_1 = "/acme/paris/b1/l0/z1/desk-1";
    private static final String DESK_2 = "/acme/paris/b1/l0/z1/desk-2";
    private static final String DESK_5 = "/acme/paris/b1/l0/z2/desk-5";

    private LocalizationDisplayActivity activity;
    private VMEMapView map;

    /** What login, the home screen and the parameters screen leave in the stores; then the screen, its map accepted. */
    @Before
    public void openMap() throws Exception {
        UserApi users = app.getRealtimeApi();
        Token answer = users.requestPasswordToken("Basic Y2xpZW50Tm9TZWNyZXQ6", "password", "openid", "clientNoSecret",
                "ann@example.com", "secret1").toBlocking().first().body();
        String token = answer.getAuthorization();
        Preferences.getInstance().putString2("token", token);
        Preferences.getInstance().putString2("refresh_token", answer.getRefreshToken());
        Preferences.getInstance().putString2("client_id", "acme");
        ClientStore.getInstance().clearClients();
        ClientStore.getInstance().clearCurrentClient();
        ClientStore.getInstance().insertClients(users.getCurrentUser(token).toBlocking().first().body().getClients());
        ClientStore.getInstance().loadClient("acme");
        ClientStore.getInstance().updateClientConfig(new Gson().toJson(users.getClientConfiguration(token, "acme").toBlocking().first().body()));
        ClientStore.getInstance().setCurrentSite(ClientStore.getInstance().getCurrentClient().getItems().get(0));
        LocalizationRepository.getInstance().clearDatabase();
        LocalizationRepository.getInstance().insertLocalizations("acme",
                app.getSiteApi().fetchLocalizationInfo(token, "acme", 0L, "$acme$paris").toBlocking().first().body());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalizationDisplayActivity.class)
                .putExtra("site_path", "/acme/paris").putExtra("site_name", "Paris HQ").putExtra("action", 0);
        activity = start(LocalizationDisplayActivity.class, intent);
        map = activity.findViewById(R.id.map);
        waitFor(() -> dialog() != null);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> map.findViewById(com.renlevex.visiomoveessential.R.id.statusText) == null
                && map.findViewById(com.renlevex.visiomoveessential.R.id.surface_view) != null);
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private VgSurfaceView surface() {
        return map.findViewById(com.renlevex.visiomoveessential.R.id.surface_view);
    }

    /** Where the place's centre shows on the map, in the surface's pixels. */
    private float[] onScreen(String placeId) {
        VgSurfaceView surface = surface();
        VgIApplication application = surface.getApplication();
        VgPOIDescriptor place = new VgPOIDescriptor();
        assertTrue(application.editMapModule().queryPOIDescriptor(placeId, place));
        double[] x = new double[1], y = new double[1], z = new double[1];
        assertTrue(application.editEngine().editCamera().projectOnScreen(place.getMCenter(), x, y, z));
        return new float[]{(float) (x[0] * surface.getWidth()), (float) ((1 - y[0]) * surface.getHeight())};
    }

    /** A finger's tap on the map where the place shows. */
    private void tap(String placeId) {
        float[] p = onScreen(placeId);
        System.out.println("tap " + p[0] + "," + p[1] + " of " + surface().getWidth() + "x" + surface().getHeight());
        long now = SystemClock.uptimeMillis();
        surface().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        surface().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }

    private List<BubbleView> bubbles() {
        List<BubbleView> found = new ArrayList<>();
        collect(map, found);
        return found;
    }

    private static void collect(View v, List<BubbleView> found) {
        if (v instanceof BubbleView) found.add((BubbleView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
        }
    }

    @Test
    public void explore() throws Exception {
        waitFor(() -> LocalizationDisplayActivity.placeColors != null);
        System.out.println("colors " + LocalizationDisplayActivity.placeColors);
        idle();
        tap(DESK_2);
        idle();
        System.out.println("bubbles " + bubbles().size());
        tap(DESK_2);
        idle();
        System.out.println("bubbles " + bubbles().size());
        for (BubbleView b : bubbles()) System.out.println(((TextView) b.findViewById(R.id.bubble_title)).getText() + " / " + ((TextView) b.findViewById(R.id.bubble_capacity)).getText());
        float[] before = onScreen(DESK_2);
        System.out.println("desk2 at " + before[0] + "," + before[1]);
        for (int i = 0; i < 50; i++) { idle(); }
        float[] after = onScreen(DESK_2);
        System.out.println("desk2 at " + after[0] + "," + after[1]);
        bubbles().get(0).findViewById(R.id.bubble_origin).performClick();
        for (int i = 0; i < 5; i++) idle();
        System.out.println("bubbles " + bubbles().size());
        tap(DESK_5);
        idle();
        System.out.println("bubbles " + bubbles().size());
        bubbles().get(0).findViewById(R.id.bubble_destination).performClick();
        for (int i = 0; i < 5; i++) idle();
        System.out.println("bubbles " + bubbles().size() + " routeView " + (map.findViewById(com.renlevex.visiomoveessential.R.id.routeView) != null)
            + " filters " + activity.findViewById(R.id.top_filter_layout).getVisibility() + " " + activity.findViewById(R.id.filter_layout).getVisibility() + " " + activity.findViewById(R.id.refresh_button).getVisibility());
        map.findViewById(com.renlevex.visiomoveessential.R.id.clearRouteButton).performClick();
        for (int i = 0; i < 5; i++) idle();
        System.out.println("routeView " + (map.findViewById(com.renlevex.visiomoveessential.R.id.routeView) != null)
            + " filters " + activity.findViewById(R.id.top_filter_layout).getVisibility() + " " + activity.findViewById(R.id.filter_layout).getVisibility() + " " + activity.findViewById(R.id.refresh_button).getVisibility());
    }
}
