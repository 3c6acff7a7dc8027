/*
 * Interface for a pool of untyped objects that has a settable callback.
 */
package unnamed;

public interface ResourcePool {
   Object acquire();

   Object poll();

   void setCallback(PoolCallback callback);

   void flush();

   void release();
}
