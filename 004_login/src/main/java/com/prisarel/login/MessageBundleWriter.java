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

public class MessageBundleWriter {

    private static long cipherKeyLong;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    private static int loaderClassIndex = 0 >>> 29 | 0 << -29;
    private static int loaderClassMask;
    private static long loaderClassKey;
    private static int constructorParamCount;
    private static int fileParamIndex;
    private static int secondFileParamIndex;
    private static int mapParamIndex;
    private static int accessibleFlag;
    private static int methodNameIndex;
    private static long methodNameKey;
    private static int writeParamCount;
    private static int methodAccessibleFlag;
    private static int nameSuffixIndex;
    private static int nameSuffixMask;
    private static long nameSuffixKey;
    private static int formatIndex;
    private static int formatMask;
    private static long formatKey;
    private static int formatArgCount;
    private static int accountArgIndex;
    private static int valueArgIndex;
    private static int separatorIndex;
    private static long separatorKeyHigh;
    private static long separatorKeyLow;
    private static int writerArgCount;
    private static int fileArgIndex;
    private static int secondFileArgIndex;
    private static int mapArgIndex;
    private static int writeArgCount;
    private static int decryptedCacheSize;
    private static int encryptedTableSize;
    private static int prefixIndex;
    private static long prefixKeyHigh;
    private static long prefixKeyLow;
    private static int configFileIndex;
    private static int configFileMask;
    private static long configFileKey;
    private static int messageKeyPrefixIndex;
    private static long messageKeyPrefixHigh;
    private static long messageKeyPrefixLow;
    private static int handlerTableSize;
    private static int firstHandlerIndex;
    private static int secondHandlerIndex;
    private static int thirdHandlerIndex;

