package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

import lombok.Generated;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class ProxyConsoleSender implements CommandBridge {

    private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();

    public static ProxyConsoleSender create(ProxyServer proxy, ConsoleCommandSource source) {
        return new ProxyConsoleSender(proxy, source);
    }

    @Override
    public <T> T unwrap() {
        return (T) source;
    }

    private final ProxyServer proxy;
    private final ConsoleCommandSource source;

    @Override
    public String getName() {
        return decryptName(nameKeyIndex, nameKeyPart ^ nameKeyMask);
    }

    @Override
    public boolean hasPermission(String permission) {
        return source.hasPermission(permission);
    }

    @Override
    public void sendRaw(String message) {
        source.sendMessage(legacySerializer.deserialize(message));
    }

    private static int prefixLength;
    private static int minPrefixCheckLength;
    private static int prefixIndex;
    private static int prefixChar;

    @Override
    public void execute(String command) {
        if (command.length() >= minPrefixCheckLength && command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixLength);
        }
        proxy.getCommandManager().executeImmediatelyAsync(source, command);
    }
    private static int nameKeyIndex;
    private static long nameKeyPart;
    private static long nameKeyMask;
    private static int encodedStringCount;
    private static int decryptedCacheSize;
    private static long decryptKey;
    private static String[] encodedStrings;
    private static String[] decryptedStrings;

    private static void loadEncodedStrings() {
        try {
            decryptKey = -2994680731763116901L;
            long finalKey = decryptKey ^ 0x7866c10309c02621L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            java.security.spec.KeySpec keySpec = new javax.crypto.spec.DESKeySpec(new byte[]{(byte) (finalKey >>> 56), (byte) ((long) (finalKey << 8) >>> 56), (byte) ((long) (finalKey << 16) >>> 56), (byte) ((long) (finalKey << 24) >>> 56), (byte) ((long) (finalKey << 32) >>> 56), (byte) ((long) (finalKey << 40) >>> 56), (byte) ((long) (finalKey << 48) >>> 56), (byte) ((long) (finalKey << 56) >>> 56)});
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new javax.crypto.spec.IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            for (int stringIndex = 0; stringIndex < encodedStringCount; ++stringIndex) {
                switch (stringIndex) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 45, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 45, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    /**
     * Kept under the name "a": createCallSite resolves this method by that name.
     */
    private static String a(int index, long keyPart) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        long finalKey = keyPart ^ 0x47L ^ 0x7866c10309c02621L;
        if (decryptedStrings[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
            }
            java.security.spec.KeySpec keySpec = new javax.crypto.spec.DESKeySpec(new byte[]{(byte) (finalKey >>> 56), (byte) ((long) (finalKey << 8) >>> 56), (byte) ((long) (finalKey << 16) >>> 56), (byte) ((long) (finalKey << 24) >>> 56), (byte) ((long) (finalKey << 32) >>> 56), (byte) ((long) (finalKey << 40) >>> 56), (byte) ((long) (finalKey << 48) >>> 56), (byte) ((long) (finalKey << 56) >>> 56)});
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new javax.crypto.spec.IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            decryptedStrings[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptName(int index, long keyPart) {
        try {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
            if (linked == null) {
                try {
                    linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                } catch (java.lang.LinkageError failure) {
                    linked = CallSiteLinkage.keep(0, null, failure);
                }
            }
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, keyPart);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ProxyConsoleSender.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (java.lang.LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    private static final class CallSiteLinkage {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        final Object value;
        final java.lang.LinkageError error;

        CallSiteLinkage(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (java.lang.Error failure) {
                throw failure;
            } catch (java.lang.Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (java.lang.Error failure) {
                throw failure;
            } catch (java.lang.Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException failure) {
            if (failure.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) failure.getCause();
            }
            java.lang.LinkageError replacement = new java.lang.IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof java.lang.IllegalAccessException) {
                replacement = new java.lang.IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof java.lang.NoSuchMethodException) {
                replacement = new java.lang.NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof java.lang.NoSuchFieldException) {
                replacement = new java.lang.NoSuchFieldError(failure.getMessage());
            }
            replacement.initCause(failure.getCause() == null ? failure : failure.getCause());
            return replacement;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static Object createCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(ProxyConsoleSender.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 55, 69), ProxyConsoleSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 55, 70) + name + StringDecoder7.C("", (byte) 55, 67) + type.toString(), e);
        }
    }

    static {
        // Bit rotations below fold to: prefixLength 1, minPrefixCheckLength 2, prefixIndex 0,
        // prefixChar '/', nameKeyIndex 0, decryptedCacheSize 1, encodedStringCount 1.
        prefixLength = 268435456 >>> 28 | 268435456 << -28;
        minPrefixCheckLength = (16777216 >>> 87 | 16777216 << -87) & ~0;
        prefixIndex = (0 >>> 154 | 0 << ~154 + 1) & ~0;
        prefixChar = (-2147483625 >>> 223 | -2147483625 << ~223 + 1) & ~0;
        nameKeyIndex = (0 >>> 99 | 0 << -99) & ~0;
        nameKeyPart = java.lang.Long.reverse(-2797102649545912725L);
        nameKeyMask = java.lang.Long.reverse(-2161727821137838080L);
        decryptedCacheSize = java.lang.Integer.reverse(-2147483648);
        encodedStringCount = (-2147483648 >>> 31 | -2147483648 << ~31 + 1) & ~0;
        decryptedStrings = new String[decryptedCacheSize];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    @Generated
    private ProxyConsoleSender(ProxyServer proxy, ConsoleCommandSource source) {
        this.proxy = proxy;
        this.source = source;
    }
}
