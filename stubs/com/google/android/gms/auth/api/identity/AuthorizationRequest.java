package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/** Stand-in for Google Identity Services' AuthorizationRequest (not the real library): the scopes and the offline-access client id. */
public final class AuthorizationRequest {
    final List<Scope> scopes;
    final String serverClientId;

    private AuthorizationRequest(Builder b) {
        scopes = b.scopes;
        serverClientId = b.serverClientId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Scope> scopes;
        private String serverClientId;

        public Builder setRequestedScopes(List<Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder requestOfflineAccess(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public AuthorizationRequest build() {
            if (scopes == null || scopes.isEmpty()) throw new IllegalArgumentException("requested scopes must not be empty");
            return new AuthorizationRequest(this);
        }
    }
}
