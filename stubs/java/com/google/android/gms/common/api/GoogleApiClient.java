// Stand-in for com.google.android.gms.common.api.GoogleApiClient (play-services-base): Google
// Play services cannot run here, so the client only keeps what the app builds it with.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private FragmentActivity autoManaged;

    GoogleApiClient(FragmentActivity autoManaged) {
        this.autoManaged = autoManaged;
    }

    public void stopAutoManage(@NonNull FragmentActivity activity) {
        if (autoManaged == activity) {
            autoManaged = null;
        }
    }

    public void disconnect() {
        autoManaged = null;
    }

    public static final class Builder {
        private FragmentActivity autoManaged;

        public Builder(@NonNull Context context) {
        }

        public Builder enableAutoManage(@NonNull FragmentActivity activity,
                                        OnConnectionFailedListener listener) {
            autoManaged = activity;
            return this;
        }

        /**
         * The api and options are dropped in this stub, unlike Play services, where addApi
         * registers the API on the client being built.
         */
        public <O extends Api.ApiOptions.HasOptions> Builder addApi(@NonNull Api<O> api, @NonNull O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(autoManaged);
        }
    }
}
