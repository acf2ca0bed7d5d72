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

public class StringDecryptor13 extends PlayerIdentity2 {
    private static String[] decodedStrings;
    private static String[] decodedCache;
    private final String name;
    static public final int cipherKey;
    static private int keyD;
    static private long keySeedA;
    static private long keySeedB;
    static private long keySeedC;
    private static int cacheSize;
    static private int bufferSize;
    static private int decodeIndex;
    static private int flag;


    static
    {
        decodeIndex = Integer.reverse(0);
        flag = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
        bufferSize = 4096 >>> 235 | 4096 << ~235+1;
        cacheSize = 8192 >>> 12 | 8192 << ~12 + 1;
        keyD = 256 >>> 200 | 256 << ~200 + 1;
        keySeedC = Long.reverse(373851480357749332L);
        keySeedA = Long.reverse(373851480357749332L);
        decodedCache = new String[cacheSize];
        decodedStrings = new String[bufferSize];
        initStrings();
        cipherKey = flag;

    }

    // Looked up by name from the bootstrap method c; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = seed ^ 0x2EL ^ 0x88732F3BBC3FEC1BL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{0x44, 0x45, 0x53, 0x2F, 0x43, 0x42, 0x43, 0x2F, 0x50, 0x4B, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6E, 0x67}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{0x44, 0x45, 0x53}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u081f\u0815\u0821\u0821\u07f1\u081c\u0817\u0813", (byte) 49, 67));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56);

            for(int i = 1; i < 8; ++i) {
                key[i] = (byte) ((int) (keySeed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    private static void initStrings() {
        try {
            keySeedB = 3045100421215685774L;
            long keySeed = keySeedB ^ 0x88732F3BBC3FEC1BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{0x44, 0x45, 0x53, 0x2F, 0x43, 0x42, 0x43, 0x2F, 0x50, 0x4B, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6E, 0x67}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{0x44, 0x45, 0x53}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56);

            for(int i = 1; i < 8; ++i) {
                key[i] = (byte) ((int) (keySeed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int length = 1;
            for(int i = 0; i < length; ++i) {
                switch(i) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.F("\u054e\u0538\u054b\u0557\u054f\u0585\u053c\u0568\u0572\u0563\u0584\u0562\u0578\u054d\u0587\u0559\u057a\u057e\u056d\u054e\u055f\u0583\u0551\u0581\u0569\u0593\u056a\u0551\u059a\u0555\u0557\u0570\u0575\u059e\u0596\u0570\u059b\u0564\u055e\u0583\u0570\u059f\u05a1\u0575\u0587\u05a6\u058c\u0561\u0583\u05b0\u05a2\u05b4\u05a6\u05a3\u058f\u05ab\u058a\u056f\u059b\u05ac\u0596\u0597\u0578\u0578", (byte)75, 70);
                        decodedStrings[1] = StringDecoder7.D("\u04e5\u04d9\u04f1\u0507\u04d1\u04cf\u0510\u04f5\u050e\u0510\u04d4\u04de", (byte)75, 68);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.B("\u015c\u0146\u0159\u0165\u015d\u0193\u014a\u0176\u0180\u0171\u0192\u0170\u0186\u015b\u0195\u0167\u0188\u018c\u017b\u015c\u016d\u0191\u015f\u018f\u0177\u01a1\u0178\u015f\u01a8\u0163\u0165\u017e\u0183\u01ac\u01a4\u017e\u01a9\u0172\u016c\u0191\u017e\u01ad\u01af\u0183\u0195\u01b4\u019a\u016f\u0191\u01be\u01b0\u01c2\u01b4\u01b3\u01bc\u018d\u01ba\u01b3\u0184\u01a4\u01b6\u0184\u019c\u01ab", (byte)75, 66);
                        decodedStrings[1] = StringDecoder7.A("\u017f\u0178\u0167\u0150\u017b\u014a\u0174\u0187\u018a\u0190\u0186\u015d", (byte)75, 65);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.F("\u055d\u054a\u0556\u057c\u0581\u0559\u0580\u0550\u0554\u0548\u057f\u0567\u0548\u0586\u058e\u0563\u057b\u0548\u0565\u0593\u0564\u055d\u055a\u055b", (byte)75, 70);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.C("\u04e5\u04da\u0504\u050e\u0504\u0513\u050d\u04f2\u04cd\u04f1\u04e9\u04de", (byte)75, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decryptSiteA(decodeIndex, keySeedA) + this.getKnownName() + decryptSiteB(keyD, keySeedC);
    }

    @Generated
    public StringDecryptor13(String name) {
        this.name = name;
    }

    @Generated
    public String getKnownName() {
        return this.name;
    }

    // Bootstrap method, looked up by name from bootstrapHandle.
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor13.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d", (byte)81, 69), StringDecryptor13.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u087f\u0875\u0881\u0881\u0851\u087c\u0877\u0873\u04fb", (byte)81, 68) + methodName + StringDecoder7.D("\u04e2", (byte)81, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSiteA(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor13.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }

        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteB(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }

        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
