/*
 * Turns entries of EncryptedStrings3.encodedTable into strings: decryptString17 Base64-decodes an
 * entry, runs it through a cipher keyed by a DESKeySpec built from a long, and keeps the UTF-8
 * result in decodedCache so each index is processed once. The static block must finish first,
 * since it sets EncryptedStrings3's seeds and sizes both tables from constants26. invokeDecryptA,
 * invokeDecryptB and invokeDecryptC each link a call site once, keep it or its linkage error in a
 * CallSiteLinkage cell, and call its (int, long) to String target. joinDecoded feeds fixed seeds
 * through those calls to build a string around its arguments.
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

/**
 * Every static read and write in this class's code goes to EncryptedStrings3's fields, and
 * CallSiteLinkage holds the linked call sites.
 */
public final class CipherStringDecoder extends StringDecryptor6 {
    private static long seedA3;
    private static long seedB3;
    private static long seedC3;
    private static long seedD;
    private static int mixedSeed;
    private static int[] constants17;
    private static long seedE;
    private static String[] decodedCache;
    private static long seedF;
    private static int seedG;
    private static String[] encodedStrings;
    private static int seedH;
    private static long seedI;
    private static int tableSize2;
    private static int cacheSize;
    private static long keyMaterial;

    static {
        // This call comes first because every later statement in the block indexes
        // EncryptedStrings3.constants26, here at indexes 0 through 8.
        EncryptedStrings3.initConstants29();
        EncryptedStrings3.EMPTY_KEY = StringDecoder7.B("", (byte) 88, 66);
        // Each seed is a bit reversal of a fixed value; for example,
        // Integer.reverse(Integer.MIN_VALUE) below moves the lone top bit to bit 0 and yields 1.
        EncryptedStrings3.seedH = Integer.reverse(EncryptedStrings3.constants26[0]);
        EncryptedStrings3.seedC3 = Long.reverse(1011086667178257904L);
        EncryptedStrings3.seedD = Long.reverse(2882303761517117440L);
        EncryptedStrings3.seedG = Integer.reverse(Integer.MIN_VALUE);
        EncryptedStrings3.seedB3 = Long.reverse(1011086667178257904L);
        EncryptedStrings3.seedE = Long.reverse(2882303761517117440L);
        EncryptedStrings3.seedK = Integer.reverse(EncryptedStrings3.constants26[1]);
        EncryptedStrings3.seedA3 = Long.reverse(2740468924088528368L);
        // Shifts constants26[2] right by constants26[3] and left by (constants26[3] ^
        // constants26[4]) + constants26[5], ORs the two results and masks with constants26[4];
        // Java uses only the low five bits of each int shift count.
        EncryptedStrings3.mixedSeed = (EncryptedStrings3.constants26[2] >>> EncryptedStrings3.constants26[3] | EncryptedStrings3.constants26[2] << (EncryptedStrings3.constants26[3] ^ EncryptedStrings3.constants26[4]) + EncryptedStrings3.constants26[5]) & EncryptedStrings3.constants26[4];
        EncryptedStrings3.seedF = Long.reverse(1011086667178257904L);
        EncryptedStrings3.seedI = Long.reverse(2882303761517117440L);
        EncryptedStrings3.tableSize5 = Integer.reverse(EncryptedStrings3.constants26[6]);
        // Same shift-and-mask shape as mixedSeed, applied to constants26[7] and constants26[8].
        EncryptedStrings3.cacheSize = (EncryptedStrings3.constants26[7] >>> EncryptedStrings3.constants26[8] | EncryptedStrings3.constants26[7] << (EncryptedStrings3.constants26[8] ^ EncryptedStrings3.constants26[4]) + EncryptedStrings3.constants26[5]) & EncryptedStrings3.constants26[4];
        // decryptString17 indexes both arrays with the same n, so n must be below tableSize5 and
        // below cacheSize, or an ArrayIndexOutOfBoundsException is thrown.
        EncryptedStrings3.decodedCache = new String[EncryptedStrings3.tableSize5];
        EncryptedStrings3.encodedTable = new String[EncryptedStrings3.cacheSize];
        // Runs only after both arrays exist, so it can rely on them being allocated.
        EncryptedStrings3.initTables();
    }

