/*
 * Holds five longs as an immutable Parcelable metadata entry: where the photo and the video start,
 * their sizes, and the photo's presentation timestamp. writeToParcel and the Parcel constructor
 * use the same field order, so adding or reordering a field means changing both together. equals,
 * hashCode and toString each cover all five fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class MotionPhotoMetadata implements MetadataEntry {
   public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR;
   public final long photoPresentationTimestampUs;
   public final long photoSize;
   public final long photoStartPosition;
   public final long videoSize;
   public final long videoStartPosition;

   static {
      // Android unparcels through this static CREATOR field.
      CREATOR = new IndexedParcelCreator(7);
   }

   public MotionPhotoMetadata(long photoStartPosition, long photoSize, long photoPresentationTimestampUs, long videoStartPosition, long videoSize) {
      this.photoStartPosition = photoStartPosition;
      this.photoSize = photoSize;
      this.photoPresentationTimestampUs = photoPresentationTimestampUs;
      this.videoStartPosition = videoStartPosition;
      this.videoSize = videoSize;
   }

   /**
    * Reads the five longs in exactly the order writeToParcel writes them: photo start, photo size,
    * timestamp, video start, video size.
    */
   public MotionPhotoMetadata(Parcel parcel) {
      this.photoStartPosition = parcel.readLong();
      this.photoSize = parcel.readLong();
      this.photoPresentationTimestampUs = parcel.readLong();
      this.videoStartPosition = parcel.readLong();
      this.videoSize = parcel.readLong();
   }

   public final int describeContents() {
      return 0;
   }

   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else {
         boolean equal = false;
         if (o == null) {
            return false;
         } else if (MotionPhotoMetadata.class != o.getClass()) {
            return false;
         } else {
            MotionPhotoMetadata other = (MotionPhotoMetadata)o;
            long start = this.photoStartPosition;
            long otherStart = other.photoStartPosition;
            // Requires the exact same class and all five longs equal; hashCode uses the same
            // fields, so equal objects hash alike.
            if (start == otherStart && this.photoSize == other.photoSize && this.photoPresentationTimestampUs == other.photoPresentationTimestampUs && this.videoStartPosition == other.videoStartPosition && this.videoSize == other.videoSize) {
               equal = true;
            }

            return equal;
         }
      }
   }

   public final int hashCode() {
      long photoStart = this.photoStartPosition;
      long photoLength = this.photoSize;
      long presentationTimestamp = this.photoPresentationTimestampUs;
      long videoStart = this.videoStartPosition;
      // Chains the first four fields through MiscUtils.hashCombine starting from 527, then adds
      // Long.hashCode(videoSize) outside the chain, so every field affects the result.
      return Long.hashCode(this.videoSize) + MiscUtils.hashCombine(MiscUtils.hashCombine(MiscUtils.hashCombine(MiscUtils.hashCombine(527, 31, photoStart), 31, photoLength), 31, presentationTimestamp), 31, videoStart);
   }

   public final String toString() {
      long photoStart = this.photoStartPosition;
      long photoLength = this.photoSize;
      long presentationTimestamp = this.photoPresentationTimestampUs;
      long videoStart = this.videoStartPosition;
      long videoLength = this.videoSize;
      // Example output: "Motion photo metadata: photoStartPosition=0, photoSize=100,
      // photoPresentationTimestampUs=5, videoStartPosition=100, videoSize=200".
      StringBuilder builder = new StringBuilder("Motion photo metadata: photoStartPosition=");
      builder.append(photoStart);
      builder.append(", photoSize=");
      builder.append(photoLength);
      builder.append(", photoPresentationTimestampUs=");
      builder.append(presentationTimestamp);
      builder.append(", videoStartPosition=");
      builder.append(videoStart);
      builder.append(", videoSize=");
      builder.append(videoLength);
      return builder.toString();
   }

   public final void writeToParcel(Parcel dest, int flags) {
      // This write order is the format the Parcel constructor reads back; flags are ignored.
      dest.writeLong(this.photoStartPosition);
      dest.writeLong(this.photoSize);
      dest.writeLong(this.photoPresentationTimestampUs);
      dest.writeLong(this.videoStartPosition);
      dest.writeLong(this.videoSize);
   }
}
