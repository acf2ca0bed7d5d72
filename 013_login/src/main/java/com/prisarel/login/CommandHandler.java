/*
 * Handles a console-only command that takes one player name, checks that the player is online,
 * registered and not blocked, then opens an authenticated session for them, tells the sender and
 * writes a log line. Its message texts are kept encrypted: the static initializer fills
 * encryptedStrings, a() decrypts one entry per index and caches it, and each text helper reaches
 * its string through a call site that bootstrap links once to a static method of this class. The
 * linked site, or the linkage error, is stored in Cache cells and reused by every later call.
 */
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

/**
 * Command whose texts are resolved at class load and on first use, so any failure there surfaces
 * from class initialization or from the first command that needs that text.
 */
public class CommandHandler extends AbstractCommand2 {

    /**
     * Derived once at class initialization and passed as the key argument to the text helpers; the
     * helpers mix this key and SECOND_STRING_KEY from call to call.
     */
    private static final long STRING_KEY = Long.reverse(-8976742205275588042L) ^ Long.reverse(-4179340454199820288L);
    private static final long SECOND_STRING_KEY = Long.reverse(5002431038082431542L);

    /**
     * Parallel to encryptedStrings by index: slot i stays null until entry i is first decrypted,
     * then holds the plain text for every later call.
     */
    private static final String[] decryptedCache = new String[9];
    private static final String[] encryptedStrings = new String[9];

    static {
        // Runs after both arrays above exist, because static fields and blocks initialize in
        // source order; a failure here fails class initialization.
        initStrings();
    }

