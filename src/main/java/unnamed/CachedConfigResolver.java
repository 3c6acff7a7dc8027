/*
 * Resolves a result for a request once, caching entries per key in a shared map, and returns that
 * same result on every later call. The cachedConfig field must hold a key spec before the first
 * call. After the first resolution it is replaced with a shared marker, so later calls go straight
 * to the stored result. When this call is the one that created the map entry, it also sends a
 * report through a scheduling helper.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.measurement.zzaea;
import com.google.android.gms.internal.measurement.zzni;
import com.google.android.gms.internal.measurement.zznm;
import com.google.android.gms.internal.measurement.zzpk;
import com.google.android.gms.internal.measurement.zzrf;
import com.google.android.gms.internal.measurement.zzrh;
import com.google.android.gms.internal.measurement.zzri;
import com.google.android.gms.internal.measurement.zzsm;
import com.google.android.gms.internal.measurement.zzti;

public final class CachedConfigResolver implements zzri {
   public volatile Object cachedConfig;
   public Object resolved;

   public CachedConfigResolver() {
   }

   @Override
   public zzrh a(zznm request) {
      CacheKeySpec spec = (CacheKeySpec)this.cachedConfig;
      CacheKeySpec resolvedMarker = zzrh.i;
      // The marker check lets every call after the first skip the key lookup, the map access and
      // the reporting.
      if(spec != resolvedMarker) {
         zzrf cache = zzrh.h;
         boolean[] created = new boolean[1];
         Context context = request.b;
         String key = spec.cachedKey;
         // The key is computed from the request context only on first use, then stored on the spec
         // so later resolutions reuse it.
         if(key == null) {
            key = (String)spec.keyFunction.apply(context);
            spec.cachedKey = key;
         }

         // computeIfAbsent runs the factory only when the key is missing. The one-element array is
         // handed to the factory so that it can report back whether it built the entry; the array
         // is read just below.
         CacheEntry entry = (CacheEntry)cache.a.computeIfAbsent(key, new EntryFactory(request, spec, created));
         // a newly created entry is reported once
         logging: {
            if(created[0]) {
               zzti settings = request.g;
               zzaea target = zzaea.FILE;
               if(!zzni.a()) {
                  zzpk config = settings.d();
                  // Unless zzni.a() holds, the settings decide. If any of the three checks fails,
                  // including FILE not being in the listed set, a scheduled task goes along with
                  // the report and the plain report below is skipped.
                  if(!config.C() || !config.H().contains(target) || !config.N()) {
                     zzsm.a(context, new ScheduledTask(16, cache), new ReportAction((byte)0, 26));
                     break logging;
                  }
               }

               zzsm.a(context, null, new ReportCode(26));
            }
         }

         this.resolved = entry.value;
         // The marker is written after resolved. Because cachedConfig is volatile, a thread that
         // sees the marker also sees the stored result.
         this.cachedConfig = resolvedMarker;
      }

      return (zzrh)this.resolved;
   }
}
