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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand3 extends AbstractCommand2 {
    private static long keySeed;
    private static long nameMask;
    private static int firstFlag;
    private static int firstAliasIndex;
    private static int cacheSize;
    private static int messageIndex;
    private static int encodedCount;
    private static String[] encoded;
    private static long detailKey;
    private static int nameIndex = (0 >>> 101 | 0 << -101) & ~0;
    private static int secondFlag;
    private static int messageArgCount;
    private static long secondAliasKey;
    private static long firstAliasKey;
    private static long messageMask;
    private static long nameKey = Long.reverse(-6689926991128866858L);
    private static String[] obfuscated;
    private static int secondAliasIndexMask;
    private static int detailIndex;
    private static long firstAliasMask;
    private static long messageKey;
    private static long detailMask;
    private static int secondAliasIndex;

    static {
        nameMask = Long.reverse(7926335344172072960L);
        detailIndex = Integer.reverse(Integer.MIN_VALUE);
        detailKey = Long.reverse(-6689926991128866858L);
        detailMask = Long.reverse(7926335344172072960L);
        firstFlag = (0 >>> 172 | 0 << -172) & ~0;
        secondFlag = 0 >>> 123 | 0 << ~123 + 1;
        firstAliasIndex = (4194304 >>> 181 | 4194304 << -181) & ~0;
        firstAliasKey = Long.reverse(-6689926991128866858L);
        firstAliasMask = Long.reverse(7926335344172072960L);
        secondAliasIndex = 100663296 >>> 249 | 100663296 << -249;
        secondAliasIndexMask = Integer.reverse(-1);
        secondAliasKey = Long.reverse(-3663508041535893546L);
        messageIndex = 32 >>> 99 | 32 << ~99 + 1;
        messageKey = Long.reverse(-6689926991128866858L);
        messageMask = Long.reverse(7926335344172072960L);
        messageArgCount = Integer.reverse(0);
        cacheSize = Integer.reverse(-1610612736);
        encodedCount = Integer.reverse(-1610612736);
        obfuscated = new String[cacheSize];
        encoded = new String[encodedCount];
        loadEncoded();
    }

    // Bootstrap for the emulated call sites: binds them to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 36, 65), LoginCommand3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 36, 68) + name
                    + StringDecoder7.C("", (byte) 36, 67)
                    + type.toString(), e);
        }
    }

    @Override
    public void execute(CommandSender4 sender, String[] args) {
        if (AuthManager.matchesName(context)) {
            LoginMessages.send(sender, MessageKeys.SUCCESS, new Object[messageArgCount]);
            LoginMessages.signal(sender, AuthState2.SUCCESS);
        } else {
            sender.sendMessage(messageString(messageIndex, messageKey ^ messageMask));
            LoginMessages.signal(sender, AuthState2.FAILURE);
        }

    }

    public LoginCommand3(CallSiteStrings context) {
        super(context, nameString(nameIndex, nameKey ^ nameMask), detailString(detailIndex, detailKey ^ detailMask), firstFlag != 0, secondFlag != 0, new String[]{firstAliasString(firstAliasIndex, firstAliasKey ^ firstAliasMask), secondAliasString(secondAliasIndex & secondAliasIndexMask, secondAliasKey)});
    }

    private static void loadEncoded() {
        try {
            keySeed = 7778541280842814661L;
            long key = keySeed ^ 0x8cc7210aca74b9b6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encoded[1] = StringDecoder7.B("",
                                (byte) 58, 66);
                        encoded[2] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encoded[3] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encoded[4] = StringDecoder7.E("",
                                (byte) 58, 69);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encoded[1] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encoded[2] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encoded[3] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encoded[4] = StringDecoder7.A("",
                                (byte) 58, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 58, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 58, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x76L ^ 0x8cc7210aca74b9b6L;
        if (obfuscated[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 110, 68));
            }

            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (key << (i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(desKey);
            SecretKey secretKey = factory.generateSecret(keySpec);

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            byte[] decoded = Base64.getDecoder().decode(encoded[index]);
            byte[] decrypted = cipher.doFinal(decoded);
            obfuscated[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return obfuscated[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String messageString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linked.resolve();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nameString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String detailString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(3, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String firstAliasString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(4, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String secondAliasString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(5, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept in its own cell.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object resolve() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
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

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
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

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
