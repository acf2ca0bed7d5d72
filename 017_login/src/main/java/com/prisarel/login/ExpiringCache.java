/*
 * Keeps named values in a caller-supplied ConcurrentHashMap of CacheEntry objects and asks the
 * session store on each read whether an entry should be dropped. put stores a CacheEntry as given
 * and wraps any other value in a new entry. The static initializer must run in this order:
 * initConstants fills the int table, loadParts reads the message parts using that table, and
 * decodeMessages turns those parts into the labels that get, contains and put pass to
 * MessageSender.checkNotNull.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

class ExpiringCache extends ExpiringStore<CacheEntry<?>> {
 /**
  * Consulted by contains and get; when its tryRefresh returns true for a name, that entry is
  * removed and treated as absent.
  */
 final SessionStore2 sessionStore;
   /**
    * Every other static member indexes through this table, so it must be filled before loadParts
    * or decodeMessages runs.
    */
   static int[] constants;
   /**
    * Filled by loadParts and read in pairs (encoded text, key part) by decodeMessages, which then
    * sets it to null.
    */
   static String[] parts;
   static String[] messages;
   /**
    * The map passed to the constructor is stored as-is, so asMap and any other holder of that map
    * share the same entries.
    */
   final ConcurrentHashMap entries;
   
   static {
      initConstants();
      loadParts();
      decodeMessages();
   }
   
   /**
    * Each slot is decrypted from a pair of parts and a fixed seed. Both decrypt methods return
    * null on any exception, so a failed slot holds null. A second call would throw
    * NullPointerException, because parts is null after the first call.
    */
   static void decodeMessages() {
      messages = new String[constants[4]];
      messages[constants[0]] = decryptLegacy(parts[constants[0]], parts[constants[1]], 7409489002280258896L);
      
      messages[constants[1]] = decryptForCaller((parts[constants[2]]), parts[constants[3]], -8666510981315714812L);
      
      messages[constants[2]] = decryptLegacy(parts[constants[4]], parts[constants[5]], 2007504521983852623L);
      
      messages[constants[3]] = decryptLegacy(parts[constants[6]], parts[constants[7]], -7337816651453306106L);
      
      parts = null;
   }
   
   @Override
   @Nonnull
   public Map<String, CacheEntry<?>> asMap() {
      // Returns the live backing map, not a copy, so writes through it bypass put's wrapping.
      return this.entries;
   }
   
   @Override
   public boolean contains(@Nonnull String name) {
      MessageSender.checkNotNull(messages[constants[1]], name);
      CacheEntry entry = (CacheEntry)this.entries.get(name);
      if (entry != null && this.sessionStore.tryRefresh(name, entry)) {
         remove(name);
         entry = null;
      }
      // The result is the low bit of one of two table entries, chosen by whether an entry is still
      // present after the refresh check.
      return ((entry != null ? constants[1] : constants[0]) & 0x1) != 0;
   }
   
   @Override
   public void put(@Nonnull String name, @Nullable Object o) {
      MessageSender.checkNotNull(messages[constants[2]], name);
      if (o instanceof CacheEntry) {
         this.entries.put(name, (CacheEntry)o);
         if (StringDecoder7.E("", (byte)76, 69).length() < -StringDecoder7.A("", (byte)76, 65).length()) {
            return;
         }
      } else
         this.entries.put(name, new CacheEntry(o, ExpiryPresets.DEFAULT, 0L, TimeUnit.SECONDS));
   }
   
   static void initConstants() {
      // Some slots depend on the lengths of StringDecoder7 results, so this table relies on that
      // class being loadable at class initialization.
      constants = new int[29];
      constants[0] = (138 + 28 - 142 + 140 ^ 133 + 122 - 182 + 72) & (38 + 84 - -19 + 8 ^ 90 + 132 - 103 + 41
            ^ -StringDecoder7.D("", (byte)44, 68).length());
      constants[1] = StringDecoder7.A("", (byte)44, 65).length();
      constants[2] = StringDecoder7.A("", (byte)44, 65).length();
      constants[3] = StringDecoder7.A("", (byte)44, 65).length();
      constants[4] = 0xb ^ 0xf;
      constants[5] = 0x47 ^ 0x42;
      constants[6] = 0xc4 ^ 0x92 ^ (5 ^ 0x55);
      constants[7] = 0x4e ^ 0x49;
      constants[8] = -StringDecoder7.E("", (byte)44, 69).length();
      constants[9] = 0x4d ^ 9;
      constants[10] = 0x9b ^ 0xae;
      constants[11] = 128 + 97 - 143 + 166 ^ 89 + 180 - 138 + 50;
      constants[12] = 0xae ^ 0x8a ^ (0x48 ^ 0x3f);
      constants[13] = 0x44 ^ 1;
      constants[14] = 0x94 ^ 0x9c;
      constants[15] = 0x48 ^ 0x21;
      constants[16] = 0xc ^ 0x4b ^ (0x71 ^ 0x41);
      constants[17] = 24 + 150 - 74 + 155 ^ 113 + 121 - 151 + 70;
      constants[18] = 0x3f ^ 0x4c;
      constants[19] = 0xaf ^ 0xc7;
      constants[20] = 27 + 49 - 56 + 228 ^ 59 + 99 - 149 + 139;
      constants[21] = 0x7e ^ 0x3c;
      constants[22] = 0x59 ^ 0x36;
      constants[23] = 100 + 27 - 74 + 80 ^ 116 + 156 - 170 + 81;
      constants[24] = 0x8b ^ 0x90 ^ (0xaf ^ 0x8d);
      constants[25] = 61 + 236 - 146 + 92 ^ 188 + 107 - 198 + 99;
      constants[26] = 0x28 ^ 0x14;
      constants[27] = 0x74 ^ 0x7b ^ (0x8d ^ 0x88);
      constants[28] = 0x78 ^ 0xc ^ (0x1e ^ 0x63);
   }
   
   static void loadParts() {
      // The encrypted message parts are carried in the source file name.
      String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
      // Takes the text between the first delimiter (shifted by constants[1]) and the last end
      // marker, then splits it; String.split treats its argument as a regular expression.
      parts = fileName.substring(fileName.indexOf(StringDecoder7.E("", (byte)5, 69)) + constants[1], fileName.lastIndexOf(StringDecoder7.F("", (byte)5, 70))).split(StringDecoder7.E("", (byte)5, 69));
   }
   
   @Override
   public void clear() {
      this.entries.clear();
   }
   
   @Override
   public void remove(@Nonnull @NonNull String name) {
      // Lombok's @NonNull adds a null check here, so a null name throws NullPointerException
      // before the map is touched.
      this.entries.remove(name);
   }
   
   @Override
   public Object get(@Nonnull String name) {
      MessageSender.checkNotNull(messages[constants[0]], name);
      CacheEntry entry = (CacheEntry)this.entries.get(name);
      if (entry != null && this.sessionStore.tryRefresh(name, entry)) {
         remove(name);
         entry = null;
      }
      Object value;
      // A stored null value and a missing entry both return null here; only contains tells them
      // apart.
      if (entry == null) {
         value = null;
         if (StringDecoder7.G("", (byte)48, 71).length() == 0) {
            return null;
         }
      } else {
         value = entry.value;
      }
      return value;
   }
   
   ExpiringCache(SessionStore2 sessionStore, ConcurrentHashMap concurrentHashMap) {
      this.sessionStore = sessionStore;
      this.entries = concurrentHashMap;
   }
   
   /**
    * Reverses a character mask that depends on the calling class, then Base64-decodes and decrypts
    * the result with a key derived from seed and keyPart. The digest and cipher names are built
    * from byte values in the constants table.
    */
   public static String decryptForCaller(String encoded, String keyPart, long seed) {
      try {
         // The character mask depends on the name of the calling class.
         StackTraceElement element = Thread.currentThread().getStackTrace()[constants[2]];
         element.getLineNumber();
         String className = element.getClassName();
         long keySeed = seed;
         long baseSeed = seed;
         int lengthMod = encoded.length() % constants[5];
         String owner = className != null ? className : "";
         // Because + binds tighter than ^, the seed is XORed with the sum. For example, lengthMod
         // 2 and hashCode 10 give baseSeed ^ 12, not (baseSeed ^ 2) + 10.
         seed = baseSeed ^ lengthMod + owner.hashCode();
         char[] chars = new char[encoded.length()];
         // i is incremented before each write, so the first character lands at constants[8] + 1.
         int i = constants[8];
         char[] source = encoded.toCharArray();
         int count = source.length;
         int index = constants[0];
         while (index < count) {
            char c = source[index];
            i++;
            // The XOR is done in long arithmetic, and the cast keeps only its low 16 bits.
            chars[i] = (char)(c ^ i ^ seed);
            index++;
            if (-StringDecoder7.E("", (byte)24, 69).length() > 0) {
               return null;
            }
         }
         Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[1]] = (byte)constants[9];
            digestBytes[constants[2]] = (byte)constants[10];
            new String(digestBytes, charset);
            String shifted = new String(chars);
            digestBytes[constants[0]] = (byte)constants[11];
            String digestAlgorithm = new String(digestBytes, charset);
         byte[] cipherBytes = new byte[constants[3]];
            cipherBytes[constants[2]] = (byte)constants[12];
            cipherBytes[constants[0]] = (byte)constants[9];
            cipherBytes[constants[1]] = (byte)constants[13];
            String cipherAlgorithm = new String(cipherBytes, charset);
         // The key uses keySeed, the seed before the caller mixing, and the digest is cut to
         // constants[14] bytes.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
               .digest(String.valueOf(new StringBuilder().append(keySeed).append(keyPart)).getBytes(charset)), constants[14]),
               cipherAlgorithm);
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(constants[2], keySpec);
         // The unmasked characters are read as Base64, decrypted, and the plaintext bytes are
         // decoded as UTF-8.
         return new String(cipher.doFinal(Base64.getDecoder().decode(shifted.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
   
   /**
    * The encoded text carries its own start offset as trailing decimal digits; the key here is the
    * full digest, not a truncated one.
    */
   public static String decryptLegacy(String encoded, String keyPart, long seed) {
      try {
         byte[] cipherBytes = new byte[constants[14]];
         Charset charset = StandardCharsets.UTF_8;
            cipherBytes[constants[5]] = (byte)constants[15];
            cipherBytes[constants[3]] = (byte)constants[16];
            byte[] digestBytes = new byte[constants[3]];
            cipherBytes[constants[4]] = (byte)constants[17];
            digestBytes[constants[1]] = (byte)constants[9];
            digestBytes[constants[2]] = (byte)constants[10];
            cipherBytes[constants[6]] = (byte)constants[18];
            cipherBytes[constants[7]] = (byte)constants[19];
            new String(digestBytes, charset);
            digestBytes[constants[0]] = (byte)constants[11];
            String digestAlgorithm = new String(digestBytes, charset);
            cipherBytes[constants[1]] = (byte)constants[20];
            cipherBytes[constants[0]] = (byte)constants[21];
            cipherBytes[constants[2]] = (byte)constants[22];
            String cipherAlgorithm = new String(cipherBytes, charset);
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)), cipherAlgorithm);
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(constants[2], keySpec);
         String text = encoded;
         int length = encoded.length();
         char[] digits = new char[constants[2]];
            digits[constants[0]] = (char)constants[23];
            digits[constants[1]] = (char)constants[24];
         String digitText = new String(digits);
            int offset = constants[25];
         // A marker as first character selects a two-digit offset suffix instead of a one-digit one.
         int marker;
         if (text.charAt(length + length * constants[8])
               == (char)(constants[26] / (Integer.parseInt(digitText) + constants[1]) * constants[27] + constants[28]) + offset) {
            marker = constants[1];
            if (StringDecoder7.G("", (byte)16, 71).length() > StringDecoder7.E("", (byte)16, 69).length()) {
               return null;
            }
         } else {
            marker = constants[0];
         }
         int longSuffix = constants[2];
         int shortSuffix = longSuffix - constants[1];
         String suffixSource = text;
         int sourceLength = text.length();
         int suffixLength;
         if (marker != 0) {
            suffixLength = longSuffix;
            if (-StringDecoder7.E("", (byte)16, 69).length() >= 0) {
               return null;
            }
         } else {
            suffixLength = shortSuffix;
         }
         // Reads the trailing digits as the start offset. For example, with suffixLength 2 and
         // text ending in "07", start is 7. A non-digit suffix throws NumberFormatException, which
         // the catch below turns into null.
         int start = Integer.parseInt(suffixSource.substring(sourceLength - suffixLength));
         text = text.substring(start);
         String trimmed = text;
         int trimmedLength = text.length();
         int trailing;
         if (marker != 0) {
            trailing = longSuffix;
            if (((48 + 49 - -96 + 11 ^ 52 + 14 - -73 + 11) & (198 + 151 - 347 + 232 ^ 144 + 5 - 17 + 44
                  ^ -StringDecoder7.F("", (byte)16, 70).length())) != 0) {
               return null;
            }
         } else {
            trailing = shortSuffix;
         }
         // The payload excludes the leading constants[1] characters and the digit suffix, which is
         // the same width that held the offset.
         byte[] payload = trimmed.substring(constants[1], trimmedLength - trailing).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
