/*
 * Checks DatabaseHelper against its copied school database under Robolectric. It covers the
 * first-run copy, school searches by filter and by signed-in user, the score-to-percentile lookup,
 * favourites, students, ordered preference lists, option parsing, string-array preferences and an
 * upgrade from schema version 12. setUp makes sure the database file exists before each test.
 * tearDown closes the helper and signs out of Firebase, so a sign-in cannot carry over into the
 * next test. FirebaseHelperTest reuses signInAs to switch users.
 */
package com.sysalio.teog.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.sysalio.teog.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private Context context;
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
        db.ensureDatabaseExists();
    }

    @After
    public void tearDown() {
        db.close();
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Signs in with a Google credential whose id token is a JSON claim set. The uid becomes the
     * sub claim, and the name and email are fixed.
     */
    static void signInAs(String uid) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                "{\"sub\":\"" + uid + "\",\"name\":\"Ayşe\",\"email\":\"a@example.com\"}", null));
    }

    /**
     * Reads one column of every row as strings and then closes the cursor, so a cursor passed here
     * cannot be read again.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void firstRunCopiesTheDatabaseAndSearchesByFilters() {
        File copied = context.getDatabasePath(DatabaseHelper.DB_NAME);
        assertTrue(copied.length() > 0);

        // With "0", empty arrays, "500" and false the search returns 50 rows. Their puan values
        // are checked as text in descending order, so "478,25" must come before "450,00".
        List<String> all = column(db.searchSchoolsByFilters("0", new String[0], new String[0], "500", false), "puan");
        assertEquals(50, all.size());
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).compareTo(all.get(i)) >= 0);
        }

        // The first argument must match iladi, each array lists the allowed ilceadi and okulturu
        // values, and "450" bounds puan.
        Cursor filtered = db.searchSchoolsByFilters("ANKARA", new String[]{"ÇANKAYA", "KEÇİÖREN"},
                new String[]{"Fen Lisesi", "Anadolu Lisesi"}, "450", true);
        assertTrue(filtered.getCount() > 0);
        while (filtered.moveToNext()) {
            assertEquals("ANKARA", filtered.getString(filtered.getColumnIndex("iladi")));
            assertTrue(filtered.getString(filtered.getColumnIndex("ilceadi")).matches("ÇANKAYA|KEÇİÖREN"));
            assertTrue(filtered.getString(filtered.getColumnIndex("okulturu")).matches("Fen Lisesi|Anadolu Lisesi"));
            // puan is stored with a decimal comma, so the comma is replaced by a dot before
            // parsing. The bound checked is below 451, so a value such as 450,5 still passes for
            // the limit 450.
            assertTrue(Float.parseFloat(filtered.getString(filtered.getColumnIndex("puan")).replace(",", ".")) < 451);
        }
        filtered.close();

        // Signed in as the admin uid from resources, the same search returns 62 rows, 12 more than
        // the 50 returned to any other uid.
        signInAs(context.getString(R.string.admin));
        assertEquals(62, column(db.searchSchoolsByFilters("0", new String[0], new String[0], "500", false), "id").size());
        signInAs("someone-else");
        assertEquals(50, column(db.searchSchoolsByFilters("0", new String[0], new String[0], "500", false), "id").size());
    }

    @Test
    public void percentileForAScore() {
        // Scores are passed with a decimal comma. 350,0 maps to "14.06", while 99,0 gives the
        // string "0".
        assertEquals("14.06", db.getDilimForScore("350,0"));
        assertEquals("2.47", db.getDilimForScore("437,1"));
        assertEquals("0", db.getDilimForScore("99,0"));
    }

    @Test
    public void favouritesAreMarkedAndUnmarked() {
        // markFavorites takes int ids while getSchoolById takes a string. A marked school reads
        // back with getSfav() equal to 1, and unmarking 3 leaves only 7.
        db.markFavorites(new int[]{3, 7});
        assertEquals(2, column(db.getFavoriteSchools(), "id").size());
        assertEquals(1, db.getSchoolById("3").getSfav());

        db.unmarkFavorites(new int[]{3});
        assertEquals(List.of("7"), column(db.getFavoriteSchools(), "id"));
    }

    @Test
    public void studentsAreAddedEditedAndDeleted() {
        // The new row's id and tc are read back because updateStudentDetails and deleteStudents
        // address a student by id, but updateStudentNotes addresses it by tc.
        db.addStudent("Ali", "123");
        Cursor students = db.getAllStudents();
        assertEquals(1, students.getCount());
        students.moveToFirst();
        String id = students.getString(students.getColumnIndex("id"));
        String tc = students.getString(students.getColumnIndex("tc"));
        students.close();

        db.updateStudentDetails(id, "Veli", "456");
        db.updateStudentNotes(tc, "notlar", "yilsonu");
        students = db.getAllStudents();
        students.moveToFirst();
        assertEquals("Veli", students.getString(students.getColumnIndex("adi")));
        assertEquals("456", students.getString(students.getColumnIndex("okulno")));
        assertEquals("notlar", students.getString(students.getColumnIndex("notlar")));
        students.close();

        db.deleteStudents(new int[]{Integer.parseInt(id)});
        assertEquals(0, column(db.getAllStudents(), "id").size());
    }

    @Test
    public void preferenceListingsKeepTheirOrderAndAreDeleted() {
        // Adding 5, 3, 5, 9 to list "1" keeps each id once, in first-seen order, with sira
        // numbered 1, 2, 3. List "2" stays empty.
        db.addListings("1", new int[]{5, 3, 5, 9});
        assertEquals(List.of("5", "3", "9"), column(db.getPreferredSchools("1"), "id"));
        assertEquals(List.of("1", "2", "3"), column(db.getPreferredSchools("1"), "sira"));
        assertEquals(0, db.getPreferredSchools("2").getCount());

        // Deleting 3 and 4 removes only 3, since 4 is not in the list. Re-adding 4 must then give
        // 5, 4, 9, so a new id is not simply appended after 9.
        db.deleteListings("1", new int[]{3, 4});
        assertEquals(List.of("5", "9"), column(db.getPreferredSchools("1"), "id"));
        db.addListings("1", new int[]{4});
        assertEquals(List.of("5", "4", "9"), column(db.getPreferredSchools("1"), "id"));
    }

    @Test
    public void anOptionIsFoundWhenTheListEndsInOtherHtml() {
        // extractOptionValue returns the value attribute of the option whose text matches, here
        // "06" for ANKARA.
        assertEquals("06", db.extractOptionValue("<select><option value=\"01\">ADANA</option>"
                + "<option value=\"06\">ANKARA</option></select>", "ANKARA"));
    }

    @Test
    public void stringArrayPreferencesRoundTrip() {
        db.setStringArrayPref("ilceler", new String[]{"ÇANKAYA", "KEÇİÖREN"});
        assertArrayEquals(new String[]{"ÇANKAYA", "KEÇİÖREN"}, db.getStringArrayPref("ilceler"));

        // Saving an empty array removes the key from the default shared preferences. Reading a
        // missing key gives an empty array, not null.
        db.setStringArrayPref("ilceler", new String[0]);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("ilceler"));
        assertEquals(0, db.getStringArrayPref("ilceler").length);
    }

    @Test
    public void upgradeFromVersion12KeepsFavouritesAndEncryptsDilimler() throws Exception {
        // Marks school 4 as a favourite, then opens the file directly to set user_version to 12
        // and empty dilimler. The next DatabaseHelper therefore meets an old schema and runs its
        // upgrade.
        db.markFavorite("4");
        db.close();
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(
                context.getDatabasePath(DatabaseHelper.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        raw.setVersion(12);
        raw.execSQL("DELETE FROM dilimler");
        raw.close();

        db = new DatabaseHelper(context);
        assertEquals(List.of("4"), column(db.getFavoriteSchools(), "id"));
        // After the upgrade, okullar2 has 62 rows and district codes resolve. The 350,0 percentile
        // is still found, even though no dilimler row matches the plain text '350,0'.
        assertEquals(62, column(db.getReadableDatabase().rawQuery("SELECT id FROM okullar2", null), "id").size());
        assertEquals(13, db.getDistrictCode("SİİRT", "TİLLO"));
        assertEquals("14.06", db.getDilimForScore("350,0"));
        assertEquals(0, db.getReadableDatabase().rawQuery("SELECT * FROM dilimler WHERE puan='350,0'", null).getCount());
    }
}
