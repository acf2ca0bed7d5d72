/*
 * Implements the login API for a BungeeCord proxy. internal() returns one InternalApi per
 * instance, and requestLogin validates its plugin and identity arguments before forwarding a
 * matching player and its session to the authenticator. Spawn lookups are refused. Every exception
 * message comes from an eight-slot encrypted table that the static initializer fills through
 * initStrings. Each messageN method links a MutableCallSite once, through bootstrap, whose target
 * is the static decrypting method, and then invokes it with an index and a key. Linked sites, the
 * bootstrap handle and any linking failure are stored in the shared Linkage.cells array and reused
 * on later calls.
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

import net.md_5.bungee.api.plugin.Plugin;

public class BungeeLoginApi extends AbstractLoginApi {

    /**
     * Created once per instance after the superclass constructor returns, so internal() returns
     * this same object on every call.
     */
    private final InternalApi internalApi = new InternalApi(this);

    public BungeeLoginApi(CommandSender2 console) {
        super(console);
    }

    @Nonnull
    @Override
    public nLoginAPI$nLoginInternal internal() {
        return internalApi;
    }

    /**
     * Checks run in a fixed order: plugin null, plugin type, identity null, identity type. The
     * first one that fails throws IllegalArgumentException with a message from the string table,
     * and the two type messages also embed the offending object or class name.
     */
    @Override
    public void requestLogin(Identity identity, Object plugin) {
        String nickname;
        if (plugin == null) {
            throw new IllegalArgumentException(message1(index1, key1 ^ keyMask1));
        }
        if (!(plugin instanceof Plugin))
            throw new IllegalArgumentException(message2(index2 & indexMask2, key2)
                    + plugin + message3(index3 & indexMask3, key3) + Plugin.class + message4(index4, key4 ^ keyMask4));
        if (identity == null)
            throw new IllegalArgumentException(message5(index5, key5 ^ keyMask5));
        if (!(identity instanceof IdentityImpl))
            throw new IllegalArgumentException(
                    message6(index6 & indexMask6, key6)
                            + IdentityImpl.class.getCanonicalName()
                            + message7(index7, key7)
                            + ((Object) identity).getClass().getCanonicalName());
        // The name is resolved only after the IdentityImpl check, so an identity of any other type
        // never reaches this lookup.
        nickname = resolveName(identity);
        LoginPlayer player = AccountRegistry.ignored().findPlayer(nickname);
        // A name with no player in the ignored registry returns with no effect and no error. A
        // found player is passed along with the session looked up for it.
        if (player != null) {
            AccountRegistry.getLoginService().getAuthenticator()
                    .ignoredUser(player, AccountRegistry.getSessions().lookup(player));
        }
    }

    /**
     * Throws UnsupportedOperationException for every spawn type, with the message from table slot
     * 0.
     */
    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        throw new UnsupportedOperationException(message0(index0, key0));
    }

    /**
     * Assigned in initStrings and XORed with the same constant that a uses, which gives the key
     * for the table load.
     */
    private static long seed;

    /**
     * Decrypted strings by slot. a fills a slot on first use and returns the cached copy
     * afterwards.
     */
    private static String[] decodedCache;

    /**
     * Base64 ciphertexts by slot, written by initStrings.
     */
    private static String[] encodedStrings;

    private static int decodedCount;

    private static int encodedCount;

    /**
     * Evaluates to 0, because reversing the bits of zero gives zero, so message0 reads slot 0.
     */
    private static int index0 = Integer.reverse(0);

    private static long key0;

    private static int index1;

    private static long key1;

    private static long keyMask1;

    private static int index2;

    private static int indexMask2;

    private static long key2;

    private static int index3;

    private static int indexMask3;

    private static long key3;

    private static int index4;

    private static long key4;

    private static long keyMask4;

    private static int index5;

    private static long key5;

    private static long keyMask5;

    private static int index6;

    private static int indexMask6;

    private static long key6;

    private static int index7;

    private static long key7;

    static {
        // Each indexN works out to N. For example, index1 rotates 131072 (2 to the 17th) by 113,
        // and Java masks an int shift count to its low five bits, so the right shift is by 17 and
        // gives 1 while the left shift by 15 overflows to 0, leaving 1. Each indexMask is
        // Integer.reverse(-1), which is -1, so ANDing with it leaves the index unchanged.
        key0 = Long.reverse(5338287428965907517L);
        index1 = (131072 >>> 113 | 131072 << -113) & ~0;
        key1 = Long.reverse(7500015250103745597L);
        keyMask1 = Long.reverse(2449958197289549824L);
        index2 = (65536 >>> 143 | 65536 << -143) & ~0;
        indexMask2 = Integer.reverse(-1);
        key2 = Long.reverse(5338287428965907517L);
        index3 = (49152 >>> 142 | 49152 << ~142 + 1) & ~0;
        indexMask3 = Integer.reverse(-1);
        key3 = Long.reverse(5338287428965907517L);
        index4 = (1024 >>> 8 | 1024 << -8) & ~0;
        key4 = Long.reverse(7500015250103745597L);
        keyMask4 = Long.reverse(2449958197289549824L);
        index5 = Integer.reverse(-1610612736);
        key5 = Long.reverse(7500015250103745597L);
        keyMask5 = Long.reverse(2449958197289549824L);
        index6 = 805306368 >>> 123 | 805306368 << ~123 + 1;
        indexMask6 = Integer.reverse(-1);
        key6 = Long.reverse(5338287428965907517L);
        index7 = 448 >>> 198 | 448 << ~198 + 1;
        key7 = Long.reverse(5338287428965907517L);
        // Both sizes come to 8. Masking 200 to five bits gives a shift of 8, so 2048 shifted right
        // is 8 and the left part overflows to 0, while reversing 268435456 (bit 28) sets bit 3.
        // Eight slots match the indices 0 to 7 used by initStrings and the message methods.
        decodedCount = 2048 >>> 200 | 2048 << ~200 + 1;
        encodedCount = Integer.reverse(268435456);
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays are allocated, since it writes into encodedStrings.
        initStrings();
    }

    /**
     * Decrypts the string at the given index and caches it. Linked by name from the call-site bootstrap.
     */
    private static String a(int id, long time) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit key material from the caller's value. Every message method passes a
        // long key field here, sometimes XORed with a mask field first.
        var key = (time ^ 0x44L ^ 0x6123190ed475b91dL);

        // Decryption runs only for a slot that is not yet cached, so later calls with the same id
        // skip the cipher work.
        if (decodedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 79, 66));
            }
            // Splits the key into eight bytes, most significant first. Shifting left by i*8 and
            // then unsigned right by 56 keeps the i-th byte from the top, so 0x0102030405060708
            // gives bytes 1 to 8.
            var tmp = new byte[8];
            tmp[0] = (byte) (int) (key >>> (7 * 8));

            for (var i = 1; i < 8; i++) {
                tmp[i] = (byte) (int) (key << i * 8 >>> (7 * 8));
            }
            cipher.init(
                    javax.crypto.Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(tmp)),
                    new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted with an all-zero eight-byte IV and read
            // as UTF-8. A wrong key or damaged text surfaces as one of the checked exceptions this
            // method declares.
            decodedCache[id] = (new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8));
        }

        return decodedCache[id];
    }

    /**
     * Loads the encrypted string table
     */
    private static void initStrings() {
        // Any failure, checked or not, leaves through rethrow unchanged, so a failed table load
        // aborts the static initializer.
        try {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            seed = -4882942029847943146L;
            var key = (seed ^ 0x6123190ed475b91dL);

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            var tmp = new byte[8];

            tmp[0] = (byte) (int) (key >>> (7 * 8));

            for (var i = 1; i < 8; i++) {
                tmp[i] = (byte) (int) (key << (i * 8) >>> (7 * 8));
            }
            cipher.init(
                    javax.crypto.Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(tmp)),
                    new IvParameterSpec(new byte[8]));
            // With len set to 1 the loop runs once, with i equal to 0, so case 0 writes all eight
            // slots.
            var len = (1);

            for (var i = (0); i < len; i++) switch (i) {
                case 0:
                    encodedStrings[(0)] = (StringDecoder7.E("", (byte) 87, 69));

                    encodedStrings[(1)] = (StringDecoder7.B("", (byte) 87, 66));

                    encodedStrings[(2)] = (StringDecoder7.F("", (byte) 87, 70));

                    encodedStrings[(3)] = (StringDecoder7.C("", (byte) 87, 67));

                    encodedStrings[(4)] = (StringDecoder7.C("", (byte) 87, 67));

                    encodedStrings[(5)] = (StringDecoder7.A("", (byte) 87, 65));

                    encodedStrings[(6)] = (StringDecoder7.B("", (byte) 87, 66));

                    encodedStrings[(7)] = (StringDecoder7.C("", (byte) 87, 67));

                    continue;

                case 1:
                    encodedStrings[(0)] = (StringDecoder7.E("", (byte) 87, 69));

                    encodedStrings[(1)] = (StringDecoder7.D("", (byte) 87, 68));

                    encodedStrings[(2)] = (StringDecoder7.B("", (byte) 87, 66));

                    encodedStrings[(3)] = (StringDecoder7.A("", (byte) 87, 65));

                    encodedStrings[(4)] = (StringDecoder7.C("", (byte) 87, 67));

                    encodedStrings[(5)] = (StringDecoder7.C("", (byte) 87, 67));

                    encodedStrings[(6)] = (StringDecoder7.E("", (byte) 87, 69));

                    encodedStrings[(7)] = (StringDecoder7.C("", (byte) 87, 67));

                    continue;

                case 2:
                    encodedStrings[(0)] = (StringDecoder7.A("", (byte) 87, 65));
                    continue;

                case 4:
                    encodedStrings[(0)] = (StringDecoder7.E("", (byte) 87, 69));

            }
        } catch (Throwable r) {
            throw rethrow(r);
        }
    }

    /**
     * Bootstraps a string call site that targets the decrypting method {@code a}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the target handle to the exact type the caller asks for, which is what
        // Linkage.site then compares. A lookup failure becomes a RuntimeException whose message
        // includes the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginApi.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 38, 68), BungeeLoginApi.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 38, 70) + name + StringDecoder7.C("", (byte) 38, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Cell 0 holds this method's call site. On the first call the site is built through the
     * bootstrap handle and stored with keep. A LinkageError during linking is stored instead, so
     * every later call rethrows that same error rather than retrying. invokeExact needs the exact
     * (int, long) to String shape from messageType, and anything the target throws passes through
     * unwrapped.
     */
    private static String message0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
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
     * Cell 1 holds the bootstrap handle that all message methods share. A reflective lookup
     * failure is turned into the matching LinkageError by failure and cached like any other
     * outcome.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BungeeLoginApi.class, "", bootstrapType()),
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
     * Matches bootstrap's signature: a lookup, a name and the requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape that each message method invokes and that site checks the
     * linked target against.
     */
    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as message0, using cell 2.
     */
    private static String message1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    /**
     * Same pattern, using cell 3.
     */
    private static String message2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String message3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String message4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 6.
     */
    private static String message5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 7.
     */
    private static String message6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 8, the last of the nine cells.
     */
    private static String message7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Re-throws given throwable using bypassing compilers checks
     *
     * @param t   Something to throw
     * @param <T> Type of throwable to throw
     * @return Dummy return to prevent compiler complaints
     * @throws T Whatever to throw
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Type erasure makes this cast a no-op at run time, so checked exceptions leave without
        // being wrapped.
        throw (T) t;
    }

    /**
     * Lazily linked call sites and bootstrap handles, one cell per use.
     */
    private static final class Linkage {
        /**
         * Nine cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 8 hold the sites for
         * message0 to message7.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into an empty cell wins. A thread that loses the race gets the
         * winner's entry back, so all callers share one site or one error per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the stored value, or rethrows the stored linking error, the same instance each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type in that order, so arguments[2] is the requested
         * MethodType the target must equal. Errors pass through as they are. Anything else,
         * including the ClassCastException and WrongMethodTypeException raised here, is wrapped in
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
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result goes
         * through an identity handle for the class in arguments[2], which casts it to that class
         * or fails. Failures that are not Errors become BootstrapMethodError.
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
         * Returns a LinkageError cause unchanged. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, falling back to
         * IncompatibleClassChangeError, and sets the original cause, or the exception itself, as
         * its cause.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the message methods so whatever the
         * target throws propagates unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
