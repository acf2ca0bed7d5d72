package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigFile {

    private final String storeName;
    private final File file;
    private final Map<String, byte[]> entries = new HashMap<>();

    private static final int nullStringCode = 0;
    private static final long nullStringKey = Long.reverse(-6228412244909753014L);
    private static final int nullValueCode = 1;
    private static final long nullValueKeyA = Long.reverse(-3634338859544347318L);
    private static final long nullValueKeyB = Long.reverse(7205759403792793600L);
    private static final int formatErrorCode = 2;
    private static final long formatErrorKeyA = Long.reverse(-3634338859544347318L);
    private static final long formatErrorKeyB = Long.reverse(7205759403792793600L);
    private static final int formatVersionCode = 3;
    private static final long formatVersionKeyA = Long.reverse(-3634338859544347318L);
    private static final long formatVersionKeyB = Long.reverse(7205759403792793600L);
    private static final int formatDetailCode = 4;
    private static final long formatDetailKeyA = Long.reverse(-3634338859544347318L);
    private static final long formatDetailKeyB = Long.reverse(7205759403792793600L);
    private static final int versionDetail = 0;
    private static final int startIndex = 0;
    private static final int legacySuffixCode = 5;
    private static final int maskCode = -1;
    private static final long legacySuffixKey = Long.reverse(-6228412244909753014L);
    private static final int legacyNameCode = 6;
    private static final long legacyNameKey = Long.reverse(-6228412244909753014L);
    private static final int separatorFrom = 58;
    private static final int separatorTo = 46;
    private static final int loadErrorCode = 7;
    private static final long loadErrorKeyA = Long.reverse(-3634338859544347318L);
    private static final long loadErrorKeyB = Long.reverse(7205759403792793600L);
    private static final int loadErrorCodeB = 8;
    private static final long loadErrorKeyC = Long.reverse(-3634338859544347318L);
    private static final long loadErrorKeyD = Long.reverse(7205759403792793600L);
    private static final int fileFormatVersion = 0;
    private static final int saveMaskCodeA = 9;
    private static final int saveMaskCodeB = -1;
    private static final long saveErrorKey = Long.reverse(-6228412244909753014L);
    private static final int saveErrorCode = 10;
    private static final long saveErrorKeyB = Long.reverse(-6228412244909753014L);
    private static String[] decodedStrings = new String[11];
    private static String[] encodedStrings = new String[11];
    private static long keySeed;

    static {
        // the encoded string table is filled once before any string is decoded
        initEncodedStrings();
    }

    public ConfigFile(String storeName, File file) {
        this.storeName = storeName;
        this.file = file;

        reload();
    }

    public synchronized void putByte(String key, byte value) {
        byte[] bytes = new byte[1];
        bytes[0] = value;

        put(key, bytes);
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        return getByteOr(key, null);
    }

    public synchronized Byte getByteOr(String key, @Nullable Byte defaultValue) {
        byte[] bytes = getBytes(key);
        return bytes != null && bytes.length > 0 ? Byte.valueOf(bytes[0]) : defaultValue;
    }

    @Nullable
    public synchronized String getString(String key) {
        return getStringOr(key, null);
    }

    @Nullable
    public synchronized String getStringOr(String key, String defaultValue) {
        byte[] bytes = getBytes(key);
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : defaultValue;
    }

    public synchronized void putString(String key, String value) {
        if (value == null) {
            throw new IllegalArgumentException(siteString0(nullStringCode, nullStringKey));
        }

        put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    @Nullable
    public synchronized byte[] getBytes(String key) {
        return entries.get(key);
    }

    public synchronized boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    public synchronized boolean getBooleanOr(String key, boolean defaultValue) {
        Byte stored = getByte(key);
        if (stored != null) {
            return stored == 1;
        }
        return defaultValue;
    }

    public synchronized void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public synchronized ConfigFile put(String key, byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(siteString1(nullValueCode, nullValueKeyA ^ nullValueKeyB));
        }

        entries.put(key, value);

        return this;
    }

    public synchronized ConfigFile remove(String key) {
        entries.remove(key);
        return this;
    }

    public synchronized boolean contains(String key) {
        return entries.containsKey(key);
    }

    public synchronized ConfigFile update(String key, Consumer<StoreEditor> consumer) {
        byte[] bytes = ByteCodec.buildBytes(consumer);
        return put(key, bytes);
    }

    public synchronized void reload() {
        try {
            entries.clear();

            if (file.exists()) {
                try (BufferedInputStream bufferedInputStream = FileStreams.openInput(file, new OpenOption[0]);
                     DataInputStream dataInputStream = new DataInputStream(bufferedInputStream)) {
                    int version = dataInputStream.readInt();
                    if (version > 0) {
                        throw new UnsupportedOperationException(siteString2(formatErrorCode, formatErrorKeyA ^ formatErrorKeyB)
                                + file + siteString3(formatVersionCode, formatVersionKeyA ^ formatVersionKeyB) + version
                                + siteString4(formatDetailCode, formatDetailKeyA ^ formatDetailKeyB) + versionDetail);
                    }

                    int count = dataInputStream.readInt();
                    for (int i = startIndex; i < count; i++) {
                        String key = dataInputStream.readUTF();

                        byte[] value = new byte[dataInputStream.readInt()];
                        dataInputStream.readFully(value);

                        entries.put(key, value);
                    }
                }
            } else {
                // migrate the legacy store into the new file, then remove it
                File legacyFile = new File(file.getParentFile(),
                        storeName.toLowerCase(Locale.ENGLISH) + siteString5(legacySuffixCode & maskCode, legacySuffixKey));
                if (!legacyFile.exists()) {
                    return;
                }

                ConfigFile2 legacyStore = new ConfigFile2(legacyFile);
                for (String legacyKey : legacyStore.getList(siteString6(legacyNameCode, legacyNameKey))) {
                    if (legacyKey != null && !legacyKey.isEmpty()) {
                        String encodedValue = legacyStore.getString(legacyKey);
                        if (encodedValue == null) {
                            continue;
                        }

                        String decodedValue = encodedValue;
                        if (!decodedValue.isEmpty()) {
                            decodedValue = ValueTransformer.decodeBase64String(decodedValue);
                        }

                        if (decodedValue != null) {
                            entries.put(legacyKey.replace((char) separatorFrom, (char) separatorTo),
                                    decodedValue.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }

                save();

                if (!legacyFile.delete()) {
                    legacyFile.deleteOnExit();
                }
            }
        } catch (IOException e) {
            LoginLogger.logException(siteString7(loadErrorCode, loadErrorKeyA ^ loadErrorKeyB) + file + siteString8(loadErrorCodeB, loadErrorKeyC ^ loadErrorKeyD), e);
        }
    }

    public synchronized void save() {
        try {
            FileStreams.createFile(file);

            try (BufferedOutputStream bufferedOutputStream = FileStreams.openOutput(file, new OpenOption[0]);
                 DataOutputStream dataOutputStream = new DataOutputStream(bufferedOutputStream)) {
                dataOutputStream.writeInt(fileFormatVersion);
                dataOutputStream.writeInt(entries.size());
                for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                    dataOutputStream.writeUTF(entry.getKey());

                    byte[] value = entry.getValue();
                    dataOutputStream.writeInt(value.length);
                    dataOutputStream.write(value);
                }
                dataOutputStream.flush();
            }
        } catch (IOException e) {
            throw new RuntimeException(siteString9(saveMaskCodeA & saveMaskCodeB, saveErrorKey) + file + siteString10(saveErrorCode, saveErrorKeyB), e);
        }
    }

    private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigFile.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 52, 65), ConfigFile.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 52, 70) + name + StringDecoder7.A("", (byte) 52, 65)
                    + type.toString(), e);
        }
    }

    // looked up by name from the call site bootstrap
    private static String a(int index, long keyBase) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long x = keyBase ^ 0x26L ^ 0x1160e0e483565333L;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance("");
                skf = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 103, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (x >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (x << (i * 8) >>> 56);
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 5962676605816670643L;
            long key = keySeed ^ 0x1160e0e483565333L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(
                    keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 47, 70
                        );
                        encodedStrings[1] = StringDecoder7.E("", (byte) 47, 69
                        );
                        encodedStrings[2] = StringDecoder7.E("", (byte) 47, 69
                        );
                        encodedStrings[3] = StringDecoder7.E("", (byte) 47, 69
                        );
                        encodedStrings[4] = StringDecoder7.B("", (byte) 47, 66
                        );
                        encodedStrings[5] = StringDecoder7.C("", (byte) 47, 67
                        );
                        encodedStrings[6] = StringDecoder7.F("", (byte) 47, 70
                        );
                        encodedStrings[7] = StringDecoder7.D("", (byte) 47, 68
                        );
                        encodedStrings[8] = StringDecoder7.E("", (byte) 47, 69
                        );
                        encodedStrings[9] = StringDecoder7.B("", (byte) 47, 66
                        );
                        encodedStrings[10] = StringDecoder7.C("", (byte) 47, 67
                        );
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 47, 69
                        );
                        encodedStrings[1] = StringDecoder7.E("", (byte) 47, 69
                        );
                        encodedStrings[2] = StringDecoder7.D("", (byte) 47, 68
                        );
                        encodedStrings[3] = StringDecoder7.F("", (byte) 47, 70
                        );
                        encodedStrings[4] = StringDecoder7.D("", (byte) 47, 68
                        );
                        encodedStrings[5] = StringDecoder7.B("", (byte) 47, 66
                        );
                        encodedStrings[6] = StringDecoder7.A("", (byte) 47, 65
                        );
                        encodedStrings[7] = StringDecoder7.B("", (byte) 47, 66
                        );
                        encodedStrings[8] = StringDecoder7.C("", (byte) 47, 67
                        );
                        encodedStrings[9] = StringDecoder7.F("", (byte) 47, 70
                        );
                        encodedStrings[10] = StringDecoder7.B("", (byte) 47, 66
                        );
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 47, 68
                        );
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 47, 68
                        );
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString0(int code, long key) {
        CallSiteLinkage linked0 = CallSiteLinkage.cells.get(0);
        if (linked0 == null) {
            try {
                linked0 = CallSiteLinkage.keep(0, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked0 = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked0.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle siteHandle() {
        CallSiteLinkage linked1 = CallSiteLinkage.cells.get(1);
        if (linked1 == null) {
            try {
                linked1 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigFile.class, "", ConfigFile.siteBootstrapType()), null);
            } catch (LinkageError error) {
                linked1 = CallSiteLinkage.keep(1, null, error);
            } catch (ReflectiveOperationException error) {
                linked1 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
        }
        return (MethodHandle) linked1.get();
    }

    private static MethodType siteBootstrapType() {
        Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteStringType() {
        Class[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String siteString1(int code, long key) {
        CallSiteLinkage linked2 = CallSiteLinkage.cells.get(2);
        if (linked2 == null) {
            try {
                linked2 = CallSiteLinkage.keep(2, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked2 = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked2.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString2(int code, long key) {
        CallSiteLinkage linked3 = CallSiteLinkage.cells.get(3);
        if (linked3 == null) {
            try {
                linked3 = CallSiteLinkage.keep(3, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked3 = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked3.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString3(int code, long key) {
        CallSiteLinkage linked4 = CallSiteLinkage.cells.get(4);
        if (linked4 == null) {
            try {
                linked4 = CallSiteLinkage.keep(4, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked4 = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked4.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString4(int code, long key) {
        CallSiteLinkage linked5 = CallSiteLinkage.cells.get(5);
        if (linked5 == null) {
            try {
                linked5 = CallSiteLinkage.keep(5, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked5 = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked5.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString5(int code, long key) {
        CallSiteLinkage linked6 = CallSiteLinkage.cells.get(6);
        if (linked6 == null) {
            try {
                linked6 = CallSiteLinkage.keep(6, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked6 = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked6.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString6(int code, long key) {
        CallSiteLinkage linked7 = CallSiteLinkage.cells.get(7);
        if (linked7 == null) {
            try {
                linked7 = CallSiteLinkage.keep(7, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked7 = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked7.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString7(int code, long key) {
        CallSiteLinkage linked8 = CallSiteLinkage.cells.get(8);
        if (linked8 == null) {
            try {
                linked8 = CallSiteLinkage.keep(8, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked8 = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked8.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString8(int code, long key) {
        CallSiteLinkage linked9 = CallSiteLinkage.cells.get(9);
        if (linked9 == null) {
            try {
                linked9 = CallSiteLinkage.keep(9, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked9 = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked9.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString9(int code, long key) {
        CallSiteLinkage linked10 = CallSiteLinkage.cells.get(10);
        if (linked10 == null) {
            try {
                linked10 = CallSiteLinkage.keep(10, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked10 = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked10.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString10(int code, long key) {
        CallSiteLinkage linked11 = CallSiteLinkage.cells.get(11);
        if (linked11 == null) {
            try {
                linked11 = CallSiteLinkage.keep(11, CallSiteLinkage.site(ConfigFile.siteHandle(), MethodHandles.lookup(), "", ConfigFile.siteStringType()), null);
            } catch (LinkageError error) {
                linked11 = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked11.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
