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

import lombok.AllArgsConstructor;
import lombok.Generated;

@AllArgsConstructor
public class StringDecryptor2 implements AccessPolicy, AbstractAuthHandler {

    private static final int argCount = 4194304 >>> 118 | 4194304 << ~118 + 1;
    private static final long seed;
    private static final String[] decrypted;
    private static final String[] encrypted;

    static {
        decrypted = new String[1024 >>> 138 | 1024 << -138];
        encrypted = new String[Integer.reverse(Integer.MIN_VALUE)];

        try {
            seed = -68855787366973446L;
            long keyValue = StringDecryptor2.seed ^ 0xB4DBBB4CDD441CDFL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(keySpec),
                    new IvParameterSpec(new byte[8])
            );
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        StringDecryptor2.encrypted[0] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    case 1:
                        StringDecryptor2.encrypted[0] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    case 2:
                        StringDecryptor2.encrypted[0] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                    case 4:
                        StringDecryptor2.encrypted[0] = StringDecoder7.A("", (byte) 2, 65);
                }
            }
        } catch (Throwable t) {
            throw StringDecryptor2.<RuntimeException>rethrow(t);
        }
    }

    private static final int argIndex = (0 >>> 82 | 0 << -82) & ~0;
    private static final int stringIndex = Integer.reverse(0);
    private static final int stringMask = (-1 >>> 253 | -1 << ~253 + 1) & ~0;
    private static final long stringKey = Long.reverse(-576668914872299265L);
    private static final int actionCount = (512 >>> 9 | 512 << -9) & ~0;
    private static final int actionIndex = Integer.reverse(0);

    private final AccountData2 accountData;

    // Decrypts the string at the given index once and caches it.
    private static String a(int flag, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x15 ^ 0xB4DBBB4CDD441CDFL;
        if (decrypted[flag] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 17, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(keySpec),
                    new IvParameterSpec(new byte[8])
            );
            return decrypted[flag] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecryptor2.encrypted[flag])), StandardCharsets.UTF_8);
        }
        return decrypted[flag];
    }

    @Override
    @Generated
    public AccountData2 getAccountData() {
        return this.accountData;
    }

    @Override
    public boolean tryLogin(CommandLabel command, ConsoleSender sender, ActionRouter router) {
        return command.getContext().isActive();
    }

    // Bootstrap for the call site that resolves encrypted strings through a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    StringDecryptor2.class,
                                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.A("", (byte) 19, 65),
                                            StringDecryptor2.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 19, 68)
                            + name
                            + StringDecoder7.B("", (byte) 19, 66)
                            + type.toString(),
                    e);
        }
    }

    @Override
    public Action[] buildMessages(CommandLabel command, ConsoleSender sender, ActionRouter router, LogSink logger) {
        MessageKey message = MessageKey.NOTICE;
        Object[] args = new Object[argCount];
        args[argIndex] = decryptString(stringIndex & stringMask, stringKey);
        MessageSender.send(sender, message, args);
        ActionType[] types = new ActionType[actionCount];
        types[actionIndex] = ActionType.DEFAULT;
        return Action.create(sender, types);
    }

    private static String decryptString(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell =
                        CallSiteCache.keep(
                                0,
                                CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                                null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell =
                        CallSiteCache.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                StringDecryptor2.class,
                                                "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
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

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
