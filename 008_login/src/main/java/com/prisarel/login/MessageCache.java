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

public class MessageCache extends AbstractCommand {

    private static int successAltMiddleIndexMask;
    private static long successAltMiddleKey;
    private static long descriptionKey;
    private static int removeKeyPrefixIndex;
    private static int decryptedCacheSize;
    private static long successMiddleKeyMask;
    private static String[] encryptedMessages;
    private static long successMiddleKey;
    private static int firstFlag;
    private static int cacheKeyPrefixIndex;
    private static long successSuffixKey;
    private static int successAltMiddleIndex;
    private static long successPrefixKeyMask;
    private static int missingAltIndex;
    private static int usageSuffixIndex;
    private static int encryptedCount;
    private static int nameIndexMask;
    private static int missingIndex;
    private static long cacheKeyPrefixKeyMask;
    private static int targetArgIndex;
    private static long usagePrefixKey;
    private static int expectedArgCount;
    private static int usageArgsSize;
    private static int descriptionIndexMask;
    private static int successAltPrefixIndex;
    private static int notRegisteredArgsSize;
    private static int aliasCount;
    private static long missingAltKey;
    private static int successMiddleIndex;
    private static int usageArgIndex;
    private static long seed;
    private static long successAltSuffixKey;
    private static long missingKey;
    private static int successSuffixIndex;
    private static long cacheKeyPrefixKey;
    private static float soundVolume;
    private static long missingKeyMask;
    private static long usagePrefixKeyMask;
    private static int notFoundArgsSize;
    private static float soundPitch;
    private static long removeKeyPrefixKey;
    private static int successPrefixIndex;
    private static int usagePrefixIndex;
    private static int successAltSuffixIndex;
    private static long successSuffixKeyMask;
    private static long usageSuffixKeyMask;
    private static long nameKey;
    private static int descriptionIndex;
    private static int successAltPrefixIndexMask;
    private static int nameIndex = Integer.reverse(0);
    private static long usageSuffixKey;
    private static int secondFlag;
    private static long successPrefixKey;
    private static long successAltPrefixKey;
    private static long missingAltKeyMask;
    private static String[] decryptedMessages;

    // Index and key constants used to resolve the encrypted strings
    static {
        nameIndexMask = -1 >>> 176 | -1 << -176;
        nameKey = Long.reverse(-287303748509707090L);
        descriptionIndex = 268435456 >>> 124 | 268435456 << ~124 + 1;
        descriptionIndexMask = Integer.reverse(-1);
        descriptionKey = Long.reverse(-287303748509707090L);
        firstFlag = Integer.reverse(0);
        secondFlag = Integer.reverse(0);
        aliasCount = Integer.reverse(0);
        expectedArgCount = Integer.reverse(1073741824);
        usageArgsSize = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = 0 >>> 120 | 0 << -120;
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixKey = Long.reverse(8791953100269212846L);
        usagePrefixKeyMask = Long.reverse(-8791026472627208192L);
        usageSuffixIndex = 1536 >>> 169 | 1536 << ~169 + 1;
        usageSuffixKey = Long.reverse(8791953100269212846L);
        usageSuffixKeyMask = Long.reverse(-8791026472627208192L);
        targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notFoundArgsSize = 0 >>> 94 | 0 << -94;
        notRegisteredArgsSize = Integer.reverse(0);
        cacheKeyPrefixIndex = 8 >>> 1 | 8 << -1;
        cacheKeyPrefixKey = Long.reverse(8791953100269212846L);
        cacheKeyPrefixKeyMask = Long.reverse(-8791026472627208192L);
        missingAltIndex = (163840 >>> 15 | 163840 << -15) & ~0;
        missingAltKey = Long.reverse(8791953100269212846L);
        missingAltKeyMask = Long.reverse(-8791026472627208192L);
        missingIndex = Integer.reverse(1610612736);
        missingKey = Long.reverse(8791953100269212846L);
        missingKeyMask = Long.reverse(-8791026472627208192L);
        removeKeyPrefixIndex = Integer.reverse(-536870912);
        removeKeyPrefixKey = Long.reverse(-287303748509707090L);
        soundVolume = Float.intBitsToFloat(536064 >>> 21 | 536064 << -21);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        successAltPrefixIndex = Integer.reverse(268435456);
        successAltPrefixIndexMask = Integer.reverse(-1);
        successAltPrefixKey = Long.reverse(-287303748509707090L);
        successAltMiddleIndex = Integer.reverse(-1879048192);
        successAltMiddleIndexMask = (-1 >>> 92 | -1 << ~92 + 1) & ~0;
        successAltMiddleKey = Long.reverse(-287303748509707090L);
        successAltSuffixIndex = 327680 >>> 175 | 327680 << ~175 + 1;
        successAltSuffixKey = Long.reverse(-287303748509707090L);
        successPrefixIndex = 11 >>> 96 | 11 << -96;
        successPrefixKey = Long.reverse(8791953100269212846L);
        successPrefixKeyMask = Long.reverse(-8791026472627208192L);
        successMiddleIndex = 48 >>> 194 | 48 << ~194 + 1;
        successMiddleKey = Long.reverse(8791953100269212846L);
        successMiddleKeyMask = Long.reverse(-8791026472627208192L);
        successSuffixIndex = Integer.reverse(-1342177280);
        successSuffixKey = Long.reverse(8791953100269212846L);
        successSuffixKeyMask = Long.reverse(-8791026472627208192L);
        decryptedCacheSize = 112 >>> 67 | 112 << -67;
        encryptedCount = 896 >>> 6 | 896 << -6;
        decryptedMessages = new String[decryptedCacheSize];
        encryptedMessages = new String[encryptedCount];
        loadMessages();
    }

