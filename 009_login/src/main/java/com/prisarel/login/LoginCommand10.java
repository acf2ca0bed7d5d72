/*
 * Implements a chat command that checks config flags, then branches on who sent it and on their
 * session. Console senders get one raw message. Players who are not logged in are forwarded to
 * CommandHandler.FALLBACK with a four-slot argument array, but only when an active request is
 * attached. Logged-in players with arguments are checked against their account under its lock, and
 * a correct password clears the linked Mojang id. Every literal text comes from one of twelve
 * private static helpers, which link a CallSite once per slot in CallSiteLink.cells and invoke it
 * with an (int, long) pair. Decrypted Base64 entries are cached in decodedStrings, so the static
 * initializer must size both string arrays before initStringTables fills encodedStrings.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of AbstractCommand whose only public behaviour is execute; it reads the plugin field
 * from the superclass to reach the session cache and account manager.
 */
public class LoginCommand10 extends AbstractCommand {
    private static int wrongPasswordArgCount;
    private static int usageHintArgCount;
    private static int saveFailedArgCount;
    private static int noArgsSuffixId;
    private static long pendingSecondKey;
    private static int premiumNoticeId;
    private static int consolePrefixId;
    private static long consolePrefixKey;
    private static int notRegisteredArgCount;
    /**
     * Cache of decrypted texts, one slot per encodedStrings entry; a slot stays null until method
     * a first decrypts it.
     */
    private static String[] decodedStrings;
    private static int separatorId;
    private static int usageFormatArgCount;
    private static long premiumNoticeKey;
    /**
     * Index into args of the password, read only after execute has checked that args is not empty.
     */
    private static int passwordArgIndex;
    private static int argsSuffixId;
    private static int encodedStringCount;
    private static int valueTypeCount;
    private static int promptSecondIndex;
    private static int rawMessageArgCount;
    private static int consoleMessageIndex;
    private static int pendingStateIndex;
    private static long pendingFirstKeyMask;
    private static long pendingFirstKey;
    private static int decodedStringCount;
    private static long promptFirstKey;
    private static int pendingSecondId;
    private static int promptSecondId;
    private static long usageFormatKey;
    private static int usageArgumentsIndex;
    private static int pendingFirstIndex;
    private static int promptFirstIdMask;
    private static int unlinkedArgCount;
    private static long argsSuffixKey;
    private static int promptFirstIndex;
    /**
     * Base64 ciphertexts filled once by initStringTables; its length must match decodedStrings
     * because method a uses the same index in both.
     */
    private static String[] encodedStrings;
    /**
     * Integer.reverse moves the lone bit 31 of MIN_VALUE to bit 0, so the console message array
     * has exactly one slot.
     */
    private static int consoleArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int promptStateIndex;
    private static int regularNoticeId;
    private static long regularNoticeKeyMask;
    private static int promptArgCount;
    private static long pendingSecondKeyMask;
    private static int rawMessageIndex;
    private static int consolePrefixIdMask;
    private static int pendingArgCount;
    private static long separatorKey;
    private static long premiumNoticeKeyMask;
    private static long argsSuffixKeyMask;
    private static long separatorKeyMask;
    private static long noArgsSuffixKey;
    private static int pendingSecondIndex;
    /**
     * Assigned inside initStringTables rather than here, so it is set only after the arrays exist.
     */
    private static long keySeed;
    private static int pendingFirstId;
    private static long regularNoticeKey;
    private static int promptFirstId;
    private static int usageFormatId;
    private static int promptModeIndex;
    private static long promptSecondKey;
    private static int pendingModeIndex;
    private static int usageLabelIndex;

