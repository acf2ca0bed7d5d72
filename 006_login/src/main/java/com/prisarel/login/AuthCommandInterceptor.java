/*
 * Handles two subcommands and their tab completion. The first takes one value, splits it on a
 * separator and checks it against limits, allowed and denied lists, a reserved value and an
 * attempt limit, then stores it as the account's pending value and asks the AuthHandler to confirm
 * it. The second checks a typed value against that pending value and calls handler.confirm.
 * Message fragments are Base64 ciphertexts decrypted on first use by the static method a and
 * cached. Each fragment accessor reaches a through a MutableCallSite built by bootstrap and stored
 * once in a CallSiteCell slot, so the static initializer must load the ciphertexts before any
 * accessor runs.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Runs with AccountManager.EMAIL given to the base class. The accessor methods take an index into
 * the string arrays and STRING_KEY, and return the decrypted text for that index.
 */
public class AuthCommandInterceptor extends CommandInterceptorBase {

    // key passed with every encrypted string index to the decrypting call sites
    private static final long STRING_KEY = 0x420851F843D42AF5L;

    /**
     * Written only in loadEncryptedStrings, where it is XORed with the constant to form a cipher
     * key. The method a derives its key from the seed argument instead.
     */
    private static long keySeed;

    /**
     * Decryption cache parallel to encryptedStrings. A slot stays null until a decrypts that
     * index, and is then reused on every later call.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 ciphertexts. The indexes match decryptedStrings and the first argument of every
     * accessor (0 to 17).
     */
    private static String[] encryptedStrings;

    /**
     * Eight fallback suggestions decrypted from indexes 10 to 17. tabComplete uses them only when
     * the allowed list is empty.
     */
    private static final List<String> commandAliases;

    static {
        // Eighteen slots cover indexes 0 to 17. An accessor given index 18 or more would throw
        // ArrayIndexOutOfBoundsException inside a.
        decryptedStrings = new String[18];
        encryptedStrings = new String[18];
        // Must run before the alias calls below, since a reads encryptedStrings[index] the first
        // time each index is requested.
        loadEncryptedStrings();
        String[] aliases = new String[8];
        aliases[0] = alias0(10, STRING_KEY);
        aliases[1] = alias1(11, STRING_KEY);
        aliases[2] = alias2(12, STRING_KEY);
        aliases[3] = alias3(13, STRING_KEY);
        aliases[4] = alias4(14, STRING_KEY);
        aliases[5] = alias5(15, STRING_KEY);
        aliases[6] = alias6(16, STRING_KEY);
        aliases[7] = alias7(17, STRING_KEY);
        // Arrays.asList gives a fixed-size view of the array: set works, but add and remove throw
        // UnsupportedOperationException.
        commandAliases = Arrays.asList(aliases);
    }

    public AuthCommandInterceptor(CommandContext2 context) {
        super(context, AccountManager.EMAIL);
    }

