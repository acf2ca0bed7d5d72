/*
 * Holds one login connection's account, username, optional session id, disconnect callback, Netty
 * channel, optional context pair and flags, and reports whether the channel pipeline carries two
 * named handlers. The handler names are kept only in encoded form: the static initializer fills a
 * two-slot array, and each lookup runs through a lazily linked call site whose target decrypts one
 * entry with a DES key and caches the plain text by index. The bootstrap handle and both call
 * sites are memoized in a three-slot atomic array, so each is resolved once and a linkage failure
 * is stored and rethrown on every later use. When localOnly is set, the pipeline is never
 * consulted.
 */
package com.prisarel.login;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginConnection {

    public final Account handler;
    public final String username;

    @Nullable
    public final UUID sessionId;
    @Nullable
    public final Runnable onDisconnect;
    public final boolean secure;
    public final Channel channel;
    @Nullable
    public final StringPair2 context;
    /**
     * When true, hasLoginHandler answers from localFlag instead of inspecting the channel
     * pipeline.
     */
    public final boolean localOnly;

    /**
     * Assigned in loadStrings and XORed with a fixed constant to form the key bytes used there.
     */
    private static long seed;
    private static int firstIndex;
    private static long firstKey;
    private static long firstKeyMask;
    private static int secondIndex;
    private static int indexMask;
    private static long secondKey;
    private static int presentFlag;
    private static int absentFlag;
    private static int decryptedCount;
    private static int encryptedCount;
    // Encrypted handler names, decrypted lazily into the cache below
    private static String[] encrypted;
    private static String[] decrypted;
    /**
     * Every term shifts zero, so this is 0 and the localOnly branch of hasLoginHandler returns
     * false.
     */
    private static int localFlag = (0 >>> 222 | 0 << ~222 + 1) & ~0;

    static {
        firstIndex = Integer.reverse(0);
        firstKey = Long.reverse(-8777803855083812957L);
        firstKeyMask = Long.reverse(1297036692682702848L);
        // Shift counts reduce mod 32: 177 gives 17 and -177 gives 15, so 131072 (2^17) >>> 17 is 1
        // and << 15 overflows to 0, making secondIndex 1.
        secondIndex = (131072 >>> 177 | 131072 << ~177 + 1) & ~0;
        // Reversing -1 keeps every bit set, so secondIndex & indexMask leaves secondIndex
        // unchanged.
        indexMask = Integer.reverse(-1);
        secondKey = Long.reverse(-7768997538552821853L);
        // Reversing MIN_VALUE gives 1 and reversing 0 gives 0, so presentFlag & 1 tests true and
        // absentFlag & 1 tests false.
        presentFlag = Integer.reverse(Integer.MIN_VALUE);
        absentFlag = Integer.reverse(0);
        // 1073741824 has only bit 30 set; reversed it lands on bit 1, giving 2, so both string
        // arrays have two slots, indices 0 and 1.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must follow the array allocation, since loadStrings writes into encrypted.
        loadStrings();
    }

    private static void loadStrings() {
        try {
            seed = -4187444192460442527L;
            long key = seed ^ 0x6f437952254f56eaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first; byte i is the top
            // byte after shifting left 8*i bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count fixed at 1, only the step 0 branch runs, filling both encrypted slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("", (byte) 32, 66);
                        encrypted[1] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 32, 68);
                        encrypted[1] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original throwable unwrapped, even when it is checked.
            throw rethrow(thrown);
        }
    }

    /**
     * Stores each argument as given with no checks, so nullable arguments stay null.
     */
    public LoginConnection(Account handler, String username, @Nullable UUID sessionId, boolean secure, @Nullable Runnable onDisconnect, Channel channel, boolean localOnly, @Nullable StringPair2 context) {
        this.handler = handler;
        this.username = username;
        this.sessionId = sessionId;
        this.secure = secure;
        this.onDisconnect = onDisconnect;
        this.channel = channel;
        this.localOnly = localOnly;
        this.context = context;
    }

    // Binds a mutable call site to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Adapts the found static method with asType to the requested call type; Linkage.site
            // later checks the resulting target type against resolverType.
            return new MutableCallSite(lookup.findStatic(LoginConnection.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 91, 68), LoginConnection.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped, with the requested name and type added
            // to the message.
            throw new RuntimeException(StringDecoder7.B("", (byte) 91, 66) + name
                    + StringDecoder7.D("", (byte) 91, 68) + type.toString(), e);
        }
    }

    /**
     * Decrypts encrypted[index] on first request and caches the text in decrypted[index]; later
     * calls return the cache without touching the cipher, and index must be 0 or 1.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to rebuild the DES key, so only the
        // matching key argument yields the right plain text.
        long derivedKey = key ^ 0x48L ^ 0x6f437952254f56eaL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Entries are Base64 text: decode first, then decrypt, then read the bytes as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Returns true only when both named handlers are present, reading the answer from bit 0 of
     * presentFlag or absentFlag.
     */
    public boolean hasLoginHandler() {
        if (this.localOnly) {
            return localFlag != 0;

        } else {
            ChannelPipeline pipeline = this.channel.pipeline();
            // The first name uses index 0 and key firstKey ^ firstKeyMask; the second uses index 1
            // and secondKey.
            return pipeline.get(firstHandlerName(firstIndex, firstKey ^ firstKeyMask)) != null
                    && pipeline.get(secondHandlerName(secondIndex & indexMask, secondKey)) != null
                    ? (presentFlag & 1) != 0 : (absentFlag & 1) != 0;
        }
    }

    /**
     * Casting to the generic T makes the compiler treat the throw as unchecked; the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use, then calls the site's current target with invokeExact, which
     * needs the static types (int, long) returning String to match the target exactly.
     */
    private static String firstHandlerName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                // The error is stored, so every later call rethrows it instead of retrying the
                // link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to bootstrap; reflective failures become LinkageErrors through
     * failure before being stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginConnection.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's signature, Lookup, String and MethodType returning Object, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the decryptor's type and the type that site checks each call
     * site target against.
     */
    private static MethodType resolverType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same path as firstHandlerName but in slot 2, so the two lookups keep separate call sites.
     */
    private static String secondHandlerName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked value or its linkage failure once per slot
    private static final class Linkage {
        /**
         * Slot 0 holds the first call site, slot 1 the bootstrap handle and slot 2 the second call
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only the first result for a cell; a thread that loses the race
         * reads back the winner, so every caller sees one entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, never cleared.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and demands a CallSite whose target type
         * equals arguments[2]; Errors pass through unchanged and any other throwable becomes
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects bootstraps that take fewer than two parameters or whose first is not Lookup,
         * then feeds the result through an identity handle of the class in arguments[2], which
         * casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField map to their Error forms, and any other exception becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // Chains the underlying cause when one exists, else the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow, for use inside the call-site helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
