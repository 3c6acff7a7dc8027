/*
 * Runs one of three timer steps for an AdController's config, picked by mode. Mode 0 arms the
 * rotation timer, and any mode other than 0 or 1 arms the expiration timer. Each uses the config's
 * delay and skips with a warning when that delay is not positive. Mode 1 refreshes the config and
 * re-arms the rotation timer. Before that, it re-arms the expiration timer when an expiration
 * delay and an impression condition are both present.
 */
package unnamed;

public final class TimerEventHandler implements AdListener2 {
    public final int mode;
    public final AdController manager;

    public TimerEventHandler(AdController manager, int i) {
        this.mode = i;
        this.manager = manager;
    }

    @Override // unnamed.AdListener2
    public final void accept(Object obj) {
        int i = this.mode;
        AdController adController = this.manager;
        AdConfig2 adConfig2 = (AdConfig2) obj;
        switch (i) {
            case 0:
                // Example: a delay of 30000 schedules an AdEventRunnable with code 1 to run after
                // 30000 ms. A delay of 0 or less schedules nothing.
                long c = adConfig2.rotationDelay();
                AdLogger2 adLogger2 = AdLogger2.INSTANCE;
                if (c <= 0) {
                    AdLogger2.logger.warn("Rotation timer is not set because delay is less than or equal to 0.");
                    return;
                }
                AdLogger2.logger.debug("Set rotation timer: " + c + "ms");
                ((VariantHolder) adController.rotationTimer).scheduleDelayed(c, new AdEventRunnable(adController, 1));
                return;
            case 1:
                adConfig2.getClass();
                try {
                    // Parsing the config's source may throw NetworkUnavailableException. That case
                    // takes the same refresh-and-rotate path as a config that lacks either an
                    // expiration delay or an impression condition.
                    OptionalValue optionalValue = ((TrackerConfig) ((NativeAdData) AdConfig2.parse(adConfig2.source).get()).tracker.get()).impCondition;
                    // Both conditions are needed before the expiration timer is touched. Re-arming
                    // reads the controller's currentConfig rather than this config, and if that is
                    // absent, ifPresent arms nothing.
                    if (!(adConfig2.expirationDelay() > 0.0d) || !optionalValue.isPresent()) {
                        adConfig2.refresh();
                        ((VariantHolder) adController.rotationTimer).reset();
                        ((OptionalValue) adController.currentConfig).ifPresent(new TimerEventHandler(adController, 0));
                        return;
                    }
                    ((VariantHolder) adController.expirationTimer).reset();
                    ((OptionalValue) adController.currentConfig).ifPresent(new TimerEventHandler(adController, 2));
                    adConfig2.refresh();
                    ((VariantHolder) adController.rotationTimer).reset();
                    ((OptionalValue) adController.currentConfig).ifPresent(new TimerEventHandler(adController, 0));
                    return;
                } catch (NetworkUnavailableException unused) {
                    adConfig2.refresh();
                    ((VariantHolder) adController.rotationTimer).reset();
                    ((OptionalValue) adController.currentConfig).ifPresent(new TimerEventHandler(adController, 0));
                    return;
                }
            default:
                double f = adConfig2.expirationDelay();
                AdLogger2 adLogger22 = AdLogger2.INSTANCE;
                if (f <= 0.0d) {
                    AdLogger2.logger.warn("Expiration timer is not set because delay is less than or equal to 0.");
                    return;
                }
                // The double delay is cut to long, so 1500.9 ms schedules after 1500 ms. On
                // expiry, a ControllerRunnable with code 0 runs.
                AdLogger2.logger.debug("Set expiration timer: " + f + "ms");
                ((VariantHolder) adController.expirationTimer).scheduleDelayed((long) f, new ControllerRunnable(0, adController));
                return;
        }
    }
}
