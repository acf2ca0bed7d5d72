/*
 * Creates a server command at runtime, registers it in the server's command map, and later removes
 * it again, passing each execution and tab completion to an injected service. onEnable builds a
 * PluginCommand through reflection on its constructor, reads the command map out of the plugin
 * manager, and registers the command under the lower-cased plugin name. onDisable undoes this and
 * also deletes the command's keys from SimpleCommandMap's known-command table. The strings used
 * for field lookups, map keys, the default description and log prefixes come from a nine-slot
 * table of Base64 ciphertext, decrypted on first use through lazily linked call sites. onDisable
 * does nothing unless onEnable has already created the command.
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
 * Serves as executor and tab completer of the command it builds, and as an ActionHandler whose
 * onEnable and onDisable drive registration. The static fields hold string-table indices and key
 * parts computed once in the static block; the instance fields hold the server, the delegate
 * service and the created command.
 */
public final class LoginCommandHandler implements ActionHandler, CommandExecutor, TabCompleter {
    private static int separatorIndex;
    private static long spaceKey;
    private static int pluginParamIndex;
    private static int classParamIndex;
    private static long descriptionSeed;
    private static long separatorKey;
    private static long pluginManagerSeed;
    private static long commandMapKey;
    private static int spaceMask;
    private static long descriptionKey;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so this is 1 and onCommand's
     * comparison is true.
     */
    private static int successFlag = Integer.reverse(-2147483648);
    private static int pluginManagerIndex;
    private static long commandMapSeed;
    private static int knownCommandsIndex;
    private static long knownCommandsSeed;
    private static int pluginArgIndex;
    /**
     * Plaintext cache parallel to encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long pluginManagerKey;
    private static int logPrefixIndex;
    private static long logPrefixKey;
    private static int logPrefixMask;
    private static long errorPrefixSeed;
    private static int decryptedCount;
    private static int commandMapIndex = Integer.reverse(0);
    private static int errorIndex;
    private static int descriptionIndex;
    private static long errorPrefixKey;
    private static int errorPrefixIndex;
    private static int senderArgIndex;
    private static int ctorParamCount;
    private static long errorKey;
    private static long knownCommandsKey;
    private static int spaceIndex;
    private static int encryptedCount;
    private static int ctorArgCount;
    private static long separatorSeed;
    /**
     * Base64 ciphertext per index, filled by initStrings during class initialization.
     */
    private static String[] encryptedStrings;
    private static long stringKey;
    private final Server server;
    private final Bindable<?> authService;
    /**
     * Null until onEnable succeeds, and stays null if createPluginCommand failed; onDisable uses
     * that null as its skip signal.
     */
    private PluginCommand pluginCommand;

