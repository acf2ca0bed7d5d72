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

public class LoginCommand7 extends AbstractCommand3 {
    private static int infoId;
    private static long cachePrefixMask;
    private static int nameId = Integer.reverse(0);
    private static long infoMask;
    private static long usageSuffixKey;
    private static long tailMask;
    private static long headKey;
    private static int usageArgIndex;
    private static int missingAltMask;
    private static long secondRemoveKey;
    private static long middleKey;
    private static long altHeadKey;
    private static int middleId;
    private static int altHeadId;
    private static int usagePrefixId;
    private static long altHeadMask;
    private static long seed;
    private static long altMiddleMask;
    private static long infoKey;
    private static int altTailMask;
    private static int confirmedArgCount;
    private static long altMiddleKey;
    private static long usagePrefixKey;
    private static int missingId;
    private static long tailKey;
    private static int expectedArgs;
    private static String[] decrypted;
    private static int secondRemoveId;
    private static int usageArgCount;
    private static long cachePrefixKey;
    private static int firstRemoveId;
    private static int missingArgCount;
    private static int tailId;
    private static int headId;
    private static int altTailId;
    private static int encryptedCount;
    private static int unavailableArgCount;
    private static int firstFlag;
    private static int decryptedCount;
    private static int usernameIndex;
    private static String[] encrypted;
    private static int aliasCount;
    private static long missingAltKey;
    private static long nameKey = Long.reverse(5963391469331314640L);
    private static int usageSuffixId;
    private static long headMask;
    private static int cachePrefixId;
    private static long usagePrefixMask;
    private static float soundPitch;
    private static long firstRemoveKey;
    private static int altMiddleId;
    private static int secondRemoveMask;
    private static int missingAltId;
    private static int secondFlag;
    private static long missingKey;
    private static float soundVolume;
    private static long altTailKey;

