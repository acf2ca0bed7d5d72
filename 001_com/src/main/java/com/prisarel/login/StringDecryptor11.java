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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class StringDecryptor11 implements ConfigSource, LoginHandler2 {

    /**
     * Base64 encoded, DES encrypted strings used by this class.
     */
    private static String[] encryptedStrings;

    /**
     * Lazily filled cache of the decrypted strings.
     */
    private static String[] decryptedStrings;

    private static long keyA;
    private static long keyB;
    private static int violationI;
    private static int arrSizeA;
    private static int promptArgCount = 0 >>> 21 | 0 << ~21 + 1;
    private static int failureMessageIndex;
    private static int varI;
    private static int firstI;
    private static int failureArgCount;
    private static long keyC;
    private static int optionIndex;
    private static int optionCount = (4194304 >>> 246 | 4194304 << -246) & ~0;

    private final Context delegate;

    private static long keyD;
    private static long keyE;

    static {
        optionIndex = Integer.reverse(0);
        arrSizeA = Integer.reverse(0);
        keyD = Long.reverse(-3339763378260367131L);
        keyC = Long.reverse(7205759403792793600L);
        firstI = (0 >>> 36 | 0 << ~36 + 1) & ~0;
        failureMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        keyE = Long.reverse(-3339763378260367131L);
        keyB = Long.reverse(7205759403792793600L);
        failureArgCount = 0 >>> 196 | 0 << ~196 + 1;
        varI = Integer.reverse(1073741824);
        violationI = (134217728 >>> 90 | 134217728 << -90) & ~0;
        decryptedStrings = new String[varI];
        encryptedStrings = new String[violationI];
        initStrings();
    }

    /**
     * Sets up the key seed and fills the table of encrypted strings.
     */
    private static void initStrings() {
        try {
            keyA = -6407083780663450229L;
            long key = keyA ^ 0x5f06e60e813c375bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // the 64 bit key is spread big-endian over the 8 DES key bytes
            byte[] arr = new byte[8];
            arr[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                arr[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(arr)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 77, 67);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 77, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 77, 68);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 77, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 77, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 77, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void handle(AuthContext context, Player2 player, AuthService service, MessageSink sink, Owner owner) {
        if (owner == Owner.CONFIRM) {
            try {
                updater(service).update(context);
            } catch (Exception e) {
                String linkDecryptA = StringDecryptor11.linkDecryptA(arrSizeA, StringDecryptor11.keyD ^ keyC);
                Object[] values0 = new Object[firstI];
                ErrorLogger.log(linkDecryptA, e, values0);
                String decryptSiteB = StringDecryptor11.decryptSiteB(failureMessageIndex, keyE ^ keyB);
                Object[] values1 = new Object[failureArgCount];
                Messenger2.sendText(player, decryptSiteB, values1);
            }
        }
    }

    /**
     * Decrypts the string at the given index and caches the result.
     */
    private static String a(int decryptIndex, long secondDecryptIndex)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long key = secondDecryptIndex ^ 0x26L ^ 0x5f06e60e813c375bL;
        if (decryptedStrings[decryptIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 56, 70));
            }
            byte[] arr = new byte[8];
            arr[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                arr[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(arr)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[decryptIndex] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[decryptIndex])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[decryptIndex];
    }

    @Override
    public boolean shouldHandle(AuthContext eventSource, Player2 player, AuthService service) {
        return eventSource.getSettings().isEnabled();
    }

    @Override
    public Dispatcher[] getEventHandlers(
            AuthContext context,
            Player2 player,
            AuthService service,
            MessageSink sink
    ) {
        Messenger2.send(player, ScopeKind.PROMPT, new Object[promptArgCount]);
        Owner[] owners = new Owner[optionCount];
        owners[optionIndex] = Owner.CONFIRM;
        return Dispatcher.of(player, owners);
    }

    /**
     * Bootstrap that binds a call site to the string decryption method.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor11.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 63, 68), StringDecryptor11.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 63, 70) + name + StringDecoder7.D("", (byte) 63, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkDecryptA(int index, long key) {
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
                        .findStatic(StringDecryptor11.class, "", bootstrapType()), null);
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

    private static String decryptSiteB(int index, long key) {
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

    /**
     * Caches linked call sites and handles, or the error raised while linking them.
     */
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
