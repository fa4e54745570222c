package com.melrotia.vpqlib;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ZzResCheckTmp {
    static String[] APP_CTX = {"adapter_bus_seat", "view_bus_passanger_detail"};
    @Test
    public void all() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder fails = new StringBuilder();
        for (Field f : R.layout.class.getFields()) {
            String n = f.getName();
            if (!new java.io.File("../src/main/res/layout/" + n + ".xml").exists()) continue;
            try {
                boolean app = java.util.Arrays.asList(APP_CTX).contains(n);
                LayoutInflater inf = app ? LayoutInflater.from(a.getApplicationContext()) : a.getLayoutInflater();
                View v = inf.inflate(f.getInt(null), new FrameLayout(a), false);
                v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
                System.out.println("OK " + n + " " + v.getClass().getSimpleName() + " h=" + v.getMeasuredHeight());
            } catch (Throwable t) {
                fails.append(n).append(": ").append(t).append('\n');
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                fails.append("   cause ").append(c).append('\n');
            }
        }
        for (Field f : R.drawable.class.getFields()) {
            String n = f.getName();
            java.io.File x = new java.io.File("../src/main/res/drawable/" + n + ".xml"), p = new java.io.File("../src/main/res/drawable/" + n + ".png");
            if (!x.exists() && !p.exists()) continue;
            Drawable d = ContextCompat.getDrawable(a, f.getInt(null));
            System.out.println("drawable " + n + " " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
            if (p.exists()) {
                Bitmap b = BitmapFactory.decodeResource(a.getResources(), f.getInt(null));
                if (b == null) fails.append("no bitmap ").append(n).append('\n');
            }
        }
        AnimationUtils.loadAnimation(a, R.anim.slide_in_left);
        AnimationUtils.loadAnimation(a, R.anim.slide_out_right);
        PopupMenu pm = new PopupMenu(a, new View(a));
        pm.getMenuInflater().inflate(R.menu.flight_filter, pm.getMenu());
        assertEquals("Filter", pm.getMenu().findItem(R.id.menuFilter).getTitle().toString());
        // checks the code relies on
        View flight = a.getLayoutInflater().inflate(R.layout.fragment_travel_flight, null);
        RadioGroup rg = flight.findViewById(R.id.rgFlightTripType);
        assertEquals(0, rg.indexOfChild(flight.findViewById(R.id.rbFlightOneWay)));
        assertEquals(1, rg.indexOfChild(flight.findViewById(R.id.rbFlightRoundTrip)));
        assertTrue(flight.findViewById(R.id.etFlightFroms) instanceof com.rengwuxian.materialedittext.MaterialEditText);
        View row = a.getLayoutInflater().inflate(R.layout.adapter_dashboard_menu, null);
        assertEquals(R.id.llDashBoard, row.getId());
        View seat = a.getLayoutInflater().inflate(R.layout.activity_bus_detail_seat, null);
        assertEquals(View.GONE, seat.findViewById(R.id.btnSeatUpper).getVisibility());
        assertTrue(seat.findViewById(R.id.glBusSeat).getClass() == GridLayout.class);
        View pre = a.getLayoutInflater().inflate(R.layout.fragment_prepaid, null);
        EditText prov = pre.findViewById(R.id.etMTProvider);
        assertFalse(prov.isFocusable());
        final boolean[] clicked = {false};
        prov.setOnClickListener(v -> clicked[0] = true);
        prov.performClick();
        assertTrue(clicked[0]);
        System.out.println("FAILS:\n" + fails);
        assertEquals("", fails.toString());
    }
}
