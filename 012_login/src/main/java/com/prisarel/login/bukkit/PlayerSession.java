/*
 * Holds the login state of one player connection and keeps recent sessions in a short-lived cache
 * keyed by name and by name plus IP. find tries the most specific key first and falls back to the
 * bare name, while store writes every key at once. Each instance carries the token set through
 * setSessionToken and reports whether two named handlers sit in its Netty pipeline. The
 * attribute-key name and the handler names come from a lazily linked method-handle call that
 * Base64-decodes and DES-decrypts stored strings and caches each result.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.LoginAccount;
import com.prisarel.login.AttributeKeys;
import com.prisarel.login.ChannelMessage;
import com.prisarel.login.Player2;
import com.prisarel.login.StringPair2;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;

/**
 * Lombok builds the constructor from the final instance fields in declaration order, user through
 * pair; profile and location are not final, so they start as null and are set later.
 */
@RequiredArgsConstructor
public class PlayerSession implements LoginAccount {

    /**
     * Entries expire one minute after their last write, so a session is found only if store ran
     * for that key within the last minute.
     */
    private static final Cache<String, PlayerSession> sessionCache;
    /**
     * Its name is computed in the static block, so it can only be read after initStrings has
     * filled the encoded table.
     */
    public static final AttributeKey<PlayerSession> sessionKey;

    public final User user;
    public final Player2 player;
    public final String name;
    @Nullable
    public final UUID uniqueId;
    public final boolean authenticated;
    @Nullable
    public final Runnable onClose;

    public final Channel channel;
    @Nullable
    public final StringPair2 pair;

    /**
     * Stays null until setSessionToken is called, so getProfile can return null.
     */
    @Nullable
    private ChannelMessage profile;

    public static PlayerSession find(String nick, InetAddress address, @Nullable InetAddress realAddress) {
        PlayerSession session = null;
        if (address != null) session = sessionCache.getIfPresent(nick + address.getHostAddress());
        if (session == null && realAddress != null) session = sessionCache.getIfPresent(nick + realAddress.getHostAddress());
        if (session == null) session = sessionCache.getIfPresent(nick);
        return session;
    }

    /**
     * address must not be null because its host string is appended to every IP key, unlike find,
     * which tolerates a null address.
     */
    public static void store(String nick, @Nullable String realNick, InetAddress address, PlayerSession session) {
        // The bare-name key lets find fall back when neither address matches, for example after
        // the player reconnects from another IP.
        sessionCache.put(nick, session);
        sessionCache.put(nick + address.getHostAddress(), session);
        // The second IP-keyed entry lets a lookup by the real name, on the same address, reach the
        // same session.
        if (realNick != null) {
            sessionCache.put(realNick + address.getHostAddress(), session);
        }
    }