    // Call-site bootstrap linking each site to the static string lookup method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 101, 66), MessageCache.class.getClassLoader()))
                    .asType(type));
        } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 101, 65) + name
                    + StringDecoder7.B("", (byte) 101, 66)
                    + type.toString(), error);
        }
    }

    // Fills the table of encrypted strings; only the first case runs
    private static void loadMessages() {
        try {
            seed = 8442858362257981534L;
            long keySeed = seed ^ 0xf3958d520b22513aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] encodedKeyBytes = new byte[8];
            encodedKeyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                encodedKeyBytes[index] = (byte) (int) (keySeed << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(encodedKeyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedMessages[0] = StringDecoder7.A("",
                                (byte) 13, 65);
                        encryptedMessages[1] = StringDecoder7.A("",
                                (byte) 13, 65);
                        encryptedMessages[2] = StringDecoder7.E("",
                                (byte) 13, 69);
                        encryptedMessages[3] = StringDecoder7.A("",
                                (byte) 13, 65);
                        encryptedMessages[4] = StringDecoder7.B("",
                                (byte) 13, 66);
                        encryptedMessages[5] = StringDecoder7.E("",
                                (byte) 13, 69);
                        encryptedMessages[6] = StringDecoder7.E("",
                                (byte) 13, 69);
                        encryptedMessages[7] = StringDecoder7.C("",
                                (byte) 13, 67);
                        encryptedMessages[8] = StringDecoder7.B("",
                                (byte) 13, 66);
                        encryptedMessages[9] = StringDecoder7.C("",
                                (byte) 13, 67);
                        encryptedMessages[10] = StringDecoder7.F("",
                                (byte) 13, 70);
                        encryptedMessages[11] = StringDecoder7.A("",
                                (byte) 13, 65);
                        encryptedMessages[12] = StringDecoder7.E("",
                                (byte) 13, 69);
                        encryptedMessages[13] = StringDecoder7.E("",
                                (byte) 13, 69);
                        break;
                    case 1:
                        encryptedMessages[0] = StringDecoder7.E("",
                                (byte) 13, 69);
                        encryptedMessages[1] = StringDecoder7.F("",
                                (byte) 13, 70);
                        encryptedMessages[2] = StringDecoder7.B("",
                                (byte) 13, 66);
                        encryptedMessages[3] = StringDecoder7.A("",
                                (byte) 13, 65);
                        encryptedMessages[4] = StringDecoder7.B("",
                                (byte) 13, 66);
                        encryptedMessages[5] = StringDecoder7.B("",
                                (byte) 13, 66);
                        encryptedMessages[6] = StringDecoder7.E("",
                                (byte) 13, 69);
                        encryptedMessages[7] = StringDecoder7.F("",
                                (byte) 13, 70);
                        encryptedMessages[8] = StringDecoder7.F("",
                                (byte) 13, 70);
                        encryptedMessages[9] = StringDecoder7.C("",
                                (byte) 13, 67);
                        encryptedMessages[10] = StringDecoder7.D("",
                                (byte) 13, 68);
                        encryptedMessages[11] = StringDecoder7.E("",
                                (byte) 13, 69);
                        encryptedMessages[12] = StringDecoder7.E("",
                                (byte) 13, 69);
                        encryptedMessages[13] = StringDecoder7.E("",
                                (byte) 13, 69);
                        break;
                    case 2:
                        encryptedMessages[0] = StringDecoder7.F("",
                                (byte) 13, 70);
                        break;
                    case 4:
                        encryptedMessages[0] = StringDecoder7.B("",
                                (byte) 13, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public MessageCache(AccountManager3 plugin) {
        super(plugin, decryptSite0(nameIndex & nameIndexMask, nameKey),
                decryptSite1(descriptionIndex & descriptionIndexMask, descriptionKey), firstFlag != 0,
                secondFlag != 0, new String[aliasCount]);
    }

    private void notifyState(Recipient sender, ConfigSection entry) {
        String lowerCaseUser = entry.getDisplayName2();
        ExpiringDataCache losers =
                entry.getEventSink();
        Object cachedToken = losers.getUnexpired(
                decryptSite2(cacheKeyPrefixIndex, cacheKeyPrefixKey ^ cacheKeyPrefixKeyMask) + lowerCaseUser);
        if (cachedToken == null) {
            sender.sendRaw(isAlternateFormat()
                    ? decryptSite3(missingAltIndex, missingAltKey ^ missingAltKeyMask)
                    : decryptSite4(missingIndex, missingKey ^ missingKeyMask));
            Messages.sendLevel(sender, MessageLevel.FAILURE);
        } else {
            losers.removeEntry(decryptSite5(removeKeyPrefixIndex, removeKeyPrefixKey) + lowerCaseUser);
            Messages.sendLevel(sender, MessageLevel.SUCCESS, soundVolume, soundPitch);
            sender.sendRaw(isAlternateFormat()
                    ? decryptSite6(successAltPrefixIndex & successAltPrefixIndexMask, successAltPrefixKey)
                            + lowerCaseUser
                            + decryptSite7(successAltMiddleIndex & successAltMiddleIndexMask, successAltMiddleKey)
                            + entry.isOnlineMode()
                            + decryptSite8(successAltSuffixIndex, successAltSuffixKey)
                    : decryptSite9(successPrefixIndex, successPrefixKey ^ successPrefixKeyMask)
                            + lowerCaseUser
                            + decryptSite10(successMiddleIndex, successMiddleKey ^ successMiddleKeyMask)
                            + entry.isOnlineMode()
                            + decryptSite11(successSuffixIndex, successSuffixKey ^ successSuffixKeyMask));
        }
    }

    @Override
    public void execute(Recipient recipient, String[] arguments) {
        if (arguments.length != expectedArgCount) {
            EventTypes usage = EventTypes.USAGE;
            Object[] usageArgs = new Object[usageArgsSize];
            usageArgs[usageArgIndex] = decryptSite12(usagePrefixIndex, usagePrefixKey ^ usagePrefixKeyMask)
                    + this.getName3().toLowerCase(Locale.ENGLISH)
                    + decryptSite13(usageSuffixIndex, usageSuffixKey ^ usageSuffixKeyMask);
            Messages.send(recipient, usage, usageArgs);
            return;
        }
        String targetName = arguments[targetArgIndex];
        ConfigSection entry = this.context.getSettings().getAccount(targetName);
        if (entry == null) {
            Messages.send(recipient, EventTypes.ACCOUNT_NOT_FOUND, new Object[notFoundArgsSize]);
            Messages.sendLevel(recipient, MessageLevel.FAILURE);
            return;
        }
        synchronized (entry.lock) {
            if (!entry.isRegistered()) {
                Messages.send(recipient, EventTypes.NOT_REGISTERED, new Object[notRegisteredArgsSize]);
                Messages.sendLevel(recipient, MessageLevel.FAILURE);
                return;
            }
        }
        notifyState(recipient, entry);
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x61L ^ 0xf3958d520b22513aL;
        if (decryptedMessages[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception error) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 115, 65));
            }
            byte[] encodedKeyBytes = new byte[8];
            encodedKeyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                encodedKeyBytes[j] = (byte) (int) (derivedKey << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(encodedKeyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedMessages[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedMessages[index])),
                            StandardCharsets.UTF_8);
        }
        return decryptedMessages[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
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
                        .findStatic(MessageCache.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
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
