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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;

public abstract class AbstractStringDecoder implements LoginMarker3 {
    private static int primaryWorkingIndex;
    private static int fallbackTemplateIndex;
    private static long logInfixKey;
    private static String[] stringTable;
    private static int commandArgIndex;
    private static int cacheSize;
    private static long primaryMessageMask;
    private static int logSuffixIndexMask;
    private static int labelSlot;
    private static int primaryMessageIndex = Integer.reverse(0);
    private static int primaryTemplateIndex;
    private final String label;
    private static long fallbackMessageKey;
    private static long failureMessageMask;
    private static long primaryTemplateMask;
    private static int commandArgCount;
    private static long fallbackMessageMask;
    private static int tableSize;
    private static int commandArgSlot;
    private static long primaryTemplateKey;
    private static long fallbackWorkingMask;
    private static int entryCount;
    private static long cipherKeyLong;
    private static long fallbackTemplateKey;
    private static String[] decryptCache;
    private static int logSuffixIndex;
    private static int logArgCount;
    private static long logSuffixKey;
    private static long logPrefixKey;
    private static long logInfixMask;
    private static long primaryWorkingMask;
    private static long primaryMessageKey = Long.reverse(5427483496330568007L);
    private static int logPrefixIndex;
    private static long failureMessageKey;
    private static int failureMessageIndex;
    private static int secondarySlot;
    private static int fallbackWorkingIndex;
    private static long fallbackWorkingKey;
    private final int id;
    private static long primaryWorkingKey;
    private static int primarySlot;
    private static int fallbackMessageIndex;
    private static long commandArgKey;
    private static int logInfixIndex;

    static {
        primaryMessageMask = Long.reverse(8502796096475496448L);
        primaryWorkingIndex = 2097152 >>> 21 | 2097152 << ~21 + 1;
        primaryWorkingKey = Long.reverse(5427483496330568007L);
        primaryWorkingMask = Long.reverse(8502796096475496448L);
        primaryTemplateIndex = 1073741824 >>> 61 | 1073741824 << ~61 + 1;
        primaryTemplateKey = Long.reverse(5427483496330568007L);
        primaryTemplateMask = Long.reverse(8502796096475496448L);
        fallbackMessageIndex = 1572864 >>> 211 | 1572864 << ~211 + 1;
        fallbackMessageKey = Long.reverse(5427483496330568007L);
        fallbackMessageMask = Long.reverse(8502796096475496448L);
        fallbackWorkingIndex = 4096 >>> 202 | 4096 << -202;
        fallbackWorkingKey = Long.reverse(5427483496330568007L);
        fallbackWorkingMask = Long.reverse(8502796096475496448L);
        fallbackTemplateIndex = Integer.reverse(-1610612736);
        fallbackTemplateKey = Long.reverse(4418677179799576903L);
        entryCount = 1024 >>> 9 | 1024 << ~9 + 1;
        primarySlot = Integer.reverse(0);
        secondarySlot = Integer.reverse(Integer.MIN_VALUE);
        commandArgCount = Integer.reverse(1073741824);
        commandArgSlot = (0 >>> 181 | 0 << ~181 + 1) & ~0;
        commandArgIndex = Integer.reverse(1610612736);
        commandArgKey = Long.reverse(4418677179799576903L);
        labelSlot = Integer.reverse(Integer.MIN_VALUE);
        failureMessageIndex = (1792 >>> 168 | 1792 << ~168 + 1) & ~0;
        failureMessageKey = Long.reverse(5427483496330568007L);
        failureMessageMask = Long.reverse(8502796096475496448L);
        logPrefixIndex = Integer.reverse(268435456);
        logPrefixKey = Long.reverse(4418677179799576903L);
        logInfixIndex = Integer.reverse(-1879048192);
        logInfixKey = Long.reverse(5427483496330568007L);
        logInfixMask = Long.reverse(8502796096475496448L);
        logSuffixIndex = 1073741825 >>> 29 | 1073741825 << ~29 + 1;
        logSuffixIndexMask = (-1 >>> 75 | -1 << ~75 + 1) & ~0;
        logSuffixKey = Long.reverse(4418677179799576903L);
        logArgCount = 0 >>> 73 | 0 << -73;
        cacheSize = Integer.reverse(-805306368);
        tableSize = 11264 >>> 202 | 11264 << ~202 + 1;
        decryptCache = new String[cacheSize];
        stringTable = new String[tableSize];
        initStringTable();
    }

    @Generated
    public String getLabel() {
        return label;
    }

