package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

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

import lombok.Generated;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class VelocityConsoleSender implements MessageListener {

    private static final LegacyComponentSerializer legacySerializer;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private final ConsoleCommandSource source;
    private static int siteIndex;
    private static int minLength = 16384 >>> 141 | 16384 << ~141 + 1;
    private static int firstIndex;
    private static long siteSeed;
    private static int encodedCount;
    private static int slashChar;
    private static long desKey;
    private static int prefixLength;
    private static int mask;
    private final ProxyServer proxy;
    private static int cacheSize;

    @Override
    public <T> T getValue() {
        return (T) source;
    }

    // Decrypts the encoded string at the given index with a DES key derived from the seed and caches it.
    // The name is looked up reflectively by the call site bootstrap.
    private static String a(final int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= '%';
        key ^= 0x3647211d7b137a26L;
        if (decodedStrings[i] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (43 + 26),
                        (byte) (56 + 27), (byte) (19 + 28), (byte) (7 + 60), (byte) (55 + 11), (byte) (13 + 54),
                        (byte) (42 + 5), (byte) (52 + 28), (byte) (29 + 46), 67, (byte) (53 + 30), (byte) (16 + 37),
                        (byte) (16 + 64), (byte) (13 + 84), (byte) (4 + 96), (byte) (43 + 57), (byte) (47 + 58), 110,
                        (byte) (11 + 92)}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (19 + 49), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u013e\u014b\u014a\u010d\u014d\u0149\u0144\u014d\u0158\u0147\u0114\u0152\u0156\u014f\u0152\u0158\u011a\u0492\u04a3\u049f\u0498\u04b2\u04ba\u04a9\u04b5", (byte) 46, 65));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int l = 1; l < 8; ++l) {
                array[l] = (byte) (key << l * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    @Override
    public boolean test(final String s) {
        return source.hasPermission(s);
    }

    @Override
    public String getName() {
        return siteCall(siteIndex & mask, siteSeed);
    }

    private static void initStrings() {
        try {
            desKey = 3100568217208464821L;
            long key = desKey;
            key ^= 0x3647211d7b137a26L;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (12 + 57),
                    (byte) (35 + 48), (byte) (11 + 36), 67, 66, (byte) (8 + 59), (byte) (44 + 3), (byte) (9 + 71),
                    (byte) (74 + 1), (byte) (34 + 33), (byte) (48 + 35), (byte) (2 + 51), (byte) (8 + 72),
                    (byte) (92 + 5), (byte) (94 + 6), (byte) (8 + 92), (byte) (97 + 8), (byte) (28 + 82),
                    (byte) (86 + 17)}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (23 + 45),
                    (byte) (6 + 63), 83}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int count = 1 & 0x7FFFFFFF;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 1: {
                        VelocityConsoleSender.encodedStrings[0] = StringDecoder7.F("\u0504\u0508\u0517\u050c\u0544\u0527\u0534\u0513\u0541\u052e\u052b\u0550\u0558\u0538\u054f\u0554\u054a\u055c\u054d\u0532\u052b\u052a\u0527\u0528", (byte) 24, 70);
                        break;
                    }
                    case 2: {
                        VelocityConsoleSender.encodedStrings[0] = StringDecoder7.C("\u044d\u0468\u0436\u047a\u0443\u0463\u0435\u0445\u0450\u044d\u045e\u0461\u046c\u047e\u043c\u046d\u045f\u0462\u0448\u0473\u0462\u0453\u0450\u0451", (byte) 24, 67);
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 0: {
                        VelocityConsoleSender.encodedStrings[0] = StringDecoder7.C("\u0471\u0472\u0447\u0441\u0449\u0463\u046e\u046f\u047b\u043b\u043f\u0445", (byte) 24, 67);
                        break;
                    }
                    case 4: {
                        VelocityConsoleSender.encodedStrings[0] = StringDecoder7.A("\u00e4\u00f4\u0102\u012b\u00f5\u0104\u010c\u00e8\u00ee\u00ff\u0109\u0121\u0122\u00ed\u0117\u0120\u0123\u010e\u012b\u0113\u00f4\u00ef\u013b\u0140\u0128\u00fa\u0121\u0111\u0124\u011f\u011b\u0110", (byte) 24, 65);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the call site used by getName; looked up reflectively by its name.
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
        try {
            return new MutableCallSite(lookup.findStatic(VelocityConsoleSender.class, methodName, MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0440\u0462\u0464\u0444\u0468\u0487\u047f\u0495\u0481\u0450\u048e\u0484\u0492\u048c\u0455\u047a\u049c\u049b\u0493\u0499\u0493\u0468", (byte) 33, 68), VelocityConsoleSender.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u0124\u0131\u0130\u00f3\u0133\u012f\u012a\u0133\u013e\u012d\u00fa\u0138\u013c\u0135\u0138\u013e\u0100\u0478\u0489\u0485\u047e\u0498\u04a0\u048f\u049b\u0114", (byte) 33, 66) + s + StringDecoder7.D("\u0452", (byte) 33, 68) + type.toString(), ex);
        }
    }

    // Strips a leading prefix character before dispatching the command.
    @Override
    public void deliver(String substring) {
        if (substring.length() >= VelocityConsoleSender.minLength && substring.charAt(VelocityConsoleSender.firstIndex) == VelocityConsoleSender.slashChar) {
            substring = substring.substring(VelocityConsoleSender.prefixLength);
        }
        proxy.getCommandManager().executeImmediatelyAsync(source, substring);
    }

    @Generated
    private VelocityConsoleSender(final ProxyServer proxyServer, final ConsoleCommandSource consoleCommandSource) {
        this.proxy = proxyServer;
        this.source = consoleCommandSource;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    public static VelocityConsoleSender create(final ProxyServer proxyServer, final ConsoleCommandSource consoleCommandSource) {
        return new VelocityConsoleSender(proxyServer, consoleCommandSource);
    }

    // Links the call site once and invokes its target.
    private static String siteCall(final int index, final long seed) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(0, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrow(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(VelocityConsoleSender.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(ex));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        final Class<?> clazz = MethodHandles.Lookup.class;
        final Class<String> clazz2 = String.class;
        return MethodType.methodType(Object.class, new Class<?>[]{clazz, clazz2, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    @Override
    public void sendMessage2(final String text) {
        source.sendMessage(VelocityConsoleSender.legacySerializer.deserialize(text));
    }

    static {
        VelocityConsoleSender.siteIndex = Integer.reverse(0);
        VelocityConsoleSender.mask = (-1 >>> 162 | -1 << -162) & ~0;
        VelocityConsoleSender.siteSeed = Long.reverse(695182915737673940L);
        VelocityConsoleSender.cacheSize = Integer.reverse(Integer.MIN_VALUE);
        VelocityConsoleSender.encodedCount = Integer.reverse(Integer.MIN_VALUE);
        VelocityConsoleSender.decodedStrings = new String[VelocityConsoleSender.cacheSize];
        VelocityConsoleSender.encodedStrings = new String[VelocityConsoleSender.encodedCount];
        VelocityConsoleSender.firstIndex = Integer.reverse(0);
        VelocityConsoleSender.slashChar = 48128 >>> 10 | 48128 << ~10 + 1;
        VelocityConsoleSender.prefixLength = Integer.reverse(Integer.MIN_VALUE);
        initStrings();
        legacySerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();
    }

    // Holds a linked value or the linkage error, set at most once per cell.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(final int cell, final Object value, final LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object linkSite(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object made = methodHandle.invokeWithArguments(array);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(final MethodHandle methodHandle, final Object... array) {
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

        static LinkageError toLinkageError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException passThrow(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
