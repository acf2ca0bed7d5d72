package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Bukkit;

public class ServerVersion2 {
   private static int config, olderBit;
   private static int greaterMajorResult, olderMajorBit, greaterMinorResult, lessMinorResult, greaterPatchMask, signature;
   private static int atMostMask, loginState;
   private static int olderMajorResult, newerMajorResult, olderMinorResult, newerMinorResult, olderPatchMask, notOlderPatchMask;
   private static int majorSeparatorIndex, minorSeparatorIndex;
   private static long majorSeparatorKey, majorSeparatorKeyMask, minorSeparatorKey, minorSeparatorKeyMask;
   private static int sameObjectResult, notInstanceResult, cannotEqualResult, majorDiffResult, minorDiffResult, patchDiffResult, equalResult;
   private static int unusedHashSeed, hashSeed, majorHashMultiplier, minorHashMultiplier, patchHashMultiplier;
   private static int stringCacheSize, encodedStringCount;
   private static int knownVersion1Major, knownVersion1Minor, knownVersion1Patch;
   private static int knownVersion2Major, knownVersion2Minor, knownVersion2Patch;
   private static int knownVersion3Major, knownVersion3Minor, knownVersion3Patch;
   private static int knownVersion4Major, knownVersion4Minor, knownVersion4Patch;
   private static int knownVersion5Major, knownVersion5Minor, knownVersion5Patch;
   private static int knownVersion6Major, knownVersion6Minor, knownVersion6Patch;
   private static int knownVersion7Major, knownVersion7Minor, knownVersion7Patch;
   private static int knownVersion8Major, knownVersion8Minor, knownVersion8Patch;
   private static int knownVersion9Major, knownVersion9Minor, knownVersion9Patch;
   private static int knownVersion10Major, knownVersion10Minor, knownVersion10Patch;
   private static int knownVersion11Major, knownVersion11Minor, knownVersion11Patch;
   private static int knownVersion12Major, knownVersion12Minor, knownVersion12Patch;
   private static int knownVersion13Major, knownVersion13Minor, knownVersion13Patch;
   private static int knownVersion14Major, knownVersion14Minor, knownVersion14Patch;
   private static int knownVersion15Major, knownVersion15Minor, knownVersion15Patch;
   private static int knownVersion16Major, knownVersion16Minor, knownVersion16Patch;
   private static int knownVersion17Major, knownVersion17Minor, knownVersion17Patch;
   private static int knownVersion18Major, knownVersion18Minor, knownVersion18Patch;
   private static int prefixIndex, prefixIndexMask, prefixNotFound;
   private static long prefixKey;
   private static int missingPrefixIndex;
   private static long missingPrefixKey, missingPrefixKeyMask;
   private static int suffixIndex, suffixNotFound;
   private static long suffixKey;
   private static int innerSeparatorIndex, innerPartsThreshold, innerPartIndex;
   private static long innerSeparatorKey, innerSeparatorKeyMask;
   private static int partSeparatorIndex, minPartCount;
   private static long partSeparatorKey;
   private static int tooFewPartsIndex, partCountLabelIndex;
   private static long tooFewPartsKey, tooFewPartsKeyMask, partCountLabelKey, partCountLabelKeyMask;
   private static int majorPartIndex, minorPartIndex, patchPartCount, patchPartIndex, defaultPatch;
   private static int invalidNumberIndex, invalidNumberIndexMask;
   private static long invalidNumberKey;
   private static long encodedKey;
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   public static final ServerVersion2 knownVersion1, knownVersion2, knownVersion3, knownVersion4, knownVersion5, knownVersion6;
   public static final ServerVersion2 knownVersion7, knownVersion8, knownVersion9, knownVersion10, knownVersion11, knownVersion12;
   public static final ServerVersion2 knownVersion13, knownVersion14, knownVersion15, knownVersion16, knownVersion17, knownVersion18;