    @Override
    public void handle(nLogin authContext, AuthPlayer authSessionHolder, Player eventPriorityHolder, PlayerCache authSession) {
        String auth4MessageKey;
        String auth4WorkingMessageKey;
        String auth4MessageTemplateKey;
        if (authSession.isActive()) {
            auth4MessageKey = primaryMessageText(primaryMessageIndex, primaryMessageKey ^ primaryMessageMask);
            auth4WorkingMessageKey = primaryWorkingText(primaryWorkingIndex, primaryWorkingKey ^ primaryWorkingMask);
            auth4MessageTemplateKey = primaryTemplateText(primaryTemplateIndex, primaryTemplateKey ^ primaryTemplateMask);
        } else {
            auth4MessageKey = fallbackMessageText(fallbackMessageIndex, fallbackMessageKey ^ fallbackMessageMask);
            auth4WorkingMessageKey = fallbackWorkingText(fallbackWorkingIndex, fallbackWorkingKey ^ fallbackWorkingMask);
            auth4MessageTemplateKey = fallbackTemplateText(fallbackTemplateIndex, fallbackTemplateKey);
        }

        prepare(authContext, authSessionHolder, eventPriorityHolder, authSession);
        showAnswers(eventPriorityHolder, auth4MessageKey, auth4MessageTemplateKey, auth4WorkingMessageKey, null);
    }

    @Override
    @Generated
    public int getId() {
        return id;
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = seed ^ 0x6eL ^ 0x436f538db974d0daL;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 40, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                int shifted = (int) (decryptKey << i * 8 >>> 56);
                key[i] = (byte) shifted;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    @Generated
    public AbstractStringDecoder(int id, String label) {
        this.id = id;
        this.label = label;
    }

    @Override
    public void handle(nLogin authContext, AuthPlayer authSessionHolder, Player eventPriorityHolder, PlayerCache authSession, ArrayIterator pending, int source) {
        CommandRouter command = CommandRouter.root;
        try {
            String commandName = command.getPrefix();
            String[] args = new String[commandArgCount];
            args[commandArgSlot] = commandArgText(commandArgIndex, commandArgKey);
            args[labelSlot] = label;
            command.deliver(authSessionHolder, commandName, args);
        } catch (Exception ex) {
            authSessionHolder.sendMessage(failureMessageText(failureMessageIndex, failureMessageKey ^ failureMessageMask));
            LoginLogger.logException(logPrefixText(logPrefixIndex, logPrefixKey)
                    + command.getPrefix().toLowerCase(Locale.ENGLISH)
                    + logInfixText(logInfixIndex, logInfixKey ^ logInfixMask) + authSessionHolder.getName()
                    + logSuffixText(logSuffixIndex & logSuffixIndexMask, logSuffixKey), ex);
        }
        LoginMarker3.super.handle(authContext, authSessionHolder, eventPriorityHolder, authSession, pending, source);
    }

    public abstract void prepare(nLogin authContext, AuthPlayer authSessionHolder, Player eventPriorityHolder, PlayerCache authSession);

    // Links a call site to the static string decryption method.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractStringDecoder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 27, 70),
                            AbstractStringDecoder.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 27, 66) + name + StringDecoder7.C("", (byte) 27, 67)
                    + methodType.toString(), exception);
        }
    }

    private static void initStringTable() {
        try {
            cipherKeyLong = -2124528061971805486L;
            long decryptKey = cipherKeyLong ^ 0x436f538db974d0daL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (decryptKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) ((int) (decryptKey << i * 8L >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        stringTable[0] = StringDecoder7.E("", (byte) 41, 69);
                        stringTable[1] = StringDecoder7.B("", (byte) 41, 66);
                        stringTable[2] = StringDecoder7.C("", (byte) 41, 67);
                        stringTable[3] = StringDecoder7.E("", (byte) 41, 69);
                        stringTable[4] = StringDecoder7.F("", (byte) 41, 70);
                        stringTable[5] = StringDecoder7.A("", (byte) 41, 65);
                        stringTable[6] = StringDecoder7.A("", (byte) 41, 65);
                        stringTable[7] = StringDecoder7.D("", (byte) 41, 68);
                        stringTable[8] = StringDecoder7.F("", (byte) 41, 70);
                        stringTable[9] = StringDecoder7.E("", (byte) 41, 69);
                        stringTable[10] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.F("", (byte) 41, 70);
                        stringTable[1] = StringDecoder7.C("", (byte) 41, 67);
                        stringTable[2] = StringDecoder7.C("", (byte) 41, 67);
                        stringTable[3] = StringDecoder7.D("", (byte) 41, 68);
                        stringTable[4] = StringDecoder7.E("", (byte) 41, 69);
                        stringTable[5] = StringDecoder7.E("", (byte) 41, 69);
                        stringTable[6] = StringDecoder7.B("", (byte) 41, 66);
                        stringTable[7] = StringDecoder7.F("", (byte) 41, 70);
                        stringTable[8] = StringDecoder7.C("", (byte) 41, 67);
                        stringTable[9] = StringDecoder7.D("", (byte) 41, 68);
                        stringTable[10] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.F("", (byte) 41, 70);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String primaryMessageText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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
                        .findStatic(AbstractStringDecoder.class, "", bootstrapType()), null);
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

    private static MethodType decipherType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String primaryWorkingText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    private static String primaryTemplateText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    private static String fallbackMessageText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    private static String fallbackWorkingText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    private static String fallbackTemplateText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    private static String commandArgText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    private static String failureMessageText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    private static String logPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    private static String logInfixText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    private static String logSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decipherType()), null);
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

    // Caches each linked call site, or the error that linking it raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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
