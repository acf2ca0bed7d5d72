/*
 * Handles a link command for player accounts in three states: unregistered players are checked
 * against SessionHelper, players in a session are forwarded to handleCommand, and registered
 * players without a link get a link code. The code is created once per client session, kept both
 * in the session and in the shared SessionCache.codes map keyed by code, and sent through a
 * localized message whose text a consumer rewrites before it reaches the channel. Fixed texts for
 * that rewrite come from four cached call sites that resolve through bootstrap c to a(), which
 * DES-decrypts entries of encryptedStrings and memoizes them in decryptedCache. The static
 * initializer must finish first, since it computes the numeric fields, sizes both arrays and fills
 * encryptedStrings.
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

public class LoginCommandListener extends CommandBase {

    /**
     * Registers with CommandBase under AuthPlayer2.LINK, passing the shared command handler
     * through unchanged.
     */
    public LoginCommandListener(CommandHandler2 commandHandler) {
        super(commandHandler, AuthPlayer2.LINK);
    }

    @Override
    protected void handleUnregistered(PlayerSession6 player,
                                      AccountRecord2 accountRecord, PlayerCache playerCache,
                                      String command, String[] args) {
        // A null result from SessionHelper.find ends the call with the keyIntAj message, and
        // playerCache is left untouched.
        if (SessionHelper.find(accountRecord) == null) {
            // ONE_ARG and NULL_INDEX evaluate to 1 and 0, so this is a one-slot array filled at
            // index 0.
            Object[] messageArgs = new Object[ONE_ARG];
            messageArgs[NULL_INDEX] = SessionHelper.label();
            LocalizedMessages.invokeOn(player, Messages.keyIntAj, messageArgs);
            return;
        }

        // Reached only when find returned non-null; the cache is updated before the confirmation
        // is sent, and keyDone gets an empty argument array (ZERO_ARGS is 0).
        playerCache.update(accountRecord, player);
        LocalizedMessages.invokeOn(player, Messages.keyDone, new Object[ZERO_ARGS]);
    }

    @Override
    protected void handleSession(PlayerSession6 player,
                                 AccountRecord2 accountRecord, ClientSession clientSession,
                                 String command, String[] args) {
        // Forwards to the inherited handleCommand; the raw args array is not passed on.
        handleCommand(player, clientSession, accountRecord, command);
    }

    @Override
    protected void handleRegistered(PlayerSession6 player,
                                    AccountRecord2 accountRecord, ClientSession clientSession,
                                    PlayerCache playerCache, String command, String[] args) {
        // An account that already has a link gets keyLongAk and no code is created, so a repeated
        // request never replaces an existing link.
        if (accountRecord.getData().getLink() != null) {
            // SINGLE_ARG evaluates to 1 and ARRAY_SIZE to 0, so the label goes into the only slot.
            Object[] messageArgs = new Object[SINGLE_ARG];
            messageArgs[ARRAY_SIZE] = SessionHelper.label();
            LocalizedMessages.invokeOn(player, Messages.keyLongAk, messageArgs);
            return;
        }

        // The word is built on every call, including calls that reuse an existing code.
        String word = WordLists.DEFAULT.build(new Object[EMPTY_ARGS]);
        String codeId = (String)clientSession.get(SettingKey.LINK_CODE);
        // Reusing the code stored in the client session keeps it stable across repeated commands,
        // so one session adds at most one entry to SessionCache.codes.
        if (codeId == null) {
            // generateUnique is given the map of codes already handed out so a new code does not
            // collide with one of them; DEFAULT_INDEX evaluates to 6 and is passed to
            // randomFromTable with KeyTable.CHARS.
            codeId = UniqueValueGenerator.generateUnique(SessionCache.codes.asMap(), () -> {
                return StringCrypto.randomFromTable(KeyTable.CHARS, DEFAULT_INDEX);
            });

            // The code is stored in the session first, then mapped to the player's name in the
            // shared map so it can be resolved back to this player.
            clientSession.set(SettingKey.LINK_CODE, (Object) codeId);
            SessionCache.codes.put(codeId, player.getName());
        }

        this.sendReply(player, clientSession, word, codeId);
    }

    private void sendReply(PlayerSession6 playerSession, ClientSession clientSession, String word, String reply) {
        // Reads decrypted slot 0; replaceStr is that text followed by the code and serves both as
        // the placeholder replacement and as the second argument to sendAction.
        final String decrypted08 = decryptSite0(PREFIX_OFFSET, STRING_KEY);
        final String replaceStr = decrypted08 + reply;
        MessageChannel channel = clientSession.getChannel();
        Consumer lambda_consumer = (Consumer<String>)(originalText) -> {
            String trimmed = originalText.trim();
            // minLength is 3, so the trimmed text needs at least four characters; FIRST_INDEX 0
            // and LAST_OFFSET 1 test its first and last characters against TAG_OPEN and TAG_CHAR.
            if (trimmed.length() > minLength && trimmed.charAt(FIRST_INDEX) == TAG_OPEN && trimmed.charAt(trimmed.length() - LAST_OFFSET) == TAG_CHAR) {
                // counter and startIndex are both 0, and the count is taken from the untrimmed
                // text; for example two leading CHANNEL_MARK characters give count 2, and the loop
                // stops at the first other character or at the end.
                int count = counter;
                char[] chars = originalText.toCharArray();
                int i = startIndex;

                for(int len = chars.length; i < len && chars[i] == CHANNEL_MARK; ++i) {
                    ++count;
                }

                // The header comes from decrypted slot 1 and is formatted with the leading-mark
                // count.
                String header = decryptSite1(PREFIX_INDEX, PREFIX_KEY ^ PREFIX_KEY_B);
                String line = MessageFormatUtil.format(header, count);
                // only the trimmed body gets the placeholder replaced, not the header
                String finalText = line + trimmed.substring(SUFFIX_OFFSET, trimmed.length() - SUFFIX_LEN)
                        .replace(decryptSite2(REPLACE_INDEX_B, KEY_XOR_B ^ KEY_XOR_A), replaceStr);
                // SUFFIX_OFFSET and SUFFIX_LEN are both 1, so the body drops the first and last
                // characters; a trimmed length of 6 gives substring(1, 5), the four inner
                // characters, before slot 2's placeholder is replaced.
                channel.sendAction(finalText, replaceStr);
            } else {
                // Any other text keeps its full original form, including surrounding whitespace,
                // gets slot 3's placeholder replaced wherever it occurs, and goes out as a notice
                // without a header.
                String finalTextx = originalText.replace(decryptSite3(REPLACE_INDEX, KEY_HIGH ^ REPLACE_KEY), replaceStr);
                channel.sendNotice(finalTextx);
            }
        };
        // TWO_ARGS is 2; SENDER_INDEX 0 holds the word and KEY_INDEX 1 holds the tag of the bot's
        // own user taken from JDA.
        Object[] args = new Object[TWO_ARGS];
        args[SENDER_INDEX] = word;
        args[KEY_INDEX] = PluginHolder.getPlugin().getDiscord().getJda().getSelfUser().getAsTag();
        // The keyLinkCode message is handed to the consumer above rather than sent straight to the
        // player.
        LocalizedMessages.sendToConsumer(playerSession, Messages.keyLinkCode, lambda_consumer, args);
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int len, long cipherKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The derived key mixes the passed key with two fixed constants; the static cipherKey
        // field is not read here because the parameter shares its name.
        long key = cipherKey ^ 0x47L ^ 0x98b651f8d882bceaL;
        // Each index is decrypted once and served from decryptedCache afterwards; the cipher and
        // key factory are only created on a cache miss.
        if (decryptedCache[len] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(51+17), (byte)(19+50), (byte)(38+45), (byte)(3+44), 67, (byte)(10+56), (byte)(63+4), (byte)(38+9), (byte)(56+24), (byte)(28+47), (byte)(54+13), 83, (byte)(39+14), (byte)(77+3), (byte)(77+20), (byte)(15+85), (byte)(3+97), (byte)(72+33), (byte)(25+85), (byte)(84+19)}, StandardCharsets.UTF_8) /*DES/CBC/PKCS5Padding*/);
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(34+34), (byte)(53+16), 83}, StandardCharsets.UTF_8) /*DES*/);
            } catch (Exception ex) {
                // Failing to obtain either the cipher or the key factory ends in a
                // RuntimeException with no cause attached.
                throw new RuntimeException(StringDecoder7.A("\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b\u0148\u0186\u018a\u0183\u0186\u018c\u014e\u04e8\u04dc\u04b6\u04db\u04b8\u04ed\u04dd\u04f0\u04ec\u04eb", (byte)(16+56), 133-68));
            }

            // Key bytes are taken most significant first: byte c is (key << 8c) >>> 56, so
            // 0x0102030405060708L yields 01, 02, ..., 08.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);

            for(int c = 1; c < 8; ++c) {
                keyData[c] = (byte) (key << c * 8 >>> 56);
            }

            // Decryption uses an eight-byte all-zero IV, so the same stored text and key always
            // give the same result.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8; a bad key or
            // corrupt entry throws BadPaddingException or IllegalBlockSizeException to the caller.
            decryptedCache[len] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[len])), StandardCharsets.UTF_8);
        }

        return decryptedCache[len];
    }

    // Bootstrap for the string call sites: links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by name and descriptor, then adapts it with asType
        // to the requested type so that CallSiteLinkage.site's type check passes; wrapping in
        // MutableCallSite allows the target to be replaced later.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050a\u052c\u052e\u050e\u0532\u0551\u0549\u055f\u054b\u051a\u0558\u054e\u055c\u0556\u051f\u0544\u0566\u0565\u055d\u0563\u055d\u0532",
                    (byte) 38, 69), LoginCommandListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message appends the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u0800\u07f4\u07ce\u07f3\u07d0\u0805\u07f5\u0808\u0804\u0803\u047c",
                    (byte) 38, 68) + name
                    + StringDecoder7.E("\u051c", (byte) 38, 69)
                    + type.toString(), e);
        }
    }


    static {
        // Each x >>> n | x << -n (with ~n + 1 equal to -n) is Integer.rotateRight(x, n), using the
        // shift count mod 32; for example ONE_ARG rotates 1 << 28 right by 156 mod 32 = 28, giving
        // 1, and Integer.reverse mirrors bits, so TWO_ARGS reverses 1 << 30 into 1 << 1 = 2.
        ARRAY_SIZE = Integer.reverse(0);
        EMPTY_ARGS = (0 >>> 230 | 0 << ~230 + 1) & ~0;
        ONE_ARG = (268435456 >>> 156 | 268435456 << ~156 + 1) & ~0;
        NULL_INDEX = 0 >>> 122 | 0 << -122;
        ZERO_ARGS = 0 >>> 41 | 0 << -41;
        PREFIX_OFFSET = 0 >>> 54 | 0 << -54;
        STRING_KEY = Long.reverse(-3399657645802996586L);
        TWO_ARGS = Integer.reverse(1073741824);
        SENDER_INDEX = Integer.reverse(0);
        KEY_INDEX = Integer.reverse(Integer.MIN_VALUE);
        minLength = (24576 >>> 13 | 24576 << ~13 + 1) & ~0;
        FIRST_INDEX = 0 >>> 95 | 0 << -95;
        TAG_OPEN = Integer.reverse(-637534208);
        LAST_OFFSET = Integer.reverse(Integer.MIN_VALUE);
        TAG_CHAR = 2976 >>> 37 | 2976 << ~37 + 1;
        counter = Integer.reverse(0);
        startIndex = Integer.reverse(0);
        CHANNEL_MARK = Integer.reverse(67108864);
        PREFIX_INDEX = Integer.reverse(Integer.MIN_VALUE);
        PREFIX_KEY = Long.reverse(3661986569913941142L);
        PREFIX_KEY_B = Long.reverse(-2161727821137838080L);
        SUFFIX_OFFSET = 67108864 >>> 26 | 67108864 << ~26 + 1;
        SUFFIX_LEN = Integer.reverse(Integer.MIN_VALUE);
        REPLACE_INDEX_B = Integer.reverse(1073741824);
        KEY_XOR_B = Long.reverse(3661986569913941142L);
        KEY_XOR_A = Long.reverse(-2161727821137838080L);
        REPLACE_INDEX = (50331648 >>> 24 | 50331648 << ~24 + 1) & ~0;
        KEY_HIGH = Long.reverse(3661986569913941142L);
        REPLACE_KEY = Long.reverse(-2161727821137838080L);
        DEFAULT_INDEX = 201326592 >>> 89 | 201326592 << -89;
        // cacheSize rotates 1 << 16 right by 174 mod 32 = 14, giving 4, and stringCount is 4
        // rotated by 0, matching the indices 0 to 3 read through decryptSite0 to decryptSite3.
        cacheSize = (65536 >>> 174 | 65536 << -174) & ~0;
        stringCount = (4 >>> 160 | 4 << ~160 + 1) & ~0;
        // Both arrays must exist before initEncryptedStrings writes into them, so this order
        // inside the static block is required.
        decryptedCache = new String[LoginCommandListener.cacheSize];
        encryptedStrings = new String[LoginCommandListener.stringCount];
        initEncryptedStrings();
    }

    private static final int CHANNEL_MARK;

    private static final long KEY_HIGH;

    private static final int counter;
    /**
     * Indexed in parallel with encryptedStrings; a null entry has not been decrypted yet.
     */
    private static final String[] decryptedCache;

    private static final int minLength;

    private static final long KEY_XOR_A;

    private static final long KEY_XOR_B;

    private static final int SINGLE_ARG = 536870912 >>> 125 | 536870912 << ~125 + 1;
    private static final int KEY_INDEX;
    private static final String[] encryptedStrings;

    private static final int PREFIX_INDEX;

    private static final long PREFIX_KEY;
    private static final int SENDER_INDEX;
    private static final long STRING_KEY;
    /**
     * The only non-final static field, set in initEncryptedStrings.
     */
    private static long cipherKey;
    private static final int stringCount;
    private static final int EMPTY_ARGS;

    private static final int SUFFIX_LEN;
    private static final int startIndex;
    private static final int cacheSize;

    private static final int REPLACE_INDEX;
    private static final int DEFAULT_INDEX;
    private static final int TAG_CHAR;
    private static final int ARRAY_SIZE;

    private static final int SUFFIX_OFFSET;
    private static final long PREFIX_KEY_B;

    private static final int NULL_INDEX;
    private static final long REPLACE_KEY;

    private static final int REPLACE_INDEX_B;

    private static final int TAG_OPEN;
    private static final int ZERO_ARGS;
    private static final int ONE_ARG;
    private static final int FIRST_INDEX;

    private static final int PREFIX_OFFSET;

    private static final int TWO_ARGS;
    private static final int LAST_OFFSET;

    private static void initEncryptedStrings() {
        try {
            cipherKey = 7583252498761091916L;
            // The key is derived and laid out big-endian, the same way a() does it.
            long key = cipherKey ^ 0x98b651f8d882bceaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(5+63), (byte)(47+22), (byte)(18+65), (byte)(5+42), (byte)(42+25), (byte)(27+39), 67, (byte)(3+44), (byte)(61+19), (byte)(16+59), (byte)(8+59), 83, (byte)(30+23), (byte)(42+38), (byte)(90+7), (byte)(55+45), (byte)(14+86), (byte)(65+40), (byte)(38+72), (byte)(52+51)}, StandardCharsets.UTF_8) /*DES/CBC/PKCS5Padding*/);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(58+10), (byte)(41+28), 83}, StandardCharsets.UTF_8) /*DES*/);
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);

            int idx;
            for(idx = 1; idx < 8; ++idx) {
                keyData[idx] = (byte) (key << idx * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // With the bound set to 1 the switch is entered once with index 0, which fills all
            // four slots with values from StringDecoder7 that a() later Base64-decodes and
            // decrypts.
            idx = 1;

            for(int mark0 = 0; mark0 < idx; ++mark0) {
                int componentIndex = mark0;
                switch (componentIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0599\u057c\u0587\u058d\u0583\u05a3\u0589\u0589\u05a8\u05aa\u05a7\u0598\u05b5\u0599\u05b8\u0595\u0581\u05c2\u05ae\u059c\u05a2\u058e\u058b\u058c", (byte)(79+45), 21+48);
                        encryptedStrings[1] = StringDecoder7.B("\u01ee\u01f0\u01ed\u01cf\u01c0\u01c4\u01d1\u01c8\u01ce\u01b8\u01b5\u01bf", (byte)(76+48), 78-12);
                        encryptedStrings[2] = StringDecoder7.D("\u056b\u0576\u055d\u059a\u0595\u0578\u0575\u05a8\u057c\u0575\u0582\u0596\u057f\u0598\u0569\u0580\u0571\u05ac\u058e\u059d\u0580\u057f\u057c\u057d", (byte)(73+51), 68);
                        encryptedStrings[3] = StringDecoder7.B("\u01b9\u01c4\u01ab\u01e8\u01e3\u01c6\u01c3\u01f6\u01ca\u01c3\u01d0\u01e4\u01cd\u01e6\u01b7\u01ce\u01bf\u01fa\u01dc\u01eb\u01ce\u01cd\u01ca\u01cb", (byte)(74+50), 99-33);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u01d8\u01bb\u01c6\u01cc\u01c2\u01e2\u01c8\u01c8\u01e7\u01e9\u01e5\u01b5\u01ea\u01c5\u01b7\u01dc\u01ef\u01d9\u01fa\u01d1\u01cf\u0203\u01ca\u01cb", (byte)(109+15), 41+25);
                        encryptedStrings[1] = StringDecoder7.E("\u056f\u0585\u05a5\u05b1\u0574\u0592\u058f\u05b0\u0582\u05af\u05ad\u0580", (byte)(11+113), 8+61);
                        encryptedStrings[2] = StringDecoder7.C("\u056b\u0576\u055d\u059a\u0595\u0578\u0575\u05a8\u057c\u0575\u0581\u059c\u0576\u058a\u05a7\u0567\u05ab\u0571\u05ad\u05ad\u058f\u05b5\u057c\u057d", (byte)(106+18), 12+55);
                        encryptedStrings[3] = StringDecoder7.D("\u056b\u0576\u055d\u059a\u0595\u0578\u0575\u05a8\u057c\u0575\u0580\u057e\u0597\u056b\u0583\u05ad\u0585\u05a1\u0590\u05b6\u05b5\u05a5\u057c\u057d", (byte)(90+34), 88-20);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u01a7\u01be\u01ae\u01e5\u01ad\u01e5\u01d7\u01cf\u01b0\u01c7\u01f3\u01f4\u01dd\u01d4\u01de\u01f2\u01ca\u01ef\u01f6\u01ef\u01df\u01e0\u01ce\u01c0\u01e7\u01c0\u0205\u01fa\u01d7\u01df\u01ea\u01c6", (byte)(101+23), 31+34);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0589\u059e\u05b1\u0573\u0593\u056f\u0587\u0582\u058a\u0575\u0575\u0572\u0586\u05b9\u05ba\u0595\u05b3\u0596\u05ae\u05b3\u0577\u05a1\u05c6\u05c4\u05b6\u05b9\u0586\u05a1\u05a4\u05b7\u05cd\u05a8", (byte)(106+18), 31+38);
                }
            }
        } catch (Throwable e) {
            // rethrow lets any Throwable leave unchanged; thrown during class initialization, a
            // non-Error surfaces wrapped in ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable, checked or not, is thrown
     * as is; the RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int encrypted, long key) {
        // Cell 0 holds this site; the link work runs only while the cell is empty.
        CallSiteLinkage cache = CallSiteLinkage.cells.get(0);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "\u3e80";
                MethodType type = decryptType();
                Object[] bootstrapArgsArray1 = new Object[]{lookup, name, type};
                Object callSiteObject = CallSiteLinkage.site(bootstrapHandle, bootstrapArgsArray1);
                // keep uses compareAndSet, so when two threads race the losing site is dropped and
                // both continue with the stored one.
                cache = CallSiteLinkage.keep(0, callSiteObject, null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // without retrying.
                cache = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            CallSite callSiteObject = (CallSite) cache.get();
            // invokeExact needs the type (int, long)String exactly, which the int and long
            // arguments and the String cast supply, matching decryptType.
            String stringResult = (String)callSiteObject.getTarget().invokeExact(encrypted, key);
            return stringResult;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps as decryptSite0 on cell 2; cell 1 is reserved for the shared bootstrap handle.
     */
    private static String decryptSite1(int encrypted, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(2);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "\u3e80";
                MethodType type = decryptType();
                Object[] bootstrapArgsArray1 = new Object[]{lookup, name, type};
                Object callSiteObject = CallSiteLinkage.site(bootstrapHandle, bootstrapArgsArray1);
                cache = CallSiteLinkage.keep(2, callSiteObject, null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSiteObject = (CallSite) cache.get();
            String stringResult = (String)callSiteObject.getTarget().invokeExact(encrypted, key);
            return stringResult;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps on cell 3 with a different requested name.
     */
    private static String decryptSite2(int encrypted, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(3);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "\u3e83";
                MethodType type = decryptType();
                Object[] bootstrapArgsArray1 = new Object[]{lookup, name, type};
                Object callSiteObject = CallSiteLinkage.site(bootstrapHandle, bootstrapArgsArray1);
                cache = CallSiteLinkage.keep(3, callSiteObject, null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            CallSite callSiteObject = (CallSite) cache.get();
            String stringResult = (String)callSiteObject.getTarget().invokeExact(encrypted, key);
            return stringResult;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps on cell 4 with a different requested name.
     */
    private static String decryptSite3(int encrypted, long key) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(4);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "\u3e86";
                MethodType type = decryptType();
                Object[] bootstrapArgsArray1 = new Object[]{lookup, name, type};
                Object callSiteObject = CallSiteLinkage.site(bootstrapHandle, bootstrapArgsArray1);
                cache = CallSiteLinkage.keep(4, callSiteObject, null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            CallSite callSiteObject = (CallSite) cache.get();
            String stringResult = (String)callSiteObject.getTarget().invokeExact(encrypted, key);
            return stringResult;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle to c lives in cell 1 and is shared by all four sites, so the lookup happens
        // at most once unless threads race.
        CallSiteLinkage cache = CallSiteLinkage.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle bootstrapMethod = MethodHandles.lookup().findStatic(LoginCommandListener.class, "c", bootstrapType());
                cache = CallSiteLinkage.keep(1, bootstrapMethod, null);
            }
            catch (ReflectiveOperationException reflectiveError) {
                // Reflective exceptions are converted through failure so a cell only ever stores a
                // LinkageError.
                cache = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveError));
            }
            catch (LinkageError linkageError) {
                cache = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        Object bootstrapHandleObject = cache.get();
        return (MethodHandle)bootstrapHandleObject;
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootArgsArray = new Class[]{
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class};
        // (Lookup, String, MethodType) returning Object, the exact signature of c, as findStatic
        // requires.
        return MethodType.methodType(Object.class, bootArgsArray);
    }

    private static MethodType decryptType() {
        Class<?>[] bootArgsArray = new Class[]{
            Integer.TYPE,
            Long.TYPE};
        // (int, long) returning String, the shape every site's target must have.
        return MethodType.methodType(String.class, bootArgsArray);
    }

    /**
     * Each instance is an immutable cell holding either a linked value or the LinkageError from
     * the attempt; cells has five slots, 0 to 4.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<com.prisarel.login.LoginCommandListener.CallSiteLinkage>
            cells = new AtomicReferenceArray(5);
        final  Object value;
        final  LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static com.prisarel.login.LoginCommandListener.CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            // Only the first stored cell for an index survives; the return reads back whichever
            // cell is in the slot.
            cells.compareAndSet(index, null, linkage);
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on every get.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object ... bootArgs) {
            Object siteObject;
            try {
                siteObject = bootstrapMethod.invokeWithArguments(bootArgs);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type in bootArgs[2]; Errors pass through unchanged and any other throwable is
                // wrapped in BootstrapMethodError.
                if (!(siteObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)siteObject).getTarget().type().equals(bootArgs[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return siteObject;
        }

        static Object constant(MethodHandle bootstrapMethod, Object ... bootArgs) {
            Object constantObject;
            try {
                MethodType bootType = bootstrapMethod.type();
                // The bootstrap must take at least two parameters starting with Lookup; its result
                // then passes through identity for the class in bootArgs[2], which checks it
                // against that class.
                if (bootType.parameterCount() < 2 || bootType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                constantObject = bootstrapMethod.invokeWithArguments(bootArgs);
                constantObject = MethodHandles.identity((Class)bootArgs[2]).invoke(constantObject);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return constantObject;
        }

        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            // A LinkageError cause is returned as is; otherwise the default
            // IncompatibleClassChangeError is replaced by the matching specific error type.
            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveError.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveError.getMessage());
            if (reflectiveError instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveError.getMessage());
            }
            // The cause becomes the underlying cause if present, else the reflective exception
            // itself.
            error.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked rethrow as the outer rethrow, letting callers write throw pass(t).
            throw (T) throwable;
        }
    }
}
