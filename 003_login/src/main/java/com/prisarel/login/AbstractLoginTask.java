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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractLoginTask implements PluginSetup {

    private static final int STRING_WIDTH;
    private static long TIME_KEY;
    private static final int TOTAL_STRINGS;
    private static final String[] CACHE_1;
    private static final long KEY_3;
    private static final int ID_4;
    private static final long KEY_1;
    private static final int ID_0 = Integer.reverse(0);
    private static final int ID_2;
    private static final int ID_1;
    private static final String[] CACHE_0;
    private static final int STRING_SLOTS;
    private final HostContext<?> plugin;
    private static final int ID_3;
    private static final long KEY_2;

    static {
        // KEY_1, KEY_2 and KEY_3 hold the same value. Each one is passed together with its own
        // table index.
        KEY_1 = Long.reverse(-1586735099657557007L);
        // 33 mod 32 is 1, so this rotates 2 right by 1, giving 1.
        ID_1 = 2 >>> 33 | 2 << -33;
        // A distance of 32 acts as 0 on both sides, so this is -1. ANDing with it leaves ID_1
        // unchanged at 1.
        ID_2 = -1 >>> 32 | -1 << ~32 + 1;
        KEY_2 = Long.reverse(-1586735099657557007L);
        // 1 >>> 31 is 0 and 1 << 1 is 2, so ID_3 is 2. ID_4 has all bits set, so ID_3 & ID_4 stays
        // 2.
        ID_3 = (1 >>> 31 | 1 << -31) & ~0;
        ID_4 = Integer.reverse(-1);
        KEY_3 = Long.reverse(-1586735099657557007L);
        // The reverse of 0 is 0. This gives the empty argument array for the no-session message.
        TOTAL_STRINGS = Integer.reverse(0);
        // Int shift distances are taken mod 32, so this rotates 393216 (3 × 2^17) right by 17. The
        // right shift gives 3 and the left shift by 15 overflows to 0, leaving 3 slots.
        STRING_SLOTS = 393216 >>> 81 | 393216 << ~81 + 1;
        // This is the same rotation: 24576 is 3 × 2^13, shifted right by 13 to give 3 and left by
        // 19 to give 0. The encoded table also has 3 entries.
        STRING_WIDTH = (24576 >>> 109 | 24576 << -109) & ~0;
        CACHE_1 = new String[STRING_SLOTS];
        CACHE_0 = new String[STRING_WIDTH];
        // This must run after both arrays exist, because it writes into CACHE_0.
        initializeCacheValues();
    }

    // Fills the encrypted string table that a(int, long) decrypts on demand.
    private static void initializeCacheValues() {
        try {
            TIME_KEY = -8082235034874716246L;
            long cipherKey = TIME_KEY ^ 0x8d2aaa11c96c9537L;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (2 + 67), 83,
                    (byte) (24 + 23), (byte) (55 + 12), (byte) (44 + 22), (byte) (47 + 20), (byte) (10 + 37), 80,
                    (byte) (8 + 67), (byte) (41 + 26), (byte) (31 + 52), (byte) (36 + 17), (byte) (31 + 49),
                    (byte) (40 + 57), (byte) (18 + 82), (byte) (61 + 39), (byte) (32 + 73), (byte) (35 + 75),
                    (byte) (97 + 6)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory1 = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (21 + 62)},
                    StandardCharsets.UTF_8));
            byte[] cipherKeyBytes1 = new byte[8];
            cipherKeyBytes1[0] = (byte) (int) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                cipherKeyBytes1[i] = (byte) (int) (cipherKey << i * 8 >>> 56);
            }
            decryptCipher.init(2, keyFactory1.generateSecret(new DESKeySpec(cipherKeyBytes1)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int index = 0; index < length; index++) {
                switch (index) {
                    case 0:
                        CACHE_0[0] = StringDecoder7.B("\u0126\u00f1\u0139\u012a\u010e\u00ef\u0114\u0130\u00fb\u010b\u012e\u0123\u0137\u0131\u0114\u0100\u0115\u0137\u014a\u0119\u010c\u0125\u0112\u0113",
                                (byte) 32, 66);
                        CACHE_0[1] = StringDecoder7.E("\u0520\u0510\u054c\u0549\u0551\u0556\u055a\u0549\u0532\u052e\u052c\u055c\u0562\u0563\u051e\u0534\u0532\u0542\u0522\u055e\u0561\u0542\u052f\u0530",
                                (byte) 32, 69);
                        CACHE_0[2] = StringDecoder7.F("\u0554\u0524\u0517\u0542\u0553\u0542\u0515\u0556\u055c\u0519\u0552\u052a\u054b\u0521\u0521\u0530\u0524\u054e\u0552\u051a\u053e\u0568\u052f\u0530",
                                (byte) 32, 70);
                        break;
                    case 1:
                        CACHE_0[0] = StringDecoder7.F("\u0543\u050e\u0556\u0547\u052b\u050c\u0531\u054d\u0518\u0528\u0549\u0512\u052d\u0557\u051f\u055c\u051f\u0520\u0551\u0567\u0568\u0534\u0566\u054a\u0549\u054f\u0521\u056b\u0544\u0569\u0560\u052d",
                                (byte) 32, 70);
                        CACHE_0[1] = StringDecoder7.C("\u0459\u0449\u0485\u0482\u048a\u048f\u0493\u0482\u046b\u0467\u0465\u0478\u0498\u049a\u0452\u0477\u049b\u0494\u0498\u045b\u0461\u0473\u048f\u0464\u0470\u0486\u04a1\u0491\u04a3\u04ab\u0478\u0481",
                                (byte) 32, 67);
                        CACHE_0[2] = StringDecoder7.F("\u0554\u0524\u0517\u0542\u0553\u0542\u0515\u0556\u055c\u0519\u0553\u0520\u051a\u0521\u0561\u055b\u0544\u0543\u053f\u0548\u0523\u0568\u052f\u0530",
                                (byte) 32, 70);
                        break;
                    case 2:
                        CACHE_0[0] = StringDecoder7.A("\u010e\u010d\u0113\u0136\u0112\u0138\u012f\u010c\u00f6\u011d\u0123\u0112\u0139\u0114\u0127\u0118\u0146\u00fb\u0134\u0144\u0119\u013b\u0112\u0113",
                                (byte) 32, 65);
                        break;
                    case 4:
                        CACHE_0[0] = StringDecoder7.E("\u053e\u053e\u0538\u052b\u0529\u0518\u054f\u0532\u052a\u054a\u053b\u0524",
                                (byte) 32, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The original Throwable is rethrown unwrapped. From a static initializer, a non-Error
            // cause still reaches callers wrapped in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object e(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // The name is used only in the error message. The site always targets the same static
            // method, adapted with asType to the type the caller asked for.
            return new MutableCallSite(lookup.findStatic(AbstractLoginTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0189\u01ab\u01ad\u018d\u01b1\u01d0\u01c8\u01de\u01ca\u0199\u01d7\u01cd\u01db\u01d5\u019e\u01c3\u01e5\u01e4\u01dc\u01e2\u01dc\u01b1",
                            (byte) 113, 65), AbstractLoginTask.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception ex) {
            // Any lookup or type failure becomes an unchecked exception that carries the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.C("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08db\u08d4\u08c1\u08d1\u08db\u08d2\u08ba\u08e3\u08e1\u08e5\u08d4\u08e8\u08d7\u08ed\u0561",
                    (byte) 113, 67) + name
                    + StringDecoder7.B("\u019b", (byte) 113, 66)
                    + methodType.toString(), ex);
        }
    }

    public abstract void prepare();

    @Override
    public boolean isActive() {
        return ConfigFileUtil.isEnabled((PluginContext) plugin.getPluginServer());
    }

    @Override
    public CommandRegistry getStatus() {
        return new LoginResultImpl((PluginContext) plugin.getPluginServer(),
                (PlatformPlugin) plugin.getPluginServer().getPlatform());
    }

    public abstract void execute();

    // Lazily decrypts and caches the string at the given index.
    private static String a(int cacheId, long defKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's long mixed with two constants. Only the first call for an index
        // decrypts, so later calls return the cached string whatever key they pass.
        long iterable = defKey ^ 0x3dL ^ 0x8d2aaa11c96c9537L;
        // The check and the store are not locked. Concurrent first calls may each decrypt, and the
        // last store wins.
        if (CACHE_1[cacheId] == null) {
            Cipher decryptCipher;
            SecretKeyFactory keyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (43 + 26),
                        (byte) (32 + 51), (byte) (10 + 37), (byte) (46 + 21), (byte) (39 + 27), 67, (byte) (33 + 14),
                        (byte) (19 + 61), (byte) (71 + 4), (byte) (48 + 19), 83, (byte) (17 + 36), (byte) (18 + 62),
                        (byte) (86 + 11), (byte) (72 + 28), (byte) (23 + 77), (byte) (78 + 27), (byte) (76 + 34),
                        (byte) (28 + 75)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (56 + 12), (byte) (14 + 55), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u04a2\u049b\u0488\u0498\u04a2\u0499\u0481\u04aa\u04a8\u04ac\u049b\u04af\u049e\u04b4",
                        (byte) 40, 65));
            }
            // The key bytes are the long in big-endian order. Byte 0 is bits 63 to 56, and byte i
            // is moved to the top by i*8 and brought back down by 56.
            byte[] cipherKeyBytes = new byte[8];
            cipherKeyBytes[0] = (byte) (int) (iterable >>> 56);
            for (int cipherKeyIndex = 1; cipherKeyIndex < 8; cipherKeyIndex++) {
                cipherKeyBytes[cipherKeyIndex] = (byte) (int) (iterable << cipherKeyIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an 8-byte IV.
            decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(cipherKeyBytes)), new IvParameterSpec(new byte[8]));
            // cacheId must be below 3, the table length. CACHE_0 holds Base64 text, and CACHE_1
            // holds its decrypted UTF-8 form at the same index.
            CACHE_1[cacheId] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(CACHE_0[cacheId])), StandardCharsets.UTF_8);
        }
        return CACHE_1[cacheId];
    }

    @Override
    public void enablePlugin() {
        PluginContext plugin = (PluginContext) this.plugin.getPluginServer();
        // prepare runs before the aliases load and the config is applied. The queue task is
        // scheduled before online players are resumed.
        prepare();
        AliasCache alias = plugin.getAliasCache();
        alias.loadAll();
        StringShifter2.decode(this.plugin.getConfigFile().getData(), alias);
        LoginMainQueueTask.schedule(plugin);
        SessionCache sessionCache = plugin.getSessionCache();
        plugin.getPlayerManager().getOnlinePlayers().forEach(e -> {
            if (e.isIgnored()) {
                return;
            }

            // requireSession is only reached after findSession has returned non-null.
            if (sessionCache.findSession(e) != null) {
                plugin.getLoginManager().getSessionHandler().resume(e, sessionCache.requireSession(e));
            } else {
                e.sendMessage(Messenger2.format(MessageKey.NO_SESSION, new Object[TOTAL_STRINGS]));
            }
        });

        AbstractAuthHandler.start(plugin);
        HostBridge hostBridge = plugin.getPlatformServices().getHostBridge();
        // Indices 0, 1 and 2 select the three decrypted keys under which the host values are
        // stored.
        hostBridge.put(decryptFirst(ID_0, KEY_1), Integer.valueOf(plugin.getStatistics().getCount()));
        hostBridge.put(decryptSecond(ID_1 & ID_2, KEY_2), Messenger2.getPrefix());
        // Locale.ENGLISH keeps the lower-casing independent of the server's default locale.
        hostBridge.put(decryptThird(ID_3 & ID_4, KEY_3), AuthManager.getSettings().name().toLowerCase(Locale.ENGLISH));
    }

    @Override
    public void disablePlugin() {
        // execute runs before the database is closed. A null database is skipped.
        execute();
        HandleRegistry database = ((PlatformPlugin) this.plugin).getSettings();
        if (database != null)
            database.close();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        // Casting to the unchecked type parameter lets a checked Throwable escape without being
        // declared. The RuntimeException return type only lets callers write "throw rethrow(x)" so
        // the compiler sees the path end.
        throw (T) x;
    }

    /**
     * Links slot 0 on first use. site reports bootstrap problems as BootstrapMethodError, a
     * LinkageError, so that failure is stored and thrown again on later calls.
     */
    private static String decryptFirst(int cacheId, long defKey) {
        CacheCell cell = CacheCell.decryptCells.get(0);
        if (cell == null) {
            try {
                cell = CacheCell.keep(0, CacheCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkError) {
                cell = CacheCell.keep(0, null, linkError);
            }
        }
        try {
            // invokeExact needs the static types (int, long) and the String cast to match exactly.
            // Changing either throws WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cacheId, defKey);
        } catch (Throwable throwable) {
            throw CacheCell.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by the three decrypt helpers. Slots 0, 2 and 3 hold
     * their call sites.
     */
    private static MethodHandle bootstrapHandle() {
        CacheCell cell = CacheCell.decryptCells.get(1);
        if (cell == null) {
            try {
                cell = CacheCell.keep(1,
                        MethodHandles.lookup().findStatic(AbstractLoginTask.class, "e", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectError) {
                cell = CacheCell.keep(1, null, CacheCell.failure(reflectError));
            } catch (LinkageError linkError) {
                cell = CacheCell.keep(1, null, linkError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParameters);
    }

    private static MethodType decryptType() {
        Class<?>[] decryptParameters = {int.class, long.class};
        return MethodType.methodType(String.class, decryptParameters);
    }

    private static String decryptSecond(int cacheId, long defKey) {
        CacheCell cell = CacheCell.decryptCells.get(2);
        if (cell == null) {
            try {
                cell = CacheCell.keep(2, CacheCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError linkError) {
                cell = CacheCell.keep(2, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cacheId, defKey);
        } catch (Throwable throwable) {
            throw CacheCell.pass(throwable);
        }
    }

    private static String decryptThird(int cacheId, long defKey) {
        CacheCell cell = CacheCell.decryptCells.get(3);
        if (cell == null) {
            try {
                cell = CacheCell.keep(3, CacheCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError linkError) {
                cell = CacheCell.keep(3, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cacheId, defKey);
        } catch (Throwable failure) {
            throw CacheCell.pass(failure);
        }
    }

    // Holds linked call sites and bootstrap handles, remembering linkage failures.
    private static final class CacheCell {

        /**
         * There is one slot per linked entry, indices 0 to 3.
         */
        static final AtomicReferenceArray<CacheCell> decryptCells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError linkageError;

        CacheCell(Object value, LinkageError linkageError) {
            this.value = value;
            this.linkageError = linkageError;
        }

        static CacheCell keep(int cacheId, Object v, LinkageError linkageError) {
            // Only the first cell stored for a slot survives. A thread that loses the race gets
            // the winner's cell back, so all callers share one outcome.
            decryptCells.compareAndSet(cacheId, null, new CacheCell(v, linkageError));
            return decryptCells.get(cacheId);
        }

        /**
         * A stored linkage failure is rethrown on every call, so a slot that failed to link is
         * never retried.
         */
        Object get() {
            if (this.linkageError != null)
                throw this.linkageError;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                // args[2] is the MethodType passed in by the decrypt helpers. This check
                // guarantees the later invokeExact with (int, long) returning String matches the
                // target exactly.
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException x) {
            // A LinkageError cause is returned as it is. Otherwise the exception type selects the
            // matching error, and each later check overrides the IncompatibleClassChangeError
            // default.
            if (x.getCause() instanceof LinkageError)
                return (LinkageError) x.getCause();
            LinkageError e = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException)
                e = new IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException)
                e = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException)
                e = new NoSuchFieldError(x.getMessage());
            e.initCause(x.getCause() == null ? x : x.getCause());
            return e;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

}
