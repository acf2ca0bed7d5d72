/*
 * Connects an account plugin's login command to a Bukkit server: it builds a PluginCommand,
 * registers it in the server's command map, and forwards execution and tab completion to the
 * AccountCriteria context. The command map and the SimpleCommandMap known-commands table are read
 * reflectively, by field names taken from an encrypted string table. Log prefixes, separators and
 * the default description come from the same table. Each string is fetched through a cached
 * method-handle call site that decrypts one table entry and keeps the result. The static
 * initializer must fill the table before any string is requested.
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
 * Lombok generates a constructor only for the two final fields, so command starts as null until
 * registerCommand runs.
 */
@RequiredArgsConstructor
public final class LoginCommandHandler3 implements AccountQuery, CommandExecutor, TabCompleter {

    /**
     * Used only to reach the PluginManager, whose command-map field is read reflectively on every
     * register and unregister.
     */
    private final Server server;
    /**
     * Supplies the command name, aliases, description and plugin identity, and receives every
     * execute and tab-complete call.
     */
    private final AccountCriteria<?> context;

    /**
     * Holds the command built by createCommand; it stays null if creation failed or registration
     * never ran, and unregisterCommand then does nothing.
     */
    private PluginCommand command;

    // Index/key pairs into the encrypted string table, stored in scrambled form.
    private static int commandMapFieldIndex = (0 >>> 111 | 0 << ~111 + 1) & ~0;
    /**
     * Where a mask field exists, the call site passes key ^ mask as the key; entries without a
     * mask pass the key unchanged.
     */
    private static long commandMapFieldKey;
    private static long commandMapFieldMask;
    private static int registerErrorIndex;
    private static long registerErrorKey;
    private static int unregisterFieldIndex;
    private static long unregisterFieldKey;
    private static int knownCommandsIndex;
    private static long knownCommandsKey;
    private static long knownCommandsMask;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    private static int aliasSeparatorIndex;
    private static long aliasSeparatorKey;
    private static int unregisterErrorIndex;
    private static long unregisterErrorKey;
    private static int descriptionIndex;
    private static long descriptionKey;
    private static long descriptionMask;
    private static int createErrorIndex;
    private static long createErrorKey;
    private static long createErrorMask;
    /**
     * decryptedCount sizes the decrypted-value cache and encryptedCount sizes the table of encoded
     * entries; a cache slot stays null until its entry is first requested.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Assigned inside initEncryptedStrings and XORed with a fixed constant there to form the key
     * bytes.
     */
    private static long keySeed;

