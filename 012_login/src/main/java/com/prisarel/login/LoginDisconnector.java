package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerDisconnect;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

public class LoginDisconnector {
    private static long messageKey0;
    private static long messageKeyMask;
    private static int messageIndex0 = Integer.reverse(0);
    private static int decryptedCount;
    private static int encryptedCount;
    private static long messageKeyBase;

    private static String[] encryptedStrings;

    private static String[] decryptedStrings;

    private static long stringKeySeed;

    private static int messageIndex1;

    static {
        messageKey0 = Long.reverse(-7629042549325872746L);
        messageIndex1 = Integer.reverse(Integer.MIN_VALUE);
        messageKeyBase = Long.reverse(6206015505956290966L);
        messageKeyMask = Long.reverse(-4611686018427387904L);
        decryptedCount = 32 >>> 132 | 32 << ~132 + 1;
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public static void disconnectText(User user, String message) {
        sendDisconnect(user, LegacyComponents.deserialize2(message));
    }

    public static void disconnectTranslated(User user, String key) {
        sendDisconnect(user, Component.translatable(key));
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long encryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        encryptionKey ^= 3L ^ 0x1DDA6DAFBC701175L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 30, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((encryptionKey << (i << 3)) >>> 56);
            }
            Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginDisconnector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 126, 67), LoginDisconnector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 126, 70) + name + StringDecoder7.A("", (byte) 126, 65) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            stringKeySeed = 7602895183084782698L;
            long encryptionKey = stringKeySeed ^ 0x1DDA6DAFBC701175L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((encryptionKey << (i << 3)) >>> 56);
            }
            Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

            int max = 1;
            for (int i = 0; i < max; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 104, 66);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 104, 67);
                        break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 104, 66);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void sendDisconnect(User user, Component reason) {
        switch (user.getEncoderState()) {
            case LOGIN: {
                user.sendPacketSilently(new WrapperLoginServerDisconnect(reason));
                break;
            }

            case CONFIGURATION: {
                user.sendPacketSilently(new WrapperConfigServerDisconnect(reason));
                break;
            }

            case PLAY: {
                user.sendPacketSilently(new WrapperPlayServerDisconnect(reason));
                break;
            }

            default:
                user.closeConnection();
                throw new IllegalStateException(indyDecrypt0(messageIndex0, messageKey0) + user.getEncoderState() + indyDecrypt1(messageIndex1, messageKeyBase ^ messageKeyMask) + user.getDecoderState());
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<com.prisarel.login.LoginDisconnector.CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static com.prisarel.login.LoginDisconnector.CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new com.prisarel.login.LoginDisconnector.CallSiteCache(value, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite site)) throw new ClassCastException();
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) return (LinkageError) throwable.getCause();
            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) error = new IllegalAccessError(throwable.getMessage());
            if (throwable instanceof NoSuchMethodException) error = new NoSuchMethodError(throwable.getMessage());
            if (throwable instanceof NoSuchFieldException) error = new NoSuchFieldError(throwable.getMessage());
            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{ throw (T)t; }

    private static String indyDecrypt0(int idx, long key) {
        com.prisarel.login.LoginDisconnector.CallSiteCache cache = com.prisarel.login.LoginDisconnector.CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = com.prisarel.login.LoginDisconnector.CallSiteCache.keep(0, com.prisarel.login.LoginDisconnector.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cache = com.prisarel.login.LoginDisconnector.CallSiteCache.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw com.prisarel.login.LoginDisconnector.CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        com.prisarel.login.LoginDisconnector.CallSiteCache cache = com.prisarel.login.LoginDisconnector.CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = com.prisarel.login.LoginDisconnector.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(com.prisarel.login.LoginDisconnector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                cache = com.prisarel.login.LoginDisconnector.CallSiteCache.keep(1, null, com.prisarel.login.LoginDisconnector.CallSiteCache.failure(err));
            } catch (LinkageError err) {
                cache = com.prisarel.login.LoginDisconnector.CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String indyDecrypt1(int idx, long key) {
        com.prisarel.login.LoginDisconnector.CallSiteCache cache = com.prisarel.login.LoginDisconnector.CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = com.prisarel.login.LoginDisconnector.CallSiteCache.keep(2, com.prisarel.login.LoginDisconnector.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cache = com.prisarel.login.LoginDisconnector.CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw com.prisarel.login.LoginDisconnector.CallSiteCache.pass(t);
        }
    }
}
