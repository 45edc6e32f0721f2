/*
 * Builds a Google ID sign-in option and refuses a null or empty server client id; unlike the
 * public class, it offers no getters for the options it keeps.
 */
package com.google.android.libraries.identity.googleid;

/** Stand-in for the googleid library's GetGoogleIdOption (not the real library): the sign-in options it is built with. */
public final class GetGoogleIdOption {
    private final boolean filterByAuthorizedAccounts;
    private final String serverClientId;
    private final boolean autoSelectEnabled;

    private GetGoogleIdOption(Builder b) {
        filterByAuthorizedAccounts = b.filterByAuthorizedAccounts;
        serverClientId = b.serverClientId;
        autoSelectEnabled = b.autoSelectEnabled;
    }

    public static final class Builder {
        private boolean filterByAuthorizedAccounts = true;
        private String serverClientId;
        private boolean autoSelectEnabled;

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            filterByAuthorizedAccounts = filter;
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelect) {
            autoSelectEnabled = autoSelect;
            return this;
        }

        public GetGoogleIdOption build() {
            if (serverClientId == null || serverClientId.isEmpty()) throw new IllegalArgumentException("serverClientId should not be empty");
            return new GetGoogleIdOption(this);
        }
    }
}
