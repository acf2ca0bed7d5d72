/*
 * Filters the commands a player can see, tab-complete and run through a Velocity proxy. The
 * constructor builds a set of command names from the lower-cased plugin name and each ModuleStatus
 * name, plus a second set with one leading character added. Three event listeners use those sets:
 * one prunes the Brigadier command tree sent to the client, one prunes tab suggestions, and one
 * marks matching commands as allowed. The static initializer computes the character and flag
 * constants those checks compare against and fills the encrypted string table. The argument
 * separator used in isAllowedCommand is fetched through linkedCall, which links a MutableCallSite
 * to a and caches the link in CallSiteLinkage.
 */
package com.prisarel.login;

import com.mojang.brigadier.tree.CommandNode;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.CommandExecuteEvent.CommandResult;
import com.velocitypowered.api.event.command.PlayerAvailableCommandsEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;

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
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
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

public class CommandWhitelistFilter implements VelocityListenerRegistrar {

    private static int namePattern;
    private static int keyLong02;
    private static int encryptedStringCount;
    private static int keyLong09;
    private static int encodedStrings;
    private static int defaultAllow;
    private static int accumulatorLong;
    private static int bootstrap;
    /**
     * Lazily filled cache of decrypted strings, indexed like encryptedStrings; a fills an entry on
     * first use and returns the cached value afterwards.
     */
    private static String[] decryptedStrings;
    private static int decryptedStringCount;
    /**
     * Lower-cased command names without the leading character, used to prune the command tree in
     * onAvailableCommands.
     */
    private final Set<String> baseCommands;
    private static int keepFlag;
    private static long offsetLongB;
    private static int errorInt;
    private static int prefixCharA;
    /**
     * Holds the lower-cased plugin name taken from the bootstrap, not a player name; every
     * whitelisted command is built from it.
     */
    private final String playerName;
    private static long offsetInt35;
    private static int charIndex;
    private static int latencyLong;
    private static int removeFlag;
    private static int removeFlagB;
    private static int keepFlagB;
    private static int volumeLong;
    private static int charIndexB;
    private static int prefixCharB;
    private static int loginMode;
    /**
     * The same names as baseCommands with the prefixCharC character in front, matched against raw
     * command text in isAllowedCommand.
     */
    private final Set<String> prefixedCommands;
    private static int keyBitsHolder;
    private static long cipherKeyBits;
    private static int prefixCharC;
    private static String[] encryptedStrings;
    private static int initEncodedStrings;
    private static int offsetInt15;
    private static int offsetInt33;
    private static int loginState;

