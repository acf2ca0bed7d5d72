/*
 * Registers a server command when enabled and removes it again when disabled, passing command
 * execution and tab completion on to a helper object. The command is built through PluginCommand's
 * non-public constructor, and the command map is read from a plugin manager field found by name.
 * Field names, separators and log prefixes are produced at run time: each siteStringN links a
 * MutableCallSite through the bootstrap c, and that site's target decrypts an entry of
 * encodedStrings and caches the result in stringCache. onDisable does nothing unless onEnable has
 * already stored a command.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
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
import javax.crypto.SecretKey;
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
 * The class is its own executor and tab completer, so the command it builds sends both callbacks
 * back to this instance.
 */
public final class LoginCommand implements BoundCommand, CommandExecutor, TabCompleter {
    /**
     * Base64 ciphertexts filled by the static initializer; entry i pairs with stringCache[i], so
     * both arrays must keep the same length of nine.
     */
    private static String[] encodedStrings;

    /**
     * Plaintexts filled lazily by a; a null slot means that index has not been decrypted yet.
     */
    private static String[] stringCache = new String[9];
    /**
     * Integer.reverse moves the only set bit of MIN_VALUE from bit 31 to bit 0, giving 1, so
     * onCommand's success != 0 is true.
     */
    private static int success = Integer.reverse(Integer.MIN_VALUE);
    private final Server server;
    private final AbstractSiteHolder<?> pluginHelper;
    /**
     * Null before onEnable and after a failed createCommand; onDisable uses null to skip
     * unregistering.
     */
    private PluginCommand command;

    /**
     * Only stores references; nothing is registered until onEnable runs.
     */
    public LoginCommand(Server server, AbstractSiteHolder<?> pluginHelper) {
        this.server = server;
        this.pluginHelper = pluginHelper;
    }

    @Override
    public List<String> onTabComplete(
            CommandSender sender, Command command, String alias, String[] args) {
        // Passes the sender's name and whether it is a Player, so the helper need not inspect the
        // sender type; the helper's list goes straight back to the server.
        return this.pluginHelper.tabComplete(
                sender,
                sender.getName(),
                sender instanceof Player,
                alias,
                args);
    }

    // Looked up by name from the bootstrap method c; decrypts and caches the string at the given index.
    private static String a(int i, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key that reaches the cipher is the caller's long XORed with two constants. Because
        // the cache is indexed by i alone, the first key used for an index fixes its cached
        // plaintext, and later calls with that index ignore their key.
        key ^= 0x4Cl;
        key ^= 0xE70C95F1C931B5B5L;

        Cipher cipher = null;
        DESKeySpec keySpec = null;
        SecretKeyFactory keyFactory = null;
        SecretKey secretKey = null;
        // Decryption runs only on a cache miss; later calls return the stored string directly.
        if (stringCache[i] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException whose message is decoded at run time.
                throw new RuntimeException(StringDecoder7.F("", (byte) 89, 70));
            }
            // The eight key bytes are the long in big-endian order: byte 0 takes bits 63 to 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key >>> 56) & 0xFF);
            for (int index = 1; index < 8; ++index) {
                // Shifting left by 8k and then unsigned right by 56 keeps bits 63-8k down to
                // 56-8k; for k = 7 the left shift is 56, leaving the lowest byte.
                keyBytes[index] = (byte) (((key << (index * 8)) >>> 56) & 0xFF);
            }
            keySpec = new DESKeySpec(keyBytes);
            secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the plaintext as UTF-8
            // before caching it.
            stringCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return stringCache[i];
    }

    static {
        // Runs during class initialization, so encodedStrings is filled before any call site can
        // reach a.
        initStrings();
    }

