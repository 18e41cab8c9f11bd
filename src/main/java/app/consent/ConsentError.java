/*
 * Immutable carrier for a consent failure's message text.
 */
package app.consent;

public final class ConsentError {

    public final String message;

    public ConsentError(String message) {
        this.message = message;
    }
}
