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
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class EncodedStringTable implements AuthHook, SenderFilter {

    private final AuthConfig config;

    private static final int stringCount = (128 >>> 6 | 128 << -6) & ~0;
    private static final int cacheSize = Integer.reverse(1073741824);

    private static final String[] decodedStrings = new String[stringCount];
    private static final String[] encryptedStrings = new String[cacheSize];

    private static final long seed = Long.reverse(-4652666530426544871L);
    private static final long keySeed = Long.reverse(-4652666530426544871L);

    private static long initSeed;

    static {
        initEncodedStrings();
    }

    private static final int argCount = 0 >>> 166 | 0 << -166;
    private static final int emptyArgs = 0 >>> 27 | 0 << ~27 + 1;
    private static final int siteMask = Integer.reverse(Integer.MIN_VALUE);
    private static final int mask = Integer.reverse(-1);
    private static final int methodFlag = (0 >>> 234 | 0 << ~234 + 1) & ~0;
    private static final int maskAll = (-1 >>> 225 | -1 << -225) & ~0;

    @Override
    public boolean canLogin(PluginHost2 host, Player2 player, LoginSessionCache loginData) {
        return host.getSettings().isEnabled();
    }

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 host, Player2 player, LoginSessionCache loginData, MessageSender2 sender) {
        Messenger2.sendFormatted(player, AuthEvents.eventName, new Object[EncodedStringTable.argNone]);
        LoginMode2[] modes = new LoginMode2[arrayLength];
        modes[zeroIndex] = LoginMode2.STANDARD;
        return DatabaseCredentialsCipher.toSqlContexts(player, modes);
    }

    @Override
    public void handleStage(PluginHost2 host, Player2 player, LoginSessionCache loginData, MessageSender2 sender, LoginMode2 loginType) {
        if (loginType == LoginMode2.STANDARD) {
            try {
                wrap(loginData).isAllowed(host);
            } catch (Exception e) {
                Logger2.log(decryptA(methodFlag & EncodedStringTable.maskAll, keySeed), e, new Object[emptyArgs]);
                Messenger2.sendFormatted(player, decryptB(siteMask & mask, seed), new Object[argCount]);
            }
        }
    }

    private static void initEncodedStrings() {
        try {
            initSeed = -7441695080398293270L;
            long key = initSeed ^ 0x6a86e7105dccbe60L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));

            int temp = 1;
            for (int i = 0; i < temp; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 56, 67);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 56, 66);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 56, 67);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 56, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 56, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static final int argNone = (0 >>> 241 | 0 << ~241 + 1) & ~0;
    private static final int zeroIndex = Integer.reverse(0);
    private static final int arrayLength = Integer.reverse(Integer.MIN_VALUE);

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(EncodedStringTable.class, "a",
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 43, 68),
                                    EncodedStringTable.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 43, 70) + name + StringDecoder7.B("", (byte) 43, 66)
                            + type.toString(),
                    e);
        }
    }

    // Looked up by its name "a" from the bootstrap method.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x17L ^ 0x6a86e7105dccbe60L;
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                factory = SecretKeyFactory
                        .getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 66, 70));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {throw (T) ex;}

    @Override
    @Generated
    public AuthConfig getRouter() {return this.config;}

    private static String decryptA(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncodedStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptB(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links the call sites and the bootstrap handle, remembering a failed link.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
