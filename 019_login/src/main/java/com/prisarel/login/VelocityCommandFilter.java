/*
 * Filters proxy commands against a set of names derived from one player's name. The constructor
 * lowercases that name, combines it with each CommandType name into commandNames, and derives
 * aliases by prefixing each entry with one more character. Three Velocity listeners use those
 * sets: one marks a matching typed command as allowed, one prunes tab suggestions, and one removes
 * nodes from the command tree sent to the player. Every character and yes/no flag used by these
 * checks is a static int computed in the static initializer by rotating or bit-reversing a
 * literal. The token separator comes from a DES-decrypted, cached string reached through a
 * MutableCallSite whose bootstrap handle and call site are memoized in BootstrapLinkage.cells.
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

/**
 * Each instance is bound to one name; its three fields are set once in the constructor and only
 * read afterwards by the listeners.
 */
public class VelocityCommandFilter implements VelocityRegistrar {

    private static int slashPrefix;
    private static int knownResultFlag;
    private static int dot;
    /**
     * Assigned inside initEncryptedStrings and XORed there with a second constant to form the DES
     * key.
     */
    private static long keySeed;
    private static int decryptedStringsCount;
    private static int tabChar;
    private static int aliasStart;
    private static int visible;
    /**
     * XORed with decryptIv in isAllowedCommand to form the key argument passed to a.
     */
    private static long initialValue;
    private static int colon;
    private static int tabAllowedFlag;
    private static int startIndex;
    private static int encryptedStringsCount;
    private static int aliasEnd;
    private static int allowEmptyFlag;
    private static long decryptIv;
    private static int namespaceChar;
    private static int unknownResultFlag;
    private static int slash;
    private static int tabSlash;
    private static int atChar = 3244032 >>> 175 | 3244032 << -175;
    private static int firstCharIndex;
    private static int second;
    private static int secondCharIndex;
    private static int tabRejectedFlag;
    /**
     * Base64 ciphertexts, indexed by the same int that a receives.
     */
    private static String[] encryptedStrings;
    private static int first;
    private static int emptyResultFlag;
    private static int firstTokenIndex;
    private static int hidden;
    /**
     * Plaintext cache parallel to encryptedStrings; a slot stays null until a decrypts it.
     */
    private static String[] decryptedStrings;
    private static int slashChar;

    // Constants are stored as rotated or bit-reversed values
    static {
        dot = 14848 >>> 168 | 14848 << ~168 + 1;
        colon = Integer.reverse(-973078528);
        startIndex = (0 >>> 105 | 0 << ~105 + 1) & ~0;
        slash = 1622016 >>> 174 | 1622016 << ~174 + 1;
        aliasStart = (486539264 >>> 151 | 486539264 << ~151 + 1) & ~0;
        aliasEnd = 12976128 >>> 145 | 12976128 << ~145 + 1;
        secondCharIndex = Integer.reverse(0);
        tabSlash = 770048 >>> 110 | 770048 << -110;
        emptyResultFlag = Integer.reverse(0);
        firstCharIndex = 0 >>> 30 | 0 << -30;
        slashChar = 2013265921 >>> 187 | 2013265921 << ~187 + 1;
        allowEmptyFlag = (0 >>> 175 | 0 << -175) & ~0;
        first = Integer.reverse(0);
        initialValue = Long.reverse(2486573867914348806L);
        decryptIv = Long.reverse(2449958197289549824L);
        firstTokenIndex = (0 >>> 203 | 0 << ~203 + 1) & ~0;
        knownResultFlag = 512 >>> 233 | 512 << -233;
        unknownResultFlag = (0 >>> 194 | 0 << -194) & ~0;
        second = Integer.reverse(1543503872);
        hidden = (2 >>> 97 | 2 << -97) & ~0;
        visible = Integer.reverse(0);
        slashPrefix = Integer.reverse(-201326592);
        tabChar = Integer.reverse(1543503872);
        tabRejectedFlag = Integer.reverse(Integer.MIN_VALUE);
        tabAllowedFlag = (0 >>> 21 | 0 << ~21 + 1) & ~0;
        namespaceChar = Integer.reverse(-201326592);
        decryptedStringsCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedStringsCount = (16 >>> 164 | 16 << ~164 + 1) & ~0;
        // Both array lengths come from the decoded counts, so any index passed to a must be below
        // both.
        decryptedStrings = new String[decryptedStringsCount];
        encryptedStrings = new String[encryptedStringsCount];
        // Must run after encryptedStrings is allocated on the line above, since it writes into
        // that array.
        initEncryptedStrings();
    }
    /**
     * Lowercased names without a leading prefix, compared with nodes of the command tree; aliases
     * holds the same entries with namespaceChar prepended, compared with the first token of a
     * typed command.
     */
    private final Set<String> commandNames;
    private final Set<String> aliases;
    private final String baseName;

