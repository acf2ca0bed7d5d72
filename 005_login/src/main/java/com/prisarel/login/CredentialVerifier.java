/*
 * Checks a password against a stored credential string: the credential is split into parts, and
 * the salt and expected hex hash are taken from fixed positions. The password and salt are joined
 * with three fixed text pieces, then digested, hex-encoded and compared. The split pattern, the
 * three pieces and the digest algorithm name come from the *Site methods, which reach a() through
 * a MutableCallSite resolved once per slot and cached in CallSiteCell. a() decrypts Base64
 * ciphertext from a table that the static block fills and caches the result, so the block must
 * allocate both string arrays and run initStringTable before any site method is called.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CredentialVerifier {

    /**
     * Each constant here and in the static block is derived from a literal by Integer.reverse,
     * Long.reverse or an unsigned-right/left shift pair that rotates the bits, because Java masks
     * int shift counts to five bits and a negative count such as -166 or ~13 + 1 wraps around;
     * read the value from the expression.
     */
    private static final int delimiterMaskA = Integer.reverse(0);
    /**
     * ANDed with delimiterMaskA to form the int argument of delimiterSite; Integer.reverse keeps 0
     * as 0 and -1 as -1, so the AND yields 0.
     */
    private static final int delimiterMaskB = Integer.reverse(-1);
    private static final long delimiterSeed = Long.reverse(-1220990261803373524L);
    private static final int expectedPartCount = (32768 >>> 13 | 32768 << ~13 + 1) & ~0;
    /**
     * verifyCredentials returns failureFlag != 0 for a wrong part count; Integer.reverse(0) is 0,
     * so that result is false.
     */
    private static final int failureFlag = Integer.reverse(0);
    /**
     * Positions of the salt and the expected hash in the split credential; only the part count is
     * checked, so both must stay below expectedPartCount or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int saltPartIndex = 128 >>> 166 | 128 << -166;
    private static final int hashPartIndex = 12 >>> 162 | 12 << -162;
    /**
     * Assigned in the static block: the int and long pairs become site-method arguments, the two
     * counts size the string arrays, and the hex values drive toHex and the hexDigits table.
     */
    private static final int prefixSeedA;
    private static final long prefixSeed;
    private static final int infixSeedA;
    private static final long infixSeedL;
    private static final long infixSeed;
    private static final int suffixSeedA;
    private static final int suffixMask;
    private static final long suffixSeed;
    private static final int algorithmIndex;
    private static final long algorithmSeed;
    private static final long algorithmKey;
    private static final int digestOffset;
    private static final int hexStrideU;
    private static final int hexShiftV;
    private static final int hexStrideW;
    private static final int hexShiftX;
    private static final int hexShiftY;
    private static final int hexStrideZ;
    private static final int hexOffsetAa;
    private static final int hexMaskA;
    private static final int decryptedCount;
    private static final int encryptedCount;
    private static final int delimiterIndexAe;
    private static final int hexMaskAf;
    private static final long hexSeedAg;
    /**
     * Public text read from slot 0 of the call-site cache during class initialization; reading it
     * forces the whole static block, including the string table setup, to run first.
     */
    public static final String decodedLabel;
    private static final int hexTableSize;
    private static final int hexIndexAi;
    private static final int hexIndexAj;
    private static final int hexIndexAk;
    private static final int hexIndexAl;
    private static final int hexIndexAm;
    private static final int hexIndexAn;
    private static final int hexIndexAo;
    private static final int hexIndexAp;
    private static final int hexIndexAq;
    private static final int hexIndexAr;
    private static final int hexIndexAs;
    private static final int hexIndexAt;
    private static final int hexIndexAu;
    private static final int hexIndexAv;
    private static final int hexShiftA;
    private static final int hexIndexAx;
    private static final int hexShiftAy;
    private static final int hexIndexAz;
    private static final int hexIndexBa;
    private static final int hexIndexBb;
    private static final int stringMarkerC;
    private static final int hexIndexBd;
    private static final int hexIndexBe;
    private static final int hexWidthB;
    private static final int hexIndexBg;
    private static final int hexIndexBh;
    private static final int hexIndexBi;
    private static final int hexIndexBj;
    private static final int hexIndexBk;
    private static final int hexIndexBl;
    private static final int hexIndexBm;
    private static final int hexIndexBn;
    private static final long desKeySeed;
    /**
     * Cache filled by a(); a null entry means that index has not been decrypted yet, and indices
     * match encryptedStrings.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per string index, filled by initStringTable and read by a().
     */
    private static String[] encryptedStrings;
    /**
     * Lookup table from masked byte bits to output chars, built at the end of the static block and
     * read only by toHex.
     */
    private static final char[] hexDigits;

    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two fixed XORs turn the caller's key into the 64 bits that become the cipher key; the
        // cache check follows, so a repeated id skips all cipher work.
        long keyBits = key ^ 22L ^ 0xabc5a39698a6896aL;
        if (decryptedStrings[stringId] != null) {
            return decryptedStrings[stringId];
        } else {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception
                // whose message comes from StringDecoder7.B.
                throw new RuntimeException(StringDecoder7.B("", (byte) 108, 66));
            }

            // Big-endian split of keyBits: byte i takes bits 63-8i down to 56-8i, so
            // 0x0102030405060708L gives bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];

            int byteIndex;
            for (keyBytes[0] = (byte) ((int) (keyBits >>> 56)), byteIndex = 1; byteIndex < 8; ++byteIndex) {
                // Shifting left first drops the higher bytes, then >>> 56 moves the wanted byte to
                // the low end with zeros above it before the cast.
                keyBytes[byteIndex] = (byte) ((int) (keyBits << byteIndex * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so a given id and key
            // always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and keeps the UTF-8 text so later
            // calls with the same id return from the cache.
            decryptedStrings[stringId] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
            return decryptedStrings[stringId];
        }
    }

    /**
     * Writes two chars per input byte into an array of bytes.length * hexStrideU chars, one from a
     * shifted and masked copy of the byte and one from the byte masked directly, each used as an
     * index into hexDigits.
     */
    private static String toHex(byte... bytes) {
        char[] chars = new char[bytes.length * hexStrideU];
        for (int i = hexShiftV; i < bytes.length; i++) {
            // Bytes are signed, so >> carries the sign into the high bits of the int; the & with
            // hexShiftY must remove them before the value can index hexDigits.
            chars[i * hexStrideW] = hexDigits[bytes[i] >> hexShiftX & hexShiftY];
            // Second char of the pair, placed hexOffsetAa past its stride position and taken from
            // the low bits of the same byte.
            chars[i * hexStrideZ + hexOffsetAa] = hexDigits[bytes[i] & hexMaskA];
        }
        return new String(chars);
    }

    /**
     * Builds a cipher the same way a() does, from desKeySeed, then fills encryptedStrings; it must
     * run after the static block allocates that array.
     */
    private static void initStringTable() {
        try {
            // Cria o Cipher
            long keyBits = desKeySeed ^ 0xabc5a39698a6896aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];

            int byteIndex;
            // Same big-endian split of the 64 key bits into eight bytes as in a().
            for (keyBytes[0] = (byte) ((int) (keyBits >>> 56)), byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) ((int) (keyBits << byteIndex * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int stringId;
            for (stringId = 0; stringId < 1; ++stringId) {
                switch (stringId) {
                    case 0:
                        // Each slot receives Base64 text from StringDecoder7; a() later decrypts
                        // the slot whose index it is given.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any checked cipher exception unchanged, so class initialization
            // fails with ExceptionInInitializerError instead of continuing with a partial table.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true only when the hash part of storedCredential equals the hex digest of the salted
     * check string; a credential with any part count other than expectedPartCount returns false
     * without hashing.
     */
    public static boolean verifyCredentials(String password, String storedCredential) {
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // strings, so a credential ending in delimiters yields fewer parts and fails the count
        // check.
        final String[] parts = storedCredential.split(delimiterSite
                (delimiterMaskA & delimiterMaskB, delimiterSeed));
        if (parts.length != expectedPartCount) {
            return failureFlag != 0;
        } else {
            final String salt = parts[saltPartIndex];
            final String expectedHash = parts[hashPartIndex];
            // The password appears twice, around the salt and three fixed pieces, so stored hashes
            // must come from exactly this layout; reordering these terms makes every stored
            // credential stop matching.
            final String checkStr = prefixSite(prefixSeedA, prefixSeed) + password + infixSite(infixSeedA, infixSeedL
                    ^ infixSeed) + salt + suffixSite(suffixSeedA & suffixMask, suffixSeed) + password;
            // MessageDigest.isEqual compares the two UTF-8 byte arrays, length included; hex case
            // matters, so stored hashes must use the same digit chars as hexDigits.
            return MessageDigest.isEqual(expectedHash.getBytes(StandardCharsets.UTF_8),
                    digestHex(checkStr).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Hashes text with the algorithm whose name algorithmSite returns, then hex-encodes the digest
     * through toHex.
     */
    private static String digestHex(String text) {
        MessageDigest digest;
        try {
            // getInstance returns a new MessageDigest per call, so no digest state is shared
            // between calls.
            digest = MessageDigest.getInstance(algorithmSite(algorithmIndex, algorithmSeed ^ algorithmKey));
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as an unchecked exception, so verifyCredentials
            // throws rather than returning false.
            throw new RuntimeException(e);
        }

        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        // Hashes from digestOffset to the end of the bytes; the length is reduced by the same
        // offset so the range stays within the array.
        digest.update(textBytes, digestOffset, textBytes.length - digestOffset);
        return toHex(digest.digest());
    }

    /**
     * Erasure makes the cast to T unchecked, so the throwable leaves unchanged and callers can
     * write throw sneakyThrow(e) without declaring checked types.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Order here matters: desKeySeed and both string arrays are set before initStringTable,
        // the table is filled before labelSite can reach a(), and hexDigits is assigned last, so
        // toHex has no table until the block ends.
        prefixSeedA = Integer.reverse(Integer.MIN_VALUE);
        prefixSeed = Long.reverse(-1220990261803373524L);
        infixSeedA = Integer.reverse(1073741824);
        infixSeedL = Long.reverse(-8714980041747878868L);
        infixSeed = Long.reverse(7493989779944505344L);
        suffixSeedA = Integer.reverse(-1073741824);
        suffixMask = -1 >>> 15|-1 << ~15 + 1;
        suffixSeed = Long.reverse(-1220990261803373524L);
        // Same rotate pattern as the field constants: an unsigned right shift and a left shift by
        // the negated count, ORed, where & ~0 changes nothing.
        algorithmIndex = ((536870912 >>> 219) | (536870912 << (~219 + 1))) & ~0;
        algorithmSeed = Long.reverse(-8714980041747878868L);
        algorithmKey = Long.reverse(7493989779944505344L);
        digestOffset = ((0 >>> 209) | (0 << (-209))) & ~0;
        hexStrideU = 256 >>> 167|256 << -167;
        hexShiftV = Integer.reverse(0);
        hexStrideW = ((134217728 >>> 250) | (134217728 << (~250 + 1))) & ~0;
        hexShiftX = Integer.reverse(536870912);
        hexShiftY = 1966080 >>> 177|1966080 << -177;
        hexStrideZ = ((32768 >>> 46) | (32768 << (~46 + 1))) & ~0;
        hexOffsetAa = ((524288 >>> 19) | (524288 << (~19 + 1))) & ~0;
        hexMaskA = (2013265920 >>> 251) | (2013265920 << (~251 + 1));
        decryptedCount = (25165824 >>> 246) | (25165824 << (~246 + 1));
        encryptedCount = Integer.reverse(1610612736);
        delimiterIndexAe = ((20971520 >>> 54) | (20971520 << (~54 + 1))) & ~0;
        hexMaskAf = ((-1 >>> 85) | (-1 << (~85 + 1))) & ~0;
        hexSeedAg = Long.reverse(-1220990261803373524L);
        hexTableSize = Integer.reverse(134217728);
        hexIndexAi = ((0 >>> 30) | (0 << (-30)));
        hexIndexAj = 1536 >>> 37 | 1536 << ~37 + 1;
        hexIndexAk = 1073741824 >>> 94|1073741824 << -94;
        hexIndexAl = Integer.reverse(-1946157056);
        hexIndexAm = Integer.reverse(1073741824);
        hexIndexAn = Integer.reverse(1275068416);
        hexIndexAo = 25165824 >>> 183|25165824 << -183;
        hexIndexAp = Integer.reverse(-872415232);
        hexIndexAq = Integer.reverse(536870912);
        hexIndexAr = Integer.reverse(738197504);
        hexIndexAs = (-2147483646 >>> 255) | (-2147483646 << (~255 + 1));
        hexIndexAt = 1696 >>> 133|1696 << -133;
        hexIndexAu = Integer.reverse(1610612736);
        hexIndexAv = 1811939328 >>> 57 | 1811939328 << ~57 + 1;
        hexShiftA = (448 >>> 198) | (448 << (~198 + 1));
        hexIndexAx = Integer.reverse(-335544320);
        hexShiftAy = (32768 >>> 12) | (32768 << (-12));
        hexIndexAz = Integer.reverse(469762048);
        hexIndexBa = Integer.reverse(-1879048192);
        hexIndexBb = (1073741838 >>> 254) | (1073741838 << (~254 + 1)) & ~0;
        stringMarkerC = (40 >>> 34) | (40 << (~34 + 1));
        hexIndexBd = (194 >>> 97) | (194 << (~97 + 1)) & ~0;hexIndexBe=(11534336>>>148)|(11534336<<(-148))&~0;
        hexWidthB = Integer.reverse(1174405120);
        hexIndexBg = Integer.reverse(805306368);
        hexIndexBh = Integer.reverse(-973078528);
        hexIndexBi = Integer.reverse(-1342177280);
        hexIndexBj = Integer.reverse(637534208);
        hexIndexBk = 28672 >>> 203 | 28672 << ~203 + 1;
        hexIndexBl = Integer.reverse(-1509949440);
        hexIndexBm = 3932160 >>> 178 | 3932160 << ~178 + 1;
        hexIndexBn = Integer.reverse(1711276032);
        desKeySeed = 3762193777630146785L;
        // decryptedCount sizes the cache and encryptedCount the ciphertext table; initStringTable
        // writes indices 0 to 5, so encryptedCount must be at least 6.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStringTable();
        // First call through the call-site machinery, made while the class is still initializing,
        // so the resolved target may only rely on fields assigned above.
        decodedLabel = labelSite(delimiterIndexAe & hexMaskAf, hexSeedAg);
        // Sized by hexTableSize; each following line stores one char at one index, and toHex later
        // indexes this table with masked byte bits.
        char[] digits = new char[hexTableSize];
        digits[hexIndexAi] = (char) hexIndexAj;
        digits[hexIndexAk] = (char) hexIndexAl;
        digits[hexIndexAm] = (char) hexIndexAn;
        digits[hexIndexAo] = (char) hexIndexAp;
        digits[hexIndexAq] = (char) hexIndexAr;
        digits[hexIndexAs] = (char) hexIndexAt;
        digits[hexIndexAu] = (char) hexIndexAv;
        digits[hexShiftA] = (char) hexIndexAx;
        digits[hexShiftAy] = (char) hexIndexAz;
        digits[hexIndexBa] = (char) hexIndexBb;
        digits[stringMarkerC] = (char) hexIndexBd;
        digits[hexIndexBe] = (char) hexWidthB;
        digits[hexIndexBg] = (char) hexIndexBh;
        digits[hexIndexBi] = (char) hexIndexBj;
        digits[hexIndexBk] = (char) hexIndexBl;
        digits[hexIndexBm] = (char) hexIndexBn;
        hexDigits = digits;
    }
    /**
     * Holds either a resolved object or the LinkageError from trying to resolve it, in a shared
     * seven-slot array; each site method owns one slot, so later calls reuse the stored result or
     * rethrow the stored error.
     */
    private static final class CallSiteCell {
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(7);

      final Object value;

      final LinkageError error;

      CallSiteCell(Object val, LinkageError err) {
        this.value = val;

        this.error = err;
      }

      static CallSiteCell keep(int index, Object site, LinkageError error) {
        // compareAndSet keeps the first cell stored for an index; a thread that loses a race reads
        // the winner's cell, so every caller sees one outcome.
        cells.compareAndSet(index, null, new CallSiteCell(site, error));
        return cells.get(index);
      }

      Object get() {
        // A cached failure is rethrown on every later lookup instead of retrying resolution.
        if (this.error != null)
          throw this.error;
        return this.value;
      }

      /**
       * Invokes a bootstrap handle that must take a Lookup first and at least two parameters, then
       * passes the result through an identity handle typed by args[2], which must therefore be a
       * Class.
       */
      static Object constant(MethodHandle bsm, Object... args) {
        try {
          if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
          }
          return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
        } catch (Error e) {
          // Errors pass through unchanged; any other throwable is wrapped in BootstrapMethodError.
          throw e;
        } catch (Throwable e) {
          throw new BootstrapMethodError(e);
        }
      }

      /**
       * Maps a reflective failure to a linkage error: a LinkageError cause is returned as is;
       * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
       * matching errors; anything else becomes IncompatibleClassChangeError, with the original
       * cause attached.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
        if (exception.getCause() instanceof LinkageError)
          return (LinkageError)exception.getCause();
        LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
        if (exception instanceof IllegalAccessException)
          error = new IllegalAccessError(exception.getMessage());
        if (exception instanceof NoSuchMethodException)
          error = new NoSuchMethodError(exception.getMessage());
        if (exception instanceof NoSuchFieldException)
          error = new NoSuchFieldError(exception.getMessage());
        error.initCause((exception.getCause() == null) ? exception : exception.getCause());
        return error;
      }

      /**
       * Calls the bootstrap with lookup, name and type and accepts the result only if it is a
       * CallSite whose target type equals args[2]; otherwise it throws, wrapped as
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bsm, Object... args) {
        try {
          Object callSite = bsm.invokeWithArguments(args);
          if (!(callSite instanceof CallSite))
            throw new ClassCastException();
          if (!((CallSite)callSite).getTarget().type().equals(args[2]))
            throw new WrongMethodTypeException();
          return callSite;
        } catch (Error e) {
          throw e;
        } catch (Throwable e) {
          throw new BootstrapMethodError(e);
        }
      }

      /**
       * Same unchecked rethrow as sneakyThrow, used by the site methods to pass on whatever the
       * call-site target throws.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
    }

    /**
     * Shape (Lookup, String, MethodType) returning Object, used to look up the bootstrap handle.
     */
    private static MethodType bootstrapType() {
      Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Resolves the bootstrap handle once into slot 1; a reflective failure is turned into a
     * LinkageError by failure and cached, so every later site resolution rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
      final CallSiteCell loadStringCell = CallSiteCell.cells.get(1);
      if (loadStringCell != null)
        return (MethodHandle)loadStringCell.get();
      try {
        return (MethodHandle)CallSiteCell.keep(1,
              MethodHandles.lookup()
                 .findStatic(CredentialVerifier.class, "", bootstrapType()),
              null).get();
      } catch (ReflectiveOperationException exception) {
        return (MethodHandle)CallSiteCell.keep(1, null,
            CallSiteCell.failure(exception)).get();
      } catch (LinkageError exception) {
        return (MethodHandle)CallSiteCell.keep(1, null, exception).get();
      }
    }

    /**
     * (int, long) returning String, the type every site method requests and then calls with
     * invokeExact.
     */
    private static MethodType loadStringType() {
      Class<?>[] parameters = { int.class, long.class };
      return MethodType.methodType(String.class, parameters);
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class found by name and
     * descriptor, adapted with asType to the requested type; any lookup or descriptor failure is
     * rethrown unchecked with the name and type in its message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
        return new MutableCallSite(
            lookup
              .findStatic(CredentialVerifier.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType
                  .fromMethodDescriptorString(StringDecoder7.E("",(byte)16, 69), CredentialVerifier.class
                      .getClassLoader()))
              .asType(type));

      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.E("",(byte)16, 69) + name + StringDecoderG
            .decodeValue("", (byte)16, 69) + type.toString(), exception);
      }
    }

    /**
     * Slot 0 holds this call site; first use resolves it, a LinkageError is cached in the slot,
     * and each call then invokes the target with the given id and key.
     */
    private static String labelSite(int methodId, long key) {
      CallSiteCell site = CallSiteCell.cells.get(0);
      if (site == null)
        try {
          site = CallSiteCell.keep(0,
              CallSiteCell.site(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "", loadStringType()),
              null);
        } catch (LinkageError exception) {
          site = CallSiteCell.keep(0, null, exception);
        }
      try {
        // invokeExact needs the static types to match loadStringType exactly: changing the
        // (String) cast or the int and long argument types throws WrongMethodTypeException.
        return (String)((CallSite)site.get()).getTarget().invokeExact(methodId, key);
      } catch (Throwable throwable) {
        // The target's checked exceptions, such as the cipher exceptions a() declares, leave here
        // unwrapped.
        throw CallSiteCell.pass(throwable);
      }
    }

    /**
     * Same lazy resolution on slot 2; its result is the split pattern for verifyCredentials.
     */
    private static String delimiterSite(int methodId, long key) {
      CallSiteCell site = CallSiteCell.cells.get(2);
      if (site == null)
        try {
          site = CallSiteCell.keep(2,
              CallSiteCell.site(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "", loadStringType()),
              null);
        } catch (LinkageError exception) {
          site = CallSiteCell.keep(2, null, exception);
        }
      try {
        return (String)((CallSite)site.get()).getTarget().invokeExact(methodId, key);
      } catch (Throwable throwable) {
        throw CallSiteCell.pass(throwable);
      }
    }

    /**
     * Same lazy resolution on slot 3; its result is the text placed before the first password.
     */
    private static String prefixSite(int methodId, long key) {
      CallSiteCell site = CallSiteCell.cells.get(3);
      if (site == null)
        try {
          site = CallSiteCell.keep(3,
              CallSiteCell.site(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "", loadStringType()),
              null);
        } catch (LinkageError exception) {
          site = CallSiteCell.keep(3, null, exception);
        }
      try {
        return (String)((CallSite)site.get()).getTarget().invokeExact(methodId, key);
      } catch (Throwable throwable) {
        throw CallSiteCell.pass(throwable);
      }
    }

    /**
     * Same lazy resolution on slot 4; its result is the text between the first password and the
     * salt.
     */
    private static String infixSite(int methodId, long key) {
      CallSiteCell site = CallSiteCell.cells.get(4);
      if (site == null)
        try {
          site = CallSiteCell.keep(4,
              CallSiteCell.site(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "", loadStringType()),
              null);
        } catch (LinkageError exception) {
          site = CallSiteCell.keep(4, null, exception);
        }
      try {
        return (String)((CallSite)site.get()).getTarget().invokeExact(methodId, key);
      } catch (Throwable throwable) {
        throw CallSiteCell.pass(throwable);
      }
    }

    /**
     * Same lazy resolution on slot 5; its result is the text between the salt and the second
     * password.
     */
    private static String suffixSite(int methodId, long key) {
      CallSiteCell site = CallSiteCell.cells.get(5);
      if (site == null)
        try {
          site = CallSiteCell.keep(5,
              CallSiteCell.site(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "", loadStringType()),
              null);
        } catch (LinkageError exception) {
          site = CallSiteCell.keep(5, null, exception);
        }
      try {
        return (String)((CallSite)site.get()).getTarget().invokeExact(methodId, key);
      } catch (Throwable throwable) {
        throw CallSiteCell.pass(throwable);
      }
    }

    /**
     * Same lazy resolution on slot 6; its result is the algorithm name passed to
     * MessageDigest.getInstance.
     */
    private static String algorithmSite(int methodId, long key) {
      CallSiteCell site = CallSiteCell.cells.get(6);
      if (site == null)
        try {
          site = CallSiteCell.keep(6,
              CallSiteCell.site(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "", loadStringType()),
              null);
        } catch (LinkageError exception) {
          site = CallSiteCell.keep(6, null, exception);
        }
      try {
        return (String)((CallSite)site.get()).getTarget().invokeExact(methodId, key);
      } catch (Throwable throwable) {
        throw CallSiteCell.pass(throwable);
      }
    }
}
