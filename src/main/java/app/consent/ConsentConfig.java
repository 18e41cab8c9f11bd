/*
 * Immutable consent setting holding only the enabled flag.
 */
package app.consent;

import app.storage.ValueHolder;

public final class ConsentConfig {
    public final boolean enabled;

    public ConsentConfig(boolean enabled, ValueHolder holder) {
        this.enabled = enabled;
    }
}
