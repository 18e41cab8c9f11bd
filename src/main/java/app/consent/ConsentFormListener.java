/*
 * Callback receiving a ConsentError when the consent form fails loading.
 */
package app.consent;

public interface ConsentFormListener {
    void onConsentFormLoadFailure(ConsentError consentError);
}
