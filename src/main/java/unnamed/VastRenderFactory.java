/*
 * Builds a new object on each zzb call, with kind choosing among five outcomes and payload
 * supplying the input; nothing is cached between calls. Kinds 0 to 3 cast payload to the k type
 * and read its a field as another k. Each wraps that inner k in a different renderer class with
 * its own fixed int. Any other kind expects a ValueHolder and copies its first and second parts
 * into a new MutableRecord.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzipo;

public final class VastRenderFactory implements zzipo {
    public final int kind;
    public final Object payload;

    public VastRenderFactory(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object zzb() {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0: {
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k kVar = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k) ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k) payload).a;
                return new RendererCallback(8, kVar);
            }
            case 1: {
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k kVar = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k) ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k) payload).a;
                return new RendererListener(6, kVar);
            }
            case 2: {
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k kVar = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k) ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k) payload).a;
                return new RendererAction(3, kVar);
            }
            case 3: {
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k kVar = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k) ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k) payload).a;
                return new RendererProvider(8, kVar);
            }
            // Unlike kinds 0 to 3, this branch takes the k directly from holder.first without
            // unwrapping a field, and holder.second must itself be a ValueHolder or the cast
            // throws.
            default: {
                ValueHolder holder = (ValueHolder) payload;
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k kVar = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k) holder.first;
                ValueHolder nested = (ValueHolder) holder.second;
                MutableRecord record = new MutableRecord();
                record.first = kVar;
                record.second = nested;
                return record;
            }
        }
    }
}
