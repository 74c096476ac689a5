/*
 * Drives the app under Robolectric, using the Screens helpers, to check two student flows end to
 * end. The first adds, edits and deletes a student from the student list, with undo. The second
 * reads a student's name and notes from the e-Okul web page. Each test starts MainActivity, opens
 * a screen from the menu and acts on its views. It then reads the stored rows through a new
 * DatabaseHelper instead of trusting what the screen shows.
 */
package com.sysalio.teog;

import static com.sysalio.teog.Screens.idle;
import static com.sysalio.teog.Screens.list;
import static com.sysalio.teog.Screens.row;
import static com.sysalio.teog.Screens.shown;
import static com.sysalio.teog.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.R.id;
import com.sysalio.teog.Fragments.EOkulFragment;
import com.sysalio.teog.Fragments.StudentListFragment;
import com.sysalio.teog.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest {

    /**
     * Types into the latest alert dialog and presses its positive button. Children 0 and 1 of the
     * dialog's view must be the name and number EditTexts, in that order.
     */
    private static void fillAndSave(String name, String number) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Counts the rows shown by the list adapter, not the rows in the database.
     */
    private static int students(MainActivity activity) {
        return list(activity, R.id.recyclerview).getAdapter().getItemCount();
    }

    @Test
    public void aStudentIsAddedEditedAndDeletedAfterEvet() throws Exception {
        MainActivity activity = start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.ogrenciler);
        StudentListFragment fragment = shown(activity);

        activity.fab.performClick();
        // A name of only spaces must not add a student, so the count stays 0 until a real name is
        // saved.
        fillAndSave("  ", "7");
        assertEquals(0, students(activity));
        activity.fab.performClick();
        fillAndSave("Zeynep", "7");
        assertEquals(1, students(activity));

        // A long click on the first row starts the fragment's action mode, and the edit and delete
        // items are run through that mode's menu.
        row(list(activity, R.id.recyclerview), 0).performLongClick();
        fragment.actionMode.getMenu().performIdentifierAction(R.id.duzenle, 0);
        fillAndSave("Zeynep Kaya", "8");
        // The edit is checked in the database, not in the list, by reading the first student's adi
        // and okulno.
        Cursor cursor = new DatabaseHelper(activity).getAllStudents();
        cursor.moveToFirst();
        assertEquals("Zeynep Kaya", cursor.getString(cursor.getColumnIndex("adi")));
        assertEquals("8", cursor.getString(cursor.getColumnIndex("okulno")));

        row(list(activity, R.id.recyclerview), 0).performLongClick();
        fragment.actionMode.getMenu().performIdentifierAction(R.id.sil, 0);
        idle();
        // Right after delete the row is still in the database (count 1). It is gone (count 0) only
        // once the snackbar's action has been clicked.
        assertEquals(1, new DatabaseHelper(activity).getAllStudents().getCount());
        activity.findViewById(id.snackbar_action).performClick();
        idle();
        assertEquals(0, new DatabaseHelper(activity).getAllStudents().getCount());
    }

    @Test
    public void eOkulsHomePageSavesTheStudentsNameAndNotes() throws Exception {
        // The student is stored before the activity starts, so the e-Okul list has it as row 0.
        DatabaseHelper db = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        db.ensureDatabaseExists();
        db.addStudent("Ali", "15");
        MainActivity activity = start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.eokul);
        row(list(activity, R.id.recyclerview), 0).performClick();
        EOkulFragment page = shown(activity);
        WebView web = page.getView().findViewById(R.id.webview);
        // Opening a student shows EOkulFragment, whose WebView must have loaded the eokul_url
        // string.
        assertEquals(activity.getString(R.string.eokul_url), shadowOf(web).getLastLoadedUrl());

        String html = "<html><body>Önemli Notlar, Bilgiler ve Duyurular"
                + "<span id=\"IOVPageHeader1_lblOgrenciAdi\"><font color=\"Black\">ALİ YILMAZ</font></span>"
                + "<TABLE id=\"Table8\"><tr><td>Matematik 85</td></tr></TABLE></body></html>";
        // The page's JavaScript object registered as HTMLOUT is called by reflection with a
        // made-up page. That page holds the heading text, the name span and Table8 that the
        // assertions below expect to be picked up.
        Object bridge = shadowOf(web).getJavascriptInterface("HTMLOUT");
        Method processHtml = bridge.getClass().getMethod("processHtml", String.class);
        processHtml.invoke(bridge, html);

        Cursor cursor = db.getAllStudents();
        cursor.moveToFirst();
        // The name from the page replaces the stored "Ali". The notes start with a bold heading
        // and a line break, followed by the Table8 markup.
        assertEquals("ALİ YILMAZ", cursor.getString(cursor.getColumnIndex("adi")));
        String notes = cursor.getString(cursor.getColumnIndex("notlar"));
        assertTrue(notes, notes.startsWith("<b>Not Durumu</b><br><TABLE ") && notes.contains("Matematik 85"));
    }
}
