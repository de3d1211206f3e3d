package com.renlevex.visiomoveessential;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlevex.libVisioMove.*;
import com.renlevex.visiomoveessential.interfaces.*;
import com.renlevex.visiomoveessential.model.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapProbe {
    VMEMapView map;
    Activity activity;
    List<String> events = new ArrayList<>();

    void idle() throws Exception {
        for (int i = 0; i < 5; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
    }
    void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 500; i++) { shadowOf(Looper.getMainLooper()).idle(); if (c.getAsBoolean()) return; Thread.sleep(20); }
        throw new AssertionError("timeout");
    }
    VgIEngine engine() {
        return ((VgSurfaceView) map.findViewById(R.id.surface_view)).getApplication().editEngine();
    }
    void dump(String what) {
        VgICamera c = engine().editCamera();
        VgPosition p = c.getPosition();
        StringBuilder vis = new StringBuilder();
        VgLayerVector ls = engine().editLayerManager().getLayers();
        for (int i = 0; i < ls.size(); i++) if (ls.get(i).isVisible()) vis.append(ls.get(i).getName()).append(' ');
        System.out.println("[probe] " + what + ": cam " + p.getMXOrLongitude() + "," + p.getMYOrLatitude() + "," + p.getMZOrAltitude()
                + " h=" + c.getHeading() + " p=" + c.getPitch() + " visible=" + vis + " views=" + views(map));
    }
    static String views(View v) {
        if (!(v instanceof ViewGroup)) {
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
            if (v instanceof TextView) id += "'" + ((TextView) v).getText() + "'";
            return v.getVisibility() == View.VISIBLE ? id : "";
        }
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) { String s = views(g.getChildAt(i)); if (!s.isEmpty()) b.append(s).append(' '); }
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        return id + "[" + b.toString().trim() + "]";
    }

    @Test
    public void probe() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        map = new VMEMapView(activity, null);
        activity.setContentView(map);
        map.setMapListener(new VMEMapListener() {
            public void mapDidLoad(VMEMapView m) { events.add("didLoad"); }
            public void mapReadyForPlaceUpdate(VMEMapView m) { events.add("ready"); }
            public boolean mapDidSelectPlace(VMEMapView m, String id, VMEPosition p) { events.add("select " + id); return false; }
        });
        map.setMapPath("file://" + new File("stubs/localserver/maps/paris").getAbsolutePath() + "/");
        map.loadMap();
        waitFor(() -> events.size() >= 2 && map.findViewById(R.id.statusText) == null);
        idle();
        dump("loaded");
        String step = System.getProperty("probe.steps", "");
        VMEMapInterface.CameraHeading cur = VMEMapInterface.CameraHeading.newCurrent();
        map.updateCamera(VMEMapInterface.CameraUpdate.newViewModeHeadingFloorID(VMEViewMode.FLOOR, cur, "/acme/paris/b1/l1")); idle(); dump("floor l1");
        map.updateCamera(VMEMapInterface.CameraUpdate.newViewModeHeading(VMEViewMode.GLOBAL, VMEMapInterface.CameraHeading.newHeading(45))); idle(); dump("global h45");
        map.animateCamera(VMEMapInterface.CameraUpdate.newPlaceIDHeadingPadding("/acme/paris/b1/l0/z1/desk-1", VMEMapInterface.CameraHeading.newHeading(90), 10, 10, 10, 10)); idle(); dump("place desk-1");
        ArrayList<VMEPosition> ps = new ArrayList<>(Arrays.asList(new VMEPosition(48.8585, 2.2947, 0, "/acme/paris/b1", "/acme/paris/b1/l2"), new VMEPosition(48.8586, 2.2950, 0, "/acme/paris/b1", "/acme/paris/b1/l2")));
        map.updateCamera(VMEMapInterface.CameraUpdate.newPositionsHeadingPadding(ps, cur, 0, 0, 0, 0)); idle(); dump("positions l2");
        map.updateCamera(VMEMapInterface.CameraUpdate.newResetHeading(VMEMapInterface.CameraHeading.newHeading(30))); idle(); dump("reset h30");
        map.moveCamera(VMEMapInterface.CameraUpdate.newPositionsHeadingAltitude(new VMEPosition(48.8585, 2.2948, 0, "/acme/paris/b1", "/acme/paris/b1/l3"), cur, -30, 50), true); idle(); dump("position l3");
        map.updateScene(VMEMapInterface.SceneUpdate.newViewModeFloorID(VMEViewMode.FLOOR, "/acme/paris/b1/l0")); idle(); dump("scene l0");
        map.animateScene(VMEMapInterface.SceneUpdate.newViewMode(VMEViewMode.GLOBAL)); idle(); dump("scene global");
    }

    void load(String site) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        map = new VMEMapView(activity, null);
        activity.setContentView(map);
        map.setMapListener(new VMEMapListener() {
            public void mapDidLoad(VMEMapView m) { events.add("didLoad"); }
            public void mapReadyForPlaceUpdate(VMEMapView m) { events.add("ready"); }
            public boolean mapDidSelectPlace(VMEMapView m, String id, VMEPosition p) { events.add("select " + id); return false; }
        });
        map.setMapPath("file://" + new File(site).getAbsolutePath() + "/");
        map.loadMap();
        waitFor(() -> events.size() >= 2 && map.findViewById(R.id.statusText) == null);
        idle();
    }
    String list() {
        android.widget.ListView l = map.findViewById(R.id.listView);
        if (l == null) return "no list";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) { Object o = l.getAdapter().getItem(i); b.append(o instanceof Place ? ((Place) o).getName() : o instanceof PlaceSummary ? "#" + ((PlaceSummary) o).getName() : o).append(", "); }
        return b.toString();
    }

    @Test
    public void search() throws Exception {
        load("stubs/localserver/maps/paris");
        VMESearchViewInterface.SearchViewCallback cb = new VMESearchViewInterface.SearchViewCallback() {
            public void searchView(VMEMapView m, String id) { events.add("picked " + id); }
            public void searchViewDidCancel(VMEMapView m) { events.add("cancel"); }
        };
        map.showSearchViewWithTitle("Where to?", cb); idle();
        System.out.println("[probe] opened " + views(map));
        System.out.println("[probe] list " + list());
        ((android.support.v7.widget.SearchView) map.findViewById(R.id.searchText)).setQuery("desk 1", false); idle(); idle();
        System.out.println("[probe] query list " + list());
        android.widget.ListView l = map.findViewById(R.id.listView);
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0); idle();
        System.out.println("[probe] picked " + events + " " + views(map));
        idle(); Thread.sleep(500); idle();
        System.out.println("[probe] later " + views(map));
        map.showSearchViewWithTitle("Again", cb); idle();
        System.out.println("[probe] list2 " + list());
        l = map.findViewById(R.id.listView);
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0); idle(); idle();
        System.out.println("[probe] category list " + list() + " tags=" + views(map.findViewById(R.id.searchTagContainer)));
        map.findViewById(R.id.dismissButton).performClick(); idle();
        System.out.println("[probe] closed " + events);
        // locate place button
        View button = null;
        for (int i = 0; i < map.getChildCount(); i++) if (map.getChildAt(i) instanceof android.widget.ImageButton) button = map.getChildAt(i);
        button.performClick(); idle();
        System.out.println("[probe] button list " + list() + " title=" + ((TextView) map.findViewById(R.id.searchTitle)).getText());
        ((android.support.v7.widget.SearchView) map.findViewById(R.id.searchText)).setQuery("rose", false); idle(); idle();
        l = map.findViewById(R.id.listView);
        System.out.println("[probe] rose list " + list());
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0); idle(); idle();
        System.out.println("[probe] after button pick " + events + " " + views(map));
        dump("after pick");
    }

    @Test
    public void places() throws Exception {
        load("stubs/localserver/maps/paris");
        String d1 = "/acme/paris/b1/l0/z1/desk-1";
        System.out.println("[probe] ids " + map.queryAllPlaceIDs().size() + " color " + map.setPlaceColor(d1, 0xffff0000) + " unknown " + map.setPlaceColor("nope", 0xff00ff00) + " reset " + map.resetPlaceColor(d1) + " " + map.resetPlaceColor("nope"));
        System.out.println("[probe] setData " + map.setPlaceData(d1, new org.json.JSONObject("{\"name\":\"Hot desk\"}")) + " unknown " + map.setPlaceData("nope", new org.json.JSONObject("{}")));
        idle();
        VMEPosition pos = new VMEPosition(48.85855, 2.2948, 0, "/acme/paris/b1", "/acme/paris/b1/l1");
        System.out.println("[probe] add " + map.addPlace("pin", android.net.Uri.parse("asset://none.png"), new org.json.JSONObject("{\"name\":\"Pin\"}"), pos));
        idle();
        System.out.println("[probe] ids " + map.queryAllPlaceIDs().contains("pin"));
        VgQuery q = new VgQuery(); q.where("ID", VgQuery.Operator.eEquals, "pin");
        VgSpatialList sl = engine().execute(q);
        System.out.println("[probe] spatial " + sl.size());
        VgPointRefPtr pt = new VgPointRefPtr(sl.get(0).asPoint());
        System.out.println("[probe] pt layer " + pt.getLayer().getName() + " pos " + pt.getPosition().getMXOrLongitude() + " scale " + pt.getScale());
        System.out.println("[probe] move " + map.setPlacePosition("pin", new VMEPosition(48.8586, 2.2950, 0, "/acme/paris/b1", "/acme/paris/b1/l2"), true) + " " + map.setPlacePosition(d1, pos, false));
        idle();
        System.out.println("[probe] pt layer " + pt.getLayer().getName() + " pos " + pt.getPosition().getMXOrLongitude() + " scale " + pt.getScale());
        System.out.println("[probe] size " + map.setPlaceSize("pin", new VMEPlaceInterface.VMEPlaceSize(40f), false) + " " + map.setPlaceSize(d1, new VMEPlaceInterface.VMEPlaceSize(40f), false));
        System.out.println("[probe] pt scale " + pt.getScale());
        System.out.println("[probe] size anim " + map.setPlaceSize("pin", new VMEPlaceInterface.VMEPlaceSize(10f), true) + " scale " + pt.getScale());
        System.out.println("[probe] remove " + map.removePlace("pin") + " " + map.removePlace(d1) + " " + map.removePlace("pin"));
        idle();
        System.out.println("[probe] ids " + map.queryAllPlaceIDs().contains("pin") + " layer " + pt.getLayer().isValid());
        VgQuery q2 = new VgQuery(); q2.where("class", VgQuery.Operator.eEquals, "Vg3DModule::VgPoint");
        VgSpatialList all = engine().execute(q2);
        for (int i = 0; i < all.size(); i++) { VgPoint p = all.get(i).asPoint(); System.out.println("[probe] point " + p.getID() + " layer " + new VgPointRefPtr(p).getLayer().isValid()); }
    }

    String bundle(boolean compass, boolean tracker) throws Exception {
        java.nio.file.Path src = new File("stubs/localserver/maps/paris").toPath();
        java.nio.file.Path dst = java.nio.file.Files.createTempDirectory("bundle");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(src)) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path t = dst.resolve(src.relativize(f).toString());
                if (java.nio.file.Files.isDirectory(f)) java.nio.file.Files.createDirectories(t); else java.nio.file.Files.copy(f, t);
            }
        }
        java.nio.file.Path params = dst.resolve("vg_app_params.json");
        org.json.JSONObject json = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(params)));
        json.getJSONObject("compassParams").put("enabled", compass);
        json.getJSONObject("locationParams").put("buttonAvailable", tracker);
        java.nio.file.Files.write(params, json.toString().getBytes());
        return dst.toString();
    }
    void touch(float x, float y, int action) {
        View s = map.findViewById(R.id.surface_view);
        s.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
    }
    VgPointRefPtr point(String id) {
        VgQuery q = new VgQuery(); q.where("ID", VgQuery.Operator.eEquals, id);
        VgSpatialList l = engine().execute(q);
        for (int i = 0; i < l.size(); i++) if (l.get(i).asPoint() != null) return new VgPointRefPtr(l.get(i).asPoint());
        return null;
    }
    String pts() {
        VgQuery q2 = new VgQuery(); q2.where("class", VgQuery.Operator.eEquals, "Vg3DModule::VgPoint");
        VgSpatialList all = engine().execute(q2);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < all.size(); i++) { VgPointRefPtr p = new VgPointRefPtr(all.get(i).asPoint()); b.append(all.get(i).asPoint().getID()).append("@").append(p.getLayer().isValid() ? p.getLayer().getName() : "-").append(" ").append(p.getPosition().getMXOrLongitude()).append(",").append(p.getPosition().getMYOrLatitude()).append("; "); }
        return b.toString();
    }

    @Test
    public void location() throws Exception {
        load(bundle(true, true));
        View s = map.findViewById(R.id.surface_view);
        System.out.println("[probe] surface " + s.getWidth() + "x" + s.getHeight());
        dump("start");
        android.location.Location l = new android.location.Location("gps");
        l.setLatitude(48.85852); l.setLongitude(2.29470);
        System.out.println("[probe] pos " + str(map.createPositionFromLocation(l)));
        l.setAltitude(4.0);
        System.out.println("[probe] pos alt " + str(map.createPositionFromLocation(l)));
        VMELocation vl = map.createLocationFromLocation(l);
        System.out.println("[probe] loc " + (vl == null ? null : str(vl.getPosition()) + " b=" + vl.getBearing() + " a=" + vl.getAccuracy()));
        android.location.Location far = new android.location.Location("gps"); far.setLatitude(10); far.setLongitude(10);
        System.out.println("[probe] far " + str(map.createPositionFromLocation(far)));
        map.updateLocation(new VMELocation(new VMEPosition(48.85852, 2.29470, 0, "/acme/paris/b1", "/acme/paris/b1/l1"), -1f, 5f)); idle();
        System.out.println("[probe] points " + pts());
        dump("after loc");
        View tracker = null, compass = null;
        for (int i = 0; i < map.getChildCount(); i++) { View v = map.getChildAt(i); if (v.getId() > 0) System.out.println("[probe] child " + v.getResources().getResourceEntryName(v.getId()) + " enabled=" + v.isEnabled()); }
        for (int i = 0; i < map.getChildCount(); i++) { View v = map.getChildAt(i); if (v instanceof android.widget.ImageButton) System.out.println("[probe] button " + shadowOf(((android.widget.ImageButton) v).getDrawable()).getCreatedFromResId() + " " + R.drawable.icon_location + " " + R.drawable.icon_compass_disabled + " enabled=" + v.isEnabled()); }
    }
    static String str(VMEPosition p) { return p == null ? "null" : p.getLatitude() + "," + p.getLongitude() + "," + p.getAltitude() + " " + p.getBuildingID() + " " + p.getFloorID(); }

    android.widget.ImageButton button(int drawable) {
        for (int i = 0; i < map.getChildCount(); i++) { View v = map.getChildAt(i); if (v instanceof android.widget.ImageButton && shadowOf(((android.widget.ImageButton) v).getDrawable()).getCreatedFromResId() == drawable) return (android.widget.ImageButton) v; }
        return null;
    }
    @Test
    public void tracker() throws Exception {
        load(bundle(true, true));
        android.hardware.SensorManager sm = (android.hardware.SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ROTATION_VECTOR));
        android.widget.ImageButton tracker = button(R.drawable.icon_location);
        System.out.println("[probe] tracker enabled " + tracker.isEnabled());
        map.updateLocation(new VMELocation(new VMEPosition(48.85852, 2.29470, 0, "/acme/paris/b1", "/acme/paris/b1/l1"), 30f, 5f)); idle();
        System.out.println("[probe] tracker enabled " + tracker.isEnabled() + " selected " + tracker.isSelected());
        tracker.performClick(); idle();
        System.out.println("[probe] tracker selected " + tracker.isSelected() + " compass listeners " + shadowOf(sm).hasListener(null));
        dump("after click");
        map.updateLocation(new VMELocation(new VMEPosition(48.85856, 2.29490, 0, "/acme/paris/b1", "/acme/paris/b1/l2"), 90f, 5f)); idle();
        dump("after loc2");
        System.out.println("[probe] points " + pts());
        touch(100, 100, android.view.MotionEvent.ACTION_DOWN); idle();
        System.out.println("[probe] after touch selected " + tracker.isSelected());
        map.updateLocation((VMELocation) null); idle();
        System.out.println("[probe] null loc: enabled " + tracker.isEnabled() + " points " + pts());
    }

    @Test
    public void compass() throws Exception {
        load(bundle(true, false));
        android.hardware.SensorManager sm = (android.hardware.SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor rv = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sm).addSensor(rv);
        android.widget.ImageButton compass = button(R.drawable.icon_compass_disabled);
        compass.performClick(); idle();
        System.out.println("[probe] compass icon " + shadowOf(compass.getDrawable()).getCreatedFromResId() + " enabled=" + R.drawable.icon_compass_enabled);
        dump("before");
        for (float[] v : new float[][]{{0.7071f, 0f, 0f}, {0.5f, -0.5f, -0.5f}, {0.7071f, 0f, 0f}}) {
            android.hardware.SensorEvent e = org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(rv).setValues(v).setTimestamp(1).build();
            shadowOf(sm).sendSensorEventToListeners(e); idle();
            dump("sensor " + Arrays.toString(v));
            System.out.println("[probe] matrix " + compass.getImageMatrix());
        }
        touch(100, 100, android.view.MotionEvent.ACTION_DOWN); idle();
        System.out.println("[probe] after touch icon " + shadowOf(compass.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void compassAccel() throws Exception {
        load(bundle(true, false));
        android.hardware.SensorManager sm = (android.hardware.SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor acc = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        android.hardware.Sensor mag = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).addSensor(acc); shadowOf(sm).addSensor(mag);
        android.widget.ImageButton compass = button(R.drawable.icon_compass_disabled);
        compass.performClick(); idle();
        for (float[] m : new float[][]{{0f, -40f, -20f}, {-20f, -40f, 0f}}) {
            for (int k = 0; k < 12; k++) {
                shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(mag).setValues(m).setTimestamp(1).build());
                shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0f, 9.81f, 0f}).setTimestamp(1).build());
            }
            idle();
            dump("mag " + Arrays.toString(m));
        }
    }

    @Test
    public void overlays() throws Exception {
        load("stubs/localserver/maps/paris");
        TextView a = new TextView(activity); a.setText("A");
        TextView b = new TextView(activity); b.setText("B");
        System.out.println("[probe] add poi " + map.addOverlayView("a", a, "/acme/paris/b1/l0/z1/desk-1") + " unknown " + map.addOverlayView("x", new View(activity), "nope"));
        System.out.println("[probe] add pos " + map.addOverlayView("b", b, new VMEPosition(48.8585, 2.2948, 0)) + " bad " + map.addOverlayView("y", new View(activity), new VMEPosition(48.8585, 2.2948, 0, "/acme/paris/b1", null)));
        idle();
        System.out.println("[probe] overlays " + views(map.findViewById(R.id.overlay_container)) + " a " + a.getLeft() + "," + a.getTop() + " b " + b.getLeft() + "," + b.getTop() + " " + ((android.view.ViewGroup.MarginLayoutParams) b.getLayoutParams()).leftMargin);
        map.updateCamera(VMEMapInterface.CameraUpdate.newViewModeHeadingFloorID(VMEViewMode.FLOOR, VMEMapInterface.CameraHeading.newCurrent(), "/acme/paris/b1/l0")); idle();
        System.out.println("[probe] floor l0 " + views(map.findViewById(R.id.overlay_container)));
        map.updateCamera(VMEMapInterface.CameraUpdate.newViewModeHeadingFloorID(VMEViewMode.FLOOR, VMEMapInterface.CameraHeading.newCurrent(), "/acme/paris/b1/l1")); idle();
        System.out.println("[probe] floor l1 " + views(map.findViewById(R.id.overlay_container)));
        System.out.println("[probe] anchor " + map.setOverlayAnchor("a", "/acme/paris/b1/l1/z1/room-rose") + " " + map.setOverlayAnchor("zz", "/acme/paris/b1/l1/z1/room-rose") + " " + map.setOverlayAnchor("a", "nope"));
        idle();
        System.out.println("[probe] after anchor " + views(map.findViewById(R.id.overlay_container)) + " a " + ((android.view.ViewGroup.MarginLayoutParams) a.getLayoutParams()).leftMargin + "," + ((android.view.ViewGroup.MarginLayoutParams) a.getLayoutParams()).topMargin);
        System.out.println("[probe] anchor pos " + map.setOverlayAnchor("a", new VMEPosition(48.8585, 2.2949, 0, "/acme/paris/b1", "/acme/paris/b1/l1")));
        idle();
        System.out.println("[probe] after anchor pos a " + ((android.view.ViewGroup.MarginLayoutParams) a.getLayoutParams()).leftMargin + "," + ((android.view.ViewGroup.MarginLayoutParams) a.getLayoutParams()).topMargin);
        System.out.println("[probe] remove " + map.removeOverlayView("a") + " " + map.removeOverlayView("a"));
        idle();
        System.out.println("[probe] after remove " + views(map.findViewById(R.id.overlay_container)));
    }

    @Test
    public void zoomAndMarkers() throws Exception {
        load("stubs/localserver/maps/paris");
        VgPointRefPtr marker = point("/acme/paris/b1");
        System.out.println("[probe] marker layer " + (marker == null ? null : marker.getLayer().isValid()));
        double[] x = new double[1], y = new double[1], z = new double[1];
        engine().editCamera().projectOnScreen(marker.getPosition(), x, y, z);
        View s = map.findViewById(R.id.surface_view);
        float px = (float) (x[0] * s.getWidth()), py = (float) ((1 - y[0]) * s.getHeight());
        System.out.println("[probe] marker at " + px + "," + py);
        touch(px, py, android.view.MotionEvent.ACTION_DOWN); touch(px, py, android.view.MotionEvent.ACTION_UP); idle();
        dump("after marker tap");
        System.out.println("[probe] marker layer " + marker.getLayer().isValid());
        map.updateCamera(VMEMapInterface.CameraUpdate.newPositionsHeadingAltitude(new VMEPosition(48.85852, 2.2948, 0), VMEMapInterface.CameraHeading.newCurrent(), 10, 400)); idle();
        dump("high");
        touch(10, 10, android.view.MotionEvent.ACTION_DOWN); idle();
        dump("touched high");
        map.updateCamera(VMEMapInterface.CameraUpdate.newPositionsHeadingAltitude(new VMEPosition(48.85852, 2.2948, 0), VMEMapInterface.CameraHeading.newCurrent(), 10, 30)); idle();
        dump("low");
        touch(10, 10, android.view.MotionEvent.ACTION_DOWN); idle();
        dump("touched low");
    }
}