    public VelocityCommandFilter(PlatformPlayer player) {
        String name = player.getName();
        // Locale.ENGLISH keeps the lowercasing independent of the server's default locale, such as
        // Turkish dotted and dotless i.
        this.baseName = name.toLowerCase(Locale.ENGLISH);

        Set<String> set = new HashSet<>();

        // Two fixed entries are added first; the loop then adds two per CommandType, so with three
        // types the set holds at most eight entries, fewer if any coincide.
        set.add(baseName + (char) atChar);
        set.add(baseName + (char) dot + baseName + (char) colon);

        CommandType[] categories = CommandType.values();
        int length = categories.length;
        for (int index = startIndex; index < length; index++) {
            String alias = categories[index].getName().toLowerCase(Locale.ENGLISH);
            // Each category yields a plain form and a form wrapped between the aliasStart and
            // aliasEnd characters.
            set.add(baseName + alias + (char) slash);
            set.add(baseName + (char) aliasStart + baseName + alias + (char) aliasEnd);
        }

        this.commandNames = ImmutableSets.copyOf(set);
        // The namespaced variants are built from the same mutable set before it is dropped, so
        // both sets contain matching entries.
        this.aliases = ImmutableSets.copyOf(set.stream()
                .map(cmd -> (char) namespaceChar + cmd)
                .collect(Collectors.toSet()));
    }

    /**
     * Looks up a static method of this class whose name is built from a byte array and whose
     * descriptor comes from StringDecoder7, adapts it to the requested type and wraps it in a
     * MutableCallSite; any lookup failure is rethrown as a RuntimeException that carries the name
     * and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle target = caller.findStatic(
                    VelocityCommandFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 89, 69),
                            VelocityCommandFilter.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 89, 70) + name
                    + StringDecoder7.B("", (byte) 89, 66) + type.toString(), exception);
        }
    }

    // Decrypts and caches a string; found by name from bootstrapCallSite
    private static String a(int i, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The incoming key is XORed with two more constants before the DES key bytes are derived.
        long keyValue = key ^ 0x44L ^ 0xd5a872933ae00ceeL;
        // Only the first call for a given index decrypts; later calls return the cached plaintext.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 58, 66));
            }

            // Key bytes are the seed's bytes from highest to lowest
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int index = 1; index < 8; index++) {
                // For index 1 the value is shifted left 8 bits, then right 56, leaving its
                // second-highest byte; index 7 leaves the lowest byte.
                keyBytes[index] = (byte) (int) (keyValue << index * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored text is Base64-decoded, decrypted and read as UTF-8.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    /**
     * PostOrder.LAST lets this listener act after the others; it only ever sets allowed, so for
     * non-matching commands the result chosen earlier is left unchanged.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        String command = event.getCommand();
        if (isAllowedCommand(command)) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    /**
     * Checks run in a fixed order: an empty command, then a command whose first character is not
     * slashChar, then a lookup of the first token in aliases; each outcome is read from a flag
     * field.
     */
    private boolean isAllowedCommand(String command) {
        if (command.isEmpty()) {
            return emptyResultFlag != 0;
        }

        if (command.charAt(firstCharIndex) != slashChar) {
            return allowEmptyFlag != 0;
        }

        // Resolved on every call through the cached call site; it is used by split as a regular
        // expression, not as literal text.
        String separator = decryptCallSite(first, initialValue ^ decryptIv);
        String[] args = command.split(separator);
        // The args.length guard covers split returning an empty array when the command consists
        // only of separators; only bit 0 of each flag is tested.
        return args.length > 0 && aliases.contains(args[firstTokenIndex].toLowerCase(Locale.ENGLISH))
                ? (knownResultFlag & 1) != 0
                : (unknownResultFlag & 1) != 0;
    }

