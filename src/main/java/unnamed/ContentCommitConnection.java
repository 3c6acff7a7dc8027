/*
 * Wraps an input connection so that rich content committed by the keyboard goes to the supplier
 * first, and reaches the wrapped connection only when the supplier returns false.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final ValueSupplier supplier;

    public ContentCommitConnection(InputConnection inputConnection, ValueSupplier supplier) {
        super(inputConnection, false);
        this.supplier = supplier;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        ActionCallback other;
        if (inputContentInfo == null) {
            other = null;
        } else {
            // Content is wrapped only on API 25 or later; on older levels, or for null content,
            // the supplier receives null.
            other = Build.VERSION.SDK_INT >= 25 ? new ActionCallback(9, new InputContentInfoHolder(inputContentInfo)) : null;
        }
        if (this.supplier.onCommitContent(other, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
