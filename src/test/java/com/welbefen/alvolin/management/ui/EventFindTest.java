/*
 * Drives an event report through the UI end to end, against a stubbed server, a simulated GPS fix
 * and a replaced geocoder. The test grants location, camera and storage permissions, feeds a fix
 * and writes an album image. It then opens the camera screen, returns that image as an album pick
 * and moves on to the report form. There it fills the description, picks a type from a popup and
 * submits. Finally it reads the newest task the stub server holds and checks each field the app
 * sent, including the uploaded image bytes.
 */
package com.welbefen.alvolin.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.jcameview.CameHomeActivity;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;
import com.welbefen.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Event report: a photo and the location on the camera, then type and text, uploaded and reported. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EventFindTest.StreetGeocoder.class)
public class EventFindTest {

    /** The device's reverse geocoder: every place is on one street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Reporting the geocoder as present lets the app take the reverse-geocoding path instead
         * of treating the geocoder as unavailable.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and max, and returns one address whose first line the test later
         * expects in the address view and in the uploaded task.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "东城区建国路12号");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void reportsAPhotographedEvent() throws Exception {
        LoginSteps.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the app opens, so the camera screen can read location and the album file
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider is enabled before a fix is simulated, and the fix's coordinates are the
        // ones later expected in eventgps.
        LocationManager gps = app.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.4352);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        // Writes a 32x32 solid red PNG into the app's files directory; this file is what the album
        // pick returns further down.
        File photo = new File(app.getFilesDir(), "album.png");
        Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity camera = LoginSteps.openApp("事件发现");
        assertEquals(CameHomeActivity.class, camera.getClass());
        TextView time = camera.findViewById(R.id.tv_photograph_time);
        TextView address = camera.findViewById(R.id.tv_address);
        // The camera screen must fill its time view and show the geocoder's address line before
        // anything is tapped.
        assertTrue(AppRunner.await(() -> time.length() > 0 && "东城区建国路12号".equals(address.getText().toString())));
        camera.findViewById(R.id.lin_xc).performClick();
        // Tapping lin_xc must start an activity for result with request code 8282, and the same
        // intent is also recorded on the application.
        ShadowActivity.IntentForResult album = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(8282, album.requestCode);
        // Reading the application's next started activity consumes that duplicate record, so later
        // started-activity checks do not see it.
        assertEquals(album.intent.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        // Hands back the album result as a String array under all_path, holding the single PNG
        // path written above.
        shadowOf(camera).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{photo.getPath()}));
        AppRunner.idle(50); // ButterKnife takes one tap per frame
        camera.findViewById(R.id.lin_ls).performClick();

        // The report screen is the next activity started after lin_ls is tapped.
        EventFindActivity report = (EventFindActivity) AppRunner.next();
        ((EditText) report.findViewById(R.id.et_event_des)).setText("楼道堆放旧家具");
        // The type popup can only be filled once eventTypeModules has loaded, so the test waits on
        // that field before opening the chooser.
        assertTrue(AppRunner.await(() -> !report.eventTypeModules.isEmpty()));
        report.findViewById(R.id.rel_choose_type).performClick();
        ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lst_choose_opt);
        // Clicking position 1 selects the second type in the list, which the uploaded task must
        // carry as its eventtype.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        AppRunner.idle(50);
        report.findViewById(R.id.tv_sb).performClick();
        // The latest toast text is the assertion message, so a failed wait shows whatever the app
        // reported instead of success.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                AppRunner.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()) && report.isFinishing()));

        // The newest task is the last element of the held tasks array.
        JSONArray tasks = StubServer.held("tasks");
        JSONObject event = tasks.getJSONObject(tasks.size() - 1);
        assertEquals("垃圾堆放", event.getString("eventtype"));
        assertEquals("楼道堆放旧家具", event.getString("eventdesc"));
        assertEquals("东城区建国路12号", event.getString("eventaddr"));
        // The gps string puts longitude first: the fix of latitude 39.9087, longitude 116.4352 is
        // sent as 116.4352,39.9087.
        assertEquals("116.4352,39.9087", event.getString("eventgps"));
        assertEquals("1001", event.getString("reporter"));
        assertEquals("13800010001", event.getString("eventuser"));
        byte[] sent = StubServer.file(event.getString("eventimg1"));
        // The first two bytes 0xff 0xd8 are the JPEG start-of-image marker, so the photo reaches
        // the server as JPEG although the album file was PNG.
        assertTrue(sent != null && sent.length > 2 && (sent[0] & 0xff) == 0xff && (sent[1] & 0xff) == 0xd8);
        // Only one photo was picked, so the second image field is sent empty.
        assertEquals("", event.getString("eventimg2"));
    }
}
