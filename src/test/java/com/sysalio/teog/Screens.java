/*
 * Static helpers that let the screen tests drive MainActivity as a user does: start it, sign in,
 * switch tabs, and reach the fragment and rows on screen. Most helpers drain the main looper
 * first, so pending fragment transactions and posted work finish before a view is read. `list`
 * relayouts a RecyclerView on every call so its holders are bound, and `row` depends on that.
 */
package com.sysalio.teog;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.robolectric.Robolectric;

/** Drives MainActivity as a user does, for the screen tests. */
public final class Screens {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Screens() {
    }

    public static MainActivity start(Intent intent) {
        // `setup` runs the activity through create, start, resume and visible; the idle pass then
        // runs work those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void signIn(String uid, String name) {
        // The token's claims carry the uid as subject and the display name, with an email and
        // picture address derived from the uid.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("{\"sub\":\"" + uid
                + "\",\"name\":\"" + name + "\",\"email\":\"" + uid + "@example.com\",\"picture\":\"https://example.com/" + uid + ".png\"}", null));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity activity) {
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.My_Container_1_ID);
    }

    public static RecyclerView list(MainActivity activity, int id) {
        RecyclerView list = shown(activity).getView().findViewById(id);
        // A 480 by 4000 pixel exact layout binds many rows at once, so tests can reach rows well
        // below the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        // Fails with a NullPointerException when the position has no bound holder, for example
        // when it lies outside the laid-out area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void tab(MainActivity activity, int id) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView)
                activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        idle();
    }
}
