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

public final class ServiceRegistry {
    private static String[] decryptedCache;
    private static String[] encryptedTable;
    private static int siteIndex = Integer.reverse(0);
    private static int messageIndex;
    private static int defaultIndex;
    private static long keySeed;
    private static long tableKey;
    private static int decryptedSize;
    private static int encryptedSize;

    static {
        keySeed = Long.reverse(7769054261967330301L);
        messageIndex = Integer.reverse(0);
        defaultIndex = (0 >>> 255 | 0 << -255) & ~0;
        decryptedSize = 32 >>> 37 | 32 << ~37 + 1;
        encryptedSize = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[decryptedSize];
        encryptedTable = new String[encryptedSize];
        initEncryptedTable();
    }

    public static void dispatch(AuthState3 state, LoginCommandFilter instance) {
        FilterService.init(invokeDecrypt(siteIndex, keySeed));
        switch (AuthStateSwitchMap.$SwitchMap$com$prisarel$login$AuthState3[state.ordinal()]) {
            case 1: {
                FilterService.register(new CommandFilter(instance), new FilterOption[messageIndex]);
                break;
            }
            case 2:
            case 3: {
                FilterService.register(new ChatFilter(instance), new FilterOption[defaultIndex]);
                break;
            }
            default:
                break;
        }
    }

    private static String a(final int seedPart1, final long seedPart2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seedPart2 ^ 0x1AL ^ 0x8E36FFD7CBEAFA8CL;
        if (decryptedCache[seedPart1] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte)54, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((long)(key << i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[seedPart1] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[seedPart1])), StandardCharsets.UTF_8);
        }
        return decryptedCache[seedPart1];
    }

    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(ServiceRegistry.class, new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)95, 69), ServiceRegistry.class.getClassLoader())).asType(invokedType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte)95, 68) + name + StringDecoder7.D("", (byte)95, 68) + invokedType.toString(), ex);
        }
    }

    private static void initEncryptedTable() {
        try {
            tableKey = -4622889328721490996L;
            final long key = tableKey ^ 0x8E36FFD7CBEAFA8CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((long)(key << i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int ctor = 1;
            for (int j = 0; j < ctor; ++j) {
                switch (j) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.A("", (byte)56, 65);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.A("", (byte)56, 65);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.D("", (byte)56, 68);
                        break;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.B("", (byte)56, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable cause) throws T {
        throw (T)cause;
    }

    // Links the decryption call site on first use and invokes it.
    private static String invokeDecrypt(final int index, final long seed) {
        Linkage state = Linkage.cells.get(0);
        if (state == null) {
            try {
                state = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                state = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)state.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage state = Linkage.cells.get(1);
        if (state == null) {
            try {
                state = Linkage.keep(1, MethodHandles.lookup().findStatic(ServiceRegistry.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                state = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error2) {
                state = Linkage.keep(1, null, error2);
            }
        }
        return (MethodHandle)state.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        final Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    // Caches a linked value or the linkage error per slot.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(2);
        }

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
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

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error2) {
                throw error2;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
