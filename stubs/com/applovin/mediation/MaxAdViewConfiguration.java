package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's banner view configuration (not the real library). Every stand-in banner
 * fills the layout size its container gives it, so the adaptive type changes nothing here.
 */
public final class MaxAdViewConfiguration {
    public enum AdaptiveType { ANCHORED }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setAdaptiveType(AdaptiveType adaptiveType) {
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration();
        }
    }
}
