/*
 * Holds an immutable pair of names that is built with a text substitution on the first name and
 * printed between three separators. The substitution texts and separators are not stored as plain
 * literals: they sit Base64-encoded in a five-slot table and are decrypted with a DES key on first
 * use. Each of the five decode methods links a call site once, through CallSiteLinker and the
 * bootstrap method, to a(int, long), and keeps the result in a shared atomic array. The static
 * initializer must run before any decode call, because it sizes both tables, fills them and sets
 * every index and key.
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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates getFirst and getSecond and a constructor taking the final fields in declaration
 * order, so it takes first and then second.
 */
@Getter
@RequiredArgsConstructor
public class NamePair {

    /**
     * Both names are fixed at construction; the only transformation happens in of, never in the
     * constructor.
     */
    private final String first, second;

    /**
     * The parameters are in the order (second, first), the reverse of the constructor. Every
     * occurrence of the text decoded from slot 0 in first is replaced by the text from slot 1, and
     * second is kept unchanged. A null first throws NullPointerException from replace.
     */
    public static NamePair of(String second, String first) {
        // replaceIndexA is 0, so replaceIndexA & replaceIndexB is 0 whatever replaceIndexB holds;
        // intSiteA reverses to 1.
        return new NamePair(first.replace(decodeFrom(replaceIndexA & replaceIndexB, longKeyA), decodeTo(intSiteA, longKeyB)), second);
    }

    @Override
    public String toString() {
        // Concatenates the decoded slot 2 text, first, slot 3 text, second and slot 4 text.
        // intSiteB reverses to 2, and intSiteC & xorIntKey is 3 & -1, which is 3. The decoded
        // texts are cached, so repeated calls reuse them.
        return decodePrefix(intSiteB, encryptedPrefixA ^ encryptedPrefixB) + this.getFirst() + decodeInfix(intSiteC & xorIntKey, longKeyC) + this.getSecond() + decodeSuffix(intSiteD, longKeyD);
    }

    //=== Encrypted string support.

    private static int replaceIndexA=0,replaceIndexB,xorIntKey;
    /**
     * One plaintext per table slot, filled lazily by a.
     */
    private static String[] decodedCache;
    /**
     * Paired with encryptedPrefixB; toString uses their XOR as the key for slot 2.
     */
    private static long encryptedPrefixA,longKeyA;

    /**
     * Table indices for the call sites, fixed in the static initializer.
     */
    private static int intSiteA,intSiteB,intSiteC;
    /**
     * Keys passed to a; only their values after mixing with the constants in a matter.
     */
    private static long encryptedPrefixB,longKeyB,longKeyC;

    /**
     * Resolves to 4, the suffix slot.
     */
    private static int intSiteD;
    private static long longKeyD;

    /**
     * Both sizes resolve to 5: Integer.reverse of a value with bits 31 and 29 set gives bits 0 and
     * 2, which is 5. That covers indices 0 through 4.
     */
    private static int decodedTableSize,encodedTableSize;
    /**
     * Base64 ciphertexts, index-aligned with decodedCache.
     */
    private static String[] encodedTable;
    /**
     * Assigned in initTables before the key bytes are derived from it.
     */
    private static long desKeySeed;

