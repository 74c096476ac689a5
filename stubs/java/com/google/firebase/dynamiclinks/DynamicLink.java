// Stand-in for com.google.firebase.dynamiclinks.DynamicLink (firebase-dynamic-links is not
// served). The long link carries the parameters as Firebase writes them; the short link is a path
// under the domain named by a digest of the long link, and the preview link is the short link
// with d=1, as Firebase's are.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private String domain;

        Builder() {
        }

        public Builder setLink(Uri link) {
            parameters.put("link", link.toString());
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setNavigationInfoParameters(NavigationInfoParameters navigationInfo) {
            parameters.putAll(navigationInfo.parameters);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTags) {
            parameters.putAll(socialMetaTags.parameters);
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters analytics) {
            parameters.putAll(analytics.parameters);
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            if (domain == null || !parameters.containsKey("link")) {
                return Tasks.forException(new IllegalArgumentException("A link and a domain are required"));
            }
            Uri.Builder longLink = new Uri.Builder().scheme("https").authority(domain).path("/");
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                longLink.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            final Uri shortLink;
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest(longLink.build().toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder path = new StringBuilder();
                // SHORT always gives 4 characters and any other suffix 17, each picked by one
                // digest byte modulo 62; Firebase's service makes SHORT paths at least 4
                // characters long and longer where needed to stay unique.
                for (int i = 0; i < (suffix == ShortDynamicLink.Suffix.SHORT ? 4 : 17); i++) {
                    path.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt((digest[i] & 0xff) % 62));
                }
                shortLink = Uri.parse("https://" + domain + "/" + path);
            } catch (NoSuchAlgorithmException e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult((ShortDynamicLink) new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }

                @Override
                public Uri getPreviewLink() {
                    return shortLink.buildUpon().appendQueryParameter("d", "1").build();
                }
            });
        }
    }

    public static final class NavigationInfoParameters {
        final Map<String, String> parameters = new LinkedHashMap<>();

        public static final class Builder {
            private final NavigationInfoParameters built = new NavigationInfoParameters();

            public Builder setForcedRedirectEnabled(boolean forcedRedirect) {
                built.parameters.put("efr", forcedRedirect ? "1" : "0");
                return this;
            }

            public NavigationInfoParameters build() {
                return built;
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Map<String, String> parameters = new LinkedHashMap<>();

        public static final class Builder {
            private final SocialMetaTagParameters built = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                built.parameters.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                built.parameters.put("sd", description);
                return this;
            }

            public SocialMetaTagParameters build() {
                return built;
            }
        }
    }

    public static final class AndroidParameters {
        final Map<String, String> parameters = new LinkedHashMap<>();

        public static final class Builder {
            private final AndroidParameters built = new AndroidParameters();

            public Builder() {
                try {
                    String packageName = (String) Class.forName("android.app.ActivityThread")
                            .getMethod("currentPackageName").invoke(null);
                    built.parameters.put("apn", packageName);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            public Builder setMinimumVersion(int minimumVersion) {
                built.parameters.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                built.parameters.put("afl", fallbackUrl.toString());
                return this;
            }

            public AndroidParameters build() {
                return built;
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        final Map<String, String> parameters = new LinkedHashMap<>();

        public static final class Builder {
            private final GoogleAnalyticsParameters built = new GoogleAnalyticsParameters();

            public Builder setSource(String source) {
                built.parameters.put("utm_source", source);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return built;
            }
        }
    }
}
