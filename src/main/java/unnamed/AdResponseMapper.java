/*
 * Implements a single apply function whose behavior depends on kind. For kind 0 it fetches a
 * program for a request and turns the response into either a zzgij result or a
 * ProgramFetcher.failure code. It timestamps the fetch and logs an event code at each exit point.
 * Status 2, an empty payload, a parse error, missing ids or signature, and ids unchanged from the
 * request each end in a distinct failure. Status 4 also needs the program bytes to pass a
 * file-based check. Any other kind only checks whether a mode is supported.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzbet;
import com.google.android.gms.internal.ads.zzbev;
import com.google.android.gms.internal.ads.zzbfc;
import com.google.android.gms.internal.ads.zzgag;
import com.google.android.gms.internal.ads.zzgav;
import com.google.android.gms.internal.ads.zzgbm;
import com.google.android.gms.internal.ads.zzgii;
import com.google.android.gms.internal.ads.zzgij;
import com.google.android.gms.internal.ads.zzgil;
import com.google.android.gms.internal.ads.zzgog;
import com.google.android.gms.internal.ads.zzgsu;
import com.google.android.gms.internal.ads.zzgsw;
import com.google.android.gms.internal.ads.zzgvq;
import com.google.android.gms.internal.ads.zzhcd;
import com.google.android.gms.internal.ads.zzifx;
import com.google.android.gms.internal.ads.zzigm;
import com.google.android.gms.internal.ads.zzigw;
import com.google.android.gms.internal.ads.zzihu;
import com.google.android.gms.internal.ads.zzioz;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

public final class AdResponseMapper implements zzgvq {
   public final int kind;
   public final ProgramFetcher helper;

   public AdResponseMapper(ProgramFetcher helper, int kind) {
      this.kind = kind;
      this.helper = helper;
   }

   @Override
   public final Object apply(Object input) {
      int kind = this.kind;
      boolean verified = false;
      ProgramFetcher helper = this.helper;
      switch(kind) {
      case 0:
         zzgil request = (zzgil)input;
         zzioz modeProvider = helper.modeProvider;
         String firstId = request.F().F();
         String secondId = request.F().G();
         zzgsw eventLogger = helper.eventLogger;
         zzgsu timer = eventLogger.a(15203);

         zzgbm response;
         try {
            timer.a();
            // If the fetch throws, timer.b records the error and the finally block calls c before
            // the rethrow; on success, c is called after the status is read. Either way c runs
            // once.
            response = zzgag.a(helper.context, (zzbet)modeProvider.zzb(), firstId, secondId, helper.requestOptions);
         } catch (Throwable e) {
            try {
               timer.b(e);
               throw e;
            } finally {
               timer.c();
            }
         }

         int status = response.c;
         timer.c();
         int mode = 2;
         zzgij result;
         if (status == 2) {
            eventLogger.b(15208);
            result = ProgramFetcher.failure(4);
         } else {
            byte[] payload = response.b;
            // A null or zero-length payload logs 5010 and returns failure 8.
            if (payload != null && payload.length != 0) {
               zzbev program;
               try {
                  // A parse exception logs 15205 and returns failure 9; a NullPointerException
                  // logs 15210 and returns failure 10.
                  program = zzbev.J(payload, zzigm.a());
               } catch (zzihu e) {
                  eventLogger.d(15205, e);
                  return ProgramFetcher.failure(9);
               } catch (NullPointerException e) {
                  eventLogger.b(15210);
                  return ProgramFetcher.failure(10);
               }

               // Both program ids must be non-empty and the signature must have bytes, otherwise
               // the code logs 15207 and returns failure 11.
               if (!program.F().F().isEmpty() && !program.F().G().isEmpty() && program.H().a().length != 0) {
                  // Goes on only if the request is the default instance or either id differs from
                  // the program's. Identical ids log 15209 and return failure 11.
                  if (request.equals(zzgil.M()) || !TextUtils.equals(request.F().F(), program.F().F())
                        || !TextUtils.equals(request.F().G(), program.F().G())) {
                     if (status == 4) {
                        zzgog verifier = helper.programVerifier;
                        byte[] bytes = program.G().a();
                        File file = verifier.a;
                        // The bytes are written to the verifier's file and checked. If writing or
                        // checking throws, the error is logged as 2027 and verified stays false,
                        // which leads to failure 12.
                        try {
                           zzhcd.b(file);
                           zzhcd.a(file, bytes);
                           verified = verifier.b.a(file);
                        } catch (GeneralSecurityException | IOException e) {
                           verifier.c.d(2027, e);
                        }

                        try {
                           // The file is deleted whether the check passed, failed or threw.
                           file.delete();
                        } catch (SecurityException e) {
                           // cleanup is best effort
                        }

                        if (!verified) {
                           eventLogger.b(15206);
                           return ProgramFetcher.failure(12);
                        }

                        status = 4;
                     }

                     // Status maps to mode as 3 to 2 (the initial value), 4 to 3, 6 to 5 and
                     // anything else to 1. For example, a verified status 4 gives mode 3.
                     zzgii builder = zzgij.I();
                     if (status != 2) {
                        if (status != 3) {
                           mode = status != 4 ? status != 6 ? 1 : 5 : 3;
                        }
                     } else {
                        mode = 4;
                     }

                     builder.o(mode);
                     // The new request carries the program's ids and the mode provider's current
                     // value, and it is stored in the result along with the program bytes and
                     // signature.
                     zzigw requestBuilder = zzgil.L();
                     zzbfc programIds = program.F();
                     requestBuilder.l();
                     ((zzgil)requestBuilder.b).N(programIds);
                     zzbet programMode = (zzbet)modeProvider.zzb();
                     requestBuilder.l();
                     ((zzgil)requestBuilder.b).P(programMode);
                     zzgil newRequest = (zzgil)requestBuilder.m();
                     builder.l();
                     ((zzgij)builder.b).J(newRequest);
                     zzifx programBytes = program.G();
                     builder.l();
                     ((zzgij)builder.b).L(programBytes);
                     zzifx signature = program.H();
                     builder.l();
                     ((zzgij)builder.b).K(signature);
                     return (zzgij)builder.m();
                  }

                  eventLogger.b(15209);
               } else {
                  eventLogger.b(15207);
               }

               result = ProgramFetcher.failure(11);
            } else {
               eventLogger.b(5010);
               result = ProgramFetcher.failure(8);
            }
         }

         return result;
      default:
         // A supported mode yields 0. Otherwise the mode's name is logged under 15204 and
         // UnsupportedModeException is thrown.
         zzbet requestedMode = (zzbet)input;
         if (zzgav.a(requestedMode)) {
            return new Integer(0);
         } else {
            helper.eventLogger.c(15204, requestedMode.name());
            throw new UnsupportedModeException();
         }
      }
   }
}