    static {
        // Traced, the index expressions below give commandMapIndex 0, logPrefixIndex 1,
        // pluginManagerIndex 2, knownCommandsIndex 3, separatorIndex 4, spaceIndex 5, errorIndex
        // 6, descriptionIndex 7 and errorPrefixIndex 8, so each accessor reads its own slot of the
        // nine-entry table.
        commandMapSeed = Long.reverse(-2878131563323536900L);
        commandMapKey = Long.reverse(3314649325744685056L);
        logPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 by any distance gives -1 again, so and-ing with this mask leaves
        // logPrefixIndex at 1.
        logPrefixMask = -1 >>> 137 | -1 << ~137 + 1;
        logPrefixKey = Long.reverse(-716403742185698820L);
        pluginManagerIndex = Integer.reverse(1073741824);
        pluginManagerSeed = Long.reverse(-2878131563323536900L);
        pluginManagerKey = Long.reverse(3314649325744685056L);
        knownCommandsIndex = Integer.reverse(-1073741824);
        knownCommandsSeed = Long.reverse(-2878131563323536900L);
        knownCommandsKey = Long.reverse(3314649325744685056L);
        // Java takes int shift distances mod 32, so this rotates right by 22: 2^24 >>> 22 is 4,
        // and the left-shift part lands on bit 34 and vanishes, giving 4.
        separatorIndex = 16777216 >>> 86 | 16777216 << ~86 + 1;
        separatorSeed = Long.reverse(-2878131563323536900L);
        separatorKey = Long.reverse(3314649325744685056L);
        spaceIndex = Integer.reverse(-1610612736);
        spaceMask = Integer.reverse(-1);
        spaceKey = Long.reverse(-716403742185698820L);
        errorIndex = Integer.reverse(1610612736);
        errorKey = Long.reverse(-716403742185698820L);
        // 215 mod 32 is 23, and 2^24 >>> 23 is 2. The same reasoning gives ctorArgCount 2,
        // pluginParamIndex and pluginArgIndex 1, and classParamIndex and senderArgIndex 0, which
        // matches the two-argument (String, Plugin) constructor.
        ctorParamCount = 16777216 >>> 215 | 16777216 << ~215 + 1;
        classParamIndex = Integer.reverse(0);
        pluginParamIndex = (256 >>> 40 | 256 << ~40 + 1) & ~0;
        ctorArgCount = (1 >>> 31 | 1 << ~31 + 1) & ~0;
        senderArgIndex = (0 >>> 43 | 0 << -43) & ~0;
        pluginArgIndex = 65536 >>> 240 | 65536 << ~240 + 1;
        descriptionIndex = 448 >>> 134 | 448 << -134;
        descriptionSeed = Long.reverse(-2878131563323536900L);
        descriptionKey = Long.reverse(3314649325744685056L);
        errorPrefixIndex = Integer.reverse(268435456);
        errorPrefixSeed = Long.reverse(-2878131563323536900L);
        errorPrefixKey = Long.reverse(3314649325744685056L);
        // 0x90000000 has bits 31 and 28 set; reversed they become bits 0 and 3, so both arrays get
        // 9 slots, one per index 0 to 8.
        decryptedCount = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, because initStrings writes into encryptedStrings.
        initStrings();
    }

    /**
     * Builds the command with the service's name, plugin, aliases and description, wired back to
     * this object; returns null on any failure so the caller can skip registration.
     */
    private PluginCommand createPluginCommand() {
        try {
            Class<?>[] parameterTypes = new Class[ctorParamCount];
            parameterTypes[classParamIndex] = String.class;
            parameterTypes[pluginParamIndex] = Plugin.class;
            // Bukkit does not make PluginCommand's constructor public, so it is obtained through
            // ReflectionHelper with the parameter types (String, Plugin) at indices 0 and 1.
            Constructor<?> ctor = ReflectionHelper.getAccessibleConstructor(PluginCommand.class, parameterTypes);
            Object[] arguments = new Object[ctorArgCount];
            // Argument order mirrors parameterTypes: the command name at index 0 and the owning
            // plugin at index 1.
            arguments[senderArgIndex] = authService.getCommandName();
            arguments[pluginArgIndex] = authService.getPlatform().getPlugin();
            PluginCommand command = (PluginCommand) ctor.newInstance(arguments);
            command.setAliases(authService.getAliases());
            String description = authService.getDescription();
            // When the service supplies no description, the decrypted string from slot 7 is used
            // instead.
            command.setDescription(description == null ? linkedString0(descriptionIndex, descriptionSeed ^ descriptionKey) : description);
            // With this as executor and tab completer, Bukkit routes calls to onCommand and
            // onTabComplete below.
            command.setExecutor(this);
            command.setTabCompleter(this);
            return command;
        } catch (Exception e) {
            // Any failure, including a reflective one or a thrown constructor, is logged with the
            // slot 8 prefix plus the exception message, and the method returns null.
            ErrorLogger.error(linkedString1(errorPrefixIndex, errorPrefixSeed ^ errorPrefixKey) + e.getLocalizedMessage(), e);
            return null;
        }
    }