    static {
        infoId = Integer.reverse(Integer.MIN_VALUE);
        infoKey = Long.reverse(6251621845483026384L);
        infoMask = Long.reverse(288230376151711744L);
        firstFlag = Integer.reverse(0);
        secondFlag = Integer.reverse(0);
        aliasCount = Integer.reverse(0);
        expectedArgs = (536870912 >>> 220 | 536870912 << -220) & ~0;
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = Integer.reverse(0);
        usagePrefixId = (32768 >>> 14 | 32768 << -14) & ~0;
        usagePrefixKey = Long.reverse(6251621845483026384L);
        usagePrefixMask = Long.reverse(288230376151711744L);
        usageSuffixId = (24576 >>> 205 | 24576 << ~205 + 1) & ~0;
        usageSuffixKey = Long.reverse(5963391469331314640L);
        usernameIndex = 131072 >>> 17 | 131072 << ~17 + 1;
        unavailableArgCount = (0 >>> 104 | 0 << -104) & ~0;
        cachePrefixId = Integer.reverse(536870912);
        cachePrefixKey = Long.reverse(6251621845483026384L);
        cachePrefixMask = Long.reverse(288230376151711744L);
        missingAltId = 655360 >>> 209 | 655360 << ~209 + 1;
        missingAltMask = Integer.reverse(-1);
        missingAltKey = Long.reverse(5963391469331314640L);
        missingId = Integer.reverse(1610612736);
        missingKey = Long.reverse(5963391469331314640L);
        missingArgCount = (0 >>> 156 | 0 << -156) & ~0;
        firstRemoveId = 29360128 >>> 54 | 29360128 << -54;
        firstRemoveKey = Long.reverse(5963391469331314640L);
        secondRemoveId = 16 >>> 129 | 16 << -129;
        secondRemoveMask = -1 >>> 82 | -1 << -82;
        secondRemoveKey = Long.reverse(5963391469331314640L);
        soundVolume = Float.intBitsToFloat((1543503888 >>> 134 | 1543503888 << -134) & ~0);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        altHeadId = 1152 >>> 167 | 1152 << ~167 + 1;
        altHeadKey = Long.reverse(6251621845483026384L);
        altHeadMask = Long.reverse(288230376151711744L);
        altMiddleId = Integer.reverse(1342177280);
        altMiddleKey = Long.reverse(6251621845483026384L);
        altMiddleMask = Long.reverse(288230376151711744L);
        altTailId = Integer.reverse(-805306368);
        altTailMask = Integer.reverse(-1);
        altTailKey = Long.reverse(5963391469331314640L);
        headId = Integer.reverse(805306368);
        headKey = Long.reverse(6251621845483026384L);
        headMask = Long.reverse(288230376151711744L);
        middleId = Integer.reverse(-1342177280);
        middleKey = Long.reverse(5963391469331314640L);
        tailId = Integer.reverse(1879048192);
        tailKey = Long.reverse(6251621845483026384L);
        tailMask = Long.reverse(288230376151711744L);
        confirmedArgCount = 0 >>> 188 | 0 << -188;
        decryptedCount = (-536870911 >>> 125 | -536870911 << ~125 + 1) & ~0;
        encryptedCount = (3840 >>> 40 | 3840 << -40) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    @Override
    public void run(MessageSender sender, String[] args) {
        if (args.length != expectedArgs) {
            MessageKey usageKey = MessageKey.USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = usagePrefixText(usagePrefixId, usagePrefixKey ^ usagePrefixMask)
                    + getLabel().toLowerCase(Locale.ENGLISH) + usageSuffixText(usageSuffixId, usageSuffixKey);
            Messenger2.sendMessage(sender, usageKey, usageArgs);
            return;
        }
        String username = args[usernameIndex];
        Account account = plugin.getAccountService()
                .findAccount(sender, super.executor, args, username);
        if (account == null) {
            return;
        }
        synchronized (account.lock) {
            if (!account.isAvailable()) {
                Messenger2.sendMessage(sender, MessageKey.UNAVAILABLE, new Object[unavailableArgCount]);
                Messenger2.playSound(sender, CommandResult.ERROR);
                return;
            }
        }
        confirm(sender, account);
    }

    // Decrypts the string stored at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x20L ^ 0x5d733eacae6f8c75L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 108, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (int) (derivedKey << b * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand7.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 1, 68), LoginCommand7.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 1, 70) + name + StringDecoder7.B("", (byte) 1, 66) + type.toString(),
                    e);
        }
    }

    private static void initStrings() {
        try {
            seed = 859739290188137322L;
            long key = seed ^ 0x5d733eacae6f8c75L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (int) (key << b * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 116, 66);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 116, 68);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 116, 69);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encrypted[6] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encrypted[7] = StringDecoder7.F("",
                                (byte) 116, 70);
                        encrypted[8] = StringDecoder7.F("",
                                (byte) 116, 70);
                        encrypted[9] = StringDecoder7.B("",
                                (byte) 116, 66);
                        encrypted[10] = StringDecoder7.B("",
                                (byte) 116, 66);
                        encrypted[11] = StringDecoder7.C("",
                                (byte) 116, 67);
                        encrypted[12] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encrypted[13] = StringDecoder7.F("",
                                (byte) 116, 70);
                        encrypted[14] = StringDecoder7.F("",
                                (byte) 116, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 116, 70);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 116, 69);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 116, 70);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 116, 68);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 116, 69);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 116, 66);
                        encrypted[7] = StringDecoder7.E("",
                                (byte) 116, 69);
                        encrypted[8] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encrypted[9] = StringDecoder7.E("",
                                (byte) 116, 69);
                        encrypted[10] = StringDecoder7.D("",
                                (byte) 116, 68);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 116, 66);
                        encrypted[12] = StringDecoder7.E("",
                                (byte) 116, 69);
                        encrypted[13] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encrypted[14] = StringDecoder7.B("",
                                (byte) 116, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 116, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 116, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void confirm(MessageSender sender, Account account) {
        String username = account.getUsername();
        TimedCache cache = account.getCache();
        if (cache.get(cachePrefixText(cachePrefixId, cachePrefixKey ^ cachePrefixMask) + username) == null) {
            Messenger2.sendText(sender,
                    isAsync() ? missingAltText(missingAltId & missingAltMask, missingAltKey) : missingText(missingId, missingKey), new Object[missingArgCount]);
            Messenger2.playSound(sender, CommandResult.ERROR);
            return;
        }
        cache.removeKey(firstRemovePrefixText(firstRemoveId, firstRemoveKey) + username);
        cache.removeKey(secondRemovePrefixText(secondRemoveId & secondRemoveMask, secondRemoveKey) + username);
        Messenger2.playTunedSound(sender, CommandResult.SUCCESS,
                soundVolume, soundPitch);
        Messenger2.sendText(sender,
                isAsync()
                ? altHeadText(altHeadId, altHeadKey ^ altHeadMask) + username + altMiddleText(altMiddleId, altMiddleKey ^ altMiddleMask) + account.getName()
                + altTailText(altTailId & altTailMask, altTailKey)
                : headText(headId, headKey ^ headMask) + username + middleText(middleId, middleKey) + account.getName()
                + tailText(tailId, tailKey ^ tailMask), new Object[confirmedArgCount]);
    }

    public LoginCommand7(AuthPacket plugin) {
        super(plugin, nameText(nameId, nameKey), infoText(infoId, infoKey ^ infoMask), firstFlag != 0, secondFlag != 0,
                new String[aliasCount]);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String usagePrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand7.class, "", bootstrapType()),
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

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String usageSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cachePrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingAltText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstRemovePrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondRemovePrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String altHeadText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String altMiddleText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String altTailText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String headText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String middleText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tailText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String infoText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links call sites and remembers either the linked value or the linkage error per cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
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
