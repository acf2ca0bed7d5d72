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

public class CommandExporter {
    private final Method exportMethod;
    private static int stringTableSize;
    private static int noArgCount;
    private static int formatIndex;
    private static int secondFileParamIndex;
    private static final String extraText;
    private final ClassLoaderHost loaderHost;
    private static int fileParamIndex;
    private static int suffixIndex;
    private static int classNameIndex = (0 >>> 34 | 0 << ~34 + 1) & ~0;
    private static int paramArrayLength;
    private static int methodNameIndex;
    private static int mapArrayLength;
    private static final String privateText;
    private static long privateTextKey;
    public static final Header[] launchTypes;
    private static long keySeed;
    private static int aliasArgIndex;
    private static long sharedTextMask;
    private static long extraTextKey;
    private static int privateTextIndex;
    private static int stringArrayLength;
    private static int mapArgIndex;
    private final Constructor<?> exportConstructor;
    private static long privateTextMask;
    private static int typeArrayLength;
    private static int secondTypeIndex;
    private static int extraTextIndex;
    private static int emptyArgIndex;
    private static long methodNameKey;
    private static int thirdTypeIndex;
    private static long formatMask;
    private static int firstTypeIndex;
    private static int labelArgIndex;
    private static long formatKey;
    private static int methodNameMask;
    private static int suffixMask;
    private static int classNameMask = (-1 >>> 100 | -1 << ~100 + 1) & ~0;
    private static int methodAccessibleFlag;
    private static int constructorArgCount;
    private static int secondFileArgIndex;
    private static int constructorAccessibleFlag;
    private static int mapParamIndex;
    private static int firstFileArgIndex;
    private static long suffixKey;
    public static final String sharedText;
    private static int extraSuffixIndex;
    private static long classNameKey = Long.reverse(-321519618201989090L);
    private static String[] encryptedStrings;
    private static long sharedTextKey;
    private static int sharedTextIndex;
    private static long extraSuffixKey;
    private static int extraTextMask;
    private static String[] decryptedStrings;
    private static long extraSuffixMask;

