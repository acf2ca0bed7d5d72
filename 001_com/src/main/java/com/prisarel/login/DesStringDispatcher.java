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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDispatcher extends BatchDispatcher {
    private static long valueKeyLow;
    private static int firstIndex;
    private static long firstKey;
    private static int typeIndex;
    private static final String FIRST_CONSTANT;
    private static long secondKey;
    private static int parentFirstIndex = 0 >>> 77 | 0 << -77;
    private static String[] encoded;
    private static String[] decrypted;
    private static long parentFirstKey = Long.reverse(7733667411289129132L);
    private static long parentSecondKey;
    private static long valueKeyHigh;
    private static int secondIndexMask;
    private static int decryptedSize;
    private static int parentSecondIndexBits = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1) & ~0;
    private static final String SECOND_CONSTANT;
    private static int secondIndexBits;
    private static long typeKeyHigh;
    private static int parentSecondIndexMask = Integer.reverse(-1);
    private static long cipherSeed;
    private static int valueIndex;
    private static int encodedSize;
    private static long typeKeyLow;

    static {
        parentSecondKey = Long.reverse(7733667411289129132L);
        typeIndex = Integer.reverse(1073741824);
        typeKeyHigh = Long.reverse(-769128685186367316L);
        typeKeyLow = Long.reverse(-7061644215716937728L);
        valueIndex = Integer.reverse(-1073741824);
        valueKeyHigh = Long.reverse(-769128685186367316L);
        valueKeyLow = Long.reverse(-7061644215716937728L);
        decryptedSize = Integer.reverse(1610612736);
        encodedSize = Integer.reverse(1610612736);
        firstIndex = Integer.reverse(536870912);
        firstKey = Long.reverse(7733667411289129132L);
        secondIndexBits = Integer.reverse(-1610612736);
        secondIndexMask = (-1 >>> 15 | -1 << -15) & ~0;
        secondKey = Long.reverse(7733667411289129132L);
        decrypted = new String[decryptedSize];
        encoded = new String[encodedSize];
        loadEncodedStrings();
        FIRST_CONSTANT = firstConstant(firstIndex, firstKey);
        SECOND_CONSTANT = secondConstant(secondIndexBits & secondIndexMask, secondKey);
    }

    public DesStringDispatcher(PluginHost yamlSettings, ConfigSource settingsSource) {
        super(yamlSettings, settingsSource,
                parentFirstArgument(parentFirstIndex, parentFirstKey),
                parentSecondArgument(parentSecondIndexBits & parentSecondIndexMask, parentSecondKey));
    }

    // Bootstrap for the string call sites: links them to the static decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup methodId, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(methodId.findStatic(DesStringDispatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 63, 69), DesStringDispatcher.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.F("",
                    (byte) 63, 70) + methodName + StringDecoder7.E("",
                    (byte) 63, 69)
                    + methodType.toString(), exception);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);

        final LinkageError error;

        final Object value;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    @Override
    protected void readEntry(YamlSettings yamlSettings, String s1, String s2) {
        String valueName = yamlSettings.getString(s2 + typeSuffix(typeIndex, typeKeyHigh ^ typeKeyLow));
        if (valueName != null) {
            String valueOSTR = yamlSettings.getString(s2 + valueSuffix(valueIndex, valueKeyHigh ^ valueKeyLow));
            registerEntry(s1, DeliveryType.valueOf(valueName.toUpperCase(Locale.ENGLISH)).apply(valueOSTR),
                    null, null);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x79L ^ 0x9f0afeb0e9a63e5eL;
        if (decrypted[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 66, 65));
            }
            byte[] key1 = new byte[8];
            key1[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key1[i] = (byte) (derivedKey << (i * 8) >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key1)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void loadEncodedStrings() {
        try {
            cipherSeed = 3819869646929119919L;
            long key = cipherSeed ^ 0x9f0afeb0e9a63e5eL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key1 = new byte[8];
            key1[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key1[i] = (byte) (key << (i * 8) >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key1)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encoded[1] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encoded[2] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encoded[3] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encoded[4] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encoded[5] = StringDecoder7.F("",
                                (byte) 28, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encoded[1] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encoded[2] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encoded[3] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encoded[4] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encoded[5] = StringDecoder7.F("",
                                (byte) 28, 70);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 28, 69);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.A("",
                                (byte) 28, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String firstConstant(int s1, long s2) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0,
                        Linkage.site(DesStringDispatcher.bootstrapHandle(), MethodHandles.lookup(), "", DesStringDispatcher.siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            MethodType bootstrapMt = MethodType.methodType(Object.class,
                    new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
            try {
                MethodHandle bootstrapMh = MethodHandles.lookup().findStatic(
                        DesStringDispatcher.class, "", bootstrapMt);
                linkage = Linkage.keep(1, bootstrapMh, null);
            }

            catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            }

            catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static String secondConstant(int s1, long s2) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2,
                        Linkage.site(DesStringDispatcher.bootstrapHandle(), MethodHandles.lookup(), "", DesStringDispatcher.siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String typeSuffix(int s1, long s2) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3,
                        Linkage.site(DesStringDispatcher.bootstrapHandle(), MethodHandles.lookup(), "", DesStringDispatcher.siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String valueSuffix(int s1, long s2) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4,
                        Linkage.site(DesStringDispatcher.bootstrapHandle(), MethodHandles.lookup(), "", DesStringDispatcher.siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String parentFirstArgument(int s1, long s2) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5,
                        Linkage.site(DesStringDispatcher.bootstrapHandle(), MethodHandles.lookup(), "", DesStringDispatcher.siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String parentSecondArgument(int s1, long s2) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6,
                        Linkage.site(DesStringDispatcher.bootstrapHandle(), MethodHandles.lookup(), "", DesStringDispatcher.siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
}
