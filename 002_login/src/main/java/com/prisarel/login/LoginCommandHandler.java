/*
 * Handles a player's login command: it rejects non-player senders, accounts already logged in,
 * calls with no arguments, and sessions that are not premium or are locked, then checks the
 * password and either passes the login to the auth service or records a failed attempt. Failed
 * attempts are counted on the account record, and once the configured limit is reached the player
 * is kicked. When per-IP limiting applies, a per-address counter in session storage can become a
 * timed block. Message and log text comes from a 24-slot table of Base64 DES ciphertext that is
 * decrypted lazily, once per slot. Each resolveString method links its call site on first use and
 * caches it in a shared CallSiteCell array.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances are built per host. All string-table and call-site state is static, so every instance
 * shares it.
 */
public class LoginCommandHandler extends BaseCommand {

    /**
     * Per-slot cache of decrypted text, filled by a(i, key) the first time a slot is read. A null
     * entry means the slot has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertext for each of the 24 slots, written once by initEncodedStrings during class
     * initialization.
     */
    private static String[] encodedStrings;
    /**
     * Assigned in initEncodedStrings before the key bytes are derived from it.
     */
    private static long cipherKey;

    /**
     * The host is handed to the base class first, so initialize() runs with the inherited plugin
     * reference already set.
     */
    public LoginCommandHandler(PluginHost pluginHost) {
        super(pluginHost);
        initialize();
    }

    /**
     * The checks run in a fixed order. Player type comes first, then logged-in state, argument
     * count, premium status and lock state, and only then the password comparison. Each failing
     * check returns at once, so later checks never see that input.
     */
    @Override
    public void execute(CommandSender sender, String commandName, String[] arguments) {
        // Non-player senders get the NOT_A_PLAYER message. Its text is the command's arguments
        // joined by a separator, with one of two prefixes picked by whether any arguments were
        // given.
        if (!(sender instanceof Player2)) {
            MessageBus.sendMessage(sender, MessageKeys.NOT_A_PLAYER, resolveString0(0, 0x51B40B8CB69D6710L) +
                    (arguments.length > 0 ? resolveString1(1, 0x51B40B8CB69D6710L) : resolveString2(2, 0x51B40B8CB69D6710L)) + String.join(resolveString3(3, 0x51B40B8CB69D6710L), arguments));
            return;
        }

        Player2 player = (Player2) sender;
        // The account is looked up by player. This line and the ones after it dereference the
        // result with no null check, so a record must exist for every player that can reach this
        // command.
        AccountRecord account = plugin.getAccounts().get(player);

        // An already-authenticated player gets a chat message, a notice and failure feedback, and
        // no attempt is counted.
        if (account.getState().has(AuthMode.LOGGED_IN)) {
            MessageBus.sendMessage(player, MessageKeys.ALREADY_LOGGED_IN);
            MessageBus.sendNotice(player, MessageKey.ALREADY_LOGGED_IN);
            MessageBus.sendFeedback(player, FeedbackKey.FAILURE);
            return;
        }

        // With no password given, a usage line is sent per target, built from the command name
        // plus a suffix from slot 23.
        if (arguments.length == 0) {
            ReportFormatter formatter = ReportFormatter.create(plugin, player);
            // Locale.ENGLISH keeps the lowercasing independent of the server's default locale,
            // which could otherwise map letters such as 'I' differently.
            MessageBus.sendMessageTo(player, MessageKeys.LOGIN_USAGE,
                    target -> formatter.format(target, commandName.toLowerCase(Locale.ENGLISH) + resolveString4(23, 0x51B40B8CB69D6710L)));
            return;
        }

        // The session service doubles as the password checker for this command.
        PasswordChecker passwordChecker = plugin.getSessions();
        LoginSession session = account.getSession();
        // Non-premium sessions cannot use this command; the sender gets an error and failure
        // feedback.
        if (!session.isPremium()) {
            MessageBus.sendMessage(player, MessageKeys.LOGIN_UNAVAILABLE);
            MessageBus.sendFeedback(player, FeedbackKey.FAILURE);
            return;
        }

        // A locked session ends the command silently only while the IGNORE_LOCKED_LOGIN option is
        // on. With it off, the password is still checked.
        if (session.isLocked() && MessageType2.IGNORE_LOCKED_LOGIN.isEnabled()) {
            return;
        }

        // Only the first argument is used as the password; any further arguments are ignored.
        String password = arguments[0];
        boolean match = passwordChecker.matches(session, password);
        if (!match) {
            // A wrong password goes through the attempt-counting path, which may kick the player
            // and block their address.
            handleFailedLogin(session, player, account, password);
            return;
        }

        // On a match, the rest of the login, with the final flag set to true, is left entirely to
        // the auth service.
        plugin.getAuthService().authenticate(session, player, account, password, true);
    }

