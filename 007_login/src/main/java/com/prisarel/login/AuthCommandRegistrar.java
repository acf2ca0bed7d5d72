/*
 * Registers one command with the server's command table by reflection, sends its execution and tab
 * completion to a handler, and can later remove it again. onDisable builds a PluginCommand from
 * the handler's name, whitelist and description, and registers it under the handler's lowercased
 * namespace. onEnable takes the same command out again, including the namespaced and plain keys of
 * its name and every alias. Reflective field names and log prefixes come from an encrypted string
 * table. Each is decrypted once through a method handle that is linked lazily per call site and
 * kept in a shared atomic cell array.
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
 * Lombok's constructor takes only the two final fields; registeredCommand starts null until
 * onDisable builds one.
 */
@RequiredArgsConstructor
public final class AuthCommandRegistrar implements ConnectionLifecycle, CommandExecutor, TabCompleter {

    private final Server server;
    /**
     * Receives every invocation and tab completion of the registered command, and also supplies
     * its name, aliases, description, namespace and owning plugin.
     */
    private final Handler2<?> handler;
    /**
     * Written by onDisable and read by onEnable; it stays null if building the command failed, and
     * onEnable then does nothing.
     */
    private PluginCommand registeredCommand;

    /**
     * Passes the sender, its name and whether it is a player to the handler, which does the actual
     * work.
     */
    public boolean onCommand(
            final CommandSender sender,
            final Command command,
            final String alias,
            final String[] args
    ) {
        handler.dispatch(sender, sender.getName(), sender instanceof Player, alias, args);
        // Bukkit prints the command's usage text when an executor returns false, so returning true
        // leaves all feedback to the handler.
        return true;
    }

    public List<String> onTabComplete(
            final CommandSender sender,
            final Command command,
            final String alias,
            final String[] args
    ) {
        // The handler's list is returned unchanged and becomes the suggestions Bukkit shows to the
        // sender.
        return handler.process(sender, sender.getName(), sender instanceof Player, alias, args);
    }

    /**
     * Builds a fresh command on each call and replaces any earlier one. It then reads a field of
     * the plugin manager's runtime class reflectively and registers the command there if that
     * value is a CommandMap.
     */
    @Override
    public void onDisable() {
        registeredCommand = createPluginCommand();
        // If construction failed and was logged, nothing is registered and registeredCommand stays
        // null.
        if (registeredCommand == null) {
            return;
        }

        try {
            PluginManager manager = server.getPluginManager();
            // The field name comes from encrypted table entry 0; the key argument is the XOR of a
            // static key and mask pair.
            Object commandMap = ReflectionHelper.findField(manager.getClass(),
                    decryptPluginManagerField(0, pluginManagerFieldKey ^ pluginManagerFieldMask)).get(manager);
            // If the field holds anything other than a CommandMap, registration is skipped without
            // a log entry.
            if (commandMap instanceof CommandMap) {
                ((CommandMap) commandMap).register(handler.getTarget3().getNamespace().toLowerCase(Locale.ENGLISH), registeredCommand);
            }
        } catch (Exception e) {
            // Any reflective or registration failure is logged with a decrypted prefix and
            // swallowed, so the caller continues.
            Logger2.error(decryptFailPrefix(1, failPrefixKey) + e.getLocalizedMessage(), e, new Object[0]);
        }
    }

