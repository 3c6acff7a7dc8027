/*
 * Detaches a layout listener from the owner's anchor view when its popup window is dismissed, so
 * the listener stops receiving global layout callbacks for that popup.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
   public final PopupContainer owner;
   public final LayoutListener layoutListener;

   public PopupDismissListener(PopupContainer owner, LayoutListener layoutListener) {
      this.owner = owner;
      this.layoutListener = layoutListener;
   }

   @Override
   public void onDismiss() {
      ViewTreeObserver observer = this.owner.anchorView.getViewTreeObserver();
      if (observer != null) {
         observer.removeGlobalOnLayoutListener(this.layoutListener);
      }
   }
}
