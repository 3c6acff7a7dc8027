/*
 * Carries the text reason for a GPP parse failure as a value object whose equality and hash depend
 * only on that reason.
 */
package com.moloco.sdk.internal.gpp;

/** Reason why parsing GPP failed. */
public final class MalformedGpp {
  public final String reason;

  public MalformedGpp(String reason) {
    this.reason = reason;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      // Calls reason.equals and reason.hashCode directly, so reason must be non-null.
      return other instanceof MalformedGpp && reason.equals(((MalformedGpp) other).reason);
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return reason.hashCode();
  }

  @Override
  public final String toString() {
    return new StringBuilder("Malformed(reason=").append(reason).append(')').toString();
  }
}
