/*
 * Ties a key class, handed to the superclass, to a factory object; each call to a passes its two
 * arguments straight to that factory's d, returns its result and lets GeneralSecurityException
 * propagate.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhgc;
import com.google.android.gms.internal.ads.zzhgx;
import com.google.android.gms.internal.ads.zzhhg;
import com.google.android.gms.internal.ads.zzhop;
import com.google.android.gms.internal.ads.zzhoq;

import java.security.GeneralSecurityException;

public final class KeyTypeAdapter extends zzhoq {
    public final zzhop keyFactory;

    public KeyTypeAdapter(Class keyClass, zzhop factory) {
        super(keyClass);
        this.keyFactory = factory;
    }

    @Override
    public final zzhgx a(zzhgc source, zzhhg access) throws GeneralSecurityException {
        return this.keyFactory.d(source, access);
    }
}
