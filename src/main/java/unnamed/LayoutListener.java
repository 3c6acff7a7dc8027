/*
 * Reacts to global layout passes for one of several ad template and popup views, chosen by kind.
 * Kinds 0 to 2 resize or relayout a view once and then unregister themselves. Kinds 3 and 4, and
 * any other kind, stay registered and on each layout pass show or dismiss a popup depending on
 * whether its anchor is still visible.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class LayoutListener
implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final int kind;
    public final Object target;
    public LayoutListener(int kind, Object target)
    {
        super();
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onGlobalLayout()
    {
        Object obj = this.target;
        int kind = this.kind;
        switch(kind)
        {
            case 0:
                MopubNativeTemplateView mopubNativeTemplateView = (MopubNativeTemplateView) obj;
                // Despite the variable name, this is the measured height. The width becomes 16/9
                // of it, so a height of 180 gives a width of 320, with integer division rounding
                // down.
                final int contentViewWidth = mopubNativeTemplateView.contentView.getMeasuredHeight();
                final ViewGroup.LayoutParams contentViewParams;
                (contentViewParams = mopubNativeTemplateView.contentView.getLayoutParams()).width = 16 * contentViewWidth / 9;
                mopubNativeTemplateView.contentView.setLayoutParams(contentViewParams);
                // Removing the listener after the first pass stops the resize from repeating,
                // because setLayoutParams requests another layout.
                mopubNativeTemplateView.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;

            case 1:
                RectTemplateView rectTemplateView = (RectTemplateView) obj;
                final int contentViewWidth1 = rectTemplateView.contentView.getMeasuredWidth();
                final ViewGroup.LayoutParams contentViewParams1;
                (contentViewParams1 = rectTemplateView.contentView.getLayoutParams()).height = 9 * contentViewWidth1 / 16;
                rectTemplateView.contentView.setLayoutParams(contentViewParams1);
                rectTemplateView.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;

            case 2:
                PopupSpinner popupSpinner = (PopupSpinner) obj;
                // The layout is refreshed only while the popup is closed, but the listener is
                // removed either way.
                if (!popupSpinner.getInternalPopup().isShowing()) popupSpinner.layoutHelper.updateLayout(popupSpinner.getTextDirection(), popupSpinner.getTextAlignment());
                final ViewTreeObserver viewTreeObserver;
                if ((viewTreeObserver = popupSpinner.getViewTreeObserver()) != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                break;

            case 3:
                PopupContainer popupContainer = (PopupContainer) obj;
                final View anchor2;
                // getGlobalVisibleRect also fills visibleRect. A detached anchor, or one with no
                // visible area, dismisses the popup.
                if ((anchor2 = popupContainer.anchor).isAttachedToWindow() && anchor2.getGlobalVisibleRect(popupContainer.visibleRect)) {
                    popupContainer.refresh();
                    popupContainer.show();
                }
                else {
                    popupContainer.dismiss();
                }
                break;

            case 4:
                DropdownPopup dropdownPopup = (DropdownPopup) obj;
                final ArrayList list2 = dropdownPopup.items;
                // Nothing happens when the popup is unavailable, has no items, or its first window
                // is already active, so only the first item's state decides whether all windows
                // are shown.
                if (dropdownPopup.isAvailable() && list2.size() > 0) {
                    if (!((PopupItemContainer) list2.get(0)).window.isActive) {
                        final View anchorView;
                        if ((anchorView = dropdownPopup.anchorView) != null && anchorView.isShown()) {
                            final int size = list2.size();
                            for (int index = 0; index < size; index++) {
                                ((PopupItemContainer) list2.get(index)).window.show();
                            }
                        }
                        else {
                            dropdownPopup.dismiss();
                        }
                    }
                }
                break;

            default:
                PopupMenuHolder popupMenuHolder = (PopupMenuHolder) obj;
                final PopupWindowHelper helper = popupMenuHolder.window;
                // Same rule as kind 4 for a single window: skip when unavailable or already
                // active, show while the anchor is shown, otherwise dismiss.
                if (!popupMenuHolder.isAvailable() || helper.isActive) {
                    break;
                }

                final View anchor;
                if ((anchor = popupMenuHolder.anchor) != null && anchor.isShown()) {
                    helper.show();
                    break;
                }

                popupMenuHolder.dismiss();
                break;
        }
    }
}
