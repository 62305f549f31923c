// Stand-in for Google Play services' app indexing Action (not served here): only the members
// that ProductUtama calls.
package com.google.android.gms.appindexing;

public class Action {

    public static final String TYPE_VIEW = "ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "CompletedActionStatus";

    public static class Builder {

        public Builder(String type) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        /**
         * Returns an empty Action; the real one keeps type, object and status.
         */
        public Action build() {
            return new Action();
        }
    }
}
