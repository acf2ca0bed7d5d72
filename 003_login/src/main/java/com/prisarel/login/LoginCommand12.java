/*
 * Adds a plugin command to the server's command map when onLoginEnd runs, and removes it again,
 * with its aliases, when onLoginStart runs. The PluginCommand is built through a non-public
 * constructor, and its executor and tab completer are this object, so both kinds of input are
 * handed to the shared CommandModule context. Field names, separators and log texts come from nine
 * slots of Base64 text filled at class load. Each slot is decoded once by a() and cached. Each
 * decryptSite method reaches a() through a call site that is linked on first use and kept in
 * ConstantCall.cells.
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
import java.security.NoSuchAlgorithmException;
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
import javax.crypto.NoSuchPaddingException;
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
 * Lombok builds a constructor for the final fields server and context only, so command starts as
 * null until onLoginEnd sets it.
 */
@RequiredArgsConstructor
public final class LoginCommand12 implements LoginListener2, CommandExecutor, TabCompleter {

    private final Server server;
    private final CommandModule<?> context;
    /**
     * Null until onLoginEnd builds a command, and null again if building fails. Unregistering does
     * not clear it.
     */
    private PluginCommand command;
    /**
     * Each seed below works out to a slot index from 0 to 8 in the decoded-string caches.
     * Reversing 0 gives 0, so this is slot 0, the command-map field name used at registration.
     */
    private static final int registerSeed = Integer.reverse(0);
    /**
     * XORed with commandMapMask at the call. pluginManagerKey and pluginManagerMask hold the same
     * pair of numbers.
     */
    private static final long commandMapKey = Long.reverse(-7718165715100409078L);
    private static final long commandMapMask = Long.reverse(-2594073385365405696L);
    /**
     * An int shift uses only the low five bits of its distance, so 184 acts as 24 and -184 as 8.
     * 2^24>>>24 is 1, and 2^24<<8 overflows to 0, so this is slot 1.
     */
    private static final int registerErrorSeed = 16777216 >>> 184 | 16777216 << -184;
    /**
     * Reversing all-ones gives -1, so ANDing the seed with it changes nothing.
     */
    private static final int registerErrorMask = Integer.reverse(-1);
    private static final long registerErrorKey = Long.reverse(5252201211726619402L);
    /**
     * The logger is passed an empty argument array.
     */
    private static final int registerErrorArgCount = Integer.reverse(0);
    private static final int zeroIndex = 0;
    /**
     * A long shift uses the low six bits of its distance, so 193 acts as 1. 2L>>>1 is 1, and
     * 2L<<63 shifts the bit out, so this is 1.
     */
    private static final int oneIndex = (int)(2L >>> 193 | 2L << 63);
    /**
     * Reversing bit 30 gives bit 1, so this is slot 2.
     */
    private static final int pluginManagerSeed = Integer.reverse(1073741824);
    private static final long pluginManagerKey = Long.reverse(-7718165715100409078L);
    private static final long pluginManagerMask = Long.reverse(-2594073385365405696L);
    /**
     * Bits 31 and 30 reverse to bits 0 and 1, so this is slot 3.
     */
    private static final int knownCommandsSeed = Integer.reverse(-1073741824);
    private static final long knownCommandsKey = Long.reverse(5252201211726619402L);
    /**
     * 2^26>>>24 is 4, and the left shift by 8 overflows to 0, so this is slot 4.
     */
    private static final int prefixSeed = (67108864 >>> 248 | 67108864 << -248) & ~0;
    /**
     * -1L>>>19 sets the low 45 bits and -1L<<45 sets the high 19, so the int is -1. The same
     * pattern makes the other masks -1 as well.
     */
    private static final int prefixMask = (int)(-1L >>> 83 | -1L << 45) & ~0;
    private static final long prefixKey = Long.reverse(5252201211726619402L);
    /**
     * 40>>>3 is 5, and 40<<61 drops every set bit, so this is slot 5.
     */
    private static final int aliasSeed = (int)(40L >>> 195 | 40L << 61) & ~0;
    private static final long aliasKey = Long.reverse(5252201211726619402L);
    /**
     * ~248+1 is -248, which acts as a shift of 8. 3·2^25>>>24 is 6, so this is slot 6.
     */
    private static final int mapFieldSeed = 100663296 >>> 248 | 100663296 << ~248 + 1;
    private static final int mapFieldMask = (int)(-1L >>> 145 | -1L << 111) & ~0;
    private static final long mapFieldKey = Long.reverse(5252201211726619402L);
    private static final int errorArgCount = Integer.reverse(0);
    private static final int zeroArgIndex = 0;
    /**
     * 2^25>>>25 is 1, and -57 acts as a shift of 7, which overflows, so this is 1.
     */
    private static final int oneArgIndex = 33554432 >>> 57 | 33554432 << ~57 + 1;
    /**
     * 2^29>>>29 is 1, and the left shift by 3 overflows, so onCommand always returns true.
     */
    private static final int commandResult = (536870912 >>> 253 | 536870912 << -253) & ~0;
    /**
     * 7·2^22>>>22 is 7, so this is slot 7, the default description.
     */
    private static final int descriptionSeed = (int)(29360128L >>> 22 | 29360128L << 42);
    private static final int descriptionMask = (int)(-1L >>> 113 | -1L << 79) & ~0;
    private static final long descriptionKey = Long.reverse(5252201211726619402L);
    /**
     * Reversing bit 28 gives bit 3, so this is slot 8.
     */
    private static final int commandErrorSeed = Integer.reverse(268435456);
    private static final int commandErrorMask = (int)(-1L >>> 171 | -1L << 21) & ~0;
    private static final long commandErrorKey = Long.reverse(5252201211726619402L);
    private static final int commandErrorArgCount = (int)(0L >>> 175 | 0L << 81);
    /**
     * 9·2^26>>>26 is 9, one cache slot for each seed from 0 to 8.
     */
    private static final int cacheSize = (int)(603979776L >>> 218 | 603979776L << 38) & ~0;
    /**
     * 0x90000000 reversed sets bits 0 and 3, so this is also 9, matching cacheSize.
     */
    private static final int encryptedSize = Integer.reverse(-1879048192);

