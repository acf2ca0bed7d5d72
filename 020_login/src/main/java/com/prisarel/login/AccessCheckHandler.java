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

public class AccessCheckHandler implements ActionHandler, Checker {
    private final PluginContext settings;

    // String-table indices and key parts handed to the decrypting call sites.
    private static int index0, index0Mask;
    private static long key0;
    private static int index1, index1Mask;
    private static long key1;
    private static int index2, index2Mask;
    private static long key2;
    private static int index3 = 0 >>> 154 | 0 << ~154 + 1;
    private static long key3, key3Mask;
    private static int index4, index4Mask;
    private static long key4;
    private static int index5;
    private static long key5, key5Mask;
    private static int index6;
    private static long key6, key6Mask;
    private static int index7, index7Mask;
    private static long key7;
    private static int index8;
    private static long key8, key8Mask;
    private static int index9, index9Mask;
    private static long key9;
    private static int index10;
    private static long key10;
    private static int index11;
    private static long key11;
    private static int index12, index12Mask;
    private static long key12;
    private static int index13;
    private static long key13, key13Mask;
    private static int index14, index14Mask;
    private static long key14;
    private static int defaultChance, disabledChance, chanceBound;
    private static int acceptFlag, rejectFlag, missingFlag;
    private static int supportsFlag, enabledFlag;
    private static int callbackCount, callbackIndex;
    private static int decryptedCount, encryptedCount;
    private static String[] decryptedStrings, encryptedStrings;
    private static long seedKey;

    @Override
    @Generated
    public PluginContext getSettings() {
        return settings;
    }

    private boolean isEnabledFor(AuthResponseHandler authResponseCollector, String path) {
        String value = (String) authResponseCollector.get2(decryptSite0(index0 & index0Mask, key0) + path);
        if (value == null || value.isEmpty()) {
            return missingFlag != 0;
        }
        int chance = LoginTextUtils.parseIntegerOrDefault((String) authResponseCollector.get2(decryptSite1(index1 & index1Mask, key1) + path + decryptSite2(index2 & index2Mask, key2)), Integer.valueOf(defaultChance));
        if (chance != disabledChance && RandomStrings.getRandom().nextInt(chanceBound) >= chance) {
            return (rejectFlag & 1) != 0;
        }
        return (acceptFlag & 1) != 0;
    }

    @Generated
    public AccessCheckHandler(PluginContext pluginContext) {
        this.settings = pluginContext;
    }

    @Override
    public boolean supports(PluginHost plugin) {
        return supportsFlag != 0;
    }

