/*
 * Exposes a login handler as a Bukkit command built and registered at runtime instead of being
 * declared up front. createCommand builds a PluginCommand from the handler's name, aliases and
 * display name. onFailure inserts it into the command map read reflectively from the plugin
 * manager, and onSuccess later takes it out again, including every label in the map's table. The
 * two share the command field, so onSuccess does nothing until onFailure has built a command.
 * Field names, label separators and log prefixes come from decryptString, which decodes each table
 * entry once and caches it.
 */
package com.prisarel.login;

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
 * Acts as the Bukkit executor and tab completer for the command it creates and forwards both to
 * the handler.
 */
@RequiredArgsConstructor
public final class CommandRegistrar implements LoginCallback4, CommandExecutor, TabCompleter {

    private final Server server;
    /**
     * Supplies the command's name, aliases, description and owning plugin, and receives every
     * dispatch and completion request.
     */
    private final AbstractCommand3<?> handler;
    /**
     * Set by onFailure and read by onSuccess; stays null until onFailure runs or when
     * createCommand fails.
     */
    private PluginCommand command;

    private PluginCommand createCommand() {
        try {
            // PluginCommand's (String, Plugin) constructor is protected in Bukkit, so it is
            // reached through an accessible reflective handle.
            Constructor<?> constructor = ReflectionUtils2
                    .getAccessibleConstructor(PluginCommand.class, new Class[]{String.class, Plugin.class});
            PluginCommand pluginCommand = (PluginCommand) constructor.newInstance(
                    handler.getName(),
                    handler.getTarget3().getPlugin());
            pluginCommand.setAliases(handler.getAliases());

            String description = handler.getDisplayName();
            // A null display name falls back to a fixed text from the string table.
            pluginCommand.setDescription(description != null
                    ? description
                    : (String) decryptString(7, stringKeyA));

            pluginCommand.setExecutor(this);
            pluginCommand.setTabCompleter(this);
            return pluginCommand;
        } catch (Exception e) {
            // Any failure while building is logged with the exception's message and turned into
            // null, which makes onFailure skip registration.
            Logger2.log((String) decryptString(8, stringKeyA) + e.getLocalizedMessage(), e, new Object[0]);
            return null;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
        // The handler gets the sender's name and whether it is a player, along with the typed
        // alias and arguments.
        handler.dispatchForObject(sender, sender.getName(), sender instanceof Player, alias, args);
        // commandResultFlag is the constant 1, so this always returns true and Bukkit never prints
        // the command's usage text.
        return commandResultFlag != 0;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return handler.completeFor(sender, sender.getName(), sender instanceof Player, alias, args);
    }

    @Override
    public void onFailure() {
        command = createCommand();
        if (command == null) {
            return;
        }

        try {
            // The command map is not taken from a public getter; it is read from a field of the
            // plugin manager's runtime class, named by table entry 0.
            PluginManager pluginManager = server.getPluginManager();
            Field field = ReflectionUtils2.getAccessibleField(
                    pluginManager.getClass(),
                    (String) decryptString(0, stringKeyA));

            Object value = field.get(pluginManager);
            // If the field holds something other than a CommandMap, nothing is registered and
            // nothing is logged.
            if (value instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) value;
                // The lower-cased plugin name is the fallback prefix Bukkit uses for the prefixed
                // label; Locale.ENGLISH keeps lower-casing the same on every default locale.
                commandMap.register(handler.getTarget3().getPluginName().toLowerCase(Locale.ENGLISH), command);
            }
        } catch (Exception e) {
            // Reflection or registration errors are logged and not rethrown, so the caller never
            // sees them.
            Logger2.log((String) decryptString(1, stringKeyA) + e.getLocalizedMessage(), e, new Object[0]);
        }
    }

