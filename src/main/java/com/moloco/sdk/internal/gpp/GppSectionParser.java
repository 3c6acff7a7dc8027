/*
 * Decodes the in-force sections of an already-split GPP string into GppUsSection values and sorts
 * each one into either the parsed sections or the unsupported IDs. parseSections sends each
 * section ID to one of three decoders: a four-character string for section 6, a segmented bit
 * layout for IDs 24 to 27, and a table of SectionLayout bit positions for the rest. Section 7
 * picks between two layouts by length. Every structural error goes through fail, which always
 * throws, so one malformed section aborts the whole parse rather than being skipped.
 */
package com.moloco.sdk.internal.gpp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BitReader;
import unnamed.CollectionUtils;
import unnamed.DomainResolver;
import unnamed.IntRangeStep;
import unnamed.ListFactory;
import unnamed.MapLookup;
import unnamed.MapUtils;
import unnamed.SectionEntry;

/**
 * Implements decoding for GPP.
 */
public abstract class GppSectionParser {
  /**
   * Inclusive bounds 24 to 27; parseSections compares the ID against first and last to pick the
   * segmented decoder.
   */
  public static final IntRangeStep newUsSectionRange = new IntRangeStep(24, 27, 1);
  public static final IntRangeStep allUsSectionRange = new IntRangeStep(7, 27, 1);
  public static final IntRangeStep gppHeaderRange = new IntRangeStep(1, 5, 1);

  public static final SectionLayout usNatV1Layout = new SectionLayout(60, 18, 20, 22, 48, 2, true);
  public static final SectionLayout usNatV2Layout = new SectionLayout(70, 18, 20, 22, 56, 3, true);

  /**
   * Layouts for the section IDs that use the table path, read only when the decoded version is 1.
   */
  public static final Map<Integer, SectionLayout> layoutsBySectionId = MapUtils.mapOf(
      new SectionEntry(8, new SectionLayout(46, 12, 14, null, 34, 2, true)),
      new SectionEntry(9, new SectionLayout(40, 12, null, 14, 32, 1, false)),
      new SectionEntry(10, new SectionLayout(38, 12, null, 14, 30, 1, true)),
      new SectionEntry(11, new SectionLayout(42, 14, null, 16, 34, 1, false)),
      new SectionEntry(12, new SectionLayout(44, 12, null, 14, 32, 3, true)),
      new SectionEntry(13, new SectionLayout(46, 12, null, 14, 32, 3, false)),
      new SectionEntry(14, new SectionLayout(46, 12, null, 14, 32, 3, true)),
      new SectionEntry(15, new SectionLayout(52, 12, null, 14, 38, 3, true)),
      new SectionEntry(16, new SectionLayout(42, 12, null, 14, 32, 1, true)),
      new SectionEntry(17, new SectionLayout(52, 12, null, 14, 34, 5, true)),
      new SectionEntry(18, new SectionLayout(42, 14, null, 16, 34, 1, true)),
      new SectionEntry(19, new SectionLayout(42, 12, null, 14, 32, 1, true)),
      new SectionEntry(20, new SectionLayout(46, 12, null, 14, 32, 3, true)),
      new SectionEntry(21, new SectionLayout(54, 12, null, 14, 36, 5, true)),
      new SectionEntry(22, new SectionLayout(42, 12, null, 14, 32, 1, true)),
      new SectionEntry(23, new SectionLayout(42, 12, null, 14, 32, 1, true))
  );