    // target of the string call sites, which are linked to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite whose target is a static method of this class found through the
        // caller's lookup. The handle is adapted with asType to the requested type, so the call
        // site's type matches exactly what link later compares against.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(TextDecoder02.decodeC("", (byte) 119, 67),
                            LoginCommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or type failure becomes an unchecked exception whose message carries the
            // requested name and type, which makes the failing call site identifiable.
            throw new RuntimeException(TextDecoder09.decodeE("", (byte) 119, 69) + name
                    + TextDecoder01.decodeE("", (byte) 119, 69) + type.toString(), ex);
        }
    }

    /**
     * Called only after a password mismatch. It updates the account's attempt count, then either
     * warns the player or kicks them, and it may record per-address data in session storage.
     */
    private void handleFailedLogin(LoginSession session, Player2 player, AccountRecord account, String password) {
        // When the event call returns false, the method stops before anything is counted, messaged
        // or logged.
        if (!plugin.callEvent(EventEnum.WRONG_PASSWORD_EVENT, player)) {
            return;
        }

        String playerName = player.getName();
        String playerAddress = player.getIp();

        // increment attempts counter
        int attempts = account.getAttribute(LoginAttribute.ATTEMPTS) + 1;
        // The new count is stored before any branching, so it persists even if the kick below
        // throws.
        account.setAttribute(LoginAttribute.ATTEMPTS, attempts);

        // leaving this block early means the player still has attempts left
        belowLimit:
        {
            try {
                // Example: with a limit of 3 and a stored count of 1, attempts becomes 2, which is
                // below the limit, so the player is only warned. With a stored count of 2,
                // attempts becomes 3, so the player is kicked.
                if (attempts < MessageType2.MAX_LOGIN_ATTEMPTS.getValue()) {
                    MessageBus.sendMessage(player, MessageKeys.WRONG_PASSWORD);
                    MessageBus.sendNotice(player, MessageKey.WRONG_PASSWORD);
                    MessageBus.sendFeedback(player, FeedbackKey.FAILURE);
                    // Leaving the labelled block skips the kick and its log line and goes straight
                    // to the final warning below.
                    break belowLimit;
                }

                // Per-address counting only happens when the player's current address differs from
                // the session's address and the option is on. Otherwise the player is kicked
                // without touching storage.
                if (!playerAddress.equals(session.getIp()) && MessageType2.LIMIT_ATTEMPTS_BY_IP.isEnabled()) {
                    CallBridge ecs = session.getStorage();
                    // The counter key is a prefix from slot 7 plus the address. This reuses the
                    // attempts variable, so from here on it holds the per-address count, not the
                    // account count.
                    Integer attemptsByIP = (Integer) ecs.get(resolveString5(7, 0x51B40B8CB69D6710L) + playerAddress);
                    // A missing entry, such as a first failure or an expired counter, counts as
                    // zero.
                    if (attemptsByIP == null) {
                        attemptsByIP = 0;
                    }
                    attempts = attemptsByIP + 1;
                    // A third failed attempt from the same address turns into a block. Example: a
                    // stored value of 2 gives 3, so the block is written.
                    if (attempts >= 3) {
                        int minutes = MessageType2.IP_BLOCK_MINUTES.getValue();
                        // The stored value is the block's expiry time in epoch milliseconds, and
                        // the entry lives as long as the block. The long cast keeps the arithmetic
                        // from overflowing: 40000 minutes times 60000 exceeds the int maximum of
                        // 2147483647, but fits in a long.
                        ecs.put(resolveString6(8, 0x51B40B8CB69D6710L) + playerAddress,
                                System.currentTimeMillis() + ((long) minutes) * 60 * 1000, minutes, TimeUnit.MINUTES);
                        // The per-address counter is removed once the block is written, so a later
                        // count starts again from zero.
                        ecs.remove(resolveString7(9, 0x51B40B8CB69D6710L) + playerAddress);
                        // The log text differs depending on whether MessageBus reports itself
                        // enabled. Both variants name the player and the address.
                        Logger2.info(MessageBus.isEnabled() ?
                                resolveString8(10, 0x51B40B8CB69D6710L) + playerName + resolveString9(11, 0x51B40B8CB69D6710L) + playerAddress + resolveString10(12, 0x51B40B8CB69D6710L)
                              : resolveString11(13, 0x51B40B8CB69D6710L) + playerName + resolveString12(14, 0x51B40B8CB69D6710L) + playerAddress + resolveString13(15, 0x51B40B8CB69D6710L));
                    } else {
                        // Below the threshold the new count is stored with a fixed 20-minute
                        // lifetime, refreshed on each failure.
                        ecs.put(resolveString14(16, 0x51B40B8CB69D6710L) + playerAddress, attempts, 20L, TimeUnit.MINUTES);
                    }
                }
                // Reached on every path that did not leave the block early, including when
                // per-address counting was skipped.
                player.kick(MessageBus.formatCurrent(MessageKeys.WRONG_PASSWORD_KICK, player));
            } catch (Throwable throwable) {
                // Any failure during counting or kicking is logged with the name and address, then
                // rethrown unchanged. Precise rethrow lets this compile because the try body
                // throws no checked exceptions.
                Logger2.warn(resolveString15(20, 0x51B40B8CB69D6710L) + playerName + resolveString16(21, 0x51B40B8CB69D6710L) + playerAddress + resolveString17(22, 0x51B40B8CB69D6710L));
                throw throwable;
            }
            // Logged only after a successful kick; the return stops the below-limit warning from
            // also being logged.
            Logger2.warn(resolveString18(17, 0x51B40B8CB69D6710L) + playerName + resolveString19(18, 0x51B40B8CB69D6710L) + playerAddress + resolveString20(19, 0x51B40B8CB69D6710L));
            return;
        }
        // Reached only through the break, that is, when attempts stayed under the limit.
        Logger2.warn(resolveString21(4, 0x51B40B8CB69D6710L) + playerName + resolveString22(5, 0x51B40B8CB69D6710L) + playerAddress + resolveString23(6, 0x51B40B8CB69D6710L));
    }

    /**
     * Decrypts slot i lazily and caches it, so each slot runs the cipher at most once and later
     * calls return the cached text. The incoming key is mixed with two constants before the key
     * bytes are derived.
     */
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x1fL ^ 0xd806c47627646c62L;
        // Only a slot that has not been decrypted yet builds a cipher; cached slots skip straight
        // to the return.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to create the cipher or key factory is turned into an unchecked
                // exception, so callers only have to handle the declared crypto exceptions.
                throw new RuntimeException(TextDecoder02.decodeA("", (byte) 95, 65));
            }

            // Splits the 64-bit key into 8 bytes, most significant first. Example:
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyb = new byte[8];

            keyb[0] = (byte) (key >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i. Using >>>
                // keeps the sign bit from spreading into the result.
                keyb[i1] = (byte) (((key << (i1 * 8)) >>> 56));
            }

            // The DES key is built from all 8 derived bytes. The cipher is then set to decrypt
            // with an 8-byte IV, as CBC-style modes require.
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyb));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // The slot's text is Base64-decoded to raw ciphertext before decryption, and the
            // resulting bytes are read as UTF-8.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i]));
            decodedStrings[i] = new String(decrypted, StandardCharsets.UTF_8);
        }

        // Returns the cached entry, which on the first call is the value just stored.
        return decodedStrings[i];
    }

    static {
        // Both arrays hold 24 slots, indices 0 to 23, matching the slot numbers passed throughout
        // the class. They must exist before initEncodedStrings writes into them, or the first
        // assignment would throw.
        decodedStrings = new String[24];
        encodedStrings = new String[24];
        initEncodedStrings();
    }

    /**
     * Sets cipherKey, prepares a DES cipher from a key derived from it, and fills the ciphertext
     * table.
     */
    private static void initEncodedStrings() {
        try {
            // Folded with a second constant to form the 64-bit value whose bytes become the DES
            // key below.
            cipherKey = 5887343311867176719L;
            long key = cipherKey ^ 0xd806c47627646c62L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // The same most-significant-first byte split as in a(i, key).
            byte[] keyb = new byte[8];
            keyb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyb[i] = (byte) (((key << (i * 8)) >>> 56));
            }

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyb));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // The loop runs once, with i = 0, so the case 0 branch fills all 24 slots.
            for (int i = 0, length=1; i < length; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = TextDecoder21.decodeA("", (byte) 7, 65);
                        encodedStrings[1] = TextDecoder10.decodeE("", (byte) 7, 69);
                        encodedStrings[2] = TextDecoder26.decodeD("", (byte) 7, 68);
                        encodedStrings[3] = TextDecoder09.decodeB("", (byte) 7, 66);
                        encodedStrings[4] = TextDecoder18.decodeC("", (byte) 7, 67);
                        encodedStrings[5] = TextCipher.decodeA("", (byte) 7, 65);
                        encodedStrings[6] = TextDecoder18.decodeE("", (byte) 7, 69);
                        encodedStrings[7] = EncodedStringTable24.decodeF("", (byte) 7, 70);
                        encodedStrings[8] = TextDecoder15.decodeA("", (byte) 7, 65);
                        encodedStrings[9] = TextDecoder26.decodeD("", (byte) 7, 68);
                        encodedStrings[10] = TextDecoder26.decodeA("", (byte) 7, 65);
                        encodedStrings[11] = TextDecoder26.decodeA("", (byte) 7, 65);
                        encodedStrings[12] = TextDecoder12.decodeC("", (byte) 7, 67);
                        encodedStrings[13] = TextDecoder14.decodeE("", (byte) 7, 69);
                        encodedStrings[14] = TextDecoder12.decodeF("", (byte) 7, 70);
                        encodedStrings[15] = TextDecoder27.decodeB("", (byte) 7, 66);
                        encodedStrings[16] = TextCipher.decodeC("", (byte) 7, 67);
                        encodedStrings[17] = TextDecoder21.decodeF("", (byte) 7, 70);
                        encodedStrings[18] = TextCipher.decodeB("", (byte) 7, 66);
                        encodedStrings[19] = TextDecoder17.decodeD("", (byte) 7, 68);
                        encodedStrings[20] = TextDecoder02.decodeB("", (byte) 7, 66);
                        encodedStrings[21] = TextDecoder07.decodeE("", (byte) 7, 69);
                        encodedStrings[22] = TextDecoder13.decodeB("", (byte) 7, 66);
                        encodedStrings[23] = ChannelStringDecoder.decodeB("", (byte) 7, 66);
                        break;

                    case 1:
                        encodedStrings[0] = TextDecoder28.decodeB("", (byte) 7, 66);
                        encodedStrings[1] = TextDecoder19.decodeD("", (byte) 7, 68);
                        encodedStrings[2] = AlternateTextDecoder.decodeB("", (byte) 7, 66);
                        encodedStrings[3] = TextDecoder12.decodeC("", (byte) 7, 67);
                        encodedStrings[4] = TextDecoder01.decodeA("", (byte) 7, 65);
                        encodedStrings[5] = TextDecoder14.decodeA("", (byte) 7, 65);
                        encodedStrings[6] = TextDecoder02.decodeB("", (byte) 7, 66);
                        encodedStrings[7] = TextDecoder25.decodeC("", (byte) 7, 67);
                        encodedStrings[8] = TextDecoder03.decodeA("", (byte) 7, 65);
                        encodedStrings[9] = EncodedStringTable24.decodeD("", (byte) 7, 68);
                        encodedStrings[10] = TextDecoder22.decodeD("", (byte) 7, 68);
                        encodedStrings[11] = ChannelStringDecoder.decodeB("", (byte) 7, 66);
                        encodedStrings[12] = TextDecoder20.decodeC("", (byte) 7, 67);
                        encodedStrings[13] = TextDecoder16.decodeB("", (byte) 7, 66);
                        encodedStrings[14] = EncodedStringTable24.decodeD("", (byte) 7, 68);
                        encodedStrings[15] = TextDecoder25.decodeD("", (byte) 7, 68);
                        encodedStrings[16] = TextDecoder10.decodeB("", (byte) 7, 66);
                        encodedStrings[17] = TextDecoder12.decodeC("", (byte) 7, 67);
                        encodedStrings[18] = TextDecoder19.decodeD("", (byte) 7, 68);
                        encodedStrings[19] = AlternateTextDecoder.decodeB("", (byte) 7, 66);
                        encodedStrings[20] = TextDecoder20.decodeB("", (byte) 7, 66);
                        encodedStrings[21] = SecondaryTextDecoder.decodeE("", (byte) 7, 69);
                        encodedStrings[22] = TextDecoder23.decodeF("", (byte) 7, 70);
                        encodedStrings[23] = TextDecoder02.decodeD("", (byte) 7, 68);
                        break;

                    case 2:
                        encodedStrings[0] = TextDecoder03.decodeB("", (byte) 7, 66);
                        break;
                    case 4:
                        encodedStrings[0] = TextDecoder17.decodeA("", (byte) 7, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged. Since this runs from the static
            // initializer, a runtime failure here surfaces as ExceptionInInitializerError and
            // leaves the class unusable.
            throw rethrow(throwable);
        }
    }

    /**
     * Throws any throwable without declaring it: the cast to T is erased at runtime, so checked
     * exceptions pass through. The RuntimeException return type lets callers write throw
     * rethrow(t) to end control flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Each resolveStringN method follows this same pattern and differs only in its cell index. The
     * first call links and caches a call site, and every call then invokes its target with the
     * given slot and key.
     */
    private static String resolveString0(int p0, long p1) {
        // Cell 0 belongs to this method; cell 1 is reserved for the bootstrap handle, and
        // resolveString1 to resolveString23 use cells 2 to 24.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                // Links through the bootstrap handle, passing a fresh lookup, a name and the (int,
                // long) to String type that link checks the site's target against.
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the call to match the target's type exactly. The String cast
            // and the int and long arguments produce (int, long) to String; dropping the cast
            // would throw WrongMethodTypeException.
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteCell.propagate(throwable);
        }
    }

    /**
     * Returns the method handle used to link every string call site, looked up once and cached in
     * cell 1.
     */
    private static MethodHandle resolveHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures are converted to the matching LinkageError subclass
                // before caching, so get() can rethrow them as unchecked errors.
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        // Throws the cached LinkageError if the lookup failed.
        return (MethodHandle)callSiteCell.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape matches the bootstrap method's parameters,
     * so findStatic can resolve it.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The exact type every string call site must have; link compares the site's target against it.
     */
    private static MethodType stringMethodType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    /**
     * Uses cell 2, one past its suffix, because cell 1 is taken by the bootstrap handle.
     */
    private static String resolveString1(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString2(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString3(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString4(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(5, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString5(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(6, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString6(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(7);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(7, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString7(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(8);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(8, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    /**
     * Uses cell 9. Like each of these methods, it passes its slot argument through unchanged.
     */
    private static String resolveString8(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(9);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(9, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString9(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(10);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(10, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString10(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(11);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(11, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString11(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(12);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(12, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString12(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(13);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(13, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString13(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(14);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(14, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString14(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(15);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(15, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    /**
     * Uses cell 16; it supplies the first part of the log line written when counting or kicking
     * throws.
     */
    private static String resolveString15(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(16);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(16, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString16(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(17);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(17, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString17(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(18);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(18, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString18(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(19);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(19, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString19(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(20);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(20, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString20(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(21);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(21, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString21(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(22);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(22, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    private static String resolveString22(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(23);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(23, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    /**
     * Uses cell 24, the last index of the 25-cell array.
     */
    private static String resolveString23(int p0, long p1) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(24);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(24, CallSiteCell.link(resolveHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.propagate(throwable);
        }
    }

    /**
     * Immutable result of one link attempt: either a value or the LinkageError that stopped it,
     * never replaced once stored.
     */
    private static final class CallSiteCell {
        final Object value;
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet lets only the first thread store a cell for index n. Rereading the slot
         * afterwards makes every racing caller use that same winner, even if its own attempt came
         * out differently.
         */
        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return cells.get(n);
        }
        /**
         * A cell holding an error throws it on every read, so a failed link fails the same way
         * each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * Calls the bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals args[2], the requested type.
         */
        static Object link(MethodHandle bootstrapMethodHandle, Object ... args) {
            try {
                Object linked = bootstrapMethodHandle.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)((Object)linked)).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error linkError) {
                // Errors, including LinkageErrors from the checks above, pass through unchanged;
                // any other throwable is wrapped in BootstrapMethodError.
                throw linkError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * For bootstrap handles that return a value rather than a call site. It first requires at
         * least two parameters with a Lookup first, then casts the result to the class in args[2]
         * through an identity handle.
         */
        static Object constant(MethodHandle bootstrapMethodHandle, Object ... args) {
            try {
                if (bootstrapMethodHandle.type().parameterCount() < 2 || bootstrapMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking an identity handle typed to the requested class throws
                // ClassCastException if the bootstrap result is of another type, and that
                // exception ends up wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class)args[2]).invoke(bootstrapMethodHandle.invokeWithArguments(args));
            } catch (Error linkError) {
                throw linkError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Maps a reflective failure to its LinkageError counterpart. An existing LinkageError
         * cause is returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            linkError.initCause((Throwable)(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause()));
            return linkError;
        }
        /**
         * Works like rethrow above: it throws the given throwable unwrapped, with the
         * checked-exception check erased.
         */
        static <T extends Throwable> RuntimeException propagate(Throwable throwable) throws T {
            throw (T)throwable;
        }
        /**
         * Holds 25 cells: index 1 for the bootstrap handle and 0 and 2 to 24 for the 24 string
         * call sites. A null slot means that site has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(25);
    }
}