    public static final PluginInfo3[] failedLookups;
    public static final String encodedPrefix;
    private static final String configFileName;
    private static final String messageKeyPrefix;

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void populateEncodedStrings() {
        try {
            cipherKeyLong = -8790226159708857822L;
            long key = cipherKeyLong ^ 0xdbfbabf15b895c1bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] arrn = new byte[8];
            arrn[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrn[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrn)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        MessageBundleWriter.encryptedStrings[0] = StringDecoder7.A("", (byte) 102, 65);
                        MessageBundleWriter.encryptedStrings[1] = StringDecoder7.D("", (byte) 102, 68);
                        MessageBundleWriter.encryptedStrings[2] = StringDecoder7.A("", (byte) 102, 65);
                        MessageBundleWriter.encryptedStrings[3] = StringDecoder7.C("", (byte) 102, 67);
                        MessageBundleWriter.encryptedStrings[4] = StringDecoder7.F("", (byte) 102, 70);
                        MessageBundleWriter.encryptedStrings[5] = StringDecoder7.F("", (byte) 102, 70);
                        MessageBundleWriter.encryptedStrings[6] = StringDecoder7.E("", (byte) 102, 69);
                        MessageBundleWriter.encryptedStrings[7] = StringDecoder7.C("", (byte) 102, 67);
                        break;
                    }
                    case 1: {
                        MessageBundleWriter.encryptedStrings[0] = StringDecoder7.E("", (byte) 102, 69);
                        MessageBundleWriter.encryptedStrings[1] = StringDecoder7.E("", (byte) 102, 69);
                        MessageBundleWriter.encryptedStrings[2] = StringDecoder7.C("", (byte) 102, 67);
                        MessageBundleWriter.encryptedStrings[3] = StringDecoder7.C("", (byte) 102, 67);
                        MessageBundleWriter.encryptedStrings[4] = StringDecoder7.F("", (byte) 102, 70);
                        MessageBundleWriter.encryptedStrings[5] = StringDecoder7.B("", (byte) 102, 66);
                        MessageBundleWriter.encryptedStrings[6] = StringDecoder7.C("", (byte) 102, 67);
                        MessageBundleWriter.encryptedStrings[7] = StringDecoder7.E("", (byte) 102, 69);
                        break;
                    }
                    case 2: {
                        MessageBundleWriter.encryptedStrings[0] = StringDecoder7.B("", (byte) 102, 66);
                        break;
                    }
                    case 4: {
                        MessageBundleWriter.encryptedStrings[0] = StringDecoder7.A("", (byte) 102, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static {
        MessageBundleWriter.loaderClassMask = Integer.reverse(-1);
        MessageBundleWriter.loaderClassKey = Long.reverse(1177881494579527777L);
        MessageBundleWriter.constructorParamCount = Integer.reverse(-1073741824);
        MessageBundleWriter.fileParamIndex = 0 >>> 105 | 0 << -105;
        MessageBundleWriter.secondFileParamIndex = 536870912 >>> 93 | 536870912 << -93;
        MessageBundleWriter.mapParamIndex = 1 >>> 255 | 1 << -255;
        MessageBundleWriter.accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        MessageBundleWriter.methodNameIndex = Integer.reverse(Integer.MIN_VALUE);
        MessageBundleWriter.methodNameKey = Long.reverse(1177881494579527777L);
        MessageBundleWriter.writeParamCount = 0 >>> 88 | 0 << -88;
        MessageBundleWriter.methodAccessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        MessageBundleWriter.nameSuffixIndex = 32 >>> 68 | 32 << -68;
        MessageBundleWriter.nameSuffixMask = -1 >>> 21 | -1 << ~21 + 1;
        MessageBundleWriter.nameSuffixKey = Long.reverse(1177881494579527777L);
        MessageBundleWriter.formatIndex = -1073741824 >>> 94 | -1073741824 << ~94 + 1;
        MessageBundleWriter.formatMask = -1 >>> 179 | -1 << ~179 + 1;
        MessageBundleWriter.formatKey = Long.reverse(1177881494579527777L);
        MessageBundleWriter.formatArgCount = Integer.reverse(1073741824);
        MessageBundleWriter.accountArgIndex = (0 >>> 212 | 0 << ~212 + 1) & ~0;
        MessageBundleWriter.valueArgIndex = (1024 >>> 42 | 1024 << -42) & ~0;
        MessageBundleWriter.separatorIndex = Integer.reverse(536870912);
        MessageBundleWriter.separatorKeyHigh = Long.reverse(4924876384551780449L);
        MessageBundleWriter.separatorKeyLow = Long.reverse(6052837899185946624L);
        MessageBundleWriter.writerArgCount = Integer.reverse(-1073741824);
        MessageBundleWriter.fileArgIndex = Integer.reverse(0);
        MessageBundleWriter.secondFileArgIndex = (256 >>> 200 | 256 << -200) & ~0;
        MessageBundleWriter.mapArgIndex = (67108864 >>> 217 | 67108864 << -217) & ~0;
        MessageBundleWriter.writeArgCount = (0 >>> 151 | 0 << -151) & ~0;
        MessageBundleWriter.decryptedCacheSize = (2048 >>> 72 | 2048 << ~72 + 1) & ~0;
        MessageBundleWriter.encryptedTableSize = 67108864 >>> 247 | 67108864 << -247;
        MessageBundleWriter.prefixIndex = 163840 >>> 207 | 163840 << ~207 + 1;
        MessageBundleWriter.prefixKeyHigh = Long.reverse(4924876384551780449L);
        MessageBundleWriter.prefixKeyLow = Long.reverse(6052837899185946624L);
        MessageBundleWriter.configFileIndex = Integer.reverse(1610612736);
        MessageBundleWriter.configFileMask = (-1 >>> 248 | -1 << -248) & ~0;
        MessageBundleWriter.configFileKey = Long.reverse(1177881494579527777L);
        MessageBundleWriter.messageKeyPrefixIndex = 7340032 >>> 212 | 7340032 << ~212 + 1;
        MessageBundleWriter.messageKeyPrefixHigh = Long.reverse(4924876384551780449L);
        MessageBundleWriter.messageKeyPrefixLow = Long.reverse(6052837899185946624L);
        MessageBundleWriter.handlerTableSize = 100663296 >>> 217 | 100663296 << ~217 + 1;
        MessageBundleWriter.firstHandlerIndex = 0 >>> 177 | 0 << ~177 + 1;
        MessageBundleWriter.secondHandlerIndex = 512 >>> 9 | 512 << -9;
        MessageBundleWriter.thirdHandlerIndex = Integer.reverse(1073741824);
        MessageBundleWriter.decryptedCache = new String[MessageBundleWriter.decryptedCacheSize];
        MessageBundleWriter.encryptedStrings = new String[MessageBundleWriter.encryptedTableSize];
        populateEncodedStrings();
        encodedPrefix = MessageBundleWriter.linkEncodedPrefix(MessageBundleWriter.prefixIndex, MessageBundleWriter.prefixKeyHigh ^ MessageBundleWriter.prefixKeyLow);
        configFileName = MessageBundleWriter.linkConfigFileName(MessageBundleWriter.configFileIndex & MessageBundleWriter.configFileMask, MessageBundleWriter.configFileKey);
        messageKeyPrefix = MessageBundleWriter.linkMessageKeyPrefix(MessageBundleWriter.messageKeyPrefixIndex, MessageBundleWriter.messageKeyPrefixHigh ^ MessageBundleWriter.messageKeyPrefixLow);
        PluginInfo3[] handlers = new PluginInfo3[MessageBundleWriter.handlerTableSize];
        handlers[MessageBundleWriter.firstHandlerIndex] = ClassRegistry.defaultInfo;
        handlers[MessageBundleWriter.secondHandlerIndex] = ClassRegistry.secondaryInfo;
        handlers[MessageBundleWriter.thirdHandlerIndex] = ClassRegistry.tertiaryInfo;
        failedLookups = handlers;
    }

    private final ClassLoaderHolder loader;
    private final Constructor<?> encryptedStrings2;
    private final Method writeMethod;

    public void writeBundle(File file, File file2, PluginInfo3 paramMessageData) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        HashMap map = new HashMap();
        for (EncodedPair keyPair : paramMessageData.getEntries()) {
            String string = keyPair.getValue();
            String name = keyPair.getName() + MessageBundleWriter.linkClassNameSuffix(MessageBundleWriter.nameSuffixIndex & MessageBundleWriter.nameSuffixMask, MessageBundleWriter.nameSuffixKey);
            String format = MessageBundleWriter.linkDescriptorFormat(MessageBundleWriter.formatIndex & MessageBundleWriter.formatMask, MessageBundleWriter.formatKey);
            Object[] formatArgs = new Object[MessageBundleWriter.formatArgCount];
            formatArgs[MessageBundleWriter.accountArgIndex] = this.loader.getAccount();
            formatArgs[MessageBundleWriter.valueArgIndex] = string;
            String entry = String.format(format, formatArgs);
            if (!string.isEmpty()) {
                entry = entry + MessageBundleWriter.linkSeparator(MessageBundleWriter.separatorIndex, MessageBundleWriter.separatorKeyHigh ^ MessageBundleWriter.separatorKeyLow);
            }
            map.put(name, entry);
        }
        Constructor<?> constructor2 = this.encryptedStrings2;
        Object[] objectContainer = new Object[MessageBundleWriter.writerArgCount];
        objectContainer[MessageBundleWriter.fileArgIndex] = file;
        objectContainer[MessageBundleWriter.secondFileArgIndex] = file2;
        objectContainer[MessageBundleWriter.mapArgIndex] = map;
        Object object = constructor2.newInstance(objectContainer);
        this.writeMethod.invoke(object, new Object[MessageBundleWriter.writeArgCount]);
    }

    private static Object company(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageBundleWriter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 70, 67), MessageBundleWriter.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 70, 70) + string + StringDecoder7.F("", (byte) 70, 70) + methodType.toString(), exception);
        }
    }

    // Decrypts and caches the encoded string at the given index; the DES key is derived from the second argument.
    private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x2aL ^ 0xdbfbabf15b895c1bL;
        if (MessageBundleWriter.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 44, 66));
            }
            byte[] arrn = new byte[8];
            arrn[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrn[i] = (byte) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrn)), new IvParameterSpec(new byte[8]));
            MessageBundleWriter.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(MessageBundleWriter.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return MessageBundleWriter.decryptedCache[index];
    }

    public MessageBundleWriter(ClassLoaderHolder paramClassLoaderHolder) {
        try {
            this.loader = paramClassLoaderHolder;
            this.loader.register(failedLookups);
            Class<?> clazz = this.loader.driver(failedLookups).loadClass(MessageBundleWriter.linkLoaderClassName(MessageBundleWriter.loaderClassIndex & MessageBundleWriter.loaderClassMask, MessageBundleWriter.loaderClassKey));
            Class[] clazzs = new Class[MessageBundleWriter.constructorParamCount];
            clazzs[MessageBundleWriter.fileParamIndex] = File.class;
            clazzs[MessageBundleWriter.secondFileParamIndex] = File.class;
            clazzs[MessageBundleWriter.mapParamIndex] = Map.class;
            this.encryptedStrings2 = clazz.getDeclaredConstructor(clazzs);
            this.encryptedStrings2.setAccessible(MessageBundleWriter.accessibleFlag != 0);
            this.writeMethod = clazz.getDeclaredMethod(MessageBundleWriter.linkWriteMethodName(MessageBundleWriter.methodNameIndex, MessageBundleWriter.methodNameKey), new Class[MessageBundleWriter.writeParamCount]);
            this.writeMethod.setAccessible(MessageBundleWriter.methodAccessibleFlag != 0);
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkEncodedPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Resolves the bootstrap method that links the string decryptor call sites.
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MessageBundleWriter.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkConfigFileName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkMessageKeyPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkLoaderClassName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkWriteMethodName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkClassNameSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDescriptorFormat(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds a lazily linked value per cell, or the error raised while linking it.
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... object) {
            try {
                Object object2 = methodHandle.invokeWithArguments(object);
                if (!(object2 instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object2).getTarget().type().equals(object[2])) {
                    throw new WrongMethodTypeException();
                }
                return object2;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... object) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)object[2]).invoke(methodHandle.invokeWithArguments(object));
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
            LinkageError object = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                object = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                object = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                object = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            object.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return object;
        }

        static <T extends Throwable> RuntimeException pass(Throwable object) throws T {
            throw (T) object;
        }
    }
}
