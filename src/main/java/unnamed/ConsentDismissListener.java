/*
 * Reacts to the consent form being closed by asking the owning TopActivity to run its consent
 * request again, whether or not the form reported an error.
 */
package unnamed;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import net.daldalix.shogi.TopActivity;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final TopActivity activity;

    public ConsentDismissListener(TopActivity topActivity) {
        this.activity = topActivity;
    }

    @Override // com.google.android.ump.ConsentForm.OnConsentFormDismissedListener
    public final void onConsentFormDismissed(FormError formError) {
        int i = TopActivity.DEFAULT_INDEX;
        if (formError != null) {
            formError.getMessage();
        }
        // Runs on both the success path and the error path, so every dismissal leads back into
        // requestConsent().
        this.activity.requestConsent();
    }
}
