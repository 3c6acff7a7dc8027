/*
 * Combines a consent form load-success listener and a load-failure listener into one object that
 * can be registered for both outcomes. Each callback is handed unchanged to the matching wrapped
 * listener. Neither wrapped listener is null-checked, so each must be supplied whenever its
 * callback can fire.
 */
package unnamed;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {

    /**
     * Receives loaded forms only; failures never reach it.
     */
    public final UserMessagingPlatform.OnConsentFormLoadSuccessListener successListener;
    public final UserMessagingPlatform.OnConsentFormLoadFailureListener failureListener;

    public ConsentFormLoadListener(UserMessagingPlatform.OnConsentFormLoadSuccessListener onConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener onConsentFormLoadFailureListener) {
        this.successListener = onConsentFormLoadSuccessListener;
        this.failureListener = onConsentFormLoadFailureListener;
    }

    @Override // com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadFailureListener
    public final void onConsentFormLoadFailure(FormError formError) {
        this.failureListener.onConsentFormLoadFailure(formError);
    }

    @Override // com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        this.successListener.onConsentFormLoadSuccess(consentForm);
    }
}
