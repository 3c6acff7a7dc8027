/*
 * createSession builds MediaItems from a type, a selection group and indices.
 */
package unnamed;

public interface SessionFactory {
    MediaItems createSession(int type, SelectionGroup group, int[] indices);
}
