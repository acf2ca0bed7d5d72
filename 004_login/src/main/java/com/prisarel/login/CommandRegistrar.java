/*
 * Registers one Bukkit command on enable and removes it on disable, sending its execution and tab
 * completion to a CommandDelegate. createCommand builds the PluginCommand through a reflected
 * constructor. enable then reads the plugin manager's command map field reflectively and registers
 * the command under the lowercased plugin name. disable unregisters it and deletes the prefixed
 * and bare keys for the label and each alias from SimpleCommandMap's known-commands map. Field
 * names, the prefix separator and log prefixes come from the linkStringN helpers, which lazily
 * link a MutableCallSite to method a; a DES-decrypts Base64 entries of encodedStrings and caches
 * them in decodedStrings.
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

@RequiredArgsConstructor
public final class CommandRegistrar implements CommandLifecycle, CommandExecutor, TabCompleter {

    /**
     * Integer.reverse moves bit 31 of MIN_VALUE to bit 0, giving 1, so onCommand's check
     * successResult != 0 is true.
     */
    private static int successResult = Integer.reverse(Integer.MIN_VALUE);
    /**
     * The int and long fields down to site8LongKey are set in the static block and passed,
     * sometimes combined with & or ^, to the matching linkStringN; the int ends up as the cache
     * index in a and the long as its key input.
     */
    private static int site5IntKey;
    private static long site5LongKeyD;
    private static long keyLongE;
    private static int site6IntKeyF;
    private static int site6Mask;
    private static long site6LongKey;
    private static int zeroLogCount;
    private static int site0IntKey;
    private static int site0MaskK;
    private static long site0LongKey;
    private static int site1IntMask;
    private static long site1LongKeyN;
    private static long site1LongKeyO;
    private static int site2IntKey;
    private static int keyMaskQ;
    private static long site2LongKey;
    private static int site3ArgS;
    private static int site3IntMask;
    private static long site3LongKey;
    private static int site4IntKey;
    private static long site4LongKey;
    private static int logArgCount;
    private static int paramCountPluginCommand;
    private static int stringParamIndex;
    private static int pluginParamIndex;
    private static int constructorArgCount;
    private static int nameArgIndex;
    private static int sourceArgIndex;
    private static int sitePairMaskAe;
    private static int site7Mask;
    private static long site7LongKey;
    private static int site8IntKey;
    private static long site8Key;
    private static long site8LongKey;
    private static int emptyArgCount;
    private static int decodedCacheSize;
    private static int encodedStringCount;
    private static long cipherSeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // x >>> n | x << ~n + 1 (or x << -n) rotates x right by n mod 32; with x = 0 the result is
        // 0.
        site5IntKey = 0 >>> 203 | 0 << ~203 + 1;
        site5LongKeyD = Long.reverse(127576619332173560L);
        keyLongE = Long.reverse(3026418949592973312L);
        site6IntKeyF = Integer.reverse(Integer.MIN_VALUE);
        site6Mask = Integer.reverse(-1);
        site6LongKey = Long.reverse(3153995568925146872L);
        zeroLogCount = (0 >>> 187 | 0 << ~187 + 1) & ~0;
        // Worked example: 2097152 is 2^21, rotated right by 52 mod 32 = 20 it becomes 2, and
        // site0MaskK stays -1, so linkString0 receives index 2 & -1 = 2.
        site0IntKey = 2097152 >>> 52 | 2097152 << -52;
        site0MaskK = -1 >>> 180 | -1 << ~180 + 1;
        site0LongKey = Long.reverse(3153995568925146872L);
        // 12288 is 2^12 + 2^13; rotated right by 204 mod 32 = 12 it gives 3, the index used by
        // linkString1.
        site1IntMask = (12288 >>> 204 | 12288 << -204) & ~0;
        site1LongKeyN = Long.reverse(127576619332173560L);
        site1LongKeyO = Long.reverse(3026418949592973312L);
        site2IntKey = Integer.reverse(536870912);
        keyMaskQ = Integer.reverse(-1);
        site2LongKey = Long.reverse(3153995568925146872L);
        site3ArgS = (10485760 >>> 213 | 10485760 << ~213 + 1) & ~0;
        site3IntMask = Integer.reverse(-1);
        site3LongKey = Long.reverse(3153995568925146872L);
        site4IntKey = 6291456 >>> 116 | 6291456 << -116;
        site4LongKey = Long.reverse(3153995568925146872L);
        // logArgCount, zeroLogCount and emptyArgCount are all 0, so every Logger2.error call gets
        // an empty varargs array.
        logArgCount = (0 >>> 146 | 0 << ~146 + 1) & ~0;
        // Reversing 2^30 gives 2 and reversing 0 and MIN_VALUE gives 0 and 1, so createCommand
        // asks for a constructor taking (String, Plugin).
        paramCountPluginCommand = Integer.reverse(1073741824);
        stringParamIndex = Integer.reverse(0);
        pluginParamIndex = Integer.reverse(Integer.MIN_VALUE);
        // 2^30 rotated right by 221 mod 32 = 29 gives 2; with nameArgIndex 0 and sourceArgIndex 1
        // the constructor is called as (name, Bukkit plugin).
        constructorArgCount = 1073741824 >>> 221 | 1073741824 << -221;
        nameArgIndex = (0 >>> 216 | 0 << -216) & ~0;
        sourceArgIndex = Integer.reverse(Integer.MIN_VALUE);
        sitePairMaskAe = Integer.reverse(-536870912);
        site7Mask = -1 >>> 6 | -1 << ~6 + 1;
        site7LongKey = Long.reverse(3153995568925146872L);
        site8IntKey = Integer.reverse(268435456);
        site8Key = Long.reverse(127576619332173560L);
        site8LongKey = Long.reverse(3026418949592973312L);
        emptyArgCount = Integer.reverse(0);
        // 0x90000000 has bits 31 and 28 set; reversed they become bits 0 and 3, so both string
        // arrays get 9 slots.
        decodedCacheSize = Integer.reverse(-1879048192);
        encodedStringCount = Integer.reverse(-1879048192);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringCount];
        // Must come after both arrays exist, because it writes into encodedStrings.
        initEncodedStrings();
    }
    /**
     * Source of the plugin manager whose command map is edited on enable and disable.
     */
    private final Server server;
    /**
     * Supplies name, aliases, permission and plugin, and receives every dispatched command and tab
     * completion.
     */
    private final CommandDelegate<?> commandService;
    /**
     * Written by enable and read by disable; null until enable succeeds, or after createCommand
     * fails.
     */
    private PluginCommand pluginCommand;

    /**
     * Synchronized on this instance; enable is not.
     */
    @Override
    public synchronized void disable() {
        // Nothing to remove when enable never ran or createCommand returned null.
        if (this.pluginCommand == null) return;
        try {
            PluginManager pluginManager = this.server.getPluginManager();
            // The field is looked up on the plugin manager's runtime class, using a name from
            // linkString0.
            Object commandMap = ReflectionHelper.requireField(pluginManager.getClass(), linkString0(site0IntKey&site0MaskK, site0LongKey)).get(pluginManager);
            // When the field holds null or a non-CommandMap value, disable quietly does nothing.
            if (commandMap instanceof CommandMap) {
                CommandMap map = (CommandMap) commandMap;

                // Aliases are read before they are cleared on the next line, and this saved list
                // drives the removal loop below.
                List<String> aliases = this.pluginCommand.getAliases();
                this.pluginCommand.setAliases(Collections.emptyList());
                this.pluginCommand.unregister(map);

                if (map instanceof SimpleCommandMap) {
                    // Unchecked cast of SimpleCommandMap's known-commands field, found by the name
                    // from linkString1.
                    Map<String, Command> knownCommands = (Map<String, Command>) ReflectionHelper.requireField(SimpleCommandMap.class, linkString1(site1IntMask, site1LongKeyN^site1LongKeyO)).get(map);
                    // Lowercased with Locale.ENGLISH, as in enable, so the prefixed keys match
                    // what register stored whatever the default locale is.
                    String pluginName = this.commandService.getPlugin().getName().toLowerCase(Locale.ENGLISH);
                    String commandLabel = this.pluginCommand.getName();

                    // Removes the prefixed key (plugin name, the linkString2 text, label) and then
                    // the bare label; Map.remove on an absent key does nothing, so repeating
                    // disable changes nothing more.
                    knownCommands.remove(pluginName + linkString2(site2IntKey&keyMaskQ, site2LongKey) + commandLabel);
                    knownCommands.remove(commandLabel);

                    // Each alias saved before clearing gets the same pair of removals.
                    for(String alias : aliases) {
                        knownCommands.remove(pluginName + linkString3(site3ArgS&site3IntMask, site3LongKey) + alias);
                        knownCommands.remove(alias);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including reflection failures, is logged with the linkString4 prefix
            // plus its message, and disable returns normally.
            Logger2.error(linkString4(site4IntKey, site4LongKey) + e.getLocalizedMessage(), e, new Object[logArgCount]);
        }
    }

    /**
     * Builds a new command on each call and overwrites pluginCommand; a failed build leaves it
     * null, and registration is skipped.
     */
    @Override
    public void enable() {
        this.pluginCommand = this.createCommand();
        if (this.pluginCommand == null) return;
        try {
            PluginManager pluginManager = this.server.getPluginManager();
            // Same reflective command-map lookup as disable, with the field name from linkString5.
            Object commandMap = ReflectionHelper.requireField(pluginManager.getClass(), linkString5(site5IntKey, site5LongKeyD^keyLongE)).get(pluginManager);
            if (commandMap instanceof CommandMap) {
                CommandMap map = (CommandMap) commandMap;

                String pluginName = this.commandService.getPlugin().getName().toLowerCase(Locale.ENGLISH);
                // The lowercased plugin name is the fallback prefix, which is why disable removes
                // "pluginName + separator + label" keys.
                map.register(pluginName, this.pluginCommand);
            }
        } catch (Exception e) {
            // Errors are logged with the linkString6 prefix and are not rethrown.
            Logger2.error(linkString6(site6IntKeyF&site6Mask, site6LongKey) + e.getLocalizedMessage(), e, new Object[zeroLogCount]);
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = 2269267919239947136L;
            // Derives the 64-bit DES key material from cipherSeed by XOR with the same constant
            // that method a uses.
            long key64 = cipherSeed ^ 0x755C1A216823FEEBL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] byteKeyBytes = new byte[8];
            byteKeyBytes[0] = (byte)(key64 >>> 56);
            // Splits key64 big-endian: shifting left i*8 and then right 56 isolates byte i, so for
            // 0x0102030405060708 byte 1 is 0x02.
            for (int i = 1; i < 8; i++) {
                byteKeyBytes[i] = (byte)(key64 << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(byteKeyBytes)), new IvParameterSpec(new byte[8]));
            int partCount = 1;
            for (int part = 0; part < partCount; part++) {
                switch (part) {
                    case 0:
                        // Slot k holds the Base64 text that method a decrypts for index k; the
                        // nine slots 0 to 8 match the array size.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 84, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked throwable leave the static block without being wrapped.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; the call site bootstrap finds it by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x54 and the shared constant before it becomes the 8 DES
        // key bytes.
        long key64 = key;
        key64 ^= 0x54L;
        key64 ^= 0x755C1A216823FEEBL;

        // Decryption happens at most once per index, and later calls return the cached string; no
        // lock is held, so two threads may both decrypt and write the same result.
        if (decodedStrings[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x0F, 0x43));
            }
            byte[] byteKeyBytes = new byte[8];
            byteKeyBytes[0] = (byte)(key64 >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKeyBytes[i] = (byte)(key64 << i*8 >>> 56);
            }
            java.security.spec.KeySpec keySpec = new javax.crypto.spec.DESKeySpec(byteKeyBytes);

            java.security.Key secretKey = keyFactory.generateSecret(keySpec);

            // CBC-style IV of eight zero bytes.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, new javax.crypto.spec.IvParameterSpec(new byte[] {0,0,0,0,0,0,0,0}));

            // Base64-decodes the slot, decrypts it and reads the result as UTF-8; an index outside
            // 0 to 8 throws ArrayIndexOutOfBoundsException.
            decodedStrings[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
        }


        return decodedStrings[index];
    }

    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
        // Passes the sender's name and whether it is a Player, so the delegate need not inspect
        // the sender.
        this.commandService.dispatch(sender, sender.getName(), sender instanceof Player, label, args);
        // Always true here, so Bukkit never prints the command's usage message.
        return successResult != 0;
    }

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts a's handle to the requested (int, long)String type, and
        // CallSiteLinker.site checks that exact type afterwards.
        try {
            return new MutableCallSite(lookup.findStatic(CommandRegistrar.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 5, 69),
                            CommandRegistrar.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped together with the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70) + name
                    + StringDecoder7.E("", (byte) 5, 69) + type.toString(), e);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, org.bukkit.command.Command command, String alias, String[] args) {
        // The delegate's list is returned as it is, and Bukkit handles a null list itself.
        return this.commandService.dispatchWithResult(sender, sender.getName(), sender instanceof Player, alias, args);
    }

    /**
     * Bukkit's PluginCommand constructor is protected, so it is reached through ReflectionHelper
     * with the (String, Plugin) types built from the count fields.
     */
    private PluginCommand createCommand() {
        try {
            Class<?>[] parameterTypes = new Class[paramCountPluginCommand];
            parameterTypes[stringParamIndex] = String.class;
            parameterTypes[pluginParamIndex] = Plugin.class;
            Constructor<?> constructor = ReflectionHelper.requireConstructor(PluginCommand.class, parameterTypes);
            Object[] arguments = new Object[constructorArgCount];
            arguments[nameArgIndex] = commandService.getName();
            arguments[sourceArgIndex] = commandService.getPlugin().getBukkitPlugin();
            PluginCommand pluginCommand = (PluginCommand) constructor.newInstance(arguments);
            // The alias list set here is what disable later reads back and clears.
            pluginCommand.setAliases(commandService.getAliases());

            String permission = commandService.getPermission();
            // When the delegate's permission is null, the text from linkString7 is used as the
            // description instead.
            pluginCommand.setDescription(permission == null ? linkString7(site7Mask&sitePairMaskAe, site7LongKey) : permission);
            // This object handles both execution and tab completion, so both reach the delegate.
            pluginCommand.setExecutor(this);
            pluginCommand.setTabCompleter(this);

            return pluginCommand;
        } catch (Exception e) {
            Logger2.error(linkString8(site8IntKey, site8Key^site8LongKey) + e.getLocalizedMessage(), e, new Object[emptyArgCount]);
            return null;
        }
    }

    /**
     * The cast to T is erased, so checked throwables pass the compiler; the return type lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Links cell 0 once. A LinkageError is stored too, so later calls rethrow it instead of
     * linking again. invokeExact needs the exact (int, long)String shape, hence the String cast.
     */
    private static String linkString0(int key, long decoderLong) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, decoderLong);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all linkString helpers; reflective failures are
     * first turned into LinkageErrors by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(CommandRegistrar.class, "", bootstrapType());
                linked = CallSiteLinker.keep(1, value, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and type parameters, the shape that bootstrapDecoder declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Type every string call site must have: an int index and a long key, returning String.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    /**
     * Ten write-once cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 9 hold call
     * sites for linkString0 to linkString8.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so the first writer wins; returning the
            // stored entry makes racing threads share one result.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every use, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks the bootstrap result as the JVM would: it must be a CallSite whose target type
         * equals args[2]; Errors pass through and other throwables become BootstrapMethodError.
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the error type follows the
         * exception, e.g. a cause-less NoSuchMethodException becomes a NoSuchMethodError whose
         * cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used after invokeExact, which declares Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same scheme as linkString0, cached in cell 2; used for the known-commands field name.
     */
    private static String linkString1(int key, long decoderLong) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, decoderLong);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; gives the text placed between plugin name and label in disable.
     */
    private static String linkString2(int key, long decoderLong) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, decoderLong);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; gives the text placed between plugin name and each alias.
     */
    private static String linkString3(int key, long decoderLong) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, decoderLong);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; gives the prefix of disable's error log.
     */
    private static String linkString4(int key, long decoderLong) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, decoderLong);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; gives the command-map field name used by enable.
     */
    private static String linkString5(int key, long decoderLong) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, decoderLong);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; gives the prefix of enable's error log.
     */
    private static String linkString6(int key, long decoderLong) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, decoderLong);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; gives the fallback description for a null permission.
     */
    private static String linkString7(int key, long decoderLong) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, decoderLong);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9, the last cell; gives the prefix of createCommand's error log.
     */
    private static String linkString8(int key, long decoderLong) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, decoderLong);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

}
