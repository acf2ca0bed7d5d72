package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("unchecked")
class ResourceKeyFactory {

    public static final Class<?> targetClass;
    private static final Method decryptMethod;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long encodedKeyBits;

    private static int zeroIndex;
    private static int linkIndexOne;
    private static int siteSeedIndexA;
    private static long siteSeedKeyA;

    private static int encodedStringCount;
    private static int encodedArraySize;
    private static long seedKeyJ;
    private static long siteSeedKeyF;
    private static int seedIndexK;
    private static long seedKeyK;
    private static int stringArraySize;

    private static int declaredClassIndex;
    private static int siteSeedIndexE;
    private static long siteSeedKeyH;
    private static int paramIndexZero2;
    private static int siteSeedIndexD;
    private static long siteSeedKeyD;
    private static long siteSeedKeyG;
    private static long siteSeedKeyC;
    private static int paramTypeCount;
    private static int arrayZeroIndex;
    private static long siteSeedKeyE;
    private static int siteSeedIndexB;
    private static long siteSeedKeyI;
    private static int nameArraySize;
    private static int errorSeedIndex = Integer.reverse(0);
    private static long errorSeedKeyA;
    private static int paramIndexZero;
    private static int paramArraySize;
    private static int seedIndexJ;
    private static int siteSeedIndexI;
    private static long seedKeyL;

    private static int argIndexZero;

    private static int siteSeedIndexF;
    private static int argArraySize;
    private static int siteSeedIndexH;
    private static int siteSeedIndexG;
    private static long siteSeedKeyB;

    static {
        paramIndexZero = 0 >>> 195 | 0 << ~195 + 1;
        arrayZeroIndex = (0 >>> 225 | 0 << -225) & ~0;
        declaredClassIndex = (0 >>> 56 | 0 << -56) & ~0;
        seedKeyJ = Long.reverse(3314649325744685056L);
        siteSeedKeyH = Long.reverse(-6871387512596386151L);
        siteSeedIndexD = 12 >>> 161 | 12 << -161;
        siteSeedIndexA = 402653184 >>> 91 | 402653184 << -91;
        siteSeedKeyI = Long.reverse(-8168424205279088999L);
        zeroIndex = Integer.reverse(0);
        siteSeedIndexB = Integer.reverse(-536870912);
        siteSeedIndexE = Integer.reverse(-1610612736);
        encodedStringCount = 603979776 >>> 90 | 603979776 << ~90 + 1;
        paramArraySize = Integer.reverse(Integer.MIN_VALUE);
        argIndexZero = Integer.reverse(0);
        seedKeyK = Long.reverse(-6871387512596386151L);
        errorSeedKeyA = Long.reverse(-8168424205279088999L);
        paramTypeCount = Integer.reverse(Integer.MIN_VALUE);
        seedIndexK = (4194304 >>> 84 | 4194304 << ~84 + 1) & ~0;
        siteSeedIndexI = Integer.reverse(268435456);
        siteSeedKeyD = Long.reverse(-8168424205279088999L);
        paramIndexZero2 = (0 >>> 203 | 0 << ~203 + 1) & ~0;
        siteSeedKeyB = Long.reverse(-6871387512596386151L);
        linkIndexOne = Integer.reverse(Integer.MIN_VALUE);
        siteSeedKeyC = Long.reverse(-6871387512596386151L);
        siteSeedKeyA = Long.reverse(3314649325744685056L);
        nameArraySize = 256 >>> 72 | 256 << -72;
        seedIndexJ = Integer.reverse(-1);
        siteSeedKeyE = Long.reverse(3314649325744685056L);
        siteSeedIndexF = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
        argArraySize = (2048 >>> 171 | 2048 << ~171 + 1) & ~0;
        siteSeedKeyF = Long.reverse(-8168424205279088999L);
        stringArraySize = Integer.reverse(1073741824);
        siteSeedKeyG = Long.reverse(3314649325744685056L);
        siteSeedIndexG = Integer.MIN_VALUE >>> 126 | Integer.MIN_VALUE << ~126 + 1;
        siteSeedIndexH = -1 >>> 204 | -1 << -204;
        encodedArraySize = Integer.reverse(-1879048192);
        seedKeyL = Long.reverse(-6871387512596386151L);
        decodedStrings = new String[encodedStringCount];
        encodedStrings = new String[encodedArraySize];
        populateEncodedStrings();

        Class<?> cls = null;
        Method method = null;
        try {
            String[] names = new String[stringArraySize];
            names[zeroIndex] = stringSite0(siteSeedIndexA, siteSeedKeyF ^ seedKeyJ);
            names[linkIndexOne] = stringSite1(seedIndexK, seedKeyK);
            if ((cls = NmsPlayerBridge.findClass(names)) == null) {
                throw new IllegalArgumentException(stringSite2(siteSeedIndexE, siteSeedKeyH));
            }
            Class<?>[] declaredClasses = cls.getDeclaredClasses();
            Method found;
            if (declaredClasses.length > 0) {
                Class<?> nested = declaredClasses[declaredClassIndex];
                String methodName = stringSite3(siteSeedIndexD, siteSeedKeyD ^ siteSeedKeyG);
                Class<?>[] parameterTypes = new Class<?>[paramTypeCount];
                parameterTypes[paramIndexZero2] = String.class;
                found = nested.getMethod(methodName, parameterTypes);
            } else {
                String[] fallbackNames = new String[nameArraySize];
                fallbackNames[arrayZeroIndex] = stringSite4(siteSeedIndexB, siteSeedKeyI ^ siteSeedKeyE);
                Class<?> c = NmsPlayerBridge.findClass(fallbackNames);
                String methodName = stringSite5(siteSeedIndexI & seedIndexJ, seedKeyL);
                Class<?>[] parameterTypes = new Class<?>[paramArraySize];
                parameterTypes[paramIndexZero] = String.class;
                found = c.getMethod(methodName, parameterTypes);
            }
            method = found;
        } catch (Throwable ignored) {
            cls = null;
            method = null;
        }
        targetClass = cls;
        decryptMethod = method;
    }

