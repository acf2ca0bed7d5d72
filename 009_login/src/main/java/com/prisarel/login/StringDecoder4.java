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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder4 {

    private static long seed;
    private static String[] cache;
    private static long delay;
    private static int flags;
    private static int autologin;
    private static int attempts;
    private static int peekSwitch;
    private static int apply;
    private final PluginContext scheduler;
    private static String[] table;
    private static long revision;
    private static int cacheSize;
    private static int access;
    private static long timeout;
    /**
     * Int shifts use only the low five bits of the distance, so this is a rotation: 236 & 31 = 12,
     * and 4096 rotated right by 12 is 1.
     */
    private static int suppress = (4096 >>> 236 | 4096 << -236) & ~0;
    private static int notify;
    private static int tableSize;
    /**
     * 255 & 31 = 31, and MIN_VALUE rotated right by 31 is 1, so bit 0 is set.
     */
    private static int switcher = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255;
    private static int alternative;
    private static int mismatch = Integer.reverse(0);

    static {
        // Rotating 0 gives 0, so peek always resolves with filterSwitch false.
        peekSwitch = (0 >>> 139 | 0 << ~139 + 1) & ~0;
        access = Integer.reverse(0);
        flags = Integer.reverse(-1);
        revision = Long.reverse(5132473187780742652L);
        notify = Integer.reverse(Integer.MIN_VALUE);
        apply = 2097152 >>> 213 | 2097152 << -213;
        attempts = Integer.reverse(0);
        autologin = Integer.reverse(Integer.MIN_VALUE);
        timeout = Long.reverse(2882303761517117440L);
        delay = Long.reverse(2882303761517117440L);
        alternative = Integer.reverse(0);
        cacheSize = (8388608 >>> 215 | 8388608 << -215) & ~0;
        tableSize = Integer.reverse(Integer.MIN_VALUE);
        // 8388608 rotated right by 215 & 31 = 23 is 1, and tableSize is reverse(MIN_VALUE) = 1, so
        // both arrays hold one slot and index 0 is the only valid one.
        cache = new String[cacheSize];
        table = new String[tableSize];
        // This must run after the arrays are allocated, because loadTable writes into table.
        loadTable();
    }

    private Result resolve(PlayerKey player, ChannelName group, boolean filterSwitch) {
        // access & flags is 0 & -1 = 0.
        boolean hasPassword = player.check(callSite(access & flags, revision));
        group.mark(PlayerFeature.session);
        boolean blockHasPassword = group.hasKey(PlayerFeature.detector);
        PasswordHandler passwordHandler = new PasswordHandler(scheduler, blockHasPassword, filterSwitch, hasPassword);
        Result returnBlock = passwordHandler.lookup(player, group);
        // A null lookup makes hasAccess return false through the mismatch bit.
        if (returnBlock == null) return null;
        group.put(PlayerFeature.session, passwordHandler);
        // A non-filter result without filterSwitch is stored under the group key and returned
        // without attach or a reminder.
        if (!filterSwitch && !(returnBlock instanceof AuthenticationFilter)) {
            group.put(PlayerFeature.group, returnBlock);
            return returnBlock;
        }

        // notify is reverse(MIN_VALUE) = 1, so this passes true.
        returnBlock.attach(scheduler, player, group, notify != 0);
        if (returnBlock instanceof AuthenticationFilter) {
            if (!filterSwitch) {
                // 2097152 rotated right by 213 & 31 = 21 is 1, so TRUE is stored.
                group.put(PlayerFeature.worldSync, Boolean.valueOf(apply != 0));
            }

            AuthenticationFilter authenticationFilter = (AuthenticationFilter) returnBlock;
            if (authenticationFilter.isEnabled()) {
                group.put(PlayerFeature.locked, Integer.valueOf(attempts));
            }

            if (authenticationFilter.isAsync()) {
                // Repeats the reminder while the player stays online and the filter still applies
                scheduler.task(autologin != 0).schedule(task -> {
                    if (player.isOnline() && authenticationFilter.matches(group)) {
                        // alternative is 0, so the argument array is empty.
                        MessageSender.invokeOn(player, TitleType.reminder, new Object[alternative]);
                        return;
                    }
                    task.cancel();
                }, timeout, delay, TimeUnit.SECONDS);
            }

        }

        return returnBlock;
    }

    public boolean hasAccess(PlayerKey player, ChannelName group) {
        // suppress is nonzero, so filterSwitch is true; a non-null result gives bit 0 of switcher
        // (1, true), and null gives bit 0 of mismatch (0, false).
        return resolve(player, group, suppress != 0) != null ? (switcher & 1) != 0 : (mismatch & 1) != 0;
    }

    // Decrypts the table entry at the given index on first use and caches it
    private static String a(int i, long v) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long post = v ^ 0x40L ^ 0x94c5f4de979bca25L;
        // Only the first call for an index decrypts; later calls return the cached string.
        if (cache[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (28 + 41),
                        (byte) (67 + 16), (byte) (4 + 43), (byte) (31 + 36), (byte) (11 + 55), 67, (byte) (32 + 15),
                        (byte) (73 + 7), (byte) (11 + 64), 67, (byte) (73 + 10), (byte) (46 + 7), (byte) (68 + 12),
                        (byte) (40 + 57), (byte) (9 + 91), (byte) (39 + 61), (byte) (37 + 68), (byte) (109 + 1),
                        (byte) (40 + 63)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (68 + 15)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(CipherErrorStrings.decode("\u01b2\u01bf\u01be\u0181\u01c1\u01bd\u01b8\u01c1\u01cc\u01bb\u0188\u01c6\u01ca\u01c3\u01c6\u01cc\u018e\u0522\u0526\u0505\u051e\u0526\u050b\u052c\u052d",
                        (byte) 104, 65));
            }
            // Splits the long big-endian, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (post >>> 56);
            for (int arrayIndex = 1; arrayIndex < 8; arrayIndex++) {
                bytes[arrayIndex] = (byte) (post << arrayIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // If decoding or decryption throws, cache[i] stays null and the next call tries again.
            cache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(table[i])), StandardCharsets.UTF_8);
        }
        return cache[i];
    }

    public StringDecoder4(PluginContext scheduler) {
        this.scheduler = scheduler;
    }

    // Bootstrap method for the lazily linked call site
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Wraps a static method of this class in a MutableCallSite and adapts it with asType
            // to the type the caller requested.
            return new MutableCallSite(lookup.findStatic(StringDecoder4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(DescriptorStrings.decode("\u046d\u048f\u0491\u0471\u0495\u04b4\u04ac\u04c2\u04ae\u047d\u04bb\u04b1\u04bf\u04b9\u0482\u04a7\u04c9\u04c8\u04c0\u04c6\u04c0\u0495",
                    (byte) 48, 67), StringDecoder4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(BootstrapErrorStrings.decode("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u0818\u081c\u07fb\u0814\u081c\u0801\u0822\u0823\u0498",
                    (byte) 48, 67) + s
                    + DelimiterStrings.decode("\u0119", (byte) 48, 66)
                    + type.toString(), e);
        }
    }

    public Result peek(PlayerKey player, ChannelName group) {
        return resolve(player, group, peekSwitch != 0);
    }

    private static void loadTable() {
        try {
            seed = 4589949892590066850L;
            long key = seed ^ 0x94c5f4de979bca25L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (56 + 12), (byte) (54 + 15),
                    (byte) (56 + 27), (byte) (33 + 14), (byte) (38 + 29), 66, (byte) (33 + 34), (byte) (18 + 29),
                    (byte) (56 + 24), (byte) (16 + 59), (byte) (45 + 22), (byte) (14 + 69), (byte) (31 + 22),
                    (byte) (33 + 47), (byte) (41 + 56), 100, (byte) (94 + 6), (byte) (27 + 78), (byte) (30 + 80),
                    (byte) (4 + 99)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (9 + 60), 83},
                    StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With length 1 the loop runs only for i = 0, which fills table[0], the single slot.
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        table[0] = TableStrings.decode("\u018d\u01ba\u01af\u0174\u01a8\u01ab\u0170\u01b2\u01bf\u0194\u0192\u01ba\u017b\u01a5\u017c\u0194\u01a9\u01bb\u01a6\u01aa\u01b7\u01bb\u0192\u0193",
                                (byte) 96, 66);
                        break;
                    case 1:
                        table[0] = SpareTableStrings.decode("\u0523\u0550\u0545\u050a\u053e\u0541\u0506\u0548\u0555\u052a\u052a\u0512\u051a\u051b\u0533\u055b\u0526\u0536\u0558\u0537\u055f\u052b\u0528\u0529",
                                (byte) 96, 68);
                        break;
                    case 2:
                        table[0] = ReserveTableStrings.decode("\u0544\u0519\u051b\u0541\u051c\u051f\u0527\u0523\u051e\u0542\u0527\u0524\u054e\u0552\u0546\u054c\u0558\u055e\u051b\u053b\u052c\u0551\u0528\u0529",
                                (byte) 96, 68);
                        break;
                    case 4:
                        table[0] = BackupTableStrings.decode("\u0519\u0525\u050e\u052f\u0521\u0511\u052b\u054c\u0535\u0540\u0521\u0524\u0557\u052d\u0537\u0558\u0526\u0518\u0541\u0517\u053b\u053b\u0528\u0529",
                                (byte) 96, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite(int p0, long p1) {
        // Cell 0 holds the call site and cell 1 the bootstrap handle; each is linked once.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // A LinkageError from linking is cached in cell 0, so later calls rethrow that
                // same error and do not retry the bootstrap.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String from siteType; a different
            // argument type or a missing String cast throws WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw Linkage.propagate(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringDecoder4.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before caching, so
                // get() throws only unchecked errors.
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /** Lazily linked invokedynamic call sites. */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell; a thread that loses the race
            // returns the stored Linkage, so every caller sees one call site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object callSite;
            try {
                callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                // The bootstrap's target type must equal the requested type in arguments[2], or
                // linking fails as a BootstrapMethodError.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError link = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) link = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) link = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) link = new NoSuchFieldError(e.getMessage());
            // Keeps the underlying cause when there is one, and otherwise the reflective exception
            // itself.
            link.initCause(e.getCause() == null ? e : e.getCause());
            return link;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException propagate(Throwable error) throws T {
            throw (T) error;
        }
    }

}
