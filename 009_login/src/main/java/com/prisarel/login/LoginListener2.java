package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginListener2 implements ListenerRegistrar {
    private static int kickLine3Index;
    private static long kickLine2Key;
    private static int kickLine1Index;
    private static int kickLine0Slot;
    private static long logPrefixMask;
    private static int formatArgCount = Integer.reverse(0);
    private final AccountService accountService;
    private static long logMiddleKey;
    private static long logPrefixKey;
    private static int trueBits;
    private static long kickLine0Key;
    private final nLoginBukkit plugin;
    private static long kickLine3Key;
    private static long kickLine1Key;

    /**
     * Lazily decrypted strings, one slot per entry of {@link #encrypted}.
     */
    private static String[] decrypted;
    private static int kickLine4Index;
    private static int kickLineCount;
    private static long checkKey;
    private static long logSuffixMask;
    private static int kickLine1Slot;
    private static int checkArgCount;
    private static long kickLine0Mask;
    private static int falseBits;
    private final boolean skipDuplicateCheck;
    public static final boolean enabled;
    private static int checkIndex;
    private static long kickLine2Mask;
    private static int logPrefixIndex = Integer.reverse(0);
    private static int encryptedCount;
    private static int logMiddleIndex;
    private static int cacheSize;
    private static long kickLine4Key;
    private static long seed;
    private static int logArgCount;

    /**
     * Base64 encoded, DES encrypted strings.
     */
    private static String[] encrypted;
    private static long logSuffixKey;
    private static int kickLine2Index;
    private static int logSuffixIndex;
    private static int kickLine0Index;
    private static long kickLine3Mask;
    private static int kickLine2Slot;
    private static int kickLine4Slot;
    private static int kickLine3Slot;
    private static long kickLine1Mask;

    static {
        logPrefixKey = Long.reverse(-3368042974633398796L);
        logPrefixMask = Long.reverse(1008806316530991104L);
        logMiddleIndex = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        logMiddleKey = Long.reverse(-2359236658102407692L);
        logSuffixIndex = (1048576 >>> 179 | 1048576 << -179) & ~0;
        logSuffixKey = Long.reverse(-3368042974633398796L);
        logSuffixMask = Long.reverse(1008806316530991104L);
        logArgCount = (0 >>> 169 | 0 << -169) & ~0;
        kickLineCount = Integer.reverse(-1610612736);
        kickLine0Slot = (0 >>> 37 | 0 << ~37 + 1) & ~0;
        kickLine0Index = Integer.reverse(-1073741824);
        kickLine0Key = Long.reverse(-3368042974633398796L);
        kickLine0Mask = Long.reverse(1008806316530991104L);
        kickLine1Slot = (16384 >>> 46 | 16384 << ~46 + 1) & ~0;
        kickLine1Index = Integer.reverse(536870912);
        kickLine1Key = Long.reverse(-3368042974633398796L);
        kickLine1Mask = Long.reverse(1008806316530991104L);
        kickLine2Slot = (8 >>> 34 | 8 << ~34 + 1) & ~0;
        kickLine2Index = (83886080 >>> 56 | 83886080 << -56) & ~0;
        kickLine2Key = Long.reverse(-3368042974633398796L);
        kickLine2Mask = Long.reverse(1008806316530991104L);
        kickLine3Slot = 196608 >>> 208 | 196608 << ~208 + 1;
        kickLine3Index = Integer.reverse(1610612736);
        kickLine3Key = Long.reverse(-3368042974633398796L);
        kickLine3Mask = Long.reverse(1008806316530991104L);
        kickLine4Slot = Integer.reverse(536870912);
        kickLine4Index = 1792 >>> 104 | 1792 << ~104 + 1;
        kickLine4Key = Long.reverse(-2359236658102407692L);
        cacheSize = 1073741826 >>> 126 | 1073741826 << -126;
        encryptedCount = Integer.reverse(-1879048192);
        checkIndex = (268435456 >>> 25 | 268435456 << ~25 + 1) & ~0;
        checkKey = Long.reverse(-2359236658102407692L);
        checkArgCount = (0 >>> 141 | 0 << -141) & ~0;
        trueBits = 268435456 >>> 60 | 268435456 << ~60 + 1;
        falseBits = Integer.reverse(0);
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        initStrings();
        enabled = RuntimeGate.getInstance().allows(RuntimeGate.defaultScope)
                && ArgumentMatcher.matches(decodeCheckString(checkIndex, checkKey), new String[checkArgCount])
                ? (trueBits & 1) != 0 : (falseBits & 1) != 0;
    }

    /**
     * Highest-priority login check. Kicks the player when no login data can be
     * built for the connection, otherwise lets the account service decide.
     *
     * @param event the login event
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLoginHighest(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        if (accountService.isIgnored(player)) {
            return;
        }
        InetAddress real;
        try {
            real = event.getRealAddress();
        } catch (NoSuchMethodError ignored) {
            // not available on every server version
            real = null;
        }
        LoginCoordinator result = LoginCoordinator.create(player.getName(),
                event.getAddress(), real);
        if (result == null) {
            String msg = decodeLogPrefix(logPrefixIndex, logPrefixKey ^ LoginListener2.logPrefixMask) + player.getName()
                    + decodeLogMiddle(logMiddleIndex, logMiddleKey) + event.getClass().getSimpleName()
                    + decodeLogSuffix(logSuffixIndex, logSuffixKey ^ logSuffixMask);
            ErrorLogger.error(msg, new Object[logArgCount]);
            PlayerLoginEvent.Result kickResult = PlayerLoginEvent.Result.KICK_OTHER;
            String[] lines = new String[kickLineCount];
            lines[kickLine0Slot] = decodeKickLine0(kickLine0Index, kickLine0Key ^ kickLine0Mask);
            lines[kickLine1Slot] = decodeKickLine1(kickLine1Index, LoginListener2.kickLine1Key ^ kickLine1Mask);
            lines[kickLine2Slot] = decodeKickLine2(kickLine2Index, kickLine2Key ^ kickLine2Mask) + msg;
            lines[kickLine3Slot] = decodeKickLine3(kickLine3Index, kickLine3Key ^ kickLine3Mask);
            lines[kickLine4Slot] = decodeKickLine4(kickLine4Index, kickLine4Key);
            event.disallow(kickResult, MessageBuilder.joinWithSeparator(lines));
            return;
        }
        String msg = accountService.validateLogin(plugin.getManagers().getAccounts().get(player), result);
        if (msg != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, msg);
        }
    }

    /**
     * Decrypts the string at the given index once and caches it. Looked up by
     * name from {@link #bootstrap(MethodHandles.Lookup, String, MethodType)}.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = key ^ 0x70L ^ 0xb512771669bc3737L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 62, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyLong << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public LoginListener2(nLoginBukkit plugin, AccountService accountService, boolean skipDuplicateCheck) {
        this.plugin = plugin;
        this.accountService = accountService;
        this.skipDuplicateCheck = skipDuplicateCheck;
    }

    private static void initStrings() {
        try {
            seed = 3438389714085888651L;
            long keyLong = seed ^ 0xb512771669bc3737L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyLong << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encrypted[4] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encrypted[7] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encrypted[8] = StringDecoder7.E("",
                                (byte) 91, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encrypted[6] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encrypted[7] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encrypted[8] = StringDecoder7.B("",
                                (byte) 91, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 91, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 91, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Low-priority login duplicate check. Kicks players whose name or id is
     * already online.
     *
     * @param event the login event
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onLoginLowest(PlayerLoginEvent event) {
        if (skipDuplicateCheck) {
            return;
        }
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        if (accountService.isIgnored(player)) {
            return;
        }
        Player online = Bukkit.getServer().getPlayerExact(player.getName());
        if (online == null) {
            online = Bukkit.getServer().getPlayer(player.getUniqueId());
        }
        if (online != null && online.isOnline()) {
            String msg = MessageSender.format(Messages.ALREADY_ONLINE, new Object[formatArgCount]);
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, msg);
        }
    }

    /**
     * Bootstrap for the string call sites: links them to {@link #a(int, long)}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 118, 69), LoginListener2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 118, 70) + name + StringDecoder7.A("", (byte) 118, 65)
                    + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeCheckString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                        .findStatic(LoginListener2.class, "", bootstrapType()), null);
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeLogMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeKickLine0(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeKickLine1(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeKickLine2(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeKickLine3(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeKickLine4(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    /**
     * Holds the linked call sites, or the linkage error, one cell per site.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
