/*
 * Handles the link command for a player session: a linked account is unlinked or refused, and an
 * unlinked one gets a short pending code that is stored and then shown inside instruction lines.
 * The text used to rewrite those lines comes from a four-slot table of Base64 cipher text, which
 * the static initializer fills and a decrypts on first use, caching each result in decryptedCache.
 * Calls reach a through decrypt0 to decrypt3. On its first call, each of those links a
 * MutableCallSite through the bootstrap method c and keeps it, or the linkage error, in
 * CallSiteLinker.cells. Class initialization allocates both arrays and fills the table before any
 * instance method can run.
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

public class MessageCommandHandler
extends AbstractMessageCommand {
    /**
     * Base64 cipher text for slots 0 to 3; initTables fills it and a decodes the entry at the
     * index it is given.
     */
    private static String[] encryptedStrings;
    /**
     * Decrypted text per slot; a null entry means that slot has not been decrypted yet, and once
     * an entry is set, a returns it without decrypting again.
     */
    private static String[] decryptedCache;
    private static int firstCharIndex;
    private static int trimEnd;
    private static long keyMaskHigh;
    private static int defaultLength;
    private static int lastCharOffset;
    private static long xorMaskLow;
    private static long keyMaskLow;
    private static int pairLength;
    private static int maskByte;
    private static int trimStart;
    private static int openingChar;
    private static int startIndex;
    private static int spaceChar;
    private static int counterBase;
    private static int allBitsMask;
    private static int cacheSize;
    private static long xorMaskHigh;
    private static int zeroIndex;
    private static int indexLeft;
    private static int shiftCount;
    private static int oneIndex;
    private static int zeroLength;
    private static int emptyLength = Integer.reverse(0);
    private static int closingChar;
    private static int minLength;
    private static long cipherKeyLow;
    private static long cipherKey;
    private static long cipherKeyHigh;
    private static int oneLength;
    private static int zeroOffset;
    private static int zeroOffsetB;
    private static int zeroSlot;
    private static int encryptedSize;
    private static int twoLength;
    static {
        // Integer.reverse moves bit i to bit 31 - i, so the sign bit alone (-2147483648) reverses
        // to 1; oneLength is therefore 1 and zeroSlot is 0.
        oneLength = Integer.reverse(-2147483648);
        zeroSlot = Integer.reverse(0);
        zeroIndex = 0 >>> 138 | 0 << -138;
        zeroLength = 0 >>> 232 | 0 << -232;
        // Int shift counts use only their low five bits: 2 >>> 1 is 1, and 2 << -1 shifts by 31,
        // which pushes the set bit out, so pairLength is 1 whatever its name says.
        pairLength = 2 >>> 1 | 2 << -1;
        trimStart = Integer.reverse(-2147483648);
        trimEnd = Integer.reverse(-2147483648);
        maskByte = 256 >>> 231 | 256 << -231;
        // 96 >>> 68 shifts by 4 to give 6, while 96 << -68 shifts by 28 and overflows to 0, so
        // defaultLength is 6, the length of each generated link code.
        defaultLength = 96 >>> 68 | 96 << -68;
        zeroOffset = Integer.reverse(0);
        xorMaskLow = Long.reverse(-1654139735442560573L);
        xorMaskHigh = Long.reverse(8070450532247928832L);
        twoLength = Integer.reverse(1073741824);
        zeroOffsetB = Integer.reverse(0);
        // 65536 >>> 240 shifts by 16 to give 1, and the left shift by 16 overflows to 0, so
        // oneIndex is 1; together with twoLength at 2 it addresses the second instruction
        // argument.
        oneIndex = 65536 >>> 240 | 65536 << -240;
        // Reversing 0xC0000000 sets bits 0 and 1, so minLength is 3, and a reply line needs at
        // least four trimmed characters to count as wrapped.
        minLength = Integer.reverse(-1073741824);
        firstCharIndex = 0 >>> 228 | 0 << -228;
        openingChar = 381681664 >>> 54 | 381681664 << -54;
        lastCharOffset = Integer.reverse(-2147483648);
        closingChar = Integer.reverse(-1174405120);
        counterBase = 0 >>> 70 | 0 << -70;
        startIndex = 0 >>> 108 | 0 << -108;
        // 32768 >>> 42 shifts by 10 to give 32 and the left part overflows, so spaceChar is the
        // space code point used to count leading spaces in sendLinkCode.
        spaceChar = 32768 >>> 42 | 32768 << -42;
        indexLeft = Integer.reverse(-2147483648);
        allBitsMask = Integer.reverse(-1);
        // Integer.reverse(536870912) maps bit 29 to bit 2, giving 4, so both tables hold four
        // slots; decrypt0 to decrypt3 are called with indexes 0, 1, 2 (maskByte 2 masked with
        // allBitsMask -1) and 3.
        cacheSize = Integer.reverse(536870912);
        encryptedSize = Integer.reverse(536870912);
        cipherKeyHigh = Long.reverse(-7418747258476795453L);
        cipherKeyLow = Long.reverse(-7418747258476795453L);
        shiftCount = 24 >>> 163 | 24 << -163;
        keyMaskHigh = Long.reverse(-1654139735442560573L);
        keyMaskLow = Long.reverse(8070450532247928832L);
        // Both arrays must exist before initTables runs, because it writes encryptedStrings and a
        // later indexes decryptedCache.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        MessageCommandHandler.initTables();
    }

    private static void initTables() {
        try {
            MessageCommandHandler.cipherKey = -4353177446434287465L;
            long l = MessageCommandHandler.cipherKey ^ 0xA0705EB0F480B39EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (24 + 45),
                    (byte) (38 + 45), (byte) (19 + 28), (byte) (59 + 8), (byte) (23 + 43), (byte) (65 + 2),
                    (byte) (16 + 31), (byte) (14 + 66), (byte) (25 + 50), (byte) (44 + 23), (byte) (24 + 59),
                    (byte) (25 + 28), (byte) (49 + 31), (byte) (68 + 29), 100, (byte) (27 + 73), 105, (byte) (24 + 86),
                    (byte) (58 + 45)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // n2 is 1, so the loop runs once with n3 = 0, and the case 0 block assigns all four
            // table entries.
            int n2 = 1;
            int n3 = 0;
            while (n3 < n2) {
                switch (n3) {
                    case 0: {
                        // Each StringDecoder7 result is stored as the Base64 text that a later
                        // decodes for that slot.
                        MessageCommandHandler.encryptedStrings[0] = StringDecoder7.B("\u00f3\u0106\u011e\u011e\u010a\u0107\u0123\u0100\u00ef\u00f2\u0110\u0114\u0120\u00f5\u0138\u0126\u0119\u0126\u00f6\u0106\u0127\u0107\u0104\u0105", (byte)25, 66);
                        MessageCommandHandler.encryptedStrings[1] = StringDecoder7.C("\u0444\u0463\u0453\u044c\u046c\u046b\u0477\u045c\u0475\u0470\u045b\u0448", (byte)25, 67);
                        MessageCommandHandler.encryptedStrings[2] = StringDecoder7.B("\u00e6\u0123\u011b\u011d\u0109\u011a\u0119\u0107\u011f\u010e\u0120\u0103\u0116\u010b\u0126\u0109\u013b\u0129\u0139\u012f\u0119\u0117\u0104\u0105", (byte)25, 66);
                        MessageCommandHandler.encryptedStrings[3] = StringDecoder7.E("\u050a\u0547\u053f\u0541\u052d\u053e\u053d\u052b\u0543\u0532\u0544\u0527\u053a\u052f\u054a\u052d\u055f\u054d\u055d\u0553\u053d\u053b\u0528\u0529", (byte)25, 69);
                        break;
                    }
                    case 1: {
                        MessageCommandHandler.encryptedStrings[0] = StringDecoder7.E("\u0517\u052a\u0542\u0542\u052e\u052b\u0547\u0524\u0513\u0516\u0537\u054b\u0557\u054c\u052b\u0513\u0527\u0547\u051d\u054b\u0558\u052b\u0528\u0529", (byte)25, 69);
                        MessageCommandHandler.encryptedStrings[1] = StringDecoder7.F("\u0505\u054e\u054f\u0547\u0522\u0540\u0520\u050f\u0533\u051f\u0528\u051d", (byte)25, 70);
                        MessageCommandHandler.encryptedStrings[2] = StringDecoder7.F("\u050a\u0547\u053f\u0541\u052d\u053e\u053d\u052b\u0543\u0532\u0542\u054b\u0538\u0550\u0545\u0534\u055a\u055a\u055f\u052d\u051a\u0551\u0528\u0529", (byte)25, 70);
                        MessageCommandHandler.encryptedStrings[3] = StringDecoder7.C("\u0435\u0472\u046a\u046c\u0458\u0469\u0468\u0456\u046e\u045d\u046e\u0456\u045d\u0470\u045f\u045f\u046a\u0479\u0487\u045c\u0449\u048c\u0453\u0454", (byte)25, 67);
                        break;
                    }
                    case 2: {
                        MessageCommandHandler.encryptedStrings[0] = StringDecoder7.E("\u0517\u052c\u054f\u053e\u054f\u051e\u052e\u0513\u0514\u0527\u0553\u0524\u0532\u0534\u0515\u055d\u055b\u0549\u0533\u0559\u0540\u0561\u0528\u0529", (byte)25, 69);
                        break;
                    }
                    case 4: {
                        MessageCommandHandler.encryptedStrings[0] = StringDecoder7.A("\u0108\u0128\u0105\u00e3\u0109\u00fd\u0109\u011b\u011f\u0131\u0128\u0109\u0130\u0110\u0117\u00f9\u00f2\u00f3\u0127\u00f5\u010f\u0117\u0104\u0105", (byte)25, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++n3;
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so class
            // initialization fails with it.
            throw MessageCommandHandler.sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged without being
     * declared; the RuntimeException return type only lets callers write throw in front of the
     * call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * When the link manager finds a linked account for the session, the link is removed and
     * UNLINKED is sent with an empty argument array (zeroLength is 0); otherwise NOT_LINKED is
     * sent.
     */
    @Override
    protected void executeWithHandler(RemoteSession remoteSession, BedrockLinkState loginSession, LoginHandler loginHandler, String string, String[] stringArray) {
        if (linkManager.getLinkedAccount(loginSession) != null) {
            loginHandler.unlink(loginSession, remoteSession);
            CommandRunner.send(remoteSession, Messages.UNLINKED, new Object[MessageCommandHandler.zeroLength]);
            return;
        }
        Messages messages = Messages.NOT_LINKED;
        // pairLength evaluates to 1 and zeroIndex to 0, so the command prefix is the single
        // message argument.
        Object[] objectArray = new Object[MessageCommandHandler.pairLength];
        objectArray[MessageCommandHandler.zeroIndex] = linkManager.getCommandPrefix();
        CommandRunner.send(remoteSession, messages, objectArray);
    }

    /**
     * Refuses with ALREADY_LINKED and the command prefix when the account already holds a Discord
     * id; otherwise it reuses or creates the session's link code and sends instructions, so
     * repeated runs show the same code.
     */
    @Override
    protected void executeFull(RemoteSession remoteSession, BedrockLinkState loginSession, AttributeHolder attributeHolder, LoginHandler loginHandler, String string, String[] stringArray) {
        if (loginSession.getAccount().getDiscordId() != null) {
            Messages messages = Messages.ALREADY_LINKED;
            Object[] objectArray = new Object[oneLength];
            objectArray[zeroSlot] = linkManager.getCommandPrefix();
            CommandRunner.send(remoteSession, messages, objectArray);
            return;
        }
        // Formats the LINK permission text with no arguments, since emptyLength is 0; the result
        // becomes the first instruction argument.
        String string2 = PermissionLevel.LINK.format(new Object[emptyLength]);
        String string3 = (String)attributeHolder.get(MessageKey.LINK_CODE);
        if (string3 == null) {
            // Generate a code not yet present in the pending codes
            string3 = UncheckedUniqueGenerator.generateUnique(PlayerCacheHolder.pendingCodes.asMap(), () -> RandomStrings.generate(ConfigKeys.CODE_CHARACTERS, defaultLength));
            // The session keeps the code under LINK_CODE, and pendingCodes maps the code to the
            // session name, so a code is generated only once per session and later runs skip this
            // block.
            attributeHolder.set(MessageKey.LINK_CODE, (Object) string3);
            PlayerCacheHolder.pendingCodes.put(string3, remoteSession.getName());
        }
        this.sendLinkCode(remoteSession, string2, string3);
    }

    /**
     * Runs only the basic flow with the label string; the attribute holder and the arguments are
     * not passed on.
     */
    @Override
    protected void executeWithAttributes(RemoteSession remoteSession, BedrockLinkState loginSession, AttributeHolder attributeHolder, String string, String[] stringArray) {
        this.executeBasic(remoteSession, loginSession, string);
    }

    // Decrypts and caches a string table entry; the bootstrap method c looks this method up by the name "a"
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's long XORed with 0xE and a fixed mask; it only matters on the
        // first call for a slot, because later calls return the cached text without reading it.
        long l2 = l ^ 0xEL ^ 0xA0705EB0F480B39EL;
        if (MessageCommandHandler.decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher transformation and key factory names are built from byte arrays at
                // call time; if either lookup fails, a RuntimeException is thrown.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (33 + 36), (byte) (3 + 80),
                        (byte) (8 + 39), (byte) (39 + 28), (byte) (11 + 55), (byte) (64 + 3), (byte) (20 + 27),
                        (byte) (75 + 5), (byte) (6 + 69), (byte) (26 + 41), (byte) (76 + 7), (byte) (21 + 32),
                        (byte) (21 + 59), (byte) (41 + 56), (byte) (63 + 37), (byte) (37 + 63), (byte) (19 + 86),
                        (byte) (78 + 32), 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04ae\u04c7\u04ca\u04d0\u04cf\u04cb\u04af\u04d0\u04c7\u04de\u04da\u04ad", (byte)63, 65));
            }
            // Splits the key big-endian into eight bytes: byte 0 is the top eight bits, and byte n
            // comes from shifting left 8n and then right 56, so 0x0102030405060708L gives bytes 1
            // through 8 in order.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; a DESKeySpec reads the eight key bytes, and a new
            // eight-byte array serves as the IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the result as UTF-8 and caches
            // it; a bad key or bad padding throws here and leaves the slot null, so the next call
            // tries again.
            MessageCommandHandler.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(MessageCommandHandler.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return MessageCommandHandler.decryptedCache[n];
    }

    /**
     * The replacement text is the slot 0 text followed by the code. Each reply line that
     * CommandRunner.send hands to the consumer is either wrapped, and sent as a detail through the
     * channel messenger, or plain, and sent to the session; in both cases one decrypted substring
     * is replaced by that text.
     */
    private void sendLinkCode(RemoteSession remoteSession, String string, String string2) {
        String string3 = MessageCommandHandler.decrypt0(MessageCommandHandler.zeroOffset, MessageCommandHandler.xorMaskLow ^ MessageCommandHandler.xorMaskHigh) + string2;
        ChannelMessenger channelMessenger = ChannelMessenger.create(this.plugin, remoteSession);
        Consumer<String> consumer = reply -> {
            String trimmed = reply.trim();
            // A wrapped line has more than minLength (3) trimmed characters, openingChar at index
            // 0 and closingChar at its last index, which is the length minus lastCharOffset (1).
            if (trimmed.length() > minLength && trimmed.charAt(firstCharIndex) == openingChar && trimmed.charAt(trimmed.length() - MessageCommandHandler.lastCharOffset) == closingChar) {
                int n = counterBase;
                char[] cArray = reply.toCharArray();
                int n2 = cArray.length;
                int n3 = startIndex;
                // Count the leading spaces of the untrimmed reply
                while (n3 < n2 && cArray[n3] == spaceChar) {
                    ++n;
                    ++n3;
                }
                // Rebuilds the line from the slot 1 text repeated once per leading space, then the
                // trimmed line without its first and last character (trimStart and trimEnd are 1),
                // with the slot 2 text replaced; for example, two spaces before a seven-character
                // wrapped string give n = 2 and the five inner characters.
                channelMessenger.sendDetail(NumberFormatter.repeat(MessageCommandHandler.decrypt1(indexLeft, cipherKeyHigh), n) + trimmed.substring(trimStart, trimmed.length() - trimEnd).replace(MessageCommandHandler.decrypt2(maskByte & allBitsMask, cipherKeyLow), string3), string3);
                return;
            }
            // A line that fails the wrapped test is sent as it is, except that the slot 3 text is
            // replaced by the code text.
            remoteSession.sendMessage(reply.replace(MessageCommandHandler.decrypt3(shiftCount, keyMaskHigh ^ keyMaskLow), string3));
        };
        Messages messages = Messages.LINK_INSTRUCTIONS;
        // Two arguments are passed: the formatted permission text and then the tag of the bot's
        // own account, taken from the JDA self user.
        Object[] objectArray = new Object[twoLength];
        objectArray[zeroOffsetB] = string;
        objectArray[oneIndex] = this.plugin.getDiscord().getBot().getJda().getSelfUser().getAsTag();
        CommandRunner.send(remoteSession, messages, consumer, objectArray);
    }

    // Bootstrap method linking the call sites to a(int, long); looked up by the name "c"
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // Finds a static method of this class by a name and descriptor built at runtime, adapts it
        // with asType to the requested type and wraps it in a MutableCallSite; the name argument
        // is used only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(MessageCommandHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00e5\u0107\u0109\u00e9\u010d\u012c\u0124\u013a\u0126\u00f5\u0133\u0129\u0137\u0131\u00fa\u011f\u0141\u0140\u0138\u013e\u0138\u010d", (byte)31, 65), MessageCommandHandler.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The error message adds the requested name and type and keeps the original exception
            // as the cause.
            throw new RuntimeException(StringDecoder7.B("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u046e\u0487\u048a\u0490\u048f\u048b\u046f\u0490\u0487\u049e\u049a\u046d\u0114", (byte)31, 66) + string + StringDecoder7.B("\u00f7", (byte)31, 66) + methodType.toString(), exception);
        }
    }

    /**
     * This (int, long) to String type must match every decryptN call site, because invokeExact in
     * those methods needs an exact type match.
     */
    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    public MessageCommandHandler(CommandContext commandContext) {
        super(commandContext, CommandType.LINK);
    }

    /**
     * Links the same way as decrypt0 but keeps its call site in cell 2; sendLinkCode calls it with
     * index 1 to get the text repeated per leading space.
     */
    private static String decrypt1(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(MessageCommandHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageCommandHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Resolves slot 0 through a call site kept in cell 0. On the first call it links one via the
     * bootstrap handle, and on a LinkageError it stores the error, so every later call rethrows
     * that error instead of retrying.
     */
    private static String decrypt0(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(MessageCommandHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageCommandHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types (int, long) and the String cast to match the
            // target type exactly, or it throws WrongMethodTypeException; any throwable from the
            // target is passed on unchanged.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Looks up c once and keeps its handle in cell 1, shared by all four decryptN methods; a
     * reflective failure is converted to a matching LinkageError and stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(MessageCommandHandler.class, "c", MessageCommandHandler.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) to Object signature of c, so that findStatic can
     * locate it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Uses cell 3; sendLinkCode calls it with index 2 for the text replaced inside wrapped lines.
     */
    private static String decrypt2(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(MessageCommandHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", MessageCommandHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Uses cell 4; sendLinkCode calls it with index 3 for the text replaced in plain lines.
     */
    private static String decrypt3(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(MessageCommandHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", MessageCommandHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds one linked value or the LinkageError raised while making it, stored once per cell of a
     * shared array, so threads that race on a first call all end up using the same result.
     */
    private static final class CallSiteLinker {
        /**
         * Five cells: cells 0, 2, 3 and 4 hold the call sites of decrypt0, decrypt1, decrypt2 and
         * decrypt3, and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Throws the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so when two threads race, the first stored
         * holder wins, and both threads return it from the re-read.
         */
        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        /**
         * Calls the bootstrap handle with lookup, name and type; the result must be a CallSite
         * whose target type equals the type at index 2. Errors pass through, and any other
         * throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object t = methodHandle.invokeWithArguments(objectArray);
                if (!(t instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)t).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return t;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the checks below pick the type,
         * with the last match winning: IncompatibleClassChangeError by default, then
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError; for example, a
         * NoSuchMethodException without a cause gives a NoSuchMethodError caused by that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the exception's own cause when there is one, and otherwise the
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static {
            cells = new AtomicReferenceArray<>(5);
        }
    }
}
