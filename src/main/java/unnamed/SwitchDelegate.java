/*
 * Implements several single-method interfaces in one class. The int type chosen at construction
 * picks the behaviour wherever a method switches on it, and the other methods act the same for
 * every instance. Among other things it looks up optional extractor constructors by reflection,
 * encodes session events as UTF-8 bytes, rebuilds cue data from a Bundle, creates empty
 * collections, and builds a user-agent object from registered version components.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

public final class SwitchDelegate implements ObjectFactory, BundleCreator, Transformer2, ListenerEvent, MediaListenerEvent, IterationFinishedCallback, MediaIterationFinishedCallback, ComponentRegistrarBase {
   /**
    * The selector read by the switches; any value that is not matched falls to that switch's
    * default branch.
    */
   public final int type;

   public SwitchDelegate(int type) {
      this.type = type;
   }

   public Constructor getExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Types 21 and 22 first ask the FLAC library class whether it is available and return null
      // if it is not. Type 23 and every other value load a MIDI extractor with no such check.
      // Reflection failures, such as ClassNotFoundException when a class is absent, propagate to
      // the caller.
      switch(this.type) {
         case 21:
            if(!Boolean.TRUE.equals(Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke((Object)null, new Object[0]))) {
               return null;
            }

            // This constructor takes one int argument, unlike the no-argument MIDI constructors.
            return Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor").asSubclass(ExoExtractor.class).getConstructor(new Class[]{Integer.TYPE});
         case 22:
            if(!Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke((Object)null, new Object[0]))) {
               return null;
            }

            return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Media3Extractor.class).getConstructor(new Class[]{Integer.TYPE});
         case 23:
            return Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor").asSubclass(ExoExtractor.class).getConstructor(new Class[0]);
         default:
            return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Media3Extractor.class).getConstructor(new Class[0]);
      }
   }

   @Override
   public Object apply(Object value) {
      SessionEventData event = (SessionEventData)value;
      SessionEventsHolder.INSTANCE.getClass();
      // The default encoder turns the event into a string, and that string becomes UTF-8 bytes.
      return EventJsonEncoder.DEFAULT.encode(event).getBytes(Charset.forName("UTF-8"));
   }

   @Override
   public void onIterationFinished(Object listener, EventFlags flags) {
      // only checks the listener type
      PlayerListener playerListener = (PlayerListener)listener;
   }

   @Override
   public BundleItem fromBundle(Bundle bundle) {
      // Keys are field numbers written in base 36, so 0 to 9 become "0" to "9" and 10 to 16 become
      // "a" to "g".
      CharSequence text = bundle.getCharSequence(Integer.toString(0, 36));
      Layout.Alignment alignment = (Layout.Alignment)bundle.getSerializable(Integer.toString(1, 36));
      Layout.Alignment multiRowAlignment = (Layout.Alignment)bundle.getSerializable(Integer.toString(2, 36));
      Bitmap bitmap = (Bitmap)bundle.getParcelable(Integer.toString(3, 36));
      float line;
      int lineType;
      // Line and its type are read only as a pair. If either key is missing, both take their unset
      // values: -Float.MAX_VALUE and Integer.MIN_VALUE.
      if(bundle.containsKey(Integer.toString(4, 36)) && bundle.containsKey(Integer.toString(5, 36))) {
         line = bundle.getFloat(Integer.toString(4, 36));
         lineType = bundle.getInt(Integer.toString(5, 36));
      } else {
         line = -3.4028235E38F;
         lineType = Integer.MIN_VALUE;
      }

      // Each optional single field falls back to the same unset values when its key is absent.
      int lineAnchor = bundle.containsKey(Integer.toString(6, 36)) ? bundle.getInt(Integer.toString(6, 36)) : Integer.MIN_VALUE;
      float position = bundle.containsKey(Integer.toString(7, 36)) ? bundle.getFloat(Integer.toString(7, 36)) : -3.4028235E38F;
      int positionAnchor = bundle.containsKey(Integer.toString(8, 36)) ? bundle.getInt(Integer.toString(8, 36)) : Integer.MIN_VALUE;
      float textSize;
      int textSizeType;
      // Text size (key "a") and its type (key "9") are likewise read only together.
      if(bundle.containsKey(Integer.toString(10, 36)) && bundle.containsKey(Integer.toString(9, 36))) {
         textSize = bundle.getFloat(Integer.toString(10, 36));
         textSizeType = bundle.getInt(Integer.toString(9, 36));
      } else {
         textSize = -3.4028235E38F;
         textSizeType = Integer.MIN_VALUE;
      }

      float size = bundle.containsKey(Integer.toString(11, 36)) ? bundle.getFloat(Integer.toString(11, 36)) : -3.4028235E38F;
      float bitmapHeight = bundle.containsKey(Integer.toString(12, 36)) ? bundle.getFloat(Integer.toString(12, 36)) : -3.4028235E38F;
      int windowColor;
      boolean hasWindowColor;
      if(bundle.containsKey(Integer.toString(13, 36))) {
         windowColor = bundle.getInt(Integer.toString(13, 36));
         hasWindowColor = true;
      } else {
         // Without a stored color the default is -16777216, which is 0xFF000000: opaque black as
         // an ARGB int.
         windowColor = -16777216;
         hasWindowColor = false;
      }

      // the color only counts as set when the flag is stored as well
      boolean windowColorSet = bundle.getBoolean(Integer.toString(14, 36), false) && hasWindowColor;
      int verticalType = bundle.containsKey(Integer.toString(15, 36)) ? bundle.getInt(Integer.toString(15, 36)) : Integer.MIN_VALUE;
      // Shear defaults to 0.0 instead of the unset float used elsewhere.
      float shearDegrees = bundle.containsKey(Integer.toString(16, 36)) ? bundle.getFloat(Integer.toString(16, 36)) : 0.0F;
      return new CueData(text, alignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor, verticalType, shearDegrees);
   }

   @Override
   public Object construct() {
      // Each call returns a new empty collection. Types 0 to 5 pick specific kinds and any other
      // value gives a TreeMap. The sorted kinds with natural ordering need mutually comparable
      // elements or keys.
      switch(this.type) {
         case 0:
            return new ConcurrentSkipListMap<>();
         case 1:
            return new LinkedHashSet<>();
         case 2:
            return new TreeSet<>();
         case 3:
            return new ArrayDeque<>();
         case 4:
            return new OrderedTreeMap(true);
         case 5:
            return new LinkedHashMap<>();
         default:
            return new TreeMap<>();
      }
   }

   @Override
   public void onMediaIterationFinished(Object listener, MediaEventFlags flags) {
      // only checks the listener type
      MediaPlayerListener mediaListener = (MediaPlayerListener)listener;
   }

   @Override
   public Object create(DependencyContainer container) {
      // Gathers every VersionComponent bound in the container into one set.
      Set versions = container.setOf(QualifiedKey.of(VersionComponent.class));
      // lazily created shared registrar
      VersionRegistrar registrar = VersionRegistrar.instance;
      // The lock is taken only while the registrar is unset. The second read inside it stops two
      // threads from each creating one.
      if(registrar == null) {
         synchronized(VersionRegistrar.class) {
            registrar = VersionRegistrar.instance;
            if(registrar == null) {
               registrar = new VersionRegistrar(0);
               VersionRegistrar.instance = registrar;
            }
         }
      }

      return new UserAgentBuilder(versions, registrar);
   }

   @Override
   public void invoke(Object listener) {
      // Like the iteration callbacks, this only casts the listener. Type 17 expects a media
      // listener and every other type a player listener, so a listener of the wrong kind throws
      // ClassCastException.
      switch(this.type) {
         case 17: {
            MediaPlayerListener mediaListener = (MediaPlayerListener)listener;
            return;
         }
         default: {
            PlayerListener playerListener = (PlayerListener)listener;
            return;
         }
      }
   }
}
