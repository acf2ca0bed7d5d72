package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;

import java.io.File;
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class LoginDataCache {

    @Getter
    private final SessionFileManager sessionManager;
    @Getter
    private final File classPathFile;
    @Getter
    private PersistentStore store;

    public LoginDataCache(ConnectionTypeRegistry<?> connectionTypeRegistry) {
        try {
            classPathFile = FileUtil.locateClassPath(LoaderBootstrap.class);
        } catch (Exception e) {
            throw new RuntimeException(decodeString0(zeroIndex, classPathKey ^ classPathKeyMask), e);
        }

        sessionManager = new SessionFileManager(connectionTypeRegistry);

        File dataFolder = connectionTypeRegistry.getDataFolder();
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            ErrorLogger.log(decodeString1(dataFolderIndex, dataFolderKey), new Object[fileParamIndex]);
            return;
        }

        File file = new File(dataFolder, decodeString2(subfolderIndex & accessibleFlag, subfolderKey));
        if (!file.exists() && !file.mkdirs()) {
            ErrorLogger.log(decodeString3(subfolderErrorIndex & subfolderErrorMask, subfolderErrorKey), new Object[classNameIndex]);
            return;
        }

        String version = connectionTypeRegistry.getVersion();
        File dataFile = new File(file, version.toLowerCase(Locale.ENGLISH) + decodeString4(fileSuffixIndex, fileSuffixKey ^ fileSuffixKeyMask));
        store = new PersistentStore(version, dataFile);

        int saveFlag = defaultAction;
        if (store.contains(decodeString5(firstCheckIndex, firstCheckKey))) {
            store.putBytes(decodeString6(firstTargetIndex, firstTargetKey), store.getBytes(decodeString7(firstSourceIndex, firstSourceKey ^ firstSourceKeyMask)));
            store.remove(decodeString8(firstRemoveIndex, firstRemoveKey ^ firstRemoveKeyMask));
            saveFlag = firstMigratedFlag;
        }

        if (store.contains(decodeString9(noArgIndex & secondCheckMask, fileNameKey))) {
            store.putBytes(decodeString10(secondTargetIndex, prefixKeyHigh), store.getBytes(decodeString11(prefixKeyLow & suffixIndex, secondSourceKey)));
            store.remove(decodeString12(secondRemoveIndex & secondRemoveMask, tailKeyHigh));
            saveFlag = tailIndex;
        }

        String oldDisplayOption = store.getString(decodeString13(cacheCountKey, displayOptionKey));
        if (oldDisplayOption != null) {
            // matched by hash first, then by the decoded value
            int optionCase = defaultSwitchAction;
            switch (oldDisplayOption.hashCode()) {
                case -892499141:
                    if (oldDisplayOption.equals(decodeString14(firstOptionIndex & entryCountIndex, firstOptionKey))) {
                        optionCase = firstOptionCase;
                    }
                    break;
                case -224813765:
                    if (oldDisplayOption.equals(decodeString15(secondOptionIndex, secondOptionKey ^ secondOptionKeyMask))) {
                        optionCase = secondOptionCase;
                    }
                    break;
                default:
                    break;
            }
            switch (optionCase) {
                case 0:
                    store.putByte(decodeString16(firstModeIndex, firstModeKey ^ firstModeKeyMask), (byte) DisplayMode.first.ordinal());
                    saveFlag = firstModeFlag;
                    break;

                case 1:
                    store.putByte(decodeString17(secondModeIndex, secondModeKey), (byte) DisplayMode.second.ordinal());
                    saveFlag = secondModeFlag;
                    break;
                default:
                    break;
            }
        }

        if (saveFlag != 0) store.save();
    }

    private static int zeroIndex = 0;
    private static int decryptedArraySize = 18;
    private static int encryptedArraySize = 18;
    private static String[] decryptedCache = new String[decryptedArraySize];
    private static String[] encodedStrings = new String[encryptedArraySize];

    static {
        initStrings();
    }

    // Fills the encoded string table; only the first slot runs.
    private static void initStrings() {
        try {
            cipherKeyLong = 6770899095256745268L;
            long key = cipherKeyLong ^ 0xfa8d363075743033L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i << 3) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int total = 1;
            for (int slot = 0; slot < total; slot++) {
                switch (slot) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 94, 67);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 94, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 94, 67);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 94, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 94, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static long cipherKeyLong;

    // Decrypts and caches the encoded string at the given slot.
    private static String a(int index, long entropy) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = entropy ^ (long) 82 ^ 0xfa8d363075743033L;
        String decrypted = decryptedCache[index];
        if (decrypted == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 47, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i << 3) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            decryptedCache[index] = decrypted;
        }

        return decrypted;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(
                19);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object caller = bootstrap.invokeWithArguments(args);
                if (!(caller instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) caller).getTarget();
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return caller;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String decodeString0(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                0);
        if (value == null) {
            try {
                value = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache bootstrap = CallSiteCache.cells.get(
                1);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(LoginDataCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                bootstrap = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                bootstrap = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) bootstrap.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, args);
    }

    // Binds a string site to the static method named "a".
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginDataCache.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 59, 67),
                            LoginDataCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69) + name
                    + StringDecoder7.F("", (byte) 59, 70) + type.toString(), e);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] args = new Class<?>[] {
                int.class, long.class
        };
        return MethodType.methodType(String.class, args);
    }

    private static long classPathKey = Long.reverse(3216506292311486394L);
    private static long classPathKeyMask = Long.reverse(5332261958806667264L);
    private static String decodeString1(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                2);
        if (value == null) {
            try {
                value = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int fileParamIndex = 0;
    private static int dataFolderIndex = 1;
    private static long dataFolderKey = Long.reverse(7395846746511306682L);
    private static String decodeString2(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                3);
        if (value == null) {
            try {
                value = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int subfolderErrorIndex = 3;
    private static int subfolderErrorMask = -1;
    private static int subfolderIndex = 2;
    private static int accessibleFlag = -1;
    private static long subfolderKey = Long.reverse(7395846746511306682L);
    private static String decodeString3(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                4);
        if (value == null) {
            try {
                value = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static long subfolderErrorKey = Long.reverse(7395846746511306682L);
    private static int classNameIndex = 0;
    private static int fileSuffixIndex = 4;
    private static long fileSuffixKey = Long.reverse(3216506292311486394L);
    private static long fileSuffixKeyMask = Long.reverse(5332261958806667264L);
    private static String decodeString4(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                5);
        if (value == null) {
            try {
                value = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int defaultAction = 0;
    private static int firstCheckIndex = 5;
    private static long firstCheckKey = Long.reverse(7395846746511306682L);
    private static int firstTargetIndex = 6;
    private static long firstTargetKey = Long.reverse(7395846746511306682L);
    private static int firstSourceIndex = 7;
    private static long firstSourceKey = Long.reverse(3216506292311486394L);
    private static long firstSourceKeyMask = Long.reverse(5332261958806667264L);
    private static String decodeString5(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                6);
        if (value == null) {
            try {
                value = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int firstRemoveIndex = 8;
    private static long firstRemoveKey = Long.reverse(3216506292311486394L);
    private static long firstRemoveKeyMask = Long.reverse(5332261958806667264L);
    private static int firstMigratedFlag = 1;
    private static String decodeString6(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                7);
        if (value == null) {
            try {
                value = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int noArgIndex = 9;
    private static int secondCheckMask = -1;
    private static long fileNameKey = Long.reverse(7395846746511306682L);
    private static int secondTargetIndex = 10;
    private static String decodeString7(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                8);
        if (value == null) {
            try {
                value = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int suffixIndex = -1;
    private static long prefixKeyHigh = Long.reverse(7395846746511306682L);
    private static int prefixKeyLow = 11;
    private static long secondSourceKey = Long.reverse(7395846746511306682L);
    private static String decodeString8(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                9);
        if (value == null) {
            try {
                value = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int secondRemoveIndex = 12;
    private static int secondRemoveMask = -1;
    private static long tailKeyHigh = Long.reverse(7395846746511306682L);
    private static int tailIndex = 1;
    private static String decodeString9(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                10);
        if (value == null) {
            try {
                value = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int cacheCountKey = 13;
    private static long displayOptionKey = Long.reverse(7395846746511306682L);
    private static int defaultSwitchAction = -1;
    private static int firstOptionIndex = 14;
    private static String decodeString10(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                11);
        if (value == null) {
            try {
                value = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int entryCountIndex = -1;
    private static long firstOptionKey = Long.reverse(7395846746511306682L);
    private static int firstOptionCase = 0;
    private static int secondOptionIndex = 15;
    private static String decodeString11(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                12);
        if (value == null) {
            try {
                value = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static long secondOptionKey = Long.reverse(3216506292311486394L);
    private static long secondOptionKeyMask = Long.reverse(5332261958806667264L);
    private static int secondOptionCase = 1;
    private static String decodeString12(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                13);
        if (value == null) {
            try {
                value = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int firstModeIndex = 16;
    private static long firstModeKey = Long.reverse(3216506292311486394L);
    private static long firstModeKeyMask = Long.reverse(5332261958806667264L);
    private static int firstModeFlag = 1;
    private static String decodeString13(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                14);
        if (value == null) {
            try {
                value = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int secondModeIndex = 17;
    private static long secondModeKey = Long.reverse(7395846746511306682L);
    private static int secondModeFlag = 1;
    private static String decodeString14(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                15);
        if (value == null) {
            try {
                value = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString15(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                16);
        if (value == null) {
            try {
                value = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString16(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                17);
        if (value == null) {
            try {
                value = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString17(int arg0, long arg1) {
        CallSiteCache value = CallSiteCache.cells.get(
                18);
        if (value == null) {
            try {
                value = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
