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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ConsoleCommandBridge implements ConfigData  {
    private static final LegacyComponentSerializer serializer;

    private final ProxyServer server;
    private final ConsoleCommandSource source;

    public static ConsoleCommandBridge create(ProxyServer server, ConsoleCommandSource source) {
        return new ConsoleCommandBridge(server, source);
    }

    @Override
    public void sendMessage(String message) {
        source.sendMessage(serializer.deserialize(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return source.hasPermission(permission);
    }

    @Override
    public void executeCommand(String command) {
        if (command.length() >= prefixMinLength && command.charAt(prefixIndex) == prefixChar)
            command = command.substring(prefixLength);
        server.getCommandManager().executeImmediatelyAsync(source, command);
    }

    @Override
    public <T> T getSender() {
        return (T) source;
    }

    @Override
    public String getName() {
        return siteName(nameIndex, nameKeyA ^ nameKeyB);
    }

    //<editor-fold desc="auto-generated">
    private static int decryptedCacheSize;
    private static int encryptedCount;
    private static long cipherKey;
    private static long nameKeyA;
    private static long nameKeyB;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int prefixMinLength = Integer.reverse(1073741824);
    private static int prefixIndex = 0 >>> 124 | 0 << ~124 + 1;
    private static int prefixChar = Integer.reverse(-201326592);
    private static int prefixLength = 16384 >>> 78 | 16384 << -78;
    private static int nameIndex = Integer.reverse(0);

    private static String siteName(int i, long k) {
        java.lang.invoke.MethodHandle m = siteName$site();
        try {
            return (String) m.invokeExact(i, k);
        } catch (Throwable t) {
            throw siteName$unwrap(t);
        }
    }

    // Creates the mutable call site that siteName links against.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConsoleCommandBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 25, 66),
                            ConsoleCommandBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 25, 70) + name
                    + StringDecoder7.D("", (byte) 25, 68) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k ^= 0x24L;
        k ^= 0x9d008d98839df000L;
        if (decryptedCache[i] == null) {
            javax.crypto.Cipher c;
            javax.crypto.SecretKeyFactory f;
            try {
                c = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                f = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int j = 1; j < 8; j++) keyBytes[j] = (byte) (k << (j * 8) >>> 56);
            java.security.Key key = f.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            c.init(javax.crypto.Cipher.DECRYPT_MODE, key, iv);
            decryptedCache[i] = new String(c.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[i])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    // Fills the encrypted string table.
    private static void initStrings() {
        cipherKey = 4799786189914869862L;
        long key = cipherKey ^ 0x9d008d98839df000L;
        javax.crypto.Cipher c;
        try {
            c = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory f = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            java.security.Key secret = f.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            c.init(javax.crypto.Cipher.DECRYPT_MODE, secret, iv);
            int count = 1;
            for (int j = 0; j < count; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 13, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 13, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(1);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(1,
                        java.lang.invoke.MethodHandles.lookup().findStatic(ConsoleCommandBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                s = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                s = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (java.lang.invoke.MethodHandle) s.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] ps = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, ps);
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] ps = new Class<?>[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, ps);
    }

    //</editor-fold>

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                MethodHandle target = ((CallSite) site).getTarget();
                if (!target.type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof java.lang.IllegalAccessException) le = new IllegalAccessError(ex.getMessage());
            if (ex instanceof java.lang.NoSuchMethodException) le = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof java.lang.NoSuchFieldException) le = new NoSuchFieldError(ex.getMessage());
            le.initCause(ex.getCause() == null ? ex : ex.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    @SuppressWarnings("unchecked")
    private static MethodHandle siteName$site() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(0, null, ex);
            }
        }
        return ((CallSite) linked.get()).getTarget();
    }

    private static RuntimeException siteName$unwrap(Throwable t) {
        return CallSiteLinkage.pass(t);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        nameKeyA = Long.reverse(7352634365385521474L);
        nameKeyB = Long.reverse(2594073385365405696L);
        decryptedCacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = 8192 >>> 109 | 8192 << -109;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        serializer = LegacyComponentSerializer.legacySection()
                .toBuilder()
                .hexColors()
                .build();
    }
}