    static {
        commandMapFieldKey = Long.reverse(5575296830948401943L);
        commandMapFieldMask = Long.reverse(-6917529027641081856L);
        registerErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        registerErrorKey = Long.reverse(-1342232196692679913L);
        unregisterFieldIndex = (4096 >>> 107 | 4096 << -107) & ~0;
        unregisterFieldKey = Long.reverse(-1342232196692679913L);
        knownCommandsIndex = 25165824 >>> 151 | 25165824 << ~151 + 1;
        knownCommandsKey = Long.reverse(5575296830948401943L);
        knownCommandsMask = Long.reverse(-6917529027641081856L);
        separatorIndex = 128 >>> 101 | 128 << ~101 + 1;
        separatorKey = Long.reverse(5575296830948401943L);
        separatorMask = Long.reverse(-6917529027641081856L);
        aliasSeparatorIndex = Integer.reverse(-1610612736);
        aliasSeparatorKey = Long.reverse(-1342232196692679913L);
        unregisterErrorIndex = 6 >>> 192 | 6 << -192;
        unregisterErrorKey = Long.reverse(-1342232196692679913L);
        descriptionIndex = 469762048 >>> 26 | 469762048 << ~26 + 1;
        descriptionKey = Long.reverse(5575296830948401943L);
        descriptionMask = Long.reverse(-6917529027641081856L);
        createErrorIndex = 1073741824 >>> 187 | 1073741824 << -187;
        createErrorKey = Long.reverse(5575296830948401943L);
        createErrorMask = Long.reverse(-6917529027641081856L);
        decryptedCount = 1073741826 >>> 254 | 1073741826 << ~254 + 1;
        encryptedCount = Integer.reverse(-1879048192);
        // Both arrays are allocated before initEncryptedStrings, which writes into
        // encryptedStrings and would fail on a null array.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    @Override
    public void registerCommand() {
        // If construction failed, createCommand has already logged the error and returned null, so
        // registration stops here.
        command = createCommand();
        if (command == null) {
            return;
        }

        try {
            PluginManager pluginManager = server.getPluginManager();
            // Reads a declared field of the manager's runtime class, whose name comes from
            // string-table entry commandMapFieldIndex; any reflection failure lands in the catch
            // below.
            Object commandMap = ReflectionUtil.declaredField(pluginManager.getClass(), dynamicString0(commandMapFieldIndex, commandMapFieldKey ^ commandMapFieldMask)).get(pluginManager);

            // The value is registered only when it really is a CommandMap; any other value is
            // ignored silently. The plugin name, lower-cased with Locale.ENGLISH so the result
            // does not depend on the server locale, becomes the fallback prefix for the command
            // label.
            if (commandMap instanceof CommandMap) {
                ((CommandMap) commandMap).register(context.getPlatform().getPluginName().toLowerCase(Locale.ENGLISH), command);
            }
        } catch (Exception ex) {
            // Failures are logged, not thrown, so a failed registration leaves command set but
            // absent from the map.
            Logger2.error(dynamicString1(registerErrorIndex, registerErrorKey) + ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Fills encryptedStrings with the encoded entries that method a later decrypts on demand; any
     * failure is rethrown unchecked and so fails class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = -1673561779361875278L;
            long key = keySeed ^ 0xd8d045aa58a5f81aL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight bytes, most significant first; for a key of
            // 0x0102030405060708 this gives bytes 01 through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            desCipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int stages = 1;
            // stages is 1, so the loop runs only with stage 0 and fills entries 0 through 8.
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 39, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 39, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 39, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original Throwable on without wrapping, even a checked one.
            throw rethrow(thrown);
        }
    }

    @Override
    public synchronized void unregisterCommand() {
        // Nothing to remove when the command was never created.
        if (command == null) {
            return;
        }

        try {
            PluginManager pluginManager = server.getPluginManager();
            // Finds the command map again the same way as registerCommand, with the field name
            // taken from table entry unregisterFieldIndex.
            Object commandMap = ReflectionUtil.declaredField(pluginManager.getClass(), dynamicString2(unregisterFieldIndex, unregisterFieldKey)).get(pluginManager);

            if (commandMap instanceof CommandMap) {
                final CommandMap map = (CommandMap) commandMap;
                // The aliases are saved before they are cleared, because the removal loop below
                // still needs them.
                final List<String> aliases = command.getAliases();
                command.setAliases(Collections.emptyList());
                // Detaches the command from the map through Bukkit's own API before entries are
                // removed from the map's table directly.
                command.unregister(map);

                // Only SimpleCommandMap is cleaned further, because the known-commands field is
                // read from that class.
                if (map instanceof SimpleCommandMap) {
                    SimpleCommandMap simpleMap = (SimpleCommandMap) map;
                    // Reads the map's internal name-to-command table, whose field name comes from
                    // table entry knownCommandsIndex; the entries are removed in place.
                    Map knownCommands = (Map) ReflectionUtil.declaredField(SimpleCommandMap.class, dynamicString3(knownCommandsIndex, knownCommandsKey ^ knownCommandsMask)).get(simpleMap);

                    String prefix = context.getPlatform().getPluginName().toLowerCase(Locale.ENGLISH);
                    String name = command.getName();
                    // Each label exists twice, once with the plugin prefix joined by a separator
                    // string and once bare, so both keys are removed.
                    knownCommands.remove(prefix + dynamicString4(separatorIndex, separatorKey ^ separatorMask) + name);
                    knownCommands.remove(name);

                    // Aliases get the same prefixed and bare removal, using the list saved before
                    // setAliases cleared it.
                    for (String alias : aliases) {
                        knownCommands.remove(prefix + dynamicString5(aliasSeparatorIndex, aliasSeparatorKey) + alias);
                        knownCommands.remove(alias);
                    }
                }
            }
        } catch (Exception ex) {
            // As in registerCommand, errors are logged and the command field is left as it was.
            Logger2.error(dynamicString6(unregisterErrorIndex, unregisterErrorKey) + ex.getLocalizedMessage(), ex);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-entry key is mixed with 5 and with the same constant used in
        // initEncryptedStrings, then split into eight key bytes, most significant first.
        long desKey = key ^ 5L ^ 0xd8d045aa58a5f81aL;
        // Decryption happens once per index; later calls return the cached String without touching
        // the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("", (byte) 92, 69));
            }

            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keySpec[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the plaintext as UTF-8; a
            // bad key or bad padding throws one of the declared exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    // proxy methods
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Forwards the sender's name and whether it is a Player, so context can tell a console
        // sender from a player.
        context.execute(sender, sender.getName(), sender instanceof Player, label, args);
        // Returning true stops Bukkit from printing the command's usage message, whatever the
        // context did.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The list context returns is handed to Bukkit unchanged.
        return context.tabComplete(sender, sender.getName(), sender instanceof Player, alias, args);
    }

    /**
     * Bootstrap for the string call sites: it finds a static method of this class by a name built
     * from a byte array, adapts it to the requested call-site type, and wraps it in a
     * MutableCallSite.
     */
    private static Object dynamicCallSite$bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 3, 70),
                            LoginCommandHandler3.class.getClassLoader()))
                    .asType(callSiteType));
        } catch (Exception x) {
            // Lookup or type-adaptation failures are rethrown with the call-site name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 3, 65) + callSiteName
                    + StringDecoder7.E("", (byte) 3, 69) + callSiteType.toString(), x);
        }
    }

    /**
     * Builds the PluginCommand and sets its aliases, description, executor and tab completer; it
     * returns null after logging if any step throws.
     */
    private PluginCommand createCommand() {
        try {
            Class<PluginCommand> clazz = PluginCommand.class;
            // Reaches PluginCommand's (String, Plugin) constructor through ReflectionUtil and
            // passes the name and plugin from context.
            Constructor<?> constructor = ReflectionUtil.declaredConstructor(clazz, new Class[] { String.class, Plugin.class });
            PluginCommand command = (PluginCommand) constructor.newInstance(new Object[] { context.getCommandName(), context.getPlatform().getPlugin() });
            command.setAliases(context.getAliases());

            String description = context.getDescription();
            // A null description from context is replaced by the default taken from table entry
            // descriptionIndex.
            command.setDescription(description == null ? dynamicString7(descriptionIndex, descriptionKey ^ descriptionMask) : description);

            // This object is both executor and tab completer, so every invocation goes through
            // onCommand and onTabComplete.
            command.setExecutor(this);
            command.setTabCompleter(this);
            return command;
        } catch (Exception ex) {
            Logger2.error(dynamicString8(createErrorIndex, createErrorKey ^ createErrorMask) + ex.getLocalizedMessage(), ex);
        }
        return null;
    }

    /**
     * The type parameter is inferred as RuntimeException at the call site, so a checked Throwable
     * is thrown without being declared; the return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each dynamicStringN owns one slot in CallSiteLinker.cells: this one uses slot 0,
     * bootstrapHandle uses slot 1, and dynamicString1 through dynamicString8 use slots 2 through
     * 9. On first use the slot is filled with a linked CallSite, or with the LinkageError that
     * linking threw.
     */
    private static String dynamicString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type; siteType has that type and
            // site checks that the target matches it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Finds the static bootstrap method with signature (Lookup, String, MethodType) returning
     * Object and caches it in slot 1, so every call site shares one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommandHandler3.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is first turned into the matching LinkageError, so the slot
                // holds an error that get() can throw again later.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Mirrors the parameter list of dynamicCallSite$bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int index, long key) to String shape of method a, as used by every dynamicStringN.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2; serves the error prefix logged by registerCommand.
     */
    private static String dynamicString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 3; serves the command-map field name looked up in unregisterCommand.
     */
    private static String dynamicString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 4; serves the SimpleCommandMap known-commands field name.
     */
    private static String dynamicString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 5; serves the separator between prefix and command name.
     */
    private static String dynamicString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 6; serves the separator between prefix and alias.
     */
    private static String dynamicString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 7; serves the error prefix logged by unregisterCommand.
     */
    private static String dynamicString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 8; serves the default command description.
     */
    private static String dynamicString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 9; serves the error prefix logged by createCommand.
     */
    private static String dynamicString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failed link fails
     * again the same way on every later use instead of being retried.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Throws the stored error on each call when linking failed; otherwise returns the CallSite
         * or MethodHandle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Ten slots, matching the nine string call sites plus the shared bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);

        /**
         * Only the first writer fills a slot; if two threads link at the same time both get the
         * stored winner. For example, thread A stores its site, thread B's compareAndSet fails,
         * and B returns A's site.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Same unchecked pass-through as rethrow, used when a call-site invocation throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters; the result is passed through an identity handle for the class in args[2],
         * which checks its type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Errors pass through unchanged and other throwables are wrapped in
                // BootstrapMethodError, as in site.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object ret = bootstrap.invokeWithArguments(args);
                if (!(ret instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // A mismatch would make invokeExact fail later, so it is reported here as
                // WrongMethodTypeException wrapped in BootstrapMethodError.
                if (!((CallSite) ret).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return ret;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError; a cause that is already a LinkageError is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }

            // Defaults to IncompatibleClassChangeError; each check below overrides it for its
            // exception type. For example, a NoSuchMethodException becomes a NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                error = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(x.getMessage());
            }

            // The new error's cause is the exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause(x.getCause() == null ? x : x.getCause());
            return error;
        }
    }
}