    /**
     * Handles the request step. It stops at the first failing check and sends that check's
     * message; only when every check passes is the pending value replaced and confirmation
     * requested.
     */
    @Override
    protected void handle(Player2 sender, Account account, AuthState state, AuthHandler handler, String argument, String[] args) {
        // Exactly two arguments are accepted. Any other count sends a usage line assembled from
        // decrypted fragments 0 to 3, with the command label, the first argument and
        // accountStore.shiftD() placed between them.
        if (args.length != 2) {
            LanguageMessages.send(sender, Messages.shiftD, new Object[] { linkUsage0(0, STRING_KEY)
                    + argument.toLowerCase(Locale.ENGLISH)
                    + linkUsage1(1, STRING_KEY)
                    + args[0].toLowerCase(Locale.ENGLISH)
                    + linkUsage2(2, STRING_KEY)
                    + accountStore.shiftD()
                    + linkUsage3(3, STRING_KEY) });
            return;
        }
        // Locale.ENGLISH keeps lowercasing independent of the server locale. Under a Turkish
        // default locale, for example, "I" would otherwise become a dotless i and fail the later
        // comparisons.
        String linkedLowerCase = args[1].toLowerCase(Locale.ENGLISH);
        String linked = accountStore.getPendingName(account);
        // Applies only when a pending name exists and the LINK flag is set. Repeating the same
        // value resends the confirmation-sent message. A different value is refused while the
        // account is locked, and the timeout message carries 15.
        if (linked != null && accountStore.hasFlag(account, MessageType.LINK)) {
            if (linked.equalsIgnoreCase(linkedLowerCase)) {
                LanguageMessages.send(sender, Messages.unique, new Object[] { accountStore.shiftD(), linked });
                return;
            }
            if (accountStore.isLocked(account)) {
                LanguageMessages.send(sender, Messages.timeout, new Object[] { 15 });
                return;
            }
        }
        // A profile that already has a linked name cannot start a new request.
        if (account.getProfile().getLinkedName() != null) {
            LanguageMessages.send(sender, Messages.decodedSize, new Object[] { accountStore.shiftD() });
            return;
        }
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings. A value containing the separator twice gives three parts, and one ending in the
        // separator gives one part; both are rejected. The length bound allows at most 253
        // characters.
        String[] parts = linkedLowerCase.split(separator(4, STRING_KEY));
        if (linkedLowerCase.length() >= 254 || parts.length != 2) {
            LanguageMessages.send(sender, Messages.usage, new Object[0]);
            return;
        }
        // A non-empty allowed list acts as a whitelist for the second part. An empty list places
        // no restriction.
        List<String> allowed = CommandRules.allowed.getValues(new Object[0]);
        if (!allowed.isEmpty() && !allowed.contains(parts[1].toLowerCase(Locale.ENGLISH))) {
            LanguageMessages.send(sender, Messages.token, new Object[0]);
            return;
        }
        // A non-empty denied list rejects any second part it contains, even one the allowed list
        // accepted.
        List<String> denied = CommandRules.denied.getValues(new Object[0]);
        if (!denied.isEmpty() && denied.contains(parts[1].toLowerCase(Locale.ENGLISH))) {
            LanguageMessages.send(sender, Messages.token, new Object[0]);
            return;
        }
        // The configured keyD value is compared case-insensitively with the whole lowercased value
        // and may not be used as the target.
        String reserved = plugin.getServices().getAuth().getSettings().keyD;
        if (reserved.equalsIgnoreCase(linkedLowerCase)) {
            LanguageMessages.send(sender, Messages.selfTarget, new Object[0]);
            return;
        }
        // A limit of zero or less turns the check off. With a limit of 3 and countAttempts
        // returning 3 for this value, the request is refused.
        int limit = CommandRules.maxAttempts.shiftD();
        if (limit > 0 && accountStore.countAttempts(plugin, linkedLowerCase) >= limit) {
            LanguageMessages.send(sender, Messages.tooMany, new Object[0]);
            return;
        }
        // Any earlier pending state is cleared before the new value is stored.
        // handler.requestConfirmation then sees the new value.
        accountStore.clearPending(account);
        accountStore.setPending(account, linkedLowerCase);
        handler.requestConfirmation(account, sender, linkedLowerCase);
        LanguageMessages.send(sender, Messages.unique, new Object[] { accountStore.shiftD(), linkedLowerCase });
    }

