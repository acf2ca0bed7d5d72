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

class EncryptedStringTable3 {
    private static long maskO;
    private static int shiftH;
    private static int flagE;
    private static long desKeyBits;
    private static String[] encodedStrings;
    private static int flagP;
    private static String[] decodedStrings;
    private static long maskX;
    private static long maskB2;
    private static long maskD;
    private static long maskQ;
    final String description;
    private static long maskU;
    final String title;
    private static int encodedCount;
    private static int shiftS;
    private static int shiftM;
    private static int flagV;
    private static long maskN;
    private static int decodedCount;
    private static long maskW;
    private static int flagA2 = Integer.reverse(0);
    final int ordinal;
    private static int flagJ;
    private static long maskF;
    final ConnectionSettings secret;
    private static long maskI;
    final String tag;
    private static long maskG;
    private static long maskT;
    final String name;
    final String label;
    private static long maskL;
    private static long maskR;
    private static long maskK;

    static {
        maskB2 = Long.reverse(-6173163440923659137L);
        maskD = Long.reverse(-6341068275337658368L);
        flagE = Integer.reverse(-2147483648);
        maskF = Long.reverse(-6173163440923659137L);
        maskG = Long.reverse(-6341068275337658368L);
        shiftH = (16777216 >>> 23 | 16777216 << ~23 + 1) & ~0;
        maskI = Long.reverse(167904834413999231L);
        flagJ = Integer.reverse(-1073741824);
        maskK = Long.reverse(-6173163440923659137L);
        maskL = Long.reverse(-6341068275337658368L);
        shiftM = 256 >>> 230 | 256 << -230;
        maskN = Long.reverse(-6173163440923659137L);
        maskO = Long.reverse(-6341068275337658368L);
        flagP = Integer.reverse(-1610612736);
        maskQ = Long.reverse(-6173163440923659137L);
        maskR = Long.reverse(-6341068275337658368L);
        shiftS = 192 >>> 69 | 192 << ~69 + 1;
        maskT = Long.reverse(-6173163440923659137L);
        maskU = Long.reverse(-6341068275337658368L);
        flagV = Integer.reverse(-536870912);
        maskW = Long.reverse(-6173163440923659137L);
        maskX = Long.reverse(-6341068275337658368L);
        decodedCount = (64 >>> 131 | 64 << ~131 + 1) & ~0;
        encodedCount = 131072 >>> 238 | 131072 << -238;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initTables();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 108, 67), EncryptedStringTable3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 108, 70) + name + StringDecoder7.B("", (byte) 108, 66) + type.toString(), e);
        }
    }

    private static void initTables() {
        try {
            desKeyBits = -131577639769920939L;
            long keyBits = desKeyBits ^ 0x5f2a6eaca8db82f3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // DES key is the big-endian byte form of the masked seed
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyBits >>> 56);
            for (int charIdx = 1; charIdx < 8; ++charIdx) {
                keyData[charIdx] = (byte) (keyBits << charIdx * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int stringIdx = 0;
            while (stringIdx < 1) {
                switch (stringIdx) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 14, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 14, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 14, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
                        break;
                }
                ++stringIdx;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Generated
    public static LoginSessionBuilder newBuilder() {
        return new LoginSessionBuilder();
    }

    @Generated
    EncryptedStringTable3(ConnectionSettings secret, String name, String description, String title, String label, int ordinal, String tag) {
        this.secret = secret;
        this.name = name;
        this.description = description;
        this.title = title;
        this.label = label;
        this.ordinal = ordinal;
        this.tag = tag;
    }

    // Resolved by name ("a") from bootstrapCallSite; decrypts and caches one table entry
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x15L ^ 0x5f2a6eaca8db82f3L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 7, 67));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyBits >>> 56);
            for (int byteIdx = 1; byteIdx < 8; byteIdx++) {
                keyData[byteIdx] = (byte) (keyBits << byteIdx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    @Override
    @Generated
    public String toString() {
        return callSite0(flagA2, maskB2 ^ maskD) + secret + callSite1(flagE, maskF ^ maskG) + name + callSite2(shiftH, maskI) + description + callSite3(flagJ, maskK ^ maskL) + title
                + callSite4(shiftM, maskN ^ maskO) + label + callSite5(flagP, maskQ ^ maskR) + ordinal + callSite6(shiftS, maskT ^ maskU) + tag + callSite7(flagV, maskW ^ maskX);
    }

    private static String callSite0(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringTable3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    private static String callSite2(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    private static String callSite3(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    private static String callSite4(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    private static String callSite5(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    private static String callSite6(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    private static String callSite7(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof java.lang.invoke.CallSite) {
                    if (((java.lang.invoke.CallSite)made).getTarget().type().equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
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
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                ((Throwable)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