    static {
        // Each count and index is computed with Integer.reverse, Long.reverse or a rotate written
        // as two shifts; Java masks int shift distances to five bits, so for example 181 acts as
        // 21.
        consoleMessageIndex = Integer.reverse(0);
        consolePrefixId = Integer.reverse(0);
        consolePrefixIdMask = -1 >>> 81 | -1 << -81;
        consolePrefixKey = Long.reverse(8968960196752119978L);
        argsSuffixId = Integer.reverse(Integer.MIN_VALUE);
        argsSuffixKey = Long.reverse(-6019019363136890710L);
        argsSuffixKeyMask = Long.reverse(-3458764513820540928L);
        noArgsSuffixId = 65536 >>> 207 | 65536 << -207;
        noArgsSuffixKey = Long.reverse(8968960196752119978L);
        separatorId = (384 >>> 71 | 384 << -71) & ~0;
        separatorKey = Long.reverse(-6019019363136890710L);
        separatorKeyMask = Long.reverse(-3458764513820540928L);
        // Integer.reverse(536870912) moves bit 29 to bit 2, giving a four-slot argument array; the
        // four indices that follow work out to 0, 1, 2 and 3.
        pendingArgCount = Integer.reverse(536870912);
        pendingFirstIndex = Integer.reverse(0);
        pendingFirstId = (32 >>> 227 | 32 << ~227 + 1) & ~0;
        pendingFirstKey = Long.reverse(-6019019363136890710L);
        pendingFirstKeyMask = Long.reverse(-3458764513820540928L);
        pendingSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        pendingSecondId = 20 >>> 2 | 20 << ~2 + 1;
        pendingSecondKey = Long.reverse(-6019019363136890710L);
        pendingSecondKeyMask = Long.reverse(-3458764513820540928L);
        pendingStateIndex = Integer.reverse(1073741824);
        // A shift of 181 masks to 21, so 6291456 (3 times 2 to the 21st) >>> 21 gives 3, while the
        // left shift by 11 pushes every set bit out, so pendingModeIndex is 3.
        pendingModeIndex = (6291456 >>> 181 | 6291456 << ~181 + 1) & ~0;
        usageFormatId = Integer.reverse(1610612736);
        usageFormatKey = Long.reverse(8968960196752119978L);
        // 64 >>> 101 uses a distance of 5 and gives 2, and 64 << 27 overflows to 0, so the usage
        // format gets two arguments, at indices 0 and 1.
        usageFormatArgCount = 64 >>> 101 | 64 << ~101 + 1;
        usageLabelIndex = Integer.reverse(0);
        usageArgumentsIndex = Integer.reverse(Integer.MIN_VALUE);
        usageHintArgCount = Integer.reverse(0);
        // 1048576 is 2 to the 20th; the right shift by 20 (244 masked) gives 1, and the left shift
        // by 12 overflows to 0, so one raw message argument.
        rawMessageArgCount = 1048576 >>> 244 | 1048576 << ~244 + 1;
        rawMessageIndex = (0 >>> 114 | 0 << -114) & ~0;
        notRegisteredArgCount = (0 >>> 130 | 0 << -130) & ~0;
        premiumNoticeId = -1073741823 >>> 94 | -1073741823 << -94;
        premiumNoticeKey = Long.reverse(-6019019363136890710L);
        premiumNoticeKeyMask = Long.reverse(-3458764513820540928L);
        regularNoticeId = (2097152 >>> 210 | 2097152 << ~210 + 1) & ~0;
        regularNoticeKey = Long.reverse(-6019019363136890710L);
        regularNoticeKeyMask = Long.reverse(-3458764513820540928L);
        passwordArgIndex = Integer.reverse(0);
        wrongPasswordArgCount = Integer.reverse(0);
        valueTypeCount = (0 >>> 199 | 0 << -199) & ~0;
        saveFailedArgCount = 0 >>> 207 | 0 << -207;
        unlinkedArgCount = 0 >>> 251 | 0 << -251;
        // The prompt array also has four slots; its indices below come to 0, 1 (64 >>> 6), 2 (16
        // >>> 3) and 3 (48 >>> 4), because each left-shift half overflows to 0.
        promptArgCount = Integer.reverse(536870912);
        promptFirstIndex = 0 >>> 64 | 0 << ~64 + 1;
        promptFirstId = (144 >>> 68 | 144 << ~68 + 1) & ~0;
        promptFirstIdMask = Integer.reverse(-1);
        promptFirstKey = Long.reverse(8968960196752119978L);
        promptSecondIndex = 64 >>> 134 | 64 << -134;
        promptSecondId = Integer.reverse(1342177280);
        promptSecondKey = Long.reverse(8968960196752119978L);
        promptStateIndex = (16 >>> 131 | 16 << -131) & ~0;
        promptModeIndex = (48 >>> 4 | 48 << -4) & ~0;
        // 46137344 is 11 times 2 to the 22nd, so the right shift yields 11 and the left shift by
        // 10 overflows to 0, giving eleven cache slots.
        decodedStringCount = (46137344 >>> 22 | 46137344 << -22) & ~0;
        // 1610612737 is 0x60000001; >>> 29 gives 3 and << 3 gives 8 with the high bits dropped, so
        // OR-ing them yields 11, the same size as decodedStrings.
        encodedStringCount = (1610612737 >>> 29 | 1610612737 << ~29 + 1) & ~0;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must run after both arrays are allocated, since it writes straight into encodedStrings.
        initStringTables();
    }

