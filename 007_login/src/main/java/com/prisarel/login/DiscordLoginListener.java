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
 * Handles the Discord login command. The three onMessageEvent overloads differ only in which
 * connection and handler context the caller has.
 */
public class DiscordLoginListener extends AbstractAuthListener {
    private static int spaceChar;
    private static int endTrim;
    private static long placeholderSeed;
    private static int noFormatArgs;
    private static int prefixIndex;
    private static String[] decryptedStrings;
    private static int prefixMask;
    private static int decryptedCount;
    private static int fallbackPlaceholderIndex;
    private static int notLoggedInArgCount;
    private static int discordArgCount;
    private static int tagArgIndex;
    private static int minWrappedLength;
    private static int textArgIndex;
    private static int codeLength;
    private static long fallbackPlaceholderSeed;
    private static int notLoggedInNameIndex;
    private static long prefixSeed;
    private static int firstCharIndex;
    private static int placeholderIndex;
    private static int alreadyLoggedInNameIndex;
    private static int alreadyLoggedInArgCount = (16384 >>> 142 | 16384 << -142) & ~0;
    private static int encryptedCount;
    private static int indentIndex;
    private static int closingOffset;
    private static int closingBracket;
    private static String[] encryptedStrings;
    private static long decryptionKey;
    private static int openingIndex;
    private static int genericArgCount;
    private static int openingBracket;
    private static int fallbackPlaceholderMask;
    private static int startTrim;
    private static long indentSeed;
    private static int initialIndent;

    // Constants are stored in shifted/reversed form and decoded at class load.
    static {
        alreadyLoggedInNameIndex = Integer.reverse(0);
        // The form x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n and an int
        // shift uses only the low five bits of its count.
        noFormatArgs = (0 >>> 178 | 0 << ~178 + 1) & ~0;
        notLoggedInArgCount = 4194304 >>> 150 | 4194304 << ~150 + 1;
        notLoggedInNameIndex = 0 >>> 9 | 0 << ~9 + 1;
        genericArgCount = Integer.reverse(0);
        prefixIndex = Integer.reverse(0);
        prefixMask = Integer.reverse(-1);
        prefixSeed = Long.reverse(-217429364770509729L);
        discordArgCount = Integer.reverse(1073741824);
        textArgIndex = 0 >>> 81 | 0 << ~81 + 1;
        tagArgIndex = (1073741824 >>> 190 | 1073741824 << -190) & ~0;
        minWrappedLength = Integer.reverse(-1073741824);
        openingIndex = Integer.reverse(0);
        openingBracket = 5824 >>> 134 | 5824 << ~134 + 1;
        closingOffset = 1073741824 >>> 30 | 1073741824 << ~30 + 1;
        closingBracket = (95232 >>> 42 | 95232 << ~42 + 1) & ~0;
        initialIndent = Integer.reverse(0);
        firstCharIndex = Integer.reverse(0);
        spaceChar = Integer.reverse(67108864);
        indentIndex = (32768 >>> 143 | 32768 << ~143 + 1) & ~0;
        indentSeed = Long.reverse(-217429364770509729L);
        startTrim = Integer.reverse(Integer.MIN_VALUE);
        endTrim = Integer.reverse(Integer.MIN_VALUE);
        placeholderIndex = (524288 >>> 178 | 524288 << -178) & ~0;
        placeholderSeed = Long.reverse(-217429364770509729L);
        fallbackPlaceholderIndex = Integer.reverse(-1073741824);
        fallbackPlaceholderMask = -1 >>> 247 | -1 << ~247 + 1;
        fallbackPlaceholderSeed = Long.reverse(-217429364770509729L);
        codeLength = (192 >>> 197 | 192 << -197) & ~0;
        decryptedCount = 8388608 >>> 245 | 8388608 << -245;
        encryptedCount = 1073741824 >>> 252 | 1073741824 << ~252 + 1;
        // a() reads both arrays at the same index, so each count must exceed every index passed to
        // it. initStrings writes slots 0 to 3 of encryptedStrings, so encryptedCount must be at
        // least 4 or class loading fails.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This must run after both arrays are allocated, because it writes into encryptedStrings.
        initStrings();
    }

