/*
 * End-icon delegate that switches a text field between masked and plain text. The icon is
 * checkable, and its checked state follows whether the attached EditText uses
 * PasswordTransformationMethod. Both refresh and attaching an EditText call refreshIconState, so
 * the icon matches the field. Clicks go to a ViewClickListener built with this delegate.
 */
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import net.daldalix.shogi.R;

public final class PasswordToggleEndIconDelegate extends EndIconDelegateBase {
    public EditText editText;

    public int iconResId = R.drawable.design_password_eye;

    public final ViewClickListener clickListener = new ViewClickListener(6, this);

    public PasswordToggleEndIconDelegate(EndIconLayout textInputLayout, int endIconResId) {
        super(textInputLayout);

        // An id of 0 keeps the design_password_eye default.
        if (endIconResId != 0) {
            iconResId = endIconResId;
        }
    }

    @Override
    public final void refresh() {
        refreshIconState();
    }

    @Override
    public final int getContentDescriptionRes() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconRes() {
        return iconResId;
    }

    @Override
    public final View.OnClickListener getIconClickListener() {
        return clickListener;
    }

    @Override
    public final boolean isIconCheckable() {
        return true;
    }

    // Checked while the text is shown unmasked.
    @Override
    public final boolean isIconChecked() {
        // With no EditText attached the icon reports checked.
        return !(editText != null
                && editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Override
    public final void onEditTextAttached(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }

    @Override
    public final void maskPasswordInput() {
        // Masking applies only to the four listed input types; any other type keeps its current
        // transformation.
        if (editText != null
                && (editText.getInputType() == 16
                || editText.getInputType() == 128
                || editText.getInputType() == 144
                || editText.getInputType() == 224)) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public final void resetMask() {
        if (editText != null) {
            // Unlike maskPasswordInput, this masks whatever the input type is.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