    /**
     * Builds the call site for a text helper: looks up a static method of this class by a name
     * made from bytes and a type parsed from a descriptor, adapts it to the requested site type
     * with asType, and wraps it in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException naming the site.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 124, 65), CommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66) + name + StringDecoder7.D("", (byte) 124, 68) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // The DES key is the 8 bytes of this seed, most significant byte first.
            long seed = 7808487997320214209L ^ 0x69adcbcb5f0003f5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split: i = 0 takes bits 63..56 (seed >>> 56), i = 7 takes bits 7..0 (seed
            // >>> 0).
            for (int i = 0; i < 8; i++) keyBytes[i] = (byte)(seed >>> (56 - i * 8));
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1 the loop runs once with round 0, so only the case 0 branch
            // fills the table; the other cases are never reached.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 33, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 33, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw rethrow(t);
        }
    }

    /**
     * Returns the plain text for entry i, decrypting it on first use and caching it in
     * decryptedCache. The key only matters on the first call for a given index; later calls return
     * the cached text without reading it.
     */
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants; the resulting seed supplies the 8 key bytes
        // below, in the same big-endian order as initStrings.
        long seed = key ^ 0x63L ^ 0x69adcbcb5f0003f5L;
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher or factory lookup failures become unchecked; key spec, padding and block
                // size failures below propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69));
            }
            byte[] keyBytes = new byte[8];
            for (int j = 0; j < 8; j++) keyBytes[j] = (byte)(seed >>> (56 - j * 8));
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are stored as Base64 text, so they are decoded to bytes before decryption
            // and the result is read as UTF-8.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    @Override
    public void execute(Messenger2 messenger2, String[] args) {
        // Only non-player senders may run this command; a player gets the console-only message and
        // nothing else happens.
        if (messenger2 instanceof PlayerSession) {
            LoginUtils.sendMessage(messenger2, DisplayMode.CONSOLE_ONLY, new Object[0]);
            return;
        }
        // Exactly two arguments are required; the player name is args[1] and args[0] is not read
        // here. Any other count, including zero, yields the usage message built from the command
        // name.
        if (args.length != 2) {
            LoginUtils.sendMessage(messenger2, DisplayMode.USAGE, new Object[] {usagePrefix(2, STRING_KEY) + this.getName().toLowerCase(Locale.ENGLISH) + usageSuffix(3, SECOND_STRING_KEY)});
            return;
        }
        PlayerSession player = this.owner.getPlayerStore().findPlayer(args[1]);
        if (player == null) {
            LoginUtils.sendMessage(messenger2, DisplayMode.NOT_FOUND, new Object[0]);
            return;
        }
        // requireRecord is called only after the player lookup succeeded, so it never receives a
        // null player from this path.
        SessionCache cache = this.owner.getSender();
        AccountData2 profile = cache.requireRecord(player).getAccount();
        if (!profile.isRegistered()) {
            LoginUtils.sendMessage(messenger2, DisplayMode.NOT_REGISTERED, new Object[] {player.getName()});
            return;
        }
        // Checked after registration, so an unregistered player always gets the not-registered
        // message even if also blocked.
        if (cache.isBlocked(player)) {
            LoginUtils.sendMessage(messenger2, DisplayMode.REGISTER_REQUIRED, new Object[] {player.getName()});
            return;
        }
        // Reached only when every check above passed; the session is opened before anything is
        // sent or logged, so a failure inside openSession leaves no notice or log line.
        this.owner.getAuthManager().openSession(profile, player, true, true);
        String suffix = profile.getSuffix();
        // The notice and the log line share the same account suffix; the log line also records
        // which sender ran the command.
        messenger2.send2(noticePrefix(4, SECOND_STRING_KEY) + suffix + noticeSuffix(5, STRING_KEY));
        AuthLogger.info(logPrefix(6, STRING_KEY) + suffix + logMiddle(7, STRING_KEY) + messenger2.getName() + logSuffix(8, SECOND_STRING_KEY));
    }

    public CommandHandler(AuthConfig config) {
        // Name and detail texts come from entries 0 and 1; they are resolved while constructing,
        // so the text machinery must link before any instance exists.
        super(config, commandNameText(0, STRING_KEY), commandDetailText(1, SECOND_STRING_KEY), true, false, new String[0]);
    }

    /**
     * Throws any throwable as unchecked: the cast to T is erased, so checked exceptions pass
     * without being declared. It never returns; the return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each call site is linked lazily to the string decoder through the bootstrap method.
    private static String usagePrefix(int index, long key) {
        // Cell 0 belongs to this helper alone; each helper uses a distinct cell and cell 1 holds
        // the shared bootstrap handle.
        Cache linked = Cache.cells.get(0);
        if (linked == null) {
            try {
                // Keep stores the new site only if the cell is still empty, so when threads race
                // the first stored site wins and all of them use it.
                linked = Cache.keep(0, Cache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = Cache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which matches siteType and
            // the cast here; index and key pass through unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cache.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap method once and caches it in cell 1 for every text helper.
     */
    private static MethodHandle bootstrapHandle() {
        Cache linked = Cache.cells.get(1);
        if (linked == null) {
            try {
                linked = Cache.keep(1, MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before being
                // cached, so get() can rethrow them without wrapping.
                linked = Cache.keep(1, null, Cache.failure(error));
            } catch (LinkageError error) {
                linked = Cache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape of a bootstrap method: lookup, site name and site type in, any object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Shape every text helper's target must have: (int index, long key) returning String.
     */
    private static MethodType siteType() {
        Class<?>[] parameterTypes = new Class[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String usageSuffix(int index, long key) {
        Cache linked = Cache.cells.get(2);
        if (linked == null) {
            try {
                linked = Cache.keep(2, Cache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cache.pass(thrown);
        }
    }

    private static String noticePrefix(int index, long key) {
        Cache linked = Cache.cells.get(3);
        if (linked == null) {
            try {
                linked = Cache.keep(3, Cache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cache.pass(thrown);
        }
    }

    private static String noticeSuffix(int index, long key) {
        Cache linked = Cache.cells.get(4);
        if (linked == null) {
            try {
                linked = Cache.keep(4, Cache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cache.pass(thrown);
        }
    }

    private static String logPrefix(int index, long key) {
        Cache linked = Cache.cells.get(5);
        if (linked == null) {
            try {
                linked = Cache.keep(5, Cache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cache.pass(thrown);
        }
    }

    private static String logMiddle(int index, long key) {
        Cache linked = Cache.cells.get(6);
        if (linked == null) {
            try {
                linked = Cache.keep(6, Cache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cache.pass(thrown);
        }
    }

    private static String logSuffix(int index, long key) {
        Cache linked = Cache.cells.get(7);
        if (linked == null) {
            try {
                linked = Cache.keep(7, Cache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cache.pass(thrown);
        }
    }

    private static String commandNameText(int index, long key) {
        Cache linked = Cache.cells.get(8);
        if (linked == null) {
            try {
                linked = Cache.keep(8, Cache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cache.pass(thrown);
        }
    }

    private static String commandDetailText(int index, long key) {
        Cache linked = Cache.cells.get(9);
        if (linked == null) {
            try {
                linked = Cache.keep(9, Cache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Cache.pass(thrown);
        }
    }

    private static final class Cache {
        /**
         * Ten cells: cell 1 holds the bootstrap handle, cells 0 and 2 to 9 one linked call site
         * per text helper.
         */
        static final AtomicReferenceArray<Cache> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with a null error or a null value with an error.
         */
        Cache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Never overwrites a filled cell; returns whatever the cell holds after the attempt, which
         * may be another thread's entry.
         */
        static Cache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Cache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown on every call, so a cell that failed to link stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with lookup, name and type, then checks the result is a CallSite
         * whose target type equals the requested type at arguments[2]. Errors, including a failed
         * check, pass through as they are; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Like site, but for bootstraps that produce a value: the bootstrap needs at least two
         * parameters with a Lookup first, and its result is passed through an identity handle of
         * the class in arguments[2], which checks it has that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a cause that already is one is returned as
         * it stands. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError and
         * anything else IncompatibleClassChangeError. For a NoSuchMethodException with no cause,
         * the result is a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (!(reflectiveOperationException.getCause() instanceof LinkageError)) {
                LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }
                linkageError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
                return linkageError;
            }
            return (LinkageError) reflectiveOperationException.getCause();
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by the helpers to pass target
         * exceptions on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
