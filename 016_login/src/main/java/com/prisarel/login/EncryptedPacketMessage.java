/*
 * Holds one packet message: an optional account record and profile-key verifier, a label, a name,
 * the packet container, an optional byte payload, and a listener pair set after construction. The
 * static part builds ATTRIBUTE_KEY while the class loads. It fills encryptedStrings, then calls a
 * string-producing method handle reached through a cached bootstrap handle and call site, and
 * passes the result to AttributeKeys.keyOf. Decryption turns a long into a DES key, decrypts a
 * Base64 string with an all-zero IV, and caches the text per index in decryptedCache.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedPacketMessage {

    /**
     * Netty attribute key under which an instance of this class can be stored; it is assigned only
     * in the static block, after the string tables exist.
     */
    public static final AttributeKey<EncryptedPacketMessage> ATTRIBUTE_KEY;

    @Nullable
    private final AccountRecord source;
    private final String label;
    private final String name;
    private final PacketContainer packet;
    @Nullable
    private final ProfileKeyVerifier context;
    @Nullable
    private final byte[] payload;
    /**
     * This is the only mutable field; it stays null until setListener is called.
     */
    private StringPair listener;

    /**
     * The payload array is stored by reference, and getPayload returns that same array.
     */
    public EncryptedPacketMessage(@Nullable AccountRecord source, String label, String name, PacketContainer packet,
                                  @Nullable ProfileKeyVerifier context, @Nullable byte[] payload) {
        this.source = source;
        this.label = label;
        this.name = name;
        this.packet = packet;
        this.context = context;
        this.payload = payload;
    }

    public void setListener(StringPair listener) {
        this.listener = listener;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public ProfileKeyVerifier getContext() {
        return context;
    }

    @Nullable
    public AccountRecord getSource() {
        return source;
    }

    @Nullable
    public byte[] getPayload() {
        return payload;
    }

    public StringPair getListener() {
        return listener;
    }

    public PacketContainer getPacket() {
        return packet;
    }


    private static String[] encryptedStrings;
    private static final String[] decryptedCache = new String[(32 >>> 165 | 32 << -165) & ~0];
    private static final long keyA = Long.reverse(-5699498408339840129L);
    private static final long keyB = Long.reverse(-3314649325744685056L);
    private static long keyC;
    private static final int zero = 0 >>> 174 | 0 << -174;

    static {
        // The array must be allocated before initEncryptedStrings writes slot 0. The strings must
        // be loaded before callSite runs, because decryption reads encryptedStrings and keyC.
        encryptedStrings = new String[(33554432 >>> 25 | 33554432 << ~25 + 1) & ~0];
        initEncryptedStrings();
        // The decrypt target takes (int, long): the index into encryptedStrings and a long that is
        // mixed with constants to form the DES key.
        ATTRIBUTE_KEY = AttributeKeys.keyOf(callSite(zero, keyA ^ keyB));
    }

    /**
     * Sets keyC and loads the encoded strings. Any failure, including checked crypto exceptions,
     * escapes unwrapped through rethrow and fails class initialisation.
     */
    private static void initEncryptedStrings() {
        try {
            // Create and initialize the decryption mechanism
            keyC = -87821117660928243L;

            final Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            long longKey = 0xb236d440d6b25bc0L ^ keyC ^ 0xb236d440d6b25bc0L ^ 0x4bL ^ 0xb236d440d6b25bc0L ^ 0x4bL;
            byte[] desKey = new byte[8]; // Initialize 64-bit key.
            // Splits the long into big-endian bytes: the top byte comes first and each later byte
            // shifts the next eight bits to the top. For 0x0102030405060708 this gives 01 02 03 04
            // 05 06 07 08.
            desKey[0] = (byte) (longKey >>> 56);
            for (int i = 1; i < 8; i++) {
                int shift = i * 8;
                desKey[i] = (byte) (longKey << shift >>> 56);
            }
            // Create the key
            final SecretKey key = skf.generateSecret(new DESKeySpec(desKey));
            // Initialize the cipher for Decryption
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // With age at 1 the loop runs once with i equal to 0, so the case 0 branch fills slot
            // 0.
            int age = 1;
            // Load the encoded strings
            for (int i = 0; i < age; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B
                                ("", (byte) 125, 66);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7
                                .D("", (byte) 125, 68);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7
                                .D("", (byte) 125, 68);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7
                                .E("", (byte) 125, 69);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the given throwable through an unchecked generic cast, so checked exceptions
     * propagate without being declared or wrapped. The RuntimeException return type lets callers
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolved reflectively by name from createCallSite
    private static String a(int decryptArrayElement, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        {
            // The passed key is XORed with two fixed constants before it becomes the DES key
            // bytes, so callers supply a masked value rather than the key itself.
            long result = key ^ 0x4bL ^ 0xb236d440d6b25bc0L;

            // Each index is decrypted at most once per successful call; later calls with the same
            // index return the cached string and skip all cipher work.
            if (decryptedCache[decryptArrayElement] == null) {
                {
                    Cipher c = null;
                    SecretKeyFactory skf = null;
                    try {
                        c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                        skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    } catch (Exception ex) {
                        throw new RuntimeException(StringDecoder7.B
                                ("", (byte) 70, 66));
                    }

                    long longKey = result;
                    byte[] desKey = new byte[8]; // Initialize 64-bit key.
                    desKey[0] = (byte) (longKey >>> 56);
                    for (int i = 1; i < 8; i++) {
                        int shift = i * 8;
                        desKey[i] = (byte) (longKey << shift >>> 56);
                    }
                    // Create the key
                    SecretKey key1 = skf.generateSecret(new DESKeySpec(desKey));
                    // Initialize the cipher for Decryption
                    c.init(Cipher.DECRYPT_MODE, key1, new IvParameterSpec(new byte[8]));
                    // Decoding runs Base64 first, then DES decryption, then UTF-8. A wrong key or
                    // corrupted text fails in doFinal with a padding or block-size exception,
                    // which this method declares.
                    decryptedCache[decryptArrayElement] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[decryptArrayElement])),
                            StandardCharsets.UTF_8);
                }
            }
        }
        return decryptedCache[decryptArrayElement];
    }

    /**
     * Bootstrap method with the (Lookup, String, MethodType) shape. It finds a static method of
     * this class, adapts it to the requested type with asType, and wraps it in a MutableCallSite.
     * Lookup failures become a RuntimeException whose message includes the requested name and
     * type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedPacketMessage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B
                    ("", (byte) 12, 66), EncryptedPacketMessage.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F
                    ("", (byte) 12, 70) + name + StringDecoder7.B
                    ("", (byte) 12, 66) + type.toString(), ex);
        }
    }


    /**
     * Links once, storing the resulting call site or LinkageError in cell 0. Later calls reuse it,
     * so a failed link keeps rethrowing the same error. invokeExact needs the target to be exactly
     * (int, long)String, which site checks against decryptType.
     */
    private static String callSite(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageerror1) {
                linked = CallSiteLinkage.keep(0, null, linkageerror1);
            }
        }
        try {
            // The cast to String and the int and long arguments must match decryptType exactly, or
            // invokeExact throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Caches the bootstrap method handle, or the error from finding it, in cell 1. Reflective
     * failures are first turned into LinkageError subclasses by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedPacketMessage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveoperationexception) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveoperationexception));
            } catch (LinkageError linkageerror) {
                cached = CallSiteLinkage.keep(1, null, linkageerror);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Holds either a value or a LinkageError for one slot, mimicking a one-time link: whatever the
     * first store puts in a slot is what every later reader sees.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when two threads race, the loser discards its
         * own result and returns the winner's stored entry.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on every read instead of retrying the lookup.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It requires a CallSite whose target type
         * equals args[2]. Errors pass through unchanged and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. The result goes
         * through an identity handle for the class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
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

        /**
         * If the reflective exception already wraps a LinkageError, that error is returned.
         * Otherwise the checks run in order and the last match wins: IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the wrapped cause when one exists, else the reflective
            // exception itself.
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        /**
         * Same unchecked-cast throw as rethrow, used to let invokeExact's Throwable escape
         * callSite undeclared.
         */
        static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable t) throws T {
            throw (T) t;
        }
    }
}
