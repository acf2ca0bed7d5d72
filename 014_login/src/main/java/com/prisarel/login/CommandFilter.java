/*
 * Velocity listener that hides the configured login commands from each player's command tree and
 * tab suggestions, and marks matching executed commands as allowed. The constructor builds two
 * label sets from the configured prefix and suffix. rootCommandSet holds bare node names.
 * blockedCommands holds the same names with one extra leading character, matched against the first
 * token of typed text. The token separator comes from a lazily linked call site: decryptForTab and
 * decryptForCommand link it once, and the linked method a decrypts and caches a string from
 * encodedStrings, which the static initializer must fill first.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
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
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandFilter implements PluginListener {

    private static int sepCharA = (207618048 >>> 117 | 207618048 << -117) & ~0;
    private static int sepCharB = 415236096 >>> 86 | 415236096 << ~86 + 1;
    private static int sepCharC = Integer.reverse(1543503872);
    private static int sepCharD = 415236096 >>> 86 | 415236096 << ~86 + 1;
    private static int sepCharE = Integer.reverse(1543503872);
    private static int sepCharF = (-973078528 >>> 217 | -973078528 << -217) & ~0;
    private static int keyCount = Integer.reverse(536870912);
    private static int keyIndex0 = 0;
    private static int keyIndex1 = 1;
    private static int keyIndex2 = 2;
    private static int keyIndex3 = 3;
    private static int prefixCount = 4;
    private static int prefixIndex0 = 0;
    private static int prefixCharA = Integer.reverse(-201326592);
    private static int prefixIndex1 = 1;
    private static int prefixCharB = 94 >>> 65 | 94 << -65;
    private static int prefixIndex2 = 2;
    private static int prefixCharC = Integer.reverse(-201326592);
    private static int prefixIndex3 = 3;
    private static int prefixCharD = Integer.reverse(-201326592);
    private static int splitIndex = 0;
    private static long commandSplitKey = Long.reverse(-752241602761844805L);
    private static int blockIndex = 0;
    private static int emptyResult = 0 >>> 207 | 0 << -207;
    private static int emptyTabResult = Integer.reverse(0);
    private static int splitMask = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;
    private static int splitMaskValue = (-1 >>> 44 | -1 << ~44 + 1) & ~0;
    private static long tabSplitKey = Long.reverse(-752241602761844805L);
    private static int firstIndex = Integer.reverse(0);
    private static int emptyFallback = (0 >>> 55 | 0 << ~55 + 1) & ~0;
    private static int encryptedCount = Integer.reverse(1073741824);
    private static int encodedCount = 2;
    private static long keySeed;
    /**
     * Cache of decrypted strings, indexed like encodedStrings; a null slot means that string has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encodedStrings;

    private final Set<String> rootCommandSet;
    private final Set<String> blockedCommands;

    static {
        // Both arrays must exist before initStrings runs, because initStrings writes into
        // encodedStrings.
        decryptedStrings = new String[encryptedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    /**
     * LAST makes this run after other listeners, so setting allowed here overrides any denial an
     * earlier listener gave a blocked command.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        if (this.isBlocked(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        // The suggestion list is edited in place; a suggestion is dropped when its first
        // separator-delimited token is a blocked label.
        event.getSuggestions().removeIf(s -> {
            if (s.trim().isEmpty()) {
                // Integer.reverse(0) is 0, so this returns false and blank suggestions are kept
                // rather than reaching split.
                return emptyTabResult != 0;
            }
            // Rotating -1 always yields -1, so the AND leaves splitMask unchanged as the string
            // index.
            String split = decryptForTab(splitMask & splitMaskValue, tabSplitKey);
            String[] args = s.split(split);
            // split drops trailing empty strings, so a suggestion made only of separator matches
            // yields an empty array, which this guard catches.
            if (args.length > 0) {
                String commandLabel = args[firstIndex].toLowerCase(Locale.ENGLISH);
                return this.blockedCommands.contains(commandLabel);
            }
            // emptyFallback is a rotation of 0, which stays 0, so an all-separator suggestion is
            // kept.
            return emptyFallback != 0;
        });
    }

    public CommandFilter(CommandContext context) {
        // Both parts are lowercased with a fixed locale so the labels match the lowercased tokens
        // the handlers compare.
        String apply = context.getCommandPrefix().toLowerCase(Locale.ENGLISH);
        String name = context.getSettings().getCommands().getSuffix().toLowerCase(Locale.ENGLISH);
        String login = apply + (char) sepCharA;
        String register = apply + name + (char) sepCharB;
        String idk1 = apply + (char) sepCharC + apply + (char) sepCharD;
        String idk2 = apply + (char) sepCharE + apply + name + (char) sepCharF;
        // keyCount must be at least 4, or the writes to indices 0 to 3 throw
        // ArrayIndexOutOfBoundsException.
        String[] rootCommands = new String[keyCount];
        rootCommands[keyIndex0] = login;
        rootCommands[keyIndex1] = register;
        rootCommands[keyIndex2] = idk1;
        rootCommands[keyIndex3] = idk2;
        // The bare names are matched against command tree node names in onAvailableCommands.
        this.rootCommandSet = WrappedSet.of(rootCommands);
        // prefixCount is 4, one slot per root name; each entry below is its root name with one
        // character prepended.
        String[] prefixedCommands = new String[prefixCount];
        prefixedCommands[prefixIndex0] = (char) prefixCharA + login;
        prefixedCommands[prefixIndex1] = (char) prefixCharB + register;
        prefixedCommands[prefixIndex2] = (char) prefixCharC + idk1;
        prefixedCommands[prefixIndex3] = (char) prefixCharD + idk2;
        // Typed commands and suggestions are matched against these prefixed forms, not against
        // rootCommandSet.
        this.blockedCommands = WrappedSet.of(prefixedCommands);
    }

    private boolean isBlocked(String command) {
        if (!command.trim().isEmpty()) {
            // String.split treats the separator as a regular expression, so its characters follow
            // regex rules.
            String split = decryptForCommand(splitIndex, commandSplitKey);
            // A leading separator makes the first token empty, and an empty label is never added
            // to either set.
            String[] args = command.split(split);
            if (args.length > 0) {
                String commandLabel = args[blockIndex].toLowerCase(Locale.ENGLISH);
                return this.blockedCommands.contains(commandLabel);
            }
        }
        // emptyResult is a rotation of 0, so blank or all-separator commands are never treated as
        // blocked.
        return emptyResult != 0;
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onAvailableCommands(PlayerAvailableCommandsEvent event) {
        // Children whose lowercased name is in rootCommandSet are removed, so the client never
        // receives those nodes.
        event.getRootNode().getChildren().removeIf(child -> {
            String commandName = child.getName().toLowerCase(Locale.ENGLISH);
            return rootCommandSet.contains(commandName);
        });
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found method to the type the call site requests; a mismatch there ends
        // up in the catch and is rethrown with the site name and type in the message.
        try {
            return new MutableCallSite(lookup.findStatic(CommandFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 126, 65), CommandFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 126, 67) + name
                    + StringDecoder7.C("", (byte) 126, 67) + type.toString(),
                    e);
        }
    }

    private static void initStrings() {
        try {
            // The seed is stored statically, while a derives its own key from the seed argument
            // passed at each call.
            keySeed = -2456651684844015156L;
            long key = keySeed ^ 0x9e368c71270f0be2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the DES key is the eight bytes of the long, highest
            // byte first, with an all-zero IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1 the loop body runs once, so case 0 alone executes and fills
            // both encodedStrings slots.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 101, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 101, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 101, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 101, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, including checked ones, so
            // class initialization fails with it as the cause.
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call site's seed is XORed with two constants to give the DES key for this string.
        long key = seed ^ 0x63L ^ 0x9e368c71270f0be2L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string. Two threads may both decrypt before either stores a result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 46, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Each byte is taken by shifting it to the top and then down. For key
                // 0x0102030405060708 with i = 1, the left shift by 8 leaves 0x02 on top, and >>>
                // 56 yields 0x02.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64; it is decoded to bytes, decrypted, and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The type parameter is erased at runtime, so the cast does nothing and any throwable passes
     * without a throws clause; the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptForTab(int index, long key) {
        // Cell 0 of Linkage.cells caches the call site for tab completion, linked on the first
        // call only.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from linked.get().
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String shape, which is why the result is
            // cast to String and the key is passed as long.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle that both call-site cells share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CommandFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being cached, so get() can throw them unchecked.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) shape the bootstrap lookup must match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptForCommand(int index, long key) {
        // Cell 2 holds a call site separate from the tab completion site in cell 0, though both
        // link through the same bootstrap handle.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites, keeping any linkage error for later calls.
    private static final class Linkage {
        /**
         * Three cells: 0 for the tab completion site, 1 for the bootstrap handle, 2 for the
         * command site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry. A thread that loses the race reads back
            // and uses the winner's value or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; the site is rejected unless its target
                // has exactly that type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageErrors from the bootstrap, pass through unwrapped; any
                // other throwable becomes a BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            // An existing LinkageError cause is returned as is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError; the checks below replace it with a more
            // specific error for access, method and field failures.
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
            // The cause chain points at the underlying cause when there is one, otherwise at the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
