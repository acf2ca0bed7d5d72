package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecureDataLoader {

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[Integer.reverse(-1342177280)];
        encryptedStrings = new String[3407872 >>> 82 | 3407872 << ~82 + 1];
        initEncryptedStrings();
    }

    // Decrypts the string stored at the given index once and caches it; looked up by the name "a"
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x3dL ^ 0x400f77ba2db6cdb6L;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 111, 65));
            }

            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) ((key << i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyArray);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Bootstrap that links a call site to the string decryption method
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType callSiteType) {
        try {
            return new MutableCallSite(caller.findStatic(SecureDataLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 46, 66), SecureDataLoader.class.getClassLoader())).asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 46, 68) + name + StringDecoder7.D("", (byte) 46, 68) + callSiteType.toString(), e);
        }
    }

    public static boolean prepareDataDir(BackupFolder backupFolder) {
        File dataFolder = backupFolder.getDataFolder();

        restoreData(backupFolder, backupFolder.getLoginFileStore(), null);

        // noinspection ResultOfMethodCallIgnored
        new File(dataFolder, decryptSite0(Integer.reverse(0) & ((-1 >>> 210 | -1 << -210) & ~0), Long.reverse(7577856609366369829L))).mkdirs();

        return AuthManager.authenticate(backupFolder, Integer.reverse(Integer.MIN_VALUE) != 0);
    }

    public static void restoreData(BackupFolder backupFolder, LoginFileStore localLoginFileStore, AuthMessageParser loginFunction) {
        if (!localLoginFileStore.fileExists()) {
            if (loginFunction == null) {
                File ftb = new File(backupFolder.getDataFolder().getParentFile(), decryptSite1(Integer.reverse(Integer.MIN_VALUE), Long.reverse(-3086667308246964699L) ^ Long.reverse(-4899916394579099648L)));
                if (ftb.exists() && ftb.isDirectory()) {
                    LoginFileStore ftbFile = new LoginFileStore(decryptSite2(Integer.reverse(1073741824) & ((-1 >>> 84 | -1 << ~84 + 1) & ~0), Long.reverse(7577856609366369829L)), ftb);
                    if (ftbFile.containsKey(decryptSite3(96 >>> 37 | 96 << ~37 + 1, Long.reverse(7577856609366369829L)))) {
                        String authMethodStr = ftbFile.getString(decryptSite4(128 >>> 101 | 128 << -101, Long.reverse(-3086667308246964699L) ^ Long.reverse(-4899916394579099648L)));
                        if (authMethodStr != null) {
                            if (!authMethodStr.endsWith(decryptSite5(Integer.reverse(-1610612736) & (-1 >>> 148 | -1 << -148), Long.reverse(7577856609366369829L)))) {
                                authMethodStr = authMethodStr + decryptSite6(Integer.reverse(1610612736), Long.reverse(-3086667308246964699L) ^ Long.reverse(-4899916394579099648L));
                            }
                            loginFunction = AuthMessageParser.fromName(authMethodStr);
                        }
                    }
                }
            }

            if (loginFunction == null) {
                StorageMode loadedLoginMode = ResourceDecryptor.loadConfig();
                if (loadedLoginMode != null) {
                    switch (loadedLoginMode) {
                        case PRISAREL:
                            loginFunction = AuthMessageParser.PRISAREL;
                            break;
                        case MYSQL:
                            loginFunction = AuthMessageParser.MYSQL;
                            break;
                        case MONGODB:
                            loginFunction = AuthMessageParser.MONGODB;
                            break;
                        case CUSTOM_API:
                            loginFunction = AuthMessageParser.CUSTOM_API;
                            break;
                        case MERGED:
                            loginFunction = AuthMessageParser.MERGED;
                            break;
                    }
                }
            }

            if (loginFunction == null) {
                loginFunction = AuthMessageParser.MYSQL;
            }

            if (localLoginFileStore.loadFile(decryptSite7(Integer.reverse(-536870912), Long.reverse(-3086667308246964699L) ^ Long.reverse(-4899916394579099648L)) + loginFunction.name + decryptSite8(Integer.reverse(268435456), Long.reverse(-3086667308246964699L) ^ Long.reverse(-4899916394579099648L)))) {
                ErrorLogger.log(decryptSite9((73728 >>> 45 | 73728 << -45) & ~0, Long.reverse(-3086667308246964699L) ^ Long.reverse(-4899916394579099648L)) + localLoginFileStore.getFile().getName() + decryptSite10(Integer.reverse(1342177280), Long.reverse(-3086667308246964699L) ^ Long.reverse(-4899916394579099648L)));
                SessionWriter sessionWriter = backupFolder.sessionHolder().openWriter();
                sessionWriter.setBoolean(decryptSite11((23068672 >>> 85 | 23068672 << -85) & ~0, Long.reverse(-3086667308246964699L) ^ Long.reverse(-4899916394579099648L)), Integer.reverse(Integer.MIN_VALUE) != 0);
                sessionWriter.set(decryptSite12((96 >>> 131 | 96 << -131) & ~0, Long.reverse(7577856609366369829L)), loginFunction.configValue);
                sessionWriter.save();
            }
        }
    }

    private static void initEncryptedStrings() {
        try {
            long key = -6600302296646576981L ^ 0x400f77ba2db6cdb6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) ((key << i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyArray);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            int l = 1;
            for (int i = 0; i < l; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 74, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 74, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 74, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 74, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(0);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(1);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(SecureDataLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                siteHolder = CallSiteLinker.store(1, null, CallSiteLinker.toError(err));
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(1, null, err);
            }
        }
        return (MethodHandle) siteHolder.resolve();
    }

    private static MethodType bootstrapType() {
        Class<?>[] typeElements = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, typeElements);
    }

    private static MethodType stringCallType() {
        Class<?>[] typeElements = { int.class, long.class };
        return MethodType.methodType(String.class, typeElements);
    }

    private static String decryptSite1(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(2);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite2(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(3);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite3(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(4);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite4(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(5);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite5(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(6);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite6(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(7);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite7(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(8);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite8(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(9);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite9(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(10);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite10(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(11);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite11(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(12);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    private static String decryptSite12(int paramInt0, long paramLong1) {
        CallSiteLinker siteHolder = CallSiteLinker.cells.get(13);
        if (siteHolder == null) {
            try {
                siteHolder = CallSiteLinker.store(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                siteHolder = CallSiteLinker.store(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) siteHolder.resolve()).getTarget().invokeExact(paramInt0, paramLong1);
        } catch (Throwable err) {
            throw CallSiteLinker.passThrough(err);
        }
    }

    // Caches the linked call sites (or their linkage errors) per slot
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return cells.get(idx);
        }

        Object resolve() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constantLink(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static LinkageError toError(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(err.getMessage());
                if (err instanceof IllegalAccessException) {
                    error = new IllegalAccessError(err.getMessage());
                }
                if (err instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(err.getMessage());
                }
                if (err instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(err.getMessage());
                }
                error.initCause(err.getCause() == null ? err : err.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException passThrough(Throwable thr) throws T {
            throw (T) thr;
        }
    }
}