    static {
        // Each int constant is either Integer.reverse of a literal or a right rotation written as
        // a >>> n | a << -n (or << ~n + 1, which is the same as -n), with shift counts taken mod
        // 32 and & ~0 having no effect. Any rotation of 0 and Integer.reverse(0) give 0, so fields
        // such as charIndexB, keyLong09, volumeLong and loginState are all 0. loginMode and
        // keyBitsHolder come from the same expression, as do namePattern, latencyLong and
        // prefixCharC, so each group holds one shared value.
        loginMode = Integer.reverse(-973_078_528 | 0x0);
        initEncodedStrings = 464 >>> 131 | 464 << -131 & ~0;
        bootstrap = 1_610_612_748 >>> 29 | 1_610_612_748 << ~(29) + 1 & ~0;
        encodedStrings = 0 >>> 134 | 0 << ~(134) + 1 & ~0;
        errorInt = 402_653_187 >>> 27 | 402_653_187 << ~(27) + 1 & ~0;
        accumulatorLong = 928 >>> 36 | 928 << -(36) & ~0;
        keyBitsHolder = Integer.reverse(-973_078_528 | 0x0);
        charIndex = 0 >>> 77 | 0 << ~(77) + 1 & ~0;
        namePattern = Integer.reverse(0xf400_0000 | 0x0);
        loginState = 0 >>> 200 | 0 << ~(200) + 1;
        charIndexB = 0 >>> 128 | 0 << -(128) & ~0;
        latencyLong = Integer.reverse(0xf400_0000 | 0x0);
        offsetInt15 = Integer.reverse(0 | 0x0);
        volumeLong = 0 >>> 208 | 0 << ~(208) + 1 & ~0;
        offsetLongB = Long.reverse(6902023458242183923L);
        offsetInt35 = Long.reverse(5620492334958379008L);
        keyLong09 = 0 >>> 209 | 0 << -(209);
        offsetInt33 = Integer.reverse(0x80000000 | 0x0);
        defaultAllow = Integer.reverse(0 | 0x0);
        prefixCharB = 118_784 >>> 171 | 118_784 << -(171) & ~0;
        keepFlag = 1_048_576 >>> 180 | 1_048_576 << -(180);
        removeFlag = Integer.reverse(0 | 0x0);
        prefixCharA = 6_016 >>> 167 | 6_016 << ~(167) + 1;
        keyLong02 = 29_696 >>> 233 | 29_696 << ~(233) + 1;
        keepFlagB = Integer.reverse(0x80000000 | 0x0);
        removeFlagB = 0 >>> 75 | 0 << ~(75) + 1;
        prefixCharC = Integer.reverse(0xf400_0000 | 0x0);
        // Worked value: 67 mod 32 is 3, so 8 rotated right by 3 gives 1; likewise 524_288 is 2^19
        // and 83 mod 32 is 19, so encryptedStringCount is also 1.
        decryptedStringCount = 8 >>> 67 | 8 << -(67);
        encryptedStringCount = 524_288 >>> 83 | 524_288 << -(83);
        // Both tables must exist before initStrings writes slot 0 and before a reads and caches by
        // index.
        CommandWhitelistFilter.decryptedStrings = new String[decryptedStringCount];
        CommandWhitelistFilter.encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    private static void initStrings() {

        try {
            // The stored constant is XORed with a fixed mask to give the 64-bit value whose bytes
            // form the DES key.
            CommandWhitelistFilter.cipherKeyBits = -3512227364180913158L;
            final long keyBits = CommandWhitelistFilter.cipherKeyBits ^ 0x7fadceb659ad3e21L;
            final Cipher cipher = Cipher.getInstance(
                    new String(new byte[]{},
                            StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{},
                            StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            int index = 0;
            // Splits the long into eight bytes, most significant first: for index 1, shifting left
            // by 8 and then right by 56 leaves bits 48 to 55 of the original.
            keyBytes[index] = (byte) (keyBits >>> 56);
            index = 1;
            for (; index < 8; ++index) {
                keyBytes[index] = (byte) (keyBits << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so case 0 stores the result of StringDecoder7.D in
            // encryptedStrings[0], the entry that a later Base64-decodes and decrypts.
            for(int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {

                        CommandWhitelistFilter.encryptedStrings[0] =
                                StringDecoder7.D("", (byte) (88), 68);
                        break;
                    }
                    case 1: {

                        CommandWhitelistFilter.encryptedStrings[0] =
                                StringDecoder7.F("", (byte) (88), 70);
                        break;
                    }
                    case 2: {

                        CommandWhitelistFilter.encryptedStrings[0] =
                                StringDecoder7.A("", (byte) (88), 65);
                        break;
                    }
                    case 4: {

                        CommandWhitelistFilter.encryptedStrings[0] =
                                StringDecoder7.B("", (byte) (88), 66);
                        break;
                    }
                    default:
                }
            }
        } catch (Throwable thrown) {
            // Any checked failure from the crypto setup is rethrown unchanged, without wrapping,
            // and aborts class initialization.
            throw rethrowUnchecked(thrown);
        }
    }

    public CommandWhitelistFilter(final VelocityLoginBootstrap bootstrap) {
        // The lower-cased plugin name is the base of every whitelisted entry; all entries are
        // lower-case, which is why command text is lower-cased before each lookup.
        String playerName = bootstrap.getPluginName().toLowerCase(Locale.ENGLISH);
        this.playerName = playerName;
        Set<String> commands = new HashSet<>();
        // Adds the plain form (name plus one char) and a doubled form (name, char, name, char).
        commands.add(playerName + (char) CommandWhitelistFilter.loginMode);
        commands.add(
                new StringBuilder().append(playerName).append((char) CommandWhitelistFilter.initEncodedStrings)
                .append(playerName).append((char) CommandWhitelistFilter.bootstrap).toString());
        // For each module, adds the name followed by the module name and a char, and the doubled
        // form of that entry.
        for (ModuleStatus value : ModuleStatus.values()) {
            String target = value.getName().toLowerCase(Locale.ENGLISH);
            commands.add(new StringBuilder().append(playerName).append(target).append((char) CommandWhitelistFilter.errorInt).toString());
            commands.add(
                    new StringBuilder().append(playerName).append((char) CommandWhitelistFilter.accumulatorLong)
                    .append(playerName).append(target).append((char) CommandWhitelistFilter.keyBitsHolder).toString());
        }
        this.baseCommands = WrappedSet.wrap(commands);
        // Puts the prefixCharC character in front of every base entry, so the raw command text
        // checked in isAllowedCommand can be compared directly.
        this.prefixedCommands = WrappedSet.wrap(commands.stream().map(command -> (char) CommandWhitelistFilter.prefixCharC + command).collect(Collectors.toSet()));
    }

    /**
     * Gives a result in one of three ways. Empty text returns loginState != 0, which is false
     * since loginState is 0. Text whose first character differs from latencyLong returns
     * offsetInt15 != 0, also false. Otherwise the first token after splitting is lower-cased and
     * looked up in prefixedCommands: a hit returns offsetInt33's low bit (1) and a miss returns
     * defaultAllow's low bit (0).
     */
    private boolean isAllowedCommand(final String command) {
        if (command.isEmpty()) {
            return CommandWhitelistFilter.loginState != 0;
        }
        char firstChar = command.charAt(CommandWhitelistFilter.charIndexB);
        // latencyLong comes from the same expression as prefixCharC, so only text that starts with
        // the character every prefixedCommands entry starts with can pass.
        if (firstChar != CommandWhitelistFilter.latencyLong) {
            return CommandWhitelistFilter.offsetInt15 != 0;
        }
        // The separator regex is the string a decrypts for index volumeLong (0), with the key
        // formed by XORing the two long constants.
        String[] split = command.split(linkedCall(CommandWhitelistFilter.volumeLong, CommandWhitelistFilter.offsetLongB ^ CommandWhitelistFilter.offsetInt35));
        // String.split drops trailing empty tokens, so text made only of separator matches gives
        // an empty array; this guard keeps split[0] from going out of bounds.
        if (split.length <= 0) {
            return false;
        }
        String alias = split[CommandWhitelistFilter.keyLong09].toLowerCase(Locale.ENGLISH);
        return this.prefixedCommands.contains(alias) ? (CommandWhitelistFilter.offsetInt33 & 1) != 0 : (CommandWhitelistFilter.defaultAllow & 1) != 0;
    }

    /**
     * Bootstrap shaped (Lookup, String, MethodType) to Object, the shape bootstrapType describes.
     * It finds a static method of this class by a name built from bytes, with a descriptor from
     * StringDecoder7.C, adapts it to the requested type and wraps it in a MutableCallSite.
     */
    private static Object findBootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandWhitelistFilter.class, new String(new byte[]{97},
                    StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                                StringDecoder7.C("", (byte) (21), 67), CommandWhitelistFilter.class.getClassLoader()))
                        .asType(type));
        } catch (Exception e) {
            // The error message includes the requested name and type, to show which link failed.
            throw new RuntimeException(new StringBuilder()
                    .append(StringDecoder7.E("", (byte) (21), 69)).append(name)
                    .append(
                            StringDecoder7.A("", (byte) (21), 65))
                    .append(type.toString())
                    .toString(), e);
        }
    }