    /**
     * Has the standard bootstrap signature (Lookup, String, MethodType), the same one
     * bootstrapType describes. It finds a static method on EncryptedStrings3, adapts it to the
     * requested type with asType, and wraps it in a MutableCallSite. The name argument is used
     * only in the failure message, which also carries the type, and any lookup or adaptation
     * exception is wrapped in a RuntimeException.
     */
    private static Object createBootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            final MutableCallSite callSite = new MutableCallSite(lookup.findStatic(EncryptedStrings3.class, StringDecoder7.F("", (byte) 47, 70), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 47, 66), EncryptedStrings3.class.getClassLoader())).asType(type));
            return callSite;
        }
        catch (Exception ex) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.F("", (byte) 47, 70)).append(name).append(StringDecoder7.E("", (byte) 47, 69)).append(type.toString()).toString(), ex);
        }
    }

    private static void initDesCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        EncryptedStrings3.keyMaterial = 1131760587011264624L;
        // Masks the key long with the same constant that decryptString17 applies to its own key
        // long.
        final long n2 = EncryptedStrings3.keyMaterial ^ 0xEE2AD25C77C46908L;
        final Cipher instance = Cipher.getInstance(StringDecoder7.D("", (byte) 35, 68));
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 35, 68));
        // constants26[9] sizes both the key array and the all-zero IV below.
        final byte[] array = new byte[EncryptedStrings3.constants26[9]];
        // Slot 0 takes n2 shifted right by constants26[10]; each later slot i takes n2 shifted
        // left by i * constants26[9] and then right by constants26[10]. The byte cast keeps only
        // the low eight bits of each result.
        array[EncryptedStrings3.constants26[0]] = (byte)(n2 >>> EncryptedStrings3.constants26[10]);
        int n3 = EncryptedStrings3.constants26[5];
        while (n3 < EncryptedStrings3.constants26[9]) {
            array[n3] = (byte)(n2 << n3 * EncryptedStrings3.constants26[9] >>> EncryptedStrings3.constants26[10]);
            ++n3;
            "".length();
            if (StringDecoder7.E("", (byte) 35, 69).length() == StringDecoder7.A("", (byte) 35, 65).length()) {
                return;
            }
        }
        // DESKeySpec needs at least eight key bytes and throws InvalidKeyException otherwise, so
        // constants26[9] must be at least 8.
        instance.init(EncryptedStrings3.constants26[11], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[EncryptedStrings3.constants26[9]]));
        int n4 = EncryptedStrings3.constants26[5];
        int n5 = EncryptedStrings3.constants26[0];
        // Steps n5 from constants26[0] up to, but not including, constants26[5], writing
        // encodedTable slots on each pass.
        while (true) {
            final int n6 = n5;
            final int n7 = n4;
            if (n6 >= n7) {
                break;
            }
            // Later passes overwrite slots that earlier passes wrote; for example, case 1 replaces
            // all four slots that case 0 set. A value of n5 with no label, such as 3, writes
            // nothing.
            switch (n5) {
                case 0: {
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[0]] = StringDecoder7.F("", (byte) 35, 70);
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[5]] = StringDecoder7.C("", (byte) 35, 67);
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[11]] = StringDecoder7.A("", (byte) 35, 65);
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[12]] = StringDecoder7.E("", (byte) 35, 69);
                    "".length();
                    if (-StringDecoder7.F("", (byte) 35, 70).length() > 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[0]] = StringDecoder7.E("", (byte) 35, 69);
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[5]] = StringDecoder7.B("", (byte) 35, 66);
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[11]] = StringDecoder7.C("", (byte) 35, 67);
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[12]] = StringDecoder7.F("", (byte) 35, 70);
                    "".length();
                    if (-StringDecoder7.E("", (byte) 35, 69).length() >= (StringDecoder7.F("", (byte) 35, 70).length() & ~StringDecoder7.E("", (byte) 35, 69).length())) {
                        return;
                    }
                    break;
                }
                case 2: {
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[0]] = StringDecoder7.A("", (byte) 35, 65);
                    "".length();
                    if (StringDecoder7.A("", (byte) 35, 65).length() < StringDecoder7.E("", (byte) 35, 69).length()) {
                        return;
                    }
                    break;
                }
                case 4: {
                    EncryptedStrings3.encodedTable[EncryptedStrings3.constants26[0]] = StringDecoder7.D("", (byte) 35, 68);
                    break;
                }
            }
            ++n5;
            "".length();
            if (StringDecoder7.B("", (byte) 35, 66).length() < -StringDecoder7.D("", (byte) 35, 68).length()) {
                return;
            }
            continue;
        }
        "".length();
        if (StringDecoder7.D("", (byte) 35, 68).length() <= StringDecoder7.E("", (byte) 35, 69).length()) {
            return;
        }
        return;
    }

    /**
     * Java evaluates left to right, so the result is s2, then the invokeDecryptC string, then
     * digestToString of the invokeDecryptA string and a second string. That second string is
     * digestToString of the invokeDecryptB string and s, followed by s2 again, so s2 appears
     * twice.
     */
    public static String joinDecoded(final String s, final String s2) {
        return new StringBuilder().append(s2).append(invokeDecryptC(EncryptedStrings3.seedH, EncryptedStrings3.seedC3 ^ EncryptedStrings3.seedD)).append(EncryptedStrings3.digestToString(invokeDecryptA(EncryptedStrings3.seedG, EncryptedStrings3.seedB3 ^ EncryptedStrings3.seedE), new StringBuilder().append(EncryptedStrings3.digestToString(invokeDecryptB(EncryptedStrings3.seedK, EncryptedStrings3.seedA3), s)).append(s2).toString())).toString();
    }

    /**
     * Works lazily: a null cache slot triggers a fresh cipher setup and decryption, and a filled
     * slot is returned as is. If doFinal or the key setup throws, the slot stays null and the next
     * call for that index tries again.
     */
    private static String decryptString17(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Unlike initDesCipher, the key long comes from the caller; it is XORed with 0x14 and then
        // with the shared mask.
        final long n3 = n2 ^ 0x14L ^ 0xEE2AD25C77C46908L;
        if (EncryptedStrings3.decodedCache[n] == null) {
            Cipher instance = null;
            SecretKeyFactory instance2 = null;
            try {
                instance = Cipher.getInstance(StringDecoder7.C("", (byte) 82, 67));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 82, 66));
            }
            catch (Exception ex) {
                // A failure to obtain the cipher or key factory is reported as a RuntimeException
                // that carries a fixed message and no cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 82, 67));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // Builds the key bytes with the same shifts as initDesCipher, so the same long always
            // produces the same key.
            final byte[] array = new byte[EncryptedStrings3.constants26[9]];
            array[EncryptedStrings3.constants26[0]] = (byte)(n3 >>> EncryptedStrings3.constants26[10]);
            int n4 = EncryptedStrings3.constants26[5];
            while (n4 < EncryptedStrings3.constants26[9]) {
                array[n4] = (byte)(n3 << n4 * EncryptedStrings3.constants26[9] >>> EncryptedStrings3.constants26[10]);
                ++n4;
                "".length();
                if (StringDecoder7.A("", (byte) 82, 65).length() == (0xA8 ^ 0xAC)) {
                    return null;
                }
            }
            instance.init(EncryptedStrings3.constants26[11], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[EncryptedStrings3.constants26[9]]));
            // The entry is Base64-decoded before doFinal, and the output bytes are read as UTF-8
            // before they are cached.
            EncryptedStrings3.decodedCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(EncryptedStrings3.encodedTable[n])), StandardCharsets.UTF_8);
        }
        return EncryptedStrings3.decodedCache[n];
    }

    /**
     * Uses cell 0. On the first call it asks the bootstrap handle for a call site of type (int,
     * long) to String. A LinkageError raised there, including one from bootstrapHandle or a
     * BootstrapMethodError from site, is cached, so later calls rethrow it without relinking.
     */
    private static String invokeDecryptA(final int n, final long n2) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // The String cast and the int and long arguments make the exact call type (int, long)
            // to String, which matches the target type that site checked.
            return (String)((CallSite)entry.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // Rethrows any throwable from the target unchanged, checked ones included.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 1 and caches the looked-up handle. A ReflectiveOperationException is first turned
     * into the matching LinkageError by failure, so a failed lookup throws the same error on every
     * later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings3.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                entry = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)entry.get();
    }

    /**
     * The standard bootstrap signature: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        final Class[] parameterArray = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterArray);
    }

    /**
     * (int, long) to String, the same shape as decryptString17's parameters and result.
     */
    private static MethodType decryptType() {
        final Class[] parameterArray = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterArray);
    }

    /**
     * Same linking and caching as invokeDecryptA, using cell 2.
     */
    private static String invokeDecryptB(final int n, final long n2) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking and caching as invokeDecryptA, using cell 3.
     */
    private static String invokeDecryptC(final int n, final long n2) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Caches, per cell, either a linked value or the linkage error raised while resolving it.
    private static final class CallSiteLinkage
    {
        /**
         * Four slots: 0, 2 and 3 hold the call sites of the three invoke methods, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        /**
         * A cell holds either a value or a non-null error; get throws the error before it looks at
         * the value.
         */
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(4);
        }

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell. The returned entry may be another
         * thread's, so every caller ends up using the same value or the same error.
         */
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] must be the requested MethodType, because the linked target's type is compared
         * against it. Any Error passes through unchanged, while other throwables, including the
         * ClassCastException and WrongMethodTypeException thrown here, become a
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects a handle with fewer than two parameters or whose first parameter is not Lookup.
         * Otherwise it invokes the handle and passes the result through identity of the class in
         * array[2], which converts the result to that type. For example, an Integer result with
         * String.class there raises ClassCastException, which becomes a BootstrapMethodError.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                else {
                    return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the error defaults
         * to IncompatibleClassChangeError and is replaced by a more specific subclass for access,
         * method or field failures. For example, a NoSuchMethodException without a cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause();
            }
            else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            }
            return linkageError;
        }

        /**
         * The cast to T is unchecked because of erasure, so any throwable, checked or not, leaves
         * without wrapping. The RuntimeException return type only lets callers write throw
         * pass(t); the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
