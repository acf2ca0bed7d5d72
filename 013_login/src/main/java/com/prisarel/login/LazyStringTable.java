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

class LazyStringTable {

    final Registry registry;
    private static int introKey = 0 >>> 36 | 0 << -36;
    private static long keyLongA;
    final String labelA;
    private static long keyLongB;
    final String labelB;
    private static long keyLongC;
    final String labelC;
    private static long keyLongD;
    private static int keyIntA;
    private static int keyIntB;
    private static long keyLongE;
    final String labelE;
    private static long keyLongF;
    private static long keyLongG;
    final int count;
    private static long keyLongH;
    private static long keyLongI;
    private static int keyIntC;
    private static long keyLongJ;
    private static long keyLongK;
    private static long keyLongL;
    private static int keyIntD;
    private static int keyIntE;
    private static int maskInt;
    private static int maskIntB;
    private static int maskIntC;
    private static int maskIntD;
    private static int maskIntE;
    final String labelD;

    private static long decryptKey;
    private static int encodedCount;
    private static String[] encodedStrings;
    private static int cacheSize;
    private static String[] decodedCache;

    static {
        keyLongC = Long.reverse(7375148509158188237L);
        keyIntE = 8 >>> 195 | 8 << ~195 + 1;
        keyLongE = Long.reverse(1322310609972241613L);
        keyLongH = Long.reverse(8358680908399640576L);
        maskIntD = (65536 >>> 239 | 65536 << -239) & ~0;
        maskIntE = (-1 >>> 90 | -1 << ~90 + 1) & ~0;
        keyLongB = Long.reverse(7375148509158188237L);
        keyIntC = Integer.reverse(-1073741824);
        maskInt = -1 >>> 220 | -1 << -220;
        keyLongJ = Long.reverse(7375148509158188237L);
        keyIntD = Integer.reverse(536870912);
        keyLongK = Long.reverse(1322310609972241613L);
        keyLongI = Long.reverse(8358680908399640576L);
        keyIntA = Integer.reverse(-1610612736);
        keyLongA = Long.reverse(1322310609972241613L);
        keyLongF = Long.reverse(8358680908399640576L);
        keyIntB = (196608 >>> 175 | 196608 << -175) & ~0;
        keyLongL = Long.reverse(1322310609972241613L);
        keyLongD = Long.reverse(8358680908399640576L);
        maskIntC = 28672 >>> 76 | 28672 << ~76 + 1;
        maskIntB = -1 >>> 134 | -1 << ~134 + 1;
        keyLongG = Long.reverse(7375148509158188237L);
        cacheSize = Integer.reverse(268435456);
        encodedCount = 4096 >>> 137 | 4096 << ~137 + 1;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Decrypts and caches the encoded string at the given index; resolved reflectively by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = seed ^ 0x2eL ^ 0x78a49b650b62d723L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 94, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            byte[] dummyIv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(dummyIv));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    public String toString() {
        return decodePart0(introKey, keyLongC) + registry + decodePart1(keyIntE, keyLongE ^ keyLongH) + labelA + decodePart2(maskIntD & maskIntE, keyLongB) + labelB + decodePart3(keyIntC & maskInt, keyLongJ) + labelC + decodePart4(keyIntD, keyLongK ^ keyLongI) + labelE + decodePart5(keyIntA, keyLongA ^ keyLongF) + count + decodePart6(keyIntB, keyLongL ^ keyLongD) + labelD + decodePart7(maskIntC & maskIntB, keyLongG);
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LazyStringTable.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 49, 70), LazyStringTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 49, 67) + name + StringDecoder7.C("", (byte) 49, 67) + type.toString(), e);
        }
    }

    public static Context newContext() {
        return new Context();
    }

    LazyStringTable(Registry registry, String labelA, String labelB, String labelC, String labelE, int count, String labelD) {
        this.registry = registry;
        this.labelA = labelA;
        this.labelB = labelB;
        this.labelC = labelC;
        this.labelE = labelE;
        this.count = count;
        this.labelD = labelD;
    }

    private static void initEncodedStrings() {
        try {
            long seedKey = -5538296734786807224L;
            decryptKey = seedKey;
            long keyLong = seedKey ^ 0x78a49b650b62d723L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (keyLong << i2 * 8 >>> 56);
            }
            byte[] dummyIv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(dummyIv));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 15, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 15, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 15, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 15, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 15, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 15, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 15, 69);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 15, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 15, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 15, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 15, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 15, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 15, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 15, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 15, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 15, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 15, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 15, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ignored2) {
            throw rethrow(ignored2);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodePart0(int id, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LazyStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        Class<?>[] clsArr = {int.class, long.class};
        return MethodType.methodType(String.class, clsArr);
    }

    private static String decodePart1(int id, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodePart2(int id, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodePart3(int id, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodePart4(int id, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodePart5(int id, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodePart6(int id, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodePart7(int id, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Stores the first linkage result for the cell; later callers get the stored one.
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... parameters) {
            try {
                Object callSite = bsm.invokeWithArguments(parameters);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bsm, Object... parameters) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(bsm.invokeWithArguments(parameters));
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
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