    /**
     * Runs in the EARLY phase, so later listeners see the tree after it has been pruned. Removal
     * edits the root node's children, the tree the player receives.
     */
    @Subscribe(order = PostOrder.EARLY)
    public void onAvailableCommands(PlayerAvailableCommandsEvent event) {

        Collection<CommandNode<CommandSource>> rootNode = event.getRootNode().getChildren();
        rootNode.removeIf(node -> {
            String key = node.getName().toLowerCase(Locale.ENGLISH);
            // A child matches when its lower-cased name starts with the plugin name plus the
            // prefixCharB character or is in baseCommands. The removeIf result is the low bit of
            // removeFlag for non-matching names and of keepFlag for matching ones.
            return !(key.startsWith(playerName + (char) CommandWhitelistFilter.prefixCharB)
                    || this.baseCommands.contains(key)) ?
                    (CommandWhitelistFilter.removeFlag & 1) != 0 : (CommandWhitelistFilter.keepFlag & 1) != 0;
        });
    }

    /**
     * Runs in the LAST phase, after the other listeners, so allowed() here replaces any earlier
     * result. Commands that don't match keep whatever result they already had.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {

        String cmd = event.getCommand();
        if (this.isAllowedCommand(cmd)) {
            event.setResult(CommandResult.allowed());
        }
    }

    // Resolved by name from the call-site bootstrap method, so it keeps this name.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The key is XORed with 114 and then with the same mask initStrings uses; the DES key
        // bytes are derived from it the same way as there.
        long keyBits = key ^ 114L;
        keyBits ^= 0x7fadceb659ad3e21L;
        // Decrypts only on the first request for an index, so each later call returns the cached
        // String without touching the cipher again.
        if (CommandWhitelistFilter.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.D("", (byte) (41), 68));
            }
            byte[] keyBytes = new byte[8];
            int i = 0;
            keyBytes[i] = (byte) (keyBits >>> 56);
            i = 1;
            for (; i < 8; ++i) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the same key and input
            // always give the same output.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            CommandWhitelistFilter.decryptedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(CommandWhitelistFilter.encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return CommandWhitelistFilter.decryptedStrings[index];
    }

    /**
     * Suggestions are pruned only for an empty partial message or one whose first character
     * (charIndex is 0) equals namePattern; any other input keeps its suggestions.
     */
    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(final TabCompleteEvent event) {

        List<String> completions = event.getSuggestions();
        if (completions.isEmpty()) {
            return;
        }
        String partial = event.getPartialMessage().trim();
        if (!partial.isEmpty() && partial.charAt(CommandWhitelistFilter.charIndex) != CommandWhitelistFilter.namePattern) {
            return;
        }
        // A suggestion counts as a match when it starts with the prefixCharA char, the plugin name
        // and the keyLong02 char, or when isAllowedCommand accepts it. The result is the low bit
        // of removeFlagB for non-matches and of keepFlagB for matches.
        completions.removeIf(
                s -> !s.startsWith((char) CommandWhitelistFilter.prefixCharA + this.playerName + (char) CommandWhitelistFilter.keyLong02)
                        && !this.isAllowedCommand(s) ? (CommandWhitelistFilter.removeFlagB & 1) != 0 : (CommandWhitelistFilter.keepFlagB & 1) != 0);
    }

