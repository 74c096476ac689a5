// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth). The
// sign-in screen is Google's and is not rebuilt: getSignInIntent asks for it by action, and the
// result Intent it returns carries the chosen account as the extras "id", "displayName", "email"
// and "photoUrl"; a result without an "id" is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

    String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    Intent getSignInIntent(@NonNull GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(@Nullable Intent data);

    PendingResult<Status> signOut(@NonNull GoogleApiClient client);

    PendingResult<Status> revokeAccess(@NonNull GoogleApiClient client);

    final class Client implements GoogleSignInApi {
        @Override
        public Intent getSignInIntent(@NonNull GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(@Nullable Intent data) {
            if (data == null || data.getStringExtra("id") == null) {
                return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
            }
            String photo = data.getStringExtra("photoUrl");
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("displayName"), data.getStringExtra("email"),
                    photo == null ? null : Uri.parse(photo)), Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> signOut(@NonNull GoogleApiClient client) {
            return PendingResult.of(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> revokeAccess(@NonNull GoogleApiClient client) {
            return PendingResult.of(Status.RESULT_SUCCESS);
        }
    }
}
