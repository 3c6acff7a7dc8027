/*
 * Feeds a list view with entries of a MenuModel, taken from all prepared items or only the visible
 * ones depending on includeHidden. The menu's expanded item, if any, is left out:
 * updateSelectedIndex records its position in selectedIndex, and getCount and getItem shift around
 * that slot. notifyDataSetChanged recomputes the slot before notifying, so count and items stay in
 * step.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuItemAdapter extends BaseAdapter {
    public boolean forceShowIcon;
    public final boolean includeHidden;
    public final LayoutInflater inflater;
    public final MenuModel menu;
    public int selectedIndex = -1;
    public final int itemLayout;

    public MenuItemAdapter(MenuModel menu, LayoutInflater layoutInflater, boolean includeHidden, int itemLayout) {
        this.includeHidden = includeHidden;
        this.inflater = layoutInflater;
        this.menu = menu;
        this.itemLayout = itemLayout;
        updateSelectedIndex();
    }

    /**
     * Finds the expanded item by identity, not equals, among the prepared items; selectedIndex
     * becomes -1 when nothing is expanded or the item is not there.
     */
    public final void updateSelectedIndex() {
        MenuModel menuModel = this.menu;
        MenuEntry expandedItem = menuModel.expandedItem;
        if (expandedItem != null) {
            menuModel.prepareItems();
            ArrayList items = menuModel.preparedItems;
            int size = items.size();
            for (int index = 0; index < size; index++) {
                if (((MenuEntry) items.get(index)) == expandedItem) {
                    this.selectedIndex = index;
                    return;
                }
            }
        }
        this.selectedIndex = -1;
    }

    @Override
    public final MenuEntry getItem(int position) {
        ArrayList items;
        boolean includeHidden = this.includeHidden;
        MenuModel menuModel = this.menu;
        if (includeHidden) {
            menuModel.prepareItems();
            items = menuModel.preparedItems;
        } else {
            items = menuModel.getVisibleItems();
        }
        // Positions at or past the hidden slot move up by one: with selectedIndex 2, position 2
        // reads item 3 while positions 0 and 1 are unchanged.
        int skipped = this.selectedIndex;
        if (skipped >= 0 && position >= skipped) {
            position++;
        }
        return (MenuEntry) items.get(position);
    }

    @Override
    public final int getCount() {
        ArrayList items;
        boolean includeHidden = this.includeHidden;
        MenuModel menuModel = this.menu;
        if (includeHidden) {
            menuModel.prepareItems();
            items = menuModel.preparedItems;
        } else {
            items = menuModel.getVisibleItems();
        }
        // One row fewer whenever an item is hidden.
        if (this.selectedIndex < 0) {
            return items.size();
        }
        return items.size() - 1;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayout, viewGroup, false);
        }
        // A group divider shows above a row only when the menu enables dividers and the row's
        // groupId differs from the previous row's; the first row compares with itself and so never
        // gets one.
        int groupId = getItem(position).groupId;
        int previousPosition = position - 1;
        int previousGroupId = previousPosition >= 0 ? getItem(previousPosition).groupId : groupId;
        // The recycled or inflated view must be both a MenuEntryView and a ListMenuItemView, or
        // these casts fail.
        MenuEntryView entryView = (MenuEntryView) view;
        ((ListMenuItemView) view).setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && groupId != previousGroupId);
        if (this.forceShowIcon) {
            ((ListMenuItemView) view).setForceShowIcon(true);
        }
        entryView.bind(getItem(position));
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Runs before super so observers that call getCount already see the new hidden slot.
        updateSelectedIndex();
        super.notifyDataSetChanged();
    }
}