    /**
     * Throws any Throwable without declaring it: the unchecked cast to T is erased, so checked
     * exceptions pass through as they are, and the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {

        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteLinkage caches the linked call site. The first caller builds it through
     * the bootstrap, and keep makes every later caller reuse whichever result was stored first. A
     * LinkageError from linking is stored too, so each later call throws it again.
     */
    private static String linkedCall(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site has already
            // checked against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable boundary) {
            // Rethrows checked throwables from the target unchanged through pass.
            throw CallSiteLinkage.pass(boundary);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle: a static method of this class with the bootstrapType
     * shape. Reflective lookup failures are turned into LinkageErrors, so all cached failures
     * share one type.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandWhitelistFilter.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {

        final Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {

        final Class[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds one link result per slot: either a value or the LinkageError to rethrow on every get.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int slot, final Object value, final LinkageError error) {
            // compareAndSet writes only into an empty slot, so when threads race the first stored
            // result wins and every caller gets that stored entry back.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It requires a CallSite result whose
         * target type equals arguments[2], the requested MethodType. Errors pass through
         * unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, defaulting to IncompatibleClassChangeError. A
         * cause that is already a LinkageError is returned directly.
         */
        static LinkageError failure(final ReflectiveOperationException checked) {
            if (checked.getCause() instanceof LinkageError) {
                return (LinkageError) checked.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(checked.getMessage());
            if (checked instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(checked.getMessage());
            }
            if (checked instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(checked.getMessage());
            }
            if (checked instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(checked.getMessage());
            }
            // Sets the cause to the underlying cause when there is one, otherwise to the
            // reflective exception itself.
            mapped.initCause(checked.getCause() == null ? checked : checked.getCause());
            return mapped;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, kept inside the nested class for
         * linkedCall's use.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
