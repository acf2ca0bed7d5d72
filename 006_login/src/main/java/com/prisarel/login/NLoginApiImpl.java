/*
 * Implements the login API: requestLogin checks its arguments, maps the identity to an online
 * player and hands that player and their account to the login handler, while getSpawnLocation
 * always refuses. Every exception message comes from a five-entry table of Base64 strings that the
 * static initializer fills. A DES/CBC decrypt with a zero IV turns each entry into text the first
 * time it is asked for. Each message helper links a call site once, through bootstrap to the
 * static method a, and keeps it in a shared AtomicReferenceArray. Later calls reuse the cached
 * site and the cached text.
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
 * Extends NLoginApiBase, whose plugin field supplies the player, account and login-manager
 * services used below.
 */
public class NLoginApiImpl extends NLoginApiBase {

    private static long identityTypeSuffixKeyB;
    /**
     * Written as x >>> n | x << -n, an int rotate right by n, where Java uses only the low five
     * bits of each shift distance; rotating zero gives 0, the table index of the spawn message.
     */
    private static int spawnIndex = 0 >>> 74 | 0 << -74;
    private static int identityTypeIndex;
    private static int cacheSize;
    private static long nullIdentityKey;
    private static long seed;
    private static String[] encryptedStrings;
    /**
     * Built during field initialisation, so the InternalApiImpl receives this before the
     * constructor body runs.
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static int nullTypeIndexA;
    private static long spawnKeyA = Long.reverse(-7331650929106855644L);
    private static int nullTypeIndexB;
    private static long identityTypeKeyB;
    private static long identityTypeKeyA;
    private static long identityTypeSuffixKeyA;
    private static int identityTypeSuffixIndex;
    private static long spawnKeyB = Long.reverse(720575940379279360L);
    private static int nullIdentityIndexA;
    private static long nullTypeKey;
    private static int nullIdentityIndexB;

    static {
        // Rotates 64 right by 134, and 134 & 31 = 6, so 64 >>> 6 = 1 while the left shift
        // overflows to 0; ANDed with nullTypeIndexB (-1 rotated, still -1) the null-type message
        // uses table index 1.
        nullTypeIndexA = 64 >>> 134 | 64 << ~134 + 1;
        nullTypeIndexB = -1 >>> 75 | -1 << -75;
        nullTypeKey = Long.reverse(-8052226869486135004L);
        // 262144 is 2 to the 18th; rotating right by 209 & 31 = 17 gives 2, and
        // Integer.reverse(-1) is -1, so the null-identity message uses index 2.
        nullIdentityIndexA = 262144 >>> 209 | 262144 << ~209 + 1;
        nullIdentityIndexB = Integer.reverse(-1);
        nullIdentityKey = Long.reverse(-8052226869486135004L);
        // Reversing 0xC0000000 moves its top two bits to the bottom, giving index 3, and the
        // rotation of 2 by 223 below gives 4.
        identityTypeIndex = Integer.reverse(-1073741824);
        identityTypeKeyA = Long.reverse(-7331650929106855644L);
        identityTypeKeyB = Long.reverse(720575940379279360L);
        identityTypeSuffixIndex = 2 >>> 223 | 2 << ~223 + 1;
        identityTypeSuffixKeyA = Long.reverse(-7331650929106855644L);
        identityTypeSuffixKeyB = Long.reverse(720575940379279360L);
        // 671088640 is 5 times 2 to the 27th, and 251 & 31 = 27, so the rotation yields 5;
        // encryptedCount works out to 5 the same way (640 >>> 7), so both tables have slots 0 to
        // 4.
        cacheSize = 671088640 >>> 251 | 671088640 << ~251 + 1;
        encryptedCount = 640 >>> 167 | 640 << -167;
        // The decrypted cache and the encrypted table share the same index, so every index passed
        // to a must be below 5 or an ArrayIndexOutOfBoundsException follows.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, since it writes straight into encryptedStrings.
        loadEncryptedStrings();
    }

    public NLoginApiImpl(PluginContext context) {
        super(context);
    }

    @Nonnull
    @Override
    public nLoginAPI$nLoginInternal internal() {
        return internalApi;
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object type) {
        // type is checked before identity, so when both are null the type message is the one
        // thrown; @Nonnull is only an annotation and does not stop null at runtime.
        if (type == null) throw new IllegalArgumentException(nullTypeMessage(nullTypeIndexA & nullTypeIndexB, nullTypeKey));
        if (identity == null) throw new IllegalArgumentException(nullIdentityMessage(nullIdentityIndexA & nullIdentityIndexB, nullIdentityKey));
        if (!(identity instanceof ProfileIdentity)) {
            // The message is built from two decoded fragments joined with the expected class name
            // and the caller's actual class name.
            throw new IllegalArgumentException(identityTypeMessage(identityTypeIndex, identityTypeKeyA ^ identityTypeKeyB) + ProfileIdentity.class.getCanonicalName() + identityTypeSuffix(identityTypeSuffixIndex, identityTypeSuffixKeyA ^ identityTypeSuffixKeyB) + identity.getClass().getCanonicalName());
        }
        String name = resolvePlayerName(identity);
        // A name with no online player makes the call return quietly, without an exception or a
        // login.
        Player2 player = plugin.players().getPlayer(name);
        if (player != null) {
            // The player's account is looked up at call time and passed with the player to
            // performLogin.
            plugin.loginManager().handler().performLogin(player, plugin.accounts().getAccount(player));
        }
    }

    // Bootstrap for the string call sites: binds them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method named a in this class, then uses asType to fit its handle to
            // the requested type, so every linked site ends up calling a.
            return new MutableCallSite(lookup.findStatic(NLoginApiImpl.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 66, 70), NLoginApiImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the site name and type so the failing link can be
            // identified.
            throw new RuntimeException(StringDecoder7.C("", (byte) 66, 67) + name + StringDecoder7.C("", (byte) 66, 67) + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            seed = 2637480475739619929L;
            // The stored seed XORed with the fixed mask gives the 64-bit value that becomes the
            // DES key.
            long key = seed ^ 0xaed251409afb6758L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (key >>> 56));
            // Byte i is taken by shifting the long left 8*i bits, then right 56, which is
            // big-endian order: key 0x1122334455667788 gives bytes 11, 22, 33 and so on up to 88.
            for (int i = 1; i < 8; i++) keyBytes[i] = ((byte) (key << i * 8 >>> 56));
            // The IV is eight zero bytes, and a uses the same IV, so both must agree for
            // decryption to match.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++)
                switch (i) {
                    case 0: {
                        // Fills slots 0 to 4, the indices the message helpers pass to a.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    }

                }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked or not, so a failure here surfaces as an
            // error from class initialisation.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap
    private static String a(int index, long key1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same mask as the seed plus the extra 0x50 XOR rebuilds the key from the caller's
        // key1 value.
        long key = key1 ^ 0x50L ^ 0xaed251409afb6758L;
        // The key matters only on the first call for an index; later calls return the cached text
        // whatever key1 they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 97, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (key >>> 56));
            // Splits the long into eight key bytes in the same big-endian way as
            // loadEncryptedStrings.
            for (int i = 1; i < 8; i++) keyBytes[i] = ((byte) (key << i * 8 >>> 56));
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a wrong key normally
            // ends in BadPaddingException, and the slot stays null.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        // Always throws, whatever spawnType is passed.
        throw new UnsupportedOperationException(spawnUnsupportedMessage(spawnIndex, spawnKeyA ^ spawnKeyB));
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause; the
     * RuntimeException return type only lets callers write throw, since the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String nullTypeMessage(int index, long key1) {
        // Slot 0 holds this helper's call site; slot 1 is reserved for the bootstrap handle and
        // slots 2 to 5 for the other message helpers.
        NLoginApiImpl.CallSiteLinkage linkage = CallSiteLinkage.CLUSTERS.get(0);
        if (linkage == null) {
            try {
                // Calls the bootstrap handle with a fresh lookup, a name and the (int, long)
                // String type, which a later call through getTarget needs.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached, so every later call to this helper rethrows the
                // same error instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the arguments to be exactly (int, long) and the result cast to
            // String, matching decryptType, or it throws WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key1);
        } catch (Throwable throwable) {
            // Rethrows the target's exception unchanged, including checked crypto exceptions from
            // a.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the handle once and caches it in slot 1; the message helpers use it before linking
     * their own slots.
     */
    private static MethodHandle bootstrapHandle() {
        NLoginApiImpl.CallSiteLinkage linkage = CallSiteLinkage.CLUSTERS.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NLoginApiImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperation) {
                // Reflective failures are turned into LinkageErrors first, so the cache only ever
                // holds a LinkageError.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperation));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // get rethrows a cached LinkageError, so a failed lookup fails every call that needs the
        // bootstrap.
        return (MethodHandle) linkage.get();
    }

