/*
 * Registers and removes a login command on a Bukkit server at runtime, and hands its execution and
 * tab completion to an AbstractCommand. onDisconnect builds a PluginCommand through reflection and
 * registers it in the plugin manager's command map. onConnect later unregisters it and removes the
 * prefixed and bare keys it left in SimpleCommandMap's known-commands map; it does nothing until
 * onDisconnect has stored a command. Field names, key separators and log text come from a table of
 * encrypted strings that is decoded on first use, through call sites built once and cached in
 * Linkage cells.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Acts as the connection listener that adds or removes the command, and as that command's own
 * executor and tab completer.
 */
public final class LoginCommandRegistrar implements ConnectionListener, CommandExecutor, TabCompleter {

    // Cache of decrypted strings, filled lazily by a(int, long)
    private static String[] decodedStrings;
    // Encrypted source strings, indexed like decodedStrings
    private static String[] encryptedStrings;
    /**
     * Assigned during class initialisation by loadEncryptedStrings, just before that method
     * derives its key from it.
     */
    private static long stringSeed;

    private final Server server;
    /**
     * Supplies the command name, aliases, usage, owning plugin and the handlers that onCommand and
     * onTabComplete delegate to.
     */
    private final AbstractCommand<?> loginContext;
    /**
     * Null until onDisconnect builds a command, and replaced on every onDisconnect call; onConnect
     * only ever removes the command currently held here.
     */
    private PluginCommand command;

    static {
        // Both arrays need nine slots, because string indices 0 to 8 are used. They must exist
        // before loadEncryptedStrings writes into encryptedStrings.
        decodedStrings = new String[9];
        encryptedStrings = new String[9];
        loadEncryptedStrings();
    }

    public LoginCommandRegistrar(Server server, AbstractCommand<?> loginContext) {
        this.server = server;
        this.loginContext = loginContext;
    }

