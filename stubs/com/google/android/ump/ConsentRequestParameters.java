// Plain stand-in for Google's User Messaging Platform ConsentRequestParameters.
// Not Google's code.
package com.google.android.ump;

/**
 * The UMP SDK's builder can also set the under-age-of-consent tag; this stub cannot.
 */
public final class ConsentRequestParameters {
    private final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    public static final class Builder {
        private ConsentDebugSettings debugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            debugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(debugSettings);
        }
    }
}
