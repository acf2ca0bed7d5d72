/*
 * Hides a set of namespaced commands from Velocity players and forces those command executions
 * through, based on names built from the plugin context name and each DataFolderMode name. The
 * constructor builds two name sets, and three event listeners consult them: command execution, the
 * available-commands tree sent to the client, and tab-complete suggestions. Characters and flags
 * are computed once in the static initializer. The token separator string is decrypted on demand
 * by routing through a lazily linked MutableCallSite held in CallSiteCache, so a linkage failure
 * is recorded once and rethrown on every later call.
 */
package com.prisarel.login;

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

public class CommandVisibilityFilter implements EventRegistrar6 {

    /**
     * Lower-cased context name, used as the leading part of every generated name and of the bypass
     * and suggestion checks.
     */
    private final String prefix;
    /**
     * Names whose root command nodes survive onPlayerAvailableCommands.
     */
    private final Set<String> allowedNames;
    /**
     * The same names with the atChar character in front; shouldHideCommand matches the first token
     * of a command against this set.
     */
    private final Set<String> prefixedNames;
    private static int firstChar = Integer.reverse(-973078528);
    private static int dotChar = (15204352 >>> 146 | 15204352 << ~146 + 1) & ~0;
    private static int separatorChar;
    private static int spaceChar;
    private static int bangChar;
    private static int dashChar;
    private static int partialIndex;
    private static int spaceCode;
    private static int emptyResult;
    private static int indexZero;
    private static int commandMarkChar;
    private static int nonCommandResult;
    private static int splitKeyIndex;
    /**
     * Key passed with splitKeyIndex to decryptString to obtain the separator used by
     * shouldHideCommand.
     */
    private static long splitKey;
    private static int argIndex;
    private static int protectedResult;
    private static int unprotectedResult;
    private static int tildeChar;
    private static int nodeKeepFlag;
    private static int nodeHiddenResult;
    private static int slashChar;
    private static int suggestionKeepFlag;
    private static int suggestionHideResult;
    private static int atChar;
    private static int bypassChar;
    private static int cacheLength;
    private static int encodedLength;
    /**
     * Per-index cache of decrypted strings filled lazily by a; its length comes from cacheLength.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertexts indexed like decodedCache, filled by initStrings.
     */
    private static String[] encodedTable;
    private static long encodedKey;

    static {
        // Each expression of the form (x >>> n | x << -n) is Integer.rotateRight(x, n), with shift
        // distances taken mod 32, so rotating 0 or reversing 0 always gives 0.
        separatorChar = (12976128 >>> 81 | 12976128 << ~81 + 1) & ~0;
        spaceChar = (830472192 >>> 215 | 830472192 << -215) & ~0;
        bangChar = Integer.reverse(1543503872);
        dashChar = (50688 >>> 201 | 50688 << -201) & ~0;
        // Zero, so onTabComplete inspects the first character of the trimmed message.
        partialIndex = (0 >>> 18 | 0 << ~18 + 1) & ~0;
        spaceCode = Integer.reverse(-201326592);
        emptyResult = Integer.reverse(0);
        indexZero = (0 >>> 177 | 0 << ~177 + 1) & ~0;
        // Same expression as spaceCode and slashChar, so all three hold the same character.
        commandMarkChar = Integer.reverse(-201326592);
        nonCommandResult = (0 >>> 100 | 0 << -100) & ~0;
        splitKeyIndex = Integer.reverse(0);
        splitKey = Long.reverse(3280696156888744191L);
        argIndex = 0 >>> 151 | 0 << ~151 + 1;
        protectedResult = Integer.reverse(Integer.MIN_VALUE);
        unprotectedResult = 0 >>> 169 | 0 << -169;
        bypassChar = 3801088 >>> 16 | 3801088 << -16;
        nodeHiddenResult = 2 >>> 97 | 2 << ~97 + 1;
        nodeKeepFlag = Integer.reverse(0);
        slashChar = Integer.reverse(-201326592);
        tildeChar = (475136 >>> 77 | 475136 << -77) & ~0;
        suggestionKeepFlag = (262144 >>> 178 | 262144 << -178) & ~0;
        suggestionHideResult = Integer.reverse(0);
        atChar = -1140850688 >>> 154 | -1140850688 << ~154 + 1;
        cacheLength = (1073741824 >>> 62 | 1073741824 << -62) & ~0;
        encodedLength = (2048 >>> 203 | 2048 << -203) & ~0;
        // Both arrays must exist before initStrings and a write or read them, which is why they
        // are allocated just before the call.
        decodedCache = new String[cacheLength];
        encodedTable = new String[encodedLength];
        initStrings();
    }