    @Override
    public synchronized void onConnect() {
        // onConnect has nothing to remove until onDisconnect has built a command, or after
        // createCommand failed and returned null.
        if (command == null) return;
        try {
            PluginManager pluginManager = server.getPluginManager();
            // The command map is read by reflection from a field of the runtime plugin-manager
            // class, because the PluginManager interface offers no accessor for it.
            Object commandMapObject = ReflectionUtil.getField(pluginManager.getClass(),
                    unregisterMapFieldName(2, Long.reverse(5515240460468172912L) ^ Long.reverse(-9079256848778919936L)))
                    .get(pluginManager);
            // If the field holds null or some other type, the rest of the method is skipped
            // without any error.
            if (commandMapObject instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObject;
                // The alias list is kept in a local before the next line clears it on the command,
                // because the loop below still needs every alias to delete its map keys.
                List<String> aliases = command.getAliases();
                command.setAliases(Collections.emptyList());
                // unregister only detaches the command from the map. The entries in knownCommands
                // are still there and are deleted one by one below.
                command.unregister(commandMap);
                if (commandMap instanceof SimpleCommandMap) {
                    Map<String, Command> knownCommands = (Map<String, Command>) ReflectionUtil.getField(SimpleCommandMap.class,
                            knownCommandsFieldName(3, Long.reverse(-3564016388310747024L))).get(commandMap);
                    // The owner name is lowercased with Locale.ENGLISH, as onDisconnect does when
                    // it registers. For example, an owner named "Auth" gives keys beginning "auth"
                    // whatever the default locale is, so the keys match.
                    String pluginOwnerName = loginContext.getOwner().getName().toLowerCase(Locale.ENGLISH);
                    String commandName = command.getName();
                    knownCommands.remove(pluginOwnerName + commandKeySeparator(4, Long.reverse(5515240460468172912L) ^ Long.reverse(-9079256848778919936L)) + commandName);
                    // The bare name is removed as well as the prefixed key, because registration
                    // can store the command under both.
                    knownCommands.remove(commandName);
                    for (String alias : aliases) {
                        knownCommands.remove(pluginOwnerName + aliasKeySeparator(5, Long.reverse(5515240460468172912L) ^ Long.reverse(-9079256848778919936L)) + alias);
                        knownCommands.remove(alias);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflective or map failure is only logged. The command field keeps its value, so
            // a later onConnect tries again.
            AuthLogger.error(unregisterFailurePrefix(6, Long.reverse(5515240460468172912L) ^ Long.reverse(-9079256848778919936L)) + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onDisconnect() {
        // A new command is built on every call, even if an earlier one is still registered.
        command = createCommand();
        if (command == null) return;
        try {
            PluginManager pluginManager = server.getPluginManager();
            Object commandMapObject = ReflectionUtil.getField(pluginManager.getClass(),
                    registerMapFieldName(0, Long.reverse(-3564016388310747024L))).get(pluginManager);
            if (commandMapObject instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObject;
                // The lowercased owner name is passed as the fallback prefix. It is the same
                // prefix onConnect uses to build the keys it removes.
                commandMap.register(loginContext.getOwner().getName().toLowerCase(Locale.ENGLISH), command);
            }
        } catch (Exception e) {
            AuthLogger.error(registerFailurePrefix(1, Long.reverse(-3564016388310747024L)) + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The handler receives the sender's name and a flag telling whether the sender is a
        // player, so it does not have to inspect the sender type itself.
        loginContext.runCommand(sender, sender.getName(), sender instanceof Player, label, args);
        // Returning true on every call stops Bukkit from printing the command's usage text after
        // the handler has run.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        return loginContext.prepare(sender, sender.getName(), sender instanceof Player, alias, args);
    }

    private PluginCommand createCommand() {
        try {
            // The (String, Plugin) constructor of PluginCommand is protected in Bukkit, so it can
            // only be reached through reflection from here.
            Constructor<?> constructor = ReflectionUtil.getConstructor(PluginCommand.class, new Class<?>[]{String.class, Plugin.class});
            PluginCommand pluginCommand = (PluginCommand) constructor.newInstance(loginContext.getCommandName(), loginContext.getOwner().getPlugin());
            pluginCommand.setAliases(loginContext.getAliases());
            String usage = loginContext.getUsage();
            // When the context gives no usage text, the description falls back to stored string 7.
            pluginCommand.setDescription(usage == null ? defaultDescription(7, Long.reverse(5515240460468172912L) ^ Long.reverse(-9079256848778919936L)) : usage);
            pluginCommand.setExecutor(this);
            pluginCommand.setTabCompleter(this);
            return pluginCommand;
        } catch (Exception e) {
            AuthLogger.error(createFailurePrefix(8, Long.reverse(-3564016388310747024L)) + e.getLocalizedMessage(), e);
            // A null return makes onDisconnect skip registration, and the command field stays
            // null.
            return null;
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from c(...)
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache check comes after this line, so the key is derived even when the string is
        // already cached. Only the seed varies between calls; the two constants are fixed.
        long key = seed ^ 0x41L ^ 0x8c84a466c0eff039L;
        // A null slot means the string has not been decoded yet; once it is decoded, later calls
        // return the cached value.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be obtained, the checked lookup failure is
                // replaced by an unchecked exception.
                throw new RuntimeException(StringDecoder7.F("", (byte) 100, 70));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are laid out big-endian. For example, a key of 0x0102030405060708
            // gives the bytes 01 to 08 in that order.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i and then unsigned right by 56 isolates the i-th byte from
                // the top. With the key above and i=3, the result is 04.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // The 8 key bytes go into a DESKeySpec, and the initialisation vector is 8 zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is Base64-decoded before decryption, and the
            // decrypted bytes are read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that binds a call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle that is found is adapted with asType to the type the caller asked for,
            // and is then wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginCommandRegistrar.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 3, 66),
                            LoginCommandRegistrar.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The error message includes the requested name and type, and the original failure is
            // attached as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 3, 65) + name
                    + StringDecoder7.B("", (byte) 3, 66) + type.toString(), e);
        }
    }

    /**
     * Runs once from the static initialiser and fills encryptedStrings, which a(int, long) later
     * decodes on demand.
     */
    private static void loadEncryptedStrings() {
        try {
            stringSeed = 1016837743768523058L;
            long key = stringSeed ^ 0x8c84a466c0eff039L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Because rounds is 1, the loop body runs only with round 0, so only the case 0
            // assignments take effect.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged; it surfaces as an error in class
            // initialisation.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so checked exceptions leave without being declared. The
     * RuntimeException return type lets callers write "throw rethrow(x)", so the compiler sees
     * that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String defaultDescription(int index, long key) {
        // Cell 0 caches this accessor's call site, so linking happens only on the first call. The
        // cell number is separate from the string index argument.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If linking fails, the LinkageError is stored in the cell instead of a site, and
                // every later call rethrows that same error.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape. siteType gives that shape,
            // and site() checks the target against it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws passes through unchanged, checked exceptions included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every accessor shares, so the method lookup happens
     * only once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The static method is looked up with the (Lookup, String, MethodType) to Object
                // shape from bootstrapType, which matches c's signature.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommandRegistrar.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so the cell
                // stores a single error type.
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

    /**
     * This is the type every accessor call site must have, and it matches a(int, long).
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 for its call site and asks for string index 8; the rest works as in
     * defaultDescription.
     */
    private static String createFailurePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String unregisterMapFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Uses cell 4 and string index 3, which gives the name of SimpleCommandMap's field used in
     * onConnect.
     */
    private static String knownCommandsFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String commandKeySeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String aliasKeySeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String unregisterFailurePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String registerMapFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Uses cell 9, the last of the ten slots, and string index 1.
     */
    private static String registerFailurePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Holds a lazily linked call site or method handle, or the error raised while linking it
    private static final class Linkage {
        /**
         * Ten slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 9 hold one call site
         * per string accessor.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so the first result wins. A thread
            // that loses a race gets the stored winner back from the next line and drops its own
            // result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached linking failure is thrown again on every access, not only the first.
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, the name and the required site type, in that order;
         * arguments[2] is the type checked below.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The call site's target must have exactly the requested type, or the invokeExact
                // calls in the accessors would fail later.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; anything else is wrapped in BootstrapMethodError,
                // as a JVM bootstrap failure would be.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and a Lookup first, then returns
         * its result through an identity handle for the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through the identity handle for that class makes it of the
                // requested type before it is returned.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned as it is. Otherwise the exception type picks
         * the error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError for any other case.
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
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow: it lets a checked Throwable from invokeExact leave an accessor
         * without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
