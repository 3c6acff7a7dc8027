/*
 * Turns one held image value into a fetch result, chosen by kind. Kind 0 wraps a Bitmap as a
 * drawable, and kind 1 copies a ByteBuffer into a buffer-backed source that uses the app cache
 * directory. Any other kind returns a Drawable, rasterizing vector and MaterialDrawable instances
 * to a bitmap first. The value is cast according to its kind, so it must match the kind given to
 * the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import java.io.File;
import java.nio.ByteBuffer;

public final class ImageDecoder implements ImageFetcher {
    public final int kind;
    public final Object value;
    public final ImageContext context;

    public ImageDecoder(Object value, ImageContext context, int kind) {
        this.kind = kind;
        this.value = value;
        this.context = context;
    }

    @Override
    public final Object fetch(Continuation2 continuation) {
        boolean converted = false;
        Object value = this.value;
        ImageContext context = this.context;
        switch (this.kind) {
            case 0: {
                Bitmap image = (Bitmap) value;
                Resources res = context.appContext.getResources();
                BitmapDrawable drawable = new BitmapDrawable(res, image);
                return new ImageResult(drawable, false, 2);
            }
            case 1: {
                ByteBuffer byteBuffer = (ByteBuffer) value;
                Buffer2 source;

                try {
                    source = new Buffer2();
                    source.write(byteBuffer);
                } finally {
                    // The buffer's position is reset to 0 even if the copy fails, so the caller
                    // can read the same ByteBuffer again.
                    byteBuffer.position(0);
                }

                Context appContext = context.appContext;
                Bitmap.Config defaultConfig = BitmapConfigs.DEFAULT_CONFIG;
                File cacheDir = appContext.getCacheDir();
                // The cache directory is created if it is absent before the file source is given
                // it.
                cacheDir.mkdirs();
                FileImageSource imageSource = new FileImageSource(source, cacheDir, null);
                return new ImageSourceResult(imageSource, null, 2);
            }
            default: {
                Drawable drawable = (Drawable) value;
                Bitmap.Config defaultConfig = BitmapConfigs.DEFAULT_CONFIG;

                // Vector drawables are rasterized before being returned
                if (drawable instanceof VectorDrawable || drawable instanceof MaterialDrawable) {
                    converted = true;
                }

                if (converted) {
                    // Rasterizes at the context's width, height and scale.
                    Bitmap image = DrawableUtils.toBitmap(drawable, context.width, context.height, context.scale, context.basePath);
                    Resources res = context.appContext.getResources();
                    drawable = new BitmapDrawable(res, image);
                }

                // The second argument reports whether a new bitmap replaced the original drawable.
                return new ImageResult(drawable, converted, 2);
            }
        }
    }
}
