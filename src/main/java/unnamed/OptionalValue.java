/*
 * Holds an optional value, with kind recording which constructor made it. The one-argument
 * constructor and empty() give kind 1, whose toString prints the Optional forms. The no-argument
 * constructor stores a fresh Object, so that instance counts as present and uses the default
 * toString.
 */
package unnamed;

import java.util.HashMap;

public final class OptionalValue
{
    public final Object value;
    public final int     kind;

    public OptionalValue()
    {
        this.kind = 0;
        this.value = new Object();
    }
    public OptionalValue(Object value)
    {
        this.kind = 1;
        this.value = value;
    }

    public static OptionalValue empty()
    {
        return new OptionalValue(null);
    }
    public static ParsedResult create(AdMarkupParser parser)
    {
        new MapBuilder(22);
        new HashMap<>();
        // Always fails with a NullPointerException.
        throw null;
    }

    public void ifPresent(AdListener2 consumer)
    {
        if(value != null)consumer.accept(value);
    }

    public boolean isEmpty()
    {
        return value == null;
    }

    public boolean isPresent()
    {
        return value != null;
    }
    public Object get() throws NetworkUnavailableException
    {
        // get throws NetworkUnavailableException instead of returning null when the value is
        // empty.
        if(value == null)throw new NetworkUnavailableException();
        return value;
    }

    @Override
    public String toString()
    {
        switch (kind)
        {
            default: return super.toString();
            case 1: return value == null ? "Optional.empty" : ("Optional(" + value + ")");
        }
    }



}
