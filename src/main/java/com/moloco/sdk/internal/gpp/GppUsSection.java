/*
 * Holds the decoded opt-out values of one US section as an immutable value with field-by-field
 * equality. Fields that a section type does not encode are null, for example everything but the
 * sale opt-out for section 6. The child consent list keeps the order in which the parser read it.
 */
package com.moloco.sdk.internal.gpp;

import java.util.List;

import unnamed.EqualityUtils;

/**
 * A parsed US section of a GPP string.
 */
public final class GppUsSection {
  public final int sectionId;
  public final OptOutState saleOptOut;
  public final OptOutState sharingOptOut;
  public final OptOutState targetedAdvertisingOptOut;
  /**
   * Raw list of whatever slices the parser read, in read order.
   */
  public final List knownChildSensitiveDataConsents;
  /**
   * Null when the section carries no GPC segment, as distinct from false.
   */
  public final Boolean gpcEnabled;

  public GppUsSection(int sectionId, OptOutState saleOptOut, OptOutState sharingOptOut, OptOutState targetedAdvertisingOptOut, List knownChildSensitiveDataConsents, Boolean gpcEnabled) {
    this.sectionId = sectionId;
    this.saleOptOut = saleOptOut;
    this.sharingOptOut = sharingOptOut;
    this.targetedAdvertisingOptOut = targetedAdvertisingOptOut;
    this.knownChildSensitiveDataConsents = knownChildSensitiveDataConsents;
    this.gpcEnabled = gpcEnabled;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      // Opt-out states are compared by identity, while the list and GPC flag go through safeEquals
      // so that two nulls count as equal.
      return other instanceof GppUsSection && sectionId == ((GppUsSection) other).sectionId && saleOptOut == ((GppUsSection) other).saleOptOut && sharingOptOut == ((GppUsSection) other).sharingOptOut && targetedAdvertisingOptOut == ((GppUsSection) other).targetedAdvertisingOptOut && EqualityUtils.safeEquals(knownChildSensitiveDataConsents, ((GppUsSection) other).knownChildSensitiveDataConsents) && EqualityUtils.safeEquals(gpcEnabled, ((GppUsSection) other).gpcEnabled);
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Dereferences saleOptOut without a null check, so a section built with a null sale opt-out
    // throws here; the other fields contribute 0 when null.
    int result = Integer.hashCode(sectionId) * 31 + saleOptOut.hashCode();
    OptOutState sharingOptOut = this.sharingOptOut;
    return (((result * 31 + (sharingOptOut != null ? sharingOptOut.hashCode() : 0)) * 31 + (targetedAdvertisingOptOut != null ? targetedAdvertisingOptOut.hashCode() : 0)) * 31 + (knownChildSensitiveDataConsents != null ? knownChildSensitiveDataConsents.hashCode() : 0)) * 31 + (gpcEnabled != null ? gpcEnabled.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "GppUsSection(sectionId=" + sectionId + ", saleOptOut=" + saleOptOut + ", sharingOptOut=" + sharingOptOut + ", targetedAdvertisingOptOut=" + targetedAdvertisingOptOut + ", knownChildSensitiveDataConsents=" + knownChildSensitiveDataConsents + "" + gpcEnabled + ")";
  }
}
