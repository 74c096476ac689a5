// Stand-in for com.google.android.gms.common.api.Api (play-services-base): the sign-in service is
// not rebuilt here (README), so an Api is only a name that GoogleApiClient.Builder takes.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
