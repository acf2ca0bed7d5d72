/*
 * Passes three strings to the AbstractPlugin constructor, each recovered from Base64 ciphertext.
 * The static initializer sizes a three-slot table and cache, then fills the table through
 * StringDecoder7. Each constructor argument comes from a callSiteN method. That method lazily
 * links a MutableCallSite through a bootstrap handle, caches the link or its failure in a shared
 * AtomicReferenceArray, and invokes the target with an index and a seed. Method a derives a key
 * from the seed, decrypts the indexed entry once and memoizes it. The static block must finish
 * before any decode, since a reads both arrays.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings2 extends AbstractPlugin {

    private static int tableSize;
    private static int cacheSize;
    /**
     * Shifting 0 either way leaves 0. In the constructor, zeroMask & unusedMask therefore gives
     * index 0.
     */
    private static int zeroMask = 0 >>> 29 | 0 << -29;
    private static int keyLowA;
    private static int keyMaskB;
    /**
     * Shift distances are taken mod 32, so this is -1>>>10 | -1<<22, which sets all bits and gives
     * -1.
     */
    private static int unusedMask = (-1 >>> 138 | -1 << -138) & ~0;
    /**
     * decodedCache and encodedTable are parallel arrays indexed by the same slot. encodedTable
     * holds Base64 ciphertext; decodedCache holds the plaintext, filled on first use by a.
     */
    private static String[] decodedCache;
    private static String[] encodedTable;
    private static long keyHighA;
    private static long keyHighB;
    private static long keyHighC;
    private static long keyHighD;
    private static long keyHighE;
    private static long desKey;
    static {
        keyHighD = Long.reverse(3861195684226558819L);
        // Integer.reverse maps MIN_VALUE (bit 31) to 1, 1073741824 (bit 30) to 2 and -1073741824
        // (bits 31 and 30) to 3. This gives slot indices 1 and 2 and an array size of 3.
        keyLowA = Integer.reverse(Integer.MIN_VALUE);
        // keyHighA and keyHighE reverse the same constant, as do keyHighB and keyHighC, so
        // callSite1 and callSite2 receive identical seeds.
        keyHighA = Long.reverse(-7956249737993622685L);
        keyHighB = Long.reverse(-6629298651489370112L);
        keyMaskB = Integer.reverse(1073741824);
        keyHighE = Long.reverse(-7956249737993622685L);
        keyHighC = Long.reverse(-6629298651489370112L);
        cacheSize = Integer.reverse(-1073741824);
        tableSize = Integer.reverse(-1073741824);
        // Both arrays must exist before initEncryptedStrings writes entries 0 to 2, so this order
        // matters.
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        initEncryptedStrings();
    }

    // Bootstrap method linking the dynamic call sites to the string decoder
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class from a byte-array name and a StringDecoder7
            // descriptor. It adapts the method with asType to the requested call type and wraps it
            // in a MutableCallSite. Any lookup failure becomes a RuntimeException naming the call
            // site and type.
            return new MutableCallSite(
                    lookup.findStatic(EncryptedStrings2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 92, 70), EncryptedStrings2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 92, 70) + name + StringDecoder7.D("", (byte) 92, 68) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            desKey = -4119076814039701111L;
            // The key is desKey XOR a fixed mask, the same mask that a applies after folding in
            // 0x25.
            long key = desKey ^ 0xbc2725c97cf60e2bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into 8 big-endian bytes. Byte idx is (key << 8*idx) >>> 56, so idx 0
            // is the top byte and idx 7 the lowest.
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte)(int)(key << idx * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With limit 1 the loop runs only step 0, which fills all three slots.
            int limit = 1;
            for (int step = 0; step < limit; step++) {
                switch (step) {
                    case 4:
                        encodedTable[0] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.A("", (byte) 76, 65);
                        encodedTable[1] = StringDecoder7.B("", (byte) 76, 66);
                        encodedTable[2] = StringDecoder7.F("", (byte) 76, 70);
                        break;
                    case 0:
                        encodedTable[0] = StringDecoder7.E("", (byte) 76, 69);
                        encodedTable[1] = StringDecoder7.C("", (byte) 76, 67);
                        encodedTable[2] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            // Throws t itself, so checked exceptions escape unchanged without a throws clause.
            throw rethrowUnchecked(t);
        }
    }

    // Decrypts the table entry at the given index once and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folding 0x25 and the mask into the seed gives the key. Only the first call for an index
        // decrypts; later calls return the cached string whatever seed they pass.
        long key = seed ^ 0x25L ^ 0xbc2725c97cf60e2bL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only lookup failures become this RuntimeException. Key and cipher errors from
                // init and doFinal propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("", (byte)26, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte)(int)(key << idx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8. An index outside
            // 0..2 throws ArrayIndexOutOfBoundsException.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public EncryptedStrings2(CommandSender2 commandSender2) {
        // All three strings are evaluated before super runs. Index 0 uses seed keyHighD, while
        // indices 1 (keyLowA) and 2 (keyMaskB) use the XORed seeds; the fourth argument is null.
        super(commandSender2, HandlerCategory.x, callSite0(zeroMask & unusedMask, keyHighD), callSite1(keyLowA, keyHighA ^ keyHighB), callSite2(keyMaskB, keyHighE ^ keyHighC), null);
    }

    /**
     * An unchecked cast to T lets any Throwable be thrown without being declared. The
     * RuntimeException return type only lets callers write throw, and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Slot 0 of CallSiteCell.cells holds this method's link. The first call bootstraps it, and a
     * LinkageError is stored so later calls rethrow it instead of relinking.
     */
    private static String callSite0(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int,long)String, which site has already
            // checked against stringCallType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Resolves the bootstrap handle once and keeps it in slot 1, shared by all three callSite
     * methods. failure converts reflective errors into the matching LinkageError, which is cached
     * and rethrown by get on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStrings2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String and MethodType parameters returning Object, the same shape as c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int,long)String, the exact type that every call site target must have.
     */
    private static MethodType stringCallType() {
        Class<?>[] params = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Works like callSite0 but links through slot 2.
     */
    private static String callSite1(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Works like callSite0 but links through slot 3.
     */
    private static String callSite2(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Immutable holder for either a lazily resolved value or the LinkageError that resolving it
     * produced. Callers here set one of the two.
     */
    private static final class CallSiteCell {

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Four slots: 0, 2 and 3 for the callSite methods, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);

        static CallSiteCell keep(int idx, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot. When threads race, the first cell
            // wins and every caller gets that cell back.
            cells.compareAndSet(idx, null, new CallSiteCell(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (this.error != null) {
                // Replays the cached linkage failure, throwing the same error instance every time.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, and a target of any other type is rejected.
                // Errors pass through unchanged; any other Throwable is wrapped in
                // BootstrapMethodError.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with Lookup first. The result is then cast
                // through an identity handle on the Class in args[2], so a value of the wrong type
                // fails and is wrapped.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the default
            // IncompatibleClassChangeError is replaced by the error matching
            // IllegalAccessException, NoSuchMethodException or NoSuchFieldException.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the underlying cause when there is one, else the reflective exception
            // itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Works like rethrowUnchecked; the callSite methods use it to rethrow target failures
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
