package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Identity is the pair of uuid and provider. equals and hashCode both use exactly these two
 * fields.
 */
public class ProviderIdentity {
   private static int[] ints;
   private final UUID uuid;
   private static String[] strings;
   private static String[] parts;
   private final AvailabilityProvider provider;

   static {
      // Order matters: ints is needed by both later steps, and parts must exist before initStrings
      // clears it.
      initInts();
      initParts();
      initStrings();
   }

   @Override
   public boolean equals(Object o) {
      if (isSame(this, o)) {
         return ints[0] != 0;
      } else if (isNonZero(o instanceof ProviderIdentity ? 1 : 0)) {
         ProviderIdentity other = (ProviderIdentity)o;
         int result;
         // Objects.equals is used, so two null uuids or two null providers count as equal.
         if (isNonZero((Objects.equals(this.uuid, other.uuid) ? 1 : 0)) && isNonZero((Objects.equals(this.provider, other.provider) ? 1 : 0))) {
            result = ints[0];
            "".length();
            if (" ".length() == 0) {
               return ((38 + 157 - 194 + 236 ^ 120 + 47 - 3 + 6) & (0x25 ^ 0x36 ^ (0xe6 ^ 0xb2) ^ -" ".length()) & 1) != 0;
            }
         } else {
            result = ints[1];
         }

         return (result & 1) != 0;
      } else {
         return ints[1] != 0;
      }
   }

   private static void initStrings() {
      // ints[0] is 1, so the table has a single entry.
      strings = new String[ints[0]];
      // The argument order differs from LoginCommand: the part at ints[0] (1) is the salt and the
      // part at ints[2] (2) is the key.
      strings[ints[1]] = decrypt(parts[ints[1]], parts[ints[0]], parts[ints[2]]);
      parts = null;
   }

   private static boolean isNonZero(int i) {
      return i != 0;
   }

   // Decrypts one encoded part with a key derived from the MD5 of key + salt
   public static String decrypt(String encoded, String salt, Object key) {
      try {
         File parentDir = new File("").getParentFile();
         String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipherName = new String(
            Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8
         );
         SecretKeySpec keySpec = new SecretKeySpec(
            MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(key).append(salt)).getBytes(StandardCharsets.UTF_8)),
            cipherName
         );
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(ints[2], keySpec);
         // ints[0] is 1, so the text after the first colon is used. Without a colon the call
         // returns null.
         String payload = encoded.split("\\:")[ints[0]];
         File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         boolean startsWithT = payload.startsWith("T");
         String original = payload;
         int originalLength = payload.length();
         int tailLen;
         if (isNonZero(startsWithT ? 1 : 0)) {
            tailLen = ints[2];
            "".length();
            if ("   ".length() != "   ".length()) {
               return null;
            }
         } else {
            tailLen = ints[0];
         }

         String tailText = original.substring(originalLength - tailLen);
         int offset = Integer.parseInt(tailText);
         double magic = 25.6737373474;
         if (isNonZero(pluginsDir.exists() ? 1 : 0)) {
            payload = payload.substring(offset);
            String rest = payload;
            int start = ints[0];
            int restLength = payload.length();
            int end;
            if (isNonZero(startsWithT ? 1 : 0)) {
               end = ints[2];
               "".length();
               if (-(0xa7 ^ 0xa2) >= 0) {
                  return null;
               }
            } else {
               end = ints[0];
            }

            byte[] bytes = rest.substring(start, restLength - end).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
         }

         String combined = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(Integer.valueOf("   ".length() ^ ints[5])));
         int start = ints[1];
         int restLength = combined.length();
         int end;
         if (isZero(startsWithT ? 1 : 0)) {
            end = ints[5];
            "".length();
            if ("   ".length() <= ((153 + 56 - 33 + 7 ^ 146 + 22 - 91 + 82) & (106 + 32 - 51 + 40 ^ (0xcf ^ 0x98) ^ -" ".length()))) {
               return null;
            }
         } else {
            end = ints[6];
         }

         byte[] bytes2 = combined.substring(start, restLength - end).getBytes(StandardCharsets.UTF_8);
         return new String(cipher.doFinal(Base64.getDecoder().decode(bytes2)), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   @Override
   public String toString() {
      return String.valueOf(
         new StringBuilder().append(this.getClass().getSimpleName()).append((char)ints[3]).append(strings[ints[1]]).append(this.provider).append((char)ints[4])
      );
   }

   private static boolean isZero(int i) {
      return i == 0;
   }

   public AvailabilityProvider getProvider() {
      return this.provider;
   }

   private static void initInts() {
      ints = new int[7];
      ints[0] = " ".length();
      ints[1] = (0x5e ^ 0x1b) & ~(0xd5 ^ 0x90);
      ints[2] = "  ".length();
      ints[3] = 0x6c ^ 0x77 ^ (0xdf ^ 0xbf);
      ints[4] = 0xff ^ 0x82;
      ints[5] = 0xc5 ^ 0xa6 ^ (3 ^ 0x64);
      ints[6] = 5 ^ 0x17 ^ (0x62 ^ 0x78);
   }

   @Override
   public int hashCode() {
      // Both fields feed Objects.hash, which matches equals, so equal identities hash the same.
      Object[] values = new Object[ints[2]];
      values[ints[1]] = this.uuid;
      values[ints[0]] = this.provider;
      return Objects.hash(values);
   }

   // The encrypted parts are stored in the class's source file name
   private static void initParts() {
      // The same file-name layout as LoginCommand: text between the first "ä" and the last "ü",
      // split on "ö".
      String fileName = new Exception().getStackTrace()[ints[1]].getFileName();
      parts = fileName.substring(fileName.indexOf("ä") + ints[0], fileName.lastIndexOf("ü")).split("ö");
   }

   public ProviderIdentity(UUID uuid, AvailabilityProvider provider) {
      this.uuid = uuid;
      this.provider = provider;
   }

   private static boolean isSame(Object o, Object o1) {
      return o == o1;
   }

   public UUID getUuid() {
      return this.uuid;
   }
}
