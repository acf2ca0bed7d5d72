/*
 * Rewrites placeholders found in text into package names derived from the running server's
 * implementation class. The static initializer sizes and fills a table of Base64 ciphertext. It
 * then resolves the pattern and the search and replace fragments through call sites, decrypting
 * each entry on first use and caching it, and builds four package variants from the server
 * package. replacePlaceholders maps each match's group to one variant by name, may add a suffix,
 * and throws on an unknown name. Each resolveString method links its call site once through
 * bootstrap and CallSiteCache and reuses it, while link failures are stored and rethrown on every
 * later call.
 */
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;

/**
 * Lombok generates a private no-argument constructor, so the class cannot be instantiated and
 * every member is static.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class PlaceholderReplacer {
   /**
    * Each looked-up string has an index into the tables plus a key, and usually a mask XORed into
    * the key before the call. Fields sharing a prefix, such as compactName or suffix, form one
    * such set.
    */
   private static int compactNameIndex;
   private static long suffixKey;
   private static long compactSecondSearchMask;
   private static final Pattern placeholderPattern;
   private static int nmsNameIndex;
   private static int serverNameIndex;
   private static int compactCase;
   /**
    * Rotates 2^24 right by 56. Java masks int shift counts to five bits: 56 & 31 = 24, so the
    * right shift gives 1, and the left shift by -56 & 31 = 8 overflows 2^32 to 0, so the group
    * index is 1.
    */
   private static int placeholderGroup = (16777216 >>> 56 | 16777216 << -56) & ~0;
   private static long nmsSearchKey;
   private static long nmsSearchMask;
   private static long compactSearchMask;
   private static long nmsReplaceKey;
   private static int suffixIndex;
   private static long compactNameKey;
   private static long errorKey;
   private static int versionedCase;
   private static long serverNameMask;
   /**
    * Holds Base64 ciphertext, one entry per slot. a decodes the slot it is asked for, so every
    * slot it can reach must be filled before first use.
    */
   private static String[] encryptedStrings;
   private static long compactSecondReplaceKey;
   private static long compactReplaceKey;
   private static final String compactPackage;
   private static int compactReplaceIndex;
   private static int versionedReplaceIndex;
   private static int serverCase;
   private static long suffixMask;
   private static long nmsNameKey;
   private static final String nmsPackage;
   private static int compactSecondSearchIndex;
   private static int cacheSize;
   private static long nmsNameMask;
   private static long serverNameKey;
   /**
    * Evaluates to 0, so the warm-up call in replacePlaceholders always passes index 0.
    */
   private static int preloadIndex = (0 >>> 16 | 0 << ~16 + 1) & ~0;
   private static long patternKey;
   private static long preloadMask;
   private static long nmsReplaceMask;
   private static int nmsCase;
   private static final String versionedPackage;
   private static long preloadKey = Long.reverse(3892729909092046353L);
   private static int nmsSearchIndex;
   private static long errorMask;
   private static long versionedNameKey;
   private static int tableSize;
   private static long versionedReplaceKey;
   private static int compactSecondReplaceIndex;
   private static int noMatchCase;
   private static long desKeySeed;
   private static long compactReplaceMask;
   private static int versionedSearchIndex;
   private static int compactSearchIndex;
   private static long compactSecondReplaceMask;
   private static long compactSearchKey;
   private static long patternMask;
   /**
    * Plain-text results by slot, where a null slot means not yet decrypted. Its size comes from
    * cacheSize, which must match tableSize so any index valid for one array is valid for the
    * other.
    */
   private static String[] decryptedCache;
   private static int versionedNameIndex;
   private static long versionedSearchKey;
   private static final String serverPackage;
   private static long versionedReplaceMask;
   private static long compactSecondSearchKey;
   private static int nmsReplaceIndex;
   private static int separator;
   private static int errorIndex;
   private static int patternIndex;

   static {
      // Every index, key and mask is assigned here before the tables are used, since the lookups
      // at the end of this block read them.
      preloadMask = Long.reverse(-2594073385365405696L);
      // -1 >>> 26 is 63 and -1 << 6 is -64, and 63 | -64 is -1. No case in replacePlaceholders
      // matches -1, so an unrecognized name reaches the throwing default.
      noMatchCase = -1 >>> 26 | -1 << -26;
      versionedNameIndex = 33554432 >>> 153 | 33554432 << ~153 + 1;
      versionedNameKey = Long.reverse(-1583647237790476783L);
      // Integer.reverse(0) is 0, which selects versionedPackage in the second switch of
      // replacePlaceholders.
      versionedCase = Integer.reverse(0);
      nmsNameIndex = 65536 >>> 207 | 65536 << -207;
      nmsNameKey = Long.reverse(3892729909092046353L);
      nmsNameMask = Long.reverse(-2594073385365405696L);
      // Shift counts are masked to five bits: 165 & 31 = 5 gives 32 >>> 5 = 1, and -165 & 31 = 27
      // makes 32 << 27 overflow to 0. So nmsCase is 1 and selects nmsPackage.
      nmsCase = 32 >>> 165 | 32 << -165;
      serverNameIndex = Integer.reverse(-1073741824);
      serverNameKey = Long.reverse(3892729909092046353L);
      serverNameMask = Long.reverse(-2594073385365405696L);
      // 8388608 is 2^23. 246 & 31 = 22 gives 2, and the left shift by 10 overflows to 0, so
      // serverCase is 2 and selects serverPackage.
      serverCase = 8388608 >>> 246 | 8388608 << -246;
      compactNameIndex = Integer.MIN_VALUE >>> 93 | Integer.MIN_VALUE << -93;
      compactNameKey = Long.reverse(-1583647237790476783L);
      // -1073741824 has only the top two bits set. Reversing moves them to the bottom, giving 3,
      // the compactPackage case.
      compactCase = Integer.reverse(-1073741824);
      errorIndex = (41943040 >>> 183 | 41943040 << ~183 + 1) & ~0;
      errorKey = Long.reverse(3892729909092046353L);
      errorMask = Long.reverse(-2594073385365405696L);
      // 376832 is 46 × 2^13, so the right shift by 13 gives 46 and the left shift by 19 overflows
      // to 0. 46 is the char code of '.', which is compared against the character after each
      // match.
      separator = (376832 >>> 13 | 376832 << ~13 + 1) & ~0;
      suffixIndex = Integer.reverse(1610612736);
      suffixKey = Long.reverse(3892729909092046353L);
      suffixMask = Long.reverse(-2594073385365405696L);
      // 134217728 is 2^27, and reversing moves bit 27 to bit 4, giving 16 cache slots.
      cacheSize = Integer.reverse(134217728);
      // 262144 is 2^18. 110 & 31 = 14 gives 2^4 = 16 and the left shift overflows to 0, so the
      // table also has 16 slots, matching the 16 entries written in initEncodedStrings.
      tableSize = (262144 >>> 110 | 262144 << -110) & ~0;
      patternIndex = Integer.reverse(-536870912);
      patternKey = Long.reverse(3892729909092046353L);
      patternMask = Long.reverse(-2594073385365405696L);
      versionedSearchIndex = Integer.reverse(268435456);
      versionedSearchKey = Long.reverse(-1583647237790476783L);
      versionedReplaceIndex = Integer.reverse(-1879048192);
      versionedReplaceKey = Long.reverse(3892729909092046353L);
      versionedReplaceMask = Long.reverse(-2594073385365405696L);
      nmsSearchIndex = 655360 >>> 176 | 655360 << -176;
      nmsSearchKey = Long.reverse(3892729909092046353L);
      nmsSearchMask = Long.reverse(-2594073385365405696L);
      nmsReplaceIndex = 184549376 >>> 56 | 184549376 << ~56 + 1;
      nmsReplaceKey = Long.reverse(3892729909092046353L);
      nmsReplaceMask = Long.reverse(-2594073385365405696L);
      compactSearchIndex = Integer.reverse(805306368);
      compactSearchKey = Long.reverse(3892729909092046353L);
      compactSearchMask = Long.reverse(-2594073385365405696L);
      compactReplaceIndex = 27262976 >>> 117 | 27262976 << -117;
      compactReplaceKey = Long.reverse(3892729909092046353L);
      compactReplaceMask = Long.reverse(-2594073385365405696L);
      compactSecondSearchIndex = Integer.reverse(1879048192);
      compactSecondSearchKey = Long.reverse(3892729909092046353L);
      compactSecondSearchMask = Long.reverse(-2594073385365405696L);
      compactSecondReplaceIndex = (-268435456 >>> 156 | -268435456 << -156) & ~0;
      compactSecondReplaceKey = Long.reverse(3892729909092046353L);
      compactSecondReplaceMask = Long.reverse(-2594073385365405696L);
      // Both arrays must exist before initEncodedStrings writes the table and before any
      // resolveString call reads the cache, so these lines must stay ahead of every lookup below.
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[tableSize];
      initEncodedStrings();
      // The first decryption runs here, during class initialization. If it throws, the class fails
      // to initialize and later uses of it fail with NoClassDefFoundError.
      placeholderPattern = Pattern.compile(resolveString0(patternIndex, patternKey ^ patternMask));
      // Needs Bukkit.getServer to return the server instance when this class is first loaded,
      // otherwise initialization fails.
      serverPackage = Bukkit.getServer().getClass().getPackage().getName();
      // Takes the server package and replaces one looked-up fragment with another. String.replace
      // swaps every occurrence literally, not as a regex, and here the search key is passed
      // without a mask.
      versionedPackage = serverPackage
            .replace(resolveString1(versionedSearchIndex, versionedSearchKey),
                  resolveString2(versionedReplaceIndex, versionedReplaceKey ^ versionedReplaceMask));
      nmsPackage = serverPackage
            .replace(resolveString3(nmsSearchIndex, nmsSearchKey ^ nmsSearchMask),
                  resolveString4(nmsReplaceIndex, nmsReplaceKey ^ nmsReplaceMask));
      // Two chained replacements, where the second searches the output of the first. Swapping
      // their order can change the result when the fragments overlap.
      compactPackage = serverPackage
            .replace(resolveString7(compactSearchIndex, compactSearchKey ^ compactSearchMask),
                  resolveString8(compactReplaceIndex, compactReplaceKey ^ compactReplaceMask))
            .replace(resolveString5(compactSecondSearchIndex, compactSecondSearchKey ^ compactSecondSearchMask),
                  resolveString6(compactSecondReplaceIndex, compactSecondReplaceKey ^ compactSecondReplaceMask));
   }

   // Fills the table of encrypted entries that a(int, long) decrypts on demand.
   private static void initEncodedStrings() {
      // Any failure here, checked or not, escapes unwrapped through rethrow and aborts class
      // initialization.
      try {
         desKeySeed = -8617040086103252884L;
         // XORs the seed with a fixed constant to get the 64-bit value whose bytes become the key.
         long salt = desKeySeed ^ 0x4a0e39c5956a8f1dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits salt into eight bytes, most significant first. Byte 0 is the top eight bits, and
         // for i = 1 the left shift by 8 drops the top byte so the following >>> 56 yields the
         // second byte. DESKeySpec needs these eight bytes.
         keyBytes[0] = (byte)((int)(salt >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(salt << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               // Each slot receives the result of a StringDecoder7 call. Slots 0 to 15 are all
               // written, covering the full table of 16.
               encryptedStrings[0] = StringDecoder7.A("", (byte)69, 65);
               encryptedStrings[1] = StringDecoder7.F("", (byte)69, 70);
               encryptedStrings[2] = StringDecoder7.E("", (byte)69, 69);
               encryptedStrings[3] = StringDecoder7.A("", (byte)69, 65);
               encryptedStrings[4] = StringDecoder7.B("", (byte)69, 66);
               encryptedStrings[5] = StringDecoder7.B("", (byte)69, 66);
               encryptedStrings[6] = StringDecoder7.B("", (byte)69, 66);
               encryptedStrings[7] = StringDecoder7.D("", (byte)69, 68);
               encryptedStrings[8] = StringDecoder7.E("", (byte)69, 69);
               encryptedStrings[9] = StringDecoder7.C("", (byte)69, 67);
               encryptedStrings[10] = StringDecoder7.C("", (byte)69, 67);
               encryptedStrings[11] = StringDecoder7.E("", (byte)69, 69);
               encryptedStrings[12] = StringDecoder7.A("", (byte)69, 65);
               encryptedStrings[13] = StringDecoder7.A("", (byte)69, 65);
               encryptedStrings[14] = StringDecoder7.A("", (byte)69, 65);
               encryptedStrings[15] = StringDecoder7.D("", (byte)69, 68);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("", (byte)69, 70);
               encryptedStrings[1] = StringDecoder7.E("", (byte)69, 69);
               encryptedStrings[2] = StringDecoder7.C("", (byte)69, 67);
               encryptedStrings[3] = StringDecoder7.D("", (byte)69, 68);
               encryptedStrings[4] = StringDecoder7.E("", (byte)69, 69);
               encryptedStrings[5] = StringDecoder7.C("", (byte)69, 67);
               encryptedStrings[6] = StringDecoder7.F("", (byte)69, 70);
               encryptedStrings[7] = StringDecoder7.A("", (byte)69, 65);
               encryptedStrings[8] = StringDecoder7.C("", (byte)69, 67);
               encryptedStrings[9] = StringDecoder7.B("", (byte)69, 66);
               encryptedStrings[10] = StringDecoder7.C("", (byte)69, 67);
               encryptedStrings[11] = StringDecoder7.B("", (byte)69, 66);
               encryptedStrings[12] = StringDecoder7.B("", (byte)69, 66);
               encryptedStrings[13] = StringDecoder7.E("", (byte)69, 69);
               encryptedStrings[14] = StringDecoder7.A("", (byte)69, 65);
               encryptedStrings[15] = StringDecoder7.E("", (byte)69, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.A("", (byte)69, 65);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)69, 67);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Links a call site. It finds a static method of this class named by a one-byte array, with a
    * type parsed from a StringDecoder7 descriptor, adapts it with asType to the requested type and
    * wraps it in a MutableCallSite. Its own signature matches bootstrapType, which is what
    * bootstrapHandle looks up.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PlaceholderReplacer.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)119, 67),
                     PlaceholderReplacer.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // A lookup or type failure becomes a RuntimeException whose message includes the
         // requested name and type, with the original kept as cause. CallSiteCache.site passes it
         // on wrapped in BootstrapMethodError.
         throw new RuntimeException(StringDecoder7.E("", (byte)119, 69) + name
               + StringDecoder7.F("", (byte)119, 70) + type.toString(), e);
      }
   }

   // Looked up by name from bootstrap; decrypts a table entry once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // XORs the incoming key with two constants, even when the slot is already cached. Once a
      // slot is filled, its text is returned for any later key, so only the key from the first
      // call for an index matters. An index outside 0 to 15 throws ArrayIndexOutOfBoundsException.
      long salt = key ^ 0x3bL ^ 0x4a0e39c5956a8f1dL;
      // There is no locking here, so concurrent first calls may each decrypt and write the slot,
      // and the last write stands.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A cipher or factory lookup failure is replaced by a RuntimeException that does not
            // keep the original cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)40, 69));
         }

         byte[] keyBytes = new byte[8];
         // Uses the same big-endian byte split as initEncodedStrings, so equal derived values give
         // equal keys.
         keyBytes[0] = (byte)((int)(salt >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(salt << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Decodes the Base64 slot, decrypts it and reads the bytes as UTF-8. A wrong key or bad
         // padding throws a checked exception, which reaches callers unwrapped through
         // CallSiteCache.pass.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * Walks every match from left to right, copying the text between matches unchanged and
    * substituting each placeholder. Text with no matches comes back as an equal string, and a null
    * text throws from Pattern.matcher.
    */
   public static String replacePlaceholders(String text) {
      StringBuffer sb = new StringBuffer();
      Matcher matcher = placeholderPattern.matcher(text);

      while(matcher.find()) {
         // Uses group 1, the value of placeholderGroup, as the placeholder name.
         String key = matcher.group(placeholderGroup);
         // The result is discarded. The call's effect is to link call site 10 on the first match,
         // plus any caching its target does.
         resolveString9(preloadIndex, preloadKey ^ preloadMask);
         int selected = noMatchCase;
         // The hash code picks one candidate name and equals confirms it. A different key with a
         // colliding hash therefore leaves selected at noMatchCase, which is -1.
         switch(key.hashCode()) {
         case 3519:
            if (key.equals(resolveString10(nmsNameIndex, nmsNameKey ^ nmsNameMask))) {
               selected = nmsCase;
            }
            break;
         case 109204:
            if (key.equals(resolveString11(versionedNameIndex, versionedNameKey))) {
               selected = versionedCase;
            }
            break;
         case 109808:
            if (key.equals(resolveString12(serverNameIndex, serverNameKey ^ serverNameMask))) {
               selected = serverCase;
            }
            break;
         case 351608024:
            if (key.equals(resolveString13(compactNameIndex, compactNameKey))) {
               selected = compactCase;
            }
            break;
         default:
            break;
         }

         String replacement;
         // Values 0 to 3 come from the case fields set in the static initializer: versionedCase 0,
         // nmsCase 1, serverCase 2, compactCase 3. The -1 from an unmatched name reaches default.
         switch(selected) {
         case 0:
            replacement = versionedPackage;
            break;
         case 1:
            replacement = nmsPackage;
            break;
         case 2:
            replacement = serverPackage;
            break;
         case 3:
            replacement = compactPackage;
            break;
         default:
            // An unknown name aborts the whole call with a looked-up message prefix followed by
            // the name, and no partial result is returned.
            throw new IllegalArgumentException(resolveString14(errorIndex, errorKey ^ errorMask) + key);
         }

         // append a suffix unless the placeholder is followed by the separator already
         if (!replacement.isEmpty() && matcher.end() < text.length() && text.charAt(matcher.end()) != separator) {
            // With the separator '.', a placeholder followed by '.' gets no suffix and one
            // followed by any other character gets it. A placeholder at the very end of the text,
            // or one replaced by an empty string, never gets it.
            replacement = replacement + resolveString15(suffixIndex, suffixKey ^ suffixMask);
         }

         // quoteReplacement escapes '$' and '\' so the package text is inserted literally rather
         // than read as group references.
         matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
      }

      // Copies the text after the last match, which would otherwise be lost.
      matcher.appendTail(sb);
      return sb.toString();
   }

   /**
    * Casts to an erased type parameter, so any Throwable, checked ones included, is thrown without
    * wrapping. It never returns; the RuntimeException return type only lets callers write throw
    * rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links call-site cell 0 lazily and invokes it with (id, salt). invokeExact needs the exact
    * (int, long) String type, which CallSiteCache.site has already checked against decryptType. A
    * LinkageError while linking is stored, so later calls rethrow it instead of retrying, and
    * exceptions from the target pass through unwrapped.
    */
   private static String resolveString0(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(0);
      if (callSite == null) {
         try {
            // keep uses compareAndSet, so when two threads link at once only the first cell stored
            // survives and both continue with it.
            callSite = CallSiteCache.keep(
                  0,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Resolves the handle of this class's static method with bootstrapType and caches it in cell 1.
    * Every resolveString method calls this before linking its own cell. A
    * ReflectiveOperationException is converted to the matching LinkageError and stored like any
    * other link failure.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache callSite = CallSiteCache.cells.get(1);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  1,
                  MethodHandles.lookup().findStatic(PlaceholderReplacer.class, "", bootstrapType()),
                  null
            );
         } catch (ReflectiveOperationException error) {
            LinkageError linkageError = CallSiteCache.failure(error);
            callSite = CallSiteCache.keep(1, null, linkageError);
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)callSite.get();
   }

   /**
    * The parameters are Lookup, String and MethodType with an Object return, the signature of
    * bootstrap.
    */
   private static MethodType bootstrapType() {
      Class[] params = new Class[]{
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
      };
      return MethodType.methodType(Object.class, params);
   }

   /**
    * The parameters are int and long with a String return, the type every resolveString call site
    * must have and the type of a.
    */
   private static MethodType decryptType() {
      Class[] params = new Class[]{
            Integer.TYPE,
            Long.TYPE
      };
      return MethodType.methodType(String.class, params);
   }

   /**
    * Follows the same pattern as resolveString0 using cell 2. Each resolveString method owns one
    * cell, 0 and 2 to 16, with 1 kept for the bootstrap handle, matching the 17-slot array in
    * CallSiteCache.
    */
   private static String resolveString1(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(2);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  2,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 3 and supplies the replacement for the versioned package.
    */
   private static String resolveString2(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(3);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  3,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString3(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(4);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  4,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 5 and supplies the replacement half of the nms package edit.
    */
   private static String resolveString4(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(5);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  5,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString5(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(6);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  6,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString6(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(7);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  7,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString7(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(8);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  8,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString8(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(9);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  9,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 10 and is called once per match in replacePlaceholders, so after the first match it
    * only reads the cached cell.
    */
   private static String resolveString9(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(10);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  10,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString10(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(11);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  11,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString11(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(12);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  12,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString12(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(13);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  13,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString13(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(14);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  14,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 15 and is reached only on the error path, so its linking is deferred until an
    * unknown name appears.
    */
   private static String resolveString14(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(15);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  15,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 16 and supplies the suffix, linked on the first match that needs one.
    */
   private static String resolveString15(int id, long salt) {
      CallSiteCache callSite = CallSiteCache.cells.get(16);
      if (callSite == null) {
         try {
            callSite = CallSiteCache.keep(
                  16,
                  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                  null
            );
         } catch (LinkageError error) {
            callSite = CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)callSite.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds each cell's link result, shared by all resolveString methods. A cell has either a
    * value, a call site or a method handle, or the LinkageError that prevented it, and is never
    * replaced once set.
    */
   private static final class CallSiteCache {
      /**
       * Holds 17 cells: 0 and 2 to 16 for call sites, and 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Installs the new cell only if the slot is still empty, then returns whatever the slot
       * holds. A thread that loses the race gets the winner's value, not its own.
       */
      static CallSiteCache keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteCache(value, error));
         return cells.get(index);
      }

      /**
       * A cell holding an error rethrows the same instance on each call.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap handle with lookup, name and type, and requires a CallSite whose target
       * type equals args[2], the requested type. Otherwise it throws ClassCastException or
       * WrongMethodTypeException, which the catch below wraps in BootstrapMethodError. Errors pass
       * through unchanged.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error thrown) {
            throw thrown;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            Object value = bootstrap.invokeWithArguments(args);
            return MethodHandles.identity((Class<?>) args[2]).invoke(value);
         } catch (Error thrown) {
            throw thrown;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to a LinkageError. It returns the cause itself if that already
       * is one. Otherwise it builds IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
       * exception type, and IncompatibleClassChangeError for any other type.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the exception's own cause, or the exception itself when it
            // has none.
            Throwable cause = thrown.getCause();
            if (thrown.getCause() == null) {
               cause = thrown;
            }

            error.initCause(cause);
            return error;
         }
      }

      /**
       * Works like the outer rethrow. It lets target exceptions, checked ones included, leave the
       * resolveString methods unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
