/*
 * Holds one player's connection state during login and answers the AccountListener queries from
 * its fields. A static Caffeine cache lets a connection be found again for one minute after it is
 * stored, by bare name, by name plus host address, or by lowercase name plus host address. The
 * static initializer sizes and fills the string tables and then builds CONNECTION_KEY; it must
 * finish before isReady or the attribute key is used. String constants are fetched through lazily
 * linked call sites that decrypt one table entry on first use and memoize it.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.StringDecoderB;
import com.prisarel.login.CommandSender2;
import com.prisarel.login.ProfileEntry;
import com.prisarel.login.KeyValuePair;
import com.prisarel.login.StringDecoderF;
import com.prisarel.login.StringDecoderG;
import com.prisarel.login.StringDecoder6;
import com.prisarel.login.AccountListener;
import com.prisarel.login.StringDecoderG2;
import com.prisarel.login.AttributeKeys;
import com.prisarel.login.StringDecoderA4;
import com.prisarel.login.Alerts;
import com.prisarel.login.CipherErrorFactory;
import com.prisarel.login.StringDecoderN;
import com.prisarel.login.StringDecoderC;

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

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;

/**
 * Lombok generates a constructor over the eight final fields in declaration order (user, config,
 * name, uniqueId, premium, disconnectAction, channel, session); location and pendingLogin are left
 * out and start null.
 */
@RequiredArgsConstructor
public class PlayerConnection implements AccountListener {

    /**
     * Entries expire one minute after they are written, however often they are read; after that
     * findCached falls through every key and returns null.
     */
    private static final Cache<String, PlayerConnection> hostCache = Caffeine.newBuilder()
            .expireAfterWrite(1L, TimeUnit.MINUTES)
            .build();

    public final User user;
    public final CommandSender2 config;
    public final String name;
    @Nullable
    public final UUID uniqueId;
    public final boolean premium;
    @Nullable
    public final Runnable disconnectAction;
    public final Channel channel;
    @Nullable
    public final ProfileEntry session;

    @Nullable
    public Location location;

    @Nullable
    private KeyValuePair pendingLogin;

    /**
     * Both handler names are string-table entries: firstHandlerIndex is 0, and secondHandlerIndex
     * & secondHandlerMask is 1 & -1 = 1. The flags work out to pipelineFlag = 1 and fallbackFlag =
     * 0, so the result is true only when both handlers are in the pipeline.
     */
    public boolean isReady() {
        ChannelPipeline pipeline = channel.pipeline();
        return pipeline.get(linkedStringB(firstHandlerIndex, firstHandlerKey)) != null && pipeline.get(linkedStringC(secondHandlerIndex & secondHandlerMask, secondHandlerKey)) != null
                ? (pipelineFlag & 1) != 0
                : (fallbackFlag & 1) != 0;
    }

    @Override
    public void showMessage(String s, String s2) {
        // Stores the pair instead of displaying it, and a later call replaces the earlier pair.
        pendingLogin = new KeyValuePair(s, s2);
    }

    @Override
    public CommandSender2 getSession() {
        return this.config;
    }

    @Override
    public boolean isActive() {
        // Reports the premium flag fixed at construction.
        return this.premium;
    }

