package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceRewriter {
    private final Constructor<?> loaderConstructor;
    private final Method loadMethod;
    private final ClassLoaderFactory host;
    private static int seedA3 = Integer.reverse(0);
    private static long seedB = Long.reverse(-6038690760651814517L);
    private static int sizeC = 24576 >>> 109 | 24576 << -109;
    private static int indexD = (0 >>> 111 | 0 << -111) &~0;
    private static int indexE = Integer.reverse(Integer.MIN_VALUE);
    private static int indexF = Integer.reverse(1073741824);
    private static int flagG = Integer.reverse(Integer.MIN_VALUE);
    private static int flagH = Integer.reverse(Integer.MIN_VALUE);
    private static int maskI = Integer.reverse(-1);
    private static long keyJ = Long.reverse(-6038690760651814517L);
    private static int countK = Integer.reverse(0);
    private static int flagL = 2 >>> 1 | 2 << ~1 + 1;
    private static int sizeM = Integer.reverse(1073741824);
    private static int maskN = (-1 >>> 117 | -1 << ~117 + 1) &~0;
    private static long seedO = Long.reverse(-6038690760651814517L);
    private static int maskP = Integer.reverse(-1073741824);
    private static int maskQ = -1 >>> 19 | -1 << -19;
    private static long keyR = Long.reverse(-6038690760651814517L);
    private static int sizeS = Integer.reverse(1073741824);
    private static int indexT = 0 >>> 252 | 0 << -252;
    private static int flagU = Integer.reverse(Integer.MIN_VALUE);
    private static int lengthV = (8192 >>> 235 | 8192 << -235) &~0;
    private static long keyW = Long.reverse(-8200418581789652597L);
    private static long keyX = Long.reverse(2449958197289549824L);
    private static int countY = 6 >>> 161 | 6 << -161;
    private static int indexZ = (0 >>> 169 | 0 << -169) &~0;
    private static int indexAa = Integer.reverse(Integer.MIN_VALUE);
    private static int indexAb = (1024 >>> 137 | 1024 << ~137 + 1) &~0;
    private static int countAc = 0 >>> 97 | 0 << ~97 + 1;
    private static int sizeAd = 32768 >>> 172 | 32768 << -172;
    private static int encodedCount = 64 >>> 3 | 64 << ~3 + 1;
    private static int privateTextIndex = Integer.reverse(-1610612736);
    private static long privateTextKey = Long.reverse(-8200418581789652597L);
    private static long privateTextSalt = Long.reverse(2449958197289549824L);
    private static int secondaryTextIndex = Integer.reverse(1610612736);
    private static long secondaryTextKey = Long.reverse(-8200418581789652597L);
    private static long secondaryTextSalt = Long.reverse(2449958197289549824L);
    private static int publicTextIndex = Integer.reverse(-536870912);
    private static long publicTextKey = Long.reverse(-8200418581789652597L);
    private static long publicTextSalt = Long.reverse(2449958197289549824L);
    private static int entryCount = 96 >>> 37 | 96 << ~37 + 1;
    private static int primaryIndex = Integer.reverse(0);
    private static int secondaryIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int tertiaryIndex = Integer.reverse(1073741824);
    private static String[] decodedStrings = new String[sizeAd];
    private static String[] encodedStrings = new String[encodedCount];
    private static long keySeed;
    private static final String privateText;
    private static final String secondaryText;
    public static final String PUBLIC_TEXT;
    public static final ClassLoaderEntry[] hookTargets;

    static {
        loadEncodedStrings();
        privateText = stringSite0(privateTextIndex, privateTextKey ^ privateTextSalt);
        secondaryText = stringSite1(secondaryTextIndex, secondaryTextKey ^ secondaryTextSalt);
        PUBLIC_TEXT = stringSite2(publicTextIndex, publicTextKey ^ publicTextSalt);
        ClassLoaderEntry[] entries = new ClassLoaderEntry[entryCount];
        entries[primaryIndex] = ClassLoaderEntries.primary;
        entries[secondaryIndex] = ClassLoaderEntries.secondary;
        entries[tertiaryIndex] = ClassLoaderEntries.tertiary;
        hookTargets = entries;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncodedStrings() {
        try {
            keySeed = -3345515387436249999L;
            long key = keySeed ^ 0xCEFD78ECF6153131L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            i = 0;
            int decCount = 1;
            while (i < decCount) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) (9), 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) (9), 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) (9), 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) (9), 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) (9), 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) (9), 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) (9), 68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) (9), 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) (9), 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) (9), 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) (9), 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) (9), 67);
                        encodedStrings[4] = StringDecoder7.C("", (byte) (9), 67);
                        encodedStrings[5] = StringDecoder7.C("", (byte) (9), 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) (9), 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) (9), 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) (9), 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) (9), 70);
                        break;
                    default:
                        break;
                }
                ++i;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public ResourceRewriter(ClassLoaderFactory classLoaderFactory) {
        try {
            this.host = classLoaderFactory;
            classLoaderFactory.prepare(hookTargets);
            Class<?> loaderClass = classLoaderFactory.getClassLoader(hookTargets).loadClass(stringSite6(seedA3, seedB));
            Class<?>[] parameterTypes = new Class[sizeC];
            parameterTypes[indexD] = File.class;
            parameterTypes[indexE] = File.class;
            parameterTypes[indexF] = Map.class;
            this.loaderConstructor = loaderClass.getDeclaredConstructor(parameterTypes);
            this.loaderConstructor.setAccessible(flagG != 0);
            this.loadMethod = loaderClass.getDeclaredMethod(stringSite7(flagH & maskI, keyJ), new Class[countK]);
            this.loadMethod.setAccessible(flagL != 0);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    public void transformFiles(File target, File dest, ClassLoaderEntry replacer) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        HashMap<String, String> map = new HashMap<String, String>();
        for (StringPair3 hook : replacer.getDependencies()) {
            String target1 = hook.getSecond();
            String key = hook.getFirst() + stringSite3(sizeM & maskN, seedO);
            String format = stringSite4(maskP & maskQ, keyR);
            Object[] objArray = new Object[sizeS];
            objArray[indexT] = this.host.getPrefix();
            objArray[flagU] = target1;
            String replace = String.format(format, objArray);
            if (!target1.isEmpty()) {
                replace = replace + stringSite5(lengthV, keyW ^ keyX);
            }
            map.put(key, replace);
        }
        Object replaceObject = this.loaderConstructor.newInstance(target, dest, map);
        this.loadMethod.invoke(replaceObject, new Object[countAc]);
    }

    // Resolved by name through the bootstrap method, so it must stay named "a".
    private static String a(int index, long dataA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long r = dataA ^ 0x44L ^ 0xCEFD78ECF6153131L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) (0), 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (r >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (r << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] decoded = Base64.getDecoder().decode(encodedStrings[index]);
            decodedStrings[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String stringSite0(int n, long n2) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String stringSite1(int n, long n2) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String stringSite2(int n, long n2) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String stringSite3(int n, long n2) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String stringSite4(int n, long n2) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String stringSite5(int n, long n2) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String stringSite6(int n, long n2) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String stringSite7(int n, long n2) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String desc, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ResourceRewriter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) (52), 69), ResourceRewriter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) (52), 66) + desc + StringDecoder7.A("", (byte) (52), 65) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ResourceRewriter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCell keep(int index, Object object, LinkageError linkageError) {
            cells.compareAndSet(index, null, new CallSiteCell(object, linkageError));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