   static {

      config = Integer.reverse(-2147483648);
      olderBit = Integer.reverse(0);
      greaterMajorResult = (1 >>> 96 | 1 << ~96 + 1) & ~0;
      olderMajorBit = 0 >>> 199 | 0 << ~199 + 1;
      greaterMinorResult = 1048576 >>> 84 | 1048576 << ~84 + 1;
      lessMinorResult = 0 >>> 154 | 0 << -154;
      greaterPatchMask = (131072 >>> 177 | 131072 << -177) & ~0;
      signature = Integer.reverse(0);
      atMostMask = Integer.reverse(-2147483648);
      loginState = (0 >>> 172 | 0 << ~172 + 1) & ~0;
      olderMajorResult = 16384 >>> 206 | 16384 << ~206 + 1;
      newerMajorResult = 0 >>> 216 | 0 << ~216 + 1;
      olderMinorResult = Integer.reverse(-2147483648);
      newerMinorResult = Integer.reverse(0);
      olderPatchMask = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255;
      notOlderPatchMask = Integer.reverse(0);
      majorSeparatorIndex = Integer.reverse(0);
      majorSeparatorKey = Long.reverse(2174253283623283449L);
      majorSeparatorKeyMask = Long.reverse(2449958197289549824L);
      minorSeparatorIndex = (134217728 >>> 251 | 134217728 << ~251 + 1) & ~0;
      minorSeparatorKey = Long.reverse(2174253283623283449L);
      minorSeparatorKeyMask = Long.reverse(2449958197289549824L);
      sameObjectResult = Integer.reverse(-2147483648);
      notInstanceResult = 0 >>> 236 | 0 << -236;
      cannotEqualResult = (0 >>> 125 | 0 << -125) & ~0;
      majorDiffResult = Integer.reverse(0);
      minorDiffResult = Integer.reverse(0);
      patchDiffResult = (0 >>> 154 | 0 << ~154 + 1) & ~0;
      equalResult = Integer.reverse(-2147483648);
      unusedHashSeed = (1933312 >>> 47 | 1933312 << -47) & ~0;
      hashSeed = 65536 >>> 16 | 65536 << -16;
      majorHashMultiplier = Integer.reverse(-603979776);
      minorHashMultiplier = Integer.reverse(-603979776);
      patchHashMultiplier = Integer.reverse(-603979776);
      stringCacheSize = Integer.reverse(1342177280);
      encodedStringCount = (167772160 >>> 24 | 167772160 << ~24 + 1) & ~0;
      knownVersion1Major = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;
      knownVersion1Minor = 688128 >>> 143 | 688128 << ~143 + 1;
      knownVersion1Patch = Integer.reverse(-536870912);
      knownVersion2Major = Integer.reverse(Integer.MIN_VALUE);
      knownVersion2Minor = (1342177280 >>> 186 | 1342177280 << ~186 + 1) & ~0;
      knownVersion2Patch = (48 >>> 163 | 48 << ~163 + 1) & ~0;
      knownVersion3Major = 2 >>> 193 | 2 << -193;
      knownVersion3Minor = Integer.reverse(671088640);
      knownVersion3Patch = Integer.reverse(1_073_741_824);
      knownVersion4Major = Integer.reverse(-2147483648);
      knownVersion4Minor = Integer.reverse(671088640);
      knownVersion4Patch = (0 >>> 105 | 0 << ~105 + 1) & ~0;
      knownVersion5Major = Integer.reverse(-2147483648);
      knownVersion5Minor = Integer.reverse(-939524096);
      knownVersion5Patch = (134217728 >>> 217 | 134217728 << ~217 + 1) & ~0;
      knownVersion6Major = Integer.reverse(-2147483648);
      knownVersion6Minor = 1_610_612_738 >>> 221 | 1_610_612_738 << -221;
      knownVersion6Patch = Integer.reverse(-1_073_741_824);
      knownVersion7Major = 64 >>> 134 | 64 << ~134 + 1;
      knownVersion7Minor = Integer.reverse(-939524096);
      knownVersion7Patch = Integer.reverse(0);
      knownVersion8Major = Integer.reverse(-2147483648);
      knownVersion8Minor = (536870913 >>> 60 | 536870913 << ~60 + 1) & ~0;
      knownVersion8Patch = Integer.reverse(0);
      knownVersion9Major = (2048 >>> 139 | 2048 << -139) & ~0;
      knownVersion9Minor = 1_073_741_828 >>> 254 | 1_073_741_828 << -254;
      knownVersion9Patch = 0 >>> 95 | 0 << ~95 + 1;
      knownVersion10Major = Integer.reverse(-2147483648);
      knownVersion10Minor = Integer.reverse(134_217_728);
      knownVersion10Patch = Integer.reverse(0);
      knownVersion11Major = 262144 >>> 50 | 262144 << -50;
      knownVersion11Minor = 3_932_160 >>> 178 | 3_932_160 << -178;
      knownVersion11Patch = Integer.reverse(0);
      knownVersion12Major = (16_777_216 >>> 216 | 16_777_216 << ~216 + 1) & ~0;
      knownVersion12Minor = Integer.reverse(1_879_048_192);
      knownVersion12Patch = (0 >>> 119 | 0 << ~119 + 1) & ~0;
      knownVersion13Major = 4194304 >>> 118 | 4194304 << -118;
      knownVersion13Minor = Integer.reverse(-1342177280);
      knownVersion13Patch = 0 >>> 244 | 0 << -244;
      knownVersion14Major = (262144 >>> 82 | 262144 << ~82 + 1) & ~0;
      knownVersion14Minor = Integer.reverse(805306368);
      knownVersion14Patch = Integer.reverse(0);
      knownVersion15Major = Integer.reverse(-2147483648);
      knownVersion15Minor = (-1342177280 >>> 28 | -1342177280 << ~28 + 1) & ~0;
      knownVersion15Patch = (0 >>> 133 | 0 << ~133 + 1) & ~0;
      knownVersion16Major = Integer.reverse(-2147483648);
      knownVersion16Minor = (5120 >>> 41 | 5120 << -41) & ~0;
      knownVersion16Patch = Integer.reverse(0);
      knownVersion17Major = 67_108_864 >>> 186 | 67_108_864 << ~186 + 1;
      knownVersion17Minor = Integer.reverse(-1_879_048_192);
      knownVersion17Patch = Integer.reverse(0);
      knownVersion18Major = 64 >>> 166 | 64 << ~166 + 1;
      knownVersion18Minor = Integer.reverse(268435456);
      knownVersion18Patch = Integer.reverse(0);
      prefixIndex = (128 >>> 70 | 128 << -70) & ~0;
      prefixIndexMask = -1 >>> 72 | -1 << -72;
      prefixKey = Long.reverse(4335981104761121529L);
      prefixNotFound = (-1 >>> 252 | -1 << ~252 + 1) & ~0;
      missingPrefixIndex = (24 >>> 131 | 24 << -131) & ~0;
      missingPrefixKey = Long.reverse(2174253283623283449L);
      missingPrefixKeyMask = Long.reverse(2449958197289549824L);
      suffixIndex = Integer.MIN_VALUE >>> 61 | Integer.MIN_VALUE << -61;
      suffixKey = Long.reverse(4335981104761121529L);
      suffixNotFound = Integer.reverse(-1);
      innerSeparatorIndex = 5242880 >>> 52 | 5242880 << -52;
      innerSeparatorKey = Long.reverse(2174253283623283449L);
      innerSeparatorKeyMask = Long.reverse(2449958197289549824L);
      innerPartsThreshold = Integer.reverse(-2147483648);
      innerPartIndex = (0 >>> 94 | 0 << ~94 + 1) & ~0;
      partSeparatorIndex = Integer.reverse(1_610_612_736);
      partSeparatorKey = Long.reverse(4335981104761121529L);
      minPartCount = 131072 >>> 144 | 131072 << ~144 + 1;
      tooFewPartsIndex = 917504 >>> 81 | 917504 << -81;
      tooFewPartsKey = Long.reverse(2174253283623283449L);
      tooFewPartsKeyMask = Long.reverse(2449958197289549824L);
      partCountLabelIndex = Integer.reverse(268435456);
      partCountLabelKey = Long.reverse(2174253283623283449L);
      partCountLabelKeyMask = Long.reverse(2449958197289549824L);
      majorPartIndex = (0 >>> 251 | 0 << ~251 + 1) & ~0;
      minorPartIndex = (4 >>> 226 | 4 << -226) & ~0;
      patchPartCount = (100663296 >>> 121 | 100663296 << -121) & ~0;
      patchPartIndex = 131072 >>> 112 | 131072 << -112;
      defaultPatch = Integer.reverse(0);
      invalidNumberIndex = (-2147483644 >>> 159 | -2147483644 << -159) & ~0;
      invalidNumberIndexMask = Integer.reverse(-1);
      invalidNumberKey = Long.reverse(4335981104761121529L);

      decodedStrings = new String[stringCacheSize];
      encodedStrings = new String[encodedStringCount];
      initEncodedStrings();
      knownVersion1 = create(knownVersion1Major, knownVersion1Minor, knownVersion1Patch);
      knownVersion2 = create(knownVersion2Major, knownVersion2Minor, knownVersion2Patch);
      knownVersion3 = create(knownVersion3Major, knownVersion3Minor, knownVersion3Patch);
      knownVersion4 = create(knownVersion4Major, knownVersion4Minor, knownVersion4Patch);
      knownVersion5 = create(knownVersion5Major, knownVersion5Minor, knownVersion5Patch);
      knownVersion6 = create(knownVersion6Major, knownVersion6Minor, knownVersion6Patch);
      knownVersion7 = create(knownVersion7Major, knownVersion7Minor, knownVersion7Patch);
      knownVersion8 = create(knownVersion8Major, knownVersion8Minor, knownVersion8Patch);
      knownVersion9 = create(knownVersion9Major, knownVersion9Minor, knownVersion9Patch);
      knownVersion10 = create(knownVersion10Major, knownVersion10Minor, knownVersion10Patch);
      knownVersion11 = create(knownVersion11Major, knownVersion11Minor, knownVersion11Patch);
      knownVersion12 = create(knownVersion12Major, knownVersion12Minor, knownVersion12Patch);
      knownVersion13 = create(knownVersion13Major, knownVersion13Minor, knownVersion13Patch);
      knownVersion14 = create(knownVersion14Major, knownVersion14Minor, knownVersion14Patch);
      knownVersion15 = create(knownVersion15Major, knownVersion15Minor, knownVersion15Patch);
      knownVersion16 = create(knownVersion16Major, knownVersion16Minor, knownVersion16Patch);
      knownVersion17 = create(knownVersion17Major, knownVersion17Minor, knownVersion17Patch);
      knownVersion18 = create(knownVersion18Major, knownVersion18Minor, knownVersion18Patch);

      String version = Bukkit.getVersion();
      String key = callSite0(prefixIndex & prefixIndexMask, prefixKey);
      int keyIndex = version.indexOf(key);
      if (keyIndex == prefixNotFound) {
         throw new IllegalArgumentException(callSite1(missingPrefixIndex, missingPrefixKey ^ missingPrefixKeyMask) + version);
      }

      String minecraftString = version.substring(keyIndex);
      int stop = minecraftString.indexOf(callSite2(suffixIndex, suffixKey));
      if (stop != suffixNotFound) {
         minecraftString = minecraftString.substring(key.length(), stop);
         String[] minecraftVersion =
            minecraftString.split(callSite3(innerSeparatorIndex, innerSeparatorKey ^ innerSeparatorKeyMask));
         if (minecraftVersion.length > innerPartsThreshold) {
            minecraftString = minecraftVersion[innerPartIndex];
         }
      }

      String[] versionParts = minecraftString.split(callSite4(partSeparatorIndex, partSeparatorKey));
      if (versionParts.length < minPartCount) {
         throw new IllegalArgumentException(
            callSite5(tooFewPartsIndex, tooFewPartsKey ^ tooFewPartsKeyMask)
               + version
               + callSite6(partCountLabelIndex, partCountLabelKey ^ partCountLabelKeyMask)
               + versionParts.length);
      }

      int major, minor, patch;
      try {
         major = Integer.parseInt(versionParts[majorPartIndex]);
         minor = Integer.parseInt(versionParts[minorPartIndex]);
         patch = versionParts.length >= patchPartCount ? Integer.parseInt(versionParts[patchPartIndex]) : defaultPatch;
      } catch (NumberFormatException uncheckedMinecraftVersion) {
         throw new RuntimeException(callSite7(invalidNumberIndex & invalidNumberIndexMask, invalidNumberKey) + version);
      }

      current = new ServerVersion2(major, minor, patch);
   }

