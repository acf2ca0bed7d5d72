/*
 * Registers a Bukkit plugin command at runtime and routes its execution and tab completion to a
 * CommandSettings object. onClose builds a PluginCommand through a reflectively obtained
 * constructor, points its executor and tab completer at this instance, and registers it in the
 * command map read from a plugin manager field. onOpen, which does nothing until onClose has
 * stored a command, unregisters it and removes its label and alias keys, prefixed and plain, from
 * the SimpleCommandMap table. Field names, separators and log prefixes come from accessors that
 * lazily link one call site per cache slot and invoke it with an index and a key.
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

import lombok.RequiredArgsConstructor;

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
 * Lombok generates a constructor taking only the final instance fields, server and settings in
 * that order; pluginCommand starts null.
 */
@RequiredArgsConstructor
public final class LoginCommand3 implements CachedCommand, CommandExecutor, TabCompleter {

    /**
     * Long.reverse flips the bit order of the literal, so the key is fixed when the class
     * initializes; it and MASK_LOW ^ MASK_HIGH are the two keys passed to the string accessors.
     */
    private static final long SITE_KEY = Long.reverse(706994739037310772L);
    private static final long MASK_LOW = Long.reverse(7768638954754248500L);
    private static final long MASK_HIGH = Long.reverse(7061644215716937728L);

    // decrypted strings, filled lazily
    private static String[] decoded;
    // encrypted strings, Base64 encoded
    private static String[] encrypted;
    /**
     * Set by init and combined there with the same constant that a() mixes into its key.
     */
    private static long seed;

    static {
        // Both tables have nine slots, and the index arguments 0 to 8 used by the accessors in
        // this class each appear exactly once.
        decoded = new String[9];
        encrypted = new String[9];
        // Must run after both arrays exist, since it writes into encrypted.
        init();
    }

