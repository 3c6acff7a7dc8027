package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * One option of the opening selection dialog: a radio button made in code; a style attribute of
 * 0 means the theme's radio button style.
 */
public class OptionButton extends AppCompatRadioButton {
	public OptionButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr != 0 ? defStyleAttr : androidx.appcompat.R.attr.radioButtonStyle);
	}
}
