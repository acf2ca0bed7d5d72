/*
 * Filters console and player commands against a set of command labels built from this plugin's
 * lowercased name and each LoginCommand2 command name, setting the event's cancelled state from
 * static flags when a label matches. The constructor builds two label sets, isBlocked tests one
 * command against them, and the two MONITOR handlers call isBlocked and then set the cancelled
 * flag. register adds up to two more listeners, each only when ClassLookup finds a class whose
 * name comes from a decrypt method. Every decrypt method links a MutableCallSite once, through the
 * bootstrap c, to the static method a, which turns Base64 entries of cipherTexts into text with a
 * DESKeySpec key and caches it in decryptedCache. The static initializer must set the numeric
 * fields and fill cipherTexts before any constructor or decrypt call reads them.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlocker implements PluginModule {

    /**
     * Lowercased with Locale.ENGLISH so the labels do not change with the server's default locale
     * (a Turkish default would change how "I" lowercases).
     */
    private final String label;
    /**
     * Holds the same aliases as blockedCommands, each with the wildcardChar character in front.
     * isBlocked matches against these, and they are handed to TabCompletionFilter.
     */
    private final Set<String> commandLabels;
    /**
     * Holds the aliases without that leading character and is handed to CommandFilterListener2.
     */
    private final Set<String> blockedCommands;

    /**
     * Reads only static fields that the static initializer has already set, because class
     * initialization finishes before any instance is built.
     */
    public CommandBlocker(NLoginPlugin plugin) {
        label = plugin.getName().toLowerCase(Locale.ENGLISH);
        Set<String> aliases = new HashSet<>();
        aliases.add(label + (char) aliasCharA);
        aliases.add(label + (char) aliasCharB + label + (char) aliasCharC);
        // Adds two aliases for each LoginCommand2 constant. Because the set is a HashSet, an alias
        // that comes out the same from two sources is stored once.
        for (LoginCommand2 cmd : LoginCommand2.values()) {
            String commandName = cmd.getCommandName().toLowerCase(Locale.ENGLISH);
            aliases.add(label + commandName + (char) prefixCharE);
            aliases.add(label + (char) prefixCharF + label + commandName + (char) suffixCharG);
        }
        blockedCommands = SetUtils.wrap(aliases);
        // For example, an alias "xy" becomes the wildcardChar character followed by "xy". This
        // keeps commandLabels the same size as blockedCommands.
        commandLabels = SetUtils.wrap(aliases.stream().map(it -> (char) wildcardChar + it).collect(Collectors.toSet()));
    }

    /**
     * Returns a flag instead of a literal, so the answer for the empty, matching and non-matching
     * cases comes entirely from blockOnEmpty, blockOnMatch and blockOnMiss.
     */
    private boolean isBlocked(String command) {
        // Tested first so that charAt is never called on an empty string.
        if (command.isEmpty()) {
            // blockOnEmpty is set to Integer.reverse(0), which is zero, so empty input gives
            // false.
            return blockOnEmpty != 0;
        }
        // prefixIndex is zero, so this checks the first character. Input without slashChar there
        // gets prefixChar in front, so console input and player messages are split in the same
        // form.
        if (command.charAt(prefixIndex) != slashChar) {
            command = (char) prefixChar + command;
        }
        // The separator comes from the linked call site. String.split reads it as a regular
        // expression, not as plain text.
        String[] commandSplit = command.split(decryptSeparator(separatorIndex & separatorMask, separatorSeed));
        // split can return an empty array when the input is made only of separator matches. This
        // guard keeps such input from being indexed.
        if (commandSplit.length > 0) {
            // commandIndex is zero, so only the first token is lowercased and looked up. The
            // arguments after it never affect the result.
            if (commandLabels.contains(commandSplit[commandIndex].toLowerCase(Locale.ENGLISH))) {
                // Only bit 0 of blockOnMatch is read.
                return (blockOnMatch & 1) != 0;
            }
        }
        // blockOnMiss is zero, so a command whose first token is not in commandLabels gives false.
        return (blockOnMiss & 1) != 0;
    }

    /**
     * MONITOR runs after all other priorities, so this handler sees the cancelled state the
     * earlier listeners left behind.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        // The Cancellable test guards the setCancelled call at runtime before isBlocked runs.
        if (event instanceof Cancellable && isBlocked(event.getCommand())) {
            // cancelServerCommand is zero, so a match sets cancelled to false. That also clears a
            // cancellation made by an earlier listener.
            event.setCancelled(cancelServerCommand != 0);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // Bukkit gives the whole chat line here, including its leading character and arguments.
        if (isBlocked(event.getMessage())) {
            // cancelPlayerCommand is zero too, so a matching player command is left uncancelled.
            event.setCancelled(cancelPlayerCommand != 0);
        }
    }

    @Override
    public void register(Object plugin) {
        // Runs the interface's default registration first. The cast after it throws
        // ClassCastException if plugin is not an NLoginPlugin.
        PluginModule.super.register(plugin);

        NLoginPlugin nLoginPlugin = (NLoginPlugin) plugin;

        // commandPatternCount and handlerIndexA are both zero, so both arrays passed here are
        // empty. The class name comes from call-site cell 2 with eventKeyA, which is zero, as the
        // index.
        if (ClassLookup.hasAnyClass(decryptPluginClass(eventKeyA, eventKeyB), new String[commandPatternCount])) {
            nLoginPlugin.registerListener(new CommandFilterListener2(label, blockedCommands), new ChannelListener[handlerIndexA]);
        }

        // Works like the block above but uses cell 3, and it hands over commandLabels, the set
        // with the leading character, instead of blockedCommands.
        if (ClassLookup.hasAnyClass(decryptHandlerClass(eventKeyC, eventKeyD), new String[handlerCountB])) {
            nLoginPlugin.registerListener(new TabCompletionFilter(label, commandLabels), new ChannelListener[handlerIndexB]);
        }

    }

    /**
     * Each of these fields is assigned once in the static initializer. The code treats them as
     * character codes cast to char, flags compared with zero or bit 0, array indices, or key and
     * seed pairs passed to the decrypt methods.
     */
    private static int startIndex;
    private static int prefixCharE;
    private static int prefixCharF;
    private static int suffixCharG;
    private static int eventKeyA;
    private static long eventKeyB;
    private static int handlerIndexA;
    private static int eventKeyC;
    private static long eventKeyD;
    private static int handlerCountB;
    private static int handlerIndexB;
    private static int prefixIndex;
    private static int slashChar;
    private static int prefixChar;
    private static int commandIndex;
    private static int blockOnMatch;
    private static int blockOnMiss;
    private static int blockOnEmpty;
    private static int separatorIndex;
    private static int separatorMask;
    private static long separatorSeed;
    private static int wildcardChar;
    private static int cancelServerCommand;
    private static int cancelPlayerCommand;
    private static long keySeed;
    private static int cipherCount;
    private static int cacheSize;
    private static int aliasCharA;
    private static int aliasCharB;
    private static int aliasCharC;
    /**
     * Index i of cipherTexts holds Base64 ciphertext, and index i of decryptedCache holds its
     * plaintext after the first call to a for that index.
     */
    private static String[] cipherTexts;
    private static String[] decryptedCache;
    private static int commandPatternCount;

    // Looked up by name from the bootstrap method c, so it keeps the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the seed with two constants, so a call-site seed gives a key different from the one
        // initCipherTexts derives from keySeed alone.
        long resolvedKey = seed ^ 0x63L ^ 0xbdddc27afcfaf4b7L;
        // Decrypts only on the first request for an index. Later calls return the cached string
        // without building a cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (20 + 49), (byte) (30 + 53), (byte) (42 + 5), (byte) (8 + 59), (byte) (56 + 10), (byte) (55 + 12), (byte) (11 + 36), (byte) (13 + 67), (byte) (71 + 4), (byte) (67), (byte) (31 + 52), (byte) (25 + 28), (byte) (28 + 52), (byte) (56 + 41), (byte) (37 + 63), (byte) (68 + 32), (byte) (105), (byte) (53 + 57), (byte) (81 + 22)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (16 + 53), (byte) ('S')}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder.decodeMessage("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u047f\u0491\u049f\u0473\u0496\u0498\u04a0\u04a1", (byte) (38), 65));
            }
            // Splits the long into eight bytes, most significant first. For example,
            // 0x0102030405060708 gives bytes 01 through 08, because entry i is (key << 8i) >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (resolvedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (resolvedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8 before
            // caching the result.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static {
        // Several fields share one expression and so hold the same value: cacheSize with
        // cipherCount, slashChar with wildcardChar, prefixCharE with suffixCharG, aliasCharA and
        // aliasCharC, and eventKeyB with eventKeyD and separatorSeed.
        startIndex = (0 >>> 122 | 0 << ~122 + 1) & ~0;
        prefixCharE = Integer.reverse(-973078528);
        prefixCharF = 116 >>> 33 | 116 << ~33 + 1;
        suffixCharG = Integer.reverse(-973078528);
        eventKeyA = 0 >>> 42 | 0 << -42;
        eventKeyB = Long.reverse(-1522492262178549580L);
        commandPatternCount = (0 >>> 179 | 0 << -179) & ~0;
        handlerIndexA = 0 >>> 111 | 0 << ~111 + 1;
        eventKeyC = Integer.reverse(-2147483648);
        eventKeyD = Long.reverse(-1522492262178549580L);
        handlerCountB = Integer.reverse(0);
        handlerIndexB = Integer.reverse(0);
        prefixIndex = Integer.reverse(0);
        slashChar = Integer.reverse(-201326592);
        prefixChar = (197132288 >>> 150 | 197132288 << ~150 + 1) & ~0;
        commandIndex = 0 >>> 182 | 0 << ~182 + 1;
        blockOnMatch = (1073741824 >>> 94 | 1073741824 << -94) & ~0;
        blockOnMiss = (0 >>> 252 | 0 << ~252 + 1) & ~0;
        blockOnEmpty = Integer.reverse(0);
        separatorIndex = 2097152 >>> 212 | 2097152 << ~212 + 1;
        separatorMask = (-1 >>> 189 | -1 << ~189 + 1) & ~0;
        separatorSeed = Long.reverse(-1522492262178549580L);
        wildcardChar = Integer.reverse(-201326592);
        cancelServerCommand = (0 >>> 208 | 0 << -208) & ~0;
        cancelPlayerCommand = (0 >>> 49 | 0 << ~49 + 1) & ~0;
        cacheSize = Integer.reverse(-1073741824);
        cipherCount = Integer.reverse(-1073741824);
        aliasCharA = Integer.reverse(-973078528);
        aliasCharB = Integer.reverse(1543503872);
        aliasCharC = Integer.reverse(-973078528);

        // Both arrays are allocated before initCipherTexts writes into them. Their shared length
        // must be at least three for the writes it makes.
        decryptedCache = new String[cacheSize];
        cipherTexts = new String[cipherCount];

        initCipherTexts();
    }

    /**
     * Gives the type (int, long) String, which matches a's parameters and the exact types the
     * invokeExact calls require.
     */
    private static MethodType decryptType() {
        Class<?>[] ptypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Uses cell 0. The first call links a call site and stores it, or stores the LinkageError, and
     * later calls reuse whatever was stored.
     */
    private static String decryptSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // c uses the name argument only in its error message, so it has no effect on which
                // method gets linked.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the (int, long) arguments and the String cast to match the target
            // type exactly, or it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever a threw, including its checked cipher exceptions, without wrapping
            // it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The type (Lookup, String, MethodType) Object matches c's signature exactly, so findStatic
     * can resolve c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Caches the handle to c in cell 1, so the lookup runs once however many call sites link.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandBlocker.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts the reflective exception into the matching LinkageError before storing
                // it, so get always rethrows an Error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    // Bootstrap method for the string call sites; looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandBlocker.class, new String(new byte[]{(byte) ('a')}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(KeyNameDecoder.decode("\u0551\u0573\u0575\u0555\u0579\u0598\u0590\u05a6\u0592\u0561\u059f\u0595\u05a3\u059d\u0566\u058b\u05ad\u05ac\u05a4\u05aa\u05a4\u0579", (byte) (109), 69), CommandBlocker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, so a failed link can be traced to
            // the call site that asked for it.
            throw new RuntimeException(CommandTextDecoder.decodeMessage("\u01bc\u01c9\u01c8\u018b\u01cb\u01c7\u01c2\u01cb\u01d6\u01c5\u0192\u01d0\u01d4\u01cd\u01d0\u01d6\u0198\u050d\u051f\u052d\u0501\u0524\u0526\u052e\u052f\u01ac", (byte) (109), 65) + name + ExceptionMessageDecoder.decodeAlt("\u0563", (byte) (109), 70) + type.toString(), e);
        }
    }

    /**
     * Uses cell 2, which is separate from cell 0, so this method links its own call site even
     * though both pass the same name argument.
     */
    private static String decryptPluginClass(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3. The name argument differs from the others, but c ignores it except in error
     * messages.
     */
    private static String decryptHandlerClass(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @SuppressWarnings({"unchecked"})
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking. The four cells are
     * indexed 0 to 3, one for each linking method above.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored entry. A thread that loses the race reads
            // back the winner, so every caller shares one call site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails again each time instead
         * of being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type. It rejects a result that is not a
         * CallSite or whose target type differs from arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
         * Accepts only a bootstrap whose first of at least two parameters is a Lookup. It runs the
         * result through identity on the class in arguments[2], which checks and casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // The later instanceof checks replace this default. For example, a
                // NoSuchMethodException ends as NoSuchMethodError and keeps the original message.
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

                // The cause becomes the wrapped cause when there is one, otherwise the reflective
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        @SuppressWarnings({"unchecked"})
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Derives an eight-byte key from keySeed the same way a does, but without a's extra XOR with
     * 0x63. Cipher mode 2 is Cipher.DECRYPT_MODE.
     */
    private static void initCipherTexts() {
        try {
            keySeed = 3244995012242504500L;
            long resolvedKey = keySeed ^ 0xbdddc27afcfaf4b7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (44 + 25), (byte) (40 + 43), (byte) (15 + 32), (byte) (9 + 58), (byte) (38 + 28), (byte) (61 + 6), (byte) (25 + 22), (byte) (29 + 51), (byte) ('K'), (byte) ('C'), (byte) (17 + 66), (byte) (24 + 29), (byte) (33 + 47), (byte) (8 + 89), (byte) (7 + 93), (byte) (23 + 77), (byte) (37 + 68), (byte) (98 + 12), (byte) (30 + 73)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) ('D'), (byte) ('E'), (byte) (10 + 73)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (resolvedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (resolvedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With the bound at 1 the loop runs once, for cursor 0, whose branch writes
            // cipherTexts entries 0 to 2.
            int i = 1;
            for (int cursor = 0; cursor < i; cursor++) {
                switch (cursor) {
                    case 0:
                        cipherTexts[0] = CipherErrors.decode("\u0573\u0570\u058c\u0576\u056d\u058e\u05a6\u0596\u0590\u057b\u05b1\u05b5\u057c\u05aa\u05b6\u0599\u058f\u059e\u0584\u05b9\u0579\u05b0\u05bb\u05b5\u0589\u058a\u05a9\u05cb\u05b0\u05ab\u05c3\u05cc\u05ca\u05a0\u05d2\u0588\u05c5\u05c3\u05c1\u05a4\u05af\u058e\u05ca\u05d8\u05ab\u05ce\u05cc\u05a0\u05a0\u05bf\u05be\u05de\u05db\u05c6\u05bd\u05a2\u05d3\u05c1\u05ec\u05a8\u05f0\u05ed\u05ec\u05b1", (byte) (126), 69);
                        cipherTexts[1] = ChangeTexts.decode("\u0573\u0570\u058c\u0576\u056d\u058e\u05a6\u0596\u0590\u057b\u05b1\u05b5\u057c\u05aa\u05b6\u0599\u058f\u059e\u0584\u05b9\u0579\u05b1\u05b8\u05ab\u05a7\u0583\u05b8\u05a5\u0588\u059d\u059f\u05a1\u05cf\u05c3\u05d6\u05d5\u05b1\u05d2\u05a4\u05b8\u05d9\u0596\u05b2\u05bd\u05ca\u05d3\u05b6\u05d3\u05d9\u059a\u0597\u05b4\u05c2\u05da\u05d6\u05a3\u059d\u05d6\u05d9\u05e0\u05c2\u05c9\u05ef\u05ea", (byte) (126), 69)
                        ;
                        cipherTexts[2] = ByteTextSource.decodeAlt("\u05af\u0572\u05b4\u05a1\u058b\u05a0\u0573\u0597\u059b\u05bc\u057c\u0582", (byte) (126), 70)
                        ;
                        break;
                    case 1:
                        cipherTexts[0] = HexTextDecoder.decodeAlt("\u0573\u0570\u058c\u0576\u056d\u058e\u05a6\u0596\u0590\u057b\u05b1\u05b5\u057c\u05aa\u05b6\u0599\u058f\u059e\u0584\u05b9\u0579\u05b0\u05bb\u05b5\u0589\u058a\u05a9\u05cb\u05b0\u05ab\u05c3\u05cc\u05ca\u05a0\u05d2\u0588\u05c5\u05c3\u05c1\u05a4\u05af\u058e\u05ca\u05d8\u05ab\u05ce\u05cc\u05a0\u05a0\u05bf\u05be\u05de\u05db\u05d3\u05e8\u05d7\u05c5\u05df\u05d6\u05bb\u05e4\u05cf\u05c2\u05ae\u05e4\u05c4\u05d6\u05d4\u05d4\u05e2\u05e4\u05e2\u05b8\u05b7\u05bc\u05c2", (byte) (126), 70)
                        ;
                        cipherTexts[1] = ClassDescriptorDecoder.decodeAlt("\u0573\u0570\u058c\u0576\u056d\u058e\u05a6\u0596\u0590\u057b\u05b1\u05b5\u057c\u05aa\u05b6\u0599\u058f\u059e\u0584\u05b9\u0579\u05b1\u05b8\u05ab\u05a7\u0583\u05b8\u05a5\u0588\u059d\u059f\u05a1\u05cf\u05c3\u05d6\u05d5\u05b1\u05d2\u05a4\u05b8\u05d9\u0596\u05b2\u05bd\u05ca\u05d3\u05b6\u05d3\u05d9\u059a\u0597\u05b4\u05c2\u05e4\u05e9\u05e1\u05b3\u05c9\u05c1\u05cd\u05c8\u05e6\u05e9\u05ab", (byte) (126), 70)
                        ;
                        cipherTexts[2] = DescriptorDecoder.decode("\u05ab\u0573\u05a6\u0590\u0596\u0575\u058e\u0588\u05aa\u05a6\u05af\u0582", (byte) (126), 69)
                        ;
                        break;
                    case 2:
                        cipherTexts[0] = ErrorTexts.decode("\u05a3\u05a2\u05b3\u0585\u0598\u0586\u05b4\u0589\u0573\u0577\u05a7\u05a7\u057e\u058d\u05ab\u05b0\u059c\u05ac\u05bc\u05a6\u05bc\u05bc\u057b\u05c7\u05ba\u05a3\u058a\u05c3\u05a3\u05c4\u058b\u05a9", (byte) (126), 69);
                        break;
                    case 4:
                        cipherTexts[0] = CommandTextDecoder.decode("\u0594\u05ac\u05a1\u05b1\u05b6\u0577\u05ad\u05a7\u05a3\u05a9\u0577\u058a\u0588\u05b4\u05b1\u057e\u059a\u059f\u057b\u05af\u05b9\u05a6\u05c1\u0581\u05a0\u059f\u05c2\u0596\u0586\u05c2\u05b9\u05c0", (byte) (126), 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged. Because this runs inside the static initializer, a
            // non-Error throwable reaches callers as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }
}
