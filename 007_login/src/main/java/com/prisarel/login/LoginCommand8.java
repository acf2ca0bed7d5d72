/*
 * Handles a command that only non-player senders may run: it takes a player name and, when that
 * player's account record is blocked and the player is not registered, runs the plugin's
 * authenticator on it and reports the record's message to the sender and in a formatted log line.
 * Every text piece the command shows is held as Base64 ciphertext in a nine-slot table that the
 * static initializer fills through loadStrings. The decodeString0 to decodeString8 wrappers call
 * through call sites built by the handle that bootstrapHandle resolves and caches. bootstrap
 * builds such sites around the static method a, which decrypts a slot once and caches the text.
 * All of this static state is shared by every instance and is ready before the constructor or
 * execute can run.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances get their first two super arguments from table slots 0 and 1. All per-call work
 * happens in execute and touches no instance state of its own beyond the inherited plugin.
 */
public class LoginCommand8 extends AbstractHandler {

    private static long labelKeyMask;
    private static int logPrefixIndex;
    private static int registeredArgIndex;
    private static int expectedArgCount;
    private static long usagePrefixKey;
    private static int replyArgCount;
    private static int replyPrefixIndex;
    /**
     * Base64 ciphertext, one entry per slot 0 to 8, sized by tableSize and written by loadStrings.
     */
    private static String[] encryptedStrings;
    private static int registeredArgCount;
    private static int secondaryOption;
    private static long replyPrefixKeyMask;
    private static int targetArgIndex;
    private static int authSecondaryFlag;
    private static int labelIndex;
    /**
     * Plain-text cache indexed like encryptedStrings; a null entry means a has not yet decrypted
     * that slot.
     */
    private static String[] decryptedStrings;
    private static int primaryOption;
    private static int replySuffixIndex;
    private static int nameIndexMask;
    private static long keySeed;
    private static long logPrefixKey;
    private static int usageArgCount;
    /**
     * Both shifts act on 0, so this is 0, and masking it with nameIndexMask (-1) in the
     * constructor leaves slot 0.
     */
    private static int nameIndexBase = 0 >>> 251 | 0 << -251;
    private static long logSuffixKeyMask;
    private static long logMiddleKeyMask;
    private static int aliasCount;
    private static long replySuffixKey;
    private static long logSuffixKey;
    private static int logArgCount;
    private static int usagePrefixIndex;
    private static int replySuffixMask;
    private static long replyPrefixKey;
    private static int tableSize;
    private static long labelKey;
    private static int logMiddleIndex;
    private static int notBlockedArgCount;
    private static int usageSuffixIndex;
    private static int notFoundArgCount;
    private static int cacheSize;
    private static long logMiddleKey;
    private static int authPrimaryFlag;
    private static int logSuffixIndex;
    private static long usageSuffixKey;
    private static int usageArgIndex;
    private static int consoleOnlyArgCount;
    private static int notBlockedArgIndex;
    private static long nameKey;