    // resolved by name through the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with two constants to recover the 64-bit value whose bytes form the DES
        // key.
        long obf = key ^ 0x35L ^ 0xbf3fa770346647bbL;

        // A decrypted string is computed once per index and then served from decodedCache.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures for the cipher or key factory are converted to an unchecked
                // exception with a decoded message.
                throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68));
            }
            // Splits obf into 8 bytes, most significant first: for j, shifting left by 8j and then
            // unsigned right by 56 isolates the j-th byte from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (obf >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (obf << j * 8 >>> 56);
            }
            DESKeySpec desKey;

            desKey = new DESKeySpec(keyBytes);
            // Decryption uses an all-zero 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKey), new IvParameterSpec(new byte[8]));

            // The table entry is Base64-decoded first, then decrypted, and the plaintext bytes are
            // read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])),
                    StandardCharsets.UTF_8);
        }

        return decodedCache[index];

    }

    private static void initStrings() {
        try {
            encodedKey = -70954871318453887L;
            long obf = encodedKey ^ 0xbf3fa770346647bbL;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance
                    (new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (obf >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (obf << j * 8 >>> 56);
            }
            DESKeySpec desKey = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKey), new IvParameterSpec(new byte[8]));

            int count = 1;
            // Each case writes slot 0 of encodedTable, the slot a reads for index 0.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedTable[0] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked throwables escape a static initializer path without being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    public CommandVisibilityFilter(final PlayerContext c) {
        // Locale.ENGLISH keeps lower-casing independent of the server's default locale.
        prefix = c.getName().toLowerCase(Locale.ENGLISH);
        Set<String> names = new HashSet<>();
        names.add(prefix + (char) firstChar);
        names.add(prefix + (char) dotChar + prefix + (char) separatorChar);
        // For each DataFolderMode two names are added, one plain and one combining the prefix
        // twice with the backend name.
        for (DataFolderMode mode : DataFolderMode.values()) {
            String backendName = mode.getName().toLowerCase(Locale.ENGLISH);
            names.add(prefix + backendName + (char) spaceChar);
            names.add(prefix + (char) bangChar + prefix + backendName + (char) dashChar);
        }
        // Duplicate names collapse in the HashSet before copying.
        allowedNames = CollectionUtil.copyOf(names);
        // Builds the atChar-prefixed variant of every allowed name for command-token matching.
        prefixedNames = CollectionUtil.copyOf(names.stream().map(name -> (char) atChar + name).collect(Collectors.toSet()));
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by a one-byte name, adapts it to the
            // requested call type and wraps it in a MutableCallSite; decryptString invokes its
            // target.
            return new MutableCallSite(lookup.findStatic(CommandVisibilityFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 125, 67),
                            CommandVisibilityFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The error message carries the requested name and type to identify which link failed.
            throw new RuntimeException(StringDecoder7.E("", (byte) 125, 69) + name
                    + StringDecoder7.A("", (byte) 125, 65) + type.toString(), e);
        }
    }

    /**
     * Running at PostOrder.LAST lets this listener's result replace what earlier listeners set.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        // A matching command is forced to CommandResult.allowed, overriding any earlier denial.
        if (shouldHideCommand(event.getCommand())) {
            event.setResult(CommandResult.allowed());
        }
    }

    private boolean shouldHideCommand(String command) {
        if (command.isEmpty()) {
            // emptyResult is 0, so an empty command returns false.
            return emptyResult != 0;
        }

        // nonCommandResult is 0, so text not starting with commandMarkChar returns false.
        if (command.charAt(indexZero) != commandMarkChar) {
            return nonCommandResult != 0; // not a command
        }

        // String.split treats the separator as a regular expression and drops trailing empty
        // tokens, so input made only of separators yields zero tokens, which the length check
        // handles.
        String[] args = command.split(decryptString(splitKeyIndex, splitKey));
        // Only the first token, lower-cased, is compared; arguments after it do not affect the
        // result.
        return args.length > 0 && prefixedNames.contains(args[argIndex].toLowerCase(Locale.ENGLISH)) ? (protectedResult & 1) != 0 : (unprotectedResult & 1) != 0;
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onPlayerAvailableCommands(PlayerAvailableCommandsEvent event) {
        // Edits the root node's children in place, so the client receives the filtered tree.
        event.getRootNode().getChildren().removeIf(node -> {
            String name = node.getName().toLowerCase(Locale.ENGLISH);
            // A node is tested only when its name neither starts with prefix plus bypassChar nor
            // is in allowedNames; otherwise the nodeHiddenResult bit decides.
            return !name.startsWith(prefix + (char) bypassChar) && !allowedNames.contains(name) ? (nodeKeepFlag & 1) != 0 : (nodeHiddenResult & 1) != 0;
        });
    }

    // drops suggestions for the namespaced commands and for commands accepted by shouldHideCommand(String)
    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        List<String> outputSuggestions = event.getSuggestions();
        // Nothing to filter when there are no suggestions.
        if (outputSuggestions.isEmpty()) {
            return;
        }

        String message = event.getPartialMessage().trim();
        // Only partial messages that are empty after trimming or start with spaceCode reach the
        // filter below.
        if (!message.isEmpty() && message.charAt(partialIndex) != spaceCode) {
            return;
        }

        // Suggestions starting with slashChar, prefix and tildeChar, or accepted by
        // shouldHideCommand, use the suggestionKeepFlag bit; all others use suggestionHideResult.
        outputSuggestions.removeIf(suggestion -> !suggestion.startsWith((char) slashChar + prefix + (char) tildeChar) && !shouldHideCommand(suggestion) ? (suggestionHideResult & 1) != 0 : (suggestionKeepFlag & 1) != 0);
    }

    /**
     * Casting to the inferred type T lets any Throwable, checked or not, be thrown without a
     * throws clause; the return type only allows callers to write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptString(int index, long key) {
        // Cell 0 holds the linked call site, or the LinkageError from linking, after the first
        // call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Invokes the bootstrap handle with a lookup, a name and the (int, long) to String
                // type, just as the JVM would when linking a dynamic call.
                linked = CallSiteCache.keep(0, CallSiteCache.get(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                // A link failure is stored so later calls rethrow it instead of retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the exact type (int, long) to String, which decryptType
            // supplied and CallSiteCache.get verified.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Throwables from the target propagate unchanged, without wrapping.
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Looks up the static bootstrap method by the name given and the (Lookup, String,
                // MethodType) to Object signature.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandVisibilityFilter.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted into the matching LinkageError before being
                // cached.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        // Throws the cached error if lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one entry per cell.
     */
    private static final class CallSiteCache {
        /**
         * Cell 0 holds the decryption call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry; a racing thread gets that winner back
            // instead of its own.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Cached failures are rethrown every time, matching how a failed dynamic link stays
         * failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object get(MethodHandle bootstrap, Object... args) {
            try {
                // args[2] is the expected MethodType; the result must be a CallSite whose target
                // type equals it exactly.
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects bootstrap handles taking fewer than two parameters or not starting with
                // a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Passing the result through identity for the class in args[2] checks it against
                // that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Prefers a LinkageError already present as the cause; otherwise picks the Error matching
         * the reflective exception, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(t.getMessage());
                if (t instanceof IllegalAccessException) {
                    error = new IllegalAccessError(t.getMessage());
                }

                if (t instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(t.getMessage());
                }

                if (t instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(t.getMessage());
                }

                // Keeps the underlying cause when there is one, otherwise the reflective exception
                // itself.
                error.initCause(t.getCause() == null ? t : t.getCause());
                return error;
            }
        }

        /**
         * Same unchecked cast as rethrow, used to pass target throwables out of decryptString.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T) thr;
        }
    }


}