    // Looked up by name ("a") from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass seed ^ key; this further mixes in 116 and a fixed constant to get the
        // 64-bit value whose bytes become the DES key.
        key = key ^ 116L ^ 0x6ee7d53890f4293aL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                   
                },StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                   
                },StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception, so
                // the caller sees no checked exception from this step.
                throw new RuntimeException(StringDecoder7.A("", (byte)15, 65));
            }
            // Splits the long into big-endian bytes, for example 0x0102030405060708L gives {1, 2,
            // 3, 4, 5, 6, 7, 8}, because each shift by i*8 brings byte i to the top before >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1;i < 8;++i) {
                keyBytes[i] = (byte)((key << i * 8) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, decrypts it, reads the bytes as UTF-8 and
            // caches the result in the same slot.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Has the (Lookup, String, MethodType) shape that linkBootstrapType describes. It finds the
     * static method named "a" with a descriptor from StringDecoder7, adapts it to the requested
     * type with asType, and wraps it in a MutableCallSite; any failure is rethrown with the
     * requested name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)7, 68), LoginCommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)7, 65) + name + StringDecoder7.B("", (byte)7, 66) + type.toString(), e);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String s, String[] args) {
        // Passes the sender's name and whether it is a Player, so the service can treat console
        // and player senders differently.
        return authService.tabComplete(commandSender, commandSender.getName(), commandSender instanceof Player, s, args);
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] args) {
        // The service's outcome is not used; the return value depends only on successFlag.
        authService.dispatch(commandSender, commandSender.getName(), commandSender instanceof Player, s, args);
        // successFlag is 1, so this is always true and Bukkit never prints the command's usage
        // text for a false return.
        return successFlag != 0;
    }

    @Override
    public void onEnable() {
        // Registration is skipped entirely if creation failed; the null also makes a later
        // onDisable a no-op.
        this.pluginCommand = this.createPluginCommand();
        if (this.pluginCommand == null) {
            return;
        }
        try {
            PluginManager pluginManager = this.server.getPluginManager();
            // Reads the field named by slot 0 from the plugin manager's runtime class, so the
            // field must exist on that concrete class or one that ReflectionHelper can reach.
            Object commandMapObj = ReflectionHelper.getAccessibleField(pluginManager.getClass(), linkedString2(commandMapIndex, commandMapSeed ^ commandMapKey)).get(pluginManager);
            // If the field's value is not a CommandMap, including null, the command is left
            // unregistered and no error is logged.
            if (commandMapObj instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObj;
                // Lower-cases with Locale.ENGLISH so the prefix does not change with the server's
                // default locale. CommandMap.register uses it as the fallback prefix.
                commandMap.register(authService.getPlatform().getPluginName().toLowerCase(Locale.ENGLISH), this.pluginCommand);
            }
        } catch (Exception e) {
            // Failures are logged with the slot 1 prefix; since mask is -1, the index stays 1.
            ErrorLogger.error(linkedString3(logPrefixIndex & logPrefixMask, logPrefixKey) + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Only stores its dependencies; the command is created later in onEnable.
     */
    public LoginCommandHandler(Server server, Bindable<?> authService) {
        this.server = server;
        this.authService = authService;
    }

    @Override
    public synchronized void onDisable() {
        if (this.pluginCommand == null) {
            return;
        }
        try {
            PluginManager pluginManager = this.server.getPluginManager();
            // Finds the command map the same way onEnable does, but through slot 2 and its own
            // call-site cell.
            Object commandMapObj = ReflectionHelper.getAccessibleField(pluginManager.getClass(), linkedString4(pluginManagerIndex, pluginManagerSeed ^ pluginManagerKey)).get(pluginManager);
            if (commandMapObj instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObj;
                // The alias list is saved first because the next line empties it and the loop
                // below still needs the names.
                List<String> aliases = this.pluginCommand.getAliases();
                this.pluginCommand.setAliases(Collections.emptyList());
                // Detaches the command from the map before its keys are deleted by hand below.
                this.pluginCommand.unregister(commandMap);
                if (commandMap instanceof SimpleCommandMap) {
                    // The field is read from SimpleCommandMap.class itself rather than the runtime
                    // class, using slot 3 for its name; the map is raw, so removal takes any key.
                    Map knownCommands = (Map) ReflectionHelper.getAccessibleField(SimpleCommandMap.class, linkedString5(knownCommandsIndex, knownCommandsSeed ^ knownCommandsKey)).get(commandMap);
                    String locale = authService.getPlatform().getPluginName().toLowerCase(Locale.ENGLISH);
                    String cmdName = this.pluginCommand.getName();
                    // Removes both the prefixed key and the bare key; for prefix "abc" and command
                    // "cmd" these are "abc" + slot 4 string + "cmd", then "cmd".
                    knownCommands.remove(locale + linkedString6(separatorIndex, separatorSeed ^ separatorKey) + cmdName);
                    knownCommands.remove(cmdName);
                    for (String alias : aliases) {
                        // Each alias is removed in the same two forms, with the slot 5 string as
                        // the joiner (5 & -1 stays 5).
                        knownCommands.remove(locale + linkedString7(spaceIndex & spaceMask, spaceKey) + alias);
                        knownCommands.remove(alias);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflective or map failure is logged with the slot 6 prefix; steps already done
            // are not undone.
            ErrorLogger.error(linkedString8(errorIndex, errorKey) + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Builds a cipher the same way as the decryptor, from stringKey mixed with the fixed constant,
     * then fills the ciphertext table. Any throwable is rethrown unchanged, and during class
     * initialization a non-Error surfaces as ExceptionInInitializerError.
     */
    private static void initStrings() {
        try {
            stringKey = 4581078818374774811L;
            long key = stringKey ^ 0x6ee7d53890f4293aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
               
            },StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
               
            },StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1;i < 8;++i) {
                keyBytes[i] = (byte)((key << i * 8) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // With stageCount at 1, the loop body runs only for stage 0.
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        // Stage 0 fills all nine slots, 0 to 8, with the ciphertext produced by
                        // StringDecoder7.
                        encryptedStrings[0] = StringDecoder7.E("", (byte)51, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)51, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)51, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)51, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)51, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)51, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)51, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)51, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)51, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)51, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)51, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)51, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)51, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)51, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)51, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)51, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)51, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)51, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)51, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)51, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site and the cast is erased, so the original
     * throwable, checked or not, is thrown as is; the return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 caches the call site the first time: the bootstrap handle is invoked with a Lookup, a
     * name and the (int, long)String type. A LinkageError is cached too, so every later call fails
     * the same way; the call site's target then decrypts slot n with key l.
     */
    private static String linkedString0(int n, long l) {
        CallSiteLinker cr = CallSiteLinker.cells.get(0);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(0, CallSiteLinker.site(LoginCommandHandler.linkBootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler.linkStringType()), null);
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(0, null, abce);
            }
        }
        try {
            // invokeExact needs the exact static type, so the String cast and the int and long
            // arguments must match linkStringType or a WrongMethodTypeException follows.
            return (String)((CallSite)cr.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Throwables from the target pass through unchanged, without wrapping.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Resolves the static bootstrap handle once into cell 1, which all nine string accessors
     * share. Reflective failures are turned into LinkageErrors and cached, so each later call
     * rethrows the same error.
     */
    private static MethodHandle linkBootstrapHandle() {
        CallSiteLinker cr = CallSiteLinker.cells.get(1);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", LoginCommandHandler.linkBootstrapType()), null);
            }
            catch (ReflectiveOperationException roe) {
                cr = CallSiteLinker.keep(1, null, CallSiteLinker.failure(roe));
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(1, null, abce);
            }
        }
        return (MethodHandle)cr.get();
    }

    /**
     * Type of the bootstrap handle: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType linkBootstrapType() {
        MethodType linkerMethodType = MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
        return linkerMethodType;
    }

    /**
     * Type every string call site must have: (int, long) returning String; site checks the
     * bootstrap result against it.
     */
    private static MethodType linkStringType() {
        MethodType linkerMethodType = MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
        return linkerMethodType;
    }

    /**
     * Same pattern as linkedString0 but on cell 2; used for the prefix of the creation-error log
     * message.
     */
    private static String linkedString1(int n, long l) {
        CallSiteLinker cr = CallSiteLinker.cells.get(2);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(2, CallSiteLinker.site(LoginCommandHandler.linkBootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler.linkStringType()), null);
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(2, null, abce);
            }
        }
        try {
            return (String)((CallSite)cr.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 3; supplies the field name onEnable reads from the plugin manager.
     */
    private static String linkedString2(int n, long l) {
        CallSiteLinker cr = CallSiteLinker.cells.get(3);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(3, CallSiteLinker.site(LoginCommandHandler.linkBootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler.linkStringType()), null);
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(3, null, abce);
            }
        }
        try {
            return (String)((CallSite)cr.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 4; supplies the prefix of onEnable's error log message.
     */
    private static String linkedString3(int n, long l) {
        CallSiteLinker cr = CallSiteLinker.cells.get(4);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(4, CallSiteLinker.site(LoginCommandHandler.linkBootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler.linkStringType()), null);
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(4, null, abce);
            }
        }
        try {
            return (String)((CallSite)cr.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 5; supplies the field name onDisable reads from the plugin manager.
     */
    private static String linkedString4(int n, long l) {
        CallSiteLinker cr = CallSiteLinker.cells.get(5);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(5, CallSiteLinker.site(LoginCommandHandler.linkBootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler.linkStringType()), null);
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(5, null, abce);
            }
        }
        try {
            return (String)((CallSite)cr.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 6; supplies the name of SimpleCommandMap's field that holds the
     * known-command table.
     */
    private static String linkedString5(int n, long l) {
        CallSiteLinker cr = CallSiteLinker.cells.get(6);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(6, CallSiteLinker.site(LoginCommandHandler.linkBootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler.linkStringType()), null);
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(6, null, abce);
            }
        }
        try {
            return (String)((CallSite)cr.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 7; supplies the joiner between prefix and command name in the
     * known-command keys.
     */
    private static String linkedString6(int n, long l) {
        CallSiteLinker cr = CallSiteLinker.cells.get(7);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(7, CallSiteLinker.site(LoginCommandHandler.linkBootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler.linkStringType()), null);
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(7, null, abce);
            }
        }
        try {
            return (String)((CallSite)cr.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 8; supplies the joiner between prefix and alias in the known-command
     * keys.
     */
    private static String linkedString7(int n, long l) {
        CallSiteLinker cr = CallSiteLinker.cells.get(8);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(8, CallSiteLinker.site(LoginCommandHandler.linkBootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler.linkStringType()), null);
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(8, null, abce);
            }
        }
        try {
            return (String)((CallSite)cr.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 9; supplies the prefix of onDisable's error log message.
     */
    private static String linkedString8(int n, long l) {
        CallSiteLinker cr = CallSiteLinker.cells.get(9);
        if (cr == null) {
            try {
                cr = CallSiteLinker.keep(9, CallSiteLinker.site(LoginCommandHandler.linkBootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler.linkStringType()), null);
            }
            catch (LinkageError abce) {
                cr = CallSiteLinker.keep(9, null, abce);
            }
        }
        try {
            return (String)((CallSite)cr.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Write-once holder for a linked value or the LinkageError that linking produced, kept in a
     * shared atomic array by cell index.
     */
    private static final class CallSiteLinker {
        /**
         * Ten cells: 0 and 2 to 9 hold call sites for the string accessors, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet lets only the first writer fill a cell; every caller gets back what is
         * stored, so threads racing to link all end up with the same holder.
         */
        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        /**
         * A cached error is rethrown on each access rather than retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals that type, arguments[2]. Errors propagate as is; other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return object;
        }

        /**
         * Requires a handle taking at least two parameters with Lookup first, invokes it, and
         * passes the result through an identity handle for the class given as arguments[2], which
         * casts it and fails if the types do not fit.
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = methodHandle.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(object);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError. An existing LinkageError
         * cause is returned directly; otherwise the default IncompatibleClassChangeError is
         * replaced by the more specific error for access, method or field failures, with the
         * original or its cause attached.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError)roe.getCause();
            }
            LinkageError bce = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                bce = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                bce = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                bce = new NoSuchFieldError(roe.getMessage());
            }
            bce.initCause(roe.getCause() == null ? roe : roe.getCause());
            return bce;
        }

        /**
         * Same unchecked rethrow as rethrow above, so callers can write throw pass(t) with any
         * throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
