/*
 * Wraps a protocol packet with the login data that travels with it: an optional session, a name, a
 * label, an optional key verifier, optional raw bytes and a replaceable handler. The static
 * initializer first sizes and fills a table of Base64 ciphertexts, then obtains the string for the
 * shared attributeKey through linkedSite. linkedSite lazily links a call site whose bootstrap
 * method c targets the static decoder a, which decrypts and caches a table entry. The arrays must
 * exist and initEncodedStrings must have run before linkedSite, because a reads encodedStrings and
 * decodedCache by index.
 */
package com.prisarel.login;

import com.comphenix.protocol.events.PacketContainer;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedPacket {
    private final String label;
    /**
     * Assigned once in the static initializer from the string that linkedSite(0, keyHigh ^ keyLow)
     * returns.
     */
    public static final AttributeKey<EncryptedPacket> attributeKey;
    /**
     * The only non-final instance field; the constructor leaves it null until setHandler is
     * called.
     */
    private StringPair handler;
    @Nullable
    private final byte[] data;
    private static long keySeed;
    private final PacketContainer packet;
    @Nullable
    private final ProfileKeyVerifier info;
    private static long keyHigh;
    private static int encodedCount;
    private final String name;
    /**
     * Plaintext per index; a null slot means a has not yet decrypted that entry.
     */
    private static String[] decodedCache;
    @Nullable
    private final LoginSession2 profile;
    private static int siteIndex;
    private static int cacheSize;
    /**
     * Base64 ciphertexts that a decodes by index; sized by encodedCount.
     */
    private static String[] encodedStrings;
    private static long keyLow;
    @Nullable
    public byte[] getData() {
        return data;
    }
    public StringPair getHandler() {
        return handler;
    }
    /**
     * Fills encodedStrings; the cipher it initializes here is not used to produce those values.
     */
    private static void initEncodedStrings() {
        try {
            EncryptedPacket.keySeed = 4493908809406453945L;
            // The same constant is XORed into the key inside a, so both derivations share it.
            long key = EncryptedPacket.keySeed ^ 0x61a3d9876208d10bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {65 + 3, 50 + 19, 55 + 28, 46 + 1, 67, 12 + 54, 20 + 47, 9 + 38, 64 + 16, 57 + 18, 28 + 39, 39 + 44, 47 + 6, 80, 3 + 94, 52 + 48, 89 + 11, 102 + 3, 4 + 106, 10 + 93}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 25 + 58}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long key into 8 big-endian bytes; for i = 1, shifting left 8 then
            // unsigned right 56 leaves the second-highest byte.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            // The IV is eight zero bytes, so decryption depends only on the key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once, for i = 0, so only slot 0 is written.
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0 :
                        EncryptedPacket.encodedStrings[0] = StringDecoder7.D("\u0571\u057e\u0560\u057e\u0561\u0574\u0589\u0559\u0549\u054a\u054c\u057d\u0571\u0561\u0544\u057d\u054f\u0574\u0577\u0598\u0598\u0551\u0552\u0572\u0568\u0585\u0557\u05a0\u0568\u059e\u057c\u0591", (byte) 114, 68);
                        break;
                    case 1 :
                        EncryptedPacket.encodedStrings[0] = StringDecoder7.F("\u0594\u05a1\u0583\u05a1\u0584\u0597\u05ac\u057c\u056c\u056d\u056f\u05a0\u0594\u0584\u0567\u05a0\u0572\u0597\u059a\u05bb\u05bb\u0574\u05a9\u05a7\u05ad\u058d\u058e\u05bf\u05be\u05be\u05b8\u05a2", (byte) 114, 70);
                        break;
                    case 2 :
                        EncryptedPacket.encodedStrings[0] = StringDecoder7.D("\u0574\u0566\u0552\u0582\u053e\u057d\u0576\u057b\u055e\u057c\u0545\u0566\u056c\u0571\u057b\u054d\u056e\u0568\u0552\u0563\u0557\u0571\u055e\u055f", (byte) 114, 68);
                        break;
                    case 4 :
                        EncryptedPacket.encodedStrings[0] = StringDecoder7.A("\u01b5\u01a5\u01ba\u01c0\u019f\u01cb\u019d\u01e0\u01b6\u01d8\u01d2\u01d3\u01e3\u01a0\u01b2\u01c2\u01e3\u01ac\u01a9\u01c4\u01e5\u01ae\u01ae\u01cb\u01b2\u01cb\u01d3\u01d4\u01eb\u01d0\u01f4\u01d2", (byte) (95 + 19), 36 + 29);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged; a non-Error escaping the static
            // initializer reaches callers as ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
    }
    public PacketContainer getPacket() {
        return packet;
    }
    // Bootstrap method, resolved by the name "c"; links the call site to the static string decoder "a".
    private static Object c(MethodHandles.Lookup lookup, String unused,
            MethodType methodType) {
        try {
            // asType adapts the found handle to the type the call site asks for;
            // CallSiteLinkage.site then requires that type to equal siteType exactly.
            return new MutableCallSite(lookup.findStatic(EncryptedPacket.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("\u0452\u0474\u0476\u0456\u047a\u0499\u0491\u04a7\u0493\u0462\u04a0\u0496\u04a4\u049e\u0467\u048c\u04ae\u04ad\u04a5\u04ab\u04a5\u047a", (byte) 39, 68),
                            EncryptedPacket.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            // The failure message carries the requested name and method type, with the original
            // exception as its cause.
            throw new RuntimeException(StringDecoder7.D("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07f9\u07fc\u0804\u07f7\u07f1\u0801\u07fd\u0801\u07f6\u07fd\u080e\u0480", (byte) 39, 68) + unused + StringDecoder7.A("\u0107", (byte) 39, 65) + methodType.toString(), exception);
        }
    }
    public String getLabel() {
        return label;
    }
    // Decrypts and caches the string at the given index; resolved by the name "a" from the bootstrap method.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] keyBytes;
        int i;
        // The key the caller passes is XORed with two constants before use, so the caller never
        // supplies the raw key.
        long keyValue = key ^ 0x0000000000000061L ^ 0x61a3d9876208d10bL;
        if (EncryptedPacket.decodedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[] {3 + 65, 22 + 47, 36 + 47, 47, 19 + 48,
                                66, 24 + 43, 18 + 29, 62 + 18, 10 + 65, 62 + 5, 66 + 17,
                                13 + 40, 51 + 29, 84 + 13, 36 + 64, 83 + 17, 4 + 101, 97 + 13, 89 + 14},
                                StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[] {25 + 43, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Only failures to create the cipher or key factory are wrapped here; key and
                // decryption failures propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("\u00ee\u00fb\u00fa\u00bd\u00fd\u00f9\u00f4\u00fd\u0108\u00f7\u00c4\u0102\u0106\u00ff\u0102\u0108\u00ca\u045a\u045d\u0465\u0458\u0452\u0462\u045e\u0462\u0457\u045e\u046f", (byte) 6, 65));
            }
            keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyValue >>> 56));
            for (i = 1; i < 8; ++i)
                keyBytes[i] = (byte) ((int) (keyValue << i * 8 >>> 56));
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Decodes Base64, decrypts, and reads the result as UTF-8 text.
            EncryptedPacket.decodedCache[index] =
                    new String(cipher
                            .doFinal(Base64.getDecoder().decode(EncryptedPacket.encodedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return EncryptedPacket.decodedCache[index];
    }
    @Nullable
    public LoginSession2 getProfile() {
        return profile;
    }
    public void setHandler(StringPair handler) {
        this.handler = handler;
    }
    public String getName() {
        return name;
    }
    @Nullable
    public ProfileKeyVerifier getInfo() {
        return info;
    }
    /**
     * Stores every argument as given; profile, info and data may be null.
     */
    public EncryptedPacket(@Nullable LoginSession2 profile, String name,
            String label, PacketContainer packet,
            @Nullable ProfileKeyVerifier info,
            @Nullable byte[] data) {
        this.profile = profile;
        this.name = name;
        this.label = label;
        this.packet = packet;
        this.info = info;
        this.data = data;
    }
    /**
     * Erasure makes the cast unchecked, so a checked throwable leaves without being declared; the
     * return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
    static {
        // Integer.reverse(0) is 0, so the call site decodes entry 0.
        EncryptedPacket.siteIndex = Integer.reverse(0);
        EncryptedPacket.keyHigh = Long.reverse(-7126429944753046916L);
        EncryptedPacket.keyLow = Long.reverse(-8791026472627208192L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so both tables hold
        // one slot.
        EncryptedPacket.cacheSize = Integer.reverse(Integer.MIN_VALUE);
        EncryptedPacket.encodedCount = Integer.reverse(Integer.MIN_VALUE);
        EncryptedPacket.decodedCache = new String[EncryptedPacket.cacheSize];
        EncryptedPacket.encodedStrings = new String[EncryptedPacket.encodedCount];
        // Must run after both arrays are allocated and before linkedSite reads entry 0.
        initEncodedStrings();
        attributeKey = ObfuscatedStrings.attributeKey(linkedSite(
                EncryptedPacket.siteIndex, EncryptedPacket.keyHigh ^ EncryptedPacket.keyLow));
    }
    /**
     * Links the call site once into cell 0, then invokes its target with the index and key.
     */
    private static String linkedSite(int index, long key) {
        CallSiteLinkage linkedSite$linkage =
                CallSiteLinkage.cells.get(0);
        // A LinkageError is stored instead of the site, so every later call rethrows that same
        // error without linking again.
        if (linkedSite$linkage == null) {
            try {
                linkedSite$linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                siteType()),
                        null);
            } catch (LinkageError error) {
                linkedSite$linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which site
            // checked at link time.
            return (String) ((CallSite) linkedSite$linkage.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Caches a handle to c in cell 1, looked up with the (Lookup, String, MethodType) Object type.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage bootstrapHandle$linkage =
                CallSiteLinkage.cells.get(1);
        if (bootstrapHandle$linkage == null) {
            try {
                bootstrapHandle$linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(EncryptedPacket.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException exception) {
                // Reflective lookup failures are converted to a LinkageError and cached like one.
                bootstrapHandle$linkage =
                        CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                bootstrapHandle$linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) bootstrapHandle$linkage.get();
    }
    /**
     * Three parameters, matching c: lookup, name and requested type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[3 + 1 - 1];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }
    /**
     * Two parameters, matching a: (int, long) returning String.
     */
    private static MethodType siteType() {
        Class<?>[] parameterTypes = new Class<?>[1 - 1 + 2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        return MethodType.methodType(String.class, parameterTypes);
    }
    /**
     * Holds either a linked value or the LinkageError from linking it, one per slot of cells.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<EncryptedPacket.CallSiteLinkage> cells =
                new AtomicReferenceArray<>(0 + 2);
        final LinkageError error;
        final Object value;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static EncryptedPacket.CallSiteLinkage keep(int index, Object value,
                LinkageError error) {
            // compareAndSet installs only into an empty slot, so when threads race every caller
            // gets the first stored result.
            cells.compareAndSet(index, null,
                    new EncryptedPacket.CallSiteLinkage(value, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (callSite instanceof CallSite) {
                    // arguments[2] is the requested MethodType; a site whose target differs is
                    // rejected before invokeExact could fail later.
                    if (!((CallSite) callSite).getTarget().type()
                            .equals(arguments[3 - 1])) {
                        throw new WrongMethodTypeException();
                    }
                    return callSite;
                }
                // Errors pass through as they are, while any other throwable, including this
                // ClassCastException, becomes a BootstrapMethodError.
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Runs a bootstrap whose first parameter is a Lookup and passes the result through an
         * identity handle of the class in arguments[2], so a result of the wrong type fails there.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2) {
                    Class<?> parameterType = bootstrap.type().parameterType(0);
                    if (parameterType == MethodHandles.Lookup.class) {
                        return MethodHandles.identity((Class<?>) arguments[2])
                                .invoke(bootstrap.invokeWithArguments(arguments));
                    }
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Maps reflective exceptions to the matching linkage error; an existing LinkageError cause
         * is returned as is, and other causes fall back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            error = new IncompatibleClassChangeError(
                    exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(
                    exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        /**
         * Same unchecked rethrow as sneakyThrow, used to pass the target's throwable unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
