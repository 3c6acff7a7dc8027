/*
 * Immutable set of 2D transform values (name, rotation, pivot, scale and translation) plus a node
 * list. Each instance also gets a fresh, empty children list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TransformParams {

    public final String name;
    public final float rotation;
    public final float pivotX;

    public final float pivotY;

    public final float scaleX;

    public final float scaleY;
    public final float translationX;
    public final float translationY;
    public final List nodes;
    public final List children;

    public TransformParams(String name, float rotation, float pivotX, float pivotY, float scaleX, float scaleY, float translationX, float translationY, List nodes, int defaults) {
        // each set bit in defaults replaces the matching argument with its default value
        if ((defaults & 1) != 0) {
            name = "";
        }
        if ((defaults & 2) != 0) {
            rotation = 0.0f;
        }
        if ((defaults & 4) != 0) {
            pivotX = 0.0f;
        }
        if ((defaults & 8) != 0) {
            pivotY = 0.0f;
        }
        if ((defaults & 16) != 0) {
            // Scale defaults to 1, the identity value, whereas the other numeric fields default to
            // 0.
            scaleX = 1.0f;
        }
        if ((defaults & 32) != 0) {
            scaleY = 1.0f;
        }
        if ((defaults & 64) != 0) {
            translationX = 0.0f;
        }
        if ((defaults & 128) != 0) {
            translationY = 0.0f;
        }
        if ((defaults & 256) != 0) {
            nodes = Collections.emptyList();
        }
        // children always starts as a new mutable list that is unrelated to any argument, so
        // instances never share it.
        ArrayList list = new ArrayList();
        this.name = name;
        this.rotation = rotation;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translationX = translationX;
        this.translationY = translationY;
        this.nodes = nodes;
        this.children = list;
    }
}
