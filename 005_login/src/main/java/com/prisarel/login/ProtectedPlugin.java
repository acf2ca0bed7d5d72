package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

public class ProtectedPlugin implements TransactionalHandler {
    private static int readErrorTailIndexMask;
    private static long prefixKey;
    private static int prefixIndexMask;
    private static long separatorKeyMask;
    private static long writeErrorKeyMask;
    private static int optionIndexMask;
    private static long messageKey;
    private static int resultWithoutCurrent;
    private static long splitKey;
    private static long writeErrorTailKey;
    private static int readyValue;
    private static int writeErrorIndex;
    private static int transactionFlag;
    private static int readErrorIndex;
    private static long messageKeyMask;
    private static long readErrorTailKey;
    private static int recordState;
    private static long replacementKey;
    private static long searchKey;
    private static long separatorKey;
    private static long nameKeyMask;
    private static long readErrorKeyMask;
    private static String[] encryptedStrings;
    private static int readerSlot;
    private static int splitIndex;
    private static int separatorIndex;
    private static long readErrorKey;
    private static long optionKey;
    private static int searchIndex;
    private static long replacementKeyMask;
    private static int encryptedCount;
    private static int prefixIndex;
    private static int messageArgCount;
    private static int optionIndex;
    private static String[] decryptedStrings;
    private static int readErrorTailIndex;
    private static int writeErrorTailIndex;
    private static int messageIndex;
    private static long stringSeed;
    private static int nameIndex = Integer.reverse(0);
    private static long nameKey = Long.reverse(5822219447694485160L);
    private static int resultWithCurrent;
    private static int decryptedCount;
    private static int readerSlotOnError;
    private static final int READY;
    private static int replacementIndex;
    public static ProtectedPlugin instance;
    private static long writeErrorKey;

    static {
        nameKeyMask = Long.reverse(1008806316530991104L);
        optionIndex = Integer.reverse(Integer.MIN_VALUE);
        optionIndexMask = -1 >>> 55 | -1 << ~55 + 1;
        optionKey = Long.reverse(6831025764225476264L);
        recordState = Integer.reverse(Integer.MIN_VALUE);
        messageIndex = Integer.reverse(1073741824);
        messageKey = Long.reverse(5822219447694485160L);
        messageKeyMask = Long.reverse(1008806316530991104L);
        messageArgCount = (0 >>> 210 | 0 << -210) & ~0;
        resultWithoutCurrent = Integer.reverse(Integer.MIN_VALUE);
        resultWithCurrent = Integer.reverse(0);
        transactionFlag = 0 >>> 232 | 0 << -232;
        separatorIndex = (50331648 >>> 88 | 50331648 << -88) & ~0;
        separatorKey = Long.reverse(5822219447694485160L);
        separatorKeyMask = Long.reverse(1008806316530991104L);
        prefixIndex = Integer.reverse(536870912);
        prefixIndexMask = (-1 >>> 153 | -1 << ~153 + 1) & ~0;
        prefixKey = Long.reverse(6831025764225476264L);
        searchIndex = Integer.reverse(-1610612736);
        searchKey = Long.reverse(6831025764225476264L);
        replacementIndex = (50331648 >>> 55 | 50331648 << -55) & ~0;
        replacementKey = Long.reverse(5822219447694485160L);
        replacementKeyMask = Long.reverse(1008806316530991104L);
        readerSlot = 0 >>> 18 | 0 << -18;
        readerSlotOnError = Integer.reverse(0);
        readErrorIndex = Integer.reverse(-536870912);
        readErrorKey = Long.reverse(5822219447694485160L);
        readErrorKeyMask = Long.reverse(1008806316530991104L);
        readErrorTailIndex = Integer.reverse(268435456);
        readErrorTailIndexMask = (-1 >>> 156 | -1 << ~156 + 1) & ~0;
        readErrorTailKey = Long.reverse(6831025764225476264L);
        splitIndex = (36 >>> 130 | 36 << ~130 + 1) & ~0;
        splitKey = Long.reverse(6831025764225476264L);
        writeErrorIndex = Integer.reverse(1342177280);
        writeErrorKey = Long.reverse(5822219447694485160L);
        writeErrorKeyMask = Long.reverse(1008806316530991104L);
        writeErrorTailIndex = Integer.reverse(-805306368);
        writeErrorTailKey = Long.reverse(6831025764225476264L);
        decryptedCount = -1073741824 >>> 220 | -1073741824 << ~220 + 1;
        encryptedCount = (3072 >>> 200 | 3072 << ~200 + 1) & ~0;
        readyValue = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        READY = readyValue;
        instance = new ProtectedPlugin();
    }

