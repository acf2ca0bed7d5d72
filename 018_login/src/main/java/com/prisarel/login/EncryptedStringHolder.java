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

public abstract class EncryptedStringHolder implements ChannelHandler, EntryProvider {
    private static int activeDetailIndex;
    private static long inactiveDetailKey;
    private static long commandArgumentKeyMask;
    private static int activeValueIndex = Integer.reverse(0);
    private static int argumentCount;
    private static int logPrefixMask;
    private static int inactiveValueIndex;
    private static int enabledFlag;
    private static int primaryEntrySlot;
    private static long activeSecondaryKey;
    private static int activeSecondaryMask;
    private static long activeValueKey = Long.reverse(289695105292951368L);
    private static String[] decodedStrings;
    private static int secondaryEntrySlot;
    private static long inactiveValueKey;
    private static int logMiddleIndex;
    private static int failureMessageIndex;
    private static int inactiveDetailIndex;
    private static int activeSecondaryIndex = 4096 >>> 12 | 4096 << ~12 + 1;
    private static int inactiveSecondaryIndex;
    private static String[] encryptedStrings;
    private static long inactiveSecondaryKey;
    private static int logSuffixIndex;
    private static int logMiddleMask;
    private static long commandArgumentKey;
    private final AuthType owner;
    private static int labelArgumentSlot;
    private static long logSuffixKey;
    private static long failureMessageKey;
    private static int entryCount;
    private static long activeDetailKey;
    private static int commandArgumentIndex;
    private static long inactiveDetailKeyMask;
    private static long failureMessageKeyMask;
    private static int decodedCount;
    private static long logMiddleKey;
    private final String label;
    private static long inactiveValueKeyMask;
    private static int logPrefixIndex;
    private static long keySeed;
    private static int firstArgumentSlot;
    private static long logPrefixKey;
    private static int encryptedCount;

