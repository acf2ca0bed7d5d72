/*
 * Implements the login API over AbstractLoginBridge. requestLogin checks its arguments and passes
 * a found player and that player's session to the login handler. internal() returns a dispatcher
 * made for each instance, and getSpawnLocation is not supported. Exception messages come from the
 * linkStringN helpers. Each helper lazily links a call site through bootstrap to the static method
 * a, which Base64-decodes and DES-decrypts one entry of encryptedStrings with a key derived from
 * its long argument. The static initializer must fill encryptedStrings before any message is asked
 * for, and CallSiteLinker keeps each link result, or its failure, in a slot of its own.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Public entry point of the login API. Every exception message it throws is built at run time
 * through the call-site helpers below.
 */
public class LoginApiImpl extends AbstractLoginBridge {
    /**
     * Created once for each instance in the field initializer, which runs after
     * super(authPluginHost) returns. internal() hands out this same object on every call.
     */
    private final LoginEventDispatcher internalApi = new LoginEventDispatcher(this);

    /**
     * Sets the length of decryptedCache, so it must exceed every index ever passed to a.
     */
    private static int seedN = Integer.reverse(-1610612736);
    /**
     * For an int, Java keeps only the low five bits of a shift distance, so the shifts are by 18
     * and 14 and the expression rotates right by 18. The & ~0 leaves the value unchanged. The
     * result sizes encryptedStrings.
     */
    private static int errorSeedB = (1310720 >>> 114 | 1310720 << -114) & ~0;
    private static long cipherSeed;
    private static String[] decryptedCache = new String[seedN];

