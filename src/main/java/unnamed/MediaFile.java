/*
 * Immutable, serializable snapshot of the thirteen fields of a MediaFileData, copied once in the
 * constructor, with value equality, hashing and a readable string built over all thirteen.
 * Equality and hashing use the same fields in the same order, so equal instances always hash
 * alike.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class MediaFile implements Serializable {
    public final String apiFramework;
    public final String bitrate;
    public final String codec;
    public final String delivery;
    public final String height;
    public final String id;
    public final String maxBitrate;
    public final Boolean maintainAspectRatio;
    public final String minBitrate;
    public final Boolean scalable;
    public final String type;
    public final String url;
    public final String width;

    public MediaFile(MediaFileData mediaFileData) {
        // Each field is copied by reference from the data object; nothing is validated, so any
        // field may be null here.
        this.delivery = mediaFileData.delivery;
        this.type = mediaFileData.type;
        this.width = mediaFileData.width;
        this.height = mediaFileData.height;
        this.codec = mediaFileData.codec;
        this.id = mediaFileData.id;
        this.bitrate = mediaFileData.bitrate;
        this.minBitrate = mediaFileData.minBitrate;
        this.maxBitrate = mediaFileData.maxBitrate;
        this.scalable = mediaFileData.scalable;
        this.maintainAspectRatio = mediaFileData.maintainAspectRatio;
        this.apiFramework = mediaFileData.apiFramework;
        this.url = mediaFileData.url;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null) {
            Class<?> cls = obj.getClass();
            Class<MediaFile> cls2 = MediaFile.class;
            // Requires the exact MediaFile class; objects of any other class, and null, give
            // false.
            if (cls2 == cls) {
                MediaFile vastMediaFile = (MediaFile) obj;
                // delivery and type are compared by calling equals on this object's values, and
                // the other eleven through Objects.equals, where two nulls match; two files that
                // differ only in having null width on both sides are equal.
                if (this.delivery.equals(vastMediaFile.delivery) && this.type.equals(vastMediaFile.type) && Objects.equals(this.width, vastMediaFile.width) && Objects.equals(this.height, vastMediaFile.height) && Objects.equals(this.codec, vastMediaFile.codec) && Objects.equals(this.id, vastMediaFile.id) && Objects.equals(this.bitrate, vastMediaFile.bitrate) && Objects.equals(this.minBitrate, vastMediaFile.minBitrate) && Objects.equals(this.maxBitrate, vastMediaFile.maxBitrate) && Objects.equals(this.scalable, vastMediaFile.scalable) && Objects.equals(this.maintainAspectRatio, vastMediaFile.maintainAspectRatio) && Objects.equals(this.apiFramework, vastMediaFile.apiFramework) && Objects.equals(this.url, vastMediaFile.url)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same thirteen values as equals, so a field added to one must be added to the
        // other to keep equal objects hashing alike.
        return Objects.hash(new Object[]{this.delivery, this.type, this.width, this.height, this.codec, this.id, this.bitrate, this.minBitrate, this.maxBitrate, this.scalable, this.maintainAspectRatio, this.apiFramework, this.url});
    }

    @Override
    public final String toString() {
        // String fields are wrapped in single quotes while the Boolean flags scalable and
        // maintainAspectRatio are not, giving output such as "scalable=true"; the final builder,
        // the url and the closing text go to IntArrays.appendAndClose.
        return IntArrays.appendAndClose(new StringBuilder("MediaFile{delivery='").append(this.delivery).append("', type='").append(this.type).append("', width='").append(this.width).append("', height='").append(this.height).append("', codec='").append(this.codec).append("', id='").append(this.id).append("', bitrate='").append(this.bitrate).append("', minBitrate='").append(this.minBitrate).append("', maxBitrate='").append(this.maxBitrate).append("', scalable=").append(this.scalable).append(", maintainAspectRatio=").append(this.maintainAspectRatio).append(", apiFramework='").append(this.apiFramework).append("', url='"), this.url, "'}");
    }
}
