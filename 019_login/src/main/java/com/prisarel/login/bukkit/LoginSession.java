/*
 * Holds per-connection login state for a player and lets handlers find it again by name and
 * address for up to a minute after it is cached. The few string constants are stored encrypted
 * and, on first use, decrypted through a call site that is linked once and then reused, with each
 * plain result kept in decryptedStrings. The static block must fill the string tables before
 * SESSION_KEY is initialized, because that initializer already goes through this decryption path.
 * Once built, a session's identity fields are fixed, while the password data, location and
 * logged-in flag change through its methods.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.DualString;
import com.prisarel.login.EncryptedStrings;
import com.prisarel.login.AuthState;
import com.prisarel.login.TextPair;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.util.AttributeKey;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.Location;

public class LoginSession implements com.prisarel.login.LoginSession {

    /**
     * Lazily filled plain strings, indexed like encryptedStrings; a null slot means that index has
     * not been decrypted yet.
     */
    private static final String[] decryptedStrings;
    /**
     * Base64 text for each index, set once by initStrings during class initialization and read by
     * a() when a slot is first needed.
     */
    private static final String[] encryptedStrings;

    static {
        decryptedStrings = new String[3];
        encryptedStrings = new String[3];
        // Static initializers run in textual order, so this call has to come before SESSION_KEY
        // below, whose initializer reads slot 2 of these tables.
        initStrings();
    }

    /**
     * Channel attribute key under which a connection's session is stored; its name is the plain
     * string at index 2.
     */
    public static final AttributeKey<LoginSession> SESSION_KEY = EncryptedStrings.newAttributeKey(decryptFirst(2, Long.reverse(-5908577008732872104L) ^ Long.reverse(-7926335344172072960L)));
    /**
     * Entries expire one minute after they were last written, so a lookup only finds sessions
     * cached in the last minute.
     */
    private static final Cache<String, LoginSession> sessionCache =
            Caffeine.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build();

    public final User user;
    public final AuthState state;
    public final String username;
    @Nullable
    public final UUID uniqueId;
    public final boolean premium;
    public final Channel channel;
    /**
     * Null until updatePassword is first called; getProfile returns it as is.
     */
    @Nullable
    private DualString loginData;
    @Nullable
    public final Runnable callback;

    @Nullable
    public Location location;

    @Nullable
    public final TextPair authProfile;

    /**
     * Starts false; in this class only reset() changes it, setting it to true.
     */
    @Getter
    private boolean loggedIn;

    /**
     * Each decrypt method owns one Linkage cell (this one cell 0) so its call site is linked once;
     * the int is the string index handed to a(), the long is its key input.
     */
    private static String decryptFirst(int x, long x1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, x1);
        } catch (Throwable thrown) {
            // Rethrows the target's exception unchanged, checked or not, instead of wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as decryptFirst but keeps its call site in cell 2.
     */
    private static String decryptSecond(int x, long x1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, x1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as decryptFirst but keeps its call site in cell 3.
     */
    private static String decryptThird(int x, long x1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, x1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method once and keeps the handle in cell 1; reflective
     * failures are turned into the matching LinkageError by failure() and cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, which matches bootstrap below.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature (int, long) returning String, shared by a() after asType and by every call site's
     * target.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Links each call site once and keeps either the result or the linkage failure.
    private static final class Linkage {
        /**
         * Cells 0, 2 and 3 hold call sites, cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored value, so when two threads link at once both
         * go on with the same winner, whichever one lost.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the linked value or throws the stored error; callers then cast it to the type
         * their cell holds.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }


        /**
         * arg is (lookup, name, type); the result must be a CallSite whose target has exactly type
         * arg[2], or linking fails.
         */
        static Object site(MethodHandle bootstrap, Object... arg) {
            try {
                Object res = bootstrap.invokeWithArguments(arg);
                if (!(res instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) res).getTarget().type().equals(arg[2])) {
                    throw new WrongMethodTypeException();
                }
                return res;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... arg) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arg[2]).invoke(bootstrap.invokeWithArguments(arg));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * If the cause is already a LinkageError it is returned directly; otherwise the error type
         * follows the exception type, for example NoSuchMethodException becomes NoSuchMethodError,
         * and anything unmatched becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }
        /**
         * Because of erasure the cast is unchecked, so any throwable leaves unchanged; the
         * RuntimeException return type only lets callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

    /**
     * Works like Linkage.pass, so initStrings can rethrow checked exceptions without declaring
     * them.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds a MutableCallSite whose target is a(), adapted with asType to the requested site
     * type; any lookup failure becomes a RuntimeException naming the site and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Binds to the static string decryption method "a" below.
            String first = new String(new byte[]{
                    (byte) (0x61)
            }, StandardCharsets.UTF_8);
            String second = StringDecoder7.B("", (byte) 0x46, 66);
            return new MutableCallSite(caller.findStatic(LoginSession.class, first, MethodType.fromMethodDescriptorString(second, LoginSession.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) (0x46), 68) + name + StringDecoder7.B("", (byte) (0x46), 66) + type.toString(), e);
        }
    }

    /**
     * Decrypts slot index at most once and then serves the cached string; the long argument is
     * mixed with two constants to give the 64-bit seed for the key.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x49L ^ 0x3b5ff3960da3de5aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) (0x5a), 68));
            }
            // Splits the seed into eight big-endian bytes: byte i is (seed << 8i) >>> 56, so a
            // seed of 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8, then kept so later
            // calls with this index skip the cipher.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            long seed = 1893753059455074421L ^ 0x3b5ff3960da3de5aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, so only case 0 runs and it fills all three
            // slots.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) (0x12), 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) (0x12), 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) (0x12), 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) (0x12), 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) (0x12), 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) (0x12), 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) (0x12), 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) (0x12), 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure here happens during class initialization, so the class fails to load and
            // nothing below can be used.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean isAuthenticated() {
        return premium;
    }

    @Override
    public String getName() {
        return username;
    }

    @Override
    public AuthState getContext() {
        return state;
    }


    public static LoginSession findSession(String name, InetAddress realAddress, @Nullable InetAddress proxyAddress) {
        LoginSession loginSession = null;
        if (realAddress != null) {
            loginSession = sessionCache.getIfPresent(name + realAddress.getHostAddress());
        }
        if (loginSession == null && proxyAddress != null) {
            loginSession = sessionCache.getIfPresent(name + proxyAddress.getHostAddress());
        }
        return loginSession;
    }

    /**
     * Stores the same session under name plus host address and, when proxyName is given, also
     * under proxyName plus that address, so findSession can match either name.
     */
    public static void cacheSession(String name, @Nullable String proxyName, InetAddress address, LoginSession loginSession) {
        sessionCache.put(name + address.getHostAddress(), loginSession);
        if (proxyName != null) {
            sessionCache.put(proxyName + address.getHostAddress(), loginSession);
        }
    }

    @Override
    public void updatePassword(String password, String salt) {
        loginData = new DualString(password, salt);
    }

    /**
     * True only when the pipeline has handlers under both names, strings 0 and 1 from the
     * decrypted tables; if either is missing it returns false.
     */
    public boolean isInjected() {
        ChannelPipeline pipeline = channel.pipeline();
        return pipeline.get(decryptSecond(0, Long.reverse(-5908577008732872104L) ^ Long.reverse(-7926335344172072960L))) != null
                && pipeline.get(decryptThird(1, Long.reverse(4323601344652894808L))) != null;
    }

    /**
     * loginData and location start null and loggedIn starts false; every other field is fixed
     * here.
     */
    public LoginSession(User user, AuthState state, String username, @Nullable UUID uniqueId, boolean premium, @Nullable Runnable callback, Channel channel, @Nullable TextPair authProfile) {
        this.user = user;
        this.state = state;
        this.username = username;
        this.uniqueId = uniqueId;
        this.premium = premium;
        this.callback = callback;
        this.channel = channel;
        this.authProfile = authProfile;
    }

    @Override
    @Nullable
    public DualString getProfile() {
        return loginData;
    }

    @Override
    public void reset() {
        loggedIn = true;
    }
}
