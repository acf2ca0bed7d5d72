package com.prisarel.login;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class LoginPluginMessageListener implements PluginMessageListener {

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    final AuthManager handler;

    private static long channelKey;

    private static int encryptedCount;

    private static int channelMask;

    private static long stringKey;

    private static int channelSeed = 0 >>> 36 | 0 << -36;

    private static int decryptedCount;

    static {
        channelMask = -1 >>> 72 | -1 << -72;
        channelKey = Long.reverse(-9053511140221102064L);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public LoginPluginMessageListener(AuthManager handler) {
        this.handler = handler;
    }

    // Fills the encrypted string table that a(int, long) decodes on demand.
    private static void initStrings() {
        try {
            stringKey = 583823802273552968L;
            long derivedKey = stringKey ^ 0xd4d7320a05760440L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                rawKey[j] = (byte) (derivedKey << j * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from createCallSite.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 9L ^ 0xd4d7320a05760440L;

        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        }

        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68));
        }

        byte[] rawKey = new byte[8];
        rawKey[0] = (byte) (derivedKey >>> 56);

        for (int j = 1; j < 8; j++) {
            rawKey[j] = (byte) (derivedKey << j * 8 >>> 56);
        }

        cipher.init(
                2,
                factory.generateSecret(new DESKeySpec(rawKey)),
                new IvParameterSpec(new byte[8])
        );

        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

        return decryptedStrings[index];
    }

    private static Object createCallSite(final MethodHandles.Lookup lookup, final String methodName, final MethodType methodType) {
        try {
            MethodHandle fallback = lookup.findStatic(LoginPluginMessageListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 58, 67), LoginPluginMessageListener.class.getClassLoader())
            );
            final CallSite callSite = new MutableCallSite(fallback.asType(methodType));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 58, 68) + methodName + StringDecoder7.A("", (byte) 58, 65) + methodType.toString(), e);
        }
    }

    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        if (channel.equals(linkSite(channelSeed & channelMask, channelKey))) {
            handler.handlePluginMessage(player, message);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkSite(int callSiteId, long pw) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                MethodHandle linkHandle = linkHandle();
                Object cryptoObject = CallSiteLinkage.site(linkHandle, MethodHandles.lookup(), "", decryptType());
                callSiteLinkage = CallSiteLinkage.keep(0, cryptoObject, null);
            } catch (LinkageError t) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, t);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(callSiteId, pw);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                MethodHandle bootstrapHandle = MethodHandles.lookup().findStatic(LoginPluginMessageListener.class, "", bootstrapType());
                callSiteLinkage = CallSiteLinkage.keep(1, bootstrapHandle, null);
            } catch (ReflectiveOperationException e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError t) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, t);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle linkage, Object... args) {
            try {
                Object callSiteObj = linkage.invokeWithArguments(args);
                if (!(callSiteObj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) callSiteObj).getTarget().type()).equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSiteObj;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle linkHandle, Object... args) {
            try {
                if (linkHandle.type().parameterCount() < (7 ^ 5) || linkHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(linkHandle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            }

            LinkageError cachedLinkageError = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) {
                cachedLinkageError = new IllegalAccessError(t.getMessage());
            }
            if (t instanceof NoSuchMethodException) {
                cachedLinkageError = new NoSuchMethodError(t.getMessage());
            }
            if (t instanceof NoSuchFieldException) {
                cachedLinkageError = new NoSuchFieldError(t.getMessage());
            }
            cachedLinkageError.initCause(t.getCause() == null ? t : t.getCause());
            return cachedLinkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
