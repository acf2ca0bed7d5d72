/*
 * Turns six encrypted, Base64-encoded strings into plain text and uses them as the arguments
 * passed to SecretStringHolder and as key suffixes when config entries are applied. The static
 * block allocates the plaintext cache and the cipher-text array, fills the cipher texts, then
 * resolves two defaults. Each decrypt method links its own MutableCallSite on first use, through a
 * bootstrap handle cached in CallSiteLinker.cells, to the static method a. That method builds an
 * 8-byte DESKeySpec key from its long argument, decrypts one slot and caches the plaintext. Slot
 * numbers and key values are computed from bit-shifted and reversed constants.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

public class CipherStrings extends SecretStringHolder {
    /**
     * Assigned only inside initCipherTexts, which XORs it with the same constant that a applies.
     */
    private static long keyBits;

    /**
     * Long.reverse runs at class load; where a seed is paired with a key field, the two are XORed
     * at the call, and a then XORs that long with two more constants.
     */
    private static final long seedA = Long.reverse(-4690663135511439748L);

    private static final long seedB = Long.reverse(-4690663135511439748L);

    private static final long seedC = Long.reverse(1362174763674506876L);
    private static final long keyC = Long.reverse(-6052837899185946624L);

    private static final long seedD = Long.reverse(1362174763674506876L);
    private static final long keyD = Long.reverse(-6052837899185946624L);

    private static final long seedE = Long.reverse(-4690663135511439748L);

    private static final long seedF = Long.reverse(1362174763674506876L);
    private static final long keyF = Long.reverse(-6052837899185946624L);

    /**
     * reverse(0) is 0 and reverse(-1) is -1, so maskZero & maskMinusOne is 0, the slot read by the
     * constructor's first string.
     */
    private static int maskZero = Integer.reverse(~~0);
    private static int maskMinusOne = Integer.reverse(~~-1);

    /**
     * 33554432 is 2^25 and int shifts use the low five bits: >>>89 acts as >>>25 and gives 1,
     * while <<-89 acts as <<7 and gives 2^32, which overflows to 0, so offsetB is 1.
     */
    private static final int offsetB = 33554432 >>> 89 | 33554432 << -89;

    /**
     * Reversing 2^30 moves bit 30 to bit 1, giving 2.
     */
    private static final int offsetC = Integer.reverse(1073741824);

    /**
     * Shifting by zero and masking with all ones leaves 3.
     */
    private static final int offsetD = (3 >>> 0 | 3 << -0) & ~0;

    /**
     * 1<<10 is 1024, and >>>8 gives 4.
     */
    private static final int offsetE = (1 << (2 * 5)) >>> 8;

    /**
     * 80>>>100 acts as 80>>>4, which is 5; ~100+1 is -100, a shift of 28 that pushes both set bits
     * of 80 past bit 31, so offsetF is 5.
     */
    private static final int offsetF = (80 >>> 100 | 80 << ~100 + 1) & ~0;

    /**
     * Plaintext of slot 4, set in the static block after the cipher texts exist.
     */
    private static final String defaultValue;

    /**
     * Plaintext of slot 5, set in the static block.
     */
    private static final String defaultLabel;

    /**
     * Caches, per cell, either a linked object or the LinkageError raised while linking it.
     */
    @AllArgsConstructor
    private static final class CallSiteLinker {
        /**
         * Cell 1 holds the bootstrap handle; cells 0 and 2 to 6 hold the call sites of the six
         * decrypt methods.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        /**
         * compareAndSet from null lets the first stored result win; a racing caller drops its own
         * object and gets the stored one, so all threads share one outcome.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again on every later call, so failed linking is never
            // retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * arguments holds lookup, name and requested type; the result must be a CallSite whose
         * target type equals arguments[2] exactly, and any non-Error failure becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup; otherwise a
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity on the Class in arguments[2] casts it, so a
                // value of the wrong class fails and is wrapped as a BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException t) {
            // An existing LinkageError cause is returned unchanged.
            if (t.getCause() instanceof LinkageError) return (LinkageError) t.getCause();
            // IncompatibleClassChangeError is the default, replaced below by the subtype matching
            // the reflective exception.
            LinkageError e = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) e = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException) e = new NoSuchMethodError(t.getMessage());
            if (t instanceof NoSuchFieldException) e = new NoSuchFieldError(t.getMessage());
            // The new error's cause is the underlying cause, or the exception itself when it has
            // none.
            e.initCause(t.getCause() == null ? t : t.getCause());
            return e;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The cast to T is erased, so t is thrown as is, checked or not, without wrapping; the
            // declared return type lets callers write throw pass(t).
            throw (T) t;
        }
    }

    // Links each string call site to the static method "a" below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // asType adapts the found method to the requested type, and site() then checks that
            // this adapted type matches the caller's.
            return new MutableCallSite(lookup.findStatic(CipherStrings.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x3C, 66), CipherStrings.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x3C, 70)
                    + name
                    + StringDecoder7.B("", (byte) 0x3C, 66)
                    + methodType.toString(), ex);
        }
    }

    // Decrypts the cipher text at the given slot once and caches the result.
    static private String a(int pos, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is not used directly as key material; it is first XORed with two
        // constants.
        k = k ^ 0x35L ^ 0x5B85354EE33F97B7L;
        // Once a slot holds plaintext, later calls skip key setup and decryption.
        if (plainCache[pos] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x35, 66));
            }
            // Byte 0 is the top eight bits of k; byte i is k shifted left i*8 and then right 56,
            // so byte 2 is bits 47 to 40, giving big-endian order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
                i++;
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            // An all-zero 8-byte IV, the same setup initCipherTexts builds.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on malformed text; a key that does
            // not match the text usually ends in BadPaddingException.
            plainCache[pos] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[pos])), StandardCharsets.UTF_8);
        }
        return plainCache[pos];
    }

    public CipherStrings(final AuthPlugin plugin) {
        // Slot 0 and slot 1 plaintexts become the two string arguments after
        // MessageFormat.DEFAULT.
        super(plugin, MessageFormat.DEFAULT, decryptSlotA(maskZero & maskMinusOne, seedA), decryptSlotB(offsetB, seedB));
    }

    @Override
    protected void applyEntry(ConfigSection section, String key, String value) {
        // offsetC is 2 and offsetD is 3, so both lookups append a decrypted suffix to the entry's
        // value.
        String funcName = section.getKeys(value + decryptKeySuffixA(offsetC, seedC ^ keyC));
        // Without a function name the entry is skipped and nothing is registered.
        if (funcName != null) {
            String args = section.getKeys(value + decryptKeySuffixB(offsetD, seedD ^ keyD));
            // Locale.ENGLISH keeps upper-casing independent of the default locale; valueOf throws
            // IllegalArgumentException for an unknown mode.
            register(key, GuardMode.valueOf(funcName.toUpperCase(Locale.ENGLISH)).create(args), null, null);
        }
    }

    /**
     * 6<<28 sets bits 29 and 30; reversing moves them to bits 2 and 1, giving 6.
     */
    private static int plainCacheSize = Integer.reverse(6 << 28);
    /**
     * 6<<24 shifted right 24 is 6, and <<-24 acts as <<8, which overflows to 0, so cipherCount is
     * 6, one entry per slot 0 to 5.
     */
    private static int cipherCount = (100663296 >>> 24 | 100663296 << -24) & ~0;
    private static String[] plainCache;
    private static String[] cipherTexts;

    private static void initCipherTexts() {
        try {
            keyBits = 4496927238328346440L;
            long k = keyBits ^ 0x5B85354EE33F97B7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
                i++;
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // size is 1, so only case 0 runs, filling all six slots.
            for (int j = 0, size = 1; j < size; ++j) {
                switch (j) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.E("", (byte) 0x25, 69);
                        cipherTexts[1] = StringDecoder7.E("", (byte) 0x25, 69);
                        cipherTexts[2] = StringDecoder7.E("", (byte) 0x25, 69);
                        cipherTexts[3] = StringDecoder7.B("", (byte) 0x25, 66);
                        cipherTexts[4] = StringDecoder7.D("", (byte) 0x25, 68);
                        cipherTexts[5] = StringDecoder7.F("", (byte) 0x25, 70);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.A("", (byte) 0x25, 65);
                        cipherTexts[1] = StringDecoder7.E("", (byte) 0x25, 69);
                        cipherTexts[2] = StringDecoder7.B("", (byte) 0x25, 66);
                        cipherTexts[3] = StringDecoder7.D("", (byte) 0x25, 68);
                        cipherTexts[4] = StringDecoder7.B("", (byte) 0x25, 66);
                        cipherTexts[5] = StringDecoder7.E("", (byte) 0x25, 69);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.F("", (byte) 0x25, 70);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.E("", (byte) 0x25, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            // The original exception leaves this method unchanged rather than wrapped.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature: Lookup, String and MethodType in, Object out.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        // Matches a: int and long in, String out; site() demands this exact target type so
        // invokeExact below links.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static MethodHandle bootstrapHandle() {
        // The single bootstrap handle shared by all six decrypt methods; a failed lookup is cached
        // like a success.
        CallSiteLinker site = CallSiteLinker.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CipherStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                site = CallSiteLinker.keep(1, null, CallSiteLinker.failure(t));
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) site.get();
    }

    private static String decryptDefaultValue(int index, long k) {
        // Cell 0 is linked on first call and reused afterwards.
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types, so the arguments stay int and long and the
            // result is cast to String.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, k);
        } catch (Throwable t) {
            // Exceptions from a, including checked crypto ones, reach the caller unwrapped.
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptDefaultLabel(int i, long k) {
        // Cell 2, linked the same way as cell 0.
        CallSiteLinker site = CallSiteLinker.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptKeySuffixA(int index, long k) {
        // Cell 3, used with slot 2 in applyEntry.
        CallSiteLinker site = CallSiteLinker.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, k);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptKeySuffixB(int index, long k) {
        // Cell 4, used with slot 3 in applyEntry.
        CallSiteLinker site = CallSiteLinker.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, k);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSlotA(int i, long k) {
        // Cell 5, used for slot 0 in the constructor.
        CallSiteLinker site = CallSiteLinker.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSlotB(int i, long k) {
        // Cell 6, used for slot 1 in the constructor.
        CallSiteLinker site = CallSiteLinker.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t2) {
            throw CallSiteLinker.pass(t2);
        }
    }


    static {
        // Both arrays must exist before initCipherTexts writes them and a reads them; their sizes
        // come from fields set earlier in textual order.
        plainCache = new String[plainCacheSize];
        cipherTexts = new String[cipherCount];
        initCipherTexts();
        // offsetE is 4 and offsetF is 5, so these read the last two slots after initCipherTexts
        // has filled them.
        defaultValue = decryptDefaultValue(offsetE, seedE);
        defaultLabel = decryptDefaultLabel(offsetF, seedF ^ keyF);
    }
}
