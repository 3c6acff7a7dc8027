package unnamed;

/**
 * Keeps only the owner. onCall does nothing with it beyond a null check.
 */
public final class RenderOwnerHolder implements SimpleCallback {
    public final ViewBase owner;

    public RenderOwnerHolder(ViewBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onCall() {
        // Only fails when no owner is set.
        owner.getClass();
    }
}