    /**
     * Builds (Lookup, String, MethodType) Object, the same shape as the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;

        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long) String, the shape of a and of every message helper.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;

        return MethodType.methodType(String.class, parameters);
    }

    private static String nullIdentityMessage(int index, long key1) {
            // The same link-once pattern as nullTypeMessage, using slot 2.
            NLoginApiImpl.CallSiteLinkage linkage = CallSiteLinkage.CLUSTERS.get(2);
            if (linkage == null) {
                try {
                    linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch (LinkageError linkageError) {
                    linkage = CallSiteLinkage.keep(2, null, linkageError);
                }
            }
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key1);
            } catch (Throwable throwable) {
                throw CallSiteLinkage.pass(throwable);
            }
        }

        private static String identityTypeMessage(int index, long key1) {
                // The same link-once pattern, using slot 3.
                NLoginApiImpl.CallSiteLinkage linkage = CallSiteLinkage.CLUSTERS.get(3);
                if (linkage == null) {
                    try {
                        linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                    } catch (LinkageError linkageError) {
                        linkage = CallSiteLinkage.keep(3, null, linkageError);
                    }
                }
                try {
                    return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key1);
                } catch (Throwable throwable) {
                    throw CallSiteLinkage.pass(throwable);
                }
            }

            private static String identityTypeSuffix(int index, long key1) {
                    // The same link-once pattern, using slot 4.
                    NLoginApiImpl.CallSiteLinkage linkage = CallSiteLinkage.CLUSTERS.get(4);
                    if (linkage == null) {
                        try {
                            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError linkageError) {
                            linkage = CallSiteLinkage.keep(4, null, linkageError);
                        }
                    }
                    try {
                        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key1);
                    } catch (Throwable throwable) {
                        throw CallSiteLinkage.pass(throwable);
                    }
                }

                private static String spawnUnsupportedMessage(int index, long key1) {
                        // The same link-once pattern, using slot 5.
                        NLoginApiImpl.CallSiteLinkage linkage = CallSiteLinkage.CLUSTERS.get(5);
                        if (linkage == null) {
                            try {
                                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                            } catch (LinkageError linkageError) {
                                linkage = CallSiteLinkage.keep(5, null, linkageError);
                            }
                        }
                        try {
                            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key1);
                        } catch (Throwable throwable) {
                            throw CallSiteLinkage.pass(throwable);
                        }
                    }

                    // Lazily linked call sites, one cell per site
                    private static final class CallSiteLinkage {

                        /**
                         * Holds either a linked CallSite or a MethodHandle, and is null when error
                         * is set.
                         */
                        final Object value;
                        final LinkageError error;