    @Override
    @Nullable
    public KeyValuePair getAccount() {
        return pendingLogin;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Set by initStrings; a() uses its own seed argument, not this field, to build its key.
     */
    private static long seed;
    /**
     * Memo table parallel to encryptedStrings: a non-null slot at an index means that entry has
     * already been decrypted.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    // Resolved by name from the bootstrap method; decrypts and caches one entry of the string table.
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with two constants, so a different seed gives a
        // different DES key. A memoized entry is returned without touching the cipher.
        long seed2 = seed ^ 9L ^ 0x52c90120f42d086cL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 30, 65));
            }

            // Packs seed2 big-endian: byte i is (seed2 << 8*i) >>> 56. For i = 1 this shifts the
            // second-highest byte to the top and then down to the low eight bits.
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (seed2 >>> 56);
            for(int i = 1; i < 8; i++) {
                buffer[i] = (byte) ((seed2 << i * 8) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The entry is
            // Base64-decoded before decryption and read as UTF-8 afterwards.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * Keys are the name concatenated directly with getHostAddress text, with no separator. Lookups
     * go from name+host to name+remoteHost to the bare name, and the first hit wins. A lowercase
     * key matches only if the caller passes the lowercased name.
     */
    public static PlayerConnection findCached(String name, InetAddress host, @Nullable InetAddress remoteHost) {
        PlayerConnection connection = null;
        if (host != null) connection = hostCache.getIfPresent(name + host.getHostAddress());
        if (connection == null && remoteHost != null) connection = hostCache.getIfPresent(name + remoteHost.getHostAddress());
        if (connection == null) connection = hostCache.getIfPresent(name);
        return connection;
    }

    /**
     * host is dereferenced unconditionally, so it must be non-null. The bare-name key is shared
     * across hosts, so caching the same name from another host overwrites it.
     */
    public static void cache(String name, @Nullable String lowercase, InetAddress host, PlayerConnection connection) {
        hostCache.put(name, connection);
        hostCache.put(name + host.getHostAddress(), connection);
        if (lowercase != null) hostCache.put(lowercase + host.getHostAddress(), connection);
    }

    private static void initStrings() {
        // The loop below runs only for index 0, so case 0 is the branch that fills all three
        // encryptedStrings slots.
        seed = 5764151010703793164L;
        long seed2 = seed ^ 0x52c90120f42d086cL;
        String stringCipher = new String(new byte[] {}, StandardCharsets.UTF_8);
        String domain = new String(new byte[] {}, StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance(stringCipher);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(domain);
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (seed2 >>> 56);
            for(int i = 1; i < 8; i++){
                buffer[i] = (byte) (seed2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            for(int index = 0; index < 1; index++){
                switch(index) {
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 93, 68);
                    } break;
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 93, 70);
                    } break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
                    } break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 93, 70);
                    } break;
                }
            }
        } catch(Throwable exception) {
            // Any failure escapes unchecked. Because this runs from the static initializer, the
            // JVM reports non-Error throwables as ExceptionInInitializerError and the class
            // becomes unusable.
            throw sneakyThrow(exception);
        }
    }

    /**
     * Type erasure turns the cast into a no-op, so checked exceptions are rethrown undeclared. The
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static int firstHandlerIndex = Integer.reverse(0);
    private static long firstHandlerKey;
    private static int secondHandlerIndex;
    private static int secondHandlerMask;
    private static long secondHandlerKey;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int attributeNameIndex;
    private static int attributeNameMask;
    private static long attributeNameKey;
    public static final AttributeKey<PlayerConnection> CONNECTION_KEY;

    private static int pipelineFlag;
    private static int fallbackFlag;

    static {
        // Long.reverse, Integer.reverse and shifts whose counts are taken mod 32 give plain
        // values. For example, Integer.reverse(Integer.MIN_VALUE) is 1, and -1 >>> 32 shifts by 0
        // and stays -1.
        firstHandlerKey = Long.reverse(-6901013196052201486L);
        secondHandlerIndex = Integer.reverse(Integer.MIN_VALUE);
        secondHandlerMask = -1 >>> 32 | -1 << -32;
        secondHandlerKey = Long.reverse(-6901013196052201486L);
        pipelineFlag = Integer.reverse(Integer.MIN_VALUE);
        fallbackFlag = (0 >>> 96 | 0 << -96) & ~0;
        // 170 & 31 is 10, so 3072 >>> 10 is 3. The second term shifts by -170 & 31 = 22, which
        // gives 3 * 2^32 and truncates to 0, so decryptedCount is 3. Integer.reverse(0xC0000000)
        // also makes encryptedCount 3.
        decryptedCount = 3072 >>> 170 | 3072 << ~170 + 1;
        encryptedCount = Integer.reverse(-1073741824);
        attributeNameIndex = Integer.reverse(1073741824);
        attributeNameMask = Integer.reverse(-1);
        attributeNameKey = Long.reverse(-6901013196052201486L);
        // Both arrays must exist before initStrings writes into them and before any a() call reads
        // them.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // Runs last because it needs the string table: attributeNameIndex is
        // Integer.reverse(0x40000000) = 2, and masking with -1 keeps it as 2.
        CONNECTION_KEY = AttributeKeys.attributeKey(linkedStringA(attributeNameIndex & attributeNameMask, attributeNameKey));
    }

    /**
     * Finds a static method of this class by name and by a descriptor whose classes load through
     * this class's loader. It adapts that method to the requested type with asType and wraps it in
     * a MutableCallSite. Lookup or adaptation failures are rethrown with the requested name and
     * type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle result = caller.findStatic(PlayerConnection.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte) 101, 65), PlayerConnection.class.getClassLoader()));
            result = result.asType(type);
            return new MutableCallSite(result);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 101, 67) + name + StringDecoder7.E("",
                    (byte) 101, 69) + type.toString(), e);
        }
    }

    /**
     * Uses cell slot 0. The first call links a call site and stores it, and a LinkageError is
     * stored as well, so every later call rethrows it instead of retrying. invokeExact needs the
     * target to be exactly (int, long)String, which link has already checked.
     */
    private static String linkedStringA(int key, long seed) {
        LinkageCell binding = LinkageCell.cells.get(0);
        if (binding == null) {
            try {
                binding = LinkageCell.keep(0,
                        LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                binding = LinkageCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle for all three string call sites. A reflective lookup
     * failure is stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell binding = LinkageCell.cells.get(1);
        if (binding == null) {
            try {
                binding = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(PlayerConnection.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                binding = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                binding = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) binding.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}
        );
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(
                String.class,
                new Class<?>[]{int.class, long.class}
        );
    }

    /**
     * Same scheme as linkedStringA but with its own slot 2, so each caller links and caches a
     * separate call site.
     */
    private static String linkedStringB(int key, long seed) {
        LinkageCell binding = LinkageCell.cells.get(2);
        if (binding == null) {
            try {
                binding = LinkageCell.keep(2,
                        LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                binding = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Own slot 3; otherwise identical to linkedStringB.
     */
    private static String linkedStringC(int key, long seed) {
        LinkageCell binding = LinkageCell.cells.get(3);
        if (binding == null) {
            try {
                binding = LinkageCell.keep(3,
                        LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                binding = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * A one-shot holder per slot that keeps either the linked object or the LinkageError that
     * linking raised, never replaced once stored.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int slot, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot, so when threads race, the first cell
            // stored wins and every caller gets that same cell back.
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * staticArgs are (lookup, name, type), and the result must be a CallSite whose target type
         * equals staticArgs[2]. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... staticArgs) {
            try {
                Object created = bootstrap.invokeWithArguments(staticArgs);
                if (!(created instanceof CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(staticArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters and a Lookup first. The result
         * goes through an identity handle of class staticArgs[2], and a failed conversion there is
         * wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... staticArgs) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object resolved = bootstrap.invokeWithArguments(staticArgs);
                    return MethodHandles.identity((Class<?>) staticArgs[2]).invoke(resolved);
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned unchanged. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their matching Error, and
            // anything else becomes IncompatibleClassChangeError, caused by e's cause or e itself.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erasure trick as sneakyThrow: it rethrows the call-site target's original throwable
         * without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
