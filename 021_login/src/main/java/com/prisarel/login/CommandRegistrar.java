/*
 * Bridges a handler object into the server's command system. One lifecycle call builds a
 * PluginCommand reflectively and registers it in the server's CommandMap. The other unregisters it
 * and removes its name and aliases from the map's known-command table. Commands and tab
 * completions go to the handler together with the sender, its name and whether it is a player.
 * Field names, separators and log prefixes come from decodeString0 through decodeString8, each of
 * which links a call site once through a cached bootstrap handle and then calls a static method
 * that decrypts a Base64 entry of encodedStrings and caches the plaintext. The pluginCommand field
 * is shared by the two lifecycle methods, so onStop must have created it before onStart has
 * anything to remove.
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
 * Lombok generates a constructor taking the two final fields, server and handler, in declaration
 * order; pluginCommand is left out because it is not final.
 */
@RequiredArgsConstructor
public final class CommandRegistrar
        implements ModuleLifecycle, CommandExecutor, TabCompleter {

    private final Server server;
    /**
     * Supplies the command's name, aliases, description and owning plugin, and receives every
     * forwarded command and tab-completion call.
     */
    private final AbstractCommand2<?> handler;
    /**
     * Set by onStop from createCommand; it stays null when creation failed, which makes onStop
     * return early and onStart do nothing.
     */
    private PluginCommand pluginCommand;

    @Override
    public boolean onCommand(
            CommandSender sender,
            Command command,
            String name,
            String[] args) {
        // The label actually typed, which may be an alias, is passed on as name, along with a flag
        // computed from whether the sender is a Player.
        handler.executeAs(sender, sender.getName(), sender instanceof Player, name, args);
        // The result does not depend on what the handler did; it is fixed by maskA, which is set
        // once during static initialization. Bukkit prints the command's usage text when onCommand
        // returns false.
        return maskA != 0;
    }

    @Override
    public List<String> onTabComplete(
            CommandSender sender,
            Command command,
            String alias,
            String[] args) {
        // Tab completion is delegated entirely, and whatever list the handler returns, including
        // null, goes straight back to Bukkit.
        return handler.tabComplete(
                sender,
                sender.getName(),
                sender instanceof Player,
                alias,
                args);
    }

    @Override
    public void onStop() {
        // The field is overwritten on every call, so a second call builds a fresh command object
        // and the earlier one is no longer tracked for removal.
        pluginCommand = createCommand();
        if (pluginCommand == null) {
            return;
        }

        try {
            PluginManager pm = this.server.getPluginManager();
            // The command map is read from a field of the runtime PluginManager class whose name
            // is decoded at run time; the lookup uses pm.getClass() so it targets the concrete
            // implementation.
            Field field =
                    ReflectionUtils.getAccessibleField(
                            pm.getClass(), decodeString0(startIndex, seedD ^ CommandRegistrar.fieldKeyE));
            Object object = field.get(pm);
            // If the field holds something other than a CommandMap, nothing is registered and
            // nothing is logged.
            if (object instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) object;
                // The fallback prefix is the plugin name lowercased with Locale.ENGLISH, so the
                // key stays the same under locales with special case rules such as the Turkish
                // dotless i.
                commandMap.register(
                        handler.getTarget2().getName().toLowerCase(Locale.ENGLISH), pluginCommand);
            }
        } catch (Exception e) {
            // Exceptions such as a missing field or a failed decode are logged with their message
            // appended to a decoded prefix and then swallowed.
            Logger2.error(decodeString1(flagF, indexG) + e.getLocalizedMessage(), e, new Object[sizeH]);
        }
    }

    @Override
    public synchronized void onStart() {
        // There is nothing to remove if onStop has not run or if createCommand returned null.
        if (pluginCommand == null) {
            return;
        }

        try {
            PluginManager pm = this.server.getPluginManager();
            Field field =
                    ReflectionUtils.getAccessibleField(
                            pm.getClass(),
                            decodeString2(limitI & sizeJ, indexK));
            Object object = field.get(pm);
            if (object instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) object;

                // The aliases are saved before the next line clears them, because the loop below
                // still needs them to delete the alias entries.
                List<String> aliases = pluginCommand.getAliases();
                pluginCommand.setAliases(Collections.emptyList());
                // unregister only detaches the command object from this map; the known-command
                // table still holds its keys, which is why those entries are removed by hand
                // below.
                pluginCommand.unregister(commandMap);

                // The table is reachable only on SimpleCommandMap and its subclasses; any other
                // CommandMap implementation gets just the unregister call.
                if (commandMap instanceof SimpleCommandMap) {
                    // Unchecked cast of a field read reflectively from SimpleCommandMap; the field
                    // name is decoded at run time.
                    Map<String, org.bukkit.command.Command> knownCommands =
                            (Map<String, Command>)
                                    ReflectionUtils.getAccessibleField(
                                                    SimpleCommandMap.class,
                                                    decodeString3(
                                                            keyL, keyM ^ indexN))
                                            .get(commandMap);
                    String pluginId =
                            handler.getTarget2().getName().toLowerCase(Locale.ENGLISH);

                    String name = pluginCommand.getName();
                    // Each name is removed in its prefixed form and in its bare form. For a plugin
                    // named MyPlugin with command login and alias l, the keys removed are
                    // myplugin+sep+login, login, myplugin+sep+l and l, where sep is decoded at run
                    // time.
                    knownCommands.remove(
                            pluginId + decodeString4(CommandRegistrar.nameMaskO & keyP, keyQ) + name);
                    knownCommands.remove(name);

                    for (String alias : aliases) {
                        knownCommands.remove(
                                pluginId + decodeString5(limitR, CommandRegistrar.registerKeyS ^ limitT) + alias);
                        knownCommands.remove(alias);
                    }
                }
            }
        } catch (Exception e) {
            // As in onStop, exceptions are logged and swallowed.
            Logger2.error(decodeString6(keyU, keyV ^ seedW) + e.getLocalizedMessage(), e, new Object[limitX]);
        }
    }

    private PluginCommand createCommand() {
        try {
            // PluginCommand's (String, Plugin) constructor is protected in Bukkit, so it is
            // reached through an accessible Constructor instead of new. The array length and both
            // slot indices come from masked constants and must describe exactly these two
            // parameters in this order.
            Class<?>[] parameterTypes = new Class[limitZ];
            parameterTypes[indexZ] = String.class;
            parameterTypes[seedAa] = Plugin.class;
            Constructor<?> constructor =
                    ReflectionUtils.getAccessibleConstructor(
                            PluginCommand.class, parameterTypes);
            Object[] arguments = new Object[limitAb];
            // The slot order must match parameterTypes: the handler's name fills the String
            // parameter and the owning plugin fills the Plugin parameter.
            arguments[indexAc] = handler.getName();
            arguments[indexAd] = handler.getTarget2().getPlugin();
            PluginCommand pluginCommand =
                    (PluginCommand) constructor.newInstance(arguments);

            // The handler's sub-commands become the Bukkit aliases, so each one is also a
            // top-level command name once the command is registered.
            pluginCommand.setAliases(handler.getSubCommands());

            String description = handler.getDescription();
            // A null description is replaced by a decoded default, while an empty description is
            // kept as it is.
            pluginCommand.setDescription(
                    description == null ? decodeString7(seedAe, seedAf) : description);
            // Pointing both the executor and the tab completer at this object is what routes
            // Bukkit's dispatch into onCommand and onTabComplete.
            pluginCommand.setExecutor(this);
            pluginCommand.setTabCompleter(this);

            return pluginCommand;
        } catch (Exception e) {
            Logger2.error(decodeString8(seedAg, seedAh) + e.getLocalizedMessage(), e, new Object[limitAi]);
            // Returning null after logging makes onStop skip registration.
            return null;
        }
    }

    private static int keyP;
    private static int indexAj;
    private static int keyU;
    private static int seedAe;
    private static long indexN;
    private static int seedAg;
    private static int indexAc;
    private static long seedD;
    private static long indexK;
    private static int limitI;
    private static int keyL;
    /**
     * Set in its declaration, which runs before the static block below because static initializers
     * execute in textual order; onCommand's return value depends only on this field.
     */
    private static int maskA = Integer.reverse(Integer.MIN_VALUE);
    private static int seedAa;
    private static int sizeJ;
    private static int limitAb;
    private static int sizeH;
    private static long registerKeyS;
    private static long limitT;
    private static long keyV;
    private static int flagF;
    private static long seedAh;
    private static int limitZ;
    private static long keyM;
    private static long indexG;
    private static int indexAd;
    private static int limitAk;
    private static long seedW;
    /**
     * Plaintext cache filled lazily by a(), one slot per string id; a null slot means that id has
     * not been decoded yet.
     */
    private static String[] decodedStrings;
    private static int limitR;
    /**
     * Base64 ciphertexts written by initStrings and read by a() on the first use of each id.
     */
    private static String[] encodedStrings;
    private static int limitX;
    private static long limitC;
    private static int indexZ;
    private static long fieldKeyE;
    private static long seedAf;
    private static int nameMaskO;
    private static int limitAi;
    /**
     * Also set by its declaration before the static block runs; it is the index argument that
     * onStop passes to decodeString0.
     */
    private static int startIndex = (0 >>> 223 | 0 << ~223 + 1) & ~0;
    private static long keyQ;

    // Masked constants passed as indices and keys to the string call sites.
    static {
        // At the call sites the long fields are combined in pairs by XOR or AND to form the key
        // argument, so changing one member of a pair alone changes the decoded string.
        seedD = Long.reverse(1050167544038765573L);
        fieldKeyE = Long.reverse(-3026418949592973312L);
        flagF = (1073741824 >>> 190 | 1073741824 << -190) & ~0;
        indexG = Long.reverse(-2840942534009342971L);
        sizeH = (0 >>> 109 | 0 << ~109 + 1) & ~0;
        limitI = Integer.reverse(1073741824);
        sizeJ = -1 >>> 193 | -1 << -193;
        indexK = Long.reverse(-2840942534009342971L);
        keyL = Integer.reverse(-1073741824);
        keyM = Long.reverse(1050167544038765573L);
        indexN = Long.reverse(-3026418949592973312L);
        nameMaskO = Integer.reverse(536870912);
        keyP = -1 >>> 156 | -1 << -156;
        keyQ = Long.reverse(-2840942534009342971L);
        limitR = Integer.reverse(-1610612736);
        registerKeyS = Long.reverse(1050167544038765573L);
        limitT = Long.reverse(-3026418949592973312L);
        keyU = Integer.reverse(1610612736);
        keyV = Long.reverse(1050167544038765573L);
        seedW = Long.reverse(-3026418949592973312L);
        limitX = Integer.reverse(0);
        limitZ = (262144 >>> 81 | 262144 << ~81 + 1) & ~0;
        indexZ = Integer.reverse(0);
        seedAa = 16384 >>> 110 | 16384 << ~110 + 1;
        limitAb = Integer.reverse(1073741824);
        indexAc = Integer.reverse(0);
        indexAd = Integer.reverse(Integer.MIN_VALUE);
        seedAe = Integer.reverse(-536870912);
        seedAf = Long.reverse(-2840942534009342971L);
        seedAg = 8388608 >>> 52 | 8388608 << ~52 + 1;
        seedAh = Long.reverse(-2840942534009342971L);
        limitAi = Integer.reverse(0);
        indexAj = Integer.reverse(-1879048192);
        limitAk = Integer.reverse(-1879048192);
        // Both arrays must exist before initStrings runs, because it writes into encodedStrings;
        // their lengths come from masked constants.
        decodedStrings = new String[indexAj];
        encodedStrings = new String[limitAk];
        // Called last, so every constant above is already set when the string slots are filled.
        initStrings();
    }

    private static void initStrings() {
        try {
            limitC = -6904923553983936144L;
            // The long key is the XOR of two constants, and the key bytes below are its eight
            // bytes taken from most to least significant.
            long key = limitC ^ 0xb106d7da94dc1c7fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Byte 0 is the top eight bits; for index i, shifting left by 8*i and then right by 56
            // isolates byte i, so i = 1 yields bits 55 to 48.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key goes through DESKeySpec, which reads the
            // first eight bytes, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With batches set to 1 only case 0 runs, filling slots 0 to 8. If encodedStrings has
            // fewer than nine entries, the write throws and the exception is rethrown.
            int batches = 1;
            for (int batch = 0; batch < batches; batch++) {
                switch (batch) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 125, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 125, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 125, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 125, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 125, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 125, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 125, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 125, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 125, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable is rethrown unchanged; because this runs inside static initialization,
            // a non-Error surfaces as ExceptionInInitializerError and the class cannot be used
            // afterwards.
            throw rethrow(thrown);
        }
    }

    // Resolved by name from the bootstrap method.
    private static String a(int id, long k)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
                    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key is the caller's k mixed by XOR with two fixed values, so the key
        // argument passed at each call site selects the key for its string id.
        long key = k ^ 107L ^ 0xb106d7da94dc1c7fL;
        // Decoding happens once per id, and later calls return the cached plaintext. The check and
        // the store take no lock, so concurrent first calls may each decode the id and store the
        // same result.
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory =
                        SecretKeyFactory.getInstance(
                                new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory is turned into an unchecked
                // exception with a decoded message.
                throw new RuntimeException(StringDecoder7.E("", (byte) 116, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // The stored entry is Base64 text whose decoded bytes are the ciphertext; the checked
            // exceptions that doFinal declares reach the caller, which is why this method declares
            // them.
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[id]);
            decodedStrings[id] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    /**
     * Builds the call site used by the decodeString wrappers. It looks up a static method of this
     * class whose name and descriptor are built at run time, adapts it to the requested methodType
     * and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(
            MethodHandles.Lookup lookup,
            String methodName,
            MethodType methodType) {
        try {
            MethodHandle methodHandle =
                    lookup.findStatic(
                            CommandRegistrar.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 40, 70),
                                    CommandRegistrar.class.getClassLoader()));
            // asType adapts the handle to exactly the requested type, so the later invokeExact
            // taking (int, long) and returning String matches it; CallSiteLinkage.site checks this
            // type again.
            MutableCallSite callSite = new MutableCallSite(methodHandle.asType(methodType));
            return callSite;
        } catch (Exception cause) {
            // Lookup failures become an unchecked exception whose message includes the requested
            // method name and type.
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 40, 66)
                            + methodName
                            + StringDecoder7.E("", (byte) 40, 69)
                            + methodType.toString(),
                    cause);
        }
    }

    /**
     * Generic throw helper: the cast to T is erased, so any Throwable, checked or not, leaves
     * unchanged, and the RuntimeException return type lets callers write throw rethrow(...) to
     * satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site in cell 0 on first use and then invokes its target with the given index
     * and key. A linkage failure is stored in the cell and thrown again on every later call
     * instead of being retried.
     */
    private static String decodeString0(int index, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static argument and result types to match the target exactly;
            // the (int, long) arguments and the cast to String give that signature.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, p1);
        } catch (Throwable thrown) {
            // Whatever the target throws is passed on unwrapped, including checked exceptions from
            // decryption.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by every decodeString wrapper, so the lookup runs
     * only once, whichever wrapper is called first.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(com.prisarel.login.CommandRegistrar.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError so it can be
                // cached and rethrown the way the JVM reports linkage errors.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Bootstrap signature: Lookup, name and type in, and the call site out as Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class});
    }

    /**
     * Takes (int, long) and returns String, the shape of every decodeString wrapper and of the
     * decoder method.
     */
    private static MethodType decodeStringType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    /**
     * Same scheme as decodeString0 but using cell 2; the remaining wrappers use cells 3 to 9, one
     * cell each, and none of them shares cell 1 with the bootstrap handle.
     */
    private static String decodeString1(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString2(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Its result is used as a field name of SimpleCommandMap in onStart.
     */
    private static String decodeString3(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString4(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString5(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString6(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString7(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString8(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the result of one lazy linkage step, either the value or the LinkageError the step
     * produced.
     */
    private static final class CallSiteLinkage {
        /**
         * Ten slots: 0 and 2 to 9 for the decodeString call sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets the first stored result win; a thread that loses the race reads
            // the winner's entry, so every caller sees the same call site or the same error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link stays failed; because it
            // is an Error, the catch (Exception) blocks in onStop and onStart do not catch it.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Mirrors invokedynamic linkage: args are the lookup, name and type, and the result must
         * be a CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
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
         * Constant-style linkage: the bootstrap must take at least two parameters with a Lookup
         * first, and its result goes through an identity handle of the class in args[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise. A LinkageError
         * cause is returned as it is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError.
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
            // The new error keeps the underlying cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast throw as rethrow, so the target's throwable passes on without
         * wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