    private void sendReply(AuthPlayer player, ConnectionContext clientData, String server, String discordIdentifier) {
        // The placeholder is built once per reply. It is both substituted into the text and
        // offered as the click suggestion.
        String placeholder = resolveText0(prefixIndex & prefixMask, prefixSeed) + discordIdentifier;
        MessageSender profile = clientData.getProfile();
        // Lines wrapped in brackets are sent with a suggestion, indented by their leading spaces.
        Consumer<String> consumer = message -> {
            String trimmedMessage = message.trim();
            // The length check runs before the two charAt calls, so short lines fall through to
            // plain sending instead of being read at bad positions.
            if (trimmedMessage.length() > minWrappedLength && trimmedMessage.charAt(openingIndex) == openingBracket
                    && trimmedMessage.charAt(trimmedMessage.length() - closingOffset) == closingBracket) {
                // trim() removed the indentation, so it is counted on the original message. The
                // loop stops at the first non-space, so inner spaces are not counted.
                int leadingSpaces = initialIndent;
                char[] chars = message.toCharArray();
                int length = chars.length;
                for (int index = firstCharIndex; index < length && chars[index] == spaceChar; index++) {
                    leadingSpaces++;
                }
                // Rebuilds the indent by repeating one unit leadingSpaces times. It then drops
                // startTrim characters from the front and endTrim from the back of the trimmed
                // text.
                profile.sendWithSuggest(TextFormatter.repeat(resolveText1(indentIndex, indentSeed), leadingSpaces)
                        + trimmedMessage.substring(startTrim, trimmedMessage.length() - endTrim)
                        .replace(resolveText2(placeholderIndex, placeholderSeed), placeholder), placeholder);
                return;
            }
            // Any line not wrapped in brackets goes out as plain text, with only the placeholder
            // swapped in.
            profile.sendPlain(message.replace(resolveText3(fallbackPlaceholderIndex & fallbackPlaceholderMask,
                    fallbackPlaceholderSeed), placeholder));
        };
        MessageKey2 discordMessage = MessageKey2.DISCORD_MESSAGE;
        // The array length must exceed both textArgIndex and tagArgIndex.
        Object[] messageArgs = new Object[discordArgCount];
        messageArgs[textArgIndex] = server;
        messageArgs[tagArgIndex] = plugin.getDiscordIntegration().getBot().getJda().getSelfUser().getAsTag();
        MessageSender2.send(player, discordMessage, consumer, messageArgs);
    }