   private final int major;
   private final int minor;
   private final int patch;
   private static final ServerVersion2 current;
   
   private static ServerVersion2 create(int major, int minor, int patch) {      
      return new ServerVersion2(major, minor, patch);
   }

   @Generated
   public int getMajor() {
      return major;
   }

   @Generated
   public int getMinor() {
      return minor;
   }

   @Generated
   public int getPatch() {
      return patch;
   }

   @Override
   public String toString() {
      return major + callSite8(majorSeparatorIndex, majorSeparatorKey ^ majorSeparatorKeyMask) + minor
         + callSite9(minorSeparatorIndex, minorSeparatorKey ^ minorSeparatorKeyMask) + patch;
   }

   public boolean isAtLeast(ServerVersion2 version) {
      return !isOlderThan(version) ? (config & 1) != 0 : (olderBit & 1) != 0;
   }

   public boolean isOlderThan(ServerVersion2 version) {
      if (major < version.major) {
         return olderMajorResult != 0;
      }
      if (major > version.major) {
         return newerMajorResult != 0;
      }
      if (minor < version.minor) {
         return olderMinorResult != 0;
      }
      if (minor > version.minor) {
         return newerMinorResult != 0;
      }
      return patch < version.patch ? (olderPatchMask & 1) != 0 : (notOlderPatchMask & 1) != 0;
   }