    // Decrypts the string stored at the given index and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with two constants before use, so callers pass a pre-mixed key rather
        // than the raw DES key bytes.
        long desKey = key ^ 0x46L ^ 0xdb08be1332284d6fL;
        // Only a null slot is decrypted; once filled, later calls return the cached string without
        // touching the cipher.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 124, 69));
            }
            // The eight key bytes are the long in big-endian order; for i = 1, shifting left by 8
            // and then unsigned right by 56 leaves the second-highest byte in the low eight bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, so it is decoded to bytes before decryption, and
            // the plaintext is read as UTF-8.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Fills the table of encrypted strings.
    private static void init() {
        // Any failure, including a checked cipher exception, leaves through sneakyThrow without
        // being wrapped, so class initialization fails with that throwable.
        try {
            seed = 3238587740391863254L;
            long key = seed ^ 0xdb08be1332284d6fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop body runs only for pass 0, so the case 0 assignments are
            // the ones that fill all nine slots.
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 86, 65);
                        encrypted[1] = StringDecoder7.F("", (byte) 86, 70);
                        encrypted[2] = StringDecoder7.A("", (byte) 86, 65);
                        encrypted[3] = StringDecoder7.C("", (byte) 86, 67);
                        encrypted[4] = StringDecoder7.A("", (byte) 86, 65);
                        encrypted[5] = StringDecoder7.D("", (byte) 86, 68);
                        encrypted[6] = StringDecoder7.A("", (byte) 86, 65);
                        encrypted[7] = StringDecoder7.B("", (byte) 86, 66);
                        encrypted[8] = StringDecoder7.F("", (byte) 86, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 86, 67);
                        encrypted[1] = StringDecoder7.B("", (byte) 86, 66);
                        encrypted[2] = StringDecoder7.E("", (byte) 86, 69);
                        encrypted[3] = StringDecoder7.A("", (byte) 86, 65);
                        encrypted[4] = StringDecoder7.E("", (byte) 86, 69);
                        encrypted[5] = StringDecoder7.E("", (byte) 86, 69);
                        encrypted[6] = StringDecoder7.E("", (byte) 86, 69);
                        encrypted[7] = StringDecoder7.D("", (byte) 86, 68);
                        encrypted[8] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 86, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("", (byte) 86, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The throw keyword is only for the compiler; sneakyThrow throws before returning.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Source of the plugin manager that holds the command map reached by reflection.
     */
    private final Server server;
    private final CommandSettings<?> settings;
    /**
     * Null until onClose stores the result of createCommand, and set back to null by onClose if
     * construction fails.
     */
    private PluginCommand pluginCommand;

    /**
     * Returns null instead of throwing, so callers must check for null before using the result.
     */
    private PluginCommand createCommand() {
        try {
            // PluginCommand is built through a looked-up (String, Plugin) constructor, with the
            // settings name as the label and the owner's handler as the plugin.
            Constructor<?> constructor = ReflectionHelper.getConstructor(PluginCommand.class, new Class[]{String.class, Plugin.class});
            PluginCommand cd = (PluginCommand) constructor.newInstance(settings.getName(), settings.getOwner().getHandler());
            cd.setAliases(settings.getAliases());
            String usage = settings.getUsage();
            // A non-null usage from settings becomes the description; otherwise text from accessor
            // slot 0 is used.
            cd.setDescription(usage == null ? descriptionText(7, SITE_KEY) : usage);
            // Both callbacks point back to this instance, so Bukkit calls onCommand and
            // onTabComplete here.
            cd.setExecutor(this);
            cd.setTabCompleter(this);
            return cd;
        } catch (Exception ex) {
            AuditLogger.error(enableErrorText(8, SITE_KEY) + ex.getLocalizedMessage(), ex, new Object[0]);
            return null;
        }
    }

    /**
     * Synchronized, unlike onClose, so two unregister passes cannot interleave with each other.
     */
    @Override
    public synchronized void onOpen() {
        // Returns early until onClose has created a command, or after createCommand has failed.
        if (pluginCommand == null) {
            return;
        }

        try {
            PluginManager pluginManager = server.getPluginManager();
            // The command map is read from a plugin manager field whose name comes from an
            // accessor; if the value is not a CommandMap, nothing is unregistered.
            Object commandMap = ReflectionHelper.findField(pluginManager.getClass(), unregisterMapField(2, MASK_LOW ^ MASK_HIGH)).get(pluginManager);
            if (commandMap instanceof CommandMap) {
                CommandMap map = (CommandMap) commandMap;
                // The aliases are captured before being cleared, so the loop below can still
                // remove each alias key after the command itself forgets them.
                List<String> aliases = pluginCommand.getAliases();
                pluginCommand.setAliases(Collections.emptyList());
                pluginCommand.unregister(map);
                if (map instanceof SimpleCommandMap) {
                    // The raw command table is read from a SimpleCommandMap field so that leftover
                    // keys can be removed directly.
                    Map<String, org.bukkit.command.Command> commands = (Map<String, org.bukkit.command.Command>) ReflectionHelper.findField(SimpleCommandMap.class, commandTableField(3, MASK_LOW ^ MASK_HIGH)).get(map);
                    // Lowercasing with Locale.ENGLISH matches the fallback prefix given in
                    // onClose, so the keys removed here are the same ones registration used.
                    String prefix = settings.getOwner().getName().toLowerCase(Locale.ENGLISH);
                    String name = pluginCommand.getName();
                    // Each label is removed twice, once as prefix, separator and name and once
                    // bare; remove on a missing key does nothing, so absent entries are harmless.
                    commands.remove(prefix + labelSeparator(4, MASK_LOW ^ MASK_HIGH) + name);
                    commands.remove(name);
                    for (String alias : aliases) {
                        commands.remove(prefix + aliasSeparator(5, SITE_KEY) + alias);
                        commands.remove(alias);
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are logged, not rethrown, so a failed unregister leaves pluginCommand set
            // and any remaining table entries in place.
            AuditLogger.error(unregisterErrorText(6, SITE_KEY) + ex.getLocalizedMessage(), ex, new Object[0]);
        }
    }

    @Override
    public void onClose() {
        // A fresh command is built on each call, replacing the previous reference even when
        // construction fails and returns null.
        pluginCommand = createCommand();
        if (pluginCommand == null) {
            return;
        }

        try {
            PluginManager pluginManager = server.getPluginManager();
            // Same lookup as in onOpen, but the field name comes from a different accessor slot.
            Object commandMap = ReflectionHelper.findField(pluginManager.getClass(), registerMapField(0, SITE_KEY)).get(pluginManager);
            // Registration uses the lowercased owner name as the fallback prefix, which yields the
            // prefixed keys that onOpen later removes.
            if (commandMap instanceof CommandMap) {
                ((CommandMap) commandMap).register(settings.getOwner().getName().toLowerCase(Locale.ENGLISH), pluginCommand);
            }
        } catch (Exception ex) {
            AuditLogger.error(registerErrorText(1, MASK_LOW ^ MASK_HIGH) + ex.getLocalizedMessage(), ex, new Object[0]);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The sender's name and whether it is a Player are computed here, so settings receives
        // them without inspecting the sender itself.
        settings.executeFrom(sender, sender.getName(), sender instanceof Player, label, args);
        // Returning true always tells Bukkit the command was handled, so it never prints the usage
        // text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String s, String[] strings) {
        // The list from settings is returned unchanged, so its nullness and mutability are
        // whatever settings provides.
        return settings.dispatchFrom(sender, sender.getName(), sender instanceof Player, s, strings);
    }

    /**
     * Because T is inferred as an unchecked type at the call site and the cast is erased, any
     * throwable, checked or not, is thrown undeclared; the RuntimeException return type lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cache slot 0; the other string accessors differ only in slot, 2 to 9, since slot 1
     * holds the bootstrap handle.
     */
    private static String descriptionText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // Racing first calls may both link, but store keeps only the first result, so every caller
        // uses the same site.
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so later calls rethrow the same error
                // instead of linking again.
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long) String signature exactly, which the String cast
            // supplies and linkSite has checked against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Looks up a static method of this class that has bootstrapType; a reflective failure is
     * turned into a LinkageError and cached, so each later call rethrows it from get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1,
                        MethodHandles.lookup().findStatic(LoginCommand3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape (Lookup, String, MethodType) returning Object matches the bootstrap method defined
     * at the end of this class.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int, long) String shape of a() and of every accessor in this class.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2; called only from createCommand's error path.
     */
    private static String enableErrorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 3; supplies the plugin manager field name read in onOpen.
     */
    private static String unregisterMapField(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 4; supplies the SimpleCommandMap field name holding the command table.
     */
    private static String commandTableField(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 5; the separator used to build the prefixed label key.
     */
    private static String labelSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 6; the separator used to build each prefixed alias key.
     */
    private static String aliasSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 7; prefix for the unregister failure log line.
     */
    private static String unregisterErrorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(7, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 8; supplies the field name read in onClose.
     */
    private static String registerMapField(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(8, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 9; prefix for the register failure log line.
     */
    private static String registerErrorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(9, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError raised while linking it, never
     * replaced once set.
     */
    private static final class CallSiteCache {
        /**
         * Ten slots: 0 and 2 to 9 for the string accessors, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty slot, and the re-read returns whichever cell
         * won, so a losing caller adopts the winner's value or error.
         */
        static CallSiteCache store(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        /**
         * A cached error is thrown on every call, making a failed link permanent for that slot.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Errors pass through unchanged and any other throwable becomes a BootstrapMethodError, so
         * callers see only unchecked failures.
         */
        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a site whose target differs fails here
                // rather than at invokeExact.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or a first parameter other than
         * Lookup, then passes the result through an identity handle of type args[2] so it is
         * converted to that class.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the most specific matching error is
         * chosen, falling back to IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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
            // The cause is the original cause if present, else the exception itself; for example,
            // a NoSuchMethodException without a cause becomes a NoSuchMethodError caused by that
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, kept local to the cache class.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable1Copy) throws T {
            throw (T) throwable1Copy;
        }
    }

    /**
     * The s argument is used only in the failure message.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType c) {
        try {
            // The found handle is adapted with asType to the requested type, and a MutableCallSite
            // keeps that target, so linkSite's type check passes when c is siteType.
            return new MutableCallSite(
                    l.findStatic(LoginCommand3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte) 30, 70),
                            LoginCommand3.class.getClassLoader()
                    )).asType(c)
            );
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with a message built from the site name
            // and type.
            throw new RuntimeException(StringDecoder7.D("", (byte) 30, 68) + s
                    + StringDecoder7.E("", (byte) 30, 69) +
                    c.toString(), e);
        }
    }

}
