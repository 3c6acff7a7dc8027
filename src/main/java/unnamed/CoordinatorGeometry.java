/*
 * Maps a descendant view's bounds into the coordinate space of a CoordinatorLayout, applying each
 * ancestor's position, scroll offset and transform matrix. getDescendantRect resets a per-thread
 * Matrix, lets offsetDescendantMatrix build it by walking up the parents, then maps the rect
 * through a per-thread RectF, so repeated calls reuse the same objects on each thread.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorGeometry {

    public static final ThreadLocal matrixCache = new ThreadLocal();

    public static final ThreadLocal rectCache = new ThreadLocal();

    public static void getDescendantRect(CoordinatorLayout coordinatorLayout, View view, Rect rect) {
        ThreadLocal threadLocal = rectCache;
        rect.set(0, 0, view.getWidth(), view.getHeight());
        ThreadLocal threadLocal2 = matrixCache;
        Matrix matrix = (Matrix) threadLocal2.get();
        if (matrix == null) {
            matrix = new Matrix();
            threadLocal2.set(matrix);
        } else {
            matrix.reset();
        }
        offsetDescendantMatrix(coordinatorLayout, view, matrix);
        RectF rectF = (RectF) threadLocal.get();
        if (rectF == null) {
            rectF = new RectF();
            threadLocal.set(rectF);
        }
        rectF.set(rect);
        matrix.mapRect(rectF);
        // Adding 0.5 before the int cast rounds non-negative edges to the nearest integer, so 10.6
        // becomes 11 and 10.4 becomes 10.
        rect.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f), (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }

    public static void offsetDescendantMatrix(CoordinatorLayout coordinatorLayout, View view, Matrix matrix) {
        ViewParent lastUpper = view.getParent();
        // Recursion stops at the coordinator or at a parent that is not a View; ancestor offsets
        // are built first so they wrap the child's.
        if (lastUpper instanceof View && lastUpper != coordinatorLayout) {
            View parentView = (View) lastUpper;
            offsetDescendantMatrix(coordinatorLayout, parentView, matrix);
            matrix.preTranslate((float) (-parentView.getScrollX()), (float) (-parentView.getScrollY()));
        }
        matrix.preTranslate((float) view.getLeft(), (float) view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
