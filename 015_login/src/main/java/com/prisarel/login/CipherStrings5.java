/*
 * Decrypts strings kept as Base64 ciphertext, using a cipher and key factory whose algorithm names
 * come from StringDecoder7, and caches each plaintext by index. The static initializer fills
 * constants10 through initConstants, derives the key and mask fields by bit reversal and rotation,
 * sizes the two string arrays, and then runs initTables to fill encodedTable. decode8 and combine
 * pass values produced by emulated call sites to the inherited decodeWith. Each site$ method links
 * its call site once through Linkage$, using the bootstrap handle from handle$0. Linkage results,
 * failures included, sit in a shared five-cell atomic array and stay fixed after the first call.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class CipherStrings5 extends StringDecryptor6 {

    /**
     * Length of decodedCache, set by rotating constants10[7] right by constants10[8] and masking
     * with constants10[3].
     */
    private static int encodedCount;
    /**
     * Length of encodedTable, derived the same way from constants10[9] and constants10[10].
     */
    private static int decodedCount;
    private static String[] encodedTable;
    private static long xorMask;
    private static int[] constants10;
    private static int rotMaskA;
    private static final String emptyString;
    private static long siteKeyB;
    private static long siteKeyA;
    private static int intReverseB;
    private static int intReverseA;
    private static int rotMaskB;
    /**
     * Decrypted strings by index, where null means not yet decrypted; access is not synchronized,
     * so two threads may both decrypt one index and the later write wins.
     */
    private static String[] decodedCache;
    private static long tailSeed;
    private static int intReverseD;

    private static String decryptString34(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Because XOR is self-inverse, a caller passing k ^ 0x4f ^ 0xd13c9d69579c1c1d gets k back
        // here as the key.
        final long decryptedKey = key ^ 0x4fL ^ 0xd13c9d69579c1c1dL;
        // Only a missing cache entry triggers decryption; later calls for the same index return
        // the stored string without using the cipher.
        if (CipherStrings5.decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte)100, 66));
                instance = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)100, 68));
            }
            catch (final Exception ex) {
                // Lookup failures for either algorithm become an unchecked RuntimeException, so
                // the declared checked exceptions come only from key setup and decryption.
                throw new RuntimeException(StringDecoder7.C("", (byte)100, 67));
            }
            // Decryption runs only when this decoded string is non-empty; otherwise the slot stays
            // null and the method returns null.
            if (StringDecoder7.A("", (byte)100, 65).length() > 0) {
                // DES key bytes are taken from the 64-bit key, most significant byte first
                final byte[] array = new byte[CipherStrings5.constants10[11]];
                array[CipherStrings5.constants10[0]] = (byte)(decryptedKey >>> CipherStrings5.constants10[12]);
                for (int i = CipherStrings5.constants10[13]; i < CipherStrings5.constants10[11]; ++i) {
                    // Byte i is the key shifted left by i times constants10[11] bits and then
                    // unsigned-shifted right by constants10[12]; the cast keeps the low eight
                    // bits.
                    array[i] = (byte)(decryptedKey << i * CipherStrings5.constants10[11] >>> CipherStrings5.constants10[12]);
                }
                // Mode comes from constants10[14], and each call builds a fresh IV array of the
                // key length, so every entry is decrypted with the same IV.
                cipher.init(CipherStrings5.constants10[14], instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[CipherStrings5.constants10[11]]));
                // The Base64 text is decoded to ciphertext, decrypted, and read as UTF-8; doFinal
                // may throw the declared padding or block-size exceptions.
                CipherStrings5.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CipherStrings5.encodedTable[index])), StandardCharsets.UTF_8);
            }
        }
        return CipherStrings5.decodedCache[index];
    }

    /**
     * Sets keySeed, derives a key from it, initializes a cipher, then stores decoded strings into
     * encodedTable; it must run after the static initializer allocates encodedTable.
     */
    private static void initTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        CipherStrings5.keySeed = 8691778518151931682L;
        // Unlike decryptString34, only the fixed constant is XORed in here, not 0x4f.
        final long n2 = CipherStrings5.keySeed ^ 0xd13c9d69579c1c1dL;
        final Cipher instance = Cipher.getInstance(StringDecoder7.B("", (byte)84, 66));
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)84, 66));
        final byte[] array = new byte[CipherStrings5.constants10[11]];
        array[CipherStrings5.constants10[0]] = (byte)(n2 >>> CipherStrings5.constants10[12]);
        for (int i = CipherStrings5.constants10[13]; i < CipherStrings5.constants10[11]; ++i) {
            array[i] = (byte)(n2 << i * CipherStrings5.constants10[11] >>> CipherStrings5.constants10[12]);
            // 0x2e ^ 0x2a is 4, so the method returns before initializing the cipher once this
            // decoded string has at least four characters.
            if ((0x2e ^ 0x2a) <= StringDecoder7.D("", (byte)84, 68).length()) {
                return;
            }
        }
        instance.init(CipherStrings5.constants10[14], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[CipherStrings5.constants10[11]]));
        // Passes run for j from constants10[0] up to constants10[13] - 1. A case whose check fires
        // returns and skips the remaining passes, and j values without a case, such as 3, change
        // nothing.
        for (int j = CipherStrings5.constants10[0], count = CipherStrings5.constants10[13]; j < count; ++j) {
            switch (j) {
                case 0: {
                    // Later passes overwrite these slots, so each slot keeps the value from the
                    // last pass that reaches it.
                    CipherStrings5.encodedTable[CipherStrings5.constants10[0]] = StringDecoder7.F("", (byte)84, 70);
                    CipherStrings5.encodedTable[CipherStrings5.constants10[13]] = StringDecoder7.A("", (byte)84, 65);
                    CipherStrings5.encodedTable[CipherStrings5.constants10[14]] = StringDecoder7.B("", (byte)84, 66);
                    CipherStrings5.encodedTable[CipherStrings5.constants10[15]] = StringDecoder7.F("", (byte)84, 70);
                    if (StringDecoder7.A("", (byte)84, 65).length() == 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    CipherStrings5.encodedTable[CipherStrings5.constants10[0]] = StringDecoder7.C("", (byte)84, 67);
                    CipherStrings5.encodedTable[CipherStrings5.constants10[13]] = StringDecoder7.F("", (byte)84, 70);
                    CipherStrings5.encodedTable[CipherStrings5.constants10[14]] = StringDecoder7.A("", (byte)84, 65);
                    CipherStrings5.encodedTable[CipherStrings5.constants10[15]] = StringDecoder7.D("", (byte)84, 68);
                    // Both masks evaluate to 0x3c, so the test is 0x3c & (0x3c ^ -length) != 0.
                    // For an empty string that gives 0x3c and the method returns. For length 4,
                    // 0x3c ^ -4 has no bits in 0x3c, so it continues.
                    if (((0x23 ^ 0x7a ^ (0x48 ^ 0x2d)) & (0x60 ^ 0x5b ^ (0x4f ^ 0x48) ^ -StringDecoder7.C("", (byte)84, 67).length())) != 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    CipherStrings5.encodedTable[CipherStrings5.constants10[0]] = StringDecoder7.A("", (byte)84, 65);
                    if (((0x40 ^ 0x16) & ~(0xdb ^ 0x8d)) > StringDecoder7.F("", (byte)84, 70).length()) {
                        return;
                    }
                    break;
                }
                case 4: {
                    CipherStrings5.encodedTable[CipherStrings5.constants10[0]] = StringDecoder7.F("", (byte)84, 70);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static String decode8(final String s) {
        // Decodes s with decodeWith, passing the string site$0 produces from intReverseD &
        // intReverseC and tailSeed.
        return CipherStrings5.decodeWith(site$0(CipherStrings5.intReverseD & CipherStrings5.intReverseC, CipherStrings5.tailSeed), s);
    }

    // Bootstrap for the emulated call sites: links them to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Finds a static method of this class whose name and descriptor come from StringDecoder7,
        // adapts it with asType to the requested type, and wraps it in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(CipherStrings5.class,
                    StringDecoder7.B("", (byte)40, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)40, 65),
                    CipherStrings5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure becomes a RuntimeException whose message joins
            // decoded text, the requested name s and the type, with the original exception kept as
            // cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.B("", (byte)40, 66)).append(s)
                    .append(StringDecoder7.A("", (byte)40, 65))
                    .append(type.toString())), e);
        }
    }

    public static String combine(final String s, final String s2) {
        // Operands are evaluated left to right, so the sites run as site$3, site$1, site$2. s is
        // decoded with site$2's value and s2 is appended. That result is decoded with site$1's
        // value, then prefixed by s2 and site$3's output.
        return s2 + site$3(CipherStrings5.intReverseA, CipherStrings5.mixMask ^ CipherStrings5.xorMask) + CipherStrings5.decodeWith(site$1(CipherStrings5.rotMaskA & CipherStrings5.intReverseB, CipherStrings5.siteKeyB), CipherStrings5.decodeWith(site$2(CipherStrings5.rotMaskB, CipherStrings5.siteKeyA), s) + s2);
    }

    private static String site$0(int p0, long p1) {
        // Cell 0 holds this site's linkage: the first caller links through handle$0, and later
        // calls reuse the same CallSite.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()),
                        null);
            } catch (LinkageError error) {
                // The error is cached in place of a site, so get rethrows it on every later call
                // instead of linking again.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, hence the String cast;
            // Linkage$.site already checked the target against type$1.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked or not; the throw only satisfies the
            // compiler, since pass never returns.
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        // Cell 1 holds the bootstrap handle shared by all four site methods, so the reflective
        // lookup happens once.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CipherStrings5.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // failure maps the reflective exception to a LinkageError so it can be cached like
                // one.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        // Same scheme as site$0, using cell 2.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        // Same scheme as site$0, using cell 3.
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        // Same scheme as site$0, using cell 4.
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Lazily linked, cached call sites standing in for invokedynamic instructions
    private static final class Linkage$ {
        /**
         * Cells 0, 2, 3 and 4 belong to site$0 through site$3, and cell 1 to handle$0.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result; a thread that loses the race drops
            // its own value and returns the winner's, so all callers share one linkage.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence, so a cell from a failed link never yields a value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Arguments arrive as (lookup, name, type), so arguments[2] is the requested
                // MethodType checked below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, so a mismatched site is
                // rejected here rather than at invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unwrapped, while any other throwable becomes
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke, unlike invokeExact, adapts the Object result to the class in
                // arguments[2], so a wrong result type throws ClassCastException, which is wrapped
                // below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, and each instanceof test replaces it;
            // for example, NoSuchMethodException becomes NoSuchMethodError.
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
            // The cause is the original cause when present, else the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is inferred as RuntimeException at call sites, so no throws clause is needed; the
            // cast is erased and the original throwable propagates.
            throw (T) thrown;
        }
    }

    static {
        // Must run first, because every derived field below reads constants10.
        CipherStrings5.initConstants();
        emptyString = StringDecoder7.D("", (byte)9, 68);
        CipherStrings5.intReverseA = Integer.reverse(CipherStrings5.constants10[0]);
        CipherStrings5.mixMask = Long.reverse(4964245552547428638L);
        CipherStrings5.xorMask = Long.reverse(-1008806316530991104L);
        // (x >>> n) | (x << -n) rotates x right by n, since int shifts use only the low five bits
        // and -n acts as 32 - n. For example, 0x12345678 rotated by 4 gives 0x81234567, which is
        // then masked with constants10[3].
        CipherStrings5.rotMaskA = ((CipherStrings5.constants10[1] >>> CipherStrings5.constants10[2]) | CipherStrings5.constants10[1] << -CipherStrings5.constants10[2]) & CipherStrings5.constants10[3];
        CipherStrings5.intReverseB = Integer.reverse(CipherStrings5.constants10[3]);
        // siteKeyB, siteKeyA and tailSeed are reversed from the same literal, so all three are
        // equal.
        CipherStrings5.siteKeyB = Long.reverse(-5267932800838338274L);
        CipherStrings5.rotMaskB = ((CipherStrings5.constants10[4] >>> CipherStrings5.constants10[5]) | CipherStrings5.constants10[4] << -CipherStrings5.constants10[5]) & CipherStrings5.constants10[3];
        CipherStrings5.siteKeyA = Long.reverse(-5267932800838338274L);
        CipherStrings5.intReverseD = Integer.reverse(CipherStrings5.constants10[6]);
        // intReverseC and intReverseB both reverse constants10[3], so they are equal.
        CipherStrings5.intReverseC = Integer.reverse(CipherStrings5.constants10[3]);
        CipherStrings5.tailSeed = Long.reverse(-5267932800838338274L);
        CipherStrings5.encodedCount = ((CipherStrings5.constants10[7] >>> CipherStrings5.constants10[8]) | CipherStrings5.constants10[7] << -CipherStrings5.constants10[8]) & CipherStrings5.constants10[3];
        CipherStrings5.decodedCount = ((CipherStrings5.constants10[9] >>> CipherStrings5.constants10[10]) | CipherStrings5.constants10[9] << -CipherStrings5.constants10[10]) & CipherStrings5.constants10[3];
        // decryptString34 uses one index for both arrays, so that index must be below both
        // encodedCount and decodedCount.
        CipherStrings5.decodedCache = new String[CipherStrings5.encodedCount];
        CipherStrings5.encodedTable = new String[CipherStrings5.decodedCount];
        try {
            // Runs last because it writes into encodedTable. A GeneralSecurityException becomes
            // ExceptionInInitializerError, which fails class initialization, and later uses of the
            // class throw NoClassDefFoundError.
            CipherStrings5.initTables();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
