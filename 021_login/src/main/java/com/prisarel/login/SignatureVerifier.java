/*
 * Checks signed login key data in three ways: whether its timestamp is in the past, whether the
 * server key signed the player key, and whether the player key signed a given message. Both
 * signature checks rebuild the signed bytes into a parts array and pass them to
 * CryptoUtils.verifySignature, together with a string obtained through a lazily linked call site.
 * Each decryptLinked method links once into its own CallSiteLinkage cell through the bootstrap
 * handle from decryptHandle. The resulting target returns text that method a decrypts from
 * encryptedStrings and caches in decryptedStrings. All static state is set once by the static
 * initializer, which must size both arrays before initStrings fills encryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.util.crypto.SignatureData;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the two final instance fields, signatureData then uuid, in
 * declaration order.
 */
@RequiredArgsConstructor
public class SignatureVerifier {

    /**
     * The static int and long fields below are computed in the static initializer and then only
     * read: they serve as array sizes, slot indexes, decrypt arguments and byte-conversion
     * parameters.
     */
    private static int lastByteIndex;
    private static int argCount;
    private static long seedMask;
    private static int longByteCount;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private final SignatureData signatureData;
    private static int decryptedCount;
    private static int keyIndex;
    private static long byteMask;
    private static long encryptionSeed;
    /**
     * Selects the payload layout verifySignature rebuilds: null gives the text form, non-null the
     * binary uuid-prefixed form.
     */
    private final UUID uuid;
    private static int keySlot;
    private static long timeMask;
    private static int shiftBits;
    private static int timeSlot;
    private static int mask0;
    private static int keyMask;
    private static int slotCount;
    private static int signSeed;
    private static int zeroSlot;
    private static long sessionSeed;
    private static int signatureSlots;
    private static int firstSlot;
    private static int fallbackFlag;

    /**
     * Uses a strict comparison, so a timestamp equal to the current instant does not count as
     * passed.
     */
    public boolean isTimestampPassed() {
        return signatureData.getTimestamp().isBefore(Instant.now());
    }

