/*
 * Answers a command in three forms by sending the player a message whose lines go to the
 * connection's session as subtitles or plain titles, both built around a prefix made of a decoded
 * string plus a suffix. On the token-less path the suffix is a per-connection session key. It is
 * generated once, stored as a connection attribute and registered in ValueCache against the
 * player's name, so later calls on that connection reuse it. Decoded strings come from link
 * methods that lazily resolve call sites cached in CallSiteLinkage, whose target is the static
 * method a; a decrypts an entry of encryptedStrings and memoizes it in decryptedCache. The static
 * initializer must size both tables before initStringTables fills the encrypted one.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All fields declared here are static and are assigned in the static initializer, except
 * ownerArgCount, which gets its value in its declaration.
 */
public class ObfuscatedStringCipher extends BaseModule {
    private static long keySeed;
    private static long replaceKey;
    private static int textArgIndex;
    private static long suffixKey;
    private static int sessionKeyIndex;
    private static int decryptedSize;
    private static int trimStart;
    private static int startIndex;
    /**
     * Holds decrypted text by index; a slot stays null until a() fills it, and a() returns the
     * stored value on every later call with that index.
     */
    private static String[] decryptedCache;
    private static int lastCharIndex;
    private static long prefixMask;
    private static int trimEnd;
    private static int lengthCounter;
    private static int sessionArgCount;
    private static long suffixMask;
    private static int spaceChar;
    private static int emptyArgCount;
    /**
     * Base64 text of the encrypted entries, indexed the same way as decryptedCache;
     * initStringTables writes its first four slots.
     */
    private static String[] encryptedStrings;
    private static int minTrimmedLength;
    private static int sessionArgIndex;
    private static long prefixKey;
    private static int noArgCount;
    private static long mask;
    /**
     * Length of the argument array built in sendResponse; textArgIndex and userArgIndex must both
     * be below it or the array stores throw.
     */
    private static int sendArgCount;
    private static int firstCharIndex;
    private static int separatorIndex;
    private static int ownerArgIndex;
    private static int firstChar;
    private static int lastChar;
    /**
     * Length of the argument array for the token-present reply; ownerArgIndex must fall inside it.
     */
    private static int ownerArgCount = 2097152 >>> 53 | 2097152 << ~53 + 1;
    private static int sendArgIndex;
    private static int replaceIndex;
    private static int tableSize;
    private static int replaceTarget;
    private static long maskKey;
    private static int userArgIndex;

    static {
        ownerArgIndex = 0 >>> 98 | 0 << -98;
        emptyArgCount = 0 >>> 6 | 0 << ~6 + 1;
        sessionArgCount = 4096 >>> 44 | 4096 << ~44 + 1;
        sessionArgIndex = (0 >>> 18 | 0 << ~18 + 1) & ~0;
        noArgCount = 0 >>> 0 | 0 << ~0 + 1;
        sendArgIndex = (0 >>> 195 | 0 << ~195 + 1) & ~0;
        // prefixKey and prefixMask are XORed together in sendResponse to form the key passed to
        // linkPrefix; mask with maskKey and suffixKey with suffixMask are paired the same way.
        prefixKey = Long.reverse(4245619510613038532L);
        prefixMask = Long.reverse(8791026472627208192L);
        sendArgCount = 67108864 >>> 25 | 67108864 << -25;
        textArgIndex = (0 >>> 87 | 0 << ~87 + 1) & ~0;
        userArgIndex = (1 >>> 128 | 1 << -128) & ~0;
        minTrimmedLength = Integer.reverse(-1073741824);
        firstCharIndex = Integer.reverse(0);
        firstChar = (372736 >>> 12 | 372736 << -12) & ~0;
        lastCharIndex = Integer.reverse(Integer.MIN_VALUE);
        lastChar = 190464 >>> 235 | 190464 << ~235 + 1;
        lengthCounter = 0 >>> 58 | 0 << -58;
        startIndex = 0 >>> 50 | 0 << ~50 + 1;
        spaceChar = (4194304 >>> 49 | 4194304 << -49) & ~0;
        replaceIndex = (128 >>> 135 | 128 << -135) & ~0;
        mask = Long.reverse(4245619510613038532L);
        maskKey = Long.reverse(8791026472627208192L);
        trimStart = 128 >>> 7 | 128 << -7;
        trimEnd = 8388608 >>> 55 | 8388608 << ~55 + 1;
        replaceTarget = Integer.reverse(1073741824);
        replaceKey = Long.reverse(4677965074840606148L);
        separatorIndex = -2147483647 >>> 31 | -2147483647 << -31;
        suffixKey = Long.reverse(4245619510613038532L);
        suffixMask = Long.reverse(8791026472627208192L);
        sessionKeyIndex = Integer.reverse(1610612736);
        decryptedSize = Integer.reverse(536870912);
        tableSize = (2048 >>> 41 | 2048 << ~41 + 1) & ~0;
        // Both tables are allocated after their sizes are set and before initStringTables runs,
        // because that method stores into encryptedStrings and a() indexes decryptedCache.
        decryptedCache = new String[decryptedSize];
        encryptedStrings = new String[tableSize];
        initStringTables();
    }

