package com.prisarel.login.bukkit;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.NettyAttributeKeys;
import com.prisarel.login.ConfigStrings;
import com.prisarel.login.LoginErrorFactory;
import com.prisarel.login.PlayerSession;
import com.prisarel.login.StringDecoder92;
import com.prisarel.login.MessageCatalog24;
import com.prisarel.login.StringDecoderB;
import com.prisarel.login.MessageStrings;
import com.prisarel.login.StringDecoderA3;
import com.prisarel.login.StringDecoderB2;
import com.prisarel.login.StringDecoder18;
import com.prisarel.login.KeyValuePair;
import com.prisarel.login.StringDecoder4;
import com.prisarel.login.PlayerAccount;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Location;

public class ClientSession implements PlayerSession {
    private static int pipelineIndexA = Integer.reverse(0);
    private static int pipelineIndexB = Integer.reverse(-1);
    private static long keySeed = Long.reverse(-8749230643794635794L);
    public static final AttributeKey<ClientSession> SESSION_KEY;

    public final User user;

    public final PlayerAccount loginState;
    public final String name;

    @Nullable
    public final UUID uniqueId;
    public final boolean logged;

    @Nullable
    public final Runnable onClose;

    public final Channel channel;

    @Nullable
    public final StringPair2 profile;

    private static int secondIndexA = Integer.reverse(Integer.MIN_VALUE);
    private static int secondIndexB;
    private static long secondSeed = Long.reverse(-8749230643794635794L);
    private static int trueMask;
    private static int falseMask;

    @Nullable
    public Location location;

    public boolean hasEncryptedPipeline() {
        ChannelPipeline pipeline = this.channel.pipeline();
        boolean hasA = pipeline.get(callSitePipelineA(pipelineIndexA & pipelineIndexB, keySeed)) != null;
        boolean hasB = hasA && pipeline.get(callSitePipelineB(secondIndexA & secondIndexB, secondSeed)) != null;
        return hasA && hasB ? (trueMask & 1) != 0 : (falseMask & 1) != 0;
    }

    @Nullable
    private KeyValuePair authData;

    public static ClientSession findCached(String key, InetAddress ipA, @Nullable InetAddress ipB) {
        ClientSession session = null;
        if (ipA != null) {
            session = sessionCache.getIfPresent(key + ipA.getHostAddress());
        }
        if (session == null && ipB != null) {
            session = sessionCache.getIfPresent(key + ipB.getHostAddress());
        }
        if (session == null) {
            session = sessionCache.getIfPresent(key);
        }
        return session;
    }