    /**
     * Only the server public key is accepted here; the first argument to
     * CryptoUtils.verifySignature differs per branch and comes from a separately linked decrypt
     * call site.
     */
    public boolean verifySignature() {
        byte[] signature = signatureData.getSignature();

        boolean verified;
        if (uuid == null) {
            // The payload is the epoch-millisecond timestamp written as decimal text, followed
            // directly by CryptoUtils.encodeKey's text for the key, as US-ASCII. For example,
            // timestamp 42 gives "42" then the key text.
            byte[] signedPayload = (signatureData.getTimestamp().toEpochMilli() + CryptoUtils.encodeKey(signatureData.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
            // Only firstSlot is filled; any other entries of the parts array stay null when passed
            // on.
            byte[][] signedParts = new byte[signatureSlots][];
            signedParts[firstSlot] = signedPayload;
            verified = CryptoUtils.verifySignature(
                    decryptLinked1(signSeed, sessionSeed),
                    CryptoUtils.getServerPublicKey(),
                    signature,
                    signedParts
            );
        } else {
            byte[] key = signatureData.getPublicKey().getEncoded();
            // uuid (16 bytes) + timestamp (8 bytes) followed by the encoded key
            byte[] keyHash = new byte[prefixLength + key.length];
            // Big-endian puts the most significant byte first: the three putLong calls fill
            // offsets 0–7, 8–15 and 16–23, and put(key) copies the key from offset 24.
            // prefixLength must therefore cover those 24 bytes.
            ByteBuffer byteBuffer = ByteBuffer.wrap(keyHash).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putLong(uuid.getMostSignificantBits());
            byteBuffer.putLong(uuid.getLeastSignificantBits());
            byteBuffer.putLong(signatureData.getTimestamp().toEpochMilli());
            byteBuffer.put(key);
            byte[][] signedParts = new byte[slotCount][];
            signedParts[zeroSlot] = keyHash;
            verified = CryptoUtils.verifySignature(
                    decryptLinked0(mask0 & keyMask, encryptionSeed),
                    CryptoUtils.getServerPublicKey(),
                    signature,
                    signedParts
            );
        }
        return verified;
    }

    /**
     * Checks that message is a signature by the player's own key, not the server key, over the
     * parts array holding expires at keySlot and ttl's bytes at timeSlot.
     */
    public boolean verify(byte[] message, byte[] expires, long ttl) {
        try {
            PublicKey publicKey = signatureData.getPublicKey();
            byte[][] signedParts = new byte[argCount][];
            signedParts[keySlot] = expires;
            // ttl is converted to fixed-width bytes so that the verified bytes do not depend on
            // how the number would be printed.
            signedParts[timeSlot] = longToBytes(ttl);
            return CryptoUtils.verifySignature(
                    decryptLinked2(keyIndex, timeMask ^ seedMask),
                    publicKey,
                    message,
                    signedParts
            );
        } catch (IllegalArgumentException ex) {
            // Only IllegalArgumentException is caught, and the result then comes solely from
            // fallbackFlag; any other exception propagates to the caller.
            return fallbackFlag != 0;
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(
            int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same second constant is XORed into cipherKey in initStrings, so both places derive
        // their DES key the same way from a seed.
        long key = seed ^ 0x3aL ^ 0xA61FA91BFD2F430CL;
        // The result is cached per index, so the cipher is only built for the first request of
        // each entry.
        if (decryptedStrings[index]
                == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67));
            }
            // Splits the 64-bit key into eight big-endian bytes: byte i is the top byte after
            // shifting left by 8·i. For example, 0x0102030405060708 gives 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1;
                 i < 8;
                 ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, which is decoded to bytes, decrypted, and read as
            // UTF-8.
            decryptedStrings[index]
                    = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }


    /**
     * The unchecked generic cast lets a checked throwable escape without a throws clause. The
     * RuntimeException return type lets callers write "throw rethrowUnchecked(...)", although the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Runs from the static initializer after encryptedStrings has been allocated, and sets
     * cipherKey before anything reads it.
     */
    private static void initStrings() {
        try {
            cipherKey = -1221781663243205440L;
            long key = cipherKey ^ 0xA61FA91BFD2F430CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1;
                 i < 8;
                 ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so case 0 fills entries 0 to 2, and encryptedStrings
            // must hold at least three slots.
            for (int i = 0;
                 i < 1;
                 ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 96, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // A failure here leaves the static initializer, so the JVM reports it as an
            // ExceptionInInitializerError for non-Error throwables. Later uses of the class then
            // fail with NoClassDefFoundError.
            throw rethrowUnchecked(throwable);
        }
    }

    // Caches each linked call site, or the linkage error it failed with.
    private static final class CallSiteLinkage {
        /**
         * Cells 0, 2 and 3 hold the call sites of decryptLinked0, 1 and 2. Cell 1 holds the
         * bootstrap handle that all three share.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a result only into an empty cell. When threads race, the first
         * stored result wins and every caller gets that same cell back.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every call, so a link that failed once is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] must be the requested MethodType, and the returned CallSite's target must have
         * exactly that type. The ClassCastException and WrongMethodTypeException thrown inside the
         * try are caught below and wrapped as BootstrapMethodError, while Errors pass through
         * unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite site) {
                    if (!site.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return result;
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. Its result is
         * passed through an identity handle on the class in args[2], which converts it to that
         * type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * An existing LinkageError cause is returned as-is. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and any other kind becomes
         * IncompatibleClassChangeError, with the underlying cause, or the exception itself,
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError linkage) return linkage;
            LinkageError type = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) type = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) type = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) type = new NoSuchFieldError(ex.getMessage());
            type.initCause(ex.getCause() == null ? ex : ex.getCause());
            return type;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Links on first use into cell 0. invokeExact needs the target to be exactly (int,
     * long)String, which is why the arguments are int and long and the result is cast to String.
     */
    private static String decryptLinked0(int str, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                // The linkage error is cached as well, so every later call rethrows it.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Looks up a static method of this class with bootstrapType's signature and caches it in cell
     * 1, shared by all three decrypt wrappers. Reflective failures are turned into LinkageErrors
     * by failure().
     */
    private static MethodHandle decryptHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        1, MethodHandles.lookup()
                        .findStatic(
                                SignatureVerifier.class,
                                "",
                                bootstrapType()
                        ), null
                );
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) parameters that site() passes and that
     * bootstrapStatic declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * This is the exact type that site() checks the linked target against and that the wrappers'
     * invokeExact calls use.
     */
    private static MethodType decryptType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same as decryptLinked0 but in cell 2, so each wrapper links and fails independently.
     */
    private static String decryptLinked1(int str, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern again, using cell 3.
     */
    private static String decryptLinked2(int str, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Builds a MutableCallSite on a static method of this class, adapted by asType to the
     * requested type. Any lookup or adaptation failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    SignatureVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 82, 66), SignatureVerifier.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 82, 70) + name + StringDecoder7.B("", (byte) 82, 66) + type.toString(), e);
        }
    }

