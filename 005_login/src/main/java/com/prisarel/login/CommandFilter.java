/*
 * Filters the commands a Velocity player sees, runs and gets as tab suggestions by comparing them
 * with names built from the lowercased plugin name and each LoginCommand2 command name. The
 * constructor builds the allowed set and a second set holding the same names with one extra
 * leading character. The three event handlers work through that set or through isAllowed.
 * Characters, indices and flags sit in static fields set by the static initializer. The separator
 * that isAllowed splits on is a string decrypted on demand through a lazily linked call site, and
 * a per-index cache holds each decrypted string.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandFilter implements VelocityListener {

    /**
     * Plugin name lowercased with Locale.ENGLISH, so matching does not depend on the default
     * locale (for example a Turkish dotless i).
     */
    private final String prefix;
    /**
     * Lowercase names compared against command tree node names; filled once in the constructor.
     */
    private final Set<String> allowed;
    /**
     * The same names as allowed, each with charAA in front; isAllowed looks up a command's first
     * token here.
     */
    private final Set<String> aliases;

    public CommandFilter(LoginPlugin plugin) {
        prefix = plugin.getName().toLowerCase(Locale.ENGLISH);

        Set<String> set = new HashSet<>();
        set.add(prefix + (char) charA);
        set.add(prefix + (char) charB + prefix + (char) charC);
        // Adds two names per LoginCommand2 value, so the set grows with the enum; duplicate names
        // collapse in the HashSet.
        for (LoginCommand2 loginCmd : LoginCommand2.values()) {
            String commandName = loginCmd.getCommandName().toLowerCase(Locale.ENGLISH);
            set.add(prefix + commandName + (char) charE);
            set.add(prefix + (char) charF + prefix + commandName + (char) charG);
        }

        allowed = SetUtils.wrap(set);
        // Built from the raw set, so it holds one prefixed entry for each distinct name.
        aliases = SetUtils.wrap(set.stream().map(it -> (char) charAA + it).collect(Collectors.toSet()));
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onAvailableCommands(PlayerAvailableCommandsEvent event) {
        // removeIf drops a child when the predicate is true, so the low bit of the chosen flag
        // decides; names starting with prefix plus charT, or found in allowed, pick keepFlag, all
        // others removeFlag.
        event.getRootNode().getChildren().removeIf(child -> {
            String name = child.getName().toLowerCase(Locale.ENGLISH);
            int i = (name.startsWith(prefix + (char) charT) || allowed.contains(name)) ? keepFlag : removeFlag;
            return (i & 1) != 0;
        });
    }

    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        // Runs LAST so it can replace a denial set by earlier listeners; when isAllowed is false
        // the earlier result stands untouched.
        if (isAllowed(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        List<String> matches = event.getSuggestions();
        // With no suggestions there is nothing to filter, and the partial message is never
        // inspected.
        if (matches.isEmpty()) {
            return;
        }

        // Trimmed so leading spaces do not shift indexH; an empty message skips the character
        // check and goes on to filtering.
        String arg = event.getPartialMessage().trim();
        if (!arg.isEmpty() && arg.charAt(indexH) != charI) {
            return;
        }

        matches.removeIf(match -> {
            // Same low-bit rule as the command tree: suggestions starting with charW, prefix and
            // charX, or passing isAllowed, pick suggestKeepFlag.
            int i = (match.startsWith((char) charW + prefix + (char) charX) || isAllowed(match)) ? suggestKeepFlag : suggestRemoveFlag;
            return (i & 1) != 0;
        });
    }

    private boolean isAllowed(String command) {
        // An empty command cannot be indexed, so its answer comes from emptyResult alone.
        if (command.isEmpty())
            return emptyResult != 0;
        // A command whose character at indexK is not charL is decided by noPrefixResult without
        // splitting.
        if (!(charL == command.charAt(indexK)))
            return noPrefixResult != 0;

        // The separator is the string decrypted for slot splitCode with key keyA ^ keyB;
        // String.split treats it as a regular expression.
        String[] args = command.split(linkDecrypt(splitCode, keyA ^ keyB));
        // The token at indexQ is lowercased and looked up in aliases, and only the low bit of
        // knownResult or unknownResult becomes the answer.
        return args.length > 0 && aliases.contains(args[indexQ].toLowerCase(Locale.ENGLISH)) ?
                (knownResult & 1) != 0 : (unknownResult & 1) != 0;
    }

    // Bootstrap for the decryption call site; binds the static method named "a".
    private static Object c(MethodHandles.Lookup obfuscated, String computed_name, MethodType what) {
        // findStatic resolves the decryption method by the name built from the byte array and a
        // descriptor from StringDecoder7, using this class's loader; asType adapts it to the
        // requested type so site() finds a matching target.
        try {
            return new MutableCallSite(obfuscated.findStatic(CommandFilter.class, new String(new byte[]{(char) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0101\u0123\u0125\u0105\u0129\u0148\u0140\u0156\u0142\u0111\u014f\u0145\u0153\u014d\u0116\u013b\u015d\u015c\u0154\u015a\u0154\u0129", (byte) 45, 66), CommandFilter.class.getClassLoader())).asType(what));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.D("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u080f\u0800\u0815\u07f9\u07e4\u0815\u0811\u080d\u080c\u080f\u07fd\u07f8\u0493", (byte) 45, 68) + computed_name + StringDecoder7.D("\u0476", (byte) 45, 68) + what.toString(), e);
        }
    }

    private static int charA, charB, splitCode, charE, charF, charG, indexH, charI, indexK, charL, charX;
    private static long keyA, keyB;
    private static int charC, charT, indexQ, keepFlag, removeFlag, charW, charAA;
    private static int knownResult;
    private static int unknownResult, noPrefixResult, emptyResult;
    private static int suggestKeepFlag, suggestRemoveFlag;
    private static long decodeKey;
    private static int cacheSize, encodedSize;
    private static String[] cacheStrings, encodedStrings;

    static {
        // Integer.reverse mirrors the 32 bits; the other form, x >>> n | x << ~n + 1, rotates
        // right by n, because ~n + 1 equals -n and int shifts use only the low five bits of the
        // distance; & ~0 keeps every bit.
        charA = Integer.reverse(-973078528);
        charB = Integer.reverse(1543503872);
        charC = Integer.reverse(-973078528);
        charE = (103809024 >>> 180 | 103809024 << ~180 + 1) & ~0;
        charF = Integer.reverse(1543503872);
        charG = (-2147483599 >>> 95 | -2147483599 << ~95 + 1) & ~0;
        // Rotating or reversing zero yields zero, so each field built from 0, such as indexH,
        // indexK and splitCode, is 0.
        indexH = (0 >>> 6 | 0 << ~6 + 1) & ~0;
        charI = (24641536 >>> 243 | 24641536 << ~243 + 1) & ~0;
        indexK = Integer.reverse(0);
        charL = Integer.reverse(-201326592);
        charX = -2147483634 >>> 126 | -2147483634 << ~126 + 1;
        splitCode = 0 >>> 36 | 0 << -36;
        // Long.reverse mirrors all 64 bits; isAllowed uses only these two keys XORed together.
        keyA = Long.reverse(-6116943386171500065L);
        keyB = Long.reverse(-2305843009213693952L);
        indexQ = 0 >>> 199 | 0 << ~199 + 1;
        charAA = (385024 >>> 173 | 385024 << ~173 + 1) & ~0;
        noPrefixResult = (0 >>> 247 | 0 << ~247 + 1) & ~0;
        emptyResult = 0 >>> 75 | 0 << ~75 + 1;
        knownResult = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;
        unknownResult = 0 >>> 143 | 0 << -143;
        charT = Integer.reverse(1543503872);
        keepFlag = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
        removeFlag = (0 >>> 68 | 0 << ~68 + 1) & ~0;
        charW = Integer.reverse(-201326592);
        suggestKeepFlag = Integer.reverse(Integer.MIN_VALUE);
        suggestRemoveFlag = Integer.reverse(0);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encodedSize = 262144 >>> 210 | 262144 << ~210 + 1;
        // Both arrays must exist before initStrings writes encodedStrings and before a() reads and
        // fills cacheStrings.
        cacheStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        // Last step of class initialization, so every constant above is already set.
        initStrings();
    }

    // Looked up by name from c(); decrypts and caches an encoded string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed key is XORed with 7 and a fixed constant; only this result feeds the DES key.
        key = key ^ 7L ^ 0x1ba4625482907021L;
        // Decryption runs once per index; later calls return the cached string.
        if (cacheStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (67 + 2), (byte) (59 + 24), (byte) (13 + 34), (byte) (17 + 50), (byte) (3 + 63), (byte) (36 + 31), (byte) (46 + 1), (byte) (58 + 22), (byte) (63 + 12), (byte) (28 + 39), (byte) (4 + 79), (byte) (16 + 37), (byte) (70 + 10), (byte) (95 + 2), (byte) (82 + 18), (byte) (72 + 28), (byte) (97 + 8), 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (45 + 23), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04e0\u04d1\u04e6\u04ca\u04b5\u04e6\u04e2\u04de\u04dd\u04e0\u04ce\u04c9", (byte) 71, 66));
            }
            SecretKey secretKey;
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by i*8
            // and then unsigned right by 56 isolates byte i, so i = 1 takes bits 55 to 48.
            byte[] key2 = new byte[8];
            key2[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key2[i] = (byte) (key << (i * 8) >>> 56);
            }
            secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key2));
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // encodedStrings[index] must hold Base64 text; the decrypted bytes are read as UTF-8
            // and stored in the matching cache slot.
            cacheStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);

        }
        return cacheStrings[index];
    }

    private static void initStrings() {
        try {
            decodeKey = -317142943225726763L;
            // Mixed with the same constant that a() applies.
            long key = decodeKey ^ 0x1ba4625482907021L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (46 + 23), (byte) (28 + 55), (byte) (42 + 5), (byte) (51 + 16), (byte) (65 + 1), (byte) (55 + 12), (byte) (28 + 19), (byte) (15 + 65), (byte) (11 + 64), 67, (byte) (20 + 63), (byte) (16 + 37), (byte) (13 + 67), 97, (byte) (77 + 23), (byte) (30 + 70), (byte) (53 + 52), (byte) (9 + 101), (byte) (15 + 88)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (19 + 64)}, StandardCharsets.UTF_8));
            byte[] key_ = new byte[8];
            key_[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key_[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key_));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int step = 1;
            // The loop runs only with i equal to 0, so slot 0 of encodedStrings is the one filled
            // here.
            for (int i = 0; i < 1; i += step) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u0161\u0146\u018b\u018a\u0179\u0179\u0149\u014f\u018f\u0160\u0170\u0159", (byte) 73, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04e7\u04e9\u04d7\u050d\u04ee\u050a\u04d7\u050a\u04f0\u0506\u0501\u04d8", (byte) 73, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u04da\u04ea\u04d5\u04e1\u04f5\u0503\u04cc\u04e6\u050b\u050a\u04e3\u04dc\u0507\u04c8\u04d5\u04f2\u050a\u0502\u0504\u050b\u050e\u0514\u04f1\u04f6\u04fd\u04ff\u0514\u0516\u051e\u04ef\u0522\u0510", (byte) 73, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0568\u0555\u0579\u055b\u0561\u057a\u056d\u0585\u0577\u055b\u055f\u0563\u0559\u0589\u0555\u058c\u055c\u058c\u056d\u057b\u058e\u0584\u0575\u0590\u058e\u0570\u0594\u058e\u0565\u055a\u056c\u056d", (byte) 73, 70);
                        break;
                }
            }
        } catch (Throwable t) {
            // The original throwable leaves unwrapped here; the JVM then wraps any non-Error in
            // ExceptionInInitializerError as class initialization fails.
            throw rethrow(t);
        }
    }

    /**
     * Casts to an inferred unchecked type so checked throwables leave without a throws clause; it
     * never returns, and the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the decryption call site through c() once, then invokes it.
    private static String linkDecrypt(int index, long key) {
        // Slot 0 holds the linked call site or the error from linking it, so linking is tried once
        // and a failure is replayed on each later call.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // site() invokes c through linkHandle with the lookup, a name and the (int, long)
                // to String type, and rejects a result whose target type differs.
                linkage = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which the cast and argument
            // types here supply; any throwable from decryption is rethrown unchecked.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static MethodHandle linkHandle() {
        // Slot 1 caches the handle to c, or the error from finding it.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are mapped to the matching LinkageError so get() can throw
                // them.
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    // Caches a linked value or the linkage error per slot.
    private static final class Linkage {
        /**
         * Two slots: 0 for the decryption call site, 1 for the bootstrap handle.
         */
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        private final Object value;
        private final LinkageError error;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot, so concurrent first callers all get
            // whichever Linkage won.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown again on each access; linking is never retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // The target type must equal arguments[2], the requested type; a non-CallSite
                // gives ClassCastException and a mismatch gives WrongMethodTypeException, both
                // wrapped below in BootstrapMethodError.
                if (result instanceof CallSite && ((CallSite) result).getTarget().type().equals(arguments[2])) return result;
                if (!(result instanceof CallSite)) throw new ClassCastException();
                throw new WrongMethodTypeException();
            } catch (Error error) {
                // Errors, including LinkageError and BootstrapMethodError, pass through unwrapped.
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Needs at least two parameters with a Lookup first; the bootstrap result then
                // goes through identity for the class in arguments[2], which casts it to that
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Later checks override earlier ones; any other reflective exception stays an
            // IncompatibleClassChangeError, while NoSuchMethodException, for example, becomes
            // NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The cause is e's own cause if present, else e itself.
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            // Same unchecked throw as rethrow, for use inside Linkage callers.
            throw (T) t;
        }
    }
}
