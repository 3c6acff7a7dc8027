/*
 * Growable short array whose used length is size; toArray returns a copy trimmed to that length.
 */
package unnamed;

import java.util.Arrays;

public final class ShortArrayBuffer extends ShortBuilderBase {

  public short[] values;
  public int size;
  
  @Override
  public Object toArray() {
      return Arrays.copyOf(this.values, this.size);
  }

  @Override
  public void ensureCapacity(int i) {
      short[] s = this.values;
      if (s.length < i) {
          // Grows to twice the current length or to i, whichever is larger. Example: length 4 with
          // i 5 gives 8, and with i 20 gives 20.
          int newCapacity = s.length * 2;
          this.values = Arrays.copyOf(s, i < newCapacity ? newCapacity : i);
      }
  }

  @Override
  public int size() {
      return this.size;
  }
  
}
