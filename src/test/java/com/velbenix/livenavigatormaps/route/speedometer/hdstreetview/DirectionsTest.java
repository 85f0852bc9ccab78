/*
 * Exercises the route screens against a local directions server: drawing a downloaded route,
 * following fixes, permission prompts, voice navigation, saved routes and the directions JSON
 * parser. Each test starts a fresh server and writes its base URL into default preferences under
 * the directions URL key, the same key whose default the settings screen shows. The server is
 * stopped after each test. Location is granted up front, and a test that needs a denial revokes it
 * itself. Geocoder answers are queued on the shadow before a screen asks for them.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.myapplication.DirectionsParser;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model.RoutePoints;

import directionsserver.DirectionsServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.annotation.Config;

import testutil.Device;
import testutil.GeocoderShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class DirectionsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DirectionsServer server;

    @Before
    public void startServer() throws Exception {
        Device.grantLocation();
        GeocoderShadow.reset();
        // commit blocks until written, so the server address is in preferences before any activity
        // in the test is built.
        server = new DirectionsServer(0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.directions_url_key), server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Uses the same two extras the saved-routes list passes when it opens a route.
     */
    private My_Route route(LatLng start, LatLng destination) {
        Intent intent = new Intent(context, My_Route.class).putExtra("lat_lng_start", start).putExtra("lat_lng_destination", destination);
        return Robolectric.buildActivity(My_Route.class, intent).setup().get();
    }

    @Test
    public void myRouteMarksBothEndsDrawsTheDownloadedRouteAndFitsTheCamera() throws Exception {
        GoogleMap map = Device.map(route(new LatLng(48.85, 2.29), new LatLng(48.95, 2.49)), R.id.map);
        // The route arrives asynchronously, so markers and camera are read only once a polyline
        // exists.
        Device.await(() -> !map.getPolylines().isEmpty());
        assertEquals(2, map.getMarkers().size());
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        assertEquals(new LatLng(48.85, 2.29), points.get(0));
        assertEquals(new LatLng(48.95, 2.49), points.get(points.size() - 1));
        // The camera is expected at the midpoint of both ends: (48.85 + 48.95) / 2 = 48.9 and
        // (2.29 + 2.49) / 2 = 2.39.
        assertEquals(48.9, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(2.39, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void myRouteFollowsTheFixWithOneClientThroughTapsAndAReturnToTheScreen() throws Exception {
        Intent intent = new Intent(context, My_Route.class).putExtra("lat_lng_start", new LatLng(48.85, 2.29)).putExtra("lat_lng_destination", new LatLng(48.95, 2.49));
        ActivityController<My_Route> controller = Robolectric.buildActivity(My_Route.class, intent).setup();
        GoogleMap map = Device.map(controller.get(), R.id.map);
        Device.await(() -> !map.getPolylines().isEmpty());
        // The listener count after the route loads is the baseline; two taps on the navigation
        // button must leave it unchanged, so taps add no extra location client.
        int listeners = shadowOf(Device.locationManager()).getLocationUpdateListeners().size();
        controller.get().findViewById(R.id.navigation).performClick();
        controller.get().findViewById(R.id.navigation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listeners, shadowOf(Device.locationManager()).getLocationUpdateListeners().size());

        // Cycling through pause, stop, start and resume, then sending a fix, checks that the
        // screen still follows location after returning, by moving the camera to that fix.
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Device.fix(48.87, 2.35);
        assertEquals(new LatLng(48.87, 2.35), map.getCameraPosition().target);
    }

    @Test
    public void myRouteAsksForLocationAndDrawsTheRouteOnTheGrant() throws Exception {
        // With permission revoked, the route is expected only after the prompt is answered with a
        // grant.
        Device.denyLocation();
        My_Route activity = route(new LatLng(48.85, 2.29), new LatLng(48.95, 2.49));
        GoogleMap map = Device.map(activity, R.id.map);
        Device.grantAtThePrompt(activity);
        Device.await(() -> !map.getPolylines().isEmpty());
    }

    @Test
    public void myRouteWithoutAnAnswerSaysNoPoints() throws Exception {
        // A NaN start latitude gets no route back, so the expected outcome is the no-points toast
        // and a map without lines.
        GoogleMap map = Device.map(route(new LatLng(Double.NaN, 2), new LatLng(3, 4)), R.id.map);
        Device.await(() -> "No Points found, Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void myRouteWithoutExtrasCentresOnTheFix() {
        // Without extras the screen centres on the fix queued before it starts and uses terrain
        // tiles.
        Device.fix(51.5, -0.12);
        GoogleMap map = Device.map(Robolectric.buildActivity(My_Route.class).setup().get(), R.id.map);
        assertEquals(new LatLng(51.5, -0.12), map.getCameraPosition().target);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
    }

    @Test
    public void voiceNavigationFindsBothEndsFetchesAWalkingRouteOpensAndSavesIt() throws Exception {
        Device.fix(48.85, 2.29);
        Address here = GeocoderShadow.address(48.85, 2.29, "Champ de Mars");
        here.setSubAdminArea("Paris");
        here.setCountryName("France");
        // fromLocation answers the reverse lookup of the fix, and fromName answers the spoken
        // place; both are queued before the activity looks them up.
        GeocoderShadow.fromLocation.add(here);
        GeocoderShadow.fromName.add(GeocoderShadow.address(48.86, 2.34, "Louvre"));

        Voice_NavgationDrivingRoute activity = Robolectric.buildActivity(Voice_NavgationDrivingRoute.class).setup().get();
        GoogleMap map = Device.map(activity, R.id.map);
        // The source dialog's negative button fills the source field from the fix's address: name,
        // newline, sub-admin area, comma, country.
        activity.findViewById(R.id.sorcelocation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Champ de Mars\nParis,France", ((TextView) activity.findViewById(R.id.sorcelocation)).getText().toString());

        activity.findViewById(R.id.btnvoicesearch).performClick();
        // Voice search starts speech recognition for a result; feeding back "Louvre" makes the
        // screen geocode it and place the destination as the first marker.
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(activity).receiveResult(speech, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Louvre"))));
        Device.await(() -> new LatLng(48.86, 2.34).equals(map.getMarkers().get(0).getPosition()));

        // Choosing walking fetches a new route; its distance and time text fill in once it
        // arrives, and the line ends at the spoken destination.
        activity.findViewById(R.id.raidobtn_walk).performClick();
        TextView distance = activity.findViewById(R.id.tv_distance);
        Device.await(() -> distance.getText().length() > 0);
        assertEquals("3.8 km", distance.getText().toString());
        assertEquals("46 mins", ((TextView) activity.findViewById(R.id.textView_time)).getText().toString());
        Polyline line = map.getPolylines().get(0);
        assertEquals(new LatLng(48.86, 2.34), line.getPoints().get(line.getPoints().size() - 1));

        activity.findViewById(R.id.img_btn_directtion).performClick();
        // The directions button opens a maps URL carrying start and destination as comma-joined
        // coordinates.
        assertEquals("http://maps.google.com/maps?f=d&hl=en&saddr=48.85,2.29&daddr=48.86,2.34",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The save dialog's negative button stores the route as a Gson array under
        // Saved_Route_List in Save_Routes. The expected name keeps the source's place and area,
        // drops the country, and puts a " to " line before the destination.
        activity.findViewById(R.id.img_save_route).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RoutePoints[] saved = new Gson().fromJson(context.getSharedPreferences("Save_Routes", 0).getString("Saved_Route_List", null), RoutePoints[].class);
        assertEquals(new LatLng(48.86, 2.34), saved[0].getEnd());
        assertEquals("Champ de Mars\nParis\n to \nLouvre", saved[0].getName());

        // A later fix is expected to recentre the camera on it at zoom 16.
        Device.fix(48.87, 2.35);
        assertEquals(new LatLng(48.87, 2.35), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void savedRoutesListAndOpenOnMyRoute() {
        // With nothing saved the empty-list text shows; the second activity reads two copies of
        // one route and lists a row for each, so duplicates are kept.
        Saved_Routes_Activity none = Robolectric.buildActivity(Saved_Routes_Activity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_route).getVisibility());

        RoutePoints route = new RoutePoints();
        route.setStart(new LatLng(1, 2));
        route.setEnd(new LatLng(3, 4));
        route.setName("Home to Work");
        context.getSharedPreferences("Save_Routes", 0).edit().putString("Saved_Route_List", new Gson().toJson(Arrays.asList(route, route))).commit();
        Saved_Routes_Activity activity = Robolectric.buildActivity(Saved_Routes_Activity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_route).getVisibility());
        RecyclerView list = activity.findViewById(R.id.saved_routes_recycler_view);
        View row = Device.firstRow(list);
        assertEquals(2, list.getChildCount());
        assertEquals("Home to Work", ((TextView) row.findViewById(R.id.txt_saved_name)).getText().toString());
        // Tapping a row opens My_Route with that route's start and end in the same two extras
        // route() uses.
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(My_Route.class.getName(), intent.getComponent().getClassName());
        assertEquals(new LatLng(1, 2), intent.getParcelableExtra("lat_lng_start"));
        assertEquals(new LatLng(3, 4), intent.getParcelableExtra("lat_lng_destination"));
    }

    @Test
    public void parserDecodesPolylinesAndKeepsWhatParsedBeforeAFault() throws Exception {
        String step = "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}";
        // The second route has no "legs" key; the test expects parsing to stop there with the
        // first route kept, its single step giving three points checked as strings.
        JSONObject json = new JSONObject("{\"routes\":[{\"legs\":[{\"steps\":[" + step + "]}]},{\"nolegs\":[]}]}");
        List<java.util.List<java.util.HashMap<String, String>>> routes = new DirectionsParser().parseRoutes(json);
        assertEquals(1, routes.size());
        assertEquals(3, routes.get(0).size());
        assertEquals("38.5", routes.get(0).get(0).get("lat"));
        assertEquals("-120.2", routes.get(0).get(0).get("lng"));
        assertEquals("43.252", routes.get(0).get(2).get("lat"));
        assertEquals("-126.453", routes.get(0).get(2).get("lng"));
    }
}
