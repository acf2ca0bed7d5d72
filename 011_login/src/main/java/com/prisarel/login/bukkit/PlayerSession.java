package com.prisarel.login.bukkit;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.KeyValuePair;
import com.prisarel.login.Session;
import com.prisarel.login.AttributeKeyFactory;
import com.prisarel.login.Account;
import com.prisarel.login.ConnectionInfo;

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

import lombok.Generated;

import org.bukkit.Location;

public class PlayerSession implements Session {

    public static final AttributeKey<PlayerSession> SESSION_KEY;
    private static final Cache<String, PlayerSession> SESSION_CACHE;

    public final User user;
    public final Account account;
    public final String name;
    public final @Nullable UUID uniqueId;
    public final boolean online;
    public final @Nullable Runnable closeCallback;
    public final Channel channel;
    public final @Nullable ConnectionInfo connectionInfo;
    public @Nullable Location location;
    private @Nullable KeyValuePair credentials;
    private boolean authenticated;

    @Generated
    public PlayerSession(User user, Account account, String name, @Nullable UUID uniqueId, boolean online,
            @Nullable Runnable closeCallback, Channel channel, @Nullable ConnectionInfo connectionInfo) {
        this.user = user;
        this.account = account;
        this.name = name;
        this.uniqueId = uniqueId;
        this.online = online;
        this.closeCallback = closeCallback;
        this.channel = channel;
        this.connectionInfo = connectionInfo;
    }

    @Override
    public void setCredentials(String password, String username) {
        this.credentials = new KeyValuePair(password, username);
    }

    @Override
    @Nullable
    public KeyValuePair getCredentials() {
        return credentials;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void updateAuthenticated() {
        this.authenticated = authFlag != 0;
    }

    public static PlayerSession findSession(String name, InetAddress address, @Nullable InetAddress prevAddress) {
        PlayerSession session = null;
        if (address != null) {
            session = SESSION_CACHE.getIfPresent(name + address.getHostAddress());
        }
        if (session == null && prevAddress != null) {
            session = SESSION_CACHE.getIfPresent(name + prevAddress.getHostAddress());
        }
        if (session == null) {
            session = SESSION_CACHE.getIfPresent(name);
        }
        return session;
    }

    public static void cacheSession(String name, @Nullable String prevName, InetAddress address, PlayerSession session) {
        SESSION_CACHE.put(name, session);
        SESSION_CACHE.put(name + address.getHostAddress(), session);
        if (prevName != null) {
            SESSION_CACHE.put(prevName + address.getHostAddress(), session);
        }
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    @Generated
    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean hasPipelineHandler() {
        ChannelPipeline pipeline = channel.pipeline();
        return pipeline.get(decryptSite1(site1Index & site1Mask, site1Key)) != null
                && pipeline.get(decryptSite2(site2Index, site2Key ^ site2KeyMask)) != null
                ? (handlerFlagA & 1) != 0
                : (handlerFlagB & 1) != 0;
    }

    private static int site1Index = Integer.reverse(0);
    private static int site1Mask;
    private static long site1Key;
    private static int site2Index;
    private static long site2Key;
    private static long site2KeyMask;
    private static int site0Index;
    private static int site0Mask;
    private static long site0Key;
    private static long cipherSeed;
    private static int handlerFlagA;
    private static int handlerFlagB;
    private static int authFlag;
    private static int cacheSizeA;
    private static int arraySize;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        site1Mask = Integer.reverse(-1);
        site1Key = Long.reverse(9016570489862021605L);
        site2Index = Integer.reverse(Integer.MIN_VALUE);
        site2Key = Long.reverse(-5106717941571853851L);
        site2KeyMask = Long.reverse(-4323455642275676160L);
        handlerFlagA = Integer.reverse(Integer.MIN_VALUE);
        handlerFlagB = (0 >>> 205 | 0 << -205) & ~0;
        authFlag = 1048576 >>> 84 | 1048576 << ~84 + 1;
        cacheSizeA = -2147483647 >>> 95 | -2147483647 << ~95 + 1;
        arraySize = 1536 >>> 105 | 1536 << -105;
        site0Index = Integer.reverse(1073741824);
        site0Mask = -1 >>> 87 | -1 << -87;
        site0Key = Long.reverse(9016570489862021605L);
        decryptedCache = new String[cacheSizeA];
        encryptedStrings = new String[arraySize];
        loadStrings();
        SESSION_KEY = AttributeKeyFactory.create(decryptSite0(site0Index & site0Mask, site0Key));
        SESSION_CACHE = Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 121, 69), PlayerSession.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66) + name + StringDecoder7.A("", (byte) 121, 65) + type.toString(), exception);
        }
    }

    // Resolved by name through the bootstrap call site; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x23L ^ 0x5dbe37c6911b581cL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 13, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void loadStrings() {
        try {
            cipherSeed = -6374988014022392675L;
            long keyBits = cipherSeed ^ 0x5dbe37c6911b581cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 72, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decryptSite1(int index, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, cached per cell together with any linkage failure.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
