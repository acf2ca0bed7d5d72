package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class LoginReminderTask implements Runnable {

    private static int firstEntryFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int formatStart;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    private static int clearedFlag;
    private static int entryPrefixIndex;
    private static long entryPrefixKey;
    private static int entrySuffixIndex;
    private static long entrySuffixKey;
    private static int runnerFlag;
    private static long initialDelay;
    private static long period;
    private static int titleIndex;
    private static long titleKey;
    private static int queuePrefixIndex;
    private static int queuePrefixMask;
    private static long queuePrefixKey;
    private static int queueMiddleIndex;
    private static long queueMiddleKey;
    private static long queueMiddleMask;
    private static int singularCount;
    private static int singularIndex;
    private static long singularKey;
    private static long singularMask;
    private static int pluralIndex;
    private static long pluralKey;
    private static long pluralMask;
    private static int queueSuffixIndex;
    private static long queueSuffixKey;
    private static int titleFadeIn;
    private static int titleStay;
    private static int titleFadeOut;
    private static int providerStart;
    private static int extendedArgument;
    private static int defaultArgument;
    private static int lineSuffixIndex;
    private static long lineSuffixKey;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decoded;
    private static String[] encoded;
    private static long seed;

    static {
        formatStart = 0 >>> 22 | 0 << -22;
        separatorIndex = 0 >>> 192 | 0 << ~192 + 1;
        separatorKey = Long.reverse(-3451111158546048101L);
        separatorMask = Long.reverse(-2449958197289549824L);
        clearedFlag = Integer.reverse(0);
        entryPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        entryPrefixKey = Long.reverse(1016459671805483931L);
        entrySuffixIndex = 32768 >>> 78 | 32768 << ~78 + 1;
        entrySuffixKey = Long.reverse(1016459671805483931L);
        runnerFlag = Integer.reverse(Integer.MIN_VALUE);
        initialDelay = Long.reverse(1711367858400788480L);
        period = Long.reverse(5476377146882523136L);
        titleIndex = 24576 >>> 45 | 24576 << -45;
        titleKey = Long.reverse(1016459671805483931L);
        queuePrefixIndex = Integer.reverse(536870912);
        queuePrefixMask = Integer.reverse(-1);
        queuePrefixKey = Long.reverse(1016459671805483931L);
        queueMiddleIndex = 10 >>> 161 | 10 << -161;
        queueMiddleKey = Long.reverse(-3451111158546048101L);
        queueMiddleMask = Long.reverse(-2449958197289549824L);
        singularCount = (64 >>> 230 | 64 << ~230 + 1) & ~0;
        singularIndex = Integer.reverse(1610612736);
        singularKey = Long.reverse(-3451111158546048101L);
        singularMask = Long.reverse(-2449958197289549824L);
        pluralIndex = Integer.reverse(-536870912);
        pluralKey = Long.reverse(-3451111158546048101L);
        pluralMask = Long.reverse(-2449958197289549824L);
        queueSuffixIndex = (2048 >>> 232 | 2048 << -232) & ~0;
        queueSuffixKey = Long.reverse(1016459671805483931L);
        titleFadeIn = Integer.reverse(0);
        titleStay = (10 >>> 126 | 10 << ~126 + 1) & ~0;
        titleFadeOut = Integer.reverse(671088640);
        providerStart = (0 >>> 227 | 0 << -227) & ~0;
        extendedArgument = 65536 >>> 15 | 65536 << ~15 + 1;
        defaultArgument = Integer.reverse(1073741824);
        lineSuffixIndex = Integer.reverse(-1879048192);
        lineSuffixKey = Long.reverse(1016459671805483931L);
        decodedCount = 1073741825 >>> 157 | 1073741825 << ~157 + 1;
        encodedCount = 40 >>> 130 | 40 << -130;
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        loadStrings();
    }

    private final AuthPlayer player;
    private final boolean async;
    private final CommandRegistry sessionCache;
    private final PluginContext2 loginManager;
    private final String messageFormat;
    private final AccountHandle scheduler;

    public LoginReminderTask(PluginContext2 loginManager, AuthPlayer player, boolean async) {
        StringBuilder builder = new StringBuilder();
        int first = firstEntryFlag;
        AuthProvider[] providers = AuthProvider.values();
        int length = providers.length;
        for (int index = formatStart; index < length; index++) {
            AuthProvider provider = providers[index];
            if (!provider.isHidden()) {
                // every visible entry after the first is preceded by a separator
                if (first == 0) {
                    builder.append(separatorText(separatorIndex, separatorKey ^ separatorMask));
                } else {
                    first = clearedFlag;
                }
                builder.append(entryPrefixText(entryPrefixIndex, entryPrefixKey)).append(provider.displayName)
                        .append(entrySuffixText(entrySuffixIndex, entrySuffixKey));
            }
        }
        messageFormat = builder.toString();
        this.loginManager = loginManager;
        this.player = player;
        this.async = async;
        sessionCache = loginManager.getSessionCache();
        scheduler = loginManager.getTaskRunner(runnerFlag != 0).schedule(this, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    // Decrypts and caches the string stored under the given index; looked up by name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x7bL ^ 0xa4db21e4616fe109L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 67, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (derived << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    @Override
    public void run() {
        if (!loginManager.isEnabled()) {
            scheduler.refresh();
            return;
        }
        if (player.isLogged() && PendingPlayers.pending.contains(player.getName())) {
            int queueSize = LoginMainQueueTask.size();
            if (queueSize > 0) {
                player.showTitle(titleText(titleIndex, titleKey),
                        queuePrefixText(queuePrefixIndex & queuePrefixMask, queuePrefixKey) + queueSize
                        + queueMiddleText(queueMiddleIndex, queueMiddleKey ^ queueMiddleMask)
                        + (queueSize == singularCount ? singularText(singularIndex, singularKey ^ singularMask)
                        : pluralText(pluralIndex, pluralKey ^ pluralMask))
                        + queueSuffixText(queueSuffixIndex, queueSuffixKey), titleFadeIn, titleStay, titleFadeOut);
            }
            AuthProvider[] providers = AuthProvider.values();
            String[] progress = new String[providers.length];
            for (int provider = providerStart; provider < providers.length; provider++) {
                String s = async ? providers[provider].formatExtended(TimeUnit.MILLISECONDS, extendedArgument)
                        : providers[provider].format(TimeUnit.MILLISECONDS, defaultArgument);
                progress[provider] = s + lineSuffixText(lineSuffixIndex, lineSuffixKey);
            }
            player.sendMessage2(String.format(messageFormat, (Object[]) progress));
            return;
        }
        PendingPlayers.pending.remove(player.getName());
        scheduler.refresh();
    }

    private static void loadStrings() {
        try {
            seed = -2748429124278364149L;
            long key = seed ^ 0xa4db21e4616fe109L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.F("",
                                (byte) 16, 70);
                        encoded[1] = StringDecoder7.E("",
                                (byte) 16, 69);
                        encoded[2] = StringDecoder7.E("",
                                (byte) 16, 69);
                        encoded[3] = StringDecoder7.C("",
                                (byte) 16, 67);
                        encoded[4] = StringDecoder7.B("",
                                (byte) 16, 66);
                        encoded[5] = StringDecoder7.C("",
                                (byte) 16, 67);
                        encoded[6] = StringDecoder7.C("",
                                (byte) 16, 67);
                        encoded[7] = StringDecoder7.B("",
                                (byte) 16, 66);
                        encoded[8] = StringDecoder7.F("",
                                (byte) 16, 70);
                        encoded[9] = StringDecoder7.A("",
                                (byte) 16, 65);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 16, 69);
                        encoded[1] = StringDecoder7.E("",
                                (byte) 16, 69);
                        encoded[2] = StringDecoder7.E("",
                                (byte) 16, 69);
                        encoded[3] = StringDecoder7.A("",
                                (byte) 16, 65);
                        encoded[4] = StringDecoder7.B("",
                                (byte) 16, 66);
                        encoded[5] = StringDecoder7.C("",
                                (byte) 16, 67);
                        encoded[6] = StringDecoder7.F("",
                                (byte) 16, 70);
                        encoded[7] = StringDecoder7.A("",
                                (byte) 16, 65);
                        encoded[8] = StringDecoder7.F("",
                                (byte) 16, 70);
                        encoded[9] = StringDecoder7.C("",
                                (byte) 16, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 16, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 16, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap that links each text call site to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginReminderTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 102, 69), LoginReminderTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 102, 70) + s
                    + StringDecoder7.F("", (byte) 102, 70)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String titleText(int p0, long p1) {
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
                        MethodHandles.lookup().findStatic(LoginReminderTask.class, "", bootstrapType()), null);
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

    private static String queuePrefixText(int p0, long p1) {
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

    private static String queueMiddleText(int p0, long p1) {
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

    private static String singularText(int p0, long p1) {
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

    private static String pluralText(int p0, long p1) {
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

    private static String queueSuffixText(int p0, long p1) {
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

    private static String lineSuffixText(int p0, long p1) {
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

    private static String separatorText(int p0, long p1) {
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

    private static String entrySuffixText(int p0, long p1) {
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

    private static String entryPrefixText(int p0, long p1) {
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

    // Lazily linked call sites, each cell holding either the linked value or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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