    /**
     * Handles the confirmation step, which needs a pending value set by the other handle method.
     */
    @Override
    protected void handle(Player2 sender, Account account, AuthHandler handler, String argument, String[] args) {
        if (args.length != 2) {
            // Usage line for this step, built like the other one but from decrypted fragments 5 to
            // 8.
            LanguageMessages.send(sender, Messages.shiftD, new Object[] { confirmUsage0(5, STRING_KEY)
                    + argument.toLowerCase(Locale.ENGLISH)
                    + confirmUsage1(6, STRING_KEY)
                    + args[0].toLowerCase(Locale.ENGLISH)
                    + confirmUsage2(7, STRING_KEY)
                    + accountStore.shiftD()
                    + confirmUsage3(8, STRING_KEY) });
            return;
        }
        // Null means no request step has succeeded for this account, so there is nothing to
        // confirm.
        String pending = accountStore.getPending(account);
        if (pending == null) {
            LanguageMessages.send(sender, Messages.keyG, new Object[] { accountStore.shiftD() });
            return;
        }
        // args[1] is not lowercased here; equalsIgnoreCase makes that unnecessary, so "ABC"
        // matches a stored "abc".
        if (!pending.equalsIgnoreCase(args[1])) {
            LanguageMessages.send(sender, Messages.usage, new Object[] { accountStore.shiftD() });
            return;
        }
        // The lock refuses confirmation only while the CONFIRM flag is also set.
        if (accountStore.hasFlag(account, MessageType.CONFIRM) && accountStore.isLocked(account)) {
            LanguageMessages.send(sender, Messages.timeout, new Object[] { 15 });
            return;
        }
        // The success message is sent after handler.confirm returns. An exception from confirm
        // skips it.
        handler.confirm(account, sender);
        LanguageMessages.send(sender, Messages.invalid, new Object[0]);
    }

    /**
     * Completes only the second argument, and only when it contains '@'. Suggestions replace
     * everything from the last '@' onward and keep the text before it. In every other case the
     * base class completes.
     */
    @Override
    protected List<String> tabComplete(CommandSender2 sender, String label, String[] args) {
        if (args.length == 2) {
            String input = args[1];
            if (input.isEmpty()) return super.tabComplete(sender, label, args);
            // lastIndexOf is used, so for "a@b@c" the index is 3 and the part being completed is
            // "@c".
            int index = input.lastIndexOf('@');
            if (index != -1) {
                List<String> allowed = CommandRules.allowed.getValues(new Object[0]);
                List<String> denied = CommandRules.denied.getValues(new Object[0]);
                if (!allowed.isEmpty()) {
                    // Each allowed value gets decrypted prefix 9 and must start with the typed
                    // tail, '@' included. For input "bob@ex" (index 3, tail "@ex"), a candidate
                    // starting with "@ex" becomes "bob" followed by that candidate.
                    return allowed.stream().map(value -> suggestionPrefix(9, STRING_KEY) + value)
                            .filter(value -> value.toLowerCase(Locale.ENGLISH).startsWith(input.substring(index)))
                            .filter(value -> !denied.contains(value))
                            .map(value -> input.substring(0, index) + value)
                            .collect(Collectors.toList());
                } else {
                    // With no allowed list, the eight commandAliases are filtered the same way,
                    // but without adding the prefix.
                    return commandAliases.stream()
                            .filter(value -> value.toLowerCase(Locale.ENGLISH).startsWith(input.substring(index)))
                            .filter(value -> !denied.contains(value))
                            .map(value -> input.substring(0, index) + value)
                            .collect(Collectors.toList());
                }
            }
        }
        return super.tabComplete(sender, label, args);
    }