  /**
   * Parses the GPP sections that are in force.
   * @param parts the already-split GPP string; the first part is the header
   * @param sectionIds the section IDs in the same order as the sections in {@code parts}
   * @param sectionsInForce these sections are active and apply to our string
   * @param unknownSectionIds passed through to the result
   * @return the parsed US sections and the IDs of sections whose version isn't supported
   */
  public static ReadResult parseSections(List<String> parts, ArrayList<Integer> sectionIds, ArrayList<Integer> sectionsInForce, ArrayList<Integer> unknownSectionIds) {
    // Both lists keep the order of sectionsInForce, since each ID is appended exactly once per
    // loop pass.
    ArrayList<GppUsSection> sections = new ArrayList<>();
    ArrayList<Integer> unsupportedUsSectionIds = new ArrayList<>();
    for (int sectionId : sectionsInForce) {
      // parts holds the header before the sections, so the section at position i of sectionIds is
      // at parts index i + 1; with sectionIds [7, 8], ID 8 gives i = 1 and reads parts.get(2).
      int i = sectionIds.indexOf(sectionId);
      if (!(i >= 0)) {
        fail("section " + sectionId + " is in force but not in the string");
      }
      String part = parts.get(i + 1);
      GppUsSection parsedSection = null;
      if (sectionId == 6) {
        // The first character is the version and the third is the sale opt-out, so a string of any
        // other length is rejected outright.
        if (!(part.length() == 4)) {
          fail("section 6 is not a US Privacy string");
        }
        // A version other than '1' leaves parsedSection null, which files the ID as unsupported
        // instead of failing.
        if (part.charAt(0) == '1') {
          OptOutState saleOptOut;
          switch ((int) part.charAt(2)) {
            case '-':
              saleOptOut = OptOutState.NOT_APPLICABLE;
              break;
            case 'N':
              saleOptOut = OptOutState.DID_NOT_OPT_OUT;
              break;
            case 'Y':
              saleOptOut = OptOutState.OPTED_OUT;
              break;
            default:
              fail("section 6 has an invalid sale opt-out");
              // Never reached because fail always throws; it lets the switch leave saleOptOut
              // assigned on every path.
              throw null;
          }
          parsedSection = new GppUsSection(6, saleOptOut, null, null, null, null);
        } else {
          // Other versions are reported as unsupported
        }
      } else if (sectionId >= newUsSectionRange.first && sectionId <= newUsSectionRange.last) {
        List<String> splitPart = DomainResolver.split(part, new char[]{});
        String part0 = splitPart.get(0);
        BitReader reader = new BitReader(part0);
        // The first 6 bits must repeat the outer section ID and the next 6 bits hold the version;
        // only version 1 is decoded.
        if (!(reader.readBits(6) == sectionId)) {
          fail("section " + sectionId + " has a different section ID inside");
        }
        int version = reader.readBits(6);
        if (version == 1) {
          ArrayList<Integer> segmentIds = reader.readIds();
          // Element 1 of the split part is the core segment and must exist.
          String corePart = CollectionUtils.getOrNull(1, splitPart);
          if (!(corePart != null)) {
            fail("section " + sectionId + " has no core segment");
          }
          BitReader coreReader = new BitReader(corePart);
          // For ID 24 the core is checked against 22 instead of 24 and has no child consent slice;
          // every other ID here reads one slice at 20.
          boolean coreHasSensitiveness = sectionId == 24;
          coreReader.seek(coreHasSensitiveness ? 22 : 24, sectionId);
          OptOutState saleOptOut = coreReader.readOptOut(16, sectionId);
          OptOutState sharingOptOut = coreReader.readOptOut(18, sectionId);
          List childSensitiveDataConsents = coreHasSensitiveness ? null : ListFactory.singletonList(coreReader.readSlice(20, sectionId));
          Boolean gpcEnabled;
          if (coreHasSensitiveness) {
            // A GPC segment is present only if ID 1 appears in the segment list. Element 0 is the
            // header and element 1 the core, so list position p maps to element p + 2; for
            // segmentIds [1], that is splitPart.get(2). A listed but missing segment fails.
            int gpcSegmentPosition = segmentIds.indexOf(1);
            Integer segmentIndex = gpcSegmentPosition >= 0 ? gpcSegmentPosition : null;
            if (segmentIndex != null) {
              String gpcPart = CollectionUtils.getOrNull(segmentIndex + 2, splitPart);
              if (!(gpcPart != null)) {
                fail("section " + sectionId + " lists GPC but has none");
              }
              gpcEnabled = Boolean.valueOf(readGpc(gpcPart, sectionId));
            } else {
              gpcEnabled = null;
            }
          } else {
            gpcEnabled = null;
          }
          parsedSection = new GppUsSection(sectionId, saleOptOut, null, sharingOptOut, childSensitiveDataConsents, gpcEnabled);
        } else {
          // Other versions are reported as unsupported
        }
      } else {
        List<String> splitPart = DomainResolver.split(part, new char[]{});
        String part0 = splitPart.get(0);
        BitReader reader = new BitReader(part0);
        int version = reader.readBits(6);
        SectionLayout selectedLayout;
        if (sectionId == 7) {
          // Version 2 accepts only the v2 length. Version 1 tries v1 and then v2, and the first
          // length that matches wins. No match fails, while a version outside 1..2 is simply
          // unsupported.
          if (1 <= version && version < 3) {
            SectionLayout result = null;
            for (SectionLayout candidate : (version == 2
                ? ListFactory.singletonList(usNatV2Layout)
                : ListFactory.listOf(usNatV1Layout, usNatV2Layout))) {
              if (reader.matchesLength(candidate.sectionLength)) {
                result = candidate;
                break;
              }
            }
            selectedLayout = result;
            if (selectedLayout == null) {
              fail("section 7 is not a usnat v1 or v2 length");
            }
          } else {
            selectedLayout = null;
          }
        } else {
          if (version != 1) {
            selectedLayout = null;
          } else {
            // Table sections support only version 1; the layout's sectionLength is passed to seek
            // with the section ID before any field is read.
            Map<Integer, SectionLayout> map = layoutsBySectionId;
            selectedLayout = (SectionLayout) MapLookup.lookup(sectionId, map);
            reader.seek(selectedLayout.sectionLength, sectionId);
          }
        }
        SectionLayout layout = selectedLayout;
        if (layout == null) {
          parsedSection = null;
        } else {
          OptOutState saleOptOut = reader.readOptOut(layout.saleOptOutIndex, sectionId);
          Integer sharingIndex = layout.sharingOptOutIndex;
          OptOutState sharingOptOut = sharingIndex != null ? reader.readOptOut(sharingIndex.intValue(), sectionId) : null;
          Integer targetingIndex = layout.targetedAdvertisingOptOutIndex;
          OptOutState targetedAdvertisingOptOut = targetingIndex != null ? reader.readOptOut(targetingIndex.intValue(), sectionId) : null;
          int consentStart = layout.childConsentsIndex;
          int consentCount = layout.childConsentsCount;
          ArrayList consents = new ArrayList(consentCount);
          // Consent slices are two positions apart; with childConsentsIndex 32 and
          // childConsentsCount 3 they are read at 32, 34 and 36.
          for (int index = 0; index < consentCount; index++) {
            consents.add(reader.readSlice((index * 2) + consentStart, sectionId));
          }
          List childSensitiveDataConsents = consents;
          Boolean gpcEnabled;
          if (layout.hasGpc) {
            // Here the GPC segment is always element 1, and a missing element yields null instead
            // of failing.
            String gpcPart = CollectionUtils.getOrNull(1, splitPart);
            gpcEnabled = gpcPart != null ? Boolean.valueOf(readGpc(gpcPart, sectionId)) : null;
          } else {
            gpcEnabled = null;
          }
          parsedSection = new GppUsSection(sectionId, saleOptOut, sharingOptOut, targetedAdvertisingOptOut, childSensitiveDataConsents, gpcEnabled);
        }
      }
      // A null result means the version or layout was not recognised, so the ID is reported as
      // unsupported and not dropped.
      if (parsedSection == null) {
        unsupportedUsSectionIds.add(sectionId);
      } else {
        sections.add(parsedSection);
      }
    }
    return new ReadResult(sections, unsupportedUsSectionIds, unknownSectionIds);
  }

  /** Helper for reading the GPC sub-section. */
  public static boolean readGpc(String str, int sectionId) {
    BitReader reader = new BitReader(str);
    reader.seek(3, sectionId);
    if (!(reader.readBits(2) == 1)) {
      fail("section " + sectionId + " has an unknown sub-section");
    }
    return reader.readBits(1) == 1;
  }

  /**
   * Always throws a GppParseException, so callers can treat a failed check as ending the parse.
   */
  public static void fail(String s) {
    try {
      throw new GppParseException(s);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows the exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