    /**
     * Runs early so later listeners see the pruned list; removeIf edits the event's own suggestion
     * list.
     */
    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        String command = event.getPartialMessage().trim();

        // The isEmpty test comes first, so charAt is never called on an empty string.
        if (command.isEmpty() || command.charAt(secondCharIndex) == tabSlash) {
            final String prefix = (char) slashPrefix + baseName + (char) tabChar;
            // removeIf drops a suggestion when the predicate is true: tabAllowedFlag decides for
            // suggestions that lack the prefix and fail isAllowedCommand, and tabRejectedFlag
            // decides for all others.
            suggestions.removeIf(suggestion ->
                    !suggestion.startsWith(prefix) && !isAllowedCommand(suggestion)
                            ? (tabAllowedFlag & 1) != 0
                            : (tabRejectedFlag & 1) != 0);
        }
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onAvailableCommands(PlayerAvailableCommandsEvent event) {
        // Edits the root node's children in place, so the tree sent to the player reflects the
        // removal.
        event.getRootNode().getChildren().removeIf(node -> {
            String cmd = node.getName().toLowerCase(Locale.ENGLISH);
            // Names that neither start with the base name plus the second character nor appear in
            // commandNames take their result from visible; all others take it from hidden.
            return !cmd.startsWith(baseName + (char) second) && !commandNames.contains(cmd)
                    ? (visible & 1) != 0
                    : (hidden & 1) != 0;
        });
    }

    /**
     * Sets keySeed and builds a DES cipher the same way as a; with count fixed at 1 the loop runs
     * once, so only case 0 executes and fills slot 0.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 6959102748833366340L;
            long keyValue = keySeed ^ 0xd5a872933ae00ceeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keyValue << index * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure escapes class initialization unwrapped, checked exceptions included.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, and the cast is erased, so the original
     * throwable is thrown as is; the declared return value is never produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptCallSite(int index, long key) {
        // Slot 0 caches either the call site or the LinkageError raised while linking it, so later
        // calls neither relink nor retry.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = BootstrapLinkage.keep(0,
                        BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call site's target to have exactly the (int, long)String type,
            // which site checks when linking.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged instead of wrapping it.
            throw BootstrapLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle; a ReflectiveOperationException is turned into a
     * LinkageError by failure, and that error is stored and rethrown by get on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        final String SITE_SLOT = "";
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = BootstrapLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                VelocityCommandFilter.class,
                                SITE_SLOT,
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linkage = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(ex));
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the parameter list of bootstrapCallSite (Lookup, String, MethodType) with an Object
     * result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the signature of a, taking an int index and a long key and returning a String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failure is remembered
     * as reliably as a success.
     */
    private static final class BootstrapLinkage {

        /**
         * Slot 0 holds the call site and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet makes the first writer win; a thread that loses the race gets the
            // winner's entry back from the next line, so every caller sees one shared result.
            cells.compareAndSet(index, null, new BootstrapLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on each call rather than cleared.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), requires a CallSite whose target type
         * equals args[2], lets Errors through as they are and wraps any other throwable in a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object callSite = factory.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) callSite).getTarget().type().equals(args[2])) {
                    return callSite;
                }
                throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a factory with at least two parameters and Lookup first, then passes its result
         * through an identity handle of the class in args[2], which converts it to that type.
         */
        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned directly; otherwise the default
         * IncompatibleClassChangeError is replaced by the matching access, method or field error,
         * and the cause is set to the underlying cause or to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            Throwable root = failure.getCause() == null ? failure : failure.getCause();
            error.initCause(root);
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow: the cast is erased and the throwable escapes
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