    static {
        // Integer.reverse(-1) stays -1, so it acts as an all-ones mask.
        replaceIndexB = Integer.reverse(-1);
        longKeyA = Long.reverse(1976446760075400519L);
        intSiteA = Integer.reverse(Integer.MIN_VALUE);
        longKeyB = Long.reverse(1976446760075400519L);
        intSiteB = Integer.reverse(1073741824);
        encryptedPrefixA = Long.reverse(-8399846781386222265L);
        encryptedPrefixB = Long.reverse(-8070450532247928832L);
        intSiteC = Integer.reverse(-1073741824);
        // (x >>> n | x << -n) rotates right. Shift counts are taken mod 32, so this rotates -1 by
        // 21, which still gives -1.
        xorIntKey = (-1 >>> 53 | -1 << -53) & ~0;
        longKeyC = Long.reverse(1976446760075400519L);
        // Rotating 8192 right by 11 gives 4. The left part shifts by 21 and overflows to 0.
        intSiteD = (8192 >>> 11 | 8192 << ~11 + 1) & ~0;
        longKeyD = Long.reverse(1976446760075400519L);
        decodedTableSize = Integer.reverse(-1610612736);
        encodedTableSize = Integer.reverse(-1610612736);
        decodedCache = new String[decodedTableSize];
        encodedTable = new String[encodedTableSize];
        // Must come after both arrays are allocated, since it writes into encodedTable.
        initTables();
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before it becomes the DES key. The cache
        // check ignores the key, so the first successful call for an index decides what every
        // later call returns.
        long decryptKey = key ^ 9L ^ 0xe343f8bff6347595L;
        if (decodedCache[index] != null) return decodedCache[index];

        javax.crypto.Cipher decryptCipher;
        javax.crypto.SecretKeyFactory keyFactory;
        try {
            decryptCipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Failing to create the cipher or key factory is turned into an unchecked exception,
            // so callers see no checked cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65));
        }
        // Splits the 64-bit key big-endian into 8 bytes. Byte i is (key << 8i) >>> 56, so for i =
        // 1 the top byte is shifted out and the second-highest byte is kept.
        byte[] password = new byte[8];
        password[0] = (byte) (decryptKey >>> 56);
        for (int i = 1; i < 8; ++i) {
            password[i] = (byte) (decryptKey << i * 8 >>> 56);
        }
        // The IV is 8 zero bytes, so each entry decrypts to the same text for the same key.
        decryptCipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(password)), new IvParameterSpec(new byte[8]));
        // Decrypts the Base64-decoded slot and stores the result as UTF-8. A wrong key or corrupt
        // entry surfaces as BadPaddingException or IllegalBlockSizeException and leaves the slot
        // null.
        decodedCache[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        return decodedCache[index];
    }

    // Fills the table of encrypted strings.
    @SuppressWarnings({"SwitchStatementWithTooFewBranches", "DuplicateBranchesInSwitch"})
    private static void initTables() {
        try {
            // Fixed seed; it is XORed with the same constant used in a to form the table key.
            desKeySeed=-2114400636509505839L;
            long baseKey = desKeySeed ^ 0xe343f8bff6347595L;

            javax.crypto.Cipher decryptCipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] password = new byte[8];
            password[0] = (byte) (baseKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                password[i] = (byte) (baseKey << i * 8 >>> 56);
            }
            decryptCipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(password)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The loop runs once, with step 0, so the case 0 branch is the one that writes slots 0
            // through 4.
            for (int step = 0; step < 1; step++) {
                switch (step) {
                    case 0:
                        encodedTable[0] = StringDecoder7.C("", (byte) 35, 67);
                        encodedTable[1] = StringDecoder7.C("", (byte) 35, 67);
                        encodedTable[2] = StringDecoder7.B("", (byte) 35, 66);
                        encodedTable[3] = StringDecoder7.F("", (byte) 35, 70);
                        encodedTable[4] = StringDecoder7.D("", (byte) 35, 68);

                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.C("", (byte) 35, 67);
                        encodedTable[1] = StringDecoder7.A("", (byte) 35, 65);
                        encodedTable[2] = StringDecoder7.B("", (byte) 35, 66);
                        encodedTable[3] = StringDecoder7.D("", (byte) 35, 68);
                        encodedTable[4] = StringDecoder7.A("", (byte) 35, 65);

                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.A("", (byte) 35, 65);

                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.F("", (byte) 35, 70);

                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, escapes the static initializer unchanged through
            // rethrow.
            throw rethrow(undeclared);
        }
    }

    // Links each string call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Finds a static method of this class by a name built from bytes and a descriptor from
            // StringDecoder7. It adapts that method with asType to the requested type, so
            // invokeExact at the call site matches.
            return new MutableCallSite(lookup.findStatic(NamePair.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 119, 65), NamePair.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The message combines fixed texts with the requested name and type; the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 119, 65) + name + StringDecoder7.D("", (byte) 119, 68) + methodType.toString(), e);
        }
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked ones included, leaves without being
     * declared. The return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }

    /**
     * Caches one linkage outcome per slot: slots 0 and 2 to 5 hold the call sites of the five
     * decode methods, and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first stored outcome win. Threads that lose the race
            // read the winner back, so all of them share one call site.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            // A stored failure is thrown again on every access, so a failed link stays failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle handle, Object... args) {
            try {
                var object = handle.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a site whose target type differs is
                // rejected before it is cached.
                if (!((CallSite) object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires a handle with at least two parameters whose first parameter is a
                // Lookup.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of the class in args[2] casts it to that
                // class. A mismatch becomes a BootstrapMethodError through the catch below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise IncompatibleClassChangeError is
            // the default, replaced by the matching error for access, missing-method and
            // missing-field exceptions.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the wrapped exception's own cause when present, otherwise the exception
            // itself.
            return (LinkageError) error.initCause(e.getCause() == null ? e : e.getCause());
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            //noinspection unchecked
            throw (T) t;
        }

    }

    private static MethodHandle bootstrapHandle() {
        // Cached so every decode method shares one lookup of the bootstrap method and one failure,
        // if any.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                var lookup = MethodHandles.lookup();
                var handle = lookup.findStatic(NamePair.class, "", bootstrapType());
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is stored as the matching LinkageError so later callers get
                // the same error.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Must equal the type that bootstrap adapts to; link compares the two, and invokeExact needs
     * this exact (int, long) to String shape.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeFrom(int blockIndex, long encryptionKey) {
        // Slot 0 is linked on first use. Later calls skip linking and only invoke the cached
        // target.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                var hand = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linker = CallSiteLinker.keep(0, hand, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // The String cast and the int and long arguments make invokeExact's call type exactly
            // match decryptType.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(blockIndex, encryptionKey);
        } catch (Throwable e) {
            // Exceptions from a, including its checked crypto exceptions, propagate unchanged.
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeTo(int blockIndex, long encryptionKey) {
        // Same scheme as decodeFrom, but on cell 2.
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                var hand = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linker = CallSiteLinker.keep(2, hand, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(blockIndex, encryptionKey);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodePrefix(int blockIndex, long encryptionKey) {
        // Same scheme, on cell 3.
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                var hand = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linker = CallSiteLinker.keep(3, hand, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(blockIndex, encryptionKey);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeInfix(int blockIndex, long encryptionKey) {
        // Same scheme, on cell 4.
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                var hand = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linker = CallSiteLinker.keep(4, hand, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(blockIndex, encryptionKey);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeSuffix(int blockIndex, long encryptionKey) {
        // Same scheme, on cell 5.
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                var hand = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linker = CallSiteLinker.keep(5, hand, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(blockIndex, encryptionKey);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

}
