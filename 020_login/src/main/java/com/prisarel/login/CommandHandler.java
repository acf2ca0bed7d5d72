/*
 * Provides an abstract base for commands that gates each call by per-sender cooldown, duplicate
 * suppression and a permission list before running the subclass's execute or tabComplete. The
 * entry points dispatch, dispatchFor and completeFor each build a key from a fixed prefix plus the
 * lowercased sender name. They check that key against the shared static cooldownCache and
 * inProgress set, then hand off to runCommand or completeSafely. attach must run first, because it
 * sets plugin and accountManager, which dispatchFor, completeFor and async runs need. Key prefixes
 * and error texts come from Base64 strings that are decrypted lazily and reached through call
 * sites cached in Linkage cells.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public abstract class CommandHandler<T extends DelegatingPlugin<?>> {

    /**
     * Set only by attach, through an unchecked cast to T, so it is null until attach has run.
     */
    @Getter
    protected T plugin;

    @Getter @Setter
    private String name;
    @Getter @Setter
    private List<String> aliases;
    @Getter @Setter
    private List<String> permissions;
    /**
     * Minimum gap, in seconds, between two runs with the same key. dispatch and dispatchFor
     * multiply it by 1000 before comparing it with milliseconds.
     */
    @Getter @Setter
    private double cooldown = 0.5d;
    @Getter @Setter
    private double timeout = 0.2d;
    @Getter
    private boolean async;
    /**
     * When true, a second call with a key that is still in inProgress is dropped silently instead
     * of running at the same time as the first.
     */
    @Getter @Setter
    private boolean deduplicate = true;
    @Getter @Setter
    private String permission;
    /**
     * Taken from plugin.getLanguage() in attach. dispatchFor and completeFor use it to turn the
     * player argument into a sender.
     */
    @Getter
    private AccountManager accountManager;

    // keys passed to the string decryption call sites
    private static final long STRING_KEY = Long.reverse(2902773501213519082L) ^ Long.reverse(-5620492334958379008L);
    /**
     * Each prefix or message helper is passed either this key or STRING_KEY. The value goes into
     * a(), which XORs it again before building the cipher key.
     */
    private static final long STRING_KEY_ALT = Long.reverse(-7329404852172247830L);

    /**
     * Assigned inside loadEncryptedStrings and then XORed to form the key bytes used there.
     */
    private static long seed;
    /**
     * Lazily filled cache, one slot per index of encryptedStrings. A slot stays null until a()
     * first decrypts that index.
     */
    private static final String[] decryptedStrings = new String[9];
    /**
     * Base64 ciphertexts indexed 0 to 8, filled once during class initialisation. The index
     * arguments used by the helpers below all fall in that range.
     */
    private static final String[] encryptedStrings = new String[9];

    static {
        // Runs before inProgress and cooldownCache are initialised, because static initialisers
        // run in textual order. This is fine only because loadEncryptedStrings touches neither of
        // them.
        loadEncryptedStrings();
    }

    /**
     * Keys of calls currently running, shared by all handlers. Keys are unique across handlers
     * only if their prefixes differ.
     */
    private static final Set<String> inProgress = ConcurrentHashMap.newKeySet();
    /**
     * Shared across every handler instance. An entry disappears five seconds after it is written,
     * so a cooldown longer than five seconds still lets a call through once the entry has expired.
     */
    private static final Cache<String, Long> cooldownCache = Caffeine.newBuilder()
            .expireAfterWrite(5L, TimeUnit.SECONDS).build();

    public CommandHandler(String name) {
        this.name = name;
        this.aliases = new ArrayList<>();
        this.permissions = new ArrayList<>();
    }

    /**
     * Lowercases with a fixed English locale so that matching does not depend on the platform's
     * default locale.
     */
    public void addAliases(String... aliases) {
        for (String alias : aliases) {
            this.aliases.add(alias.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Lowercased in the same way, so isAllowed passes these lowercased strings to
     * sender.hasPermission.
     */
    public void addPermission(String permission) {
        this.permissions.add(permission.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Makes runCommand submit the work to the plugin instead of running it on the calling thread.
     * Returns this so the call can be chained.
     */
    public CommandHandler<T> setAsync() {
        this.async = true;
        return this;
    }

    /**
     * Order matters here: accountManager must be set before resolve(this), and the hook onAttach
     * runs only after the bound command has had onDisable called on it. The bound command is
     * returned to the caller.
     */
    public BoundCommand attach(DelegatingPlugin<?> plugin) {
        this.plugin = (T) plugin;
        this.accountManager = this.plugin.getLanguage();
        BoundCommand stateListener = this.accountManager.resolve(this);
        stateListener.onDisable();
        this.onAttach();
        return stateListener;
    }

    public void onAttach() {
    }

    /**
     * Passes when the permissions list is empty, or when the sender holds at least one entry. For
     * example, with the list ["a", "b"], a sender holding only "b" is allowed on the second pass
     * of the loop. The alias, args and authenticated parameters are there for overriding
     * subclasses and are not read here.
     */
    protected boolean isAllowed(CommandSender2 sender,
        String alias,
        String[] args,
        boolean authenticated) {
        if (this.permissions.isEmpty()) {
            return true;
        }

        for (String permission : this.permissions) {
            if (sender.hasPermission(permission)) {
                return true;
            }
        }

        return false;
    }

    protected abstract void execute(CommandSender2 sender, String alias, String[] args);

    /**
     * Cooldown applies only to AuthPlayer senders. With the default cooldown of 0.5, a second call
     * 300 ms after the first gives 300 <= 500, so it returns without any message.
     */
    public final void dispatch(CommandSender2 sender, String alias, String[] args) {
        String id = commandKeyPrefix(1, STRING_KEY) + sender.getName().toLowerCase(Locale.ENGLISH);
        if (sender instanceof AuthPlayer) {
            Long lastExecution = cooldownCache.getIfPresent(id);
            long now = System.currentTimeMillis();
            if (lastExecution != null && now - lastExecution <= cooldown * 1000.0) {
                return;
            }
            // The timestamp is stored before the command runs, so even a run that fails or is
            // denied starts a new cooldown window.
            cooldownCache.put(id, now);
        }

        // inProgress.add returns false if the key is already present, which drops a concurrent
        // duplicate. The finally block releases the key even when runCommand throws. For async
        // handlers, runCommand returns once the task is submitted, so the key is released before
        // execute runs.
        if (!deduplicate || inProgress.add(id)) {
            try {
                runCommand(sender, alias, args);
            } finally {
                inProgress.remove(id);
            }
        }
    }

    /**
     * Same gating as dispatch, but the cooldown is chosen by the authenticated flag instead of the
     * sender type. The key uses a different prefix, so it never collides with dispatch keys for
     * the same name.
     */
    public final void dispatchFor(Object player,
        String name,
        boolean authenticated,
        String alias,
        String[] args) {
        String id = dispatchKeyPrefix(0, STRING_KEY_ALT) + name.toLowerCase(Locale.ENGLISH);
        if (authenticated) {
            Long lastExecution = cooldownCache.getIfPresent(id);
            long now = System.currentTimeMillis();
            if (lastExecution != null && now - lastExecution <= cooldown * 1000.0) {
                return;
            }
            cooldownCache.put(id, now);
        }

        if (!deduplicate || inProgress.add(id)) {
            try {
                // Authenticated callers are resolved from the player object through
                // accountManager. Other callers get accountManager.getSettings() as the sender.
                this.runCommand(authenticated
                        ? this.accountManager.resolve(player)
                        : this.accountManager.getSettings(), alias, args);
            } finally {
                inProgress.remove(id);
            }
        }
    }

    /**
     * The permission check runs on the calling thread. The authentication check sits inside the
     * runnable, so for async handlers it is made when the task actually runs.
     */
    public final void runCommand(CommandSender2 sender, String alias, String[] args) {
        if (!this.isAllowed(sender, alias, args, false)) {
            return;
        }

        Runnable runnable = () -> {
            // Unauthenticated AuthPlayer senders are skipped without any reply. Other kinds of
            // sender are not checked here.
            if (sender instanceof AuthPlayer && !((AuthPlayer) sender).isAuthenticated()) {
                return;
            }

            // Any Exception from execute is caught: the sender gets a fixed message, and the log
            // records the alias, the sender name and the async flag together with the exception.
            // An Error still propagates.
            try {
                this.execute(sender, alias, args);
            } catch (Exception e) {
                sender.sendMessage2(commandErrorMessage(5, STRING_KEY));
                Logger2.error(commandErrorLogPrefix(6, STRING_KEY) + alias.toLowerCase(Locale.ENGLISH)
                        + commandErrorLogSender(7, STRING_KEY_ALT) + sender.getName()
                        + commandErrorLogAsync(8, STRING_KEY_ALT) + this.async, e, new Object[0]);
            }
        };

        if (this.async) {
            // The runnable is passed to submit on the object returned by plugin.setEnabled(true).
            this.plugin.setEnabled(true).submit(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The default returns null. Subclasses override it to supply completions.
     */
    protected List<String> tabComplete(CommandSender2 sender, String alias, String[] args) {
        return null;
    }

    /**
     * Returns null both when permission is denied and when tabComplete throws. In the second case
     * it also messages the sender and logs the alias.
     */
    private List<String> completeSafely(CommandSender2 sender, String alias, String[] args) {
        if (!this.isAllowed(sender, alias, args, true)) {
            return null;
        }

        try {
            return this.tabComplete(sender, alias, args);
        } catch (Exception e) {
            sender.sendMessage2(tabErrorMessage(3, STRING_KEY));
            Logger2.error(tabErrorLogPrefix(4, STRING_KEY_ALT) + alias.toLowerCase(Locale.ENGLISH), e, new Object[0]);
            return null;
        }
    }

    /**
     * Returns null when the call is on cooldown, when a duplicate is still in progress, or when
     * completeSafely returns null. Note that here the cooldown is compared with the millisecond
     * difference without being multiplied by 1000.
     */
    public final @Nullable List<String> completeFor(Object player,
        String name,
        boolean authenticated,
        String alias,
        String[] args) {
        String id = completeKeyPrefix(2, STRING_KEY) + name.toLowerCase(Locale.ENGLISH);
        if (authenticated) {
            Long lastExecution = cooldownCache.getIfPresent(id);
            long now = System.currentTimeMillis();
            if (lastExecution != null && now - lastExecution <= cooldown) {
                return null;
            }
            cooldownCache.put(id, now);
        }

        if (!deduplicate || inProgress.add(id)) {
            try {
                return this.completeSafely(authenticated
                        ? this.accountManager.resolve(player)
                        : this.accountManager.getSettings(), alias, args);
            } finally {
                inProgress.remove(id);
            }
        }
        return null;
    }

    /**
     * Builds an 8-byte key from seed, sets up a cipher in decrypt mode (mode 2) with an all-zero
     * 8-byte IV, then fills encryptedStrings. With rounds set to 1, only round 0 runs, and it
     * assigns indexes 0 to 8.
     */
    private static void loadEncryptedStrings() {
        try {
            seed = 6284206848847188500L;
            long key = seed ^ 0x57df424b2ba42bfaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian: byte 0 is bits 63 to 56. For i = 1, the shift left by 8
            // followed by >>> 56 yields bits 55 to 48, and so on down to byte 7.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 79, 69);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 79, 70);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 79, 69);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 79, 66);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 79, 67);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 79, 70);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 79, 70);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 79, 69);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 79, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 79, 65);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 79, 65);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 79, 68);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 79, 66);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 79, 68);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 79, 66);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 79, 65);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 79, 69);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 79, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 79, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 79, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows any failure unchanged, including checked exceptions, because a static
            // initialiser cannot declare them. The JVM then wraps it in
            // ExceptionInInitializerError.
            throw sneakyThrow(undeclared);
        }
    }

    // Decrypts and caches a string; resolved by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is the incoming key XORed with two constants. So the same index is always
        // decrypted with whatever key its helper passes in.
        long desKey = key ^ 0x4dL ^ 0x57df424b2ba42bfaL;
        // Decrypts each index at most once per successful pass and afterwards serves the cached
        // string. The check and the store are not synchronised, so two threads may both decrypt
        // the same slot.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is rethrown as an unchecked
                // exception with a fixed message.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 101, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }

            // Decrypt mode with an all-zero IV, the same setup as in loadEncryptedStrings. Each
            // slot's text is Base64-decoded, decrypted, and read as UTF-8.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(cipher
                    .doFinal(Base64.getDecoder()
                            .decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites: binds them to the decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class whose name is built from a byte array and
            // whose type is parsed from a descriptor string. It adapts that method with asType to
            // the requested type and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(CommandHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 43, 68), CommandHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Lookup or type failures become a RuntimeException whose message includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 43, 70) + name + StringDecoder7.A("", (byte) 43, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Uses generic erasure, so the cast to T is unchecked and the original throwable, checked or
     * not, leaves the method unchanged. The declared RuntimeException return lets callers write
     * throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String tabErrorMessage(int index, long key) {
        // Cell 0 caches this helper's call site. On first use, the bootstrap handle from cell 1 is
        // invoked, and either the call site or the LinkageError is stored. A failed link therefore
        // fails the same way on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's shape, (int, long) returning String, to match the
            // target exactly. The String cast supplies the return type, and Linkage.site has
            // already checked the target type against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any throwable from the target up unchanged, including the checked exceptions
            // declared by a().
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap method handle that every string helper shares. It is resolved
        // once by findStatic against bootstrapType.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so the stored
                // result always uses Linkage's error type.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type (Lookup, String, MethodType) returning Object, which must match the signature of
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type (int, long) returning String. It is passed to the bootstrap, and Linkage.site
     * compares the call site's target type against it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String tabErrorLogPrefix(int index, long key) {
        // Same pattern as tabErrorMessage, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String commandKeyPrefix(int index, long key) {
        // Same pattern, using cell 3. dispatch uses the result as its cooldown and duplicate key
        // prefix.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String commandErrorMessage(int index, long key) {
        // Same pattern, using cell 4. The result is the text sent to the sender when execute
        // throws.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String commandErrorLogPrefix(int index, long key) {
        // Cell 5. The result precedes the lowercased alias in the execute error log line.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String commandErrorLogSender(int index, long key) {
        // Cell 6. The result precedes the sender name in the same log line.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String commandErrorLogAsync(int index, long key) {
        // Cell 7. The result precedes the async flag in the same log line.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String dispatchKeyPrefix(int index, long key) {
        // Cell 8. dispatchFor uses the result as its key prefix.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String completeKeyPrefix(int index, long key) {
        // Cell 9, the last of the ten cells. completeFor uses the result as its key prefix.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Holds each lazily linked value or its link error in one slot of a fixed array, so resolution
     * happens once per slot and is visible to every thread.
     */
    private static final class Linkage {
        /**
         * Ten slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 9 each hold one
         * helper's call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever thread stores first. Every caller, including one that lost
         * the race, gets back that same stored Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored link error on each access, so a failed slot never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type. It rejects a result that is not a
         * CallSite, and a target whose type differs from arguments[2]. Non-Error failures are
         * wrapped in BootstrapMethodError, while Errors pass through unchanged.
         */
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

        /**
         * Requires a bootstrap taking at least two parameters, the first of them a Lookup. It then
         * returns the bootstrap's result passed through an identity handle for the class given in
         * arguments[2], with the same error wrapping as site.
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses a LinkageError cause if there is one. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts and anything
         * else to IncompatibleClassChangeError. The cause is the original's cause, or the
         * exception itself when that is null.
         */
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

        /**
         * Throws the throwable unchanged through an unchecked generic cast, exactly as sneakyThrow
         * does.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
