/*
 * Drives the school page (OkulFragment) and the all-comments screen (Yorumlar) through
 * MainActivity. It checks following, likes, posting comments, the share link, the signed-out
 * prompt, and editing, deleting and reporting comments. Each test signs in with the `Screens`
 * helpers or a hand-built credential, then checks both the views and the database, whose values it
 * reads back with `FirebaseHelperTest.read`. `open` clicks a search-list row and returns the
 * school it showed, and `view` finds ids on whichever fragment is currently in the container.
 */
package com.sysalio.teog;

import static com.sysalio.teog.Screens.idle;
import static com.sysalio.teog.Screens.list;
import static com.sysalio.teog.Screens.row;
import static com.sysalio.teog.Screens.shown;
import static com.sysalio.teog.Screens.signIn;
import static com.sysalio.teog.Screens.start;
import static com.sysalio.teog.utils.FirebaseHelperTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sysalio.teog.Fragments.OkulFragment;
import com.sysalio.teog.Fragments.Yorumlar;
import com.sysalio.teog.model.Comment;
import com.sysalio.teog.model.SchoolRecord;
import com.sysalio.teog.utils.FirebaseHelper;
import com.sysalio.teog.utils.SchoolAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SchoolPageTest {

    /**
     * Tests sign in on the shared Firebase auth instance, so each one is signed out afterwards.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** Opens the page of the search list's school at position. */
    private static SchoolRecord open(MainActivity activity, int position) {
        RecyclerView schools = list(activity, R.id.recyclerview);
        // Reads the record before the click, because after the click the container no longer shows
        // the search list.
        SchoolRecord school = ((SchoolAdapter) schools.getAdapter()).getItem(position);
        row(schools, position).performClick();
        idle();
        return school;
    }

    /**
     * Looks up the id on whichever fragment is current, so callers must have idled into the screen
     * they expect.
     */
    private static View view(MainActivity activity, int id) {
        return shown(activity).getView().findViewById(id);
    }

    @Test
    public void theSchoolPageShowsFollowsLikesAndComments() {
        signIn("veli", "Veli Bey");
        MainActivity activity = start(new Intent());
        SchoolRecord school = open(activity, 5);
        assertTrue(shown(activity) instanceof OkulFragment);
        assertEquals(school.getSifresiz(), ((TextView) view(activity, R.id.txtad)).getText().toString());
        // The score is shown with a trailing asterisk.
        assertEquals(school.getPuan() + "*", ((TextView) view(activity, R.id.txtokulno)).getText().toString());

        ((Switch) view(activity, R.id.switchTakip)).setChecked(true);
        view(activity, R.id.imgBegen).performClick();
        idle();
        assertEquals(Boolean.TRUE, read("followers-school/" + school.getId() + "/follows/veli").getValue());
        // One like shows "1", and a second click clears the count to empty text rather than "0".
        assertEquals("1", ((TextView) view(activity, R.id.txtBegen)).getText().toString());
        view(activity, R.id.imgBegen).performClick();
        idle();
        assertEquals("", ((TextView) view(activity, R.id.txtBegen)).getText().toString());

        activity.fab.performClick();
        assertEquals(View.VISIBLE, view(activity, R.id.commentlayout).getVisibility());
        // Sending an empty comment only sets an error on the edit field.
        view(activity, R.id.btnSend).performClick();
        assertNotNull(((EditText) view(activity, R.id.edtComment)).getError());
        ((EditText) view(activity, R.id.edtComment)).setText("Çok iyi bir okul");
        view(activity, R.id.btnSend).performClick();
        idle();
        RecyclerView comments = list(activity, R.id.messages_list);
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("Çok iyi bir okul", ((TextView) row(comments, 0).findViewById(R.id.text)).getText().toString());
        // The posted row shows the text and the signed-in user's display name.
        assertEquals("Veli Bey", ((TextView) row(comments, 0).findViewById(R.id.txtad)).getText().toString());
    }

    @Test
    public void anAccountWithoutAPhotoCanComment() {
        // The token carries no picture, to show that a comment can be posted without a photo URL.
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.GoogleAuthProvider.getCredential(
                "{\"sub\":\"fotosuz\",\"name\":\"Fotoğrafsız\"}", null));
        MainActivity activity = start(new Intent());
        open(activity, 3);
        activity.fab.performClick();
        ((EditText) view(activity, R.id.edtComment)).setText("Fotoğrafsız yorum");
        view(activity, R.id.btnSend).performClick();
        idle();
        RecyclerView comments = list(activity, R.id.messages_list);
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("Fotoğrafsız yorum", ((TextView) row(comments, 0).findViewById(R.id.text)).getText().toString());
    }

    /** Lets the window lay itself out, as the next frames do. */
    private static void frames() {
        // Advances the main looper clock by a second, so delayed posts such as layout and
        // scrolling run; plain `idle` runs only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Whether a row of the comment list on screen shows text. */
    private static boolean showsComment(MainActivity activity, String text) {
        // Uses the list at its real on-screen size instead of `list`, which would relayout it 4000
        // pixels tall and make every row count as visible.
        RecyclerView comments = (RecyclerView) view(activity, R.id.messages_list);
        for (int i = 0; i < comments.getChildCount(); i++) {
            View row = comments.getChildAt(i);
            // A row counts only if its bounds overlap the list's visible height, so a comment that
            // is bound but scrolled off screen fails the check.
            if (row.getBottom() > 0 && row.getTop() < comments.getHeight()
                    && text.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void newCommentsShowAtOnceOnTheSchoolPageAndInYorumlar() {
        signIn("ayse", "Ayşe");
        MainActivity activity = start(new Intent());
        open(activity, 1);
        // Each new comment must be visible as soon as it is posted, without the user scrolling.
        for (String text : new String[]{"Birinci yorum", "İkinci yorum"}) {
            activity.fab.performClick();
            ((EditText) view(activity, R.id.edtComment)).setText(text);
            view(activity, R.id.btnSend).performClick();
            frames();
            assertTrue(text, showsComment(activity, text));
        }

        // Clears the "comments" node so the all-comments screen starts empty, then adds comments
        // while it is open to check that they appear live.
        FirebaseDatabase.getInstance().getReference().child("comments").removeValue();
        shadowOf(activity).clickMenuItem(R.id.yorumlar);
        frames();
        for (String text : new String[]{"Yorumlar açıkken", "Yorumlar açıkken yine"}) {
            Comment comment = new Comment();
            comment.comment = text;
            new FirebaseHelper().addComment("12", comment);
            frames();
            assertTrue(text, showsComment(activity, text));
        }
    }

    @Test
    public void signedOutTheCommentButtonAsksForSignIn() {
        MainActivity activity = start(new Intent());
        open(activity, 2);
        activity.fab.performClick();
        idle();
        // Signed out, the button shows a dialog instead of opening the comment box.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, view(activity, R.id.commentlayout).getVisibility());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(activity) instanceof com.sysalio.teog.Fragments.GoogleSignInFragment);
    }

    @Test
    public void sharingASchoolSendsItsShortLink() {
        MainActivity activity = start(new Intent());
        SchoolRecord school = open(activity, 0);
        view(activity, R.id.imgShare).performClick();
        idle();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the school's toString, a newline and a short link whose host is built
        // from the `app_code` string.
        assertTrue(text, text.startsWith(school + "\nhttps://" + activity.getString(R.string.app_code) + ".app.goo.gl/"));
    }

    @Test
    public void theAllCommentsListIsEditedDeletedAndReported() {
        signIn("yazar", "Yazar");
        Comment comment = new Comment();
        comment.useruid = "yazar";
        comment.username = "Yazar";
        comment.comment = "İlk yorum";
        comment.okulid = "40";
        comment.okuladi = "Konak Fen Lisesi";
        // `addComment` fills in `comment.key`, which the later paths use to find this comment.
        new FirebaseHelper().addComment("40", comment);
        MainActivity activity = start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.yorumlar);
        assertTrue(shown(activity) instanceof Yorumlar);
        RecyclerView comments = list(activity, R.id.messages_list);
        // The new comment is expected as the last row of the all-comments list.
        int position = comments.getAdapter().getItemCount() - 1;
        View row = row(comments, position);
        assertEquals("Konak Fen Lisesi", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row.findViewById(R.id.duzenle).performClick();
        android.app.AlertDialog edit = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("Düzeltilmiş yorum");
        edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Düzeltilmiş yorum", read("comments-school/40/" + comment.key + "/comment").getValue());

        signIn("okur", "Okur");
        MainActivity reader = start(new Intent());
        shadowOf(reader).clickMenuItem(R.id.yorumlar);
        RecyclerView readerComments = list(reader, R.id.messages_list);
        View readerRow = row(readerComments, readerComments.getAdapter().getItemCount() - 1);
        // A reader who is not the author gets no delete button, but can report the comment, which
        // is stored under that reader's uid.
        assertEquals(View.GONE, readerRow.findViewById(R.id.sil).getVisibility());
        readerRow.findViewById(R.id.sikayet).performClick();
        assertNotNull(read("complains/okur/" + comment.key + "/complain").getValue());

        signIn("yazar", "Yazar");
        // Signed back in as the author, the first activity's row can delete the comment, which
        // removes it from "comments".
        row(list(activity, R.id.messages_list), position).findViewById(R.id.sil).performClick();
        assertNull(read("comments/" + comment.key).getValue());
    }
}