    /**
     * Synchronized, so two removals cannot interleave on this instance. It undoes registration,
     * but does not clear registeredCommand afterwards.
     */
    @Override
    public synchronized void onEnable() {
        if (registeredCommand == null) {
            return;
        }

        try {
            PluginManager manager = server.getPluginManager();
            Object commandMapField = ReflectionHelper.findField(manager.getClass(),
                    decryptCommandMapField(2, commandMapFieldKey)).get(manager);
            if (commandMapField instanceof CommandMap) {
                CommandMap map = (CommandMap) commandMapField;
                // The aliases are captured before they are cleared, because the loop below needs
                // them to delete each alias key from the command table.
                List<String> previousAliases = registeredCommand.getAliases();
                registeredCommand.setAliases(Collections.emptyList());
                // unregister only detaches the command from the map; the map's own entries are
                // then removed by hand for SimpleCommandMap.
                registeredCommand.unregister(map);

                if (map instanceof SimpleCommandMap) {
                    // Reads the SimpleCommandMap's internal name-to-command table, whose field
                    // name comes from encrypted entry 3. The entries are removed from that map
                    // directly.
                    Map<String, Command> commands = (Map<String, Command>) ReflectionHelper.findField(SimpleCommandMap.class,
                            decryptCommandTableField(3, commandTableFieldKey)).get(map);
                    // Must be lowercased in the same way as in onDisable, or the namespaced keys
                    // built below would not match those written at registration.
                    String namespace = handler.getTarget3().getNamespace().toLowerCase(Locale.ENGLISH);
                    String name = registeredCommand.getName();
                    // Each name is removed twice, once with the namespace and a decrypted
                    // separator in front and once bare. For example, namespace "auth" and name
                    // "login" remove both the prefixed key and "login".
                    commands.remove(namespace + decryptSeparatorPrefix(4, separatorKey ^ separatorMask) + name);
                    commands.remove(name);

                    // Uses the aliases saved before clearing; an empty list removes only the name
                    // keys above.
                    for (String aliasName : previousAliases) {
                        commands.remove(namespace + decryptAliasSeparator(5, aliasSeparatorKey ^ aliasSeparatorMask) + aliasName);
                        commands.remove(aliasName);
                    }
                }
            }
        } catch (Exception e) {
            // As in onDisable, a failure is logged and swallowed, so any entries not yet removed
            // stay in the table.
            Logger2.error(decryptMessage(6, messageKey) + e.getLocalizedMessage(), e, new Object[0]);
        }
    }

    /**
     * Builds the command through reflection on PluginCommand's (String, Plugin) constructor, which
     * Bukkit does not make public. Returns null after logging if any step throws.
     */
    private PluginCommand createPluginCommand() {
        try {
            Constructor<?> constructor = ReflectionHelper.findConstructor(
                    PluginCommand.class, new Class<?>[]{String.class, Plugin.class});
            PluginCommand command = (PluginCommand) constructor.newInstance(handler.getName(), handler.getTarget3().getPlugin());
            // The handler's whitelist becomes the alias list; onEnable later reads it back to find
            // the alias keys to remove.
            command.setAliases(handler.getWhitelist());

            String description = handler.getDescription();
            // A null description from the handler falls back to a decrypted default from entry 7.
            command.setDescription(description == null
                    ? decryptDefaultDescription(7, defaultDescriptionKey)
                    : description);
            // Setting this as executor and tab completer sends both kinds of request to onCommand
            // and onTabComplete, and from there to the handler.
            command.setExecutor(this);
            command.setTabCompleter(this);
            return command;
        } catch (Exception e) {
            Logger2.error(decryptErrorPrefix(8, errorPrefixKey ^ errorPrefixMask) + e.getLocalizedMessage(), e, new Object[0]);
            return null;
        }
    }