    static {
        activeSecondaryMask = -1 >>> 206 | -1 << ~206 + 1;
        activeSecondaryKey = Long.reverse(289695105292951368L);
        activeDetailIndex = Integer.reverse(1073741824);
        activeDetailKey = Long.reverse(289695105292951368L);
        inactiveValueIndex = (3 >>> 64 | 3 << ~64 + 1) & ~0;
        inactiveValueKey = Long.reverse(-9077792119637680312L);
        inactiveValueKeyMask = Long.reverse(-8791026472627208192L);
        inactiveSecondaryIndex = Integer.reverse(536870912);
        inactiveSecondaryKey = Long.reverse(289695105292951368L);
        inactiveDetailIndex = Integer.reverse(-1610612736);
        inactiveDetailKey = Long.reverse(-9077792119637680312L);
        inactiveDetailKeyMask = Long.reverse(-8791026472627208192L);
        entryCount = Integer.reverse(1073741824);
        primaryEntrySlot = Integer.reverse(0);
        secondaryEntrySlot = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;
        argumentCount = Integer.reverse(1073741824);
        firstArgumentSlot = Integer.reverse(0);
        commandArgumentIndex = (402653184 >>> 122 | 402653184 << -122) & ~0;
        commandArgumentKey = Long.reverse(-9077792119637680312L);
        commandArgumentKeyMask = Long.reverse(-8791026472627208192L);
        labelArgumentSlot = Integer.reverse(Integer.MIN_VALUE);
        failureMessageIndex = 117440512 >>> 152 | 117440512 << -152;
        failureMessageKey = Long.reverse(-9077792119637680312L);
        failureMessageKeyMask = Long.reverse(-8791026472627208192L);
        logPrefixIndex = (16 >>> 1 | 16 << -1) & ~0;
        logPrefixMask = (-1 >>> 152 | -1 << ~152 + 1) & ~0;
        logPrefixKey = Long.reverse(289695105292951368L);
        logMiddleIndex = Integer.reverse(-1879048192);
        logMiddleMask = -1 >>> 194 | -1 << -194;
        logMiddleKey = Long.reverse(289695105292951368L);
        logSuffixIndex = (81920 >>> 237 | 81920 << -237) & ~0;
        logSuffixKey = Long.reverse(289695105292951368L);
        enabledFlag = Integer.reverse(0);
        decodedCount = 44 >>> 130 | 44 << -130;
        encryptedCount = -2147483643 >>> 191 | -2147483643 << ~191 + 1;
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Fills the table of Base64 cipher texts that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        try {
            keySeed = 1367937787657756737L;
            long key = keySeed ^ 0xf3c9febd5e8a76c5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 85, 68);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 85, 66);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 85, 67);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 85, 68);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 85, 67);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 85, 69);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 85, 65);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 85, 65);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 85, 65);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 85, 67);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 85, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 85, 65);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 85, 69);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 85, 67);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 85, 70);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 85, 67);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 85, 68);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 85, 70);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 85, 68);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 85, 67);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 85, 65);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 85, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 85, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 85, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public String getLabel() {
        return label;
    }

    @Override
    public ActionEntry[] getEntries(PluginHost host, RemoteSession session, AttributeHolder attribute) {
        String value;
        String secondary;
        String detail;
        if (attribute.isActive()) {
            value = activeValueText(activeValueIndex, activeValueKey);
            secondary = activeSecondaryText(activeSecondaryIndex & activeSecondaryMask, activeSecondaryKey);
            detail = activeDetailText(activeDetailIndex, activeDetailKey);
        } else {
            value = inactiveValueText(inactiveValueIndex, inactiveValueKey ^ inactiveValueKeyMask);
            secondary = inactiveSecondaryText(inactiveSecondaryIndex, inactiveSecondaryKey);
            detail = inactiveDetailText(inactiveDetailIndex, inactiveDetailKey ^ inactiveDetailKeyMask);
        }
        dispatch(host, session, attribute);
        ActionEntry[] entries = new ActionEntry[entryCount];
        entries[primaryEntrySlot] = new ActionEntry(ActionType.PRIMARY, new EncodedPair(value, detail));
        entries[secondaryEntrySlot] = new ActionEntry(ActionType.SECONDARY, new EncodedPair(secondary, null));
        return entries;
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x61L ^ 0xf3c9febd5e8a76c5L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 13, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public EncryptedStringHolder(AuthType owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    public abstract void dispatch(PluginHost host, RemoteSession session, AttributeHolder attribute);

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    // Bootstrap that links each call site to the static method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 123, 67), EncryptedStringHolder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 123, 69) + name
                    + StringDecoder7.A("", (byte) 123, 65) + type.toString(),
                    e);
        }
    }

    @Override
    public void handleAction(PluginHost host, RemoteSession session, AttributeHolder attribute,
            ActionType actionType) {
        if (actionType == ActionType.PRIMARY) {
            CommandRegistry commandRegistry = (CommandRegistry) Services.registry.get();
            try {
                String name = commandRegistry.getName();
                String[] args = new String[EncryptedStringHolder.argumentCount];
                args[firstArgumentSlot] = commandArgumentText(commandArgumentIndex,
                        commandArgumentKey ^ commandArgumentKeyMask);
                args[labelArgumentSlot] = label;
                commandRegistry.execute(session, name, args);
            } catch (Exception e) {
                session.sendMessage(failureMessageText(failureMessageIndex, failureMessageKey ^ failureMessageKeyMask));
                PluginLogger.error(logPrefixText(logPrefixIndex & logPrefixMask, logPrefixKey)
                        + commandRegistry.getName().toLowerCase(Locale.ENGLISH)
                        + logMiddleText(logMiddleIndex & logMiddleMask, logMiddleKey)
                        + session.getName() + logSuffixText(logSuffixIndex, logSuffixKey), e);
            }
        }
        ChannelHandler.super.handleAction(host, session, attribute, actionType);
    }

    @Override
    public AuthType getOwner() {
        return owner;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String activeValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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
                        .findStatic(EncryptedStringHolder.class, "", bootstrapType()),
                        null);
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

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String activeSecondaryText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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

    private static String activeDetailText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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

    private static String inactiveValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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

    private static String inactiveSecondaryText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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

    private static String inactiveDetailText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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

    private static String commandArgumentText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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

    private static String logMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()),
                        null);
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

    // Lazily linked call sites and handles, one cell per site.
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
