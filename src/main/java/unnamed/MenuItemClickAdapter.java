/*
 * Click listener for menu items with two modes, chosen by the constructor used. Kind 0 calls a
 * reflected Method on a target. Kind 1 maps the item and passes the result to a wrapped listener.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickAdapter implements MenuItem.OnMenuItemClickListener {
    public static final Class[] menuItemParamTypes = {MenuItem.class};
    public final int kind;
    /**
     * Holds a Method for kind 0 or a MenuItemMapper for kind 1. target is the method's receiver or
     * the wrapped listener.
     */
    public Object action;
    public Object target;

    /**
     * This constructor leaves action and target null, so both must be set before a click arrives.
     */
    public MenuItemClickAdapter() {
        this.kind = 0;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 0: {
                // Reflectively calls a listener method on the target object
                Object receiver = this.target;
                Method method = (Method) this.action;
                try {
                    // A method that returns boolean decides the result itself, and any other
                    // return type counts as handled. Any exception is reported, and the click is
                    // treated as not handled.
                    if (method.getReturnType() == boolean.class) {
                        return (Boolean) method.invoke(receiver, item);
                    }
                    method.invoke(receiver, item);
                    return true;
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    return false;
                }
            }
            default:
                return ((MenuItem.OnMenuItemClickListener) this.target).onMenuItemClick(((MenuItemMapper) this.action).map(item));
        }
    }

    public MenuItemClickAdapter(MenuItemMapper menuItemMapper, MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        this.kind = 1;
        this.action = menuItemMapper;
        this.target = onMenuItemClickListener;
    }
}