    static {
        // The values are derived with Integer.reverse and Long.reverse and with int rotations of
        // the form x >>> n | x << -n. Here ~n + 1 equals -n, and only the low five bits of n
        // count. For example, rotating 1 right by 1 gives 0x80000000.
        mask0 = Integer.reverse(0);
        keyMask = (-1 >>> 174 | -1 << ~174 + 1) & ~0;
        encryptionSeed = Long.reverse(6854956435893833975L);
        slotCount = (8192 >>> 173 | 8192 << ~173 + 1) & ~0;
        zeroSlot = Integer.reverse(0);
        signSeed = 8388608 >>> 87 | 8388608 << ~87 + 1;
        sessionSeed = Long.reverse(6854956435893833975L);
        signatureSlots = Integer.reverse(-2147483648);
        firstSlot = Integer.reverse(0);
        keyIndex = (32768 >>> 174 | 32768 << -174) & ~0;
        seedMask = Long.reverse(225657784404463863L);
        timeMask = Long.reverse(6629298651489370112L);
        argCount = Integer.reverse(1073741824);
        keySlot = (0 >>> 151 | 0 << -151) & ~0;
        timeSlot = 2 >>> 97 | 2 << -97;
        fallbackFlag = Integer.reverse(0);
        longByteCount = Integer.reverse(268435456);
        lastByteIndex = (14680064 >>> 181 | 14680064 << ~181 + 1) & ~0;
        byteMask = Long.reverse(-72057594037927936L);
        shiftBits = Integer.reverse(268435456);
        decryptedCount = (393216 >>> 209 | 393216 << ~209 + 1) & ~0;
        encryptedCount = 1536 >>> 233 | 1536 << -233;
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
        // and method a reads both.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        SignatureVerifier.initStrings();
    }

    /**
     * This initializer runs after the static block in textual order. That is acceptable because
     * only verifySignature, an instance method, reads it.
     */
    private static int prefixLength = 3145728 >>> 81 | 3145728 << -81;
    /**
     * Having no initializer, this field keeps the value written by initStrings during the static
     * block rather than being reset here.
     */
    private static long cipherKey;

    // Big-endian bytes of the given value.
    private byte[] longToBytes(long val) {
        // Fills bytes from lastByteIndex down to 0, masking each byte with byteMask and then
        // shifting val right by shiftBits. The lowest bits therefore land in the last slot.
        byte[] result = new byte[longByteCount];
        int i = lastByteIndex;
        while (i >= 0) {
            result[i] = (byte) (val & byteMask);
            val >>= shiftBits;
            --i;
        }
        return result;
    }
}
