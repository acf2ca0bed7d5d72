/*
 * Listens for Paper's asynchronous pre-login event and, for logins still allowed, builds a
 * PlayerSession from the player's name and addresses, then copies its UUID and one profile
 * property onto the player's profile. Strings the class needs are stored as Base64 DES ciphertext
 * in a static table and decrypted on demand by a(), which is reached through lazily linked
 * MutableCallSites created by bootstrap(). The static initializer must call loadEncoded before any
 * lookup, because a() reads the encoded table. CallSiteLinkage keeps each linked site, or the
 * error raised while linking it, in one of four atomic cells, so linking happens at most once per
 * cell.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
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

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent.Result;

@RequiredArgsConstructor
public class PreLoginListener2 implements EventRegistrar6 {
    private static long methodKeyA;
    private static int cacheSize;
    private static int encodedSize;
    private static int falseFlag;
    private final nLoginBukkit loginPlugin;
    private static long constantKeyA;
    private static String[] encoded;
    private static long seed;
    /**
     * Set once in the static initializer from a reflective lookup of a method on
     * AsyncPlayerPreLoginEvent.
     */
    public static final boolean hasAsyncLoginHandler;
    private static String[] decoded;
    private static int parameterCount;
    private static int methodIndex;
    private static int constantIndex;
    private static long constantKeyB;
    private static int propertyIndex = Integer.reverse(0);
    private static final String decodedConstant;
    private static int trueFlag;
    private static long propertyKey = Long.reverse(5618126774208974448L);
    private static long methodKeyB;

    static {
        cacheSize = Integer.reverse(-1073741824);
        encodedSize = Integer.reverse(-1073741824);
        constantIndex = 134217728 >>> 123 | 134217728 << ~123 + 1;
        constantKeyA = Long.reverse(-434711124976972176L);
        constantKeyB = Long.reverse(-5476377146882523136L);
        methodIndex = Integer.reverse(1073741824);
        methodKeyA = Long.reverse(-434711124976972176L);
        methodKeyB = Long.reverse(-5476377146882523136L);
        parameterCount = (0 >>> 228 | 0 << ~228 + 1) & ~0;
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = Integer.reverse(0);
        // Both tables are sized from values computed just above, and they must exist before
        // loadEncoded writes into encoded and a() caches into decoded.
        decoded = new String[cacheSize];
        encoded = new String[encodedSize];
        loadEncoded();
        // The two key halves are XORed into the key that the call site passes on to a().
        decodedConstant = invokeConstantSite(constantIndex, constantKeyA ^ constantKeyB);
        // A non-null result from ReflectionHelper.getMethodSafely selects the low bit of trueFlag,
        // and a null result selects the low bit of falseFlag. The method name comes through the
        // lookup call site, and an array of parameterCount null Class entries is passed as the
        // parameter list.
        hasAsyncLoginHandler = ReflectionHelper.getMethodSafely(AsyncPlayerPreLoginEvent.class,
                invokeLookupSite(methodIndex, methodKeyA ^ methodKeyB),
                new Class[parameterCount]) != null ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    // Decrypts the encoded string at the given index and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants before it becomes DES key material.
        // The cache is then checked, so each index is decrypted at most once and later calls
        // return the stored string.
        long cipherKey = key ^ 0x2dL ^ 0xeb2d9b36c70b7e1eL;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers see no checked exception here.
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 1, 66));
            }
            // The 64-bit key is split big-endian into eight bytes. Byte 0 takes bits 63..56, and
            // for i = 1 the shift left by 8 and then right by 56 isolates bits 55..48, continuing
            // down to bits 7..0 at i = 7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (cipherKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key bytes go through DESKeySpec, and a fixed
            // eight-byte IV is supplied.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8, and the result is
            // stored in decoded[index] for later calls.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Fills the table of encoded strings.
    private static void loadEncoded() {
        try {
            // The seed is kept in a static field, and the key used below is derived from it with
            // the same XOR constant as in a().
            seed = 1041013138404274079L;
            long cipherKey = seed ^ 0xeb2d9b36c70b7e1eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (cipherKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Fills the first three encoded table entries, which a() later decrypts by
                        // index.
                        encoded[0] = StringDecoder7.B("",
                                (byte) 88, 66);
                        encoded[1] = StringDecoder7.A("",
                                (byte) 88, 65);
                        encoded[2] = StringDecoder7.F("",
                                (byte) 88, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 88, 67);
                        encoded[1] = StringDecoder7.F("",
                                (byte) 88, 70);
                        encoded[2] = StringDecoder7.E("",
                                (byte) 88, 69);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D("",
                                (byte) 88, 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.D("",
                                (byte) 88, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any throwable, checked or not, leave the static initializer path
            // unchanged instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // At HIGHEST priority this handler runs after lower-priority handlers, so a login they
        // have already denied is left alone.
        if (event.getLoginResult() != Result.ALLOWED) {
            return;
        }

        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        // On servers where getRawAddress is absent, NoSuchMethodError is caught and the session is
        // built with a null raw address.
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError e) {
            rawAddress = null;
        }

        com.prisarel.login.bukkit.PlayerSession session = com.prisarel.login.bukkit.PlayerSession.create(event.getName(), address, rawAddress);
        // A null session leaves the player's profile untouched.
        if (session == null) {
            return;
        }

        UUID uuid = session.uuid;
        StringPair2 property = session.property;
        // The UUID and the property are applied independently, and the profile is fetched only
        // when at least one of them is present.
        if (uuid != null || property != null) {
            PlayerProfile profile = event.getPlayerProfile();
            if (uuid != null) {
                profile.setId(uuid);
            }
            if (property != null) {
                // The ProfileProperty arguments are name, value and signature: the name comes from
                // the property call site, property.second is the value and property.first is the
                // signature.
                profile.setProperty(new ProfileProperty(invokePropertySite(propertyIndex, propertyKey), property.second, property.first));
            }
        }
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PreLoginListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 115, 66), PreLoginListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 115, 65) + name + StringDecoder7.E("", (byte) 115, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Because T is erased, the cast is unchecked and the original throwable propagates as is. The
     * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees the
     * branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the call site. The first caller links it, and a concurrent caller that loses
     * the compareAndSet in keep reuses the winner's entry. A LinkageError raised while linking is
     * stored too, so every later call rethrows that same error.
     */
    private static String invokeConstantSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact (int, long) to String type, which site() has already
            // checked against siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of the bootstrap method. Reflective failures are converted into a
     * LinkageError by failure(), so they are stored and rethrown like other linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PreLoginListener2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as invokeConstantSite, but cached in cell 2; it supplies the method name
     * checked in the static initializer.
     */
    private static String invokeLookupSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern again, cached in cell 3; it supplies the profile property name used in
     * onPreLogin.
     */
    private static String invokePropertySite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // A lazily linked call site or handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * The cells are 0 for the constant site, 1 for the bootstrap handle, 2 for the lookup site
         * and 3 for the property site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the new entry only into an empty cell. Reading the cell back
            // returns whichever entry won, even when this thread lost the race.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored linkage error is thrown on every access, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the MethodType the linked
         * target must match exactly.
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
         * A cause that is already a LinkageError is returned as is. Otherwise later checks
         * override earlier ones; for example, NoSuchMethodException ends as NoSuchMethodError,
         * with the exception's cause, or the exception itself, attached.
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
         * Same erased-generic throw as rethrow, used to propagate whatever the call site target
         * threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
