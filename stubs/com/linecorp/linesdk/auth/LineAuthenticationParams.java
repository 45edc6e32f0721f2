package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

/**
 * Stand-in for the LINE SDK's LineAuthenticationParams (not the real library). ThirdLine reaches it
 * by reflection and takes its nested classes Builder and BotPrompt by name.
 */
public class LineAuthenticationParams {
    final List<Scope> scopes;
    final String nonce;

    LineAuthenticationParams(Builder b) {
        scopes = b.scopes;
        nonce = b.nonce;
    }

    public static final class Builder {
        private List<Scope> scopes;
        private String nonce;

        public Builder() {
        }

        public Builder scopes(List<Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        /** The stand-in's channel has no bot to offer as a friend, so the prompt changes nothing. */
        public Builder botPrompt(BotPrompt botPrompt) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(this);
        }
    }

    /** Whether the login screen offers to add the channel's bot as a friend. */
    public enum BotPrompt { aggressive }
}
