/*
 * Decides the follow-up to a request status. Any status other than RETRIABLE_FAILURE is wrapped
 * through zzheh.a. A retriable failure asks the config for another attempt, passing the attempt
 * number plus one, a delay and the same requestId.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.client.zzt;
import com.google.android.gms.ads.internal.util.client.zzx;
import com.google.android.gms.internal.ads.zzfto;
import com.google.android.gms.internal.ads.zzhdo;
import com.google.android.gms.internal.ads.zzheh;

public final class RetryOnFailure
  implements zzhdo
{
  public final zzfto config;
  public final int attempt;
  public final long delayMillis;
  public final String requestId;

  public RetryOnFailure( zzfto config, int attempt, long delayMillis, String requestId )
  {
    this.config = config;
    this.attempt = attempt;
    this.delayMillis = delayMillis;
    this.requestId = requestId;
  }

  @Override
  public final Result b( Object result )
  {
    zzt status = ( zzt ) result;
    if ( status != zzt.RETRIABLE_FAILURE ) {
      return zzheh.a( status );
    }
    zzx timing = this.config.a;
    // This base delay applies when the attempt is 1. Any other attempt uses c() times delayMillis,
    // truncated to long; for example, 2.0 times 500 gives 1000.
    long delay = timing.b();
    // Attempts after the first scale the configured delay
    if ( this.attempt != 1 ) {
      delay = ( long ) ( timing.c() * ( double ) this.delayMillis );
    }
    return this.config.b( this.attempt + 1, delay, this.requestId );
  }
}
