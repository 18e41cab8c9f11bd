/*
 * Callback receiving a ConsentError when updating consent info fails.
 */
package app.consent;

public interface ConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(ConsentError consentError);
}