    private static void populateEncodedStrings() {
        try {
            encodedKeyBits = -7389063774290328207L;
            long keyBits = encodedKeyBits ^ 0x64e9ae51f7a38011L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 81, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 81, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 81, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 81, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 81, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 81, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 81, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 81, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 81, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 81, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 81, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 81, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 81, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 81, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 81, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 81, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 81, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 81, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: links each one to a(int, long).
    private static Object explicitCastMethod(MethodHandles.Lookup lookup, String descriptor,
                                             MethodType methodType) {
        try {
            CallSite target =
                    new MutableCallSite(lookup.
                                                findStatic(ResourceKeyFactory.class,
                                                        new String(new byte[]{97},
                                                                StandardCharsets.UTF_8),
                                                        MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 92, 65), ResourceKeyFactory.class.getClassLoader()))
                                        .asType(methodType));
            return target;
        } catch(Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 92, 66) + descriptor + StringDecoder7.D("", (byte) 92, 68) + methodType.toString(), e);
        }
    }

    public static Object decrypt(String encryptedPassword) {
        if (decryptMethod == null) {
            throw new IllegalStateException(stringSite6(errorSeedIndex, errorSeedKeyA ^ siteSeedKeyA));
        }
        try {
            Object[] arguments = new Object[argArraySize];
            arguments[argIndexZero] = encryptedPassword;
            return decryptMethod.invoke(null, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(stringSite7(siteSeedIndexF, siteSeedKeyC) + encryptedPassword + stringSite8(siteSeedIndexG & siteSeedIndexH, siteSeedKeyB), e);
        }
    }

    private ResourceKeyFactory() {}

    // Looked up by its name "a" in explicitCastMethod, so the name must stay.
    private static String a(int index, long keyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyBits = keyBits ^ 0x74L ^ 0x64e9ae51f7a38011L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70));
            }

            // Create the DES secret key from the long value
            long de_k = keyBits;
            byte[] de_keyBytes = new byte[8];

            de_keyBytes[0] = (byte) (de_k >>> 56);
            de_keyBytes[1] = (byte) (de_k << 8 >>> 56);
            de_keyBytes[2] = (byte) (de_k << 16 >>> 56);
            de_keyBytes[3] = (byte) (de_k << 24 >>> 56);
            de_keyBytes[4] = (byte) (de_k << 32 >>> 56);
            de_keyBytes[5] = (byte) (de_k << 40 >>> 56);
            de_keyBytes[6] = (byte) (de_k << 48 >>> 56);
            de_keyBytes[7] = (byte) (de_k << 56 >>> 56);

            DESKeySpec desKeySpec = new DESKeySpec(de_keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            // Initialize the cipher for decryption with an all-zero IV.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // Decode the Base64-encoded encrypted string and decrypt it.
            byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);

            decodedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String stringSite0(int arg0, long arg1) {
        try {
            byte cellIndex = 0;
            Linkage linkage = Linkage.cells.get(cellIndex);
            if (linkage == null) {
                try {
                    {
                        CallSite callSite = (CallSite)Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                        linkage = Linkage.keep(cellIndex, callSite, (LinkageError)null);
                    }
                } catch (LinkageError e) {
                    linkage = Linkage.keep(cellIndex, (Object)null, e);
                }
            }

            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ResourceKeyFactory.class, new String(new byte[0], StandardCharsets.UTF_8), bootstrapType());
                linkage = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                LinkageError error = Linkage.failure(e);
                linkage = Linkage.keep(1, null, error);
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String stringSite1(int arg0, long arg1) {
        try {
            byte cellIndex = 2;
            Linkage linkage = Linkage.cells.get(cellIndex);
            if (linkage == null) {
                try {
                    {
                        CallSite callSite = (CallSite)Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                        linkage = Linkage.keep(cellIndex, callSite, (LinkageError)null);
                    }
                } catch (LinkageError e) {
                    linkage = Linkage.keep(cellIndex, (Object)null, e);
                }
            }

            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int arg0, long arg1) {
        try {
            byte cellIndex = 3;
            Linkage linkage = Linkage.cells.get(cellIndex);
            if (linkage == null) {
                try {
                    {
                        CallSite callSite = (CallSite)Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                        linkage = Linkage.keep(cellIndex, callSite, (LinkageError)null);
                    }
                } catch (LinkageError e) {
                    linkage = Linkage.keep(cellIndex, (Object)null, e);
                }
            }

            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int arg0, long arg1) {
        try {
            byte cellIndex = 4;
            Linkage linkage = Linkage.cells.get(cellIndex);
            if (linkage == null) {
                try {
                    {
                        CallSite callSite = (CallSite)Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                        linkage = Linkage.keep(cellIndex, callSite, (LinkageError)null);
                    }
                } catch (LinkageError e) {
                    linkage = Linkage.keep(cellIndex, (Object)null, e);
                }
            }

            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int arg0, long arg1) {
        try {
            byte cellIndex = 5;
            Linkage linkage = Linkage.cells.get(cellIndex);
            if (linkage == null) {
                try {
                    {
                        CallSite callSite = (CallSite)Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                        linkage = Linkage.keep(cellIndex, callSite, (LinkageError)null);
                    }
                } catch (LinkageError e) {
                    linkage = Linkage.keep(cellIndex, (Object)null, e);
                }
            }

            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int arg0, long arg1) {
        try {
            byte cellIndex = 6;
            Linkage linkage = Linkage.cells.get(cellIndex);
            if (linkage == null) {
                try {
                    {
                        CallSite callSite = (CallSite)Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                        linkage = Linkage.keep(cellIndex, callSite, (LinkageError)null);
                    }
                } catch (LinkageError e) {
                    linkage = Linkage.keep(cellIndex, (Object)null, e);
                }
            }

            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int arg0, long arg1) {
        try {
            byte cellIndex = 7;
            Linkage linkage = Linkage.cells.get(cellIndex);
            if (linkage == null) {
                try {
                    {
                        CallSite callSite = (CallSite)Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                        linkage = Linkage.keep(cellIndex, callSite, (LinkageError)null);
                    }
                } catch (LinkageError e) {
                    linkage = Linkage.keep(cellIndex, (Object)null, e);
                }
            }

            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite7(int arg0, long arg1) {
        try {
            byte cellIndex = 8;
            Linkage linkage = Linkage.cells.get(cellIndex);
            if (linkage == null) {
                try {
                    {
                        CallSite callSite = (CallSite)Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                        linkage = Linkage.keep(cellIndex, callSite, (LinkageError)null);
                    }
                } catch (LinkageError e) {
                    linkage = Linkage.keep(cellIndex, (Object)null, e);
                }
            }

            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite8(int arg0, long arg1) {
        try {
            byte cellIndex = 9;
            Linkage linkage = Linkage.cells.get(cellIndex);
            if (linkage == null) {
                try {
                    {
                        CallSite callSite = (CallSite)Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                        linkage = Linkage.keep(cellIndex, callSite, (LinkageError)null);
                    }
                } catch (LinkageError e) {
                    linkage = Linkage.keep(cellIndex, (Object)null, e);
                }
            }

            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int idx, Object site, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(site, error));
            return cells.get(idx);
        }

        Object get() {
            try {
                if (this.error != null) {
                    throw this.error;
                } else {
                    return this.value;
                }
            } catch (Error e) {
                throw e;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (site instanceof CallSite) {
                    CallSite callSite = (CallSite)site;
                    if (!callSite.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return callSite;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
