/*
 * Handles the account-linking command for a player: one execute overload issues or reuses a
 * pending link code, one removes an existing link, and one hands off to handle. sendCode builds
 * the code shown to the player, with a per-line callback that either sends bracketed lines through
 * a Dispatcher or sends them straight to the player after a string replacement. Several literal
 * strings come from a four-slot table that method a decrypts on first use. Each siteString method
 * reaches a through a call site made once by the bootstrap c and cached in a Linkage cell, so the
 * static initialiser must fill encodedStrings before any siteString call.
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

public class AuthCommand extends AbstractLoginCommand {

    public AuthCommand(Plugin2 plugin) {
        super(plugin, AuthMode2.DEFAULT);
    }

    @Override
    protected void execute(PlayerSession sender, AccountRecord account, PlayerSession3 session, AuthContext context, String label, String[] args) {
        // A non-null linked id stops the command before any code is issued; linkedArgCount is 1
        // and linkedArgIndex is 0, so the display name is the only message argument.
        if (account.getLinkData().getLinkedId() != null) {
            DisplayMode message = DisplayMode.ALREADY_LINKED;
            Object[] messageArgs = new Object[linkedArgCount];
            messageArgs[linkedArgIndex] = linkService.getDisplayName();
            Messenger2.sendMessage(sender, message, messageArgs);
            return;
        }

        // hintArgCount evaluates to 0, so LINK_HINT is formatted with an empty argument array.
        String displayMessage = MessageSuffixes.LINK_HINT.format(new Object[hintArgCount]);
        // Reusing the code kept in the session means repeated calls show the same code instead of
        // adding new entries to PendingLinks.
        String code = (String) session.get(MessageType.LINK_CODE);
        if (code == null) {
            // Generates a code that is not yet pending
            code = UniqueCodes.generate(PendingLinks.CODES.asMap(), () -> RandomSource.nextString(CodeAlphabet.DEFAULT, formatIndex));
            // The code is stored twice: in the session for reuse above, and in PendingLinks.CODES
            // as code to player name, the map UniqueCodes checks for clashes.
            session.set(MessageType.LINK_CODE, (Object) code);
            PendingLinks.CODES.put(code, sender.getName());
        }
        sendCode(sender, displayMessage, code);
    }

    private void sendCode(PlayerSession sender, String displayMessage, String code) {
        // codePrefixIndex is 0, so siteString0 returns decrypted slot 0, which is put in front of
        // the code.
        String prefixedCode = siteString0(codePrefixIndex, codePrefixKey) + code;
        // One dispatcher is made per sendCode call and captured by the callback below.
        Dispatcher dispatcher = Dispatcher.create(this.plugin, sender);
        Consumer<String> reply = (message) -> {
            // The trimmed copy is used only for the bracket test and the substring; the count of
            // leading characters scans the untrimmed message.
            String minecraftMsg = message.trim();
            // Lines wrapped in brackets are sent through the dispatcher, keeping their leading indentation
            if (minecraftMsg.length() > minLength && minecraftMsg.charAt(firstCharIndex) == firstChar && minecraftMsg.charAt(minecraftMsg.length() - lastCharOffset) == suffixChar) {
                // Counts the leading characters equal to markerChar, starting at scanStart 0; a
                // message starting with two of them gives trimIndex 2.
                int trimIndex = indentStart;
                char[] chars = message.toCharArray();
                int length = chars.length;
                for (int i = scanStart; i < length && chars[i] == markerChar; i++) {
                    trimIndex++;
                }

                // Sends decrypted slot 1 repeated trimIndex times, then the trimmed line with one
                // character cut from each end (substringStart and substringTailLength are both 1),
                // with every slot-2 string replaced by prefixedCode. For a trimmed line of length
                // 10 the kept part is indices 1 to 8.
                dispatcher.send(TextUtil.repeat(siteString1(prefixIndex, prefixKeyLong ^ prefixXorLong), trimIndex) + minecraftMsg.substring(substringStart, minecraftMsg.length() - substringTailLength).replace(siteString2(replaceIndex, replaceKeyLong ^ replaceXorLong), prefixedCode), prefixedCode);
                return;
            }
            // Any other line goes to the player as is, except that every slot-3 string is replaced
            // by prefixedCode.
            sender.sendMessage(message.replace(siteString3(tokenIndex, tokenKeyLong ^ tokenXorLong), prefixedCode));
        };

        DisplayMode linkCode = DisplayMode.LINK_CODE;
        // argCount is 2: slot 0 holds displayMessage and slot 1 (tagArgIndex) holds the tag of the
        // Discord bot's own user from JDA.
        Object[] messageArgs = new Object[argCount];
        messageArgs[textArgIndex] = displayMessage;
        messageArgs[tagArgIndex] = this.plugin.getDiscordManager().getBot().getJda().getSelfUser().getAsTag();
        Messenger2.sendMessageTo(sender, linkCode, reply, messageArgs);
    }

    @Override
    protected void execute(PlayerSession sender, AccountRecord account, PlayerSession3 session, String label, String[] args) {
        // Session and args are not used; only sender, account and label reach handle.
        handle(sender, account, label);
    }

    @Override
    protected void execute(PlayerSession sender, AccountRecord account, AuthContext context, String label, String[] args) {
        // Unlinking goes ahead only when findLink returns non-null; otherwise NOT_LINKED is sent
        // with the display name as its single argument.
        if (linkService.findLink(account) == null) {
            DisplayMode message = DisplayMode.NOT_LINKED;
            Object[] messageArgs = new Object[missingArgCount];
            messageArgs[missingArgIndex] = linkService.getDisplayName();
            Messenger2.sendMessage(sender, message, messageArgs);
            return;
        }
        context.unlink(account, sender);
        // emptyArgCount is 0, so UNLINKED gets an empty argument array.
        Messenger2.sendMessage(sender, DisplayMode.UNLINKED, new Object[emptyArgCount]);
    }

    // Bootstrap that links each call site to the string decryptor "a"
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Finds the static method, with a descriptor decoded by StringDecoder7, wraps it in a
            // MutableCallSite and adapts it with asType to the requested type; a failed lookup or
            // adaptation lands in the catch.
            return new MutableCallSite(lookup.findStatic(AuthCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e",
                    (byte) 82, 69), AuthCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message appends the requested name s and the type; Linkage.site wraps this
            // RuntimeException in a BootstrapMethodError. The name s is used nowhere else in c.
            throw new RuntimeException(StringDecoder7.C("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u085c\u0875\u0878\u087e\u087d\u0879\u085d\u087e\u0875\u088c\u0888\u085b\u0502",
                    (byte) 82, 67) + s + StringDecoder7.A("\u015d", (byte) 82, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Cell 0 holds either the call site or the LinkageError from its first creation, so a failed
     * link is rethrown on later calls rather than retried.
     */
    private static String siteString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types here, int, long and a String result, to match
            // siteType exactly; Linkage.site has already checked the target type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows unchanged, including the checked cipher exceptions that a declares.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches a handle to c in cell 1; a ReflectiveOperationException from findStatic is turned
     * into a LinkageError by failure before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the signature of c, (Lookup, String, MethodType) returning Object, or
        // findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Matches the (int, long) to String signature of a; Linkage.site compares the call site
        // target type with this.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as siteString0 but cached in cell 2; it passes the same name argument as siteString0.
     */
    private static String siteString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    /**
     * Same pattern, cached in cell 3.
     */
    private static String siteString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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
     * Same pattern, cached in cell 4.
     */
    private static String siteString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // key is used only the first time an index is decoded; later calls return the cached
        // string whatever key they pass.
        long derivedKey = key ^ 0x26L ^ 0xf1ace95145cee3a5L;
        if (AuthCommand.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), 69, (byte) (48 + 35),
                        (byte) (44 + 3), (byte) (58 + 9), (byte) (9 + 57), (byte) (17 + 50), (byte) (43 + 4),
                        (byte) (10 + 70), (byte) (14 + 61), (byte) (10 + 57), (byte) (11 + 72), (byte) (27 + 26),
                        (byte) (58 + 22), (byte) (39 + 58), (byte) (38 + 62), 100, (byte) (33 + 72), (byte) (3 + 107),
                        (byte) (77 + 26)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (31 + 38), (byte) (46 + 37)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u079c\u07b5\u07b8\u07be\u07bd\u07b9\u079d\u07be\u07b5\u07cc\u07c8\u079b",
                        (byte) 18, 68));
            }

            // Splits derivedKey into 8 bytes, most significant first: byte i holds bits 63−8i down
            // to 56−8i, so byte 1 holds bits 55 to 48.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56 == 0 ? derivedKey >>> 56 : derivedKey >>> 56);
            for (int i = 1; i < 8; ++i)
                bytes[i] = (byte) (derivedKey << (i * 8) >>> 56);

            // DESKeySpec uses these 8 bytes as the key, and the IV is a newly made 8-byte array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text for this slot is decoded, decrypted and stored as UTF-8 text, so
            // each slot is decrypted at most once unless threads race here.
            AuthCommand.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return AuthCommand.decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            AuthCommand.keyLong = -4275215853675805013L;
            // Builds a key from keyLong in the same way as a, but without the extra 0x26 XOR.
            long key = AuthCommand.keyLong ^ 0xf1ace95145cee3a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (11 + 58),
                    (byte) (79 + 4), (byte) (44 + 3), (byte) (41 + 26), (byte) (60 + 6), (byte) (26 + 41),
                    (byte) (30 + 17), (byte) (64 + 16), (byte) (50 + 25), (byte) (18 + 49), (byte) (21 + 62), 53,
                    (byte) (24 + 56), (byte) (26 + 71), (byte) (44 + 56), 100, (byte) (76 + 29), (byte) (89 + 21),
                    (byte) (17 + 86)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (32 + 37), 83},
                    StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                bytes[i] = (byte) (key << (i * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // len is 1, so the loop makes one pass with i equal to 0, which fills encodedStrings
            // entries 0 to 3.
            int len = 1;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u01b3\u01c3\u01c6\u01b3\u0197\u01a2\u0185\u0189\u018e\u01c4\u019d\u01b2\u01ac\u01ad\u01d2\u01c0\u01a0\u01b3\u0195\u01cd\u01da\u01db\u01a2\u01a3", (byte) 104, 65);
                        encodedStrings[1] = StringDecoder7.B("\u01c1\u019f\u01c4\u01c9\u01ac\u01c2\u01c3\u018f\u01ae\u01af\u01c4\u0197", (byte) 104, 66);
                        encodedStrings[2] = StringDecoder7.A("\u01a0\u0199\u01c5\u01a8\u01cc\u019d\u0199\u0189\u0189\u01ba\u0184\u01c0\u01b0\u01bf\u01d1\u01c8\u01b4\u01b2\u01a6\u01d0\u01d5\u01cb\u01a2\u01a3", (byte) 104, 65);
                        encodedStrings[3] = StringDecoder7.D("\u053e\u0537\u0563\u0546\u056a\u053b\u0537\u0527\u0527\u0558\u0522\u055e\u054e\u055d\u056f\u0566\u0552\u0550\u0544\u056e\u0573\u0569\u0540\u0541", (byte) 104, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u01b3\u01c3\u01c6\u01b3\u0197\u01a2\u0185\u0189\u018e\u01c4\u019a\u018e\u01c8\u01a6\u0191\u01c8\u0190\u01b1\u0191\u01ae\u01ba\u01a5\u01a2\u01a3", (byte) 104, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0590\u0596\u058c\u055b\u0578\u056c\u0578\u056c\u0599\u0581\u0587\u056c", (byte) 104, 69);
                        encodedStrings[2] = StringDecoder7.F("\u0575\u056e\u059a\u057d\u05a1\u0572\u056e\u055e\u055e\u058f\u0567\u059e\u0575\u0574\u0596\u057f\u0576\u05a1\u056f\u059c\u056d\u05a0\u0577\u0578", (byte) 104, 70);
                        encodedStrings[3] = StringDecoder7.A("\u01a0\u0199\u01c5\u01a8\u01cc\u019d\u0199\u0189\u0189\u01ba\u0192\u01ce\u01bd\u01b2\u0196\u01ac\u01d0\u01a9\u01a8\u01b1\u01da\u01cb\u01a2\u01a3", (byte) 104, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u056e\u055e\u056e\u056a\u0572\u056d\u0555\u0556\u0565\u056e\u055e\u056c", (byte) 104, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0578\u0558\u058f\u0578\u0581\u0574\u0560\u0593\u059d\u056e\u0590\u05a3\u059d\u05a0\u0593\u0599\u05aa\u057f\u05a0\u057e\u057e\u05b0\u0577\u0578",
                                (byte) 104, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets any failure, checked or not, leave initEncodedStrings without being wrapped or
            // declared.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast performs no check; callers infer T as an unchecked type and
        // need no throws clause, and the RuntimeException return type lets them write throw.
        throw (T) thrown;
    }

    private static long keyLong;

    /**
     * Integer.reverse moves the top bit of MIN_VALUE to bit 0, giving 1.
     */
    private static int linkedArgCount = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Any shift of 0 gives 0, as in the other rotate expressions built on 0.
     */
    private static int linkedArgIndex = 0 >>> 138 | 0 << ~138 + 1;

    private static int hintArgCount = (0 >>> 133 | 0 << ~133 + 1) & ~0;

    /**
     * Shift counts are taken mod 32, so 54 acts as 22 and −54 as 10; 4194304 is 2^22, so >>> gives
     * 1 and << moves the bit past bit 31, giving 1.
     */
    private static int missingArgCount = 4194304 >>> 54 | 4194304 << -54;

    private static int missingArgIndex = 0 >>> 36 | 0 << ~36 + 1;

    private static int emptyArgCount = Integer.reverse(0);

    private static int codePrefixIndex = (0 >>> 150 | 0 << ~150 + 1) & ~0;

    private static long codePrefixKey = Long.reverse(-5665367937095641821L);

    /**
     * Reversing 2^30 gives 2^1, which is 2.
     */
    private static int argCount = Integer.reverse(1073741824);

    private static int textArgIndex = (0 >>> 4 | 0 << -4) & ~0;

    /**
     * 153 mod 32 is 25 and 33554432 is 2^25, so this evaluates to 1.
     */
    private static int tagArgIndex = (33554432 >>> 153 | 33554432 << -153) & ~0;

    /**
     * 39 mod 32 is 7 and 384 >>> 7 is 3, so a trimmed line needs more than 3 characters to take
     * the dispatcher path.
     */
    private static int minLength = (384 >>> 39 | 384 << ~39 + 1) & ~0;

    private static int firstCharIndex = Integer.reverse(0);

    private static int firstChar = 91 >>> 128 | 91 << ~128 + 1;

    /**
     * 2048 >>> 11 is 1, so the test reads the last character.
     */
    private static int lastCharOffset = (2048 >>> 11 | 2048 << -11) & ~0;

    private static int suffixChar = 12189696 >>> 17 | 12189696 << -17;

    private static int indentStart = (0 >>> 207 | 0 << ~207 + 1) & ~0;

    private static int scanStart = Integer.reverse(0);

    private static int markerChar = (1 >>> 155 | 1 << ~155 + 1) & ~0;

    /**
     * MIN_VALUE >>> 31 is 1, while the << part shifts its bit out, so prefixIndex is 1.
     */
    private static int prefixIndex = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223) & ~0;

    private static long prefixKeyLong = Long.reverse(-3071294551730236125L);

    private static long prefixXorLong = Long.reverse(7205759403792793600L);

    private static int substringStart = Integer.reverse(Integer.MIN_VALUE);

    private static int substringTailLength = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Reversing 2^30 gives 2, the slot that siteString2 decodes.
     */
    private static int replaceIndex = Integer.reverse(1073741824);

    private static long replaceKeyLong = Long.reverse(-3071294551730236125L);

    private static long replaceXorLong = Long.reverse(7205759403792793600L);

    /**
     * 100663296 is 3·2^25 and 121 mod 32 is 25, giving 3.
     */
    private static int tokenIndex = 100663296 >>> 121 | 100663296 << -121;

    private static long tokenKeyLong = Long.reverse(-3071294551730236125L);

    private static long tokenXorLong = Long.reverse(7205759403792793600L);

    /**
     * 1572864 is 3·2^19 and 210 mod 32 is 18, giving 6, the value passed to
     * RandomSource.nextString when a code is made.
     */
    private static int formatIndex = 1572864 >>> 210 | 1572864 << -210;

    /**
     * 65 mod 32 is 1, so 8 >>> 1 gives 4; the << part loses its bit, so the cache has four slots.
     */
    private static int cacheSize = 8 >>> 65 | 8 << ~65 + 1;

    /**
     * 104 mod 32 is 8 and 1024 >>> 8 is 4, matching the four entries filled by initEncodedStrings
     * and the indices 0 to 3 used by the siteString calls.
     */
    private static int encodedCount = (1024 >>> 104 | 1024 << ~104 + 1) & ~0;

    private static final String[] decodedStrings;

    private static final String[] encodedStrings;

    static {
        // Static initialisers run in text order, so cacheSize and encodedCount are set above
        // before these arrays are sized, and the arrays exist before initEncodedStrings writes
        // into them.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    /**
     * Each cell holds either a linked value or the LinkageError from trying to make it; cells 0 to
     * 4 serve the four siteString methods and bootstrapHandle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever result is stored first when threads race, and reading
            // the cell back returns that winner, so all callers share one call site.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on every use.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments is lookup, name and type in the order c expects.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType requested by the caller, so the call site target
                // must have exactly that type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap result to
                // that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError as the fallback.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as rethrow in the outer class.
            throw (T) thrown;
        }
    }
}