    @Override
    public synchronized void onSuccess() {
        if (command == null) {
            return;
        }

        try {
            PluginManager pluginManager = server.getPluginManager();
            Field field = ReflectionUtils2.getAccessibleField(
                    pluginManager.getClass(),
                    (String) decryptString(2, stringKeyB));

            Object value = field.get(pluginManager);
            if (value instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) value;
                // The aliases are captured before being cleared so the loop below can still remove
                // each alias's labels.
                List<String> aliases = command.getAliases();
                command.setAliases(Collections.emptyList());
                command.unregister(commandMap);
                // Only SimpleCommandMap has the known-commands table read here; other map types
                // get just the unregister call.
                if (commandMap instanceof SimpleCommandMap) {
                    Field field2 = ReflectionUtils2.getAccessibleField(
                            SimpleCommandMap.class,
                            (String) decryptString(3, stringKeyB));

                    // Remove both the plugin-prefixed and the plain labels of the command and its aliases
                    Map<String, Command> map = (Map<String, Command>) field2.get(commandMap);
                    String name = handler.getTarget3().getPluginName().toLowerCase(Locale.ENGLISH);
                    String primaryName = command.getName();
                    // The prefixed key is built as plugin name, separator from the table, then
                    // label, matching the prefixed label added at registration.
                    map.remove(name + (String) decryptString(4, stringKeyA) + primaryName);
                    map.remove(primaryName);
                    for (String alias : aliases) {
                        map.remove(name + (String) decryptString(5, stringKeyB) + alias);
                        map.remove(alias);
                    }
                }
            }
        } catch (Exception e) {
            // As in onFailure, errors are logged only; the command field keeps its value either
            // way.
            Logger2.log((String) decryptString(6, stringKeyA) + e.getLocalizedMessage(), e, new Object[0]);
        }
    }

    private static final int commandResultFlag = 1;
    /**
     * Used only by initStrings to derive its key.
     */
    private static final long keyC = -8330637380866000012L;
    /**
     * stringKeyA and stringKeyB are the two seeds passed to decryptString; each index is always
     * read with the same seed (indices 2, 3 and 5 use stringKeyB, the rest stringKeyA).
     */
    private static final long stringKeyA = Long.reverse(3376616740472866353L) ^ Long.reverse(7061644215716937728L);
    private static final long stringKeyB = Long.reverse(5538344561610704433L);

    /**
     * Encoded entries and their decoded forms share indices, so slot i of decryptedCache holds the
     * text of encryptedStrings[i].
     */
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int decryptCacheSize;
    private static int cacheSize;

    static {
        // Both arrays hold 9 slots, matching indices 0 to 8 used by the callers; a larger index
        // would throw ArrayIndexOutOfBoundsException.
        decryptCacheSize = 9;

        cacheSize = 9;
        decryptedCache = new String[decryptCacheSize];
        encryptedStrings = new String[cacheSize];

        // Must run after the arrays are allocated because it writes into encryptedStrings.
        initStrings();
    }

    // Fills the table of encrypted strings that decryptString reads from
    private static void initStrings() {
        try {
            // The 64-bit key is mixed with the same constant that decryptString uses.
            long key = keyC ^ 0xcad841f02f1f92d4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first; for example a key of
            // 0x0102030405060708 gives bytes 1 through 8 in order.
            keyBytes[0] = (byte) (key >>> 56L);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8L)) >>> 56L);
            }

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), iv);

            char instructionStream = 1;
            // With a bound of 1 the loop body runs once with i equal to 0, so the case-0 branch
            // fills all nine slots and returns.
            for (int i = 0; i < instructionStream; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] =
                                StringDecoderA2.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 68);

                        encryptedStrings[1] =
                                MethodTypeDecoder.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 68);

                        encryptedStrings[2] =
                                StringDecoderC4.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 69);

                        encryptedStrings[3] =
                                StringDecoderA.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 69);

                        encryptedStrings[4] =
                                StringDecoder10.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 69);

                        encryptedStrings[5] =
                                StringDecoderB4.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 68);

                        encryptedStrings[6] =
                                StringDecoderA2.decodeA(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 65);

                        encryptedStrings[7] =
                                StringDecoderI.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 68);

                        encryptedStrings[8] =
                                StringDecoderF2.decodeC(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 67);
                        return;
                    }
                    case 1: {
                        encryptedStrings[0] =
                                StringDecoderA.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 68);

                        encryptedStrings[1] =
                                StringDecoderA3.decodeB(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 66);

                        encryptedStrings[2] =
                                StringDecoderC5.decodeB(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 66);

                        encryptedStrings[3] =
                                StringDecoderFour.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 68);

                        encryptedStrings[4] =
                                StringDecoderC2.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 69);

                        encryptedStrings[5] =
                                MessageTable21.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 68);

                        encryptedStrings[6] =
                                StringDecoderD.decodeB(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 66);

                        encryptedStrings[7] =
                                StringDecoderC3.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 69);

                        encryptedStrings[8] =
                                StringDecoderB4.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 69);
                        return;
                    }
                    case 2: {
                        encryptedStrings[0] =
                                StringDecoderC2.decodeA(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 65);
                        return;
                    }
                    case 4: {
                        encryptedStrings[0] =
                                StringDecoderM.decodeF(new String(new byte[0], StandardCharsets.UTF_8), (byte) 61, 70);
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            // A static initializer cannot throw checked exceptions, so any failure is rethrown
            // unchecked and surfaces as ExceptionInInitializerError when the class loads.
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without being declared; the
     * return type lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

    // Decrypts the string at the given index once and caches the result
    private static String decryptString(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 0x46 and a fixed constant, so the two seeds produce two different
        // keys.
        long key = seed ^ 0x46 ^ 0xcad841f02f1f92d4L;

        // The cache is keyed by index only, so whichever seed first decodes an index fixes the
        // result that later calls get.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked exception whose message
                // comes from another table.
                throw new RuntimeException(StringDecoder7.A("", (byte) 17, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            // Same most-significant-first byte split as in initStrings.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8L)) >>> 56L);
            }

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), iv);

            // The entry is Base64-decoded, deciphered and read as UTF-8; if doFinal throws, the
            // slot stays null and the next call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }
}