    @Override
    public String getUsername() {
        return name;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Each call replaces the previous profile rather than merging with it.
     */
    @Override
    public void setSessionToken(String nick, String token) {
        profile = new ChannelMessage(nick, token);
    }

    @Override
    @Nullable
    public ChannelMessage getProfile() {
        return profile;
    }

    @Override
    public Player2 getSession() {
        return player;
    }

    /**
     * Public and mutable, so any caller may set it at any time; it is not part of the generated
     * constructor.
     */
    @Nullable
    public Location location;

    /**
     * Looks up two handler names in this channel's pipeline; the result depends only on whether
     * both are present.
     */
    public boolean isPipelineInjected() {
        ChannelPipeline pipeline = channel.pipeline();
        return pipeline.get(handlerName(zeroMask, keyHigh ^ enabledKey)) != null && pipeline.get(otherHandlerName(seedE, decryptKeyLong)) != null ? (seedG & 1) != 0 : (seedH & 1) != 0;

    }

    private static final int zeroMask = Integer.reverse(0);
    private static final long keyHigh = Long.reverse(7343747995849748729L), enabledKey = Long.reverse(8502796096475496448L);
    private static final int seedE = Integer.reverse(-2147483648), seedG = 67108864 >>> 90 | 67108864 << ~90 + 1, seedH = (0 >>> 170 | 0 << -170), seedI = Integer.reverse(-1073741824), startIndex = seedI, hashMask = (2097152 >>> 180 | 2097152 << ~180 + 1) & ~0;
    private static final long decryptKeyLong = Long.reverse(1435025284739657977L), seedL = Long.reverse(1435025284739657977L);
    /**
     * Both arrays have the same length and are allocated by these initializers before the static
     * block runs, so initStrings can write into them and the decrypt method can index them.
     */
    private static String[] decryptedStrings = new String[seedI], encodedStrings = new String[startIndex];
    private static long seedC;

    static {
        // Must run first, because attributeKeyName decrypts from the table that initStrings fills.
        initStrings();
        sessionKey = AttributeKeys.attributeKey(attributeKeyName(hashMask, seedL));
        sessionCache = Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
    }


    /**
     * The unchecked cast to an erased type variable lets a checked exception escape without a
     * throws clause; declaring a return type lets callers write "throw" so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static void initStrings() {
        try {
            seedC = -6985583105899997274L;
            long l2 = seedC ^ 0xbb6e1d1c2705c160L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            // Splits the long into eight bytes, most significant first; for 0x0102030405060708 the
            // array becomes 01 through 08.
            byArray[0] = (byte)(l2 >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l2 << n * 8 >>> 56);
                ++n;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, matching the DES
            // block size.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            n = 1;
            int n2 = 0;
            // n is 1 here, so only case 0 runs and fills the first three slots of the encoded
            // table.
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 71, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 71, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 71, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 71, 67);
                    }
                }
                ++n2;
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Found by its name "a" from the call site bootstrap.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key mixes the caller's seed with two constants, so the same index decrypts
        // correctly only with the matching seed.
        long l2 = l ^ 110L ^ 0xbb6e1d1c2705c160L;
        // Each slot is decrypted at most once per value; later calls with the same index return
        // the cached string without touching the cipher.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70));
            }
            int n2 = 8;
            byte[] byArray = new byte[n2];
            byArray[0] = (byte)(l2 >>> 56);
            int n3 = 1;
            while (n3 < 8) {
                byArray[n3] = (byte)(l2 << n3 * 8 >>> 56);
                ++n3;
            }
            n2 = 2;
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byArray));
            n3 = 8;
            cipher.init(n2, secretKey, new IvParameterSpec(new byte[n3]));
            // The stored text is Base64, so it is decoded to bytes before DES decryption and then
            // read back as UTF-8.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Slot 0 caches the linked call site for this helper; once linked, every call reuses it, and a
     * linkage failure is stored and rethrown on every later call.
     */
    private static String attributeKeyName(int index, long seed) {
        Linkage l = Linkage.cells.get(0);
        if (l == null) {
            try {
                l = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long) returning String exactly,
            // which the cast and the int/long arguments provide.
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    /**
     * Slot 1 caches the handle to the bootstrap method, or the LinkageError that finding it
     * produced.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                MethodHandle h = MethodHandles.lookup().findStatic(PlayerSession.class, "", bootstrapType());
                l = Linkage.keep(1, h, null);
            } catch (ReflectiveOperationException e) {
                l = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                l = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * Matches the bootstrap method's signature: lookup, name and requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] pt = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, pt);
    }

    /**
     * The (int, long) to String shape that the decrypt method has and that each call site must
     * present.
     */
    private static MethodType decryptType() {
        Class<?>[] pt = {int.class, long.class};
        return MethodType.methodType(String.class, pt);
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            // asType adapts the found method to the requested type, so Linkage.site's type check
            // passes when t equals decryptType().
            return new MutableCallSite(l.findStatic(PlayerSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 64, 69), PlayerSession.class.getClassLoader()))
                    .asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 64, 69) + n + StringDecoder7.A("", (byte) 64, 65) + t.toString(), e);
        }
    }

    /**
     * Same linking pattern as attributeKeyName but with its own slot, 2, so each helper owns an
     * independent call site.
     */
    private static String handlerName(int index, long seed) {
        Linkage l = Linkage.cells.get(2);
        if (l == null) {
            try {
                l = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses slot 3; otherwise identical to handlerName.
     */
    private static String otherHandlerName(int index, long seed) {
        Linkage l = Linkage.cells.get(3);
        if (l == null) {
            try {
                l = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * One immutable record per slot holding either a linked value or the error from linking it.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot, so with concurrent first calls the
            // first stored result wins and everyone returns that same record.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * A failed link stays failed: every call rethrows the same stored error instead of
         * retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                // args[2] is the requested MethodType, so a target of any other shape is rejected
                // before it can be invoked.
                if (!site.getTarget().type().equals(args[2])) {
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
         * Requires a bootstrap whose first parameter is a Lookup, then passes its result through
         * an identity handle of the class in args[2], which casts it to that type.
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
         * Maps each reflective exception to its linkage-error counterpart; a cause that is already
         * a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                r = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                r = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                r = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself, so the original stack trace is not lost.
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r;
        }

        /**
         * Works like rethrowUnchecked, rethrowing any throwable unchanged while giving call sites
         * a RuntimeException to throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
