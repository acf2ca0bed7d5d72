package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;

import lombok.Generated;

class StringDecoder {

    private static long seedZero;
    private static long seedOneA;
    private static long seedOneB;
    private static long seedTwo;
    private static long seedThreeA;
    private static long seedThreeB;
    private static long seedFourA;
    private static long seedFourB;
    private static long seedFive;
    private static long seedSixA;
    private static long seedSixB;
    private static long seedSevenA;
    private static long seedSevenB;
    private static int zeroInt = 0 >>> 144 | 0 << ~144 + 1;
    private static int oneInt;
    private static int twoInt;
    private static int threeInt;
    private static int fourInt;
    private static int fiveMaskA;
    private static int fiveMaskB;
    private static int sixInt;
    private static int sevenInt;

    private static long cipherSeed;
    private static int arraySize;
    private static int encodedSize;

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        seedZero = Long.reverse(-3756281227803744177L);
        oneInt = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223) & ~0;
        seedOneA = Long.reverse(-4620972356258879409L);
        seedOneB = Long.reverse(8358680908399640576L);
        twoInt = (262144 >>> 49 | 262144 << -49) & ~0;
        seedTwo = Long.reverse(-3756281227803744177L);
        threeInt = Integer.reverse(-1073741824);
        seedThreeA = Long.reverse(-4620972356258879409L);
        seedThreeB = Long.reverse(8358680908399640576L);
        fourInt = (2 >>> 223 | 2 << -223) & ~0;
        seedFourA = Long.reverse(-4620972356258879409L);
        seedFourB = Long.reverse(8358680908399640576L);
        fiveMaskA = 167772160 >>> 121 | 167772160 << -121;
        fiveMaskB = (-1 >>> 170 | -1 << -170) & ~0;
        seedFive = Long.reverse(-3756281227803744177L);
        sixInt = Integer.reverse(1610612736);
        seedSixA = Long.reverse(-4620972356258879409L);
        seedSixB = Long.reverse(8358680908399640576L);
        sevenInt = (7168 >>> 202 | 7168 << ~202 + 1) & ~0;
        seedSevenA = Long.reverse(-4620972356258879409L);
        seedSevenB = Long.reverse(8358680908399640576L);
        arraySize = Integer.reverse(268435456);
        encodedSize = 67108864 >>> 151 | 67108864 << ~151 + 1;
        decodedStrings = new String[arraySize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    final ConfigContext context;
    final String headerText;
    final String versionTag;
    final String subtitle;
    final String name;
    final int level;
    final String sourceTag;

    @Override
    @Generated
    public String toString() {
        return decodeString0(zeroInt, seedZero) + context +
                decodeString1(oneInt, seedOneA ^ seedOneB) + headerText +
                decodeString2(twoInt, seedTwo) + versionTag +
                decodeString3(threeInt, seedThreeA ^ seedThreeB) + subtitle +
                decodeString4(fourInt, seedFourA ^ seedFourB) + name +
                decodeString5(fiveMaskA & fiveMaskB, seedFive) + level +
                decodeString6(sixInt, seedSixA ^ seedSixB) + sourceTag +
                decodeString7(sevenInt, seedSevenA ^ seedSevenB);
    }

    @Generated
    public static StringDecoderBuilder builder() {
        return new StringDecoderBuilder();
    }

    @Generated
    StringDecoder(ConfigContext context, String headerText, String versionTag, String subtitle, String name,
            int level, String sourceTag) {
        this.context = context;
        this.headerText = headerText;
        this.versionTag = versionTag;
        this.subtitle = subtitle;
        this.name = name;
        this.level = level;
        this.sourceTag = sourceTag;
    }

    private static void initStrings() {
        try {
            cipherSeed = -1003086382295352323L;
            long decSeed = cipherSeed ^ 0xdb8640b81ba1aefaL;
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory skf;
            cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decSeed >>> 56);
            for (int count = 1; count < 8; count++) {
                keyBytes[count] = (byte) (decSeed << (count * 8) >>> 56);
            }
            javax.crypto.SecretKey key = skf.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, iv);
            for (int index = 0, end = 1; index < end; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 22, 70);
                        continue;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 22, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 22, 69);
                        continue;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 22, 67);
                        continue;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 22, 65);
                        continue;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Resolved reflectively under the name "a" by the bootstrap method, so the name must stay.
    private static String a(int index, long l) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        long nl = l ^ 46L ^ 0xdb8640b81ba1aefaL;
        if (decodedStrings[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory skf;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (nl >>> 56);
            for (int count = 1; count < 8; count++) {
                keyBytes[count] = (byte) (nl << (count * 8) >>> 56);
            }
            javax.crypto.SecretKey key = skf.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, iv);
            decodedStrings[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(exception.getMessage());
            }
            replacement.initCause(exception.getCause() == null ? exception : exception.getCause());
            return replacement;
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
            } catch (Error exception) {
                throw exception;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error exception) {
                throw exception;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(StringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 98, 66), StringDecoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 98, 68) + name + StringDecoder7.E("", (byte) 98, 69) + type.toString(), e);
        }
    }

    private static String decodeString0(int seed, long seed2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker c = CallSiteLinker.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                c = CallSiteLinker.keep(1, null, CallSiteLinker.failure(roe));
            } catch (LinkageError lerr) {
                c = CallSiteLinker.keep(1, null, lerr);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeString1(int seed, long seed2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String decodeString2(int seed, long seed2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String decodeString3(int seed, long seed2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String decodeString4(int seed, long seed2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String decodeString5(int seed, long seed2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String decodeString6(int seed, long seed2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String decodeString7(int seed, long seed2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(seed, seed2);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

}