    // Links the string call sites to the decoder method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps the found static method in a MutableCallSite, adapting it with asType to the
        // requested type. Any lookup or descriptor failure is rethrown as a RuntimeException whose
        // message carries the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand10.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 42, 68), LoginCommand10.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 42, 69) + name + StringDecoder7.A("", (byte) 42, 65)
                    + type.toString(), e);
        }
    }

    public LoginCommand10(CommandHandler handler) {
        super(handler);
    }

    /**
     * Builds a DES decryption cipher from keySeed and then fills all eleven encodedStrings slots;
     * any failure escapes unchecked through rethrow.
     */
    private static void initStringTables() {
        try {
            keySeed = 6131897328822656565L;
            // keyBits is the 64-bit value whose eight bytes become the DES key; keySeed is set on
            // the line above so the derivation is fixed.
            long keyBits = keySeed ^ 0xdfeef84fa95040e1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bArr = new byte[8];
            // Key bytes are taken most significant first; byte i is (keyBits << 8i) >>> 56, so for
            // i = 1 the shift drops the top byte and brings the next one down to the low eight
            // bits.
            bArr[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the 8-byte DES
            // block.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            // The counter takes only the value 0, so the case 0 branch is the one that assigns
            // slots 0 through 10.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 54, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Throws the caught Throwable as is, checked or not, without wrapping; the throw
            // keyword satisfies the compiler because rethrow never returns normally.
            throw rethrow(undeclared);
        }
    }

    // Decrypts and caches the string table entry at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants to get the per-entry DES key bits. The bytes
        // are then laid out most significant first, as in initStringTables.
        long keyBits = key ^ 0xbL ^ 0xdfeef84fa95040e1L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher or key-factory lookup failures become an unchecked RuntimeException, so
                // callers never see the provider exception type.
                throw new RuntimeException(StringDecoder7.D("", (byte) 24, 68));
            }
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it in a single doFinal and reads the
            // plaintext bytes as UTF-8 before caching.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    protected void execute(CommandSender3 sender, String arg, String[] args) {
        // When the command is disabled or locked, it returns silently, so no message or action
        // result is sent.
        if (!PluginConfig.COMMAND_ENABLED.getBoolean()) {
            return;
        }
        if (PluginConfig.COMMAND_LOCKED.getBoolean()) {
            return;
        }
        // Any sender that is not an AccountData2 takes this branch and never reaches the session
        // or account logic below.
        if (!(sender instanceof AccountData2)) {
            LoginMessage message = LoginMessage.RAW_MESSAGE;
            Object[] messageArgs = new Object[consoleArgCount];
            // Joins a prefix, the root command label, a suffix chosen by whether args is empty,
            // and all args joined by the separator; with no args String.join returns an empty
            // string.
            messageArgs[consoleMessageIndex] = consolePrefix(consolePrefixId & consolePrefixIdMask, consolePrefixKey) + CommandHandler.ROOT.getInfo().getLabel()
                    + (args.length > 0 ? argsSuffix(argsSuffixId, argsSuffixKey ^ argsSuffixKeyMask) : noArgsSuffix(noArgsSuffixId, noArgsSuffixKey)) + String.join(separator(separatorId, separatorKey ^ separatorKeyMask), args);
            MessageSender.sendMessage(sender, message, messageArgs);
            return;
        }
        AccountData2 player = (AccountData2) sender;
        SessionCache sessionCache = plugin.getSessionCache();
        // A player who is not logged in can only be forwarded; every path in this block returns
        // before the usage or account checks.
        if (!sessionCache.isLoggedIn(player)) {
            ChatFormatter session = sessionCache.getSession(player);
            RequestFactory request = (RequestFactory) session.getAttachment(SessionKey.REQUEST);
            // The forward happens only when a request is attached and its state is
            // PluginHost2.ACTIVE; otherwise the command does nothing.
            if (request != null && request.getState() == PluginHost2.ACTIVE) {
                CommandHandler handler = CommandHandler.FALLBACK;
                // Slots 0 and 1 hold texts and slots 2 and 3 hold the ids of ACTIVE and STANDARD
                // as decimal strings, in the order the fallback handler receives them.
                String[] handlerArgs = new String[pendingArgCount];
                handlerArgs[pendingFirstIndex] = pendingFirst(pendingFirstId, pendingFirstKey ^ pendingFirstKeyMask);
                handlerArgs[pendingSecondIndex] = pendingSecond(pendingSecondId, pendingSecondKey ^ pendingSecondKeyMask);
                handlerArgs[pendingStateIndex] = Integer.toString(PluginHost2.ACTIVE.getId());
                handlerArgs[pendingModeIndex] = Integer.toString(ModeEnum.STANDARD.getId());
                handler.dispatch(player, session, handlerArgs);
            }
            return;
        }
        // With no arguments the player gets a usage line; this guard also keeps the later
        // args[passwordArgIndex] read in bounds.
        if (args.length == 0) {
            String format = usageFormat(usageFormatId, usageFormatKey);
            Object[] formatArgs = new Object[usageFormatArgCount];
            formatArgs[usageLabelIndex] = arg;
            // The second format argument is the localized USAGE_ARGUMENTS text, formatted with an
            // empty argument array because usageHintArgCount is 0.
            formatArgs[usageArgumentsIndex] = MessageSender.format(LoginMessage.USAGE_ARGUMENTS, player, new Object[usageHintArgCount]);
            // The decrypted format string is filled with the command label the player typed and
            // the arguments hint, then sent as a raw message.
            String usage = String.format(format, formatArgs);
            LoginMessage message = LoginMessage.RAW_MESSAGE;
            Object[] messageArgs = new Object[rawMessageArgCount];
            messageArgs[rawMessageIndex] = usage;
            MessageSender.sendMessage(sender, message, messageArgs);
            return;
        }
        ChatFormatter session = sessionCache.getSession(player);
        UserAccount account = session.getAccount();
        // Locks on the account's lock object so the registration check, password check, id change
        // and save happen as one step.
        synchronized (account.lock) {
            // Unregistered accounts get a NOT_REGISTERED message plus a FAILURE action and stop
            // here.
            if (!account.isRegistered()) {
                MessageSender.sendMessage(sender, LoginMessage.NOT_REGISTERED, new Object[notRegisteredArgCount]);
                MessageSender.sendAction(player, ActionResult.FAILURE);
                return;
            }
            UUID mojangId = account.getMojangId();
            // A null Mojang id skips the whole linked-account block and falls through to the
            // fallback dispatch below.
            if (mojangId != null) {
                // When the linked id equals the account's own unique id, the player gets a notice
                // chosen by session.isPremium() and the command fails.
                if (mojangId.equals(account.getUniqueId())) {
                    session.getConnection().sendMessage(session.isPremium() ? premiumNotice(premiumNoticeId, premiumNoticeKey ^ premiumNoticeKeyMask)
                            : regularNotice(regularNoticeId, regularNoticeKey ^ regularNoticeKeyMask));
                    MessageSender.sendAction(sender, ActionResult.FAILURE);
                    return;
                }
                // An account without a password also falls through to the fallback dispatch
                // instead of being unlinked.
                if (account.hasPassword()) {
                    // Only the first argument is checked as the password; extra arguments are
                    // ignored.
                    if (!plugin.getAccountManager().checkPassword(account, args[passwordArgIndex])) {
                        MessageSender.sendMessage(player, LoginMessage.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                        MessageSender.sendAction(player, ActionResult.FAILURE);
                        return;
                    }
                    // The id is cleared in memory before the save so that update persists the
                    // unlinked state.
                    account.setMojangId(null);
                    // update is passed an empty DbValueType array since valueTypeCount is 0.
                    if (!plugin.getAccountManager().update(account, new DbValueType[valueTypeCount])) {
                        // On a failed save the old id is put back, so the in-memory account
                        // matches what is stored before the SAVE_FAILED message.
                        account.setMojangId(mojangId);
                        MessageSender.sendMessage(player, LoginMessage.SAVE_FAILED, new Object[saveFailedArgCount]);
                        MessageSender.sendAction(player, ActionResult.FAILURE);
                        return;
                    }
                    // On success the player gets the UNLINKED text and no action result is sent,
                    // unlike the failure paths.
                    player.sendMessage(MessageSender.format(LoginMessage.UNLINKED,
                            player, new Object[unlinkedArgCount]));
                    return;
                }
            }
        }
        // Reached after the lock is released, for logged-in players whose account has no linked id
        // or no password.
        CommandHandler handler = CommandHandler.FALLBACK;
        // Same four-slot layout as the pending branch, with two different texts in slots 0 and 1
        // followed by the ACTIVE and STANDARD ids.
        String[] handlerArgs = new String[promptArgCount];
        handlerArgs[promptFirstIndex] = promptFirst(promptFirstId & promptFirstIdMask, promptFirstKey);
        handlerArgs[promptSecondIndex] = promptSecond(promptSecondId, promptSecondKey);
        handlerArgs[promptStateIndex] = Integer.toString(PluginHost2.ACTIVE.getId());
        handlerArgs[promptModeIndex] = Integer.toString(ModeEnum.STANDARD.getId());
        handler.dispatch(player, session, handlerArgs);
    }

    /**
     * T is inferred as RuntimeException at call sites, so checked exceptions pass through without
     * a throws clause or wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0: on first use it builds a CallSite through bootstrapHandle and caches it, or caches
     * the LinkageError if that fails. Each call then invokes the site's current target with
     * exactly (int, long) returning String.
     */
    private static String consolePrefix(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                // keep stores only if the slot is still empty, so threads racing here all end up
                // using the same cached CallSite.
                linked = CallSiteLink.keep(0, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call-site type to match (int, long)String exactly; site has
            // already checked the target type against stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Errors from linking or from the target escape unchanged, checked or not.
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of a static method on this class with the bootstrapType shape, or
     * the LinkageError from finding it, so the lookup runs at most once per successful store.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(
                        LoginCommand10.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // caching, so later calls rethrow the same error.
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that CallSiteLink.site invokes with its
     * three arguments.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class,
                String.class,
                MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Each string helper's call site must have exactly this (int, long) to String type, matching
     * method a's signature.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = {int.class,
                long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2, same link-once-then-invoke pattern as consolePrefix; used when the console sender
     * passed at least one argument.
     */
    private static String argsSuffix(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 3, used instead of argsSuffix when args is empty.
     */
    private static String noArgsSuffix(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 4; its result is placed between each pair of args in the console message.
     */
    private static String separator(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 5; its result fills index 0 of the pending forward arguments.
     */
    private static String pendingFirst(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 6; its result fills index 1 of the pending forward arguments.
     */
    private static String pendingSecond(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 7; its result is the String.format pattern for the usage line, so its placeholders must
     * fit the two format arguments.
     */
    private static String usageFormat(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 8; sent when the session is premium and the linked id equals the account's own id.
     */
    private static String premiumNotice(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 9; the non-premium counterpart sent in the same case.
     */
    private static String regularNotice(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 10; result fills index 0 of the prompt forward arguments.
     */
    private static String promptFirst(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 11, the last of the twelve cells; result fills index 1 of the prompt forward arguments.
     */
    private static String promptSecond(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Holds one link outcome per slot, either a value or a LinkageError, shared by all string
     * helpers and bootstrapHandle.
     */
    private final static class CallSiteLink {
        /**
         * Twelve slots: 0 and 2 through 11 hold CallSites for the string helpers and 1 holds the
         * bootstrap handle; a slot, once set, is never cleared.
         */
        final static AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        CallSiteLink(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        /**
         * compareAndSet keeps the first outcome written to a slot, and the re-read returns that
         * winner, so a losing thread discards its own result.
         */
        static CallSiteLink keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLink(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is rethrown on every call, so a slot that failed to link keeps failing
         * rather than retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type); the result must be a CallSite
         * whose target type equals args[2], the requested type.
         */
        static Object site(MethodHandle handle, Object...args) {
            try {
                Object results;
                if (!((results = handle.invokeWithArguments(args)) instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) results).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return results;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Accepts only handles whose first parameter is a Lookup and that take at least two
         * parameters. It invokes the handle and passes the result through an identity handle typed
         * by the Class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle handle, Object...args) {
            try {
                if (handle.type().parameterCount() >= 2 &&
                    handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError: a LinkageError cause is
         * returned as is, otherwise IllegalAccess, NoSuchMethod and NoSuchField become their Error
         * forms and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException r) {
            LinkageError error;
            if (r.getCause() instanceof LinkageError) return (LinkageError) r.getCause();
            error = new IncompatibleClassChangeError(r.getMessage());
            if (r instanceof IllegalAccessException) error = new IllegalAccessError(r.getMessage());
            if (r instanceof NoSuchMethodException) error = new NoSuchMethodError(r.getMessage());
            if (r instanceof NoSuchFieldException) error = new NoSuchFieldError(r.getMessage());
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself, for diagnosis.
            error.initCause((r.getCause() == null ? r : r.getCause()));
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the string helpers so invokeExact's
         * Throwable escapes unchanged.
         */
        static <V extends Throwable> RuntimeException pass(Throwable t) throws V {
            throw (V) t;
        }
    }
}
