/*
 * Immutable boolean wrapper compared by value; FALSE is a shared instance holding false.
 */
package unnamed;

/** A flag holder which holds a boolean value. */
public final class BoolFlag {

  public static final BoolFlag FALSE = new BoolFlag(false);

  public final boolean value;

  public BoolFlag(boolean value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || BoolFlag.class != obj.getClass()) {
      return false;
    }
    BoolFlag other = (BoolFlag) obj;
    return value == other.value;
  }

  @Override
  public int hashCode() {
    // True hashes to 0 and false to 1, which agrees with equals.
    return value ? 0 : 1;
  }
}