    // Bootstrap that links the string call sites to the static decrypt method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordLoginListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0103\u0125\u0127\u0107\u012b\u014a\u0142\u0158\u0144\u0113\u0151\u0147\u0155\u014f\u0118\u013d\u015f\u015e\u0156\u015c\u0156\u012b",
                    (byte) 46, 66), DiscordLoginListener.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u013e\u014b\u014a\u010d\u014d\u0149\u0144\u014d\u0158\u0147\u0114\u0152\u0156\u014f\u0152\u0158\u011a\u04a0\u04b0\u04a4\u0495\u04a7\u04aa\u04af\u04b0\u04b1\u04bb\u04b8\u0131",
                    (byte) 46, 66) + name
                    + StringDecoder7.E("\u0524", (byte) 46, 69)
                    + type.toString(), exception);
        }
    }

    /**
     * Returns the cached text for index. The seed only matters on the first call for that index,
     * because later calls return the cached entry whatever seed is passed.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4cL ^ 0x5d4b30a98309a250L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (39 + 30), 83,
                        (byte) (24 + 23), (byte) (24 + 43), (byte) (35 + 31), (byte) (7 + 60), (byte) (3 + 44),
                        (byte) (76 + 4), (byte) (17 + 58), (byte) (52 + 15), 83, (byte) (27 + 26), (byte) (15 + 65),
                        (byte) (93 + 4), (byte) (22 + 78), (byte) (28 + 72), (byte) (27 + 78), (byte) (78 + 32),
                        (byte) (13 + 90)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (29 + 40), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u047a\u048a\u047e\u046f\u0481\u0484\u0489\u048a\u048b\u0495\u0492",
                        (byte) 27, 65));
            }
            // The key is split into 8 bytes, most significant first. For example, i = 1 shifts out
            // the top byte, and >>> 56 then leaves the second-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The stored text is Base64 and is decoded before
            // decryption, then read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected void onMessageEvent(AuthPlayer player, AccountRecord accountData, AuthHandler handler, String rawAccountMessage, String[] args) {
        // A player with no session gets NOT_LOGGED_IN and nothing else.
        if (sessionManager.findSession(accountData) == null) {
            MessageKey2 notLoggedIn = MessageKey2.NOT_LOGGED_IN;
            Object[] messageArgs = new Object[notLoggedInArgCount];
            messageArgs[notLoggedInNameIndex] = sessionManager.getDisplayName();
            MessageSender2.send(player, notLoggedIn, messageArgs);
            return;
        }

        // The session is processed before the generic message is sent. That message's argument
        // array holds only nulls.
        handler.processSession(accountData, player);
        MessageSender2.send(player, MessageKey2.GENERIC_MESSAGE, new Object[genericArgCount]);
    }

    public DiscordLoginListener(CommandHandler commandHandler) {
        super(commandHandler, CommandCategory.DISCORD);
    }

    @Override
    protected void onMessageEvent(AuthPlayer player, AccountRecord accountData, ConnectionContext clientData, String rawAccountMessage, String[] args) {
        handleAccount(player, clientData, accountData, rawAccountMessage);
    }

    @Override
    protected void onMessageEvent(AuthPlayer player, AccountRecord accountData, ConnectionContext clientData, AuthHandler handler, String rawAccountMessage, String[] args) {
        // An existing token means the player is already logged in, so no code is generated.
        // getSession() must not return null here.
        if (accountData.getSession().getToken() != null) {
            MessageKey2 alreadyLoggedIn = MessageKey2.ALREADY_LOGGED_IN;
            Object[] messageArgs = new Object[alreadyLoggedInArgCount];
            messageArgs[alreadyLoggedInNameIndex] = sessionManager.getDisplayName();
            MessageSender2.send(player, alreadyLoggedIn, messageArgs);
            return;
        }

        String server = MessageCatalog.messages.formatMessage(new Object[noFormatArgs]);
        // A code already stored on the connection is reused, so repeating the command shows the
        // same code.
        String discordIdentifier = (String) clientData.peekValue(SessionKey.DISCORD_CODE);
        if (discordIdentifier == null) {
            discordIdentifier = CacheHelper.getOrCompute(SessionCache.store.asMap(),
                    () -> RandomStrings.generate(Alphabets.CODE_CHARACTERS, codeLength));
            // The code is stored on the connection and then mapped to the player name in
            // SessionCache, so it can later be looked up by code.
            clientData.putValue(SessionKey.DISCORD_CODE, discordIdentifier);
            SessionCache.store.put(discordIdentifier, player.getName());
        }
        sendReply(player, clientData, server, discordIdentifier);
    }

    private static void initStrings() {
        try {
            decryptionKey = -416942846670413965L;
            long key = decryptionKey ^ 0x5d4b30a98309a250L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (59 + 10), (byte) (50 + 33),
                    (byte) (18 + 29), (byte) (63 + 4), (byte) (45 + 21), (byte) (16 + 51), 47, (byte) (77 + 3),
                    (byte) (8 + 67), (byte) (32 + 35), (byte) (56 + 27), (byte) (9 + 44), (byte) (14 + 66),
                    (byte) (34 + 63), (byte) (78 + 22), (byte) (63 + 37), (byte) (44 + 61), (byte) (103 + 7),
                    (byte) (47 + 56)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With caseCount at 1, only step 0 runs.
            int caseCount = 1;
            for (int step = 0; step < caseCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0181\u0190\u0182\u0176\u0165\u0193\u019f\u0174\u0198\u018a\u01a6\u0198\u01a8\u0190\u01af\u0170\u01a1\u01ae\u0192\u018c\u018b\u01a5\u017c\u017d",
                                (byte) 85, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u015f\u017a\u0172\u01a0\u017a\u019f\u0160\u017b\u017d\u01a5\u0178\u0171",
                                (byte) 85, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u053c\u057b\u0583\u057b\u0584\u055c\u056a\u0561\u0571\u0581\u057e\u0591\u0573\u0598\u058c\u0562\u058c\u0553\u0552\u059a\u0595\u0567\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u04df\u051e\u0526\u051e\u0527\u04ff\u050d\u0504\u0514\u0524\u0521\u0534\u0516\u053b\u052f\u0505\u052f\u04f6\u04f5\u053d\u0538\u050a\u0507\u0508",
                                (byte) 85, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u050c\u051b\u050d\u0501\u04f0\u051e\u052a\u04ff\u0523\u0515\u0534\u0506\u052d\u04f8\u0507\u0526\u04f6\u04fd\u050e\u050d\u0529\u051a\u0507\u0508",
                                (byte) 85, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u058a\u0557\u055b\u055d\u057c\u0581\u055c\u054f\u0569\u0566\u056c\u0559",
                                (byte) 85, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u053c\u057b\u0583\u057b\u0584\u055c\u056a\u0561\u0571\u0581\u057e\u057d\u0552\u0577\u0566\u056b\u0572\u0591\u0576\u058d\u0591\u0577\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u0154\u0193\u019b\u0193\u019c\u0174\u0182\u0179\u0189\u0199\u0196\u0195\u0168\u019e\u01ae\u01a9\u01a5\u01a2\u0174\u01b1\u01b3\u017f\u017c\u017d",
                                (byte) 85, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u051f\u0528\u051e\u04fd\u04ee\u051f\u0510\u04f4\u04fd\u04ed\u050e\u0521\u0521\u052f\u0518\u0505\u0538\u0506\u0516\u0517\u053e\u050a\u0507\u0508",
                                (byte) 85, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u019c\u017c\u0160\u0194\u015c\u01a1\u0174\u0175\u0173\u0182\u016b\u018d\u0185\u0198\u0178\u0179\u019b\u01b3\u01ac\u0171\u0186\u0191\u0182\u01a2\u01bb\u01b3\u01a5\u0188\u01bd\u01a7\u01a9\u019f",
                                (byte) 85, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Throws the original throwable unwrapped, including checked ones. Because this
            // happens in a static initializer, anything that is not an Error reaches callers as
            // ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * Generic erasure makes the cast to T unchecked at runtime, so a checked exception escapes
     * without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cache slot 0 lazily. A LinkageError is cached as well, so later calls rethrow the same
     * error instead of retrying the link. invokeExact needs the target to be exactly (int,
     * long)String, and site() has already checked this.
     */
    private static String resolveText0(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle for method c. Reflective failures are turned into the
     * matching LinkageError and cached like any other failure.
     */
    private static MethodHandle resolveBootstrap() {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DiscordLoginListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * The same as resolveText0, but using slot 2.
     */
    private static String resolveText1(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * The same as resolveText0, but using slot 3 and a different site name.
     */
    private static String resolveText2(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * The same as resolveText0, but using slot 4 and a different site name.
     */
    private static String resolveText3(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * One cache entry per call-site slot. It holds either a linked value or the LinkageError that
     * linking threw, never both.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cache;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer win. A racing thread gets the winner's entry
         * back, so every caller of a slot uses one linkage.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cache.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cache.get(index);
        }

        /**
         * Returns the stored value, or rethrows the stored linking error.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and type, so args[2] is the expected MethodType. An Error passes
         * through unchanged. Any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The bootstrap must take at least two parameters with Lookup first. args[2] is the result
         * Class, and identity(type).invoke converts the result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError already present as the cause is returned as is. Otherwise the exception
         * kind picks the error type, and the original cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * This uses the same erased-generic throw as rethrow, so callers can write "throw
         * pass(t)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // Five slots: 0, 2, 3 and 4 for the text sites and 1 for the bootstrap handle. Any new
            // slot index needs a larger array.
            cache = new AtomicReferenceArray<CallSiteLinkage>(5);
        }
    }
}