    /**
     * 2^28>>>27 is 2, the parameter count of the reflected PluginCommand constructor.
     */
    private static final int paramCount = 268435456 >>> 123 | 268435456 << ~123 + 1;
    /**
     * 16>>>3 is 2, so there is one argument for each entry in paramTypes.
     */
    private static final int argCount = (int)(16L >>> 131 | 16L << 61);

    /**
     * Assigned in initEncryptedStrings and mixed there with a fixed constant to form a key.
     */
    private static long cipherKey;

    /**
     * Decoded text, filled slot by slot by a(). A null entry means that slot has not been decoded
     * yet.
     */
    private static String[] cachedStrings = new String[cacheSize];
    /**
     * Base64 text for each slot, filled at class load and read by a().
     */
    private static String[] encryptedStrings = new String[encryptedSize];
    static {
        // This must finish before any decryptSite call, because a() reads encryptedStrings.
        // rethrow lets checked exceptions leave the initializer unchanged, and the JVM then
        // reports the failure as an initializer error.
        try {
            initEncryptedStrings();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Synchronized on this instance, so two unregister passes cannot interleave.
     */
    @Override
    public synchronized void onLoginStart() {
        // Does nothing until onLoginEnd has created a command.
        if (command == null) {
            return;
        }
        try {
            PluginManager pluginManager = server.getPluginManager();
            // Reads a field of the concrete plugin manager class named by slot 2. If the value is
            // not a CommandMap, no unregistering happens.
            Object result = ReflectionUtil.findField(pluginManager.getClass(), decryptSite0(pluginManagerSeed, pluginManagerKey ^ pluginManagerMask)).get(pluginManager);
            if (result instanceof CommandMap) {
                CommandMap map = (CommandMap) result;
                // The list is read before setAliases swaps it out, because the loop below still
                // needs the aliases to remove their map entries.
                List<String> aliases = command.getAliases();
                command.setAliases(Collections.emptyList());
                command.unregister(map);

                if (map instanceof SimpleCommandMap) {
                    @SuppressWarnings("unchecked")
                    Map<String, Command> knownMap = (Map<String, Command>) ReflectionUtil.findField(SimpleCommandMap.class, decryptSite1(knownCommandsSeed, knownCommandsKey)).get(map);

                    // Locale.ENGLISH keeps lowercasing independent of the server's default locale.
                    String prefix = context.getPlugin().getName().toLowerCase(Locale.ENGLISH);
                    String name = command.getName();
                    // A command may be stored under both a prefixed key and a bare key, so both
                    // are removed. For example, plugin "Demo" and command "x" give "demo" +
                    // separator + "x", and then "x".
                    knownMap.remove(prefix + decryptSite2(prefixSeed & prefixMask, prefixKey) + name);
                    knownMap.remove(name);

                    // Each saved alias gets the same two removals, using the separator from slot
                    // 5.
                    for (String alias : aliases) {
                        knownMap.remove(prefix + decryptSite3(aliasSeed, aliasKey) + alias);
                        knownMap.remove(alias);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, whether a missing field or a cast, is only logged, and the command may
            // stay partly registered.
            ErrorLogger.error(decryptSite4(mapFieldSeed & mapFieldMask, mapFieldKey) + e.getLocalizedMessage(), e, new Object[errorArgCount]);
        }
    }

    @Override
    public void onLoginEnd() {
        // Replaces any previous command object. A failed build leaves null, which also makes later
        // onLoginStart calls do nothing.
        command = createCommand();
        if (command == null) {
            return;
        }

        try {
            PluginManager pluginManager = server.getPluginManager();
            // Same field lookup as in onLoginStart, but with slot 0 and the same key pair.
            Object result = ReflectionUtil.findField(pluginManager.getClass(), decryptSite5(registerSeed, commandMapKey ^ commandMapMask)).get(pluginManager);
            // CommandMap.register uses the lowercased plugin name as the fallback prefix. This
            // matches the prefixed keys that onLoginStart removes.
            if (result instanceof CommandMap) {
                ((CommandMap) result).register(context.getPlugin().getName().toLowerCase(Locale.ENGLISH), command);
            }
        } catch (Exception e) {
            // Registration errors are logged and not rethrown.
            ErrorLogger.error(decryptSite6(registerErrorSeed & registerErrorMask, registerErrorKey) + e.getLocalizedMessage(), e, new Object[registerErrorArgCount]);
        }
    }

    /**
     * Builds the command, or returns null after logging the error.
     */
    private PluginCommand createCommand() {
        try {
            // PluginCommand(String, Plugin) is not public, so it is reached through reflection
            Class[] paramTypes = new Class[paramCount];
            // The types are placed at indexes 0 and 1, and both index constants are derived above.
            paramTypes[zeroIndex] = String.class;
            paramTypes[oneIndex] = Plugin.class;
            Constructor constructor = ReflectionUtil.getDeclaredConstructor(PluginCommand.class, paramTypes);

            Object[] paramValues = new Object[argCount];
            paramValues[zeroArgIndex] = context.getName();
            paramValues[oneArgIndex] = context.getPlugin().getBukkitPlugin();
            // The values must line up with paramTypes: the context name first, then the Bukkit
            // plugin.
            PluginCommand returnValue = (PluginCommand) constructor.newInstance(paramValues);

            // Aliases come from context. onLoginStart later reads them back from the command.
            returnValue.setAliases(context.getAliases());
            String description = context.getDescription();
            // The slot 7 text replaces only a null description, so an empty description is kept as
            // it is.
            returnValue.setDescription(description == null ? decryptSite7(descriptionSeed & descriptionMask, descriptionKey) : description);
            // Routes execution and completion back to this object's onCommand and onTabComplete.
            returnValue.setExecutor(this);
            returnValue.setTabCompleter(this);
            return returnValue;
        } catch (Exception e) {
            // Covers reflection failures, including an inaccessible or missing constructor.
            ErrorLogger.error(decryptSite8(commandErrorSeed & commandErrorMask, commandErrorKey) + e.getLocalizedMessage(), e, new Object[commandErrorArgCount]);
            return null;
        }
    }

    /**
     * Passes the sender, its name and whether it is a Player to context, and returns context's
     * list as it is.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return context.tabComplete(sender, sender.getName(), sender instanceof Player, alias, args);
    }

    /**
     * Returning true means Bukkit never prints the command's usage text, whatever context did.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        context.execute(sender, sender.getName(), sender instanceof Player, label, args);
        return commandResult != 0;
    }

    private static void initEncryptedStrings() throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException {
        cipherKey = 5820598628846782249L;
        // The key comes from cipherKey XORed with a fixed constant.
        long initKey = cipherKey ^ 0xADFFCB60476C48D9L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        // The key bytes are taken most significant first, and each later byte shifts one more byte
        // to the top.
        keyBytes[0] = (byte) ((int) (initKey >>> 56));

        for (int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte) ((int) (initKey << i * 8 >>> 56));
        }

        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

        for (int step = 0; step < 1; ++step) {
            switch (step) {
                case 0:
                    // Each slot holds Base64 text from StringDecoder7, which a() decodes later.
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 76, 70);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 76, 66);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 76, 65);
                    encryptedStrings[4] = StringDecoder7.B("", (byte) 76, 66);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 76, 65);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 76, 69);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 76, 70);
                    encryptedStrings[8] = StringDecoder7.C("", (byte) 76, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 76, 66);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 76, 68);
                    encryptedStrings[3] = StringDecoder7.E("", (byte) 76, 69);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 76, 68);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 76, 67);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 76, 68);
                    encryptedStrings[7] = StringDecoder7.B("", (byte) 76, 66);
                    encryptedStrings[8] = StringDecoder7.B("", (byte) 76, 66);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 76, 69);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 76, 67);
                    break;
                default:
                    break;
            }
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from createCallSite
    private static String a(int index, long generatedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values to give the DES key material.
        long key = generatedKey ^ 59L ^ 0xADFFCB60476C48D9L;
        // Decoding runs only on the first request for a slot, and later calls return the cached
        // string.
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory becomes an unchecked error here.
                throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69));
            }
            byte[] keyBytes = new byte[8];
            // Splits the key into eight bytes, most significant first. For example,
            // 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Uses an all-zero IV, so the same slot and key always decode to the same text.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, deciphered, and read as UTF-8.
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return cachedStrings[index];
    }

    /**
     * Looks up a static method of this class by a one-byte name and a descriptor from
     * StringDecoder7, then wraps it in a call site.
     */
    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(LoginCommand12.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 67, 69), LoginCommand12.class.getClassLoader()));
            // asType adapts the handle to the type the caller asked for. If that is not possible,
            // it throws, and the throw is caught below.
            handle = handle.asType(type);
            return new MutableCallSite(handle);
        } catch (Exception e) {
            // The message includes the requested name and type, to help trace linking failures.
            throw new RuntimeException(StringDecoder7.F("", (byte) 67, 70) + name + StringDecoder7.A("", (byte) 67, 65) + type.toString(), e);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every decryptSite method shares.
     */
    private static MethodHandle bootstrapHandle() {
        ConstantCall linked = ConstantCall.cells.get(1);
        if (linked == null) {
            try {
                // The handle is found using the bootstrapType shape: (Lookup, String, MethodType)
                // returning Object.
                linked = ConstantCall.setConstantCall(1, MethodHandles.lookup().findStatic(LoginCommand12.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are turned into a LinkageError and cached, so every later
                // call rethrows the same error.
                linked = ConstantCall.setConstantCall(1, null, ConstantCall.toLinkageError(error));
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(1, null, error);
            }
        }
        // get() throws the cached error if linking failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The exact (int, long) → String type that invokeExact in each decryptSite method relies on.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links once into cell 0, then calls the target with the slot index and key. constantCall has
     * already checked the target's type, so invokeExact matches it. Any throwable, checked or not,
     * is passed on unchanged through propagate.
     */
    private static String decryptSite0(int index, long key) {
        ConstantCall linked = ConstantCall.cells.get(0);
        if (linked == null) {
            try {
                linked = ConstantCall.setConstantCall(0, ConstantCall.constantCall(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantCall.propagate(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using cell 2. Called for the known-commands field name.
     */
    private static String decryptSite1(int index, long key) {
        ConstantCall linked = ConstantCall.cells.get(2);
        if (linked == null) {
            try {
                linked = ConstantCall.setConstantCall(2, ConstantCall.constantCall(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantCall.propagate(thrown);
        }
    }

    /**
     * Same pattern using cell 3. Called for the prefix separator.
     */
    private static String decryptSite2(int index, long key) {
        ConstantCall linked = ConstantCall.cells.get(3);
        if (linked == null) {
            try {
                linked = ConstantCall.setConstantCall(3, ConstantCall.constantCall(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantCall.propagate(thrown);
        }
    }

    /**
     * Same pattern using cell 4. Called for the alias separator.
     */
    private static String decryptSite3(int index, long key) {
        ConstantCall linked = ConstantCall.cells.get(4);
        if (linked == null) {
            try {
                linked = ConstantCall.setConstantCall(4, ConstantCall.constantCall(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantCall.propagate(thrown);
        }
    }

    /**
     * Same pattern using cell 5. Called for the unregister error message.
     */
    private static String decryptSite4(int index, long key) {
        ConstantCall linked = ConstantCall.cells.get(5);
        if (linked == null) {
            try {
                linked = ConstantCall.setConstantCall(5, ConstantCall.constantCall(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantCall.propagate(thrown);
        }
    }

    /**
     * Same pattern using cell 6. Called for the command-map field name at registration.
     */
    private static String decryptSite5(int index, long key) {
        ConstantCall linked = ConstantCall.cells.get(6);
        if (linked == null) {
            try {
                linked = ConstantCall.setConstantCall(6, ConstantCall.constantCall(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantCall.propagate(thrown);
        }
    }

    /**
     * Same pattern using cell 7. Called for the registration error message.
     */
    private static String decryptSite6(int index, long key) {
        ConstantCall linked = ConstantCall.cells.get(7);
        if (linked == null) {
            try {
                linked = ConstantCall.setConstantCall(7, ConstantCall.constantCall(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantCall.propagate(thrown);
        }
    }

    /**
     * Same pattern using cell 8. Called for the default description.
     */
    private static String decryptSite7(int index, long key) {
        ConstantCall linked = ConstantCall.cells.get(8);
        if (linked == null) {
            try {
                linked = ConstantCall.setConstantCall(8, ConstantCall.constantCall(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantCall.propagate(thrown);
        }
    }

    /**
     * Same pattern using cell 9. Called for the command-creation error message.
     */
    private static String decryptSite8(int index, long key) {
        ConstantCall linked = ConstantCall.cells.get(9);
        if (linked == null) {
            try {
                linked = ConstantCall.setConstantCall(9, ConstantCall.constantCall(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = ConstantCall.setConstantCall(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantCall.propagate(thrown);
        }
    }

    // Holds a lazily linked call site or handle, or the error raised while linking it
    private static final class ConstantCall {
        /**
         * Ten cells: cell 1 is the bootstrap handle, and cells 0 and 2 to 9 are the nine call
         * sites.
         */
        static final AtomicReferenceArray<ConstantCall> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        ConstantCall(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored value, so threads that race all return the same
         * cell, even if their own attempt lost.
         */
        static ConstantCall setConstantCall(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new ConstantCall(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holds either a value or an error. A failed link is rethrown on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap method with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals args[2].
         */
        static Object constantCall(MethodHandle bootStrap, Object... args) {
            try {
                Object made = bootStrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Checked or runtime failures from the bootstrap method are wrapped, and Errors
                // pass through unchanged.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constantLoad(MethodHandle bootStrap, Object... args) {
            try {
                if (bootStrap.type().parameterCount() < 2 || bootStrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Object made = bootStrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>) args[2]).invoke(made);
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflection failure into the matching LinkageError, or reuses its cause if
         * that cause is already one.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                // These exception types do not overlap, so at most one override applies. Any other
                // type stays an IncompatibleClassChangeError.
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is set to the original exception's cause, or to the exception itself
                // if it has none.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
