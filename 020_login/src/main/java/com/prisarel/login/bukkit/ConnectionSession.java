package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.Account;
import com.prisarel.login.EncryptedEntry;
import com.prisarel.login.KeyValuePair;
import com.prisarel.login.AuthService;
import com.prisarel.login.AttributeKeys;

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
import lombok.RequiredArgsConstructor;

import org.bukkit.Location;

@RequiredArgsConstructor
public class ConnectionSession implements AuthService {

    public static final AttributeKey<ConnectionSession> SESSION_KEY;
    private static final Cache<String, ConnectionSession> SESSION_MAP;

    private static int decryptedCount;
    private static long firstHandlerKey;
    private static int loggedInFlag;
    private static long keySeed;
    private static int firstHandlerIndex = Integer.reverse(0);
    private static int secondHandlerIndex;
    private static int absentResult;
    private static long secondHandlerKey;
    private static String[] encrypted;
    private static long attributeNameKey;
    private static long attributeNameMask;
    private static long secondHandlerMask;
    private static String[] decrypted;
    private static int attributeNameIndex;
    private static int presentResult;
    private static int encryptedCount;

    // Constants and the encrypted string table must be ready before the attribute key is built.
    static {
        firstHandlerKey = Long.reverse(-7665028941712757500L);
        secondHandlerIndex = (33554432 >>> 57 | 33554432 << ~57 + 1) & ~0;
        secondHandlerKey = Long.reverse(-6367992249030054652L);
        secondHandlerMask = Long.reverse(3602879701896396800L);
        presentResult = 64 >>> 230 | 64 << ~230 + 1;
        absentResult = 0 >>> 49 | 0 << ~49 + 1;
        loggedInFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        attributeNameIndex = 8 >>> 162 | 8 << ~162 + 1;
        attributeNameKey = Long.reverse(-6367992249030054652L);
        attributeNameMask = Long.reverse(3602879701896396800L);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        login();
        SESSION_KEY = AttributeKeys.create(nameA(attributeNameIndex, attributeNameKey ^ attributeNameMask));
        SESSION_MAP = Caffeine.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build();
    }

    public final User user;
    public final Account protocolState;
    public final String username;
    public final @Nullable UUID uniqueId;
    public final boolean verified;
    public final @Nullable Runnable onComplete;
    public final Channel channel;
    public final @Nullable EncryptedEntry serverInfo;
    private @Nullable KeyValuePair credentials;
    public @Nullable Location location;
    private boolean loggedIn;


    // Looked up by name from the call site bootstrap; decrypts and caches one string of the table.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = l ^ 0x4cL ^ 0x429cb5c0b903a180L;
        if (decrypted[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignore) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int index = 1; index < 8; index++) {
                key[index] = (byte) (keyBits << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decrypted[i];
    }

    private static void login() {
        try {
            keySeed = 2357344166391449061L;
            long keyBits = keySeed ^ 0x429cb5c0b903a180L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) key[i] = (byte) (keyBits << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encrypted[0] = StringDecoder7.A("", (byte) 78, 65);
                        encrypted[1] = StringDecoder7.C("", (byte) 78, 67);
                        encrypted[2] = StringDecoder7.F("", (byte) 78, 70); break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.C("", (byte) 78, 67);
                        encrypted[1] = StringDecoder7.B("", (byte) 78, 66);
                        encrypted[2] = StringDecoder7.C("", (byte) 78, 67); break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.D("", (byte) 78, 68); break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.C("", (byte) 78, 67); break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Account getAccountInfo() {
        return protocolState;
    }

    @Override
    public @Nullable KeyValuePair getSessionInfo() {
        return credentials;
    }

    @Override
    public String getName() {
        return username;
    }

    @Override
    @Generated
    public boolean isRegistered() {
        return loggedIn;
    }

    @Override
    public void onStart() {
        loggedIn = loggedInFlag != 0;
    }

    @Override
    public boolean isAuthenticated() {
        return verified;
    }

    @Override
    public void login(String string, String string2) {
        credentials = new KeyValuePair(string, string2);
    }

    public static ConnectionSession findSession(String name, InetAddress inetAddress, @Nullable InetAddress inetAddress2) {
        ConnectionSession connectionSession = null;
        if (inetAddress != null) {
            connectionSession = SESSION_MAP.getIfPresent(name + inetAddress.getHostAddress());
        }

        if (connectionSession == null && inetAddress2 != null) {
            connectionSession = SESSION_MAP.getIfPresent(name + inetAddress2.getHostAddress());
        }

        if (connectionSession == null) {
            connectionSession = SESSION_MAP.getIfPresent(name);
        }

        return connectionSession;
    }

    public boolean hasPipelineHandlers() {
        ChannelPipeline channelPipeline = channel.pipeline();
        return channelPipeline.get(nameB(firstHandlerIndex, firstHandlerKey)) != null
                && channelPipeline.get(nameC(secondHandlerIndex, secondHandlerKey ^ secondHandlerMask)) != null
                ? (presentResult & 1) != 0 : (absentResult & 1) != 0;
    }

    public static void store(String string, @Nullable String string2, InetAddress inetAddress, ConnectionSession connectionSession) {
        SESSION_MAP.put(string, connectionSession);
        SESSION_MAP.put(string + inetAddress.getHostAddress(), connectionSession);
        if (string2 != null) {
            SESSION_MAP.put(string2 + inetAddress.getHostAddress(), connectionSession);
        }
    }


    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 107, 70),
                            ConnectionSession.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67) + string
                    + StringDecoder7.A("", (byte) 107, 65) + type.toString(), ex);
        }
    }

    private static String nameA(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ConnectionSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String nameB(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String nameC(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object object, final LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invoke = methodHandle.invokeWithArguments(array);
                if (!(invoke instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invoke).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invoke;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError initCause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(ex.getMessage());
            }
            initCause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return initCause;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
