package com.sysalio.teog.utils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.p;
import com.google.firebase.database.s;
import com.sysalio.teog.model.Comment;

import java.util.HashMap;
import java.util.Map;

/**
 * Each write first requires a signed-in user. Most also require d2() of that user to equal a given
 * id. If a check fails, the method returns silently and writes nothing.
 */
public class FirebaseHelper {
    private DatabaseReference database;
    public FirebaseHelper(){
        database = com.google.firebase.database.h_2.b().d();
    }


    /**
     * Writes only when d2() equals okulid. The four fields sit under complains/okulid/comment.key,
     * so reporting the same comment again lands on the same path.
     */
    public void reportComment(String okulid, String string, Comment comment) {

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();

            if (firebaseUser == null){
            } else {
                if (FirebaseAuth.getInstance().h().d2().equals(okulid)){

                    HashMap<String, Object> updateCommentHashMap = new HashMap<>();
                    updateCommentHashMap.put("/complains/"+okulid+"/"+comment.key+"/useruid" , okulid);
                    updateCommentHashMap.put("/complains/"+okulid+"/"+comment.key+"/complain" , string);
                    updateCommentHashMap.put("/complains/"+okulid+"/"+comment.key+"/timestamp" , p.a);
                    updateCommentHashMap.put("/complains/"+okulid+"/"+comment.key+"/comment" , comment.toMap());

                    database.z(updateCommentHashMap);
                }
            }


    }



    /**
     * Either the comment's author or the given useruid may delete. Three separate calls remove the
     * school, user and global copies.
     */
    public void deleteComment(Comment comment, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();

        if (firebaseUser == null){
            return;
        } else {
            if (FirebaseAuth.getInstance().h().d2().equals(comment.useruid) ||  FirebaseAuth.getInstance().h().d2().equals(useruid)){
            database.r("/comments-school/"+comment.okulid+"/"+comment.key).w();
            database.r("/comments-user/"+comment.useruid+"/"+comment.key).w();
            database.r("/comments/"+comment.key).w();
            } else {
                return;
            }
        }

    }

    public void editComment(String yeniComment, Comment comment) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();
        if (firebaseUser == null){
        } else {
            // Only the author may edit. The passed Comment gets the new text in place before the
            // write, so the caller's object keeps it.
            if (FirebaseAuth.getInstance().h().d2().equals(comment.useruid)){
                comment.comment = yeniComment;
                Map<String, Object> commentValues = comment.toMap();
                HashMap<String, Object> updateCommentHashMap = new HashMap<>();
            // The same value map goes under the three paths that addComment creates and
            // deleteComment removes, so all copies carry the same content.
            updateCommentHashMap.put("/comments-school/" + comment.okulid + "/" + comment.key, commentValues);
            updateCommentHashMap.put("/comments-user/" + comment.useruid + "/" + comment.key, commentValues);
            updateCommentHashMap.put("/comments/" + comment.key, commentValues);
            database.z(updateCommentHashMap);
            }
        }

    }

    public void doNothing(String aoample , String okulid){
        HashMap<String, Object> updateCommentHashMap = new HashMap<>();
    }



    /**
     * Follows and likes are separate children of followers-school/okulid, keyed by user id with
     * the value true. unfollowSchool and unlikeSchool remove these same paths.
     */
    public void followSchool(String okulid, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().h().d2().equals(useruid)){
                HashMap<String, Object> updateCommentHashMap = new HashMap<>();
                updateCommentHashMap.put("/followers-school/"+okulid+ "/" + "follows" + "/" +useruid  , true);
            database.z(updateCommentHashMap);
            }
        }
    }
    public void saveUser(s user, String key) {

        database.r("users").r(key).d(user);
    }
    public void setupPresence(String useruid) {

        database.r("time")
                .x(p.a);

        final DatabaseReference connectionsRef = database.r("users/"+useruid+"/connections");
        final DatabaseReference lastOnlineRef = database.r("/users/"+useruid+"/lastSeen");
        final DatabaseReference isOnline = database.r("/users/"+useruid+"/isOnline");

        // This listener runs on every change of .info/connected, so the steps below repeat after
        // each reconnect.
        final DatabaseReference connectedRef = database.r(".info/connected");
        connectedRef.d(new s() {
            @Override
            public void onDataChange(com.google.firebase.database.b_2 snapshot) {
                boolean connected = snapshot.g(Boolean.class);
                if (connected) {
                    DatabaseReference con = connectionsRef.v();
                    Crashlytics.I("ISONLINE true");
                    // When this device disconnects, remove it
                    con.u().d();
                    //when device disconnects, update the last time user was seen offline
                    connectionsRef.u().d();
                    lastOnlineRef.u().e(p.a);
                    isOnline.u().e(false);


                    // Add this device to my connections list
                    // this value could contain info about the device or a timestamp too
                    con.x(true);

                    isOnline.x(true);

                }
                else{
                    isOnline.x(false);
                    Crashlytics.I("ISONLINE false");
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.c_2 error) {
                System.err.println("Listener was cancelled at .info/connected");
            }
        });
    }

    public void likeSchool(String okulid, String useruid) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().h().d2().equals(useruid)){
                HashMap<String, Object> updateCommentHashMap = new HashMap<>();
                updateCommentHashMap.put("/followers-school/"+okulid+ "/" + "likes" + "/" +useruid  , true);
            database.z(updateCommentHashMap);
            }
        }
    }

    public void addComment(String okulid, Comment comment) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();
        if (firebaseUser == null){
        } else {

            // The key is generated under comments-school/okulid and reused for all three copies,
            // so every copy of a comment shares comment.key.
            String key = database.r("comments-school").r(okulid).v().s();
            comment.key = key;
            Map<String, Object> commentValues = comment.toMap();

            Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/comments-school/" + okulid + "/" + key, commentValues);
        childUpdates.put("/comments-user/" + comment.useruid + "/" + key, commentValues);
        childUpdates.put("/comments/" + key, commentValues);
        database.z(childUpdates);
        }
    }


    public void savePhotoStamp(String photoStamp, s stamp) {
        database.r("photoStamp-school").r(photoStamp).d(stamp);

    }
    public void stampPhoto(String okulid, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().h().d2().equals(useruid)){

                HashMap<String, Object> updateCommentHashMap = new HashMap<>();
                // Writes the same p.a value that reportComment stores as the complaint timestamp.
                updateCommentHashMap.put("/photoStamp-school/"+okulid  , p.a);
                database.z(updateCommentHashMap);
            }
        }
    }

    public void unfollowSchool(String okulid, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().h().d2().equals(useruid)){
                database.r("/followers-school/"+okulid+ "/" + "follows" + "/" +useruid).w();
            }
        }
    }

    public void unlikeSchool(String okulid, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().h().d2().equals(useruid)){
                database.r("/followers-school/"+okulid+ "/" + "likes" + "/" +useruid).w();
            }
        }
    }


}
