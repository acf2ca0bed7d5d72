package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChannelRegistrationHandler
        extends AbstractCipherDispatcher<AbstractLoginBootstrap> {
    private static int site6Index;
    private static long site2KeyA;
    private static int STRING_TABLE_SIZE;
    private static int channelPartCount;
    private static int site5Index;
    private static int site4Index;
    private static int namespaceIndex;
    private static int nameIndex;
    private static long site2KeyB;
    private static int slotCount;
    private static long site6Key;
    private static int slotIndexRegister;
    private static String[] decryptedStrings5;
    private static int slotIndex;
    private static long site1KeyA;
    private static int nameIndexB;
    private static int ENCRYPTED_TABLE_SIZE;
    private static long site3KeyA;
    private static int slotCountRegister;
    private static long site5Key;
    private static long cipherSeed;
    private static int site3Index = Integer.reverse(0);
    private static int cacheStoreSize;
    private static long site0KeyA;
    private static String[] encryptedStrings15;
    private static int namespaceIndexB;
    private static long site4KeyB;
    private static long site1KeyB;
    private static int site2Index;
    private static long site4KeyA;
    private static int site1Index;
    private static long site0KeyB;
    private static long site3KeyB;
    private static int site0Index;
    private static int channelPartCountRegister;

    // Constant table, computed at class load
    static {
        site3KeyA = Long.reverse(-579614554517614608L);
        site3KeyB = Long.reverse(7638104968020361216L);
        site4Index = Integer.reverse(Integer.MIN_VALUE);
        site4KeyA = Long.reverse(-579614554517614608L);
        site4KeyB = Long.reverse(7638104968020361216L);
        channelPartCountRegister = 16777216 >>> 183 | 16777216 << -183;
        namespaceIndexB = (0 >>> 77 | 0 << ~77 + 1) & ~0;
        nameIndexB = Integer.reverse(Integer.MIN_VALUE);
        site5Index = (134217728 >>> 186 | 134217728 << ~186 + 1) & ~0;
        site5Key = Long.reverse(-7064798017931128848L);
        site6Index = (1610612736 >>> 253 | 1610612736 << -253) & ~0;
        site6Key = Long.reverse(-7064798017931128848L);
        slotCountRegister = Integer.reverse(Integer.MIN_VALUE);
        slotIndexRegister = Integer.reverse(0);
        cacheStoreSize = Integer.reverse(0);
        site0Index = Integer.reverse(536870912);
        site0KeyA = Long.reverse(-579614554517614608L);
        site0KeyB = Long.reverse(7638104968020361216L);
        channelPartCount = Integer.reverse(1073741824);
        namespaceIndex = (0 >>> 231 | 0 << ~231 + 1) & ~0;
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
        site1Index = Integer.reverse(-1610612736);
        site1KeyA = Long.reverse(-579614554517614608L);
        site1KeyB = Long.reverse(7638104968020361216L);
        site2Index = Integer.reverse(1610612736);
        site2KeyA = Long.reverse(-579614554517614608L);
        site2KeyB = Long.reverse(7638104968020361216L);
        slotCount = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1;
        slotIndex = (0 >>> 144 | 0 << -144) & ~0;
        STRING_TABLE_SIZE = (896 >>> 103 | 896 << -103) & ~0;
        ENCRYPTED_TABLE_SIZE = (-536870912 >>> 93 | -536870912 << ~93 + 1) & ~0;
        decryptedStrings5 = new String[STRING_TABLE_SIZE];
        encryptedStrings15 = new String[ENCRYPTED_TABLE_SIZE];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 1149309386742771695L;
            long deriveKey = cipherSeed ^ 0xbdaca031ad3612c0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (deriveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (deriveKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0: {
                        encryptedStrings15[0] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings15[1] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings15[2] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings15[3] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings15[4] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings15[5] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings15[6] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings15[0] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings15[1] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings15[2] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings15[3] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings15[4] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings15[5] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings15[6] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings15[0] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings15[0] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable x0) {
            throw rethrow(x0);
        }
    }

    @Override
    public void write(final Object o) {
        final ChannelIdentifier identifier;
        if (o instanceof String) {
            final String s = (String) o;
            final String[] parts = s.split(unregisterSeparator(ChannelRegistrationHandler.site0Index, ChannelRegistrationHandler.site0KeyA ^ ChannelRegistrationHandler.site0KeyB));
            identifier = parts.length == ChannelRegistrationHandler.channelPartCount
                    ? MinecraftChannelIdentifier.create(parts[ChannelRegistrationHandler.namespaceIndex], parts[ChannelRegistrationHandler.nameIndex])
                    : new LegacyChannelIdentifier(s);
        }
        else {
            if (!(o instanceof ChannelIdentifier)) {
                throw new IllegalArgumentException(unregisterErrorPrefix(ChannelRegistrationHandler.site1Index, ChannelRegistrationHandler.site1KeyA ^ ChannelRegistrationHandler.site1KeyB) + o + unregisterErrorInfix(ChannelRegistrationHandler.site2Index, ChannelRegistrationHandler.site2KeyA ^ ChannelRegistrationHandler.site2KeyB) + o.getClass().getCanonicalName());
            }
            identifier = (ChannelIdentifier) o;
        }
        final ChannelRegistrar channelRegistrar = this.handler.getProxyServer().getChannelRegistrar();
        final ChannelIdentifier[] identifiers = new ChannelIdentifier[ChannelRegistrationHandler.slotCount];
        identifiers[ChannelRegistrationHandler.slotIndex] = identifier;
        channelRegistrar.unregister(identifiers);
    }

    @Override
    public void onEvent(final Object o, Object o2) {
        if (o2 != null && !(o2 instanceof VelocityListenerRegistrar)) {
            throw new IllegalArgumentException(listenerTypeErrorPrefix(ChannelRegistrationHandler.site3Index, ChannelRegistrationHandler.site3KeyA ^ ChannelRegistrationHandler.site3KeyB) + o2.getClass().getCanonicalName());
        }
        final ChannelIdentifier identifier;
        if (o instanceof String) {
            final String s = (String) o;
            final String[] parts = s.split(registerSeparator(ChannelRegistrationHandler.site4Index, ChannelRegistrationHandler.site4KeyA ^ ChannelRegistrationHandler.site4KeyB));
            identifier = parts.length == ChannelRegistrationHandler.channelPartCountRegister
                    ? MinecraftChannelIdentifier.create(parts[ChannelRegistrationHandler.namespaceIndexB], parts[ChannelRegistrationHandler.nameIndexB])
                    : new LegacyChannelIdentifier(s);
        }
        else {
            if (!(o instanceof ChannelIdentifier)) {
                throw new IllegalArgumentException(registerErrorPrefix(ChannelRegistrationHandler.site5Index, ChannelRegistrationHandler.site5Key) + o + registerErrorInfix(ChannelRegistrationHandler.site6Index, ChannelRegistrationHandler.site6Key) + o.getClass().getCanonicalName());
            }
            identifier = (ChannelIdentifier) o;
        }
        final ChannelRegistrar channelRegistrar = this.handler.getProxyServer().getChannelRegistrar();
        final ChannelIdentifier[] identifiers = new ChannelIdentifier[ChannelRegistrationHandler.slotCountRegister];
        identifiers[ChannelRegistrationHandler.slotIndexRegister] = identifier;
        channelRegistrar.register(identifiers);
        if (o2 != null) {
            this.handler.registerCacheStores((CacheStore) o2, new CacheStore[ChannelRegistrationHandler.cacheStoreSize]);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelRegistrationHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 64, 68),
                            ChannelRegistrationHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 64, 69) + name
                    + StringDecoder7.A("", (byte) 64, 65) + type.toString(), e);
        }
    }

    public ChannelRegistrationHandler(final AbstractLoginBootstrap plugin) {
        super(plugin);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long deriveKey = salt ^ 0x56L ^ 0xbdaca031ad3612c0L;
        if (decryptedStrings5[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (deriveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (deriveKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings5[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings15[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings5[index];
    }

    @Override
    public void onReceive(final Object o) {
        this.onEvent(o, null);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String unregisterSeparator(int index, long salt) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChannelRegistrationHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType siteType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String unregisterErrorPrefix(int index, long salt) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String unregisterErrorInfix(int index, long salt) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String listenerTypeErrorPrefix(int index, long salt) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String registerSeparator(int index, long salt) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String registerErrorPrefix(int index, long salt) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String registerErrorInfix(int index, long salt) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
