// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final Uri photoUrl;
    private String displayName;

    FirebaseUser(String uid, String displayName, String email, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    /** The id token is the account's claims as JSON: sub, name, email, picture. */
    static FirebaseUser fromIdToken(String idToken) throws JSONException {
        JSONObject claims = new JSONObject(idToken);
        String picture = claims.optString("picture", null);
        return new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                claims.optString("email", null), picture == null ? null : Uri.parse(picture));
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * The name changes on this object at once and the task is already complete; Firebase's task
     * completes only after its servers accept the change.
     */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayName != null) {
            displayName = request.displayName;
        }
        return Tasks.forResult(null);
    }
}
