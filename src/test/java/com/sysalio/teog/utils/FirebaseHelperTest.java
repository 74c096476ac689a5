/*
 * Exercises FirebaseHelper's Realtime Database writes, a SchoolRepository round trip through
 * Firestore, and Glide's request builder, reading each result back as an app listener would. Users
 * switch through DatabaseHelperTest.signInAs, and the tests check both who may write and which
 * paths get written. A comment is kept in three copies, under comments-school/<school>,
 * comments-user/<author> and comments/<key>. Each read idles the main looper so that listener
 * callbacks have run before the result is taken. Signing out after each test keeps identities from
 * carrying over.
 */
package com.sysalio.teog.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.sysalio.teog.model.Comment;
import com.sysalio.teog.model.School;
import com.sysalio.teog.model.UserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest {

    private final FirebaseHelper helper = new FirebaseHelper();

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** The value at path, as a listener of the app gets it. */
    public static DataSnapshot read(String path) {
        // The one-element array lets the anonymous listener hand out its snapshot, and the result
        // stays null if no callback ran during the idle. The listener is removed afterwards so
        // that later writes cannot replace the returned snapshot.
        final DataSnapshot[] result = new DataSnapshot[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ref.removeEventListener(listener);
        return result[0];
    }

    /**
     * Builds a comment for school 11 with a fixed display name. Its key and timestamp are left
     * unset, because addComment is expected to fill them in.
     */
    private static Comment comment(String author, String text) {
        Comment comment = new Comment();
        comment.useruid = author;
        comment.username = "Yazar";
        comment.comment = text;
        comment.okulid = "11";
        return comment;
    }

    @Test
    public void commentsAreAddedEditedAndDeletedInAllThreeCopies() {
        DatabaseHelperTest.signInAs("author");
        Comment comment = comment("author", "Güzel okul");
        long before = System.currentTimeMillis();
        // addComment sets key on the passed object. Each copy must store that key and a timestamp
        // no earlier than the moment just before the call.
        helper.addComment("11", comment);
        assertNotNull(comment.key);
        String[] copies = {"comments-school/11/" + comment.key, "comments-user/author/" + comment.key, "comments/" + comment.key};
        for (String path : copies) {
            Comment stored = read(path).getValue(Comment.class);
            assertEquals("Güzel okul", stored.comment);
            assertEquals(comment.key, stored.key);
            assertTrue(stored.timestamp >= before);
        }

        helper.editComment("Çok güzel okul", comment);
        for (String path : copies) {
            assertEquals("Çok güzel okul", read(path + "/comment").getValue());
        }

        // A stranger can neither delete nor edit. After both calls, the comments/<key> copy still
        // holds the author's edited text.
        DatabaseHelperTest.signInAs("stranger");
        helper.deleteComment(comment, "author");
        helper.editComment("değişti", comment);
        assertEquals("Çok güzel okul", read(copies[2] + "/comment").getValue());

        // When the second argument equals the signed-in uid, deleteComment removes all three
        // copies.
        DatabaseHelperTest.signInAs("moderator");
        helper.deleteComment(comment, "moderator");
        for (String path : copies) {
            assertNull(read(path).getValue());
        }

        DatabaseHelperTest.signInAs("author");
        Comment second = comment("author", "İkinci");
        helper.addComment("11", second);
        // The signed-in author can delete their own comment with null as the second argument.
        helper.deleteComment(second, null);
        assertNull(read("comments/" + second.key).getValue());
    }

    @Test
    public void aCommentIsReportedByTheSignedInUserOnly() {
        DatabaseHelperTest.signInAs("author");
        Comment comment = comment("author", "Kötü");
        helper.addComment("11", comment);

        DatabaseHelperTest.signInAs("reader");
        // A report is stored only under the signed-in user's uid, so naming another uid writes
        // nothing. The stored report holds the reason as complain and a copy of the comment.
        helper.reportComment("someone-else", "uygunsuz", comment);
        assertNull(read("complains/someone-else").getValue());
        helper.reportComment("reader", "uygunsuz", comment);
        assertEquals("uygunsuz", read("complains/reader/" + comment.key + "/complain").getValue());
        assertEquals("Kötü", read("complains/reader/" + comment.key + "/comment").getValue(Comment.class).comment);
    }

    @Test
    public void followsLikesAndPhotoStamps() {
        DatabaseHelperTest.signInAs("fan");
        // The like given under "other" is not stored, so likes has one entry. Once the follow and
        // like are undone, the whole followers-school/12 node is gone.
        helper.followSchool("12", "fan");
        helper.likeSchool("12", "fan");
        helper.likeSchool("12", "other");
        UserActivity activity = read("followers-school/12").getValue(UserActivity.class);
        assertEquals(Boolean.TRUE, activity.follows.get("fan"));
        assertEquals(1, activity.likes.size());

        helper.unfollowSchool("12", "fan");
        helper.unlikeSchool("12", "fan");
        assertNull(read("followers-school/12").getValue());

        long before = System.currentTimeMillis();
        // stampPhoto stores a time no earlier than the call at photoStamp-school/<school>.
        helper.stampPhoto("12", "fan");
        assertTrue((Long) read("photoStamp-school/12").getValue() >= before);
    }

    @Test
    public void nothingIsWrittenWhenSignedOut() {
        // With nobody signed in, none of these calls writes anything, including addComment.
        helper.addComment("14", comment("author", "Merhaba"));
        helper.followSchool("14", "fan");
        helper.likeSchool("14", "fan");
        helper.stampPhoto("14", "fan");
        assertNull(read("comments-school/14").getValue());
        assertNull(read("followers-school/14").getValue());
        assertNull(read("photoStamp-school/14").getValue());
    }

    @Test
    public void aSavedSchoolIsReadBackFromFirestore() {
        School school = new School();
        school.id = "okul_7";
        school.adi = "Gazi Fen Lisesi";
        school.puan = 478.25f;
        school.kontenjan = 120;
        // The school is saved under its id in the okullar collection. Its float and int fields
        // must read back exactly.
        new SchoolRepository().saveSchool(school);

        final School[] read = new School[1];
        FirebaseFirestore.getInstance().collection("okullar").document("okul_7").get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {
                        read[0] = snapshot.toObject(School.class);
                    }
                });
        // The success listener of the get task has run only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gazi Fen Lisesi", read[0].adi);
        assertEquals(478.25f, read[0].puan, 0f);
        assertEquals(120, read[0].kontenjan);
    }

    @Test
    public void glideRequestsComeFromTheAppModule() {
        // GlideUtils.withContext must give GlideRequests that accept a Firebase Storage reference
        // as a model.
        GlideRequests requests = GlideUtils.withContext(RuntimeEnvironment.getApplication());
        assertNotNull(requests.loadModel(FirebaseStorage.getInstance()
                .getReferenceFromUrl("gs://bucket").child("okullar").child("okul_1.jpg")));
    }
}
