/*
 * Turns rotation-vector sensor events into a 3x3 rotation matrix adjusted for the display's
 * current rotation, and keeps the latest one for other threads. The event handler a() writes the
 * matrix under lock and then wakes threads waiting on the pending sensor's monitor.
 * copyLatestMatrix reads the matrix under the same lock. unregister detaches from the
 * SensorManager and clears the listener.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.zzcip;
import com.google.android.gms.internal.ads.zzgdf;
import com.google.android.gms.internal.ads.zzgdi;

public final class RotationVectorListener extends zzgdi {

    public final SensorManager sensorManager;
    public final Display display;
    public final float[] rawMatrix;
    /**
     * Scratch buffers reused on each event to avoid allocation.
     */
    public final float[] remappedMatrix;
    public final Object lock;
    /**
     * Stays null until the first usable event, which lets copyLatestMatrix report that no data
     * exists yet.
     */
    public float[] rotationMatrix;
    public zzcip pendingSensor;
    public zzgdf listener;

    public RotationVectorListener(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        this.display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        this.rawMatrix = new float[9];
        this.remappedMatrix = new float[9];
        this.lock = new Object();
    }

    @Override
    public final void a(SensorEvent event) {
        float[] values = event.values;
        // An all-zero vector is ignored and the previous matrix is kept.
        if (values[0] == 0.0f && values[1] == 0.0f && values[2] == 0.0f) return;

        float[] rawMatrix = this.rawMatrix;
        SensorManager.getRotationMatrixFromVector(rawMatrix, event.values);
        int rotation = display.getRotation();

        // Axes are remapped for display rotations 1, 2 and 3; rotation 0 copies the matrix
        // unchanged.
        if (rotation == 1) {
            SensorManager.remapCoordinateSystem(rawMatrix, 2, 129, remappedMatrix);
        } else if (rotation == 2) {
            SensorManager.remapCoordinateSystem(rawMatrix, 129, 130, remappedMatrix);
        } else if (rotation != 3) {
            System.arraycopy(rawMatrix, 0, remappedMatrix, 0, 9);
        } else {
            SensorManager.remapCoordinateSystem(rawMatrix, 130, 1, remappedMatrix);
        }

        float[] matrix = remappedMatrix;

        // Transpose the 3x3 matrix in place.
        float a = matrix[1];
        // For a rotation matrix the transpose is its inverse, and the diagonal entries 0, 4 and 8
        // stay in place.
        matrix[1] = matrix[3];
        matrix[3] = a;

        float b = matrix[2];
        matrix[2] = matrix[6];
        matrix[6] = b;

        float c = matrix[5];
        matrix[5] = matrix[7];
        matrix[7] = c;

        // The copy happens under lock, so a reader holding the same lock never sees a half-written
        // matrix.
        synchronized (lock) {
            if (rotationMatrix == null) rotationMatrix = new float[9];
            System.arraycopy(matrix, 0, rotationMatrix, 0, 9);
        }

        zzcip pending = this.pendingSensor;
        if (pending != null) {
            // notifyAll on pending.u wakes threads waiting on that object only after the new
            // matrix is stored.
            Object lock2 = pending.u;
            synchronized (lock2) {
                lock2.notifyAll();
            }
        }
    }

    public final void unregister() {
        // Does nothing when already unregistered; otherwise it posts ScheduledAction(7) to the
        // listener before dropping it.
        if (listener == null) return;
        sensorManager.unregisterListener(this);
        listener.post(new ScheduledAction(7));
        listener = null;
    }

    public final boolean copyLatestMatrix(float[] out) {
        synchronized (lock) {
            float[] src = this.rotationMatrix;
            // Before any matrix exists, returns false and leaves out untouched; out needs room for
            // 9 floats.
            if (src == null) return false;
            System.arraycopy(src, 0, out, 0, 9);
            return true;
        }
    }
}