    // Resolved by name from bootstrap(), so this method keeps the name "a".
    private static String a(int index, long seed
    ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6eL ^ 0x1733b44c9cb8a5fbL;
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            return decryptedStrings[index];
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            seedKey = -3738648739209643163L;
            long key = seedKey ^ 0x1733b44c9cb8a5fbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 114, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 114, 65);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccessCheckHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 72, 66), AccessCheckHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 72, 66) + name + StringDecoder7.E("", (byte) 72, 69) + methodType.toString(), exception);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean checkAccess(PluginHost plugin, AuthPlayer player, ServerConnection2 connection) {
        return this.isEnabledFor(plugin.getManager().getResponseHandler(), connection.isReady() ? decryptSite3(index3, key3 ^ key3Mask) : decryptSite4(index4 & index4Mask, key4));
    }

    @Override
    public StringCipher3[] resolve(PluginHost plugin, AuthPlayer player, ServerConnection2 connection, Messenger2 messenger) {
        AuthResponseHandler authResponseCollector = plugin.getManager().getResponseHandler();
        boolean ready = connection.isReady();
        String decoded = TextCodec.decodeBase64String(authResponseCollector.getOr(decryptSite7(index7 & index7Mask, key7) + (ready ? decryptSite8(index8, key8 ^ key8Mask) : decryptSite9(index9 & index9Mask, key9)), decryptSite10(index10, key10)));
        String message = decoded.replace(decryptSite5(index5, key5 ^ key5Mask), decryptSite6(index6, key6 ^ key6Mask));
        message = ChatFormatter.convertAmpersandCodes(message);
        String extraText = (String) authResponseCollector.get2(decryptSite11(index11, key11) + (ready ? decryptSite12(index12 & index12Mask, key12) : decryptSite13(index13, key13 ^ key13Mask)) + decryptSite14(index14 & index14Mask, key14));
        if (extraText == null || extraText.isEmpty()) {
            messenger.sendPlainTitle(message);
        } else {
            messenger.sendMessage(message, TextCodec.decodeBase64String(extraText));
        }
        Callback[] callbacks = new Callback[callbackCount];
        callbacks[callbackIndex] = Callback.DEFAULT;
        return StringCipher3.resolveAll(player, callbacks);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static String decryptSite0(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(0);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(1);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(1, MethodHandles.lookup()
                        .findStatic(AccessCheckHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkedCallSite = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkedCallSite.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(2);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(3);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(4);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(5);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(6);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(7);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(8);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite8(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(9);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite9(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(10);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite10(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(11);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite11(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(12);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite12(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(13);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite13(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(14);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite14(int index, long key
    ) {
        CallSiteLinker linkedCallSite = CallSiteLinker.cells.get(15);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkedCallSite = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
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

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> clazz = (Class<?>)arguments[2];
                Object transformed = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity(clazz).invoke(transformed);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError bootstrapError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                bootstrapError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                bootstrapError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                bootstrapError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            bootstrapError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return bootstrapError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        key3 = Long.reverse(-6422609269314176973L);
        key3Mask = Long.reverse(8502796096475496448L);
        index4 = Integer.reverse(Integer.MIN_VALUE);
        index4Mask = Integer.reverse(-1);
        key4 = Long.reverse(-3396190319721203661L);
        index0 = Integer.reverse(1073741824);
        index0Mask = (-1 >>> 32 | -1 << -32) & ~0;
        key0 = Long.reverse(-3396190319721203661L);
        index1 = (192 >>> 102 | 192 << ~102 + 1) & ~0;
        index1Mask = Integer.reverse(-1);
        key1 = Long.reverse(-3396190319721203661L);
        index2 = Integer.reverse(536870912);
        index2Mask = Integer.reverse(-1);
        key2 = Long.reverse(-3396190319721203661L);
        defaultChance = Integer.reverse(-1);
        disabledChance = -1 >>> 58 | -1 << ~58 + 1;
        chanceBound = Integer.reverse(637534208);
        acceptFlag = (256 >>> 200 | 256 << ~200 + 1) & ~0;
        rejectFlag = Integer.reverse(0);
        missingFlag = 0 >>> 224 | 0 << -224;
        index7 = 2560 >>> 105 | 2560 << -105;
        index7Mask = -1 >>> 122 | -1 << -122;
        key7 = Long.reverse(-3396190319721203661L);
        index8 = Integer.reverse(1610612736);
        key8 = Long.reverse(-6422609269314176973L);
        key8Mask = Long.reverse(8502796096475496448L);
        index9 = Integer.reverse(-536870912);
        index9Mask = (-1 >>> 26 | -1 << ~26 + 1) & ~0;
        key9 = Long.reverse(-3396190319721203661L);
        index10 = Integer.reverse(268435456);
        key10 = Long.reverse(-3396190319721203661L);
        index5 = 73728 >>> 77 | 73728 << ~77 + 1;
        key5 = Long.reverse(-6422609269314176973L);
        key5Mask = Long.reverse(8502796096475496448L);
        index6 = 20971520 >>> 149 | 20971520 << ~149 + 1;
        key6 = Long.reverse(-6422609269314176973L);
        key6Mask = Long.reverse(8502796096475496448L);
        index11 = Integer.reverse(-805306368);
        key11 = Long.reverse(-3396190319721203661L);
        index12 = Integer.reverse(805306368);
        index12Mask = Integer.reverse(-1);
        key12 = Long.reverse(-3396190319721203661L);
        index13 = Integer.reverse(-1342177280);
        key13 = Long.reverse(-6422609269314176973L);
        key13Mask = Long.reverse(8502796096475496448L);
        index14 = Integer.reverse(1879048192);
        index14Mask = (-1 >>> 30 | -1 << ~30 + 1) & ~0;
        key14 = Long.reverse(-3396190319721203661L);
        callbackCount = Integer.reverse(Integer.MIN_VALUE);
        callbackIndex = 0 >>> 240 | 0 << -240;
        supportsFlag = 0 >>> 207 | 0 << ~207 + 1;
        enabledFlag = 0 >>> 51 | 0 << -51;
        decryptedCount = Integer.reverse(-268435456);
        encryptedCount = Integer.reverse(-268435456);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }
}
