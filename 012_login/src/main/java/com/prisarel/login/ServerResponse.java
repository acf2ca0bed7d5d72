/*
 * Holds a server reply as raw bytes, an int mode and an optional cause, and builds a UTF-8 view
 * and a text form of them. toString joins the fields with four text pieces, and each piece comes
 * from its own helper. On first use, each helper links a MutableCallSite through bootstrap to
 * a(int, long), which DES-decrypts an entry of encryptedTable and caches the plain text in
 * decryptedCache. CallSiteLinker stores each linked site, or the LinkageError from linking it, in
 * one of five atomic slots so later calls reuse the first outcome. The static initializer must
 * fill encryptedTable before any text piece is decrypted.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class ServerResponse {

    @Getter
    private final byte[] data;

    @Getter
    private final int mode;

    @Getter
    private final Throwable cause;

    /**
     * Both arrays get the same length, so an index that is valid for encryptedTable is also valid
     * for decryptedCache.
     */
    private static int cacheSize = Integer.reverse(536870912), tableSize = Integer.reverse(536870912);
    /**
     * Entries of decryptedCache stay null until a(int, long) decrypts the matching encryptedTable
     * entry for the first time.
     */
    private static String[] decryptedCache = new String[cacheSize], encryptedTable = new String[tableSize];
    private static long seed;
    /**
     * toString XORs each key with its mask before passing it on, except afterModeKey, which it
     * passes unchanged; a(int, long) mixes the passed value into the DES key.
     */
    private final static long openingKey = Long.reverse(-5378499336088063209L), openingMask = Long.reverse(6196953087261802496L), afterDataKey = Long.reverse(-5378499336088063209L), afterDataMask = Long.reverse(6196953087261802496L), afterModeKey = Long.reverse(-2063850010343378153L), closingKey = Long.reverse(-5378499336088063209L), closingMask = Long.reverse(6196953087261802496L);
    /**
     * isEnabled reads the low bits of flagA and flagB, and the four index fields choose the table
     * entry each text piece decrypts.
     */
    private static int flagA = Integer.reverse(0), flagB = Integer.reverse(0x80000000), openingIndex = (0 >>> 50 | 0 << -50) & ~0, afterDataIndex = 33554432 >>> 249 | 33554432 << ~249 + 1, afterModeIndex = (64 >>> 197 | 64 << -197) & ~0, closingIndex = (24576 >>> 45 | 24576 << ~45 + 1) & ~0;

    public boolean isEnabled() {
        // A nonzero mode tests bit 0 of flagB and a zero mode tests bit 0 of flagA; no other bit
        // of either flag is read.
        return mode != 0 ? (flagB & 1) != 0 : (flagA & 1) != 0;
    }

    public String asString() {
        // Null data gives null rather than an empty string; other data is decoded as UTF-8.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    static {
        try {
            seed = -1670883884912485715L;
            // The key comes from XORing the seed with the same constant that a(int, long) uses,
            // and the loop below splits it into DES key bytes most significant first.
            long key = seed ^ 0x1648e8155a18cf1dL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for(int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedTable[3] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedTable[1] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedTable[2] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedTable[3] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.C("", (byte) 111, 67);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 111, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch(Throwable throwable) {
            // The original throwable is thrown unchanged through an unchecked generic cast; if it
            // is not an Error, the JVM wraps it in ExceptionInInitializerError and the class fails
            // to load.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public String toString() {
        // Each of the four helpers has its own linker slot, so each piece is linked and decrypted
        // once and then served from decryptedCache.
        return openingText(openingIndex, openingKey ^ openingMask) + Arrays.toString(getData()) + afterDataText(afterDataIndex, afterDataKey ^ afterDataMask) + getMode() + afterModeText(afterModeIndex, afterModeKey) + getCause() + closingText(closingIndex, closingKey ^ closingMask);
    }

    /**
     * A response built here has a null cause, which toString prints as "null".
     */
    public ServerResponse(byte[] data, int mode) {
        this(data, mode, null);
    }

    private static String openingText(final int i0, final long l0) {
        // Slots 0, 2, 3 and 4 belong to the four text helpers and slot 1 to the bootstrap handle,
        // which uses all five cells.
        CallSiteLinker l = CallSiteLinker.cells.get(0);
        if (l == null) try {
            // A LinkageError during linking is stored in the slot, so every later call rethrows
            // that same error and never links again.
            l = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
        } catch (LinkageError err) {
            l = CallSiteLinker.keep(0, null, err);
        }
        try {
            // invokeExact needs the exact (int, long)String type; site() has already checked that
            // the target type equals the requested type.
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                try {
                    // This finds a static method of this class with the shape (Lookup, String,
                    // MethodType) returning Object, which is the shape of bootstrap.
                    linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ServerResponse.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
                } catch (ReflectiveOperationException e) {
                    // failure turns the reflective exception into the matching LinkageError so
                    // that slot 1 can store it like any other linking error.
                    linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
                }
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) linker.get();
    }

    // Links each text call site to the static decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the looked-up handle to the type that the caller requested, which
            // site() then checks against args[2].
            return new MutableCallSite(lookup.findStatic(ServerResponse.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 93, 69), ServerResponse.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The message includes the requested name and type so that a failed link can be traced
            // to its call site.
            throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69) + name + StringDecoder7.E("", (byte) 93, 69) + type.toString(), ex);
        }
    }

    private static String afterDataText(final int i0, final long l0) {
        CallSiteLinker l = CallSiteLinker.cells.get(2);
        if (l == null) try {
            l = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
        } catch (LinkageError err) {
            l = CallSiteLinker.keep(2, null, err);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String afterModeText(final int i0, final long l0) {
        CallSiteLinker l = CallSiteLinker.cells.get(3);
        if (l == null) try {
            l = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
        } catch (LinkageError err) {
            l = CallSiteLinker.keep(3, null, err);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String closingText(final int i0, final long l0) {
        CallSiteLinker l = CallSiteLinker.cells.get(4);
        if (l == null) try {
            l = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
        } catch (LinkageError err) {
            l = CallSiteLinker.keep(4, null, err);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Looked up by name from bootstrap; decrypts the table entry at index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants; the result must equal the key used to
        // encrypt the entry, or doFinal fails or yields other bytes.
        long longKey = key ^ 0x6aL ^ 0x1648e8155a18cf1dL;
        // Nothing is locked here, so two threads may both decrypt the same entry; each stores the
        // result of the same computation.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to get the cipher or the key factory ends in an unchecked exception and
                // discards the original exception.
                throw new RuntimeException(StringDecoder7.B("", (byte) 109, 66));
            }
            byte[] keyBytes = new byte[8];
            // The bytes go most significant first; for example, a key of 0x0102030405060708 gives
            // the bytes 01, 02 and so on up to 08.
            keyBytes[0] = (byte) (longKey >>> 56);
            for(int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (longKey << i * 8 >>> 56);
            }
            // Like the static initializer, this uses an 8-byte IV of zeros, so the same key and
            // entry always give the same text.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A malformed Base64 entry raises IllegalArgumentException, and a wrong key usually
            // raises BadPaddingException; neither leaves anything in the cache.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static final class CallSiteLinker {

        /**
         * There is one slot per linked item, and a slot holds either a value or a LinkageError.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            // compareAndSet lets the first writer win, and reading the slot back makes racing
            // threads all use the entry that was stored.
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                // The stored error is thrown again on every access, so a failed link fails the
                // same way each time.
                throw error;
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // This throws any throwable without a throws clause by using an unchecked generic
            // cast.
            throw (T) throwable;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(args);
                // Bootstrap results are checked the way invokedynamic checks them: the result must
                // be a CallSite whose target type equals args[2].
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error err) {
                // Errors pass through as they are, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return result;
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                // A constant bootstrap needs at least two parameters, and the first must be a
                // Lookup; otherwise it fails before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                result = bootstrap.invokeWithArguments(args);
                // identity over the class in args[2] converts the result to that type and fails if
                // it does not fit.
                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(result);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
            // IncompatibleClassChangeError is the fallback.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError err = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    err = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(e.getMessage());
                }
                // The new error's cause is the original cause if there is one, and otherwise the
                // exception itself.
                err.initCause(e.getCause() == null ? e : e.getCause());
                return err;
            }
        }
    }
}
