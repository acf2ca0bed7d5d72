/*
 * Checks a password against a stored hash string. matches trims a trailing marker from the stored
 * value, splits it, and builds a regular expression around the second field. From the match it
 * reads an iteration exponent and a URL-safe Base64 blob of salt bytes followed by hash bytes. It
 * then derives a key with PBEKeySpec for the password with each character of suffixChars appended
 * in turn, and compares that key with the stored hash. Every text constant it uses comes from the
 * decodeSiteN methods, which resolve a method-handle call site once per Linkage cell and invoke it
 * with an int and a long.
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
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class LoginHashVerifier implements FallbackStringHandler {

    /**
     * Decoded text by slot; a slot stays null until a first decodes it, and after that the cached
     * String is returned.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per slot, filled once by initEncryptedStrings; both arrays get 13 entries
     * from CallSiteTable.
     */
    private static String[] encryptedStrings;

    /**
     * Decoded at class load with int argument 10 (site0MaskA 10 & site0MaskB -1, since and-ing
     * with -1 keeps every bit).
     */
    private static final String sitePrefix;
    /**
     * matches tries each character in turn as a suffix to the password; an empty array makes every
     * matched check return false.
     */
    private static final char[] suffixChars;
    private static final int sizeLimit;
    public static final String tagText;

    static {
        // Both arrays must exist, and encryptedStrings must be filled, before the decodeSite calls
        // below, because the method a that the bootstrap links reads and fills these arrays.
        decryptedStrings = new String[CallSiteTable.decryptedCount];
        encryptedStrings = new String[CallSiteTable.encryptedCount];
        initEncryptedStrings();
        sitePrefix = decodeSite0(CallSiteTable.site0MaskA & CallSiteTable.site0MaskB, CallSiteTable.site0Key);
        sizeLimit = CallSiteTable.sizeLimitValue;
        tagText = decodeSite1(CallSiteTable.site1Code, CallSiteTable.site1KeyA ^ CallSiteTable.site1KeyB);
        suffixChars = decodeSite2(CallSiteTable.site2MaskA & CallSiteTable.site2MaskB, CallSiteTable.site2Key).toCharArray();
    }

    // Looked up by its name "a" from the bootstrap method.
    private static String a(int siteNo, long keyBase) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException { long xorKey = keyBase ^ 0xdL ^ 0x63aad75f4e9086b1L; if (decryptedStrings[siteNo] == null) {
       // xorKey unmasks keyBase with two fixed constants. The ciphertext for siteNo is decrypted
       // only on its first request and then served from decryptedStrings; concurrent first calls
       // decrypt the same bytes and store equal strings.
       Cipher cipher;
       SecretKeyFactory secretKeyFactory;
       try {
           cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
           secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
       } catch (Exception exception) {
           // A failure to obtain the cipher or key factory becomes an unchecked RuntimeException,
           // so the declared checked exceptions cover only the key and decryption steps.
           throw new RuntimeException(StringDecoder7.E("", (byte)96,
                69));
       }
       // Splits xorKey into eight big-endian bytes. Shifting left by x*8 drops the x higher bytes
       // and >>> 56 keeps the next one, so for x = 1 the second-highest byte lands in keyBytes[1].
       byte[] keyBytes = new byte[8];
       keyBytes[0] = (byte) (xorKey >>> 56);
       for (int x = 1; x < 8; x++)
          keyBytes[x] = (byte) (xorKey << x * 8 >>> 56); 
       // DESKeySpec takes the first eight bytes of keyBytes as key material.
       DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
       Key key = secretKeyFactory.generateSecret(desKeySpec);
       // A fixed IV of eight zero bytes, the same one initEncryptedStrings builds.
       IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
       // Mode 2 is Cipher.DECRYPT_MODE.
       cipher.init(2, key, ivParameterSpec);
       // The stored entry is Base64 text, and doFinal turns its bytes into UTF-8 bytes of the
       // plain string. Bad padding or block size surfaces as the declared checked exceptions.
       byte[] encryptedWithoutCrc = Base64.getDecoder().decode(encryptedStrings[siteNo]);
       byte[] original = cipher.doFinal(encryptedWithoutCrc);
       decryptedStrings[siteNo] = new String(original, StandardCharsets.UTF_8);
    }
     return decryptedStrings[siteNo]; }

    private static void initEncryptedStrings() { 
       try {
           long seed = 2860284075631395525L;
           // Builds the key the same way as a, but from a fixed seed and without the 0xd step.
           long xorKey = seed ^ 0x63aad75f4e9086b1L;
           Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
           SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
           byte[] keyBytes = new byte[8];
           keyBytes[0] = (byte) (xorKey >>> 56);
           for (int x = 1; x < 8; x++)
               keyBytes[x] = (byte) (xorKey << x * 8 >>> 56);
           DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
           Key key = secretKeyFactory.generateSecret(desKeySpec);
           IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
           cipher.init(2, key, ivParameterSpec);
           // With passes set to 1 the switch takes case 0, which fills slots 0 to 12, the 13 slots
           // sized by encryptedCount.
           int passes = 1;
           for (int pass = 0; pass < passes; pass++) { switch (pass) { case 0:
                 encryptedStrings[0] = StringDecoder7.C("", (byte)46,
                  67);
                 encryptedStrings[1] = StringDecoder7.A("", (byte)46,
                  65);
                 encryptedStrings[2] = StringDecoder7.A("", (byte)46,
                  65);
                 encryptedStrings[3] = StringDecoder7.C("", (byte)46,
                  67);
                 encryptedStrings[4] = StringDecoder7.E("", (byte)46,
                  69);
                 encryptedStrings[5] = StringDecoder7.B("", (byte)46,
                  66);
                 encryptedStrings[6] = StringDecoder7.F("", (byte)46,
                  70);
                 encryptedStrings[7] = StringDecoder7.E("", (byte)46,
                  69);
                 encryptedStrings[8] = StringDecoder7.A("", (byte)46,
                  65);
                 encryptedStrings[9] = StringDecoder7.B("", (byte)46,
                  66);
                 encryptedStrings[10] = StringDecoder7.A("", (byte)46,
                  65);
                 encryptedStrings[11] = StringDecoder7.F("", (byte)46,
                  70);
                 encryptedStrings[12] = StringDecoder7.D("", (byte)46,
                  68); break;
              case 1:
                 encryptedStrings[0] = StringDecoder7.E("", (byte)46,
                  69);
                 encryptedStrings[1] = StringDecoder7.E("", (byte)46,
                  69);
                 encryptedStrings[2] = StringDecoder7.F("", (byte)46,
                  70);
                 encryptedStrings[3] = StringDecoder7.F("", (byte)46,
                  70);
                 encryptedStrings[4] = StringDecoder7.F("", (byte)46,
                  70);
                 encryptedStrings[5] = StringDecoder7.D("", (byte)46,
                  68);
                 encryptedStrings[6] = StringDecoder7.D("", (byte)46,
                  68);
                 encryptedStrings[7] = StringDecoder7.C("", (byte)46,
                  67);
                 encryptedStrings[8] = StringDecoder7.B("", (byte)46,
                  66);
                 encryptedStrings[9] = StringDecoder7.C("", (byte)46,
                  67);
                 encryptedStrings[10] = StringDecoder7.A("", (byte)46,
                  65);
                 encryptedStrings[11] = StringDecoder7.D("", (byte)46,
                  68);
                 encryptedStrings[12] = StringDecoder7.E("", (byte)46,
                  69); break;
              case 2:
                 encryptedStrings[0] = StringDecoder7.C("", (byte)46,
                  67); break;
              case 4: encryptedStrings[0] = StringDecoder7.E("", (byte)46, 69); break;
              default: break;
                 }

          }

          // Any throwable is rethrown as is through rethrow, without wrapping.
          return; } catch (Throwable localThrowable) { throw rethrow(localThrowable); }
       }

    /**
     * Returns the encoded derived key, or null after logging if the key spec or algorithm is
     * rejected; matches treats null as a failed check.
     */
    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
       PBEKeySpec pbeKeySpec = new PBEKeySpec(password, salt, iterations, CallSiteTable.keyLength);
       try {
           // The algorithm name is the string decoded with int argument 6.
           SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(decodeSite10(CallSiteTable.site10Code, CallSiteTable.site10Key));
           SecretKey tmp = secretKeyFactory.generateSecret(pbeKeySpec);
           return tmp.getEncoded();
       } catch (InvalidKeySpecException e) {
           ErrorLogger.log(decodeSite11(CallSiteTable.site11Code, CallSiteTable.site11KeyA ^ CallSiteTable.site11KeyB), e, new Object[CallSiteTable.keySpecArgs]);
       } catch (NoSuchAlgorithmException e) {
           ErrorLogger.log(decodeSite12(CallSiteTable.site12Code, CallSiteTable.site12KeyA ^ CallSiteTable.site12KeyB), e, new Object[CallSiteTable.noSuchAlgArgs]);
       }
        return null;
    }
    
    @Override
    public boolean matches(String inputPassword, String storedHash) {
        // Drops a trailing part whose length equals the string decoded with argument 0. startIndex
        // is 0, so nothing is cut from the front, and a stored value shorter than that part makes
        // substring throw.
        String clean = storedHash.substring(CallSiteTable.startIndex, storedHash.length() - decodeSite3(CallSiteTable.site3Code, CallSiteTable.site3KeyA ^ CallSiteTable.site3KeyB).length());
        // split reads its argument as a regular expression. parts[1] is the second field, so input
        // with fewer than two fields throws ArrayIndexOutOfBoundsException.
        String[] parts = clean.split(decodeSite4(CallSiteTable.site4MaskA & CallSiteTable.site4MaskB, CallSiteTable.site4Key));
        String salt = parts[CallSiteTable.splitIndex];

        // The second field sits between two decoded pieces to form the pattern. A field of length
        // 1 or less (shortLength) switches to another pair of pieces.
        Pattern pattern = Pattern.compile(decodeSite5(CallSiteTable.site5MaskA & CallSiteTable.site5MaskB, CallSiteTable.site5Key) + salt + decodeSite6(CallSiteTable.site6Code, CallSiteTable.site6KeyA ^ CallSiteTable.site6KeyB));
        if (salt.length() <= CallSiteTable.shortLength) {
            pattern = Pattern.compile(decodeSite7(CallSiteTable.site7Code, CallSiteTable.site7KeyA ^ CallSiteTable.site7KeyB) + salt + decodeSite8(CallSiteTable.site8Code, CallSiteTable.site8KeyA ^ CallSiteTable.site8KeyB));
        }

        // matches() requires the whole cleaned string to fit the pattern; otherwise unmatchedValue
        // 0 gives false.
        Matcher matcher = pattern.matcher(clean);
        if (matcher.matches()) {
            // Group 1 must be decimal digits for parseInt, and computeShift turns that number into
            // the iteration count.
            int iterations = computeShift(Integer.parseInt(matcher.group(CallSiteTable.codeGroup)));
            // Group 2 is decoded with the URL-safe Base64 alphabet; its bytes are the salt
            // followed by the stored hash.
            byte[] decoded = Base64.getUrlDecoder().decode(matcher.group(CallSiteTable.dataGroup));
            // Takes bytes 0 to 255 as the salt; if decoded is shorter, copyOfRange fills the rest
            // with zeros.
            byte[] saltBytes = Arrays.copyOfRange(decoded, CallSiteTable.copyStart, CallSiteTable.copyEnd);

            // Each suffix character gives one candidate. The first candidate whose derived key
            // equals the stored hash returns true, and running out of candidates returns false.
            for (char suffixChar : suffixChars) {
                char[] passwordChars = (inputPassword + suffixChar).toCharArray();
                byte[] derivedKey = deriveKey(passwordChars, saltBytes, iterations);
                // A null key means the algorithm or spec failed, so the check ends as false at
                // once instead of trying the next suffix.
                if (derivedKey == null) {
                    return CallSiteTable.exhaustedValue != 0;
                }

                // Compares every byte so the time taken does not depend on where they differ.
                int result = CallSiteTable.accumulatorInit;
                // Hash bytes start right after the salt, at offset 256. OR-ing each XOR keeps
                // result 0 only if every pair is equal: 0x5A against 0x5A adds 0, while 0x5A
                // against 0x5B sets the lowest bit, and that bit stays set.
                for (int i = CallSiteTable.byteStart; i < derivedKey.length; i++) {
                    result |= decoded[saltBytes.length + i] ^ derivedKey[i];
                }
                if (result == 0) {
                    // matchedValue is 1, so this returns true.
                    return CallSiteTable.matchedValue != 0;
                }
            }
            return CallSiteTable.exhaustedValue != 0;
        } else {
            return CallSiteTable.unmatchedValue != 0;
        }
    }
    
    private static int computeShift(int iterations) {
       // errorMask -513 has every bit set except the one for 512, so only 0 and 512 pass, and any
       // other value throws IllegalArgumentException with a decoded message plus the value. For 0
       // the result is 1 << 0 = 1.
       if ((iterations & CallSiteTable.errorMask) != 0) throw new IllegalArgumentException(decodeSite9(CallSiteTable.site9Code, CallSiteTable.site9Key) + iterations); 
       return CallSiteTable.shiftBase << iterations;
    }

    /**
     * Finds the static method of this class named by the one-byte string, with a type parsed from
     * a decoded descriptor, adapts it to the requested type and wraps it in a MutableCallSite. A
     * lookup failure becomes a RuntimeException whose message includes the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
       try {
          return new MutableCallSite(caller.findStatic(LoginHashVerifier.class,
               new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), 
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.C("", (byte)70,
                  67), 
                  LoginHashVerifier.class.getClassLoader())).asType(type));
       } catch (Exception exception) {
          throw new RuntimeException(StringDecoder7.C("", (byte)70,
           67) + name + StringDecoder7.E("", (byte)70,
           69) + type.toString(), exception);
       } 
    }

    /**
     * The unchecked cast lets a checked exception leave methods that do not declare it, and the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves the call site for cell 0 on first use and caches it, or caches the LinkageError
     * that resolving raised, so later calls reuse the site or rethrow that same error. invokeExact
     * needs exactly (int, long) arguments and the String cast; decodeSite1 to decodeSite12 repeat
     * this for cells 2 to 13.
     */
    private static String decodeSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site rejects a bootstrap result whose target type differs from
                // decodeType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up, once, the static method of this class that has the bootstrap shape, and keeps it
     * in cell 1. A reflective failure is turned by Linkage.failure into the matching LinkageError
     * and cached, so every later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginHashVerifier.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap shape: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The exact type each decoding call site's target must have: (int, long) returning String.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, used for tagText.
     */
    private static String decodeSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3, used for suffixChars.
     */
    private static String decodeSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; the length of its result sets how much matches trims from the stored value.
     */
    private static String decodeSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5, the separator that matches splits on.
     */
    private static String decodeSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, the message prefix for a rejected iteration value.
     */
    private static String decodeSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11, the key factory algorithm name used by deriveKey.
     */
    private static String decodeSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches the resolved call sites (or the error from resolving them) per slot.
    private static final class Linkage {
        /**
         * Fourteen cells: 0 and 2 to 13 for the decodeSite methods, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        /**
         * get throws this error when it is set, so value is only returned for a successful link.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored entry. Returning cells.get instead of the
            // new object means every thread in a race ends up with the same cached site or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and checks that it returned a CallSite whose target type equals
         * arguments[2], the requested type. Errors pass through unchanged; any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, invokes the bootstrap, and passes
         * the result through an identity handle of class arguments[2]. A value of another class
         * ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the three named
         * reflective exceptions get their own error types and anything else gets
         * IncompatibleClassChangeError, with the original cause, or the exception itself, as the
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used by the decodeSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Slot numbers, keys and limits used by the string lookups and the hash check.
    private static class CallSiteTable {
    /**
     * The int argument for sitePrefix is 10 & -1 = 10; the other MaskA/MaskB pairs combine the
     * same way.
     */
    private static int site0MaskA = 10;
    private static int site0MaskB = -1;
    private static long site0Key = Long.reverse(1387932470370078180L);

    /**
     * The long argument for tagText is the XOR of the two reversed values; the other KeyA/KeyB
     * pairs work the same way.
     */
    private static int site1Code = 11;
    private static long site1KeyA = Long.reverse(-6682518061877850652L);
    private static long site1KeyB = Long.reverse(-5764607523034234880L);

    private static int site2MaskA = 12;
    private static int site2MaskB = -1;
    private static long site2Key = Long.reverse(1387932470370078180L);

    private static int site3Code = 0;
    private static long site3KeyA = Long.reverse(-6682518061877850652L);
    private static long site3KeyB = Long.reverse(-5764607523034234880L);

    private static int site4MaskA = 1;
    private static int site4MaskB = -1;
    private static long site4Key = Long.reverse(1387932470370078180L);

    /**
     * Index of the split field that matches places in its pattern.
     */
    private static int splitIndex = 1;

    private static int site5MaskA = 2;
    private static int site5MaskB = -1;
    private static long site5Key = Long.reverse(1387932470370078180L);

    private static int site6Code = 3;
    private static long site6KeyA = Long.reverse(-6682518061877850652L);
    private static long site6KeyB = Long.reverse(-5764607523034234880L);

    /**
     * A field of this length or shorter selects the second pair of pattern pieces.
     */
    private static int shortLength = 1;

    private static int site7Code = 4;
    private static long site7KeyA = Long.reverse(-6682518061877850652L);
    private static long site7KeyB = Long.reverse(-5764607523034234880L);

    private static int site8Code = 5;
    private static long site8KeyA = Long.reverse(-6682518061877850652L);
    private static long site8KeyB = Long.reverse(-5764607523034234880L);

    private static int site9Code = 9;
    private static long site9Key = Long.reverse(1387932470370078180L);

    private static int site10Code = 6;
    private static long site10Key = Long.reverse(1387932470370078180L);

    private static int site11Code = 7;
    private static long site11KeyA = Long.reverse(-6682518061877850652L);
    private static long site11KeyB = Long.reverse(-5764607523034234880L);

    private static int site12Code = 8;
    private static long site12KeyA = Long.reverse(-6682518061877850652L);
    private static long site12KeyB = Long.reverse(-5764607523034234880L);

    /**
     * Capture groups of the matches pattern: 1 holds the iteration digits, 2 the Base64 blob.
     */
    private static int codeGroup = 1;
    private static int dataGroup = 2;

    /**
     * Sizes of the two string arrays; 13 covers slots 0 to 12.
     */
    private static int decryptedCount = 13;
    private static int encryptedCount = 13;

    /**
     * The salt is bytes 0 to 255 of the decoded blob, so the hash starts at offset 256.
     */
    private static int copyStart = 0;
    private static int copyEnd = 256;

    /**
     * Derived key length, which PBEKeySpec reads as bits.
     */
    private static int keyLength = 1024;
    /**
     * Lengths of the argument arrays passed to ErrorLogger.log.
     */
    private static int keySpecArgs = 0;
    private static int noSuchAlgArgs = 0;
    private static int fallbackSize = 1;

    private static int startIndex = 0;

    /**
     * Bits a parsed iteration value may not have; only bit 9 (512) is left free.
     */
    private static int errorMask = -513;
    private static int shiftBase = 1;

    private static int byteStart = 0;

    /**
     * result starts at 0, so only a differing byte can make it nonzero.
     */
    private static int accumulatorInit = 0;

    /**
     * matches returns value != 0, so 1 gives true and 0 gives false.
     */
    private static int matchedValue = 1;
    private static int unmatchedValue = 0;
    private static int exhaustedValue = 0;

    /**
     * Copied into sizeLimit at class load.
     */
    private static int sizeLimitValue = 1024;
    }
}
