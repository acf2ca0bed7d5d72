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

public class EncryptedStrings {
    private static long textFourthKey;
    private static int textFourthIndex;
    private static int textSixthIndex;
    private static long textSixthKey;
    private static long textSecondKey;
    private static long textThirdKeyMask;
    private static int textFifthIndex;
    private static long tableKey;
    public static final String textSecond;
    private static int textSecondIndex;
    private static int textSeventhIndex;
    private static long textFirstKey;
    private static String[] decryptedStrings;
    public static final String textThird;
    private static long textFourthKeyMask;
    private static int decryptedSize = 7 >>> 128 | 7 << -128;
    private static int textFirstIndex;
    private static long textThirdKey;
    private static long textSecondKeyMask;
    private static long textSeventhKey;
    public static final String textSixth;
    public static final String textFifth;
    private static long textFifthKeyMask;
    public static final String textFirst;
    private static long textSixthKeyMask;
    public static final String textFourth;
    private static long textFifthKey;
    private static String[] encryptedStrings;
    private static int textThirdIndex;
    private static int encryptedSize = (224 >>> 133 | 224 << -133) & ~0;
    public static final String textSeventh;

    static {
        textFirstIndex = Integer.reverse(0);
        textFirstKey = Long.reverse(-195567330275020489L);
        textSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        textSecondKey = Long.reverse(813238986255970615L);
        textSecondKeyMask = Long.reverse(-720575940379279360L);
        textThirdIndex = (16777216 >>> 23 | 16777216 << ~23 + 1) & ~0;
        textThirdKey = Long.reverse(813238986255970615L);
        textThirdKeyMask = Long.reverse(-720575940379279360L);
        textFourthIndex = -2147483647 >>> 191 | -2147483647 << -191;
        textFourthKey = Long.reverse(813238986255970615L);
        textFourthKeyMask = Long.reverse(-720575940379279360L);
        textFifthIndex = 16777216 >>> 118 | 16777216 << ~118 + 1;
        textFifthKey = Long.reverse(813238986255970615L);
        textFifthKeyMask = Long.reverse(-720575940379279360L);
        textSixthIndex = Integer.reverse(-1610612736);
        textSixthKey = Long.reverse(813238986255970615L);
        textSixthKeyMask = Long.reverse(-720575940379279360L);
        textSeventhIndex = Integer.reverse(1610612736);
        textSeventhKey = Long.reverse(-195567330275020489L);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        init();
        textFirst = decryptSite0(textFirstIndex, textFirstKey);
        textSecond = decryptSite1(textSecondIndex, textSecondKey ^ textSecondKeyMask);
        textThird = decryptSite2(textThirdIndex, textThirdKey ^ textThirdKeyMask);
        textFourth = decryptSite3(textFourthIndex, textFourthKey ^ textFourthKeyMask);
        textFifth = decryptSite4(textFifthIndex, textFifthKey ^ textFifthKeyMask);
        textSixth = decryptSite5(textSixthIndex, textSixthKey ^ textSixthKeyMask);
        textSeventh = decryptSite6(textSeventhIndex, textSeventhKey);
    }

    // Decrypts the table entry at the given index once and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6fL ^ 0xbbfae11c3323e72bL;
        if (decryptedStrings[index] == null) {
            Cipher cipher; SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68));
            }
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyAsBytes)),
                    new IvParameterSpec(new byte[8])
            );
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that binds a call site to the decrypting method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    EncryptedStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 48, 68),
                            EncryptedStrings.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 48, 68) + name
                    + StringDecoder7.F("", (byte) 48, 70) + type.toString(), e);
        }
    }

    private static void init() {
        try {
            tableKey = -1401584059927457072L;
            long key = tableKey ^ 0xbbfae11c3323e72bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyAsBytes)),
                    new IvParameterSpec(new byte[8])
            );

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 78, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncryptedStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(8);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object obj = bootstrap.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object value = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>) args[2]).invoke(value);
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
