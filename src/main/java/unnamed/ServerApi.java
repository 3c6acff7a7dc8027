package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request key that the ranking server checks: SHA-256 of the key source, in lower-case hex.
 */
public final class ServerApi {
   public static String createAppKey(String source) throws NoSuchAlgorithmException {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) {
         sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
   }
}