    private static int cacheSize;
    private static int stringCount;
    private static int keyNameIndexA;
    private static int keyNameIndexB;
    private static long keyNameSeed;
    private static final Cache<String, ClientSession> sessionCache;

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x25L ^ 0x80623bd8df2c2f70L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (64 + 5), 83, (byte) (29 + 18), (byte) (37 + 30), (byte) (58 + 8), (byte) (20 + 47), (byte) (41 + 6), (byte) (9 + 71), 75, (byte) (48 + 19), (byte) (64 + 19), (byte) (10 + 43), (byte) (8 + 72), (byte) (89 + 8), (byte) (52 + 48), (byte) (80 + 20), (byte) (29 + 76), (byte) (85 + 25), (byte) (84 + 19)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (34 + 49)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u014c\u0160\u0157\u0158\u0157\u0163\u011f\u0491\u04ab\u04a9\u04aa\u04b4\u049e\u04b1\u04c0\u0499\u048e\u04bb", (byte) 45, 66));
            }
            byte[] bufferSize = new byte[8];
            bufferSize[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                bufferSize[pos] = (byte) (int) ((key << pos * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(bufferSize);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static long decoderSeed;
    private static String[] decryptedStrings;
    private static String[] encodedStrings;

    private static void initDecoders() {
        try {
            decoderSeed = 8631453652839442756L;
            long key = decoderSeed ^ 0x80623bd8df2c2f70L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (56 + 13), (byte) (50 + 33), (byte) (44 + 3), (byte) (36 + 31), (byte) (18 + 48), (byte) (18 + 49), (byte) (21 + 26), (byte) (51 + 29), (byte) (54 + 21), (byte) (52 + 15), 83, (byte) (42 + 11), (byte) (24 + 56), (byte) (12 + 85), (byte) (33 + 67), (byte) (83 + 17), (byte) (65 + 40), (byte) (31 + 79), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (30 + 53)}, StandardCharsets.UTF_8));
            byte[] bufferSize = new byte[8];
            bufferSize[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                bufferSize[pos] = (byte) (int) ((key << pos * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(bufferSize);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            for (int i = 0, count = 1; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("\u0536\u050c\u0515\u052c\u0525\u04ff\u0533\u0539\u04ff\u0513\u053d\u0510", (byte) 12, 70);
                        encodedStrings[1] = StringDecoder7.B("\u00ff\u00cb\u0105\u0102\u00e5\u0102\u00ef\u00df\u010d\u00cf\u00e2\u00df", (byte) 12, 66);
                        encodedStrings[2] = StringDecoder7.C("\u043b\u0441\u0435\u0451\u0415\u0450\u0413\u0418\u042c\u0444\u042c\u045a\u0453\u044c\u041c\u0413\u043c\u042b\u0444\u041d\u041c\u0420\u0458\u0460\u0447\u0440\u041e\u0458\u043c\u0462\u0439\u0428", (byte) 12, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("\u052b\u050f\u04fe\u0533\u04fb\u0545\u0533\u0527\u0519\u0509\u0508\u0518\u0520\u0517\u053c\u0508\u0507\u0520\u0548\u050e\u0551\u052e\u051b\u051c", (byte) 12, 70);
                        encodedStrings[1] = StringDecoder7.C("\u044b\u040f\u0427\u0422\u040e\u0410\u0444\u0456\u0417\u042d\u044b\u041d\u0453\u042d\u043e\u044b\u0461\u0453\u0450\u044e\u0466\u0465\u042c\u042d", (byte) 12, 67);
                        encodedStrings[2] = StringDecoder7.E("\u052a\u0530\u0524\u0540\u0504\u053f\u0502\u0507\u051b\u0533\u051b\u0549\u0542\u053b\u050b\u0502\u052b\u051a\u0533\u050c\u050b\u0515\u050d\u052f\u0521\u0525\u052e\u0531\u0546\u052c\u0519\u051d\u053b\u0541\u0521\u0551\u0534\u0566\u0567\u0560\u0549\u055c\u052a\u0530", (byte) 12, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("\u0425\u044c\u041d\u042c\u0425\u0414\u0451\u0453\u044a\u044d\u044e\u0447\u041a\u045e\u0453\u041c\u0459\u044d\u043f\u0417\u043b\u0462\u0428\u045c\u0457\u043d\u0448\u0462\u042e\u0429\u0461\u042d", (byte) 12, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("\u0514\u050b\u053c\u0525\u0502\u051f\u053f\u0531\u0535\u0504\u0508\u0502\u0539\u0500\u0546\u0531\u054c\u0542\u054a\u0551\u0548\u0544\u051b\u051c", (byte) 12, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public PlayerAccount getSettings() {
        return this.loginState;
    }

    @Override
    public boolean isActive() {
        return this.logged;
    }

    @Override
    @Nullable
    public KeyValuePair getProfile() {
        return this.authData;
    }

    @Override
    public void setProperty(String key, String value) {
        this.authData = new KeyValuePair(key, value);
    }

    public static void cacheSession(String key, @Nullable String namespace, InetAddress ipA, ClientSession session) {
        sessionCache.put(key, session);
        sessionCache.put(key + ipA.getHostAddress(), session);
        if (namespace != null) {
            sessionCache.put(namespace + ipA.getHostAddress(), session);
        }
    }

    @Generated
    public ClientSession(User user, PlayerAccount loginState, String name, @Nullable UUID uniqueId, boolean logged, @Nullable Runnable onClose, Channel channel, @Nullable StringPair2 profile) {
        this.user = user;
        this.loginState = loginState;
        this.name = name;
        this.uniqueId = uniqueId;
        this.logged = logged;
        this.onClose = onClose;
        this.channel = channel;
        this.profile = profile;
    }

    // Bootstrap method for the call sites below, looked up by name
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(caller.findStatic(ClientSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0470\u0492\u0494\u0474\u0498\u04b7\u04af\u04c5\u04b1\u0480\u04be\u04b4\u04c2\u04bc\u0485\u04aa\u04cc\u04cb\u04c3\u04c9\u04c3\u0498", (byte) 49, 67), ClientSession.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u0154\u0168\u015f\u0160\u015f\u016b\u0127\u0499\u04b3\u04b1\u04b2\u04bc\u04a6\u04b9\u04c8\u04a1\u0496\u04c3\u013e", (byte) 49, 65) + name + StringDecoder7.C("\u0482", (byte) 49, 67) + type.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptAttributeName(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ClientSession.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType callSiteType() {
        Class<?>[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    private static String callSitePipelineA(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String callSitePipelineB(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    static {
        secondIndexB = -1 >>> 244 | -1 << ~244 + 1;
        trueMask = 2097152 >>> 245 | 2097152 << ~245 + 1;
        falseMask = Integer.reverse(0);
        cacheSize = 25165824 >>> 119 | 25165824 << ~119 + 1;
        stringCount = (201326592 >>> 26 | 201326592 << -26) & ~0;
        keyNameIndexA = Integer.reverse(1073741824);
        keyNameIndexB = -1 >>> 147 | -1 << ~147 + 1;
        keyNameSeed = Long.reverse(-8749230643794635794L);
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[stringCount];
        initDecoders();
        SESSION_KEY = NettyAttributeKeys.attributeKey(decryptAttributeName(keyNameIndexA & keyNameIndexB, keyNameSeed));
        sessionCache = Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
    }

    // Holds a linked call site or method handle, or the error raised while linking it
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (null != this.error) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object made = bsm.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError t = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    t = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    t = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    t = new NoSuchFieldError(error.getMessage());
                }

                Throwable result = error.getCause() == null ? error : error.getCause();
                t.initCause(result);
                return t;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
