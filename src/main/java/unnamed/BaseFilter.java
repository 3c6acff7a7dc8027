/*
 * Abstract subclass of AbstractFilter that adds no members of its own.
 */
package unnamed;

public abstract class BaseFilter extends AbstractFilter {
}