    private static void initStrings() {
        encodedStrings = new String[9];
        try {
            long key = -4251954271683473641L;

            // Mixes the seed with the same constant that a XORs into its key.
            key ^= 0xE70C95F1C931B5B5L;

            Cipher cipher = null;
            DESKeySpec keySpec = null;
            SecretKeyFactory keyFactory = null;
            SecretKey secretKey = null;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key >>> 56) & 0xFF);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) (((key << (index * 8)) >>> 56) & 0xFF);
            }
            keySpec = new DESKeySpec(keyBytes);
            secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            for (int pass = 0; pass < 1; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry comes from a StringDecoder7 helper and lands in the
                        // encodedStrings slot that a later reads by the same index.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 0, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 0, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 0, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the original throwable leave unchanged, checked or not; class
            // initialization then fails, with the JVM wrapping any non-Error in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object callSite = null;
        try {
            // Wraps the static decrypt method in a MutableCallSite and adapts it with asType to
            // the type the site asked for; CallSiteLinkage.site then rejects the site unless its
            // target type equals that requested type exactly.
            callSite = new MutableCallSite(
                    lookup.findStatic(
                                    LoginCommand.class,
                                    new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 41, 69), LoginCommand.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // The failure message combines the requested site name and type and keeps the lookup
            // exception as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 41, 68) + name + StringDecoder7.B("", (byte) 41, 66) + type.toString(), e);
        }
        return callSite;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        // Execution goes entirely to the helper, and its outcome is ignored; returning true
        // (success is 1) keeps the server from printing a usage message.
        this.pluginHelper.executeCommand(sender, sender.getName(), sender instanceof Player, s, args);
        return success != 0;
    }

    @Override
    public void onEnable() {
        // createCommand has already logged any failure, so a null result just ends enabling.
        this.command = this.createCommand();
        if (this.command == null) {
            return;
        }

        try {
            PluginManager pluginManager = this.server.getPluginManager();
            // The field is looked up on the plugin manager's runtime class by a name resolved at
            // run time, then read reflectively.
            Field commandMapField = ReflectUtil.findDeclaredField(((Object) pluginManager).getClass(), siteString0(0, Long.reverse(-1661730661643288797L) ^ Long.reverse(3602879701896396800L)));
            Object commandMapObject = commandMapField.get(pluginManager);
            // If the field holds anything other than a CommandMap, registration is skipped without
            // a log entry.
            if (commandMapObject instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObject;
                // The lower-cased plugin name is the fallback prefix; Locale.ENGLISH keeps the
                // lower-casing independent of the server's default locale, such as Turkish dotted
                // and dotless i.
                commandMap.register(this.pluginHelper.getPluginInfo().getName().toLowerCase(Locale.ENGLISH), this.command);
            }
        } catch (Exception ex) {
            // The command field stays set after a failure here, so onDisable will still try to
            // remove it.
            LoginLogger.logException(siteString1(1, Long.reverse(-2670536978174279901L)) + ex.getLocalizedMessage(), ex);
        }
    }

    private PluginCommand createCommand() {
        try {
            // Makes PluginCommand's (String, Plugin) constructor accessible, since it is not
            // public.
            Constructor<?> constructor = ReflectUtil.getDeclaredConstructorAccessible(
                    PluginCommand.class, new Class<?>[]{String.class, Plugin.class});
            PluginCommand command = (PluginCommand) constructor.newInstance(
                    this.pluginHelper.getCommandName(),
                    this.pluginHelper.getPluginInfo().getPlugin());
            command.setAliases(this.pluginHelper.getAliases());
            String description = this.pluginHelper.getDescription();
            // A null description from the helper is replaced by a string resolved at run time.
            command.setDescription(description == null ? siteString2(7, Long.reverse(-1661730661643288797L) ^ Long.reverse(3602879701896396800L)) : description);
            command.setExecutor(this);
            command.setTabCompleter(this);
            return command;
        } catch (Exception ex) {
            // Logs the failure and returns null, which makes onEnable stop without registering
            // anything.
            LoginLogger.logException(siteString3(8, Long.reverse(-2670536978174279901L)) + ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    @Override
    public synchronized void onDisable() {
        if (this.command == null) {
            return;
        }

        try {
            PluginManager pluginManager = this.server.getPluginManager();
            Field commandMapField = ReflectUtil.findDeclaredField(((Object) pluginManager).getClass(), siteString4(2, Long.reverse(-1661730661643288797L) ^ Long.reverse(3602879701896396800L)));
            Object commandMapObject = commandMapField.get(pluginManager);
            if (commandMapObject instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObject;

                // The aliases are saved first because setAliases on the next line empties the
                // command's list, and the loop below still needs them.
                List<String> aliases = this.command.getAliases();
                this.command.setAliases(Collections.emptyList());
                this.command.unregister(commandMap);

                if (commandMap instanceof SimpleCommandMap) {
                    @SuppressWarnings("unchecked")
                    Map<String, Command> knownCommands = (Map<String, Command>) ReflectUtil.findDeclaredField(SimpleCommandMap.class, siteString5(3, Long.reverse(-1661730661643288797L) ^ Long.reverse(3602879701896396800L))).get(commandMap);
                    String pluginName = this.pluginHelper.getPluginInfo().getName().toLowerCase(Locale.ENGLISH);

                    final String commandName = this.command.getName();
                    // Removes the prefixed key: plugin name, a run-time separator, then the
                    // command name. For plugin "Login" and command "login", the key is "login",
                    // the separator, then "login".
                    knownCommands.remove(pluginName + siteString6(4, Long.reverse(-1661730661643288797L) ^ Long.reverse(3602879701896396800L)) + commandName);
                    // The bare key is removed whichever command it currently maps to.
                    knownCommands.remove(commandName);

                    // Every saved alias is cleared in both its prefixed and its bare form, the
                    // same way as the main name.
                    for (String alias : aliases) {
                        knownCommands.remove(pluginName + siteString7(5, Long.reverse(-1661730661643288797L) ^ Long.reverse(3602879701896396800L)) + alias);
                        knownCommands.remove(alias);
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are only logged, so disabling always completes without an exception.
            LoginLogger.logException(siteString8(6, Long.reverse(-1661730661643288797L) ^ Long.reverse(3602879701896396800L)) + ex.getLocalizedMessage(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each site lazily links its own call site through the bootstrap and resolves one string.
    private static String siteString0(int index, long key) {
        // Cell 0 holds this site's linkage; cell 1 holds the bootstrap handle and cells 2 to 9 the
        // other sites, so each site's cell index must stay unique.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking happens once; if two threads race, keep's compareAndSet stores the first
                // result and both threads use the stored one.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored as well, so later calls rethrow that same error instead
                // of linking again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types, int and long returning String, to match
            // the target type exactly; the String cast is part of that match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Caches the handle in cell 1; a ReflectiveOperationException is turned into a
        // LinkageError by failure so that it can be stored and rethrown later.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters, so the handle fits what site passes it: lookup, name and type.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        // Matches a's signature and the exact types each siteStringN passes to invokeExact.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String siteString1(int index, long key) {
        // Same as siteString0 but stores its linkage in cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString2(int index, long key) {
        // Same as siteString0 but stores its linkage in cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString3(int index, long key) {
        // Same as siteString0 but stores its linkage in cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString4(int index, long key) {
        // Same as siteString0 but stores its linkage in cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString5(int index, long key) {
        // Same as siteString0 but stores its linkage in cell 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString6(int index, long key) {
        // Same as siteString0 but stores its linkage in cell 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString7(int index, long key) {
        // Same as siteString0 but stores its linkage in cell 8.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString8(int index, long key) {
        // Same as siteString0 but stores its linkage in cell 9, the last of the ten.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, never replaced once
     * stored.
     */
    private static final class CallSiteLinkage {
        /**
         * Ten slots: one for the bootstrap handle and nine for the string sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer succeeds; reading the cell back returns whatever was stored,
            // which may be another thread's result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored linkage failure is rethrown on every use, so a failed site fails the
                // same way each time it is called.
                throw error;
            }
            return value;
        }

        /**
         * args must be lookup, name and type in that order; args[2] is the MethodType the site's
         * target has to equal.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError, as at JVM linkage.
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first before invoking the
                // bootstrap.
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                // Passing the result through an identity handle for the class in args[2] converts
                // it to that type, and a mismatch fails there.
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is; otherwise the exception type decides the
            // error: access becomes IllegalAccessError, a missing method NoSuchMethodError, a
            // missing field NoSuchFieldError, anything else IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original's cause when one exists, otherwise the
            // original exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable arg) throws T {
            throw (T) arg;
        }
    }
}