    // Links call sites to the static string decryption method, which is looked up by its name "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target's type comes from a descriptor string resolved with this class's loader,
            // and asType adapts the handle to the type the call site asked for; a mismatch asType
            // cannot bridge ends in the catch below.
            return new MutableCallSite(lookup.findStatic(ObfuscatedStringCipher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 6, 68), ObfuscatedStringCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked with the call-site name and
            // type in the message and the original exception as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68) + name + StringDecoder7.B("", (byte) 6, 66) + type.toString(), e);
        }
    }

    private static void initStringTables() {
        try {
            keySeed = 2570273059480983388L;
            // The key is the seed XORed with a fixed mask; a() XORs its argument with the same
            // mask, plus 0x5e, to rebuild its keys.
            long l = keySeed ^ 0x97e5fecb485de330L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The eight key bytes are the long in big-endian order: byte i is (l << 8i) >>> 56, so
            // for l = 0x0102030405060708 the array is 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            instance.init(2, instance1.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count fixed at one, the loop body runs once, for case 0.
            for (int caseIndex = 0; caseIndex < count; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        // Slots 0 to 3 are filled from StringDecoder7 results; a() later
                        // Base64-decodes and decrypts whatever text each slot holds.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 110, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow passes the original throwable on without wrapping it.
            throw rethrow(undeclared$);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 0x5e and the mask used in initStringTables, then split
        // into eight bytes exactly as there.
        long derivedKey = key ^ 0x5eL ^ 0x97e5fecb485de330L;
        // Only the first call for an index decrypts; later calls return the cached string. Two
        // threads arriving together may both decrypt and both store the same result.
        if (ObfuscatedStringCipher.decryptedCache[index] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A provider lookup failure surfaces as an unchecked exception, which callers see
                // in place of the declared checked ones.
                throw new RuntimeException(StringDecoder7.B("", (byte) 37, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (derivedKey << j * 8 >>> 56);
            }
            instance.init(2, instance1.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8;
            // an index outside either table throws ArrayIndexOutOfBoundsException.
            ObfuscatedStringCipher.decryptedCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ObfuscatedStringCipher.decryptedCache[index];
    }

    private void sendResponse(AuthPlayer player, ServerConnection2 connection, Object s, String s1) {
        // s1 is the session key on the token-less path and the raw command text on the other path.
        String prefix = linkPrefix(sendArgIndex, prefixKey ^ prefixMask) + s1;
        // Both branches of the consumer send through this one session object.
        Messenger2 sink = connection.getSession();
        // Lines wrapped in the marker characters become subtitles, keeping their leading indentation.
        Consumer consumer = (Consumer<String>) line -> {
            String trimmed = line.trim();
            // The length test runs first, so the two charAt lookups run only on lines longer than
            // minTrimmedLength; the end marker sits lastCharIndex positions back from the end of
            // the trimmed text.
            if (trimmed.length() > minTrimmedLength && trimmed.charAt(firstCharIndex) == firstChar && trimmed.charAt(trimmed.length() - lastCharIndex) == lastChar) {
                // The indent count starts at lengthCounter and rises by one per leading spaceChar
                // in the untrimmed line, so three such characters add three.
                int count = ObfuscatedStringCipher.lengthCounter;
                char[] chars = line.toCharArray();
                int length = chars.length;
                // Scanning stops at the first other character or at the end of the line.
                for (int index = ObfuscatedStringCipher.startIndex; index < length && chars[index] == spaceChar; index++) {
                    count++;
                }
                // The subtitle is the decoded indent unit repeated count times, then the trimmed
                // text with trimStart characters cut from the front and trimEnd from the back and
                // a decoded token replaced by the prefix; the prefix is also passed as the second
                // argument.
                sink.sendSubtitle(StringFormatUtil.repeat(linkMask(replaceIndex, ObfuscatedStringCipher.mask ^ maskKey), count) + trimmed.substring(trimStart, trimmed.length() - trimEnd).replace(linkReplace(replaceTarget, replaceKey), prefix), prefix);
                return;
            }
            // Unmarked lines are sent whole, untrimmed, with a different decoded token replaced by
            // the prefix.
            sink.sendPlainTitle(line.replace(linkSeparator(separatorIndex, suffixKey ^ suffixMask), prefix));
        };
        MessageKey2 keyA = MessageKey2.keyA;
        // The array carries the text value at textArgIndex and the bot user's tag at userArgIndex.
        Object[] arguments = new Object[sendArgCount];
        arguments[textArgIndex] = s;
        arguments[userArgIndex] = onCommand.getClient().getUserCache().getBot().getSelfUser().getAsTag();
        // Message keyA goes to the player together with the consumer that sends each line it is
        // given.
        Messages.sendMessageTo(player, keyA, consumer, arguments);
    }

    @Override
    protected void handle(AuthPlayer player, Account account, ServerConnection2 connection, String s, String[] ss) {
        sendResponse(player, connection, account, s);
    }

    @Override
    protected void handle(AuthPlayer player, Account account, ServerConnection2 connection, MessageSender3 sender, String s, String[] ss) {
        // A player whose profile already has a token gets the offsetA message with the current
        // context, and no session key is created.
        if (account.getProfile().getToken() != null) {
            MessageKey2 key = MessageKey2.offsetA;
            Object[] arguments = new Object[ownerArgCount];
            arguments[ownerArgIndex] = ContextHolder.current();
            Messages.sendMessage(player, key, arguments);
            return;
        }
        // The text argument is the formatter's output for an empty argument array.
        String s1 = MessageFormatter.formatter.format(new Object[emptyArgCount]);
        // Reusing the key stored on the connection means repeated calls on one connection send the
        // same key.
        String s2 = (String) connection.getAttribute(MessageKeys.SESSION_KEY);
        if (s2 == null) {
            // A new key is a random string drawn from StringTable.characters with sessionKeyIndex
            // as its size argument, produced through generateUnique together with the cache's map
            // view.
            s2 = UncheckedUniqueGenerator.generateUnique(ValueCache.entries.asMap(), () -> RandomStrings.randomString(StringTable.characters, sessionKeyIndex));
            // The key is stored on the connection before it is mapped to the player's name in
            // ValueCache.
            connection.setAttribute(MessageKeys.SESSION_KEY, (Object) s2);
            ValueCache.entries.put(s2, player.getName());
        }
        sendResponse(player, connection, s1, s2);
    }

    @Override
    protected void handle(AuthPlayer player, Account account, MessageSender3 sender, String s, String[] ss) {
        // Without a session for the account, the player gets keyO with the current context and
        // nothing is cancelled.
        if (ContextHolder.findSession(account) == null) {
            MessageKey2 keyO = MessageKey2.keyO;
            Object[] arguments = new Object[sessionArgCount];
            arguments[sessionArgIndex] = ContextHolder.current();
            Messages.sendMessage(player, keyO, arguments);
            return;
        }
        // The sender's cancel step runs before the sizeG confirmation is sent.
        sender.onCancel(account, player);
        Messages.sendMessage(player, MessageKey2.sizeG, new Object[noArgCount]);
    }

    public ObfuscatedStringCipher(CommandHandler2 commandHandler) {
        // The base module receives the command handler and Argon2Mode.defaultMode.
        super(commandHandler, Argon2Mode.defaultMode);
    }

    /**
     * Rethrows any throwable as is, checked ones included; the RuntimeException return type lets
     * callers write throw rethrow(x) so the compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links a call site through bootstrapHandle and stores it, or
     * stores the LinkageError that linking raised, so every later call either reuses the site or
     * rethrows that same error.
     */
    private static String linkPrefix(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which site() checked the target
            // to have when it was built.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Failures from the target, including checked ones, pass through unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the static bootstrap method, found by the signature from
     * bootstrapType, which matches bootstrap's parameters and return type.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ObfuscatedStringCipher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // caching.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same pattern as linkPrefix on cell 2; linkReplace and linkSeparator use cells 3
     * and 4, so together with bootstrapHandle's cell 1 all five slots of cells are taken.
     */
    private static String linkMask(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3 supplies the token replaced by the prefix in subtitle lines.
     */
    private static String linkReplace(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4 supplies the token replaced by the prefix in plain title lines.
     */
    private static String linkSeparator(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches each linked call site or the linkage error it produced.
    private static final class CallSiteLinkage {
        /**
         * Holds one slot per link method; slots start null and are written at most once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, and the return reads the slot back, so
         * racing threads all get whichever result landed first.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals the requested type at arguments[2]; Errors pass through, and anything else
         * becomes a BootstrapMethodError.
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

        /**
         * Maps a reflective exception to the LinkageError of the same kind; for example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message. Other kinds
         * become IncompatibleClassChangeError, and a cause that is already a LinkageError is
         * returned directly.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Performs the same unchecked rethrow as the outer rethrow, for use by the link methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
