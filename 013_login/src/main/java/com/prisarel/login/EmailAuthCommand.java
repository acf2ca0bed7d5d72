/*
 * Handles the login and register subcommands for the email authentication mode, and completes the
 * part of an address after the last '@'. login compares the typed value with the one stored for
 * the account before calling onInteract on the event. register checks a new value against a
 * pending request, the Phase whitelist and blacklist lists, the configured sender address and an
 * attempt limit, then replaces the stored value. Usage text and completion words come from
 * stringSite methods, each linked once into its own Linkage slot. The static block must fill
 * encryptedStrings, which a decrypts by index, before it builds tabCompleteWords.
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

public class EmailAuthCommand extends AbstractLoginCommand {

    // Seeds passed to the string call sites.
    private static final long SITE_KEY = Long.reverse(-1434341804006347291L);
    /**
     * Formed by XOR of two reversed constants. Each call picks SITE_KEY or this value for its
     * index, and a derives a different DES key from each.
     */
    private static final long MIXED_SITE_KEY = Long.reverse(-4460760753599320603L) ^ Long.reverse(3314649325744685056L);

    /**
     * One slot per entry index, 0 to 17. A null slot has not been decrypted yet.
     */
    private static String[] decryptedStringCache;
    private static String[] encryptedStrings;
    private static long decryptKeySeed;

    /**
     * The eight words for indices 10 to 17. tabComplete uses them when Phase.whitelist gives an
     * empty list.
     */
    private static final List<String> tabCompleteWords;

    static {
        // The arrays are created here, before initStrings writes into encryptedStrings. Their
        // declarations have no initializers, so nothing resets them after this block.
        decryptedStringCache = new String[18];
        encryptedStrings = new String[18];
        initStrings();
        String[] words = new String[8];
        // stringSite0 uses slot 0 and stringSite1 to stringSite7 use slots 2 to 8, with entry
        // indices 10 to 17. Only index 13 is paired with MIXED_SITE_KEY.
        words[0] = stringSite0(10, SITE_KEY);
        words[1] = stringSite1(11, SITE_KEY);
        words[2] = stringSite2(12, SITE_KEY);
        words[3] = stringSite3(13, MIXED_SITE_KEY);
        words[4] = stringSite4(14, SITE_KEY);
        words[5] = stringSite5(15, SITE_KEY);
        words[6] = stringSite6(16, SITE_KEY);
        words[7] = stringSite7(17, SITE_KEY);
        // Arrays.asList returns a fixed-size view backed by words, so add or remove on
        // tabCompleteWords throws UnsupportedOperationException.
        tabCompleteWords = Arrays.asList(words);
    }

    public EmailAuthCommand(Plugin plugin) {
        super(plugin, (AuthMode.EMAIL));
    }

    @Override
    protected List<String> tabComplete(CommandSender sender, String label, String[] args) {
        // Completion applies only to the second argument, and only once it is non-empty and
        // contains '@'. Every other case falls through to the superclass.
        if (args.length == 2) {
            String typed = args[1];
            if (!typed.isEmpty()) {
                // With several '@' the last one splits the value. For example, "bob@ex" gives
                // lastSeparator 3, the suffix "@ex" (which keeps the '@') and the prefix "bob".
                int lastSeparator = typed.lastIndexOf('@');
                if (lastSeparator != -1) {
                    // roles is read from Phase.whitelist and the list named whitelist from
                    // Phase.blacklist. Candidates found in the second list are removed.
                    List<String> roles = Phase.whitelist.getList(new Object[0]);
                    List<String> whitelist = Phase.blacklist.getList(new Object[0]);

                    // For a non-empty Phase.whitelist, each entry is first prefixed with the
                    // stringSite17 result (index 9). Only the candidate is lowercased; the typed
                    // suffix is matched as typed. The blacklist test sees the prefixed value. Each
                    // match replaces everything from the last '@' onward, for example "bob" plus
                    // the candidate.
                    if (!roles.isEmpty()) {
                        return roles.stream()
                                .map(role -> stringSite17(9, MIXED_SITE_KEY) + role)
                                .filter(role -> role.toLowerCase(Locale.ENGLISH).startsWith(typed.substring(lastSeparator)))
                                .filter(role -> !whitelist.contains(role))
                                .map(role -> typed.substring(0, lastSeparator) + role)
                                .collect(Collectors.toList());
                    }

                    // This branch applies the same suffix match, blacklist exclusion and prefix
                    // rebuild to the eight decrypted words.
                    return tabCompleteWords.stream()
                            .filter(role -> role.toLowerCase(Locale.ENGLISH).startsWith(typed.substring(lastSeparator)))
                            .filter(role -> !whitelist.contains(role))
                            .map(role -> typed.substring(0, lastSeparator) + role)
                            .collect(Collectors.toList());
                }
            }
        }

        return super.tabComplete(sender, label, args);
    }

    @Override
    protected void login(PlayerSession playerSession, AccountRecord account, EventListener2 event, String label, String[] args) {
        // Exactly two arguments are accepted: the subcommand and the value. Any other count gets
        // usage text built from indices 5 to 8, the lowercased label and subcommand, and
        // store.getName().
        if (args.length != 2) {
            LoginUtils.sendMessage(playerSession, DisplayMode.USAGE, new Object[]{stringSite8(5, MIXED_SITE_KEY) + label.toLowerCase(Locale.ENGLISH) + stringSite9(6, MIXED_SITE_KEY) + args[0].toLowerCase(Locale.ENGLISH) + stringSite10(7, MIXED_SITE_KEY) + store.getName() + stringSite11(8, MIXED_SITE_KEY)});
            return;
        }

        // A null result means the account has nothing stored for this mode, which gives
        // NOT_REGISTERED.
        String password = store.get(account);
        if (password == null) {
            LoginUtils.sendMessage(playerSession, DisplayMode.NOT_REGISTERED, new Object[]{store.getName()});
            return;
        }

        if (!password.equalsIgnoreCase(args[1])) {
            LoginUtils.sendMessage(playerSession, DisplayMode.INVALID, new Object[]{store.getName()});
            return;
        }

        // The refusal needs both the REMEMBERED flag and isLocked. The message receives 15 as its
        // only argument.
        if (store.hasFlag(account, SessionFlags.REMEMBERED) && store.isLocked(account)) {
            LoginUtils.sendMessage(playerSession, DisplayMode.ALREADY_LOGGED_IN, new Object[]{15});
            return;
        }

        // onInteract runs before CONFIRMED is sent, so if it throws the player gets no
        // confirmation.
        event.onInteract(account, playerSession);
        LoginUtils.sendMessage(playerSession, DisplayMode.CONFIRMED, new Object[0]);
    }

    @Override
    protected void register(PlayerSession playerSession, AccountRecord accountRecord, PlayerSession3 authPlayer, EventListener2 eventListener, String label, String[] registerArgs) {
        // Usage text for a wrong argument count uses indices 0 to 3. Index 1 is paired with
        // SITE_KEY, the others with MIXED_SITE_KEY.
        if (registerArgs.length != 2) {
            LoginUtils.sendMessage(playerSession, DisplayMode.USAGE, new Object[]{stringSite12(0, MIXED_SITE_KEY) + label.toLowerCase(Locale.ENGLISH) + stringSite13(1, SITE_KEY) + registerArgs[0].toLowerCase(Locale.ENGLISH) + stringSite14(2, MIXED_SITE_KEY) + store.getName() + stringSite15(3, MIXED_SITE_KEY)});
            return;
        }

        // The new value is lowercased once here. Every later comparison, the attempt count and the
        // stored value all use this lowercase form.
        String passwordNew = registerArgs[1].toLowerCase(Locale.ENGLISH);
        String currentPassword = store.getStored(accountRecord);
        // This block applies only when a value is already stored and the account has the
        // REGISTERING flag. Re-entering the same value just reports REGISTERED with the current
        // one; a different value on a locked account is refused.
        if (currentPassword != null && store.hasFlag(accountRecord, SessionFlags.REGISTERING)) {
            if (currentPassword.equalsIgnoreCase(passwordNew)) {
                LoginUtils.sendMessage(playerSession, DisplayMode.REGISTERED, new Object[]{store.getName(), currentPassword});
                return;
            }

            if (store.isLocked(accountRecord)) {
                LoginUtils.sendMessage(playerSession, DisplayMode.ALREADY_LOGGED_IN, new Object[]{15});
                return;
            }
        }

        // Any pending request on the session stops registration, whatever the new value is.
        if (accountRecord.getSession().getPendingRequest() != null) {
            LoginUtils.sendMessage(playerSession, DisplayMode.PENDING, new Object[]{store.getName()});
            return;
        }

        // The separator comes from index 4. String.split treats it as a regular expression and
        // drops trailing empty strings.
        String[] parts = passwordNew.split(stringSite16(4, MIXED_SITE_KEY));
        // Values of 254 characters or more, or without exactly two parts, skip every check and
        // reach INVALID at the end.
        if (passwordNew.length() < 254 && parts.length == 2) {
            List<String> whitelist = Phase.whitelist.getList(new Object[0]);
            // parts[1] is already lowercase because passwordNew is. An empty whitelist allows any
            // second part; a non-empty one requires membership.
            if (!whitelist.isEmpty() && !whitelist.contains(parts[1].toLowerCase(Locale.ENGLISH))) {
                LoginUtils.sendMessage(playerSession, DisplayMode.BLOCKED, new Object[0]);
                return;
            }

            List<String> blacklist = Phase.blacklist.getList(new Object[0]);
            // An empty blacklist blocks nothing; otherwise a listed second part is refused.
            if (!blacklist.isEmpty() && blacklist.contains(parts[1].toLowerCase(Locale.ENGLISH))) {
                LoginUtils.sendMessage(playerSession, DisplayMode.BLOCKED, new Object[0]);
                return;
            }

            // The whole value is compared with the configured sender address, ignoring case.
            if (plugin.getSettings().getEmail().getSender().address.equalsIgnoreCase(passwordNew)) {
                LoginUtils.sendMessage(playerSession, DisplayMode.SAME_PLAYER, new Object[0]);
                return;
            }

            // A limit of 0 or less turns the check off. With a limit of 3 and countAttempts
            // returning 3, the request is refused.
            int attemptsLimit = Phase.maxAttempts.getValue();
            if (attemptsLimit > 0 && store.countAttempts(plugin, passwordNew) >= attemptsLimit) {
                LoginUtils.sendMessage(playerSession, DisplayMode.TOO_MANY_ATTEMPTS, new Object[]{store.getName()});
                return;
            }

            // The old entry is removed before the new value is stored. The listener and the
            // REGISTERED message both get the new value only after it is stored.
            store.remove(accountRecord);
            store.put(accountRecord, passwordNew);

            eventListener.onMessage(accountRecord, playerSession, passwordNew);
            LoginUtils.sendMessage(playerSession, DisplayMode.REGISTERED, new Object[]{store.getName(), passwordNew});
            return;
        }

        LoginUtils.sendMessage(playerSession, DisplayMode.INVALID, new Object[0]);
    }

    // Derives the DES key from the given seed and decrypts the cached string at the given index.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key material is the seed XORed with 0x74 and the constant also used in initStrings, so
        // the seed paired with each index decides its DES key.
        long keyLong = keySeed ^ 0x74L ^ 0x7390185dd1ee7bd5L;
        // Only the first request for an index runs the cipher; later requests return the cached
        // string.
        if (decryptedStringCache[index] == null) {
            Cipher dcipher;
            SecretKeyFactory skf;
            try {
                dcipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // If either lookup fails, its cause is dropped and only this RuntimeException
                // escapes.
                throw new RuntimeException(StringDecoder7.E("", (byte) 26, 69));
            }

            byte[] decryptKeyBytes = new byte[8];
            decryptKeyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                // For i = 7, shifting left 56 and then unsigned right 56 keeps the lowest byte, so
                // decryptKeyBytes[7] is the least significant byte of keyLong.
                decryptKeyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, matching the DES block size. The entry is Base64-decoded
            // before doFinal, and the plaintext is read as UTF-8.
            dcipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(decryptKeyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStringCache[index] = new String(dcipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStringCache[index];
    }

    /**
     * Finds a static method of this class by the name in the byte array and the type parsed from
     * the StringDecoder7.A descriptor, then adapts it to the requested type in a MutableCallSite.
     * A failure becomes a RuntimeException that includes the name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EmailAuthCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 46, 65),
                            EmailAuthCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 46, 68) + name
                    + StringDecoder7.A("", (byte) 46, 65) + type.toString(), ex);
        }
    }

    private static void initStrings() {
        try {
            decryptKeySeed = -6361706446323967933L;
            long keyLong = decryptKeySeed ^ 0x7390185dd1ee7bd5L;
            Cipher dcipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] decryptKeyBytes = new byte[8];
            decryptKeyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                decryptKeyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            dcipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(decryptKeyBytes)), new IvParameterSpec(new byte[8]));
            // With parts set to 1 only case 0 runs, and it fills all eighteen slots.
            int parts = 1;
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves unchanged. Because initStrings runs from the static block,
            // callers see it as an ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so any Throwable is rethrown as is without a throws clause. The
     * return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on its first call, then invokes the cached site's target with the index and
     * seed.
     */
    private static String stringSite0(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int,long)String: the argument types plus
            // the String cast. Any change fails with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds this handle, so stringSite0 uses slot 0 and stringSiteN uses slot N + 1 for N
     * from 1 to 17, up to 18. That is why Linkage has 19 cells.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EmailAuthCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object matches the parameter list of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int,long)String matches the index and seed parameters of a and of every stringSite method.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses slot 2 and supplies the completion word at index 11.
     */
    private static String stringSite1(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 3 and supplies the completion word at index 12.
     */
    private static String stringSite2(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 4 and supplies the completion word at index 13, the one word seeded with
     * MIXED_SITE_KEY.
     */
    private static String stringSite3(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 5 and supplies the completion word at index 14.
     */
    private static String stringSite4(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 6 and supplies the completion word at index 15.
     */
    private static String stringSite5(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 7 and supplies the completion word at index 16.
     */
    private static String stringSite6(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 8 and supplies the completion word at index 17.
     */
    private static String stringSite7(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 9 and supplies login usage index 5, the text before the label.
     */
    private static String stringSite8(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 10 and supplies login usage index 6, the text between the label and the
     * subcommand.
     */
    private static String stringSite9(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 11 and supplies login usage index 7, the text between the subcommand and the store
     * name.
     */
    private static String stringSite10(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 12 and supplies login usage index 8, the text after the store name.
     */
    private static String stringSite11(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 13 and supplies register usage index 0, the text before the label.
     */
    private static String stringSite12(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 14 and supplies register usage index 1, the text between the label and the
     * subcommand.
     */
    private static String stringSite13(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 15 and supplies register usage index 2, the text between the subcommand and the
     * store name.
     */
    private static String stringSite14(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 16 and supplies register usage index 3, the text after the store name.
     */
    private static String stringSite15(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 17 and supplies index 4, the separator that register passes to String.split.
     */
    private static String stringSite16(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 18 and supplies index 9, the prefix that tabComplete adds to each whitelist entry.
     * It is called once per entry on every completion.
     */
    private static String stringSite17(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links each string call site through the bootstrap method and caches the result or the linkage error.
    private static final class Linkage {
        /**
         * Cell 1 holds the bootstrap handle and cells 0 and 2 to 18 hold the eighteen string
         * sites. Exactly one of value and error is non-null in each stored entry.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps only the first entry per cell. Racing threads all read
         * back that same site or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A recorded error is rethrown on every call, so a failed cell never retries linking.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the expected MethodType, and the result must be a CallSite whose target
         * has that exact type. Errors pass through unchanged. Other throwables become
         * BootstrapMethodError, a LinkageError that the stringSite methods record.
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
         * A LinkageError cause is returned itself. Otherwise IncompatibleClassChangeError is
         * replaced by the matching error for IllegalAccessException, NoSuchMethodException or
         * NoSuchFieldException, with the cause, or the exception itself when it has none,
         * attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow, so the Throwable from invokeExact leaves the
         * stringSite methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
