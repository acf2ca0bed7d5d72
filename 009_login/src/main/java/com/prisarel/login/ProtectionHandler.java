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

import lombok.Generated;

public class ProtectionHandler implements SessionHandler {

    private final PluginContext context;

    @Override
    public boolean isBlocked(LoginPlugin playerContext, PlayerSession6 playerSession, ClientSession session) {
        if (!playerContext.getState().isActive() && playerContext.getSession().getId() != expectedValue) {
            if (StringCrypto.getRandom().nextInt(randomBound) <= threshold) {
                return (primaryResult & 1) != 0;
            }
        }

        return (fallbackResult & 1) != 0;
    }

    @Override
    public StringDecryptor3[] createListeners(LoginPlugin playerContext, PlayerSession6 playerSession, ClientSession session, MessageChannel channel) {
        // Messages wrapped in brackets are sent together with a decoded payload, the rest as a notice
        LocalizedMessages.forEachLine(playerSession, FileStage.MESSAGE, m -> {
            String trim = m.trim();
            if (trim.length() > minPayloadLength && trim.charAt(payloadOffset) == payloadStartMarker && trim.charAt(trim.length() - payloadEndOffset) == payloadEndMarker) {
                channel.sendPacket(m, linkSite(channelSlot, keyHigh ^ keyLow));
            } else {
                channel.sendNotice(m);
            }

        }, new Object[primaryArgCount]);

        ModeEnum[] modes = new ModeEnum[resultSlot];
        modes[argSlot] = ModeEnum.DEFAULT;
        return StringDecryptor3.wrapAll(playerSession, modes);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ProtectionHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 43, 68), ProtectionHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 43, 65) + name + StringDecoder7.E("", (byte) 43, 69) + type.toString(), e);
        }
    }

    private static long seed;
    private static int randomBound = 204800 >>> 43 | 204800 << -43;
    private static int threshold = Integer.reverse(1073741824);
    private static int primaryResult = Integer.reverse(Integer.MIN_VALUE);
    private static int fallbackResult = Integer.reverse(0);
    private static int expectedValue = Integer.reverse(-1879048192);

    private static void initDecryptTable() {
        try {
            seed = 7383323402833304347L;

            long keyValue = seed ^ 0x4f1200ae5b7c13b7L;

            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBuffer[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }

            decipher.init(2, factory.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));

            int limit = 1;

            for (int i = 0; i < limit; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                        continue;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 101, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 101, 66);
                        break;
                }

            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static int primaryArgCount = 0 >>> 235 | 0 << ~235 + 1;
    private static int resultSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int argSlot = (0 >>> 145 | 0 << ~145 + 1) & ~0;
    private static int minPayloadLength = Integer.reverse(1073741824);
    private static int payloadOffset = Integer.reverse(0);
    private static int payloadStartMarker = (2912 >>> 37 | 2912 << ~37 + 1) & ~0;
    private static int payloadEndOffset = Integer.reverse(Integer.MIN_VALUE);
    private static int payloadEndMarker = (93 >>> 32 | 93 << -32) & ~0;
    private static int channelSlot = 0 >>> 160 | 0 << ~160 + 1;
    private static int handleBase;
    private static final int handle;

    static {
        handleBase = Integer.reverse(1073741824);
        handle = handleBase;
    }

    @Generated
    public ProtectionHandler(PluginContext context) {
        this.context = context;
    }

    @Override
    @Generated
    public PluginContext getContext() {
        return this.context;
    }

    private static String[] decodedCache = new String[8192 >>> 141 | 8192 << -141];
    private static String[] encodedStrings = new String[2048 >>> 203 | 2048 << ~203 + 1];

    // Resolved by name from bootstrap(), so the name has to stay "a"
    private static String a(int key, long p) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = p ^ 98L ^ 0x4f1200ae5b7c13b7L;
        if (decodedCache[key] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 99, 69));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedCache[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
        }
        return decodedCache[key];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static long keyHigh = Long.reverse(-2821313902499107226L);
    private static long keyLow = Long.reverse(5044031582654955520L);

    private static String linkSite(int siteId, long encodedLow) {
        ProtectionHandler.CallLinkage cs = ProtectionHandler.CallLinkage.cells.get(0);
        if (cs == null) {
            try {
                cs = ProtectionHandler.CallLinkage.keep(0, ProtectionHandler.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cs = ProtectionHandler.CallLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(siteId, encodedLow);
        } catch (Throwable throwable) {
            throw ProtectionHandler.CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        ProtectionHandler.CallLinkage cs = ProtectionHandler.CallLinkage.cells.get(1);
        if (cs == null) {
            try {
                cs = ProtectionHandler.CallLinkage.keep(1, MethodHandles.lookup().findStatic(ProtectionHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cs = ProtectionHandler.CallLinkage.keep(1, null, ProtectionHandler.CallLinkage.failure(error));
            } catch (LinkageError error) {
                cs = ProtectionHandler.CallLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) cs.get();
    }

    private final static class CallLinkage {
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ProtectionHandler.CallLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new ProtectionHandler.CallLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static final AtomicReferenceArray<ProtectionHandler.CallLinkage> cells = new AtomicReferenceArray<>(2);

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
                if (failure instanceof IllegalAccessException) {
                    error = new IllegalAccessError(failure.getMessage());
                }

                if (failure instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(failure.getMessage());
                }

                if (failure instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(failure.getMessage());
                }

                error.initCause(failure.getCause() == null ? failure : failure.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType siteType() {
        Class<?>[] types = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    static {
        initDecryptTable();
    }
}