    static {
        // Each value is a plain number built with Integer.reverse, Long.reverse or a rotate
        // written as paired shifts. An int shift uses only the low five bits of its count, so 152
        // acts as 24 and ~152 + 1 (that is -152) acts as 8.
        nameIndexMask = Integer.reverse(-1);
        nameKey = Long.reverse(4903158879485597311L);
        // 16777216 is 2^24; shifting right by 24 gives 1 and shifting left by 8 pushes the bit
        // out, so labelIndex is 1.
        labelIndex = (16777216 >>> 152 | 16777216 << ~152 + 1) & ~0;
        labelKey = Long.reverse(-2879061276610619777L);
        labelKeyMask = Long.reverse(-7205759403792793600L);
        // reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, so the constructor's
        // first boolean is true; reverse(0) makes the second false.
        primaryOption = Integer.reverse(Integer.MIN_VALUE);
        secondaryOption = Integer.reverse(0);
        aliasCount = Integer.reverse(0);
        consoleOnlyArgCount = Integer.reverse(0);
        // 1048576 is 2^20 and 147 masks to 19, so 2^20 >>> 19 = 2, while -147 masks to 13 and 2^20
        // << 13 overflows to 0; execute therefore accepts exactly two arguments.
        expectedArgCount = (1048576 >>> 147 | 1048576 << -147) & ~0;
        usageArgCount = 524288 >>> 147 | 524288 << -147;
        usageArgIndex = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixKey = Long.reverse(4903158879485597311L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        usageSuffixKey = Long.reverse(4903158879485597311L);
        // reverse(MIN_VALUE) is 1, so the player name comes from args[1]; args[0] is never read.
        targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notFoundArgCount = (0 >>> 217 | 0 << ~217 + 1) & ~0;
        // 160 and -160 both mask to 0, so each half is 1 and the OR is 1: the not-blocked reply
        // gets a one-element array.
        notBlockedArgCount = 1 >>> 160 | 1 << -160;
        notBlockedArgIndex = Integer.reverse(0);
        registeredArgCount = Integer.reverse(Integer.MIN_VALUE);
        registeredArgIndex = 0 >>> 233 | 0 << ~233 + 1;
        // 16 >>> 4 gives 1 and 16 << 28 overflows to 0, so this is 1; authSecondaryFlag works out
        // to 1 the same way, making both authenticate flags true.
        authPrimaryFlag = 16 >>> 132 | 16 << ~132 + 1;
        authSecondaryFlag = 32 >>> 5 | 32 << ~5 + 1;
        // reverse(2^29) is 4 and 20 >>> 2 is 5 (20 << 30 overflows to 0), so the reply uses slots
        // 4 and 5, while the usage text uses slots 2 and 3.
        replyPrefixIndex = Integer.reverse(536870912);
        replyPrefixKey = Long.reverse(-2879061276610619777L);
        replyPrefixKeyMask = Long.reverse(-7205759403792793600L);
        replySuffixIndex = 20 >>> 130 | 20 << ~130 + 1;
        replySuffixMask = Integer.reverse(-1);
        replySuffixKey = Long.reverse(4903158879485597311L);
        replyArgCount = Integer.reverse(0);
        // 0x60000000 reversed is 6, 0x70000000 rotated right by 28 is 7, and reverse(2^28) is 8,
        // so the log line uses slots 6, 7 and 8.
        logPrefixIndex = Integer.reverse(1610612736);
        logPrefixKey = Long.reverse(4903158879485597311L);
        logMiddleIndex = (1879048192 >>> 28 | 1879048192 << ~28 + 1) & ~0;
        logMiddleKey = Long.reverse(-2879061276610619777L);
        logMiddleKeyMask = Long.reverse(-7205759403792793600L);
        logSuffixIndex = Integer.reverse(268435456);
        logSuffixKey = Long.reverse(-2879061276610619777L);
        logSuffixKeyMask = Long.reverse(-7205759403792793600L);
        logArgCount = Integer.reverse(0);
        // 144 >>> 4 gives 9, and tableSize reverses 0x90000000 to 9, so both arrays cover indices
        // 0 to 8, one per decode wrapper.
        cacheSize = 144 >>> 68 | 144 << -68;
        tableSize = Integer.reverse(-1879048192);
        // Both arrays must exist before loadStrings writes into encryptedStrings. Any exception
        // loadStrings throws escapes this initializer and fails class initialization.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        loadStrings();
    }

    /**
     * The first argument is slot 0, decrypted with nameKey. The second is slot 1, decrypted with
     * the XOR of labelKey and labelKeyMask. The alias array has length 0.
     */
    public LoginCommand8(PluginContext2 plugin) {
        super(plugin, decodeString7(nameIndexBase & nameIndexMask, nameKey),
                decodeString8(labelIndex, labelKey ^ labelKeyMask), primaryOption != 0,
                secondaryOption != 0, new String[aliasCount]);
    }

    /**
     * Uses Linkage cell 0. The first call builds a call site and keeps it; a LinkageError during
     * linking is kept instead, so later calls rethrow that error rather than retrying. invokeExact
     * needs the symbolic type (int,long)String exactly, which the String cast supplies; dropping
     * the cast or changing the parameter types throws WrongMethodTypeException.
     */
    private static String decodeString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The empty name is passed through to the bootstrap, which uses it only in its
                // error message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable from the target, checked ones included, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    // Links each call site to the static method "a" below
    private static Object bootstrap(MethodHandles.Lookup site, String reason, MethodType fingerprint) {
        try {
            // The found method is adapted with asType to the requested type, so the site's target
            // type equals fingerprint, as Linkage.site checks.
            return new MutableCallSite(site.findStatic(LoginCommand8.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 62, 66), LoginCommand8.class.getClassLoader())).asType(fingerprint));
        } catch (Exception bootstrapError) {
            // The RuntimeException carries the requested name and type in its message; since it is
            // not an Error, Linkage.site wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("", (byte) 62, 68) + reason
                    + StringDecoder7.B("", (byte) 62, 66) + fingerprint.toString(), bootstrapError);
        }
    }

    /**
     * Same pattern as decodeString0, but on cell 2, because cell 1 holds the bootstrap handle.
     */
    private static String decodeString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Player senders get the console-only reply with an empty argument array and nothing else
        // happens.
        if (sender instanceof AuthPlayer) {
            MessageSender2.send(sender, MessageKey2.CONSOLE_ONLY, new Object[consoleOnlyArgCount]);
        } else {
            // Any other argument count, zero included, takes the usage branch at the end.
            if (args.length == expectedArgCount) {
                AuthPlayer player = plugin.getSessionManager().findPlayer(args[targetArgIndex]);
                if (player == null) {
                    MessageSender2.send(sender, MessageKey2.PLAYER_NOT_FOUND, new Object[notFoundArgCount]);
                } else {
                    PlayerDataManager dataManager = plugin.getDataManager();
                    AccountRecord auth = dataManager.getSession(player).getRecord();
                    // Only a blocked record goes on; a registered player is refused, with its name
                    // as the single message argument at index 0.
                    if (auth.isBlocked()) {
                        if (dataManager.isRegistered(player)) {
                            MessageKey2 withNickname = MessageKey2.ALREADY_REGISTERED;
                            Object[] fixed = new Object[registeredArgCount];
                            fixed[registeredArgIndex] = player.getName();
                            MessageSender2.send(sender, withNickname, fixed);
                        } else {
                            // The record's message is read after authenticate returns, so it
                            // reflects any change that call made.
                            plugin.getAuthenticator().authenticate(auth, player, authPrimaryFlag != 0,
                                    authSecondaryFlag != 0);
                            String msg = auth.getMessage();
                            // The reply puts the message between slots 4 and 5; the -1 mask leaves
                            // index 5 unchanged.
                            MessageSender2.sendText(sender,
                                    decodeString2(replyPrefixIndex, replyPrefixKey ^ replyPrefixKeyMask) + msg
                                            + decodeString3(replySuffixIndex & replySuffixMask, replySuffixKey),
                                    new Object[replyArgCount]);
                            // The log line sets the message and the sender's name between text
                            // from slots 6, 7 and 8; logArgCount is 0, so no format arguments are
                            // passed.
                            MessageSender.sendFormatted(decodeString4(logPrefixIndex, logPrefixKey) + msg
                                            + decodeString5(logMiddleIndex, logMiddleKey ^ logMiddleKeyMask)
                                            + sender.getName() + decodeString6(logSuffixIndex, logSuffixKey ^ logSuffixKeyMask),
                                    new Object[logArgCount]);
                        }
                    } else {
                        MessageKey2 withNickname = MessageKey2.ACCOUNT_NOT_BLOCKED;
                        Object[] fixed = new Object[notBlockedArgCount];
                        fixed[notBlockedArgIndex] = player.getName();
                        MessageSender2.send(sender, withNickname, fixed);
                    }
                }
            } else {
                // The single usage argument joins slot 2, the handler name and slot 3.
                // Lower-casing with Locale.ENGLISH keeps locale rules, such as the Turkish dotless
                // i, from changing the name.
                MessageKey2 without = MessageKey2.WRONG_USAGE;
                Object[] fixed = new Object[usageArgCount];
                fixed[usageArgIndex] = decodeString0(usagePrefixIndex, usagePrefixKey)
                        + getName2().toLowerCase(Locale.ENGLISH)
                        + decodeString1(usageSuffixIndex, usageSuffixKey);
                MessageSender2.send(sender, without, fixed);
            }
        }
    }

    // Fills the encrypted string table; only the first section is read
    private static void loadStrings() {
        try {
            keySeed = -114471686176124901L;
            long seed = keySeed ^ 0x396d64e6ce86f35cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The key takes the seed's bytes from most significant to least: key[i] is the top
            // byte of seed shifted left by i*8.
            byte[] key = new byte[8];
            key[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        // Section 0 sets slots 0 to 8 once each, within tableSize of 9.
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 104, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 104, 67);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 104, 67);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 104, 68);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 104, 65);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 104, 66);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 104, 70);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 104, 70);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 104, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 104, 70);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 104, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 104, 65);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 104, 66);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 104, 68);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 104, 68);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 104, 67);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 104, 66);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 104, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 104, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 104, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The failure is rethrown unwrapped through rethrow, so checked exceptions escape too.
            throw rethrow(thrown);
        }
    }

    /**
     * Because T is erased, the cast is unchecked and the original Throwable is thrown unchanged.
     * The RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves a static method of type (Lookup,String,MethodType)Object once and caches it in cell
     * 1. A reflective failure is turned into a LinkageError by Linkage.failure so it can be cached
     * and rethrown like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand8.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Linkage.site compares each call site's target type with this (int,long)String value, and the
     * wrappers' invokeExact calls rely on the same shape.
     */
    private static MethodType decodeStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 3; execute passes slot 4, the reply prefix.
     */
    private static String decodeString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; execute passes slot 5, the reply suffix.
     */
    private static String decodeString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; execute passes slot 6, the start of the log line.
     */
    private static String decodeString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Decrypts and caches the table entry; looked up by name from bootstrap
    private static String a(int tbl, long idx)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The long argument, XORed with two fixed constants, gives the 64-bit value whose bytes
        // form the key. A different long gives a different key, and then the text differs or
        // doFinal throws.
        long h = idx ^ 0x39L ^ 0x396d64e6ce86f35cL;
        // Only the first call for a slot decrypts; after that the cached string is returned and
        // the long argument is ignored.
        if (decryptedStrings[tbl] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception jce) {
                // Failure to get the cipher or key factory becomes a RuntimeException whose
                // message comes from StringDecoder7; the original exception is not attached.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 33, 69));
            }
            byte[] key = new byte[8];
            // For example, h = 0x0102030405060708L gives key[0] = 0x01, and for i = 1, h << 8 >>>
            // 56 = 0x02, so the key is {1, 2, 3, 4, 5, 6, 7, 8}.
            key[0] = (byte) (int) (h >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (int) (h << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A null entry makes
            // the decoder throw NullPointerException.
            decryptedStrings[tbl] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[tbl])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[tbl];
    }

    /**
     * Cell 6; execute passes slot 7, the middle of the log line.
     */
    private static String decodeString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call-site cells, one per site
    private static final class Linkage {
        /**
         * Ten cells: 0 and 2 to 9 belong to the nine wrappers, and 1 to the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell. When threads race, the first value wins and
         * every caller gets what the cell holds, which may not be its own argument.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holding an error throws that same error object on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals arguments[2]. Errors pass through unchanged and any other
         * Throwable becomes a BootstrapMethodError.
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

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other kind.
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
            // The cause is the exception's own cause when it has one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as rethrow above, used by every wrapper's catch.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Cell 7; execute passes slot 8, the end of the log line.
     */
    private static String decodeString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the constructor passes slot 0.
     */
    private static String decodeString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; the constructor passes slot 1.
     */
    private static String decodeString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

}
