/*
 * Stand-in for Firebase Remote Config (firebase-config is not served to this build). Its "server"
 * holds only what a caller puts there with setServerValue: nothing, unless a test puts it.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        /** The stand-in's server answers every fetch, so there is no throttle to set. */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