    // Bootstrap method that links the string call sites to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite;
        try {
            // Looks up a static method of this class with a fixed decoded name and descriptor.
            // asType adapts it to the requested call site type, so invokeExact with (int, long)
            // returning String matches exactly.
            callSite = new MutableCallSite(
                    lookup.findStatic(
                            AuthCommandRegistrar.class,
                            new String(new byte[]{(byte) (91 + 6)}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A(
                                            "\u0169\u018b\u018d\u016d\u0191\u01b0\u01a8\u01be\u01aa\u0179\u01b7\u01ad\u01bb\u01b5\u017e\u01a3\u01c5\u01c4\u01bc\u01c2\u01bc\u0191",
                                            (byte) 97,
                                            65),
                                    AuthCommandRegistrar.class.getClassLoader())
                    ).asType(type)
            );
            // MutableCallSite allows the target to be replaced later. Here it is set once and then
            // held in a Linkage cell.
            return callSite;
        } catch (Exception e) {
            // The failure message carries the call site name and type, which makes it clear which
            // wrapper failed to link.
            throw new RuntimeException(StringDecoder7.A(
                    "\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u0519\u050d\u050d\u04f0\u051c\u04ea\u0512\u0513\u051b\u0516\u0514\u0518\u0526\u051e\u019a",
                    (byte) 97,
                    65) + name + StringDecoder7.D("\u0512", (byte) 97, 68) + type.toString(), e);
        }
    }

    /**
     * Each key and mask is set in the static initializer by bit-reversing a constant. Call sites
     * either pass a key alone or XOR a key with its mask.
     */
    private static long pluginManagerFieldKey;
    private static long pluginManagerFieldMask;
    private static long failPrefixKey;
    private static long commandMapFieldKey;
    private static long commandTableFieldKey;
    private static long separatorKey;
    private static long separatorMask;
    private static long aliasSeparatorKey;
    private static long aliasSeparatorMask;
    private static long messageKey;
    private static long defaultDescriptionKey;
    private static long errorPrefixKey;
    private static long errorPrefixMask;

    /**
     * A lazy cache of plaintexts, one slot per encrypted entry; a slot stays null until that index
     * is first decrypted.
     */
    private static final String[] decryptedStrings;

    private static long decryptionKey;

    /**
     * Base64 ciphertexts indexed 0 to 8, matching the index argument that each decrypt wrapper
     * passes.
     */
    private static final String[] encryptedStrings;

    static {
        // Long.reverse mirrors the 64 bits, so each field holds the bit-reversed form of its
        // literal. The same literal always gives the same key.
        pluginManagerFieldKey = Long.reverse(-2685244669549605119L);
        pluginManagerFieldMask = Long.reverse(6629298651489370112L);
        failPrefixKey = Long.reverse(-8738082568735551743L);
        commandMapFieldKey = Long.reverse(-8738082568735551743L);
        commandTableFieldKey = Long.reverse(-8738082568735551743L);
        separatorKey = Long.reverse(-2685244669549605119L);
        separatorMask = Long.reverse(6629298651489370112L);
        aliasSeparatorKey = Long.reverse(-2685244669549605119L);
        aliasSeparatorMask = Long.reverse(6629298651489370112L);
        messageKey = Long.reverse(-8738082568735551743L);
        defaultDescriptionKey = Long.reverse(-8738082568735551743L);
        errorPrefixKey = Long.reverse(-2685244669549605119L);
        errorPrefixMask = Long.reverse(6629298651489370112L);
        // Both arrays have nine slots, one for each index 0 to 8 used by the wrappers, so they
        // must be created before initEncryptedStrings fills them.
        decryptedStrings = new String[9];
        encryptedStrings = new String[9];
        initEncryptedStrings();
    }

    /**
     * Fills encryptedStrings from decoded literals during class initialization, so every
     * ciphertext exists before the first decrypt call.
     */
    private static void initEncryptedStrings() {
        try {
            decryptionKey = -9155749749040071333L;
            long key = decryptionKey ^ 0x528490674aca12cdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), 69, (byte) (75 + 8), 47, (byte) (19 + 48), (byte) (25 + 41), (byte) (31 + 36), (byte) (11 + 36), (byte) (27 + 53), (byte) (50 + 25), (byte) (27 + 40), (byte) (11 + 72), (byte) (6 + 47), (byte) (32 + 48), (byte) (5 + 92), (byte) (79 + 21), (byte) (64 + 36), (byte) (25 + 80), (byte) (84 + 26), (byte) (97 + 6)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (20 + 49), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // Only the first pass runs; the other cases are never reached.
            for (int pass = 0; pass < count; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u0545\u0569\u056c\u055b\u055b\u055c\u057e\u057e\u0579\u055e\u0563\u053e\u0574\u0558\u0541\u0556\u0556\u0582\u0582\u0577\u055c\u0555\u0552\u0553", (byte) 110, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u01a8\u01c3\u01ad\u0191\u01b4\u01ab\u0190\u01a5\u01b4\u01d8\u01ae\u01ab\u01bf\u01ab\u01d9\u01df\u01c5\u01de\u01c4\u01da\u01e3\u01da\u01b8\u01c9\u01be\u01d7\u01a4\u01a5\u01da\u01af\u01d1\u01ec\u01d4\u01af\u01d2\u01cc\u01ec\u01d0\u01e6\u01b7\u01e8\u01ef\u01da\u01c3", (byte) 110, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u0545\u0569\u056c\u055b\u055b\u055c\u057e\u057e\u0579\u055e\u0563\u053e\u0574\u0558\u0541\u0556\u0556\u0582\u0582\u0577\u055c\u0555\u0552\u0553", (byte) 110, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u018a\u01d4\u01d1\u01a0\u01d7\u01cf\u01a6\u01cd\u01a4\u01a7\u01c7\u01de\u01df\u01ab\u01cb\u01c4\u01bc\u019b\u019d\u01de\u01e8\u01e7\u01ae\u01af", (byte) 110, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0572\u055f\u0583\u058f\u0586\u0582\u0581\u057c\u0563\u0598\u059b\u0572", (byte) 110, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u01a3\u0190\u01b4\u01c0\u01b7\u01b3\u01b2\u01ad\u0194\u01c9\u01cc\u01a3", (byte) 110, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u0577\u0592\u057c\u0560\u0583\u057a\u055f\u0574\u0583\u05a7\u057e\u0569\u058b\u059f\u0585\u0582\u05a5\u0594\u059d\u059f\u0576\u0599\u058c\u0576\u058e\u05bd\u058b\u05ab\u0588\u0579\u0581\u057a\u0595\u05a2\u05a2\u05bf\u05b0\u0596\u05b5\u059f\u05c4\u05b5\u0599\u0592", (byte) 110, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u0596\u0577\u055d\u059d\u0595\u0562\u0583\u0580\u0583\u057e\u0588\u05ab\u057f\u0567\u05a5\u0589\u056a\u056d\u0573\u0589\u056d\u05b2\u05b7\u057a\u05ba\u05b2\u05b1\u058a\u059b\u058c\u05b1\u0581\u05b8\u05b5\u05c0\u05be\u05a1\u05a1\u0597\u0594\u057d\u0598\u059c\u05ae\u05b9\u05cb\u05a5\u05c7\u05ab\u05a2\u05c2\u059e\u05b5\u0595\u0591\u05d2\u05bc\u0594\u05b1\u05a6\u059b\u05b9\u05bf\u05be", (byte) 110, 70);
                        encryptedStrings[8] = StringDecoder7.D("\u054c\u0567\u0551\u0535\u0558\u054f\u0534\u0549\u0558\u057c\u0553\u0574\u053a\u0556\u0578\u054f\u055b\u057d\u0546\u0589\u057a\u054d\u0565\u0586\u058b\u0588\u0563\u0592\u0585\u0575\u0574\u0563\u0568\u0595\u0570\u058e\u058c\u0572\u0597\u0572\u058d\u058a\u0594\u0567", (byte) 110, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0545\u0569\u056c\u055b\u055b\u055c\u057e\u057e\u0579\u055e\u056a\u0550\u055e\u057c\u0555\u053f\u055f\u0566\u0558\u058a\u058b\u057b\u0552\u0553", (byte) 110, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u0577\u0592\u057c\u0560\u0583\u057a\u055f\u0574\u0583\u05a7\u057d\u057a\u058e\u057a\u05a8\u05ae\u0594\u05ad\u0593\u05a9\u05b2\u05a9\u0587\u0598\u058d\u05a6\u0573\u0574\u05a9\u057e\u05a0\u05bb\u058b\u05b3\u05b7\u0584\u0580\u05a7\u05b3\u05a1\u059e\u05ca\u05c0\u05b9\u059e\u05a6\u05a4\u059e\u05a5\u05bd\u05b3\u05c7\u05c1\u05c6\u059d\u059e", (byte) 110, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u01a1\u01c5\u01c8\u01b7\u01b7\u01b8\u01da\u01da\u01d5\u01ba\u01bf\u01ba\u01ae\u01c0\u01ab\u01dd\u01e0\u01b5\u01be\u01e7\u01dc\u01e7\u01ae\u01af", (byte) 110, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u0559\u05a3\u05a0\u056f\u05a6\u059e\u0575\u059c\u0573\u0576\u058d\u057b\u0569\u05aa\u059b\u0586\u05a9\u05a4\u05a7\u05b5\u05aa\u0581\u05b3\u0576\u0588\u05ad\u0599\u05bb\u0579\u05bb\u057a\u059e", (byte) 110, 70);
                        encryptedStrings[4] = StringDecoder7.C("\u0572\u0543\u0577\u052d\u0534\u056e\u055b\u0571\u057e\u0570\u0562\u0547", (byte) 110, 67);
                        encryptedStrings[5] = StringDecoder7.D("\u054b\u0567\u0557\u0554\u0578\u0558\u057b\u055c\u056b\u0550\u0578\u0547", (byte) 110, 68);
                        encryptedStrings[6] = StringDecoder7.C("\u054c\u0567\u0551\u0535\u0558\u054f\u0534\u0549\u0558\u057c\u0553\u053e\u0560\u0574\u055a\u0557\u057a\u0569\u0572\u0574\u054b\u056e\u0561\u054b\u0563\u0592\u0560\u0580\u055d\u054e\u0556\u054f\u0599\u0595\u0587\u058f\u059c\u0573\u058f\u05a0\u056c\u057c\u056c\u0572\u0562\u057b\u0566\u0594\u0582\u0585\u056a\u05a3\u05a3\u0585\u0572\u0573", (byte) 110, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u01c7\u01a8\u018e\u01ce\u01c6\u0193\u01b4\u01b1\u01b4\u01af\u01b9\u01dc\u01b0\u0198\u01d6\u01ba\u019b\u019e\u01a4\u01ba\u019e\u01e3\u01e8\u01ab\u01eb\u01e3\u01e2\u01bb\u01cc\u01bd\u01e2\u01b2\u01e9\u01e6\u01f1\u01ef\u01d2\u01d2\u01c8\u01c5\u01ae\u01c9\u01cd\u01df\u01ea\u01fc\u01d6\u01f8\u01dc\u01d3\u01f3\u01cf\u01e6\u01c1\u0206\u01f6\u01c4\u0204\u01db\u0203\u0202\u020b\u020b\u020e", (byte) 110, 65);
                        encryptedStrings[8] = StringDecoder7.A("\u01a8\u01c3\u01ad\u0191\u01b4\u01ab\u0190\u01a5\u01b4\u01d8\u01af\u01d0\u0196\u01b2\u01d4\u01ab\u01b7\u01d9\u01a2\u01e5\u01d6\u01a9\u01c1\u01e2\u01e7\u01e4\u01bf\u01ee\u01e1\u01d1\u01d0\u01bf\u01f2\u01b3\u01a8\u01cb\u01f8\u01f8\u01b7\u01eb\u01dd\u01ed\u01de\u01c3", (byte) 110, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u01b3\u01c3\u01c8\u0193\u01ca\u01c8\u0191\u01c3\u01d1\u01d3\u01b6\u01a3", (byte) 110, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u052f\u0544\u0566\u055c\u0571\u0556\u0571\u054a\u0580\u0580\u0541\u055f\u0555\u0545\u055f\u0562\u0552\u0547\u0584\u0554\u055a\u058b\u0552\u0553", (byte) 110, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure unchecked, so an error here fails class initialization instead
            // of leaving the table half filled.
            throw sneakyThrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long keyMaterial) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every call XORs the supplied key material with two fixed constants. The result is the
        // DES key only on the first call for an index, because later calls return the cached
        // plaintext.
        long key = keyMaterial ^ 0x3AL ^ 0x528490674aca12cdL;
        // The check and the write are not atomic, so two threads may both decrypt the same index.
        // The last write then wins.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (44 + 25), (byte) (68 + 15), (byte) (27 + 20), 67, 66, (byte) (56 + 11), (byte) (16 + 31), (byte) (78 + 2), (byte) (48 + 27), (byte) (35 + 32), (byte) (2 + 81), (byte) (29 + 24), (byte) (18 + 62), (byte) (76 + 21), (byte) (24 + 76), (byte) (75 + 25), (byte) (100 + 5), (byte) (33 + 77), (byte) (78 + 25)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (31 + 37), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0194\u01a1\u01a0\u0163\u01a3\u019f\u019a\u01a3\u01ae\u019d\u016a\u01a8\u01ac\u01a5\u01a8\u01ae\u0170\u0509\u04fd\u04fd\u04e0\u050c\u04da\u0502\u0503\u050b\u0506\u0504\u0508\u0516\u050e", (byte) 89, 65));
            }
            // Splits the 64-bit key into big-endian bytes: for 0x0102030405060708, keyBytes
            // becomes 01 02 03 04 05 06 07 08, since shifting left by 8*i and then right by 56
            // isolates the i-th byte from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. A wrong key usually
            // surfaces as BadPaddingException from doFinal.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and read as UTF-8, and the result is
            // stored for reuse.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Every decrypt wrapper follows one pattern. It links a call site once per cell index, keeps
     * either the site or the linkage error, then invokes the site's target with the given index
     * and key.
     */
    private static String decryptDefaultDescription(int index, long key) {
        // Cell 0 belongs to this wrapper alone; reusing a cell index in another wrapper would hand
        // it this wrapper's call site.
        Linkage callSite = Linkage.cells.get(0);
        if (callSite == null) {
            try {
                // The call site name is passed to the bootstrap, which uses it only in its failure
                // message.
                callSite = Linkage.keep(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError e) {
                // A linkage failure is stored as well, so each later call rethrows the same error
                // instead of retrying.
                callSite = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types int, long and String to match the site type
            // exactly; callSiteType and the String cast provide that.
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Rethrows the target's throwable unchanged, including checked cipher exceptions,
            // without declaring it.
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method c once and keeps it in cell 1, which all wrappers share.
     * Lookup failures are turned into LinkageErrors and stored there permanently.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage callSite = Linkage.cells.get(1);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(1, MethodHandles.lookup().findStatic(AuthCommandRegistrar.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Converts lookup exceptions such as NoSuchMethodException into the matching
                // LinkageError before they are stored.
                callSite = Linkage.keep(1, null, Linkage.toLinkageError(e));
            } catch (LinkageError e) {
                callSite = Linkage.keep(1, null, e);
            }
        }
        // Throws the stored error if resolution failed, so every wrapper fails in the same way
        // after that.
        return (MethodHandle) callSite.get();
    }

    /**
     * Must match c's signature of (Lookup, String, MethodType) returning Object, or findStatic
     * fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The (int, long) to String type of every call site. createCallSite checks the linked target
     * against it.
     */
    private static MethodType callSiteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Uses cell 2; otherwise identical to the other wrappers.
     */
    private static String decryptErrorPrefix(int index, long key) {
        Linkage callSite = Linkage.cells.get(2);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(2, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 3 and resolves entry 0 for onDisable's field lookup.
     */
    private static String decryptPluginManagerField(int index, long key) {
        Linkage callSite = Linkage.cells.get(3);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(3, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 4 and resolves the log prefix for onDisable's failure path.
     */
    private static String decryptFailPrefix(int index, long key) {
        Linkage callSite = Linkage.cells.get(4);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(4, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 5 and resolves the field name that onEnable reads from the plugin manager.
     */
    private static String decryptCommandMapField(int index, long key) {
        Linkage callSite = Linkage.cells.get(5);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(5, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 6 and resolves the field name of SimpleCommandMap's internal table.
     */
    private static String decryptCommandTableField(int index, long key) {
        Linkage callSite = Linkage.cells.get(6);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(6, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 7 and resolves the separator between namespace and command name.
     */
    private static String decryptSeparatorPrefix(int index, long key) {
        Linkage callSite = Linkage.cells.get(7);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(7,
                        Linkage.createCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e86",
                                callSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(7, null, e);
            }
        }
        try {
            // Same invocation as the shorter wrappers, split into two statements; the exact type
            // rule still applies.
            MethodHandle target = ((CallSite) callSite.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 8 and resolves the separator placed before alias names.
     */
    private static String decryptAliasSeparator(int index, long key) {
        Linkage callSite = Linkage.cells.get(8);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(8,
                        Linkage.createCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e89",
                                callSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(8, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) callSite.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 9 and resolves onEnable's log prefix.
     */
    private static String decryptMessage(int index, long key) {
        Linkage callSite = Linkage.cells.get(9);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(9,
                        Linkage.createCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e8c",
                                callSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(9, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) callSite.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Generic erasure lets a checked throwable be thrown without a throws clause. The declared
     * RuntimeException return exists only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * An immutable holder for either a linked value or the LinkageError raised while linking. It
     * is stored in a ten-slot array indexed by wrapper, plus slot 1 for the bootstrap handle.
     */
    private static final class Linkage {
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        private final Object value;
        private final LinkageError error;

        Linkage(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static Linkage keep(int index, Object v, LinkageError e) {
            // compareAndSet keeps the first stored holder. If two threads link at once, both read
            // back and use the same winner.
            cells.compareAndSet(index, null, new Linkage(v, e));
            return cells.get(index);
        }

        /**
         * Rethrows a stored linkage error on every access, so a failure to link is permanent for
         * that cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and returns the call site.
         */
        static Object createCallSite(MethodHandle bootstrapHandle, Object ... args) {
            Object result;
            try {
                result = bootstrapHandle.invokeWithArguments(args);
                // A bootstrap that returns something other than a CallSite is rejected.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type would fail later
                // at invokeExact, so it is rejected here.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrapHandle, Object ... args) {
            Object result;
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                result = bootstrapHandle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the LinkageError a JVM would raise. An existing
         * LinkageError cause is returned as is; otherwise the most specific subtype is chosen,
         * defaulting to IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Does the same unchecked rethrow as sneakyThrow, so call site throwables reach the
         * wrappers' callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
