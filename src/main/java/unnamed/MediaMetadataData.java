/*
 * Immutable media metadata record built from a MediaMetadataBuilder, with toBuilder to copy it
 * back and value-based equals and hashCode. The constructor reconciles three builder values. A
 * false flag forces mediaType to -1. A true flag with no usable mediaType derives one from
 * folderCode. A null flag with a mediaType derives the flag and, if missing, a folderCode. EMPTY
 * comes from a default builder given an empty display title.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class MediaMetadataData {
    public static final MediaMetadataData EMPTY;
    public final CharSequence title;
    public final CharSequence artist;
    public final CharSequence subtitle;
    public final CharSequence description;
    public final CharSequence addrsMultiCast;
    /**
     * The array is stored and returned by reference; equals and hashCode use its contents, not its
     * identity.
     */
    public final byte[] albumTitle;
    public final Integer mem;
    public final Integer trackCount;
    public final Integer folderType;
    public final Integer mediaType;
    /**
     * After construction this is null only when both the builder's flag and its mediaType were
     * null.
     */
    public final Boolean flag;
    /**
     * The constructor always sets this to the same value as messageType; toBuilder, equals and
     * hashCode read only messageType.
     */
    public final Integer rawMessageType;
    public final Integer messageType;
    public final Integer firstKey;
    public final Integer albumArtist;
    public final Integer messageTime;
    public final Integer lmkKey;
    public final Integer discCount;
    public final CharSequence writer;
    public final CharSequence composer;
    public final CharSequence conductor;
    public final Integer discNumber;
    public final Integer releaseYear;
    public final CharSequence genre;
    public final CharSequence extras;
    public final Integer folderCode;
    public final XmpFactory displayTitle;

    public MediaMetadataData(MediaMetadataBuilder builder) {
        Boolean flag = builder.flag;
        Integer flagValue = builder.mediaType;
        Integer folderCode = builder.folderCode;
        // resolved starts at 1 and serves two branches: as the mediaType derived from folderCode,
        // and as a true or false marker when the flag must be derived.
        int resolved = 1;
        int inferred = 0;
        if (flag != null) {
            // A false flag overrides any mediaType with -1 and leaves folderCode unchanged.
            if (!flag) {
                flagValue = -1;
            } else if (flagValue == null || flagValue.intValue() == -1) {
                // Without a folderCode, inferred stays 0, so mediaType becomes 0.
                if (folderCode != null) {
                    // Example: folderCode 22 gives mediaType 3; codes 1 to 19 and 31 to 35 keep 1;
                    // and 20, 26 to 30 or any unlisted code give 0.
                    switch (folderCode) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                            break;
                        case 21:
                            resolved = 2;
                            break;
                        case 22:
                            resolved = 3;
                            break;
                        case 23:
                            resolved = 4;
                            break;
                        case 24:
                            resolved = 5;
                            break;
                        case 25:
                            resolved = 6;
                            break;
                        default:
                            resolved = 0;
                            break;
                    }
                    inferred = resolved;
                }
                flagValue = inferred;
            }
        } else if (flagValue != null) {
            // A null flag is taken from mediaType: -1 gives false and any other value gives true.
            if (flagValue.intValue() == -1) {
                resolved = 0;
            }
            flag = resolved != 0;
            // folderCode is filled in only when the derived flag is true and the builder gave
            // none; a folderCode from the builder is kept as it is.
            if (resolved != 0 && folderCode == null) {
                // Example: mediaType 4 gives folderCode 23, while 1 and any unlisted value
                // give 20.
                switch (flagValue) {
                    case 1:
                        inferred = 20;
                        break;
                    case 2:
                        inferred = 21;
                        break;
                    case 3:
                        inferred = 22;
                        break;
                    case 4:
                        inferred = 23;
                        break;
                    case 5:
                        inferred = 24;
                        break;
                    case 6:
                        inferred = 25;
                        break;
                    default:
                        inferred = 20;
                        break;
                }
                folderCode = inferred;
            }
        }
        this.title = builder.title;
        this.artist = builder.artist;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.addrsMultiCast = builder.addrsMultiCast;
        this.albumTitle = builder.albumTitle;
        this.mem = builder.mem;
        this.trackCount = builder.trackCount;
        this.folderType = builder.folderType;
        // mediaType, flag and folderCode take the reconciled locals, not the raw builder fields.
        this.mediaType = flagValue;
        this.flag = flag;
        this.messageType = this.rawMessageType = builder.messageType;
        this.firstKey = builder.firstKey;
        this.albumArtist = builder.albumArtist;
        this.messageTime = builder.messageTime;
        this.lmkKey = builder.lmkKey;
        this.discCount = builder.discCount;
        this.writer = builder.writer;
        this.composer = builder.composer;
        this.conductor = builder.conductor;
        this.discNumber = builder.discNumber;
        this.releaseYear = builder.releaseYear;
        this.genre = builder.genre;
        this.extras = builder.extras;
        this.folderCode = folderCode;
        this.displayTitle = builder.displayTitle;
    }

    static {
        MediaMetadataBuilder builder = new MediaMetadataBuilder();
        XmpDefault xmpDefault = XmpFactory.DEFAULT;
        // EMPTY is built with displayTitle set to MediaItems.EMPTY and every other builder value
        // left as the builder starts.
        builder.displayTitle = MediaItems.EMPTY;
        EMPTY = new MediaMetadataData(builder);
        // Registers keys 0 to 34 except 7, then 1000, in groups of five; this runs after EMPTY is
        // assigned.
        ExceptionFactory.registerKeys(0, 1, 2, 3, 4);
        ExceptionFactory.registerKeys(5, 6, 8, 9, 10);
        ExceptionFactory.registerKeys(11, 12, 13, 14, 15);
        ExceptionFactory.registerKeys(16, 17, 18, 19, 20);
        ExceptionFactory.registerKeys(21, 22, 23, 24, 25);
        ExceptionFactory.registerKeys(26, 27, 28, 29, 30);
        ExceptionFactory.registerKeys(31, 32, 33, 34, 1000);
    }

    /**
     * Copies every field back using the reconciled mediaType, flag and folderCode, so building
     * again from the result keeps those three values unchanged.
     */
    public final MediaMetadataBuilder toBuilder() {
        MediaMetadataBuilder builder = new MediaMetadataBuilder();
        builder.title = this.title;
        builder.artist = this.artist;
        builder.subtitle = this.subtitle;
        builder.description = this.description;
        builder.addrsMultiCast = this.addrsMultiCast;
        builder.albumTitle = this.albumTitle;
        builder.mem = this.mem;
        builder.trackCount = this.trackCount;
        builder.folderType = this.folderType;
        builder.mediaType = this.mediaType;
        builder.flag = this.flag;
        builder.messageType = this.messageType;
        builder.firstKey = this.firstKey;
        builder.albumArtist = this.albumArtist;
        builder.messageTime = this.messageTime;
        builder.lmkKey = this.lmkKey;
        builder.discCount = this.discCount;
        builder.writer = this.writer;
        builder.composer = this.composer;
        builder.conductor = this.conductor;
        builder.discNumber = this.discNumber;
        builder.releaseYear = this.releaseYear;
        builder.genre = this.genre;
        builder.extras = this.extras;
        builder.folderCode = this.folderCode;
        builder.displayTitle = this.displayTitle;
        return builder;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MediaMetadataData.class != obj.getClass()) {
            return false;
        }
        MediaMetadataData other = (MediaMetadataData) obj;
        // Compares field by field with Objects.equals and compares albumTitle by array contents;
        // rawMessageType is skipped because it always equals messageType.
        return Objects.equals(this.title, other.title) && Objects.equals(this.artist, other.artist)
                && Objects.equals(this.subtitle, other.subtitle) && Objects.equals(this.description, other.description)
                && Objects.equals(this.addrsMultiCast, other.addrsMultiCast) && Arrays.equals(this.albumTitle, other.albumTitle)
                && Objects.equals(this.mem, other.mem) && Objects.equals(this.trackCount, other.trackCount)
                && Objects.equals(this.folderType, other.folderType) && Objects.equals(this.mediaType, other.mediaType)
                && Objects.equals(this.flag, other.flag) && Objects.equals(this.messageType, other.messageType)
                && Objects.equals(this.firstKey, other.firstKey) && Objects.equals(this.albumArtist, other.albumArtist)
                && Objects.equals(this.messageTime, other.messageTime) && Objects.equals(this.lmkKey, other.lmkKey)
                && Objects.equals(this.discCount, other.discCount) && Objects.equals(this.writer, other.writer)
                && Objects.equals(this.composer, other.composer) && Objects.equals(this.conductor, other.conductor)
                && Objects.equals(this.discNumber, other.discNumber) && Objects.equals(this.releaseYear, other.releaseYear)
                && Objects.equals(this.genre, other.genre) && Objects.equals(this.extras, other.extras)
                && Objects.equals(this.folderCode, other.folderCode) && Objects.equals(this.displayTitle, other.displayTitle);
    }

    public final int hashCode() {
        // The null entries and the constant true fill fixed slots in the hash input, and
        // albumTitle enters by its content hash, so equal arrays hash alike.
        return Objects.hash(this.title, this.artist, this.subtitle, this.description, null, null, this.addrsMultiCast,
                null, null, null, Integer.valueOf(Arrays.hashCode(this.albumTitle)), this.mem, null, this.trackCount,
                this.folderType, this.mediaType, this.flag, null, this.messageType, this.firstKey, this.albumArtist,
                this.messageTime, this.lmkKey, this.discCount, this.writer, this.composer, this.conductor,
                this.discNumber, this.releaseYear, this.genre, null, this.extras, this.folderCode, true,
                this.displayTitle);
    }
}
