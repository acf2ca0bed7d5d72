/*
 * Checks a text against an expected hash read from a JSON object. verifyHash joins the salt
 * prefix, a payload, a reworked form of the text and the salt suffix into one byte array, hashes
 * it with FileHasher.hasher and compares the result with the stored string. The JSON key is itself
 * produced at run time: decodeStringSite links a call site through a bootstrap method, keeps the
 * links in CallSiteLinkage cells, and reaches method a. Method a DES-decrypts a Base64 entry of
 * encodedStrings and caches it in decodedStrings. Class initialization runs initTables to fill
 * encodedStrings before any instance method can run.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

/**
 * Each instance holds one immutable salt pair; all other state is static and shared by every
 * instance.
 */
public class SaltedHashVerifier {
    /**
     * The static int and long fields are set once in the static initializer and then only read, as
     * offsets, sizes and decryption inputs.
     */
    private static int substringStart;
    private static int payloadSrcOffset;
    private static int prefixSrcOffset;
    private final String saltPrefix;
    private final String saltSuffix;
    /**
     * Holds Base64 text awaiting decryption, indexed like decodedStrings.
     */
    private static String[] encodedStrings;
    private static int encodedCount;
    private static int prefixDestOffset;
    private static int stringKeyIndex;
    private static int payloadDestOffset;
    private static int charSeed;
    private static int suffixSrcOffset;
    private static long stringKey;
    private static long desKeyBits;
    /**
     * Lazily filled cache; a null slot means index not yet decrypted.
     */
    private static String[] decodedStrings;
    private static int decodedCount;

    static {
        // Constants are stored as bit-rotated / bit-reversed expressions
        charSeed = (-1073741794 >>> 254 | -1073741794 << ~254 + 1) & ~0;
        // 167772160 is 0x0A000000 (bits 27 and 25); reversing moves them to bits 4 and 6, giving
        // 80.
        substringStart = Integer.reverse(167772160);
        prefixSrcOffset = Integer.reverse(0);
        prefixDestOffset = Integer.reverse(0);
        payloadSrcOffset = (0 >>> 61 | 0 << -61) & ~0;
        payloadDestOffset = Integer.reverse(0);
        suffixSrcOffset = Integer.reverse(0);
        // Shift counts are masked to five bits, so both shifts here are 16: 65536 >>> 16 is 1 and
        // 65536 << 16 overflows to 0, giving 1.
        decodedCount = 65536 >>> 48 | 65536 << ~48 + 1;
        // Reversing the single top bit gives 1, so both tables hold exactly one slot.
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        stringKeyIndex = (0 >>> 200 | 0 << ~200 + 1) & ~0;
        stringKey = Long.reverse(1096220502530668013L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must follow the two array allocations above, since initTables writes into
        // encodedStrings.
        initTables();
    }

    /**
     * Stores the salts as given; verifyHash later calls getBytes on both, so null salts fail
     * there.
     */
    public SaltedHashVerifier(String saltPrefix, String saltSuffix) {
        this.saltPrefix = saltPrefix;
        this.saltSuffix = saltSuffix;
    }

    // Bootstrap that links call sites to the static string decryptor named "a"
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type the caller asked for, and MutableCallSite
            // wraps it so the caller can invoke its target.
            return new MutableCallSite(lookup.findStatic(SaltedHashVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 122, 68), SaltedHashVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // site and its type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 122, 69) + name + StringDecoder7.F("", (byte) 122, 70) + type.toString(), e);
        }
    }

    public String getSaltSuffix() {
        return this.saltSuffix;
    }

    private static void initTables() {
        try {
            desKeyBits = -5211532228824044369L;
            // The 64-bit key is split big-endian below: byte 0 is the top 8 bits, and byte i is
            // taken by shifting left i*8 and then right 56.
            long key = desKeyBits ^ 0x82440a187b8bf83cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for(int index = 0; index < count; ++index) {
                switch(index) {
                    case 0:
                        // Fills the only slot that a can later read at index 0.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 108, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 108, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 108, 70);
                        break;
                    case 3:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, so a failure here aborts
            // class initialization.
            throw rethrow(thrown);
        }
    }

    public String getSaltPrefix() {
        return this.saltPrefix;
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrapCallSite
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two fixed values, so each index can be reached only with
        // its matching seed.
        long key = seed ^ 95L ^ 0x82440a187b8bf83cL;
        // The check lets each string be decrypted once; later calls return the cached value.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 109, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plain bytes as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    public boolean verifyHash(JSONObject object, String text, byte[] payload) {
        // The JSON key is decrypted at run time through the linked call site, using index 0 and
        // stringKey.
        String expected = object.getString(decodeStringSite(stringKeyIndex, stringKey));
        // The first 80 characters are dropped and one char built from charSeed is prepended, so
        // text shorter than 80 characters makes substring throw StringIndexOutOfBoundsException.
        byte[] textBytes = ((char) charSeed + text.substring(substringStart)).getBytes(StandardCharsets.UTF_8);
        byte[] prefixBytes = this.saltPrefix.getBytes(StandardCharsets.UTF_8);
        byte[] suffixBytes = this.saltSuffix.getBytes(StandardCharsets.UTF_8);
        // Layout: prefix | payload | text | suffix
        byte[] combined = new byte[prefixBytes.length + payload.length + textBytes.length + suffixBytes.length];
        // All source offsets are 0, so each part is copied whole. For example, a 2-byte prefix,
        // 3-byte payload, 3-byte text and 1-byte suffix give a 9-byte array with the payload at 2,
        // the text at 5 and the suffix at 8.
        System.arraycopy(prefixBytes, prefixSrcOffset, combined, prefixDestOffset, prefixBytes.length);
        System.arraycopy(payload, payloadSrcOffset, combined, prefixBytes.length, payload.length);
        System.arraycopy(textBytes, payloadDestOffset, combined, prefixBytes.length + payload.length, textBytes.length);
        System.arraycopy(suffixBytes, suffixSrcOffset, combined, prefixBytes.length + payload.length + textBytes.length, suffixBytes.length);
        // Returns true only when the hash string equals the JSON value exactly.
        return FileHasher.hasher.hash(combined).equals(expected);
    }

    /**
     * Generic erasure makes the cast unchecked, so checked exceptions escape without being
     * declared; the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String decodeStringSite(int index, long seed) {
        // Cell 0 caches the linked call site, so linking happens at most once per successful or
        // failed attempt.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so later calls rethrow the same error through
                // get.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // stringSiteType supplies and site checks.
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 caches the bootstrap handle; reflective failures are converted to
                // LinkageError so they can be stored the same way.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SaltedHashVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first stored value win when threads race; every caller
            // then reads back that same winner.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    // arguments[2] is the requested MethodType; a site whose target type differs
                    // is rejected.
                    if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                        return made;
                    }

                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only bootstrap methods taking a Lookup first and at least two
                // parameters; the identity handle casts the result to the class in arguments[2].
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            Object error;
            // A LinkageError cause is returned directly; otherwise the checks below run in order,
            // so a later matching type replaces the generic IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return (LinkageError)error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used for failures from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