    static {
        paramArrayLength = Integer.reverse(-1073741824);
        fileParamIndex = Integer.reverse(0);
        secondFileParamIndex = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1) & ~0;
        mapParamIndex = Integer.reverse(1073741824);
        constructorAccessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        methodNameIndex = Integer.reverse(Integer.MIN_VALUE);
        methodNameMask = Integer.reverse(-1);
        methodNameKey = Long.reverse(-321519618201989090L);
        noArgCount = 0 >>> 141 | 0 << -141;
        methodAccessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        suffixIndex = 65536 >>> 239 | 65536 << ~239 + 1;
        suffixMask = -1 >>> 119 | -1 << -119;
        suffixKey = Long.reverse(-321519618201989090L);
        formatIndex = Integer.reverse(-1073741824);
        formatKey = Long.reverse(5875433469059813406L);
        formatMask = Long.reverse(-6196953087261802496L);
        mapArrayLength = (262144 >>> 113 | 262144 << ~113 + 1) & ~0;
        labelArgIndex = 0 >>> 15 | 0 << -15;
        aliasArgIndex = (536870912 >>> 93 | 536870912 << -93) & ~0;
        extraSuffixIndex = Integer.reverse(536870912);
        extraSuffixKey = Long.reverse(5875433469059813406L);
        extraSuffixMask = Long.reverse(-6196953087261802496L);
        constructorArgCount = Integer.reverse(-1073741824);
        firstFileArgIndex = (0 >>> 86 | 0 << ~86 + 1) & ~0;
        secondFileArgIndex = Integer.reverse(Integer.MIN_VALUE);
        mapArgIndex = 1073741824 >>> 29 | 1073741824 << ~29 + 1;
        emptyArgIndex = 0 >>> 158 | 0 << ~158 + 1;
        stringArrayLength = (1 >>> 221 | 1 << -221) & ~0;
        stringTableSize = Integer.reverse(268435456);
        sharedTextIndex = Integer.reverse(-1610612736);
        sharedTextKey = Long.reverse(5875433469059813406L);
        sharedTextMask = Long.reverse(-6196953087261802496L);
        privateTextIndex = Integer.reverse(1610612736);
        privateTextKey = Long.reverse(5875433469059813406L);
        privateTextMask = Long.reverse(-6196953087261802496L);
        extraTextIndex = Integer.reverse(-536870912);
        extraTextMask = -1 >>> 98 | -1 << -98;
        extraTextKey = Long.reverse(-321519618201989090L);
        typeArrayLength = 3072 >>> 234 | 3072 << ~234 + 1;
        firstTypeIndex = Integer.reverse(0);
        secondTypeIndex = (4194304 >>> 22 | 4194304 << ~22 + 1) & ~0;
        thirdTypeIndex = Integer.reverse(1073741824);
        decryptedStrings = new String[stringArrayLength];
        encryptedStrings = new String[stringTableSize];
        initEncryptedStrings();
        sharedText = decodeSite0(sharedTextIndex, sharedTextKey ^ sharedTextMask);
        privateText = decodeSite1(privateTextIndex, privateTextKey ^ privateTextMask);
        extraText = decodeSite2(extraTextIndex & extraTextMask, extraTextKey);
        Header[] types = new Header[typeArrayLength];
        types[firstTypeIndex] = LaunchTypeRegistry.FIRST;
        types[secondTypeIndex] = LaunchTypeRegistry.SECOND;
        types[thirdTypeIndex] = LaunchTypeRegistry.THIRD;
        launchTypes = types;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandExporter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)101, 66),
                            CommandExporter.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)101, 67) + name
                    + StringDecoder7.A("", (byte)101, 65) + type.toString(), exception);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 8649729445493313930L;
            long l = keySeed ^ 0x204CCE833B92A976L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(int)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(int)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)78, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)78, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)78, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)78, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)78, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)78, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)78, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)78, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)78, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)78, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)78, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)78, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)78, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)78, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)78, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)78, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)78, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)78, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Looked up by its name "a" from the bootstrap method
    private static String a(int idx, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x55L ^ 0x204CCE833B92A976L;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)40, 69));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(int)(l2 >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                byArray[i2] = (byte)(int)(l2 << i2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    public void export(File firstFile, File secondFile, Header header)
            throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Map<String, Object> object = new HashMap<String, Object>();
        for (NamePair namePair : header.getCommands()) {
            String string = namePair.getSecond();
            String string2 = namePair.getFirst() + decodeSite3(suffixIndex & suffixMask, suffixKey);
            String string3 = decodeSite4(formatIndex, formatKey ^ formatMask);
            Object[] objectArray = new Object[mapArrayLength];
            objectArray[labelArgIndex] = loaderHost.getLabel();
            objectArray[aliasArgIndex] = string;
            String string4 = String.format(string3, objectArray);
            if (!string.isEmpty()) {
                string4 = string4 + decodeSite5(extraSuffixIndex, extraSuffixKey ^ extraSuffixMask);
            }
            object.put(string2, string4);
        }
        Constructor<?> object2 = this.exportConstructor;
        Object[] constructorArgs = new Object[constructorArgCount];
        constructorArgs[firstFileArgIndex] = firstFile;
        constructorArgs[secondFileArgIndex] = secondFile;
        constructorArgs[mapArgIndex] = object;
        Object instance = object2.newInstance(constructorArgs);
        this.exportMethod.invoke(instance, new Object[emptyArgIndex]);
    }

    public CommandExporter(ClassLoaderHost loaderHost) {
        try {
            this.loaderHost = loaderHost;
            loaderHost.enableCache(launchTypes);
            Class<?> clazz = loaderHost.getClassLoader(launchTypes).loadClass(decodeSite6(classNameIndex & classNameMask, classNameKey));
            Class<?>[] clazzArray = new Class<?>[paramArrayLength];
            clazzArray[fileParamIndex] = File.class;
            clazzArray[secondFileParamIndex] = File.class;
            clazzArray[mapParamIndex] = Map.class;
            this.exportConstructor = clazz.getDeclaredConstructor(clazzArray);
            this.exportConstructor.setAccessible(constructorAccessibleFlag != 0);
            this.exportMethod = clazz.getDeclaredMethod(decodeSite7(methodNameIndex & methodNameMask, methodNameKey), new Class[noArgCount]);
            this.exportMethod.setAccessible(methodAccessibleFlag != 0);
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSite0(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(CommandExporter.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CommandExporter.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clazzArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clazzArray);
    }

    private static MethodType stringSiteType() {
        Class<?>[] clazzArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clazzArray);
    }

    private static String decodeSite1(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(CommandExporter.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite2(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(CommandExporter.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite3(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(CommandExporter.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite4(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(CommandExporter.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite5(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(CommandExporter.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite6(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(CommandExporter.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite7(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(CommandExporter.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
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
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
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
