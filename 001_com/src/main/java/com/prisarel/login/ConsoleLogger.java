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

public class ConsoleLogger implements PlatformConsole {

    public static final ConsoleLogger INSTANCE;

    private static long nameMaskLow = Long.reverse(-3458764513820540928L);

    private static long nameMaskHigh = Long.reverse(4807128482323965420L);

    private static int nameKey = Integer.reverse(0);

    private static int flagF;

    private static int scale;

    private static int indexThreshold;

    private static int commandOffset;

    private static long cipherKey;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    static {
        indexThreshold = Integer.reverse(Integer.MIN_VALUE);
        flagF = (512 >>> 105 | 512 << -105) & ~0;
        commandOffset = Integer.reverse(Integer.MIN_VALUE);
        scale = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[commandOffset];
        encryptedStrings = new String[scale];
        loadStrings();
        INSTANCE = new ConsoleLogger();
    }

    @Generated
    private ConsoleLogger() {}

    @Override
    public void add(String message) {
        System.out.println(Strings.replaceCodes(message, flagF != 0));
    }

    @Override
    public String getName() {
        return invokeSite(nameKey, nameMaskHigh ^ nameMaskLow);
    }

    @Override
    public void dispatchCommand(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T getValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean exists(String loggerName) {
        return indexThreshold != 0;
    }

    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType a = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 39, 69),
                    ConsoleLogger.class.getClassLoader());
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodHandle target = lookup.findStatic(ConsoleLogger.class, methodName, a);
            return new MutableCallSite(target.asType(type));
        } catch (Exception ignored) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 39, 69) + name + StringDecoder7.D("", (byte) 39, 68) + type.toString(), ignored);
        }
    }

    private static void loadStrings() {
        try {
            cipherKey = 4009515752005201218L;
            long l = cipherKey;
            l ^= 0xb42832294847699cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte)(l << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int entry = 0; entry < count; entry++) {
                switch (entry) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 2, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 2, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 2, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0xbL;
        key ^= 0xb42832294847699cL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 50, 70));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id]));
            decryptedStrings[id] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeSite(int index, long key) {
        Linkage cachedLinkage = Linkage.cells.get(0);
        if (cachedLinkage == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                cachedLinkage = Linkage.keep(0, site, null);
            } catch (LinkageError error) {
                cachedLinkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cachedBootstrap = Linkage.cells.get(1);
        if (cachedBootstrap == null) {
            try {
                MethodHandle target = MethodHandles.lookup()
                        .findStatic(ConsoleLogger.class, "", bootstrapType());
                cachedBootstrap = Linkage.keep(1, target, null);
            } catch (ReflectiveOperationException exception) {
                cachedBootstrap = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                cachedBootstrap = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cachedBootstrap.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage snapshot = new Linkage(value, error);
            cells.compareAndSet(cell, null, snapshot);
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle connector, Object... args) {
            try {
                Object result = connector.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle resolver, Object... args) {
            try {
                if (resolver.type().parameterCount() < 2 ||
                        resolver.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object constant = resolver.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(constant);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
