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
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MessageTemplate implements ValueProvider3 {

    private final String prefix, label;
    private final Object payload;

    private static int accessibleFlag = 0 >>> 99 | 0 << ~99 + 1;
    private static long keyHigh, keyLow;
    private static int offsetA, offsetB;
    private static long keyHighB, keyLowB;
    private static long keyHighC, keyLowC;
    private static int maskA, maskB;
    private static long keyMask;
    private static int cacheSize, tableSize;
    private static long cipherKey;
    private static String[] decodedCache, encodedStrings;

    static {
        cacheSize = (4 >>> 224 | 4 << -224) & ~0;
        tableSize = Integer.reverse(536870912);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[tableSize];
        initTables();
        keyHigh = Long.reverse(-1008276167647928572L);
        keyLow  = Long.reverse(720575940379279360L);
        offsetA = (262144 >>> 50 ^ 262144 << -50) & ~0;
        keyHighB = Long.reverse(-1008276167647928572L);
        keyLowB  = Long.reverse(720575940379279360L);
        offsetB = (256 >>> 7 ^ 256 << -7) & ~0;
        keyHighC = Long.reverse(-1008276167647928572L);
        keyLowC  = Long.reverse(720575940379279360L);
        maskA = 12288 >>> 204 | 12288 << -204;
        maskB = Integer.reverse(-1);
        keyMask = Long.reverse(-575930603420360956L);
    }

    @Override
    public <T> T getValue() {
        return (T) payload;
    }

    private static void initTables() {
        try {
            cipherKey = 2376312802500902991L;
            long key = cipherKey ^ 0xb57fa8d07662787aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++)  keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                case 0:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 0x68, 69);
                    encodedStrings[1] = StringDecoder7.E("", (byte) 0x68, 69);
                    encodedStrings[2] = StringDecoder7.D("",  (byte) 0x68, 68);
                    encodedStrings[3] = StringDecoder7.E("", (byte) 0x68, 69);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 0x68, 'E');
                    encodedStrings[1] = StringDecoder7.D("", (byte)0x68, 'D');
                    encodedStrings[2] = StringDecoder7.F("", (byte)0x68, 'F');
                    encodedStrings[3] = StringDecoder7.C("", (byte)0x68, 'C');
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.D("", (byte)0x68, 'D');
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.E("", (byte)0x68, 'E');
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lo, String name, MethodType type) {
        try {
            return new MutableCallSite(lo.findStatic(MessageTemplate.class,
                    new String(new byte[] {0x61}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte)0x38, 'F'),
                            MessageTemplate.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(
                    StringDecoder7.A("", (byte)0x38, 'A') + name + StringDecoder7.D("", (byte)0x38, 'D') + type.toString(), ex);
        }
    }

    // Found by name from bootstrap, so the name must stay "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x50L ^ 0xb57fa8d07662787aL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte)0x63, 'E'));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)  keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeString0(int firstParam, long secondParam) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstParam, secondParam);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                MessageTemplate.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int firstParam, long secondParam) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstParam, secondParam);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString2(int firstParam, long secondParam) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstParam, secondParam);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString3(int firstParam, long secondParam) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstParam, secondParam);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    @Override
    @Generated
    public String toString() {
        String part0 = decodeString0(accessibleFlag, keyHigh ^ keyLow);
        String part1 = decodeString1(offsetA, keyHighB ^ keyLowB);
        String part2 = decodeString2(offsetB, keyHighC ^ keyLowC);
        String part3 = decodeString3(maskA & maskB, keyMask);
        return part0 + prefix + part1 + label + part2 + payload + part3;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
