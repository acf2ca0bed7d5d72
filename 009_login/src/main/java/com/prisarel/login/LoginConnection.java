/*
 * Keeps recently seen login connections in a one-minute expiring cache, keyed by player name and
 * by name/address pairs, and adds per-connection state on top of BaseSession. The create factories
 * build instances, register stores one under several keys, and find probes those keys in a fixed
 * order. isForced checks the channel pipeline for two handlers whose names are decrypted at run
 * time. siteName0 and siteName1 lazily link call sites through the bootstrap c, which targets a; a
 * decrypts entries that initEncryptedStrings loads during class initialization. Each linkage
 * result, including any failure, is stored once in a Linkage128 cell and reused afterwards.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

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

import org.bukkit.Location;

public class LoginConnection extends BaseSession {

    /**
     * Integer.reverse(0) is 0, so the create overload that passes keyIntJ != 0 always builds an
     * unforced session.
     */
    private static final int keyIntJ = Integer.reverse(0);

    /**
     * Zero, so the ConnectionMode overload of create also passes false to BaseSession.
     */
    private static final int secureFlag = 0;

    private static final int forced = 0;

    /**
     * Reverses to 0, making siteName0 resolve entry 0 of encryptedStrings.
     */
    private static final int siteIndex0 = Integer.reverse(0);

    /**
     * XORed with cipherKey to form the key argument for siteName0, which a then mixes further
     * before building the cipher key.
     */
    private static final long keyLongN = Long.reverse(8709502579813863467L);

    private static final long cipherKey = Long.reverse(3026418949592973312L);

    /**
     * Reversing Integer.MIN_VALUE moves its single high bit to bit 0, giving 1, so siteName1
     * resolves entry 1.
     */
    private static final int siteIndex1 = Integer.reverse(Integer.MIN_VALUE);

    private static final long keyMaterial = Long.reverse(5971314006372601899L);

    /**
     * Evaluates to 1, so isForced returns true when both pipeline lookups succeed.
     */
    private static final int flagMask = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Evaluates to 0, so isForced returns false whenever either handler is absent.
     */
    private static final int legacyFlagMask = Integer.reverse(0);

    /**
     * 8192 >>> 12 is 2; the shift by -12 uses only the low five bits, so it is a shift by 20, and
     * 2^13 << 20 = 2^33 overflows int to 0; 2 | 0 gives 2.
     */
    private static final int stringCacheSize = 8192 >>> 12 | 8192 << -12;

    /**
     * Reversing 1 << 30 moves bit 30 to bit 1, giving 2, so both string tables have two slots,
     * indices 0 and 1.
     */
    private static final int siteArrayLength = Integer.reverse(1 << 30);

    /**
     * Written only by initEncryptedStrings, then XORed with a fixed mask there to form that
     * method's DES key.
     */
    private static long context;

    /**
     * Lazily filled by a; a null slot means the entry has not been decrypted yet.
     */
    private static String[] decryptCache = new String[stringCacheSize];
    private static String[] encryptedStrings = new String[siteArrayLength];

    static {
        // Runs after both arrays above are allocated, since static initializers run in textual
        // order; moving this block above them would write into null arrays.
        initEncryptedStrings();
    }

    /**
     * Entries expire one minute after their last put, so a connection must be registered again
     * within that window for find to keep seeing it.
     */
    private static final Cache<String, LoginConnection> cache = Caffeine.newBuilder()
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();

    public final Channel channel;
    public final User user;
    @Nullable
    public final SessionHolder holder;
    @Nullable
    public final UUID uuid;
    @Nullable
    public final Runnable callback;
    @Nullable
    public Location location;

    private LoginConnection(String name, UserAccount userAccount, @Nullable ConnectionMode connectionMode, boolean forced, Channel channel, User user, @Nullable UUID uuid, @Nullable Runnable callback, @Nullable SessionHolder holder) {
        super(name, userAccount, connectionMode, forced);
        this.channel = channel;
        this.user = user;
        this.uuid = uuid;
        this.callback = callback;
        this.holder = holder;
    }

    /**
     * Tries the exact name/address key first, then name/fallback, then the bare name, and returns
     * the first hit or null. A null address skips straight to the fallback probe.
     */
    public static LoginConnection find(String name, InetAddress address, @Nullable InetAddress fallbackAddress) {
        LoginConnection connection = null;
        if (address != null) connection = cache.getIfPresent(name + "/" + address.getHostAddress());
        if (connection == null && fallbackAddress != null) connection = cache.getIfPresent(name + "/" + fallbackAddress.getHostAddress());
        if (connection == null) connection = cache.getIfPresent(name);
        return connection;
    }

    // True when both looked-up handlers are present in the channel pipeline
    public boolean isForced() {
        ChannelPipeline pipeline = channel.pipeline();
        // Both handler names come from decrypted call-site results; pipeline.get returns null for
        // an unknown name, so any missing handler selects the legacy mask.
        if (pipeline.get(siteName0(siteIndex0, keyLongN ^ cipherKey)) != null && pipeline.get(siteName1(siteIndex1, keyMaterial)) != null) {
            return (flagMask & 1) != 0;
        }
        return (legacyFlagMask & 1) != 0;
    }

    // Fills the encoded entries that a(int, long) decrypts on demand
    private static void initEncryptedStrings() {
        try {
            context = -3167468657131750626L;
            // Key bits come from the static context XORed with the same mask that a also applies.
            long key = context ^ 0x9593d2be9b68127dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (57 + 12),
                    (byte) (9 + 74), (byte) (2 + 45), (byte) (28 + 39), (byte) (41 + 25), (byte) (35 + 32),
                    (byte) (19 + 28), 80, (byte) (31 + 44), (byte) (17 + 50), 83, (byte) (8 + 45), (byte) (67 + 13),
                    (byte) (72 + 25), (byte) (31 + 69), (byte) (98 + 2), (byte) (48 + 57), (byte) (12 + 98),
                    (byte) (37 + 66)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (25 + 43), 69,
                    (byte) (79 + 4)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes; for example, 0x0102030405060708L yields
            // bytes 1 through 8, in that order.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the higher bytes, and the unsigned shift right by 56
                // leaves byte i at the bottom.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop bound allows only entry 0, so only the case 0 pair fills encryptedStrings.
            int count = 1;
            for (int entry = 0; entry < count; entry++) {
                switch (entry) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0528\u0556\u0537\u054a\u056e\u0576\u0547\u0548\u0578\u055a\u0576\u0545", (byte) 65, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u0541\u0531\u0549\u0569\u0533\u0569\u0569\u0537\u054d\u055f\u056e\u0545", (byte) 65, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0542\u0562\u0533\u056d\u0549\u0531\u056f\u0572\u054d\u056c\u055e\u0537\u054e\u057a\u0543\u0545\u0580\u0585\u0546\u0584\u0569\u0579\u0550\u0551", (byte) 65, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u0561\u0542\u0549\u0548\u0553\u057b\u057c\u0571\u0579\u0538\u0549\u0577\u055d\u056d\u056c\u0541\u0557\u0565\u053a\u0558\u0542\u0589\u0550\u0551", (byte) 65, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04f2\u04de\u04c5\u04ab\u04c8\u04ef\u04e3\u04e5\u04af\u04c4\u04ec\u04b6\u04fe\u04b5\u04f3\u04cf\u04ef\u04f9\u04ef\u04d2\u04c0\u04de\u04f8\u04d7\u04c6\u04d4\u04e8\u04ec\u04e9\u0501\u04e3\u0503", (byte) 65, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0165\u0145\u013c\u0137\u016f\u017d\u0169\u0159\u016f\u0160\u017b\u0171\u0152\u0139\u017f\u0166\u0147\u016c\u015e\u017b\u0164\u017d\u0154\u0155", (byte) 65, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, including checked ones, so a failure here
            // fails class initialization.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the entry at the given index; looked up by name from c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed masks; the same masks must be used when
        // producing the ciphertext, or doFinal fails or returns garbage.
        key = key ^ 0x54L ^ 0x9593d2be9b68127dL;
        // The first call for an index does the decryption and later calls return the stored text,
        // so the key only matters on that first call.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (16 + 53), (byte) (5 + 78),
                        (byte) (19 + 28), (byte) (30 + 37), (byte) (15 + 51), (byte) (26 + 41), (byte) (15 + 32),
                        (byte) (40 + 40), (byte) (55 + 20), (byte) (24 + 43), 83, (byte) (14 + 39), (byte) (27 + 53),
                        (byte) (56 + 41), 100, (byte) (17 + 83), (byte) (99 + 6), (byte) (43 + 67), (byte) (29 + 74)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Wraps provider-lookup failures as unchecked, so callers only see the checked
                // cipher exceptions declared on this method.
                throw new RuntimeException(StringDecoder7.C("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u07e6\u07fb\u07d4\u07f3\u07e5\u07d6\u080c\u080a\u080f\u07fd\u07fc\u0807\u0807\u0810", (byte) 40, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] =
                        (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; an index
            // beyond 1 throws ArrayIndexOutOfBoundsException.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    /**
     * forced is 0, so the session starts unforced, with no account, mode, UUID, callback or
     * holder.
     */
    public static LoginConnection create(String name, Channel channel, User user) {
        return new LoginConnection(name, null, null,
                forced != 0, channel, user, null, null, null);
    }

    /**
     * Each connection is stored under up to three keys, and find probes these same keys. The
     * address text is appended to the name after a "/" separator.
     */
    public static void register(String name, @Nullable String alias, InetAddress address, LoginConnection connection) {
        // The bare-name key serves find's last-resort probe; the alias key is only reached if find
        // is later called with the alias as the name.
        cache.put(name, connection);
        cache.put(name + "/" + address.getHostAddress(), connection);
        if (alias != null) cache.put(alias + "/" + address.getHostAddress(), connection);
    }

    /**
     * Always unforced, because secureFlag is 0; holder stays null.
     */
    public static LoginConnection create(String name, UserAccount userAccount, ConnectionMode connectionMode, Channel channel, User user, UUID uuid, Runnable callback) {
        return new LoginConnection(name, userAccount, connectionMode, secureFlag != 0, channel, user, uuid, callback, null);
    }

    public static LoginConnection create(String name, UserAccount userAccount, Channel channel, User user, UUID uuid, Runnable callback, SessionHolder holder) {
        return new LoginConnection(name, userAccount, null, keyIntJ != 0, channel, user, uuid, callback, holder);
    }

    public static LoginConnection create(String name, UserAccount userAccount, boolean secure, Channel channel, User user, UUID uuid, Runnable callback) {
        // The only factory whose forced flag comes from the caller.
        return new LoginConnection(name, userAccount, null, secure, channel, user, uuid, callback, null);
    }

    // Bootstrap method, looked up by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Builds a method type from a decoded descriptor string, looks up a static method of
            // this class, and adapts it with asType to the requested call type, which is nameType
            // for both sites.
            return new MutableCallSite(lookup.findStatic(LoginConnection.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050b\u052d\u052f\u050f\u0533\u0552\u054a\u0560\u054c\u051b\u0559\u054f\u055d\u0557\u0520\u0545\u0567\u0566\u055e\u0564\u055e\u0533",
                    (byte) 39, 69), LoginConnection.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.A("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u0486\u049b\u0474\u0493\u0485\u0476\u04ac\u04aa\u04af\u049d\u049c\u04a7\u04a7\u04b0\u0126", (byte) 39, 65) + name + StringDecoder7.F("\u051d", (byte) 39, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so any Throwable, checked or not, propagates without being declared;
        // the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static String siteName0(int index, long key) {
        // Cell 0 holds this site, cell 1 the bootstrap handle and cell 2 the siteName1 site.
        Linkage128 site = Linkage128.cells.get(0);
        if (site == null) {
            try {
                site = Linkage128.keep(0, Linkage128.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", nameType()), null);
            } catch (LinkageError e) {
                // A link failure is cached too, so every later call rethrows the same LinkageError
                // instead of retrying.
                site = Linkage128.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static signature (int, long) String; the String cast and
            // the primitive arguments supply it, and site already checked that the target has this
            // type.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage128.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage128 boot = Linkage128.cells.get(1);
        if (boot == null) {
            try {
                boot = Linkage128.keep(
                        1,
                        MethodHandles.lookup().
                                findStatic(LoginConnection.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached and rethrown like other linkage errors.
                boot = Linkage128.keep(1, null, Linkage128.failure(e));
            } catch (LinkageError e) {
                boot = Linkage128.keep(1, null, e);
            }
        }
        return (MethodHandle) boot.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of c: a Lookup, a String name and a MethodType.
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType nameType() {
        // The (int, long) String shape shared by siteName0, siteName1 and a.
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteName1(int index, long key) {
        Linkage128 site = Linkage128.cells.get(2);
        if (site == null) {
            try {
                site = Linkage128.keep(2, Linkage128.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", nameType()), null);
            } catch (LinkageError e) {
                site = Linkage128.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage128.pass(t);
        }
    }

    private static final class Linkage128 {

        /**
         * One slot per lazily linked value; compareAndSet in keep makes the first stored result
         * win when threads race.
         */
        static final AtomicReferenceArray<Linkage128> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage128(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage128 keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage128(value, error));
            // Returns whatever the cell holds after the attempt, so a thread that lost the race
            // gets the winner's value, not its own.
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // Replays a stored linkage failure on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments is (lookup, name, type); the result must be a CallSite whose target
                // type equals arguments[2], or it is rejected.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including the ClassCastException-free WrongMethodTypeException path
                // wrapped below, keep their own type; other throwables become
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first; the bootstrap result then
                // passes through identity over the class in arguments[2], which casts it to that
                // class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, with later checks overriding the default IncompatibleClassChangeError.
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
            // The cause is the reflective exception's own cause when present, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow, so call-site failures propagate with their
            // original type.
            throw (T) thrown;
        }
    }
}
