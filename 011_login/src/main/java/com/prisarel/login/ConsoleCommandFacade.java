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

public class ConsoleCommandFacade implements CommandFacade {

    private final ProxyServer proxy;
    private final ConsoleCommandSource source;

    private static String[] decryptedStrings;
    private static String[] encodedStrings;
    private static long packetConfig;

    private static int seedR = Integer.reverse(Integer.MIN_VALUE);
    private static int seedK = (0 >>> 186 | 0 << ~186 + 1) & -1;
    private static int keySeed = -268435454 >>> 188 | -268435454 << ~188 + 1;
    private static int minLength = (Integer.reverse(1073741824));
    private static int prefixIndex = 0 >>> 220 | 0 << ~220 + 1;
    private static long expectedChar = (Long.reverse(-4757029573550988919L));
    private static int expectedIndexA = -1 >>> 48 | -1 << ~48 + 1;
    private static int expectedChar2 = 8 >>> 99 | 8 << ~99 + 1;
    private static int indexD = Integer.reverse(Integer.MIN_VALUE);

    static {
        decryptedStrings = new String[expectedChar2];
        encodedStrings = new String[indexD];
        initStrings();
    }

    public static ConsoleCommandFacade create(ProxyServer proxy, ConsoleCommandSource source) {
        return new ConsoleCommandFacade(proxy, source);
    }

    @Generated
    private ConsoleCommandFacade(ProxyServer proxy, ConsoleCommandSource source) {
        this.proxy = proxy;
        this.source = source;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSource() {
        return (T) source;
    }

    @Override
    public String getName() {
        return invokeSite(seedK & expectedIndexA, expectedChar);
    }

    @Override
    public boolean hasPermission(String permission) {
        return source.hasPermission(permission);
    }

    @Override
    public void executeCommand(String command) {
        if (command.length() >= minLength && command.charAt(prefixIndex) == keySeed)
            command = command.substring(seedR);
        proxy.getCommandManager().executeImmediatelyAsync(source, command);
    }

    @Override
    public void sendMessage(String message) {
        source.sendMessage(LegacyTextUtils.fromLegacy(message));
    }

    private static void initStrings() {
        try {
            packetConfig = -7960976276409950239L;
            long key = packetConfig ^ 0xe06b89eed41f9d4fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            int blockSize = 8;
            byte[] keyBytes = new byte[blockSize];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < blockSize; index++) keyBytes[index] = (byte) (key << index * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[blockSize]));
            int count = 1;
            for (int position = 0; position < count; position++) {
                switch (position) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 47, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 47, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 47, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 47, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long aux) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = aux ^ 0x5cL ^ 0xe06b89eed41f9d4fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 110, 65));
            }
            int blockSize = 8;
            byte[] keyBytes = new byte[blockSize];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index2 = 1; index2 < blockSize; ++index2)
                keyBytes[index2] = (byte) (key << index2 * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[blockSize]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap method binding the call site to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ConsoleCommandFacade.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 53, 66), ConsoleCommandFacade.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 53, 66) + name + StringDecoder7.B("", (byte) 53, 66) + type.toString(), exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType nameType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Links the call site once, then invokes its target.
    private static String invokeSite(int index, long aux) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "", nameType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, aux);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle resolveHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        MethodHandle handle;
        if (linked == null) try {
            handle = MethodHandles.lookup().findStatic(ConsoleCommandFacade.class, "", bootstrapType());
            linked = CallSiteLinker.keep(1, handle, null);
        } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
        }

        handle = (MethodHandle) linked.get();
        return handle;
    }

    private static final class CallSiteLinker {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(2);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
            }

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