   public boolean isNewerThan(ServerVersion2 version) {
      if (major > version.major) {
         return greaterMajorResult != 0;
      }
      if (major < version.major) {
         return olderMajorBit != 0;
      }
      if (minor > version.minor) {
         return greaterMinorResult != 0;
      }
      if (minor < version.minor) {
         return lessMinorResult != 0;
      }
      return patch > version.patch ? (greaterPatchMask & 1) != 0 : (signature & 1) != 0;
   }

   public boolean isAtMost(ServerVersion2 version) {
      return !isNewerThan(version) ? (atMostMask & 1) != 0 : (loginState & 1) != 0;
   }

   @Override
   @Generated
   public boolean equals(Object object) {
      if (object == this)
         return sameObjectResult != 0;
      if (!(object instanceof ServerVersion2))
         return notInstanceResult != 0;
      ServerVersion2 other = (ServerVersion2) object;
      if (!other.canEqual(this))
         return cannotEqualResult != 0;
      if (getMajor() != other.getMajor())
         return majorDiffResult != 0;
      if (getMinor() != other.getMinor())
         return minorDiffResult != 0;
      if (getPatch() != other.getPatch())
         return patchDiffResult != 0;
      return equalResult != 0;
   }

   @Generated
   protected boolean canEqual(Object other) {
      return other instanceof ServerVersion2;
   }

