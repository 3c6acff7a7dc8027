/*
 * Wraps a Source to count body bytes against an expected length and to tell the HttpExchange once
 * when the body ends or fails. read and close route normal end, overflow and IO errors through
 * reportFailure. reportFailure calls HttpExchange.finishExchange only on its first call. An
 * expected length of -1 disables the length check.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class ContentLengthSource extends ForwardingSource {
   public final HttpExchange exchange;
   /**
    * Expected byte count, or -1 when unknown; a value of 0 reports completion already in the
    * constructor.
    */
   public final long expectedLength;
   public final boolean isRequestBody;

   public boolean errorReported;
   public long bytesRead;
   public boolean closed;
   public boolean sawEof;

   public ContentLengthSource(HttpExchange exchange, Source delegate, long expectedLength, boolean isRequestBody) {
      super(delegate);

      this.exchange = exchange;
      this.expectedLength = expectedLength;
      this.isRequestBody = isRequestBody;
      this.sawEof = true;

      if (expectedLength == 0L) {
         this.reportFailure(null);
      }
   }

   /**
    * Passing null reports normal completion, and later calls return e untouched, so the exchange
    * is finished once.
    */
   public IOException reportFailure(IOException e) {
      if (this.errorReported) return e;
      this.errorReported = true;

      if (e == null && this.sawEof) {
         this.sawEof = false;
      }
      return HttpExchange.finishExchange(this.exchange, this.isRequestBody, e, 8);
   }

   @Override
   public void close() {
      // A second close is a no-op, and a close failure is reported and then rethrown unchecked.
      if (this.closed) return;
      this.closed = true;
      try {
         super.close();
         this.reportFailure(null);
      } catch (IOException e) {
         throw sneakyThrow(this.reportFailure(e));
      }
   }

   @Override
   public long read(Buffer2 sink, long byteCount) {
      // After close, read fails.
      if (this.closed) {
         Logger3.warn("closed");
         throw new IllegalStateException("closed");
      }
      long read;
      try {
         read = this.delegate().read(sink, byteCount);
      } catch (IOException e) {
         throw sneakyThrow(this.reportFailure(e));
      }
      if (this.sawEof) {
         this.sawEof = false;
      }
      // End of stream reports completion and passes -1 through without changing bytesRead.
      if (read == -1L) {
         this.reportFailure(null);
         return -1L;
      }

      long totalRead = this.bytesRead + read;

      try {
         // Example: expectedLength 10, bytesRead 8 and read 4 give 12 > 10, so a ProtocolException
         // is reported and thrown while bytesRead stays 8.
         if (this.expectedLength != -1L && totalRead > this.expectedLength) {
            throw new ProtocolException("expected " + this.expectedLength
                    + " bytes but received " + totalRead);
         }
         this.bytesRead = totalRead;

         // Reports completion as soon as the exchange's body state says it is done, even before -1
         // is read.
         if (this.exchange.bodyState.isCompleted()) {
            this.reportFailure(null);
         }
         return read;
      } catch (IOException e) {
         throw sneakyThrow(this.reportFailure(e));
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