    // Links each string call site to the decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String callSiteName, MethodType callSiteType) {
        try {
            return new MutableCallSite(callerLookup.findStatic(ProtectedPlugin.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 116, 70), ProtectedPlugin.class.getClassLoader()))
                    .asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 116, 65) + callSiteName + StringDecoder7.C("", (byte) 116, 67)
                    + callSiteType.toString(), e);
        }
    }

    @Override
    public boolean performCheck(LoginPlugin2 loginPlugin, AccountSessionStore store, Database database)
            throws IOException, SQLException {
        return store.getCurrent() == null ? (resultWithoutCurrent & 1) != 0 : (resultWithCurrent & 1) != 0;
    }

    @Override
    public String getName() {
        return nameText(nameIndex, nameKey ^ nameKeyMask);
    }

    private static void rewriteFile(LoginPlugin2 loginPlugin) {
        File file = loginPlugin.getConnectionFactory().getFile();
        StringBuilder newContent = new StringBuilder();
        try {
            if (false) {
                throw (IOException) null;
            }
            LineReader lineReader = EncryptedTextFiles.openReader(file);
            try {
                String line;
                while ((line = lineReader.readLine()) != null) {
                    if (newContent.length() > 0) {
                        newContent.append(separatorText(separatorIndex, separatorKey ^ separatorKeyMask));
                    }
                    if (line.trim().startsWith(prefixText(prefixIndex & prefixIndexMask, prefixKey))) {
                        newContent.append(line.replace(searchText(searchIndex, searchKey),
                                replacementText(replacementIndex, replacementKey ^ replacementKeyMask)));
                        continue;
                    }
                    newContent.append(line);
                }
            } catch (Throwable e) {
                if (Collections.singletonList(lineReader).get(readerSlotOnError) != null) {
                    lineReader.close();
                }
                throw e;
            }
            if (Collections.singletonList(lineReader).get(readerSlot) != null) {
                lineReader.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(readErrorText(readErrorIndex, readErrorKey ^ readErrorKeyMask) + file
                    + readErrorTailText(readErrorTailIndex & readErrorTailIndexMask, readErrorTailKey), e);
        }
        try {
            if (file.delete()) {
                FileWriteHelper.writeLines(file, newContent.toString().split(splitText(splitIndex, splitKey)));
                loginPlugin.getConnectionFactory().save();
                LoginBootstrap.onFileRewritten(loginPlugin);
            }
            return;
        } catch (IOException e) {
            throw new RuntimeException(writeErrorText(writeErrorIndex, writeErrorKey ^ writeErrorKeyMask) + file
                    + writeErrorTailText(writeErrorTailIndex, writeErrorTailKey), e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x70L ^ 0xe3c47b369f1bc32cL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 124, 65));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void performAction(LoginPlugin2 loginPlugin, AccountSessionStore store, Database database) {
        if (loginPlugin.getConfig().hasKey(optionText(optionIndex & optionIndexMask, optionKey))) {
            String playerPrefix = FloodgateApi.getInstance().getPlayerPrefix();
            if (playerPrefix != null && playerPrefix.isEmpty()) {
                rewriteFile(loginPlugin);
            }
        }
        store.updateRecord(recordState);
        PluginLogger.log(messageText(messageIndex, messageKey ^ messageKeyMask) + getName(),
                new Object[messageArgCount]);
    }

    private static void initStrings() {
        try {
            stringSeed = 1542144230270776074L;
            long key = stringSeed ^ 0xe3c47b369f1bc32cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 103, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 103, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 103, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 103, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean useTransaction() {
        return transactionFlag != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each text method resolves its own call site once and then invokes the decryption method through it.
    private static String nameText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ProtectedPlugin.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String prefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String searchText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String replacementText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readErrorTailText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String splitText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String writeErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String writeErrorTailText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String optionText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a resolved call site or bootstrap handle, or the error raised while resolving it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
