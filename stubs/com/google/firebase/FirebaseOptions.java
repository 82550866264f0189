/* Stand-in for Firebase's FirebaseOptions (see FirebaseApp). */
package com.google.firebase;

public class FirebaseOptions {
    private String apiKey;
    private String applicationId;
    private String databaseUrl;
    private String gcmSenderId;

    @Override
    public String toString() {
        return "FirebaseOptions{applicationId=" + applicationId + ", apiKey=" + apiKey
                + ", databaseUrl=" + databaseUrl + ", gcmSenderId=" + gcmSenderId + "}";
    }

    public static final class Builder {
        private final FirebaseOptions options = new FirebaseOptions();

        public Builder setApiKey(String apiKey) {
            options.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            options.applicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            options.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            options.gcmSenderId = gcmSenderId;
            return this;
        }

        /**
         * Builds with no application id check, unlike Firebase, which throws then; later setters
         * also change this same object.
         */
        public FirebaseOptions build() {
            return options;
        }
    }
}
