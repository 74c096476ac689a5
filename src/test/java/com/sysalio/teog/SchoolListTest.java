/*
 * Exercises the school search list end to end through MainActivity under Robolectric. It covers
 * the filter sheet, the multi-select action mode and its actions (favourite, remove, share,
 * inspect, add to a student), the admin view and photo-stamp refreshes. The helpers work in a
 * fixed pattern: `schools` and `select` lay the list out before reading rows, `select` long-clicks
 * rows to start or extend the action mode, and `action` fires one of that mode's menu items and
 * then drains the main looper. The tests share state through the app database, the "myPrefs"
 * preferences and the Firebase auth singleton, so the admin test signs out in a finally block.
 */
package com.sysalio.teog;

import static com.sysalio.teog.Screens.idle;
import static com.sysalio.teog.Screens.list;
import static com.sysalio.teog.Screens.row;
import static com.sysalio.teog.Screens.shown;
import static com.sysalio.teog.Screens.start;
import static com.sysalio.teog.Screens.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalio.teog.Fragments.EOkulFragment;
import com.sysalio.teog.Fragments.FilterFragment;
import com.sysalio.teog.Fragments.SchoolListFragment;
import com.sysalio.teog.Fragments.SchoolPreferenceFragment;
import com.sysalio.teog.model.SchoolRecord;
import com.sysalio.teog.utils.DatabaseHelper;
import com.sysalio.teog.utils.SchoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SchoolListTest {

    /**
     * Goes through `list`, which lays the RecyclerView out so view holders exist; the cast relies
     * on the search list always using a SchoolAdapter.
     */
    private static SchoolAdapter schools(MainActivity activity) {
        return (SchoolAdapter) list(activity, R.id.recyclerview).getAdapter();
    }

    /**
     * The first long click starts the action mode and each further one adds its row. `row` only
     * finds holders bound by the layout that `list` performs, so every position must fall inside
     * the laid-out area.
     */
    private static void select(MainActivity activity, int... positions) {
        RecyclerView list = list(activity, R.id.recyclerview);
        for (int position : positions) {
            row(list, position).performLongClick();
        }
    }

    /**
     * Invokes the item through the action mode's menu instead of a view, so a selection must
     * already be open or `actionMode` is null; `idle` lets work posted by the action finish before
     * the test asserts.
     */
    private static void action(MainActivity activity, int id) {
        SchoolListFragment fragment = shown(activity);
        fragment.actionMode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Scans the attached fragments for the filter sheet and returns its dialog, or null once the
     * sheet has been dismissed and removed, which the Tamam test relies on.
     */
    private static android.app.Dialog filter(MainActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FilterFragment) return ((FilterFragment) fragment).getDialog();
        }
        return null;
    }

    @Test
    public void filterChangesRequeryTheListAndAreKept() throws Exception {
        MainActivity activity = start(new Intent());
        // The floating button opens the filter sheet; `idle` lets the fragment transaction commit
        // so the dialog and its views exist.
        activity.fab.performClick();
        idle();
        assertEquals("500", ((TextView) filter(activity).findViewById(R.id.yerlestirme)).getText().toString());

        // Finds the province's index by scanning the spinner's items, so the test does not depend
        // on where that province sits in the list.
        int ankara = 0;
        while (!"ANKARA".equals(FilterFragment.provinceSpinner.getItemAtPosition(ankara))) ankara++;
        // Calls the selection listener directly, as a user's choice would, without driving the
        // spinner's popup.
        FilterFragment.provinceSpinner.getOnItemSelectedListener().onItemSelected(FilterFragment.provinceSpinner, null, ankara, ankara);
        SchoolAdapter adapter = schools(activity);
        // The expected count comes from running the same query on DatabaseHelper with the sheet's
        // current arguments, so the list is checked against the helper rather than against a fixed
        // number.
        assertEquals(new DatabaseHelper(activity).searchSchoolsByFilters("ANKARA", new String[0], new String[0], "500", true).getCount(),
                adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) assertEquals("ANKARA", adapter.getItem(i).getIl());

        // Simulates the multi-choice dialog with a null dialog: ticking entry 0, then cancelling
        // commits it. The listener call then applies the choice, which leaves the first district
        // as the only selection.
        FilterFragment.districtSpinner.onClick(null, 0, true);
        FilterFragment.districtSpinner.onCancel(null);
        FilterFragment.districtSpinner.getOnItemSelectedListener().onItemSelected(FilterFragment.districtSpinner, null, 0, 0);
        assertArrayEquals(new String[]{"KEÇİÖREN"}, FilterFragment.districtSpinner.getSelectedAdlar());
        FilterFragment.schoolTypeSpinner.onClick(null, 0, true);
        FilterFragment.schoolTypeSpinner.onCancel(null);
        FilterFragment.schoolTypeSpinner.getOnItemSelectedListener().onItemSelected(FilterFragment.schoolTypeSpinner, null, 0, 0);
        // One press of eksibir lowers the score field from its initial 500, which is why 499 is
        // stored under "puan" below.
        filter(activity).findViewById(R.id.eksibir).performClick();
        FilterFragment.photoSwitch.setChecked(false);

        adapter = schools(activity);
        assertEquals(1, adapter.getItemCount());
        assertEquals("KEÇİÖREN", adapter.getItem(0).getIlce());
        assertEquals("Anadolu Lisesi", adapter.getItem(0).getTabloadi());

        // The filter choices are persisted in "myPrefs" under "ensonil", "puan" and "resimGoster".
        SharedPreferences prefs = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        assertEquals("ANKARA", prefs.getString("ensonil", null));
        assertEquals(499, prefs.getInt("puan", 0));
        assertFalse(prefs.getBoolean("resimGoster", true));

        // A fresh activity must rebuild the same single-row result from the saved preferences,
        // proving the filter outlives the screen.
        MainActivity again = start(new Intent());
        SchoolAdapter kept = schools(again);
        assertEquals(1, kept.getItemCount());
        assertEquals(adapter.getItem(0).getId(), kept.getItem(0).getId());
    }

    @Test
    public void tamamClosesTheFilterSheet() {
        // After Tamam and an idle pass the sheet fragment is gone, so `filter` returns null.
        MainActivity activity = start(new Intent());
        activity.fab.performClick();
        idle();
        filter(activity).findViewById(R.id.btnTamam).performClick();
        idle();
        assertNull(filter(activity));
    }

    @Test
    public void changingTabEndsTheOpenSelection() {
        MainActivity activity = start(new Intent());
        // Opens a selection on row 0 and then leaves the tab and comes back. A new long click on
        // row 1 must count alone, so the earlier selection was ended rather than carried over.
        select(activity, 0);
        tab(activity, R.id.nav_hesapla);
        tab(activity, R.id.nav_okullar);
        select(activity, 1);
        assertEquals(1, schools(activity).getSelectedItems().size());
    }

    @Test
    public void favouritesAreMadeListedAndRemoved() {
        MainActivity activity = start(new Intent());
        SchoolAdapter adapter = schools(activity);
        // Keeps the first selected school's id, to tell below which of the two favourites remains.
        int first = adapter.getItem(0).getId();
        select(activity, 0, 1);
        action(activity, R.id.begen);

        tab(activity, R.id.nav_favoriler);
        // Both selected schools are listed, on the assumption that the favourites list starts
        // empty in each test's fresh app state.
        assertEquals(2, schools(activity).getItemCount());
        select(activity, 0);
        // Removing row 0 of the favourites leaves one entry, and it is not the first school
        // picked, so row 0 was that school.
        action(activity, R.id.kaldir);
        assertEquals(1, schools(activity).getItemCount());
        assertTrue(schools(activity).getItem(0).getId() != first);
    }

    @Test
    public void shareSendsTheSelectedSchoolsAsText() {
        MainActivity activity = start(new Intent());
        SchoolAdapter adapter = schools(activity);
        select(activity, 0, 2);
        action(activity, R.id.paylas);
        // The share action starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND
        // intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is each selected school's toString followed by a newline, in adapter order:
        // here item 0 and then item 2.
        assertEquals(adapter.getItem(0) + "\n" + adapter.getItem(2) + "\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharingMoreThanTwentySchoolsSendsTwentyLines() {
        MainActivity activity = start(new Intent());
        int[] positions = new int[22];
        for (int i = 0; i < positions.length; i++) positions[i] = i;
        select(activity, positions);
        action(activity, R.id.paylas);
        // Selects 22 rows but expects 20 lines; `split` drops the trailing empty string after the
        // final newline, so the array holds exactly the sent lines.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals(20, lines.length);
        for (int i = 0; i < lines.length; i++) assertEquals(schools(activity).getItem(i).toString(), lines[i]);
    }

    @Test
    public void inceleOpensTheSearchPage() {
        MainActivity activity = start(new Intent());
        // The expected search query joins province, district and the untrimmed school name with
        // single spaces.
        String url = "https://www.google.com.tr/search?q=" + schools(activity).getItem(3).getIl() + " "
                + schools(activity).getItem(3).getIlce() + " " + schools(activity).getItem(3).getSifresiz();
        select(activity, 3);
        action(activity, R.id.incele);
        // The inspect action replaces the list with EOkulFragment, and its WebView's last loaded
        // URL is read through the Robolectric shadow.
        EOkulFragment page = shown(activity);
        ShadowWebView web = shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webview));
        assertEquals(url, web.getLastLoadedUrl());
    }

    @Test
    public void theAdminSeesEverySchoolAndItsNameOpensTheImageSearch() {
        // Signs in with the uid held in the `admin` string resource and sets "merkezi" to false
        // before the activity starts and reads it.
        Screens.signIn(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.admin), "Admin");
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putBoolean("merkezi", false).commit();
        try {
            MainActivity activity = start(new Intent());
            SchoolAdapter adapter = schools(activity);
            // The admin sees the whole school table, so the count is the exact number of schools
            // in the app's data.
            assertEquals(62, adapter.getItemCount());
            row(list(activity, R.id.recyclerview), 0).findViewById(R.id.txtad).performClick();
            EOkulFragment page = shown(activity);
            // Tapping the name opens an image search (tbm=isch), and unlike the inspect action,
            // the name here is trimmed.
            assertEquals("https://www.google.com.tr/search?tbm=isch&q=" + adapter.getItem(0).getIl() + " "
                            + adapter.getItem(0).getIlce() + " " + adapter.getItem(0).getSifresiz().trim(),
                    shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        } finally {
            // Firebase auth is a process-wide singleton, so signing out keeps later tests from
            // starting as the admin.
            com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void ekleListsSchoolsForAStudentInOrder() throws Exception {
        DatabaseHelper db = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // The database must exist before `addStudent` writes, since the helper is used here ahead
        // of any activity.
        db.ensureDatabaseExists();
        db.addStudent("Ayşe", "12");
        MainActivity activity = start(new Intent());
        SchoolAdapter adapter = schools(activity);
        // Rows are picked in the order 4 then 1 to show that the stored preference list ignores
        // selection order.
        int[] chosen = {adapter.getItem(4).getId(), adapter.getItem(1).getId()};
        select(activity, 4, 1);
        action(activity, R.id.ekle);
        // Confirms the add dialog with its positive button, then ends the action mode so the tab
        // switch starts clean.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((SchoolListFragment) shown(activity)).actionMode.finish();

        tab(activity, R.id.nav_tercihler);
        // Tapping the only student opens that student's preference list.
        row(list(activity, R.id.recyclerview), 0).performClick();
        SchoolPreferenceFragment preferences = shown(activity);
        SchoolAdapter listed = schools(activity);
        assertEquals(2, listed.getItemCount());
        // The listed schools come back sorted by ascending id, whatever order they were chosen in.
        assertEquals(Math.min(chosen[0], chosen[1]), listed.getItem(0).getId());
        assertEquals(Math.max(chosen[0], chosen[1]), listed.getItem(1).getId());

        // The preference screen has its own action mode, so the remove item is fired on that
        // fragment's `actionMode`.
        row(list(activity, R.id.recyclerview), 0).performLongClick();
        preferences.actionMode.getMenu().performIdentifierAction(R.id.kaldir, 0);
        idle();
        assertEquals(1, schools(activity).getItemCount());
        assertEquals(Math.max(chosen[0], chosen[1]), schools(activity).getItem(0).getId());
    }

    @Test
    public void inceleFromAStudentsPreferenceListOpensThatSchool() throws Exception {
        DatabaseHelper db = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        db.ensureDatabaseExists();
        db.addStudent("Can", "3");
        // Reads the student back to get its "tc" key, which `addListings` needs to attach school
        // 7.
        Cursor student = db.getAllStudents();
        student.moveToFirst();
        db.addListings(student.getString(student.getColumnIndex("tc")), new int[]{7});
        SchoolRecord school = db.getSchoolById("7");
        MainActivity activity = start(new Intent());
        tab(activity, R.id.nav_tercihler);
        row(list(activity, R.id.recyclerview), 0).performClick();
        SchoolPreferenceFragment preferences = shown(activity);
        row(list(activity, R.id.recyclerview), 0).performLongClick();
        preferences.actionMode.getMenu().performIdentifierAction(R.id.incele, 0);
        EOkulFragment page = shown(activity);
        assertEquals("https://www.google.com.tr/search?q=" + school.getIl() + " " + school.getIlce() + " " + school.getSifresiz(),
                shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the page also sets the action bar subtitle to the trimmed school name.
        assertEquals(school.getSifresiz().trim(), activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void aPhotoStampReachesOnlyRowsThatStillShowTheSchool() {
        // Runs one activity through its whole lifecycle before the activity under test is started.
        org.robolectric.Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop().destroy();
        MainActivity activity = start(new Intent());
        // The list is laid out only 400 pixels tall here, rather than through `list`, so few
        // holders exist and scrolling recycles them.
        RecyclerView list = shown(activity).getView().findViewById(R.id.recyclerview);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        SchoolAdapter.SchoolViewHolder holder = (SchoolAdapter.SchoolViewHolder) list.findViewHolderForAdapterPosition(0);
        String first = holder.itemId;
        // Scrolling far down rebinds the same holder to another school, which the assertion on
        // `itemId` confirms.
        list.scrollBy(0, 5000);
        idle();
        assertFalse(first.equals(holder.itemId));

        // Writes a photo stamp for the school the holder showed first, which it no longer shows.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("photoStamp-school/" + first).setValue(7L);
        idle();
        String request = new com.bumptech.glide.request.target.DrawableImageViewTarget(holder.photoImage).getRequest().toString();
        // The holder's current Glide request must still name the image of the school it now shows,
        // so a stamp for another school did not redirect it.
        assertTrue(request, request.contains("okul_" + holder.itemId + ".jpg"));
    }
}
