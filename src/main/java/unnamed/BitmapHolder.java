/*
 * Pooled holder for one bitmap: reset clears the bitmap, size, timestamp and in-use flag for
 * reuse, and recycle hands the holder back to its pool.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapHolder extends PoolItem {

    public final BitmapPool bitmapPool;
    public Bitmap bitmap;

    public BitmapHolder(BitmapPool bitmapPool) {
        super(2);
        this.bitmapPool = bitmapPool;
    }

    @Override
    public final void reset() {
        bitmap = null;
        size = 0;
        timestamp = 0L;
        inUse = false;
    }

    @Override
    public final void recycle() {
        bitmapPool.release(this);
    }
}
