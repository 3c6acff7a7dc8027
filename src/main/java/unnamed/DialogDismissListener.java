package unnamed;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog (kind 0: the campaign screen's message dialog).
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
   public DialogDismissListener(int kind) {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