    // Resolved by name ("a") from bootstrap(), so the name must stay as is
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with two fixed constants, so a different seed gives a different
        // key and a different plaintext.
        long encryptionKeyLong = seed ^ 0x44L ^ 0x87772F23915A8A18L;
        // Decryption runs only on the first request for an index, and later calls return the
        // cached string. There is no lock, so two threads racing on an empty slot may both decrypt
        // it.
        if (decryptedCache[index] == null) {
            Cipher decryptionCipher;
            SecretKeyFactory decryptionKeyFactory;
            try {
                decryptionCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                decryptionKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69));
            }
            // Unpacks the long into eight bytes, most significant first. For example, a key long
            // of 0x0102030405060708 gives the bytes 01, 02, 03 and so on up to 08.
            byte[] encryptionKeyArray = new byte[Long.BYTES];
            encryptionKeyArray[0] = (byte) (encryptionKeyLong >>> Byte.SIZE * (Long.BYTES - 1));
            for (int i = 1; i < Long.BYTES; i++) {
                // Shifting left by 8*i moves byte i to the top, and the unsigned shift right by 56
                // brings it down to the low byte. The cast then keeps just those eight bits.
                encryptionKeyArray[i] = (byte) (encryptionKeyLong << Byte.SIZE * i >>> Byte.SIZE * (Long.BYTES - 1));
            }
            // The IV is eight zero bytes, so each entry decrypts on its own without any stored IV.
            decryptionCipher.init(Cipher.DECRYPT_MODE, decryptionKeyFactory.generateSecret(new DESKeySpec(encryptionKeyArray)), new IvParameterSpec(new byte[Long.BYTES]));
            // The stored entry is Base64 text. It is decoded, decrypted and read back as UTF-8,
            // and the index must be valid in both encryptedStrings and decryptedCache.
            decryptedCache[index] = new String(decryptionCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static int encryptedSeedMask = Integer.reverse(0);
    /**
     * seedMask, messageSeed and maskSeed all come from Long.reverse of the same literal, so the
     * three hold equal values.
     */
    private static long seedMask = Long.reverse(-4233864207536189331L);

    /**
     * Always throws, so callers cannot get a spawn location for any spawn type.
     */
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        throw new UnsupportedOperationException(linkString0(encryptedSeedMask, seedMask));
    }

    private static long messageSeed = Long.reverse(-4233864207536189331L);

    /**
     * Acts as the bootstrap for every message call site. It looks up the static method a, whose
     * (int, long) String shape must match the descriptor given here. It then wraps that handle,
     * adapted with asType to the requested type, in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginApiImpl.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 98, 69), LoginApiImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // On any lookup failure it rethrows unchecked, with the site name and type added to
            // the message to show which link failed.
            throw new RuntimeException(StringDecoder7.B("", (byte) 98, 66) + name + StringDecoder7.F("", (byte) 98, 70) + type.toString(), e);
        }
    }

    /**
     * Passes the host context up to the bridge before internalApi is built.
     */
    public LoginApiImpl(PluginContext authPluginHost) {
        super(authPluginHost);
    }

    @Nonnull
    public nLoginAPI$nLoginInternal internal() {
        return internalApi;
    }

    /**
     * Declared before the static block, so the array is already allocated when
     * initEncryptedStrings writes into it. Moving that block above this line would leave the array
     * null.
     */
    private static String[] encryptedStrings = new String[errorSeedB];

    /**
     * Fills the encrypted table that a reads from. Indices 0 to 4 are written, so errorSeedB must
     * be at least 5.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = -5329718414895055641L;
            long encryptionKeyLong = cipherSeed ^ 0x87772F23915A8A18L;
            Cipher decryptionCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory decryptionKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] encryptionKeyArray = new byte[Long.BYTES];
            encryptionKeyArray[0] = (byte) (encryptionKeyLong >>> Byte.SIZE * (Long.BYTES - 1));
            for (int i = 1; i < Long.BYTES; i++) {
                encryptionKeyArray[i] = (byte) (encryptionKeyLong << Byte.SIZE * i >>> Byte.SIZE * (Long.BYTES - 1));
            }
            decryptionCipher.init(Cipher.DECRYPT_MODE, decryptionKeyFactory.generateSecret(new DESKeySpec(encryptionKeyArray)), new IvParameterSpec(new byte[Long.BYTES]));
            // With size fixed at 1, the loop runs once with i equal to 0, so only case 0 assigns
            // entries.
            for (int i = 0, size = 1; i < size; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 22, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 22, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 22, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 22, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 22, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 22, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 22, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 22, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 22, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 22, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // Lets any failure, checked or not, escape the static initializer unchanged. The JVM
            // then reports it as an initialization error of the class.
            throw rethrow(th);
        }
    }

    /**
     * The checks run in a fixed order: obj first, then whether identity is null, then its runtime
     * type. A call with both arguments null reports the obj message.
     */
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object obj) {
        if (obj == null) {
            // keyPartA and keyPartB come from one literal, and keyPartC and keyPartD from another.
            // So this seed equals keyPartB ^ keyPartD, the one used for the identity message.
            throw new IllegalArgumentException(linkString1(nullArgCode, keyPartA ^ keyPartC));
        } else if (identity == null) {
            throw new IllegalArgumentException(linkString2(identityCode, keyPartB ^ keyPartD));
        } else if (!(identity instanceof PlayerIdentity)) {
            // Builds the message from the expected class name and the class actually received.
            // lengthMask & maskBits equals lengthMask because maskBits is all ones.
            throw new IllegalArgumentException(linkString3(instanceCode, messageSeed) + PlayerIdentity.class.getCanonicalName() + linkString4(lengthMask & maskBits, maskSeed) + identity.getClass().getCanonicalName());
        } else {
            // If no player matches the identity's name, the method returns without doing anything.
            PlayerConnection player = decryptedStrings.players().find(nameOf(identity));
            if (player != null) {
                decryptedStrings.handlers().loginHandler().handle(player, decryptedStrings.sessions().sessionOf(player));
            }
        }
    }

    /**
     * The generic cast is erased, so any Throwable, checked ones included, is thrown without being
     * declared. The RuntimeException return type lets callers write throw rethrow(x), which the
     * compiler treats as ending the method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int nullArgCode = Integer.reverse(Integer.MIN_VALUE);
    private static int identityCode = Integer.reverse(1073741824);
    private static long keyPartD = Long.reverse(2449958197289549824L);
    private static long keyPartB = Long.reverse(-1783906010246639507L);
    /**
     * For an int, a shift by 136 masks to 8 and a shift by -136 masks to 24, so this rotates right
     * by 8.
     */
    private static int instanceCode = (768 >>> 136 | 768 << -136) & ~0;
    private static long keyPartA = Long.reverse(-1783906010246639507L);
    private static long keyPartC = Long.reverse(2449958197289549824L);
    private static int lengthMask = Integer.reverse(536870912);
    /**
     * Rotating -1, which has every bit set, gives -1 again, so maskBits is all ones.
     */
    private static int maskBits = -1 >>> 225 | -1 << -225;
    private static long maskSeed = Long.reverse(-4233864207536189331L);

    static {
        // Runs after every static field above it has its value, so the encrypted table exists
        // before any message helper can call a.
        initEncryptedStrings();
    }

    /**
     * Gives the (Lookup, String, MethodType) Object shape of bootstrap, which is used to find it
     * as a method handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArr = new Class[3];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * Gives the (int, long) String shape that every message call site must have. invokeExact in
     * the helpers depends on that exact type.
     */
    private static MethodType decryptType() {
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Slot 1 caches the bootstrap handle for all helpers. A failed lookup is stored as a
     * LinkageError, so each later call rethrows it rather than retrying.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginApiImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e2) {
                linker = CallSiteLinker.keep(1, null, e2);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Slot 0 caches this helper's call site. site() has already checked the target type against
     * decryptType, so invokeExact with (int, long) and a String cast matches it exactly.
     */
    private static String linkString0(int expr1Mask, long expr2Mask) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(expr1Mask, expr2Mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern as linkString0 but with slot 2. Each helper keeps a slot of its own, so sharing
     * one would make two helpers reuse a single cached site.
     */
    private static String linkString1(int expr1Mask, long expr2Mask) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(expr1Mask, expr2Mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern with slot 3, used for the identity-null message.
     */
    private static String linkString2(int expr1Mask, long expr2Mask) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(expr1Mask, expr2Mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern with slot 4, used for the first part of the wrong-type message.
     */
    private static String linkString3(int expr1Mask, long expr2Mask) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(expr1Mask, expr2Mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern with slot 5, the highest index that cells, with a length of 6, can hold.
     */
    private static String linkString4(int expr1Mask, long expr2Mask) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(expr1Mask, expr2Mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds one link result per slot, either a linked value or the LinkageError it failed with.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // The first writer wins through compareAndSet. Reading the slot back gives every
            // racing thread the same stored instance, even if its own write lost.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every get, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Works like invokedynamic linkage. args[2] must be the requested MethodType, and the
         * result must be a CallSite whose target has exactly that type. Errors pass through
         * unchanged, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters. It casts the bootstrap's result to the class in args[2] through an identity
         * handle.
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
         * Maps a reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is, and anything not listed falls back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // Chains the original cause where one exists, or otherwise the exception itself.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so a helper can throw whatever the invoked
         * target threw, unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
