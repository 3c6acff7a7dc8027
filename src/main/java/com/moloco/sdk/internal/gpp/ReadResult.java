package com.moloco.sdk.internal.gpp;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringConcat;

/** The result of reading a GPP string.
 *
 * @property sections Sections that apply and are fully supported
 * @property unsupportedUsSectionIds Sections that apply but are unsupported at the version level
 * @property unknownSectionIds Sections that apply but are unknown to this code
 */
public final class ReadResult {
  public final List<GppUsSection> sections;
  public final List<Integer> unsupportedUsSectionIds;
  public final ArrayList<Integer> unknownSectionIds;

  public ReadResult(List<GppUsSection> sections, List<Integer> unsupportedUsSectionIds, ArrayList<Integer> unknownSectionIds) {
    this.sections = sections;
    this.unsupportedUsSectionIds = unsupportedUsSectionIds;
    this.unknownSectionIds = unknownSectionIds;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      return other instanceof ReadResult && sections.equals(((ReadResult) other).sections) && unsupportedUsSectionIds.equals(((ReadResult) other).unsupportedUsSectionIds) && unknownSectionIds.equals(((ReadResult) other).unknownSectionIds);
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return StringConcat.mix(sections.hashCode() * 31, 31, unsupportedUsSectionIds) + unknownSectionIds.hashCode();
  }

  @Override
  public final String toString() {
    return "Read(sections=" + sections + ", unsupportedUsSectionIds=" + unsupportedUsSectionIds + ", unknownSectionIds=" + unknownSectionIds + ")";
  }
}
