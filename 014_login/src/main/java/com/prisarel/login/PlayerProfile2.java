/*
 * Holds a player's name plus optional Mojang and Bedrock UUIDs, and builds its toString text from
 * four fixed strings that are stored encrypted and decrypted on first use. Each decryptViaN method
 * lazily links a call site through bootstrapHandle and bootstrap, caches it in
 * CallSiteLinkage.cells, and invokes its target, a(int, long). That method decrypts one Base64
 * entry of encryptedStrings and caches the result in decryptedStrings. The static initializer must
 * size both arrays and run loadEncryptedStrings before any decryption, because a reads
 * encryptedStrings by index.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerProfile2 extends IdentityImpl {

    /**
     * Uses cells slot 0: the first caller links the call site or records the LinkageError, and
     * later callers reuse that entry. A recorded error is rethrown on every call, so a failed link
     * stays failed.
     */
    private static String decryptVia0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(PlayerProfile2.bootstrapHandle(), MethodHandles.lookup(), "", PlayerProfile2.decryptType()), (LinkageError) null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Same scheme as decryptVia0, but on cells slot 2, because slot 1 is taken by the bootstrap
     * handle.
     */
    private static String decryptVia1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(PlayerProfile2.bootstrapHandle(), MethodHandles.lookup(), "", PlayerProfile2.decryptType()), (LinkageError) null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Evaluates to 0, so toString's first piece is string index 0.
     */
    private static int keyA = (0 >>> 99 | 0 << ~99 + 1) & ~0;
    private static long keyB;
    private final String name;
    private static int keyC;
    private static long keyD;
    private static long keyE;
    private static int keyF;
    private static long keyG;

    @Nullable
    public UUID getMojangId() {
        return this.mojangId;
    }

    @Override
    public String toString() {
        // The four calls pass the indices keyA=0, keyC=1, keyF=2 and keyH=3, each with its own
        // seed, so each encrypted string is used once. Null UUIDs print as "null".
        return PlayerProfile2.decryptVia0(keyA, keyB) + this.getName() + PlayerProfile2.decryptVia1(keyC, keyD ^ keyE) + this.getMojangId() + PlayerProfile2.decryptVia2(keyF, keyG) + this.getBedrockId() + PlayerProfile2.decryptVia3(keyH, keyI);
    }

    /**
     * Same scheme on cells slot 3.
     */
    private static String decryptVia2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(PlayerProfile2.bootstrapHandle(), MethodHandles.lookup(), "", PlayerProfile2.decryptType()), (LinkageError) null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Stores the references as given, and name is not checked for null.
     */
    public PlayerProfile2(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
        this.name = name;
        this.mojangId = mojangId;
        this.bedrockId = bedrockId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Same scheme on cells slot 4, the last of the five slots.
     */
    private static String decryptVia3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(PlayerProfile2.bootstrapHandle(), MethodHandles.lookup(), "", PlayerProfile2.decryptType()), (LinkageError) null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    @Nullable
    private final UUID mojangId;
    @Nullable
    private final UUID bedrockId;
    private static int keyH;
    private static long keyI;
    public static final int DEFAULT_KEY;
    private static int defaultKeySource;
    private static long desKeySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static int encryptedCount;

    static {
        keyB = Long.reverse(794446206655558314L);
        // Reversing the bit pattern of Integer.MIN_VALUE gives 1, the second string index.
        keyC = Integer.reverse(Integer.MIN_VALUE);
        keyD = Long.reverse(-6123082820985523542L);
        keyE = Long.reverse(-6917529027641081856L);
        // A rotate right by 226 mod 32 = 2 turns 8 into 2.
        keyF = (8 >>> 226 | 8 << -226) & ~0;
        keyG = Long.reverse(794446206655558314L);
        // 100663296 is 3·2^25, and a rotate right by 153 mod 32 = 25 leaves 3.
        keyH = 100663296 >>> 153 | 100663296 << ~153 + 1;
        keyI = Long.reverse(794446206655558314L);
        // 2^23 rotated right by 245 mod 32 = 21 gives 4 cache slots.
        decryptedCount = (8388608 >>> 245 | 8388608 << ~245 + 1) & ~0;
        // 2^21 rotated right by 147 mod 32 = 19 gives 4, which matches the indices 0 to 3 filled
        // by loadEncryptedStrings.
        encryptedCount = (2097152 >>> 147 | 2097152 << -147) & ~0;
        defaultKeySource = 0 >>> 95 | 0 << ~95 + 1;
        // The arrays must exist before loadEncryptedStrings runs, because it stores into
        // encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // defaultKeySource is a rotation of 0, so DEFAULT_KEY is 0.
        DEFAULT_KEY = defaultKeySource;
    }

    @Nullable
    public UUID getBedrockId() {
        return this.bedrockId;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the per-call seed with two constants. The same seed always yields the same key
        // bytes.
        long key = seed ^ 5L ^ 0xD9AA4E1BA632155L;

        // Only a null slot triggers decryption, so each index is decrypted once and then served
        // from decryptedStrings.
        if (PlayerProfile2.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory is reported as an unchecked
                // exception carrying a decoded message.
                throw new RuntimeException(StringDecoder7.A("", (byte) 95, 65));
            }

            // Splits the 64-bit key big-endian into 8 bytes: byte i is (key << 8i) >>> 56. For
            // example, 0x0102030405060708 becomes 01, 02 … 08.
            byte[] keyBytes = new byte[] { (byte) (key >>> 56), 0, 0, 0, 0, 0, 0, 0 };

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            // The IV is eight zero bytes, so the IV for every string is fixed.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8. An index
            // past 3 throws ArrayIndexOutOfBoundsException.
            PlayerProfile2.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PlayerProfile2.encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return PlayerProfile2.decryptedStrings[index];
    }

    /**
     * Derives a key the same way as a, then fills encryptedStrings. Any checked exception leaves
     * through rethrow without being declared.
     */
    private static void loadEncryptedStrings() {
        try {
            desKeySeed = 6146915574611861717L;
            long key = PlayerProfile2.desKeySeed ^ 0xD9AA4E1BA632155L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[] { (byte) (key >>> 56), 0, 0, 0, 0, 0, 0, 0 };
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int phase = 0;
            int endPhase = 1;

            // Only phase 0 runs, since endPhase is 1.
            while (phase < endPhase) {
                switch (phase) {
                    case 0:
                        // Slots 0 to 3 are filled here, one for each index toString uses.
                        PlayerProfile2.encryptedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
                        PlayerProfile2.encryptedStrings[1] = StringDecoder7.B("", (byte) 92, 66);
                        PlayerProfile2.encryptedStrings[2] = StringDecoder7.F("", (byte) 92, 70);
                        PlayerProfile2.encryptedStrings[3] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    case 1:
                        PlayerProfile2.encryptedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        PlayerProfile2.encryptedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
                        PlayerProfile2.encryptedStrings[2] = StringDecoder7.A("", (byte) 92, 65);
                        PlayerProfile2.encryptedStrings[3] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    case 2:
                        PlayerProfile2.encryptedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    case 4:
                        PlayerProfile2.encryptedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    default:
                        break;
                }
                phase++;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The cast to T is erased, so a checked Throwable escapes without being wrapped. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Caches, per emulated invokedynamic call site, either the linked value or the linkage error.
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 1 holds the bootstrap MethodHandle, and slots 0, 2, 3 and 4 hold linked call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry. A racing caller gets that winner back rather
         * than its own value, so every thread sees one outcome per slot.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        /**
         * Returns the value or throws the stored LinkageError. An entry never holds both.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type. Errors pass through unchanged, and other throwables
         * become BootstrapMethodError.
         */
        static Object link(final MethodHandle bootstrap, Object... arguments) {
            try {
                var invokeWithArguments = bootstrap.invokeWithArguments(arguments);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // arguments[2] is the MethodType passed by the callers, here (int, long)String.
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return invokeWithArguments;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result
         * passes through an identity handle typed by arguments[2], which casts it to that class.
         */
        static Object constant(final MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }

                throw new BootstrapMethodError();
            } catch (Error ex) {
                throw ex;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, and IncompatibleClassChangeError
         * is the fallback. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
            // Keeps the underlying cause when there is one, otherwise the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erasure trick as rethrow, used to let Throwables from invokeExact out of the
         * decryptViaN methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * Looks up the bootstrap method once with the (Lookup, String, MethodType)Object shape. Lookup
     * failures are converted and cached in slot 1, just like link failures.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerProfile2.class, "", PlayerProfile2.bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Bootstrap for the emulated call sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // asType adapts a's handle to the requested call-site type. A MutableCallSite wraps
            // it, and link then checks its type.
            return new MutableCallSite(caller.findStatic(PlayerProfile2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 102, 67), PlayerProfile2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type to show which link failed.
            throw new RuntimeException(StringDecoder7.D("", (byte) 102, 68) + name + StringDecoder7.B("", (byte) 102, 66) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }
}