    // target of the string call sites; looked up by its name "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
                                                         InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit key from the seed and two constants. It does this on every call, even
        // when the cached result is returned.
        long key = seed ^ 0xeL ^ 0xa6277e6b5e212af8L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so the first string access fails loudly instead of returning
                // null.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 26, 68));
            }
            // Splits the key big-endian: byte 0 is the top 8 bits, and byte i is (key << 8i) >>>
            // 56. A key of 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08, which
            // DESKeySpec takes as its 8 key bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64 decoding comes before decryption, and the plaintext is read as UTF-8. Storing
            // it here lets later calls for the same index skip the cipher entirely.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings during class initialization. It also derives a key from keySeed and
     * initializes a cipher in the same way a does.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 4758143133048646395L;
            long key = keySeed ^ 0xa6277e6b5e212af8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // count is 1, so the step 0 branch is the one that fills all 18 slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[4] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[5] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[7] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[8] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[9] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[10] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[12] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[13] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[14] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[15] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[16] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[17] = StringDecoder7.E("", (byte) 50, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[7] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[9] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[10] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[11] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[12] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[13] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[14] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[15] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[16] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[17] = StringDecoder7.C("", (byte) 50, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 50, 66);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable ignored) {
            throw rethrowUnchecked(ignored);
        }
    }

    /**
     * Bootstrap for every string call site. It finds the decrypting static method using a
     * descriptor built by StringDecoder7, adapts it with asType to the requested type, and wraps
     * it in a MutableCallSite. A lookup failure becomes a RuntimeException that names the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthCommandInterceptor.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 116, 67),
                            AuthCommandInterceptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 116, 66) + name
                    + StringDecoder7.A("", (byte) 116, 65) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable, checked or not, is
     * thrown without being wrapped. Declaring a return type lets callers write throw
     * rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ignored) throws T {
        throw (T) ignored;
    }

    /**
     * Uses cell 0. The first call links a call site through bootstrapHandle with an empty name and
     * decryptType. A LinkageError is stored instead, so every later call rethrows that same error
     * rather than retrying. invokeExact needs the call type to be exactly (int, long)String, which
     * the (String) cast and the parameter types supply.
     */
    private static String alias0(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method for all string accessors. A
     * ReflectiveOperationException is converted by failure into the matching LinkageError before
     * being stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(AuthCommandInterceptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape (Lookup, String, MethodType)Object, matching bootstrap's signature so findStatic can
     * resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape (int, long)String. It is the type every call site is linked with, and link checks the
     * returned target against it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as alias0, using cell 2. Static initialization calls it with index 11.
     */
    private static String alias1(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 3, called with index 12.
     */
    private static String alias2(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 4, called with index 13.
     */
    private static String alias3(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 5, called with index 14.
     */
    private static String alias4(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 6, called with index 15.
     */
    private static String alias5(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 7, called with index 16.
     */
    private static String alias6(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 8, called with index 17, the last slot of the string arrays.
     */
    private static String alias7(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 9. The request handler's usage line calls it with index 0. Cell numbers and string
     * indexes are independent of each other.
     */
    private static String linkUsage0(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 10, called with index 1 for the second usage fragment.
     */
    private static String linkUsage1(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 11, called with index 2.
     */
    private static String linkUsage2(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 12, called with index 3 for the last request usage fragment.
     */
    private static String linkUsage3(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 13, called with index 4. The result is used as the regular expression for split, so any
     * regex metacharacters in it take effect.
     */
    private static String separator(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 14, called with index 9. tabComplete calls it once for each allowed value it maps.
     */
    private static String suggestionPrefix(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 15, called with index 5 for the confirmation usage line.
     */
    private static String confirmUsage0(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 16, called with index 6.
     */
    private static String confirmUsage1(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 17, called with index 7.
     */
    private static String confirmUsage2(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Cell 18, the last of the 19 cells, called with index 8.
     */
    private static String confirmUsage3(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    // lazily linked call sites and bootstrap handle, kept once per cell
    private static final class CallSiteCell {

        /**
         * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 18 hold one call site per
         * accessor.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(19);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first value stored in a slot. It returns whatever the slot
         * holds, so threads racing on a first call all use the same winning cell.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A stored linkage failure is thrown on every access, so a cell either always succeeds or
         * always fails.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It then requires a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through unchanged; any
         * other Throwable is wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and which takes at least two
         * parameters. Its result is passed through identity for the class in arguments[2], which
         * forces a cast to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflection exception to the LinkageError the JVM would raise. It defaults to
         * IncompatibleClassChangeError, and a cause that is already a LinkageError is returned as
         * it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The original cause is kept when present, otherwise the reflection exception itself,
            // so stack traces still show where resolution failed.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, so accessors can propagate anything the
         * invoked handle throws.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
            throw (T) e;
        }
    }
}