                        /**
                         * Slots start null, so a null slot means the link has not been attempted
                         * yet.
                         */
                        static final AtomicReferenceArray<NLoginApiImpl.CallSiteLinkage> CLUSTERS = new AtomicReferenceArray<>(6);

                        CallSiteLinkage(Object value, LinkageError error) {
                            this.value = value;
                            this.error = error;
                        }

                        /**
                         * compareAndSet lets only the first writer fill a slot; a thread that
                         * loses the race drops its own result and returns the value already
                         * stored, so all callers share one link.
                         */
                        static NLoginApiImpl.CallSiteLinkage keep(int index, Object value, LinkageError error) {
                            CLUSTERS.compareAndSet(index, null, new NLoginApiImpl.CallSiteLinkage(value, error));
                            return CLUSTERS.get(index);
                        }

                        Object get() {
                            // A stored failure is rethrown on each access, so a link that failed
                            // once keeps failing the same way.
                            if (this.error != null) throw this.error;
                            return this.value;
                        }

                        static Object site(MethodHandle handle, Object... arguments) {
                            try {
                                // arguments is (lookup, name, type) as passed by the helpers, so
                                // arguments[2] is the expected MethodType.
                                Object callsite = handle.invokeWithArguments(arguments);
                                if (!(callsite instanceof CallSite)) throw new ClassCastException();
                                // The bootstrap must return a CallSite whose target type equals
                                // the requested type, or linking fails before any invokeExact
                                // runs.
                                if (!((CallSite) callsite).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                                return callsite;
                            } catch (Error linkageError) {
                                // Errors, LinkageErrors included, pass through unchanged, and any
                                // other throwable is wrapped in BootstrapMethodError, so callers
                                // only ever see an Error.
                                throw linkageError;
                            } catch (Throwable linkageError) {
                                throw new BootstrapMethodError(linkageError);
                            }
                        }


                        static Object constant(MethodHandle handle, Object... arguments) {
                            try {
                                // Requires a handle of at least two parameters with a Lookup
                                // first, or it rejects the handle before invoking it.
                                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                                    throw new BootstrapMethodError();
                                // Invokes the handle and passes its result through an identity
                                // handle for the class in arguments[2], which checks that the
                                // result fits that type.
                                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
                            } catch (Error linkageError) {
                                throw linkageError;
                            } catch (Throwable linkageError) {
                                throw new BootstrapMethodError(linkageError);
                            }
                        }


                        static LinkageError failure(ReflectiveOperationException e) {
                            // A LinkageError already present as the cause is returned as it
                            // stands.
                            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
                            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
                            // The checks run in order, and each match replaces the default
                            // IncompatibleClassChangeError with the matching access, method or
                            // field error.
                            if (e instanceof IllegalAccessException) linkageError = new IllegalAccessError(e.getMessage());
                            if (e instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(e.getMessage());
                            if (e instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(e.getMessage());
                            // The cause becomes the original cause when there is one, otherwise
                            // the exception itself, so the reflective detail stays on the error.
                            linkageError.initCause((e.getCause() == null) ? e : e.getCause());
                            return linkageError;
                        }

                        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
                            // The same unchecked-cast rethrow as sneakyThrow, used to pass
                            // call-site exceptions on unchanged.
                            throw (T) t;
                        }
    }
}