   @Override
   @Generated
   public int hashCode() {
      int PRIME = unusedHashSeed;
      int result = hashSeed;
      result = result * majorHashMultiplier + getMajor();
      result = result * minorHashMultiplier + getMinor();
      result = result * patchHashMultiplier + getPatch();
      return result;
   }

   @Generated
   private ServerVersion2(int major, int minor, int patch) {
      this.major = major;
      this.minor = minor;
      this.patch = patch;
   }

   public static ServerVersion2 getCurrent() {
      return current;  
   }

   // Links the string call sites to the static method "a" of this class.
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(ServerVersion2.class,
                 new String(new byte[] {97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)97, 66), ServerVersion2.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)97, 67) + name + StringDecoder7.E("", (byte)97, 69) + type.toString(), e);
      }
   }

   // Decrypts the encoded string at the given index once and caches it.
   private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
             BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x44L ^ 0xa68587bb8f3b9bc4L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)72, 67));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(
                 Cipher.DECRYPT_MODE,
                  keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   private static void initEncodedStrings() {
      try {
         encodedKey = -6965405616835775368L;
         long key = encodedKey ^ 0xa68587bb8f3b9bc4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         
         cipher.init(
              Cipher.DECRYPT_MODE,
               keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[8]));
         // Only the first group is filled; later groups overwrite entries when the count allows it.
         int groupCount = 1;
         for (int i = 0; i < groupCount; i++) {
            switch(i) {
            case 0:
               encodedStrings[0] = StringDecoder7.B("", (byte)104, 66);
               encodedStrings[1] = StringDecoder7.C("", (byte)104, 67);
               encodedStrings[2] = StringDecoder7.F("", (byte)104, 70);
               encodedStrings[3] = StringDecoder7.B("", (byte)104, 66);
               encodedStrings[4] = StringDecoder7.B("", (byte)104, 66);
               encodedStrings[5] = StringDecoder7.E("", (byte)104, 69);
               encodedStrings[6] = StringDecoder7.C("", (byte)104, 67);
               encodedStrings[7] = StringDecoder7.C("", (byte)104, 67);
               encodedStrings[8] = StringDecoder7.C("", (byte)104, 67);
               encodedStrings[9] = StringDecoder7.A("", (byte)104, 65);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.D("", (byte)104, 68);
               encodedStrings[1] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[2] = StringDecoder7.D("", (byte)104, 68);
               encodedStrings[3] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[4] = StringDecoder7.E("", (byte)104, 69);
               encodedStrings[5] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[6] = StringDecoder7.B("", (byte)104, 66);
               encodedStrings[7] = StringDecoder7.E("", (byte)104, 69);
               encodedStrings[8] = StringDecoder7.F("", (byte)104, 70);
               encodedStrings[9] = StringDecoder7.F("", (byte)104, 70);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.B("", (byte)104, 66);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.A("", (byte)104, 65);
               break;
            }
         }
      } catch(Throwable thrown) {
         throw ServerVersion2.<RuntimeException> rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String callSite0(int value, long checksum) {
      int index = 0;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static MethodHandle bootstrapHandle() {
      int index = 1;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(
               index,
               MethodHandles.lookup().findStatic(
                  ServerVersion2.class,
                  "", bootstrapType()),
               null);
         } catch (ReflectiveOperationException r) {
            cached = CallSiteCache.keep(index, null, CallSiteCache.failure(r));
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      return (MethodHandle) cached.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] t = {MethodHandles.Lookup.class, java.lang.String.class, MethodType.class};
      return MethodType.methodType(Object.class, t);
   }

   private static MethodType callType() {
      Class<?>[] t = {int.class, long.class};
      return MethodType.methodType(String.class, t);
   }

   private static String callSite1(int value, long checksum) {
      int index = 2;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static String callSite2(int value, long checksum) {
      int index = 3;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static String callSite3(int value, long checksum) {
      int index = 4;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static String callSite4(int value, long checksum) {
      int index = 5;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static String callSite5(int value, long checksum) {
      int index = 6;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static String callSite6(int value, long checksum) {
      int index = 7;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static String callSite7(int value, long checksum) {
      int index = 8;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static String callSite8(int value, long checksum) {
      int index = 9;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static String callSite9(int value, long checksum) {
      int index = 10;
      CallSiteCache cached = CallSiteCache.cells.get(index);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(index,
               CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
               null);
         } catch (LinkageError link) {
            cached = CallSiteCache.keep(index, null, link);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(value, checksum);
      } catch (Throwable t) {
         throw CallSiteCache.<RuntimeException>pass(t);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object v, LinkageError e) {
         value = v;
         error = e;
      }

      static CallSiteCache keep(int index, Object value, LinkageError error) {
         CallSiteCache created = new CallSiteCache(value, error);
         cells.compareAndSet(index, null, created);
         return cells.get(index);
      }

      Object get() {
         if (error != null)
            throw error;
         return value;
      }

      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite))
               throw new ClassCastException();
            if (!((CallSite) result).getTarget().type().equals(arguments[2]))
               throw new WrongMethodTypeException();
            return result;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) arguments[2])
               .invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException x) {
         if (x.getCause() instanceof LinkageError)
            return (LinkageError) x.getCause();
         LinkageError error = new IncompatibleClassChangeError(x.getMessage());
         if (x instanceof IllegalAccessException)
            error = new IllegalAccessError(x.getMessage());
         if (x instanceof NoSuchMethodException)
            error = new NoSuchMethodError(x.getMessage());
         if (x instanceof NoSuchFieldException)
            error = new NoSuchFieldError(x.getMessage());
         error.initCause(x.getCause() == null ? x : x.getCause());
         return error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
