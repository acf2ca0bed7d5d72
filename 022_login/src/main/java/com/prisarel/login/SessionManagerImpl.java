/*
 * Registers and unregisters Velocity plugin message channels, optionally attaching a result
 * listener when a channel is registered. A channel is given either as a ChannelIdentifier or as a
 * string. A string that the resolved separator splits into exactly two parts becomes a
 * MinecraftChannelIdentifier, and any other string becomes a LegacyChannelIdentifier. The
 * separators and error texts come from a seven-entry table of encrypted strings. Each is reached
 * through a MutableCallSite that is linked lazily, decrypted once and cached. The static
 * initializer derives every index, count and key from bit operations and then fills the table, so
 * it must finish before either public method runs.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Relies on the inherited proxyAccess for the proxy server and listener registration, and passes
 * the bootstrap object straight to the superclass.
 */
public class SessionManagerImpl extends AbstractCipherHandler<VelocityLoginBootstrap> {
    /**
     * Unregisters one channel; a string identifier is converted exactly as onResult converts it,
     * but the split uses table entry 4 (splitPatternIndex) instead of entry 1.
     */
    @Override
    public void receive(Object identifier) {
        // A null identifier matches neither instanceof test and reaches the final else, where
        // identifier.getClass() throws NullPointerException after the message strings have already
        // been resolved.
        ChannelIdentifier channelIdentifier;
        if (identifier instanceof String) {
            String stringIdentifier = (String) identifier;

            // Convert the string-based identifier to a channel identifier instance.
            String[] split = stringIdentifier.split(resolveString0(splitPatternIndex, keyFourthA ^ keyFourthB));
            // partCountExpected is 2, so a string that splits into exactly two parts yields
            // MinecraftChannelIdentifier.create(first, second). Any other count is kept whole as a
            // legacy identifier, including a single part when the separator is absent or three
            // parts when it appears twice.
            if (split.length != partCountExpected) {
                channelIdentifier = new LegacyChannelIdentifier(stringIdentifier);
            } else {
                channelIdentifier = MinecraftChannelIdentifier.create(split[partIndexZero], split[partIndexOne]);
            }
        } else if (identifier instanceof ChannelIdentifier) channelIdentifier = (ChannelIdentifier) identifier;
        else throw new IllegalArgumentException(resolveString1(offsetC, keyFifthA ^ keyFifthB) + identifier + resolveString2(offsetD, keySixthA_) + identifier.getClass().getCanonicalName());

        // identifierArrayLength is 1 and identifierIndex is 0, so unregister receives a
        // one-element array holding just this channel.
        ChannelRegistrar channelRegistrar = proxyAccess.getProxyServer().getChannelRegistrar();
        ChannelIdentifier[] channelIdentifiers = new ChannelIdentifier[identifierArrayLength];
        channelIdentifiers[identifierIndex] = channelIdentifier;
        channelRegistrar.unregister(channelIdentifiers);
    }

    /**
     * Registers one channel and, if a consumer is given, hands it to proxyAccess as a listener;
     * register(identifier) reaches here with a null consumer.
     */
    @Override
    public void onResult(Object identifier, Object consumer) {
        // Validation happens before any registration, so a wrong consumer type leaves the
        // registrar untouched; null is allowed and only skips the listener step.
        if (consumer != null && !(consumer instanceof VelocityEventListener)) {
            throw new IllegalArgumentException(resolveString3(offsetE, keyFirstA ^ keyFirstB) + consumer.getClass().getCanonicalName());
        }

        ChannelIdentifier channelIdentifier;
        if (identifier instanceof String) {
            String stringIdentifier = (String) identifier;

            // Convert the string-based identifier to a channel identifier instance.
            String[] split = stringIdentifier.split(resolveString4(splitMaskA & splitMaskB, keySecondA));
            // The separator is table entry 1, because splitMaskA (1) & splitMaskB (-1) is 1.
            // partCountTwo is 2, so only a two-part split is treated as namespace and name.
            if (split.length != partCountTwo) {
                channelIdentifier = new LegacyChannelIdentifier(stringIdentifier);
            } else {
                // nameIndex is 0 and namespaceIndex is 1, so the first part is the first argument
                // to create and the second part the second.
                channelIdentifier = MinecraftChannelIdentifier.create(split[nameIndex], split[namespaceIndex]);
            }
        } else if (identifier instanceof ChannelIdentifier) channelIdentifier = (ChannelIdentifier) identifier;
        else throw new IllegalArgumentException(resolveString5(offsetA, keySecondB ^ keyThirdB) + identifier + resolveString6(offsetB, keyThirdA) + identifier.getClass().getCanonicalName());

        ChannelRegistrar channelRegistrar = proxyAccess.getProxyServer().getChannelRegistrar();
        // registerArrayLength is 1 and registerIndex is 0, giving a one-element array for the
        // varargs register call.
        ChannelIdentifier[] channelIdentifiers = new ChannelIdentifier[registerArrayLength];
        channelIdentifiers[registerIndex] = channelIdentifier;
        channelRegistrar.register(channelIdentifiers);

        // emptyArrayLength is 0, so the consumer is passed alone with an empty varargs array of
        // further consumers.
        if (consumer != null) {
            proxyAccess.registerListeners((ResultConsumer) consumer, new ResultConsumer[emptyArrayLength]);
        }
    }

    /**
     * Channel-only registration, with no listener attached.
     */
    @Override
    public void register(Object identifier) {
        onResult(identifier, null);
    }

    public SessionManagerImpl(VelocityLoginBootstrap velocityLoginBootstrap) {
        super(velocityLoginBootstrap);
    }

    /**
     * Length of decryptedCache, set to 7 in the static block.
     */
    private static int cacheSize4;

    /**
     * Length of encryptedStrings, also 7, so every cache index has a matching encrypted entry.
     */
    private static int encryptedSize;

    /**
     * Base64 ciphertexts filled by initEncodedStrings; index i pairs with decryptedCache[i].
     */
    private static String[] encryptedStrings;

    /**
     * Decrypted text per index; null means not yet decrypted.
     */
    private static String[] decryptedCache;

    /**
     * Seed set in initEncodedStrings and XORed with a constant to form that method's key bits.
     */
    private static long desKeySeed;

    static {
        // Each constant is produced by Long.reverse, Integer.reverse or a rotate written as x >>>
        // n | x << -n. Java uses only the low 5 bits of an int shift distance, so 113 acts as 17
        // and -113 acts as 15.
        long jLMaskB5 = 6809907477699872656L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keyFirstA = jLMaskB5;

        jLMaskB5 = 7205759403792793600L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keyFirstB = jLMaskB5;

        int iMaskB4 = 131072;
        // 131072 is 2^17; >>> 17 gives 1 and << 15 pushes the bit past 32 bits to 0, so splitMaskA
        // is 1.
        iMaskB4 = iMaskB4 >>> 113 | iMaskB4 << (~113 + 1);
        splitMaskA = iMaskB4;

        iMaskB4 = -1;
        // Rotating -1 by any distance leaves -1, and & ~0 keeps it, so splitMaskB is -1 and acts
        // as an all-ones mask.
        iMaskB4 = iMaskB4 >>> 143 | iMaskB4 << -143;
        iMaskB4 = (iMaskB4 & ~0);
        splitMaskB = iMaskB4;

        jLMaskB5 = 4215834092334466960L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keySecondA = jLMaskB5;

        jLMaskB5 = 1073741824;
        // Integer.reverse(2^30) moves bit 30 to bit 1, so partCountTwo is 2.
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        partCountTwo = iMaskB4;

        iMaskB4 = 0;
        iMaskB4 = (int) (iMaskB4 >>> 157 | iMaskB4 << -157);
        nameIndex = iMaskB4;

        iMaskB4 = 4194304;
        // 4194304 is 2^22; 86 acts as 22, giving 1, and the left shift by 10 overflows to 0, so
        // namespaceIndex is 1.
        iMaskB4 = iMaskB4 >>> 86 | iMaskB4 << (~86 + 1);
        namespaceIndex = iMaskB4;

        iMaskB4 = 512;
        // 512 is 2^9; 200 acts as 8, giving 2, and the left shift by 24 overflows, so offsetA is
        // 2.
        iMaskB4 = iMaskB4 >>> 200 | iMaskB4 << -200;
        iMaskB4 = (iMaskB4 & ~0);
        offsetA = iMaskB4;

        jLMaskB5 = 6809907477699872656L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keySecondB = jLMaskB5;

        jLMaskB5 = 7205759403792793600L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keyThirdB = jLMaskB5;

        iMaskB4 = 96;
        // 96 >>> 5 is 3 and the left shift by 27 overflows, so offsetB is 3.
        iMaskB4 = iMaskB4 >>> 229 | iMaskB4 << -229;
        offsetB = iMaskB4;

        jLMaskB5 = 4215834092334466960L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keyThirdA = jLMaskB5;

        jLMaskB5 = -2147483648;
        // The int value -2147483648 has only bit 31 set; reversing it gives 1, so
        // registerArrayLength is 1.
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        registerArrayLength = iMaskB4;

        iMaskB4 = Integer.reverse(0);
        registerIndex = iMaskB4;

        jLMaskB5 = 0;
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        emptyArrayLength = iMaskB4;

        jLMaskB5 = 536870912;
        // 2^29 reversed is 2^2, so splitPatternIndex is 4.
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        splitPatternIndex = iMaskB4;

        jLMaskB5 = 6809907477699872656L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keyFourthA = jLMaskB5;

        jLMaskB5 = 7205759403792793600L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keyFourthB = jLMaskB5;

        jLMaskB5 = 1073741824;
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        partCountExpected = iMaskB4;

        jLMaskB5 = 0;
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        partIndexZero = iMaskB4;

        jLMaskB5 = -2147483648;
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        partIndexOne = iMaskB4;

        iMaskB4 = 5;
        // 96 acts as a shift of 0, so both halves are 5 and offsetC is 5.
        iMaskB4 = iMaskB4 >>> 96 | iMaskB4 << -96;
        offsetC = iMaskB4;

        jLMaskB5 = 6809907477699872656L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keyFifthA = jLMaskB5;

        jLMaskB5 = 7205759403792793600L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keyFifthB = jLMaskB5;

        jLMaskB5 = 1610612736;
        // 1610612736 has bits 29 and 30 set; reversed they become bits 2 and 1, so offsetD is 6.
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        offsetD = iMaskB4;

        jLMaskB5 = 4215834092334466960L;
        jLMaskB5 = Long.reverse(jLMaskB5);
        keySixthA_ = jLMaskB5;

        jLMaskB5 = -2147483648;
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        identifierArrayLength = iMaskB4;

        iMaskB4 = Integer.reverse(0);
        identifierIndex = iMaskB4;

        jLMaskB5 = -536870912;
        // -536870912 has bits 29 to 31 set; reversed they become bits 0 to 2, so cacheSize4 is 7.
        iMaskB4 = Integer.reverse((int) jLMaskB5);
        cacheSize4 = iMaskB4;

        iMaskB4 = 28;
        // 226 acts as 2, so 28 >>> 2 is 7, and the left shift by 30 overflows all set bits, so
        // encryptedSize is 7.
        iMaskB4 = ((iMaskB4 >>> 226 | iMaskB4 << -226)) & ~0;
        encryptedSize = iMaskB4;

        // Both arrays must exist before initEncodedStrings writes into encryptedStrings, so this
        // order cannot be swapped.
        decryptedCache = new String[cacheSize4];
        encryptedStrings = new String[encryptedSize];
        initEncodedStrings();
    }

    // Fills the table of encrypted strings that are decrypted on demand.
    private static void initEncodedStrings() {
        // Any failure here, including a missing cipher provider, propagates unchecked through
        // rethrow and fails class initialization.
        try {
            desKeySeed = 712634728978940282L;
            final long keyBits = desKeySeed ^ 0x3b314b2423b6f68bL;

            final Cipher decryptCipher = Cipher.getInstance(
                    new String(
                            new byte[] {
                                68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
                            },
                            StandardCharsets.UTF_8
                    )
            );
            final SecretKeyFactory skFactory = SecretKeyFactory.getInstance(
                    new String(
                            new byte[] {
                                68, 69, 83
                            },
                            StandardCharsets.UTF_8
                    )
            );
            // Splits the 64-bit keyBits into eight bytes, most significant first. Shifting left by
            // i*8 and then unsigned right by 56 leaves byte i in the low 8 bits, so i = 0 takes
            // bits 63 to 56.
            final byte[] rawKey = new byte[8];
            for (int i = 0; i < 8; i++) {
                rawKey[i] = (byte) (int) (keyBits << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes; the same cipher construction is repeated in a, so the
            // two key and IV derivations must stay in step.
            decryptCipher.init(Cipher.DECRYPT_MODE, skFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // bound is 1, so the loop runs once with n = 0 and only case 0 assigns the table.
            int bound = 1;
            for (int n = 0; n < bound; n++) {
                switch (n) {
                    case 0: {
                        // Case 0 fills indices 0 to 6, exactly the seven slots encryptedSize
                        // allows. Each entry is the value StringDecoder7 returns for the given
                        // text and arguments.
                        encryptedStrings[0] =  StringDecoder7.C("\u04aa\u04c8\u04dd\u049a\u04cf\u0493\u04db\u04d0\u049f\u04d5\u04b4\u04c7\u04db\u04c5\u04e4\u04e5\u04ca\u04cc\u04c1\u04c2\u04b8\u04ec\u04b2\u04ab\u04b3\u04ee\u04df\u04d2\u04c9\u04d6\u04cd\u04c6", (byte) 58, 67);
                        encryptedStrings[1] =  StringDecoder7.C("\u04aa\u04d7\u04df\u04da\u04db\u0493\u049c\u04ce\u04d4\u04c6\u04d8\u04ab",
                                (byte) 58, 67);
                        encryptedStrings[2] =  StringDecoder7.D("\u04aa\u04c8\u04dd\u049a\u04cf\u0493\u04db\u04d0\u049f\u04d5\u04b4\u04c1\u04c1\u04e6\u04bd\u04db\u04a6\u04e4\u04ea\u04e1\u04e0\u04d0\u04ba\u04b2\u04d5\u04c1\u04e0\u04f8\u04b2\u04e6\u04e2\u04e4\u04ea\u04d7\u04d1\u04d8\u04f6\u04d4\u04b4\u04ba\u04c4\u04d3\u04de\u04cb",
                                (byte) 58, 68);
                        encryptedStrings[3] =  StringDecoder7.B("\u013b\u0141\u0127\u016f\u014d\u0163\u013c\u016d\u0141\u015f\u0174\u013b",
                                (byte) 58, 66);
                        encryptedStrings[4] =  StringDecoder7.F("\u053d\u056a\u0572\u056d\u056e\u0526\u052f\u0561\u0567\u0559\u056b\u053e",
                                (byte) 58, 70);
                        encryptedStrings[5] =  StringDecoder7.C("\u04aa\u04c8\u04dd\u049a\u04cf\u0493\u04db\u04d0\u049f\u04d5\u04b4\u04c1\u04c1\u04e6\u04bd\u04db\u04a6\u04e4\u04ea\u04e1\u04e0\u04d0\u04ba\u04b2\u04d5\u04c1\u04e0\u04f8\u04b2\u04e6\u04e2\u04e4\u04ea\u04d7\u04d1\u04d8\u04f6\u04d4\u04b4\u04ba\u04c4\u04d3\u04de\u04cb",
                                (byte) 58, 67);
                        encryptedStrings[6] =  StringDecoder7.D("\u04ab\u04b1\u0497\u04df\u04bd\u04d3\u04ac\u04dd\u04b1\u04cf\u04e4\u04ab",
                                (byte) 58, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] =  StringDecoder7.E("\u053d\u055b\u0570\u052d\u0562\u0526\u056e\u0563\u0532\u0568\u0547\u055a\u056e\u0558\u0577\u0578\u055d\u055f\u0554\u0555\u054b\u057f\u0558\u053c\u0570\u0563\u0540\u0588\u0568\u054b\u054b\u054b",
                                (byte) 58, 69);
                        encryptedStrings[1] =  StringDecoder7.C("\u04c6\u04b6\u04ce\u04b8\u04ab\u04c9\u04d3\u04d8\u04b5\u04db\u04b2\u04ab",
                                (byte) 58, 67);
                        encryptedStrings[2] =  StringDecoder7.B("\u013a\u0158\u016d\u012a\u015f\u0123\u016b\u0160\u012f\u0165\u0144\u0151\u0151\u0176\u014d\u016b\u0136\u0174\u017a\u0171\u0170\u0160\u014a\u0142\u0165\u0151\u0170\u0188\u0142\u0176\u0172\u0174\u0159\u0160\u014c\u0180\u0147\u0162\u0189\u016f\u0193\u0188\u0151\u0164\u0183\u0163\u0192\u016e\u019b\u0188\u0176\u0170\u018c\u0169\u0166\u0167",
                                (byte) 58, 66);
                        encryptedStrings[3] =  StringDecoder7.C("\u04d7\u04d5\u0494\u04d8\u04ad\u04c1\u04e2\u04ac\u04bd\u04db\u04c6\u04ab",
                                (byte) 58, 67);
                        encryptedStrings[4] =  StringDecoder7.B("\u0129\u0124\u0120\u0125\u0148\u0171\u015e\u0167\u0151\u0167\u014e\u013b",
                                (byte) 58, 66);
                        encryptedStrings[5] =  StringDecoder7.C("\u04aa\u04c8\u04dd\u049a\u04cf\u0493\u04db\u04d0\u049f\u04d5\u04b4\u04c1\u04c1\u04e6\u04bd\u04db\u04a6\u04e4\u04ea\u04e1\u04e0\u04d0\u04ba\u04b2\u04d5\u04c1\u04e0\u04f8\u04b2\u04e6\u04e2\u04e4\u04b7\u04af\u04b0\u04ce\u04dc\u04df\u0501\u04f0\u04c0\u04d1\u04d8\u04d3\u0502\u04c8\u04ca\u04c1\u04e3\u04c6\u04df\u0501\u050e\u04ff\u04d6\u04d7",
                                (byte) 58, 67);
                        encryptedStrings[6] =  StringDecoder7.B("\u0158\u0129\u014b\u0144\u0168\u0140\u015c\u016c\u0147\u0135\u0170\u013b",
                                (byte) 58, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] =  StringDecoder7.B("\u0139\u015e\u015f\u0168\u013f\u015c\u0164\u0149\u014a\u0154\u0172\u0156\u0156\u0131\u0163\u0147\u014e\u016d\u015a\u0158\u0161\u014b\u0134\u013f\u013e\u0178\u017e\u0176\u0156\u0177\u0157\u018b",
                                (byte) 58, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] =  StringDecoder7.C("\u04c4\u04dd\u04dd\u04ac\u0496\u049a\u04b3\u04de\u04df\u049c\u04e5\u04b9\u04b7\u04e0\u04c1\u04c9\u04b9\u04e8\u04a4\u04cb\u04c9\u04de\u04b2\u04f2\u04ca\u04ce\u04e9\u04f3\u04ee\u04f9\u04c6\u04ed",
                                (byte) 58, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (final Throwable t) {
            // rethrow lets a checked exception leave a method that declares none.
            throw rethrow(t);
        }
    }

    /**
     * Looks up slot 0 and, on first use, links a call site through bootstrapHandle and caches it
     * with keep. A LinkageError during linking is cached in place of the site, so every later call
     * rethrows the same error. The site's target is then called with the table index and key and
     * must return the string.
     */
    private static String resolveString0(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        // get throws the cached LinkageError if linking failed; otherwise the value is the
        // CallSite checked by site.
        MethodHandle mh = ((CallSite) cell.get()).getTarget();
        try {
            // invokeExact needs the target's type to be exactly (int, long) String, which site has
            // already verified against stringSiteType.
            return (String) mh.invokeExact(index, key);
        } catch (final Error | RuntimeException t) {
            // Unchecked throwables pass through unchanged; checked ones such as cipher exceptions
            // from the target are rethrown unchecked by pass.
            throw t;
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    // Bootstrap for the string call sites; links them to the decrypting method.
    private static Object c(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        // The target is found as a static method of this class from a name byte array and a
        // descriptor, then asType adapts it to the requested (int, long) String. Any lookup
        // failure becomes a RuntimeException naming the call site and type, and callSiteName is
        // used only in that message.
        try {
            return new MutableCallSite(lookup.findStatic(SessionManagerImpl.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString( StringDecoder7.F("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552",
                    (byte) 70, 70), SessionManagerImpl.class.getClassLoader())).asType(callSiteType));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u016e\u017b\u017a\u013d\u017d\u0179\u0174\u017d\u0188\u0177\u0144\u0182\u0186\u017f\u0182\u0188\u014a\u04dd\u04d5\u04df\u04d2\u04e1\u04da\u04db\u04ea\u015e",
                    (byte) 70, 65) + callSiteName +  StringDecoder7.C("\u04c1", (byte) 70, 67) + callSiteType.toString(), e);
        }
    }

    /**
     * Same linking and invocation as resolveString0, cached in slot 2.
     */
    private static String resolveString1(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        MethodHandle mh = ((CallSite) cell.get()).getTarget();
        try {
            return (String) mh.invokeExact(index, key);
        } catch (final Error | RuntimeException t) {
            throw t;
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same pattern, cached in slot 3.
     */
    private static String resolveString2(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e86",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        MethodHandle mh = ((CallSite) cell.get()).getTarget();
        try {
            return (String) mh.invokeExact(index, key);
        } catch (final Error | RuntimeException t) {
            throw t;
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same pattern, cached in slot 4; it shares a site name with resolveString0 but is linked
     * separately because the slot differs.
     */
    private static String resolveString3(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        MethodHandle mh = ((CallSite) cell.get()).getTarget();
        try {
            return (String) mh.invokeExact(index, key);
        } catch (final Error | RuntimeException t) {
            throw t;
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same pattern, cached in slot 5.
     */
    private static String resolveString4(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        MethodHandle mh = ((CallSite) cell.get()).getTarget();
        try {
            return (String) mh.invokeExact(index, key);
        } catch (final Error | RuntimeException t) {
            throw t;
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same pattern, cached in slot 6.
     */
    private static String resolveString5(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e86",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        MethodHandle mh = ((CallSite) cell.get()).getTarget();
        try {
            return (String) mh.invokeExact(index, key);
        } catch (final Error | RuntimeException t) {
            throw t;
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same pattern, cached in slot 7.
     */
    private static String resolveString6(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e89",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        MethodHandle mh = ((CallSite) cell.get()).getTarget();
        try {
            return (String) mh.invokeExact(index, key);
        } catch (final Error | RuntimeException t) {
            throw t;
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that prevented linking, never replaced once
     * stored in cells.
     */
    private static final class CallSiteCell {
        /**
         * Eight slots: 0 and 2 to 7 belong to resolveString0 to resolveString6, and 1 holds the
         * bootstrap method handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(8);

        final Object value;

        final LinkageError error;

        CallSiteCell(final Object value,
                     final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first cell stored in a slot. A thread that loses the race
         * gets back the winner's cell, so all callers share one linked site or one error.
         */
        static CallSiteCell keep(final int slot, final Object value, final LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrowing the stored error on each call makes a failed link fail the same way every
         * time instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type and requires a CallSite whose target
         * type equals arguments[2]. Errors pass through; any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so a target with any other signature
                // is rejected before invokeExact could fail later.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * and passes the result through identity for the class in arguments[2], which casts it to
         * that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError. An existing LinkageError
         * cause is returned as is; otherwise each later instanceof test overrides the
         * IncompatibleClassChangeError default.
         */
        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                failure = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(exception.getMessage());
            }
            // Chains the original cause when present, else the exception itself, so the stack
            // trace of the failure is not lost.
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        /**
         * T is inferred as an unchecked type at the call site, so the cast lets any throwable
         * escape undeclared. The return type lets callers write throw pass(t) so the compiler sees
         * the branch end.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(final int i,
                            final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the seed passed by the call site, XORed with 0x26 and the same
        // constant initEncodedStrings uses. A wrong key from a caller shows up as a
        // BadPaddingException from doFinal rather than as wrong text.
        final long keyBits = seed ^ 0x26L ^ 0x3b314b2423b6f68bL;
        // Only a cache miss builds a cipher; later calls for the same index return the stored
        // string. An index of 7 or more throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[i] == null) {
            Cipher decryptCipher;
            SecretKeyFactory skFactory;

            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] {
                                68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
                        },
                        StandardCharsets.UTF_8
                ));
                skFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                        68, 69, 83
                }, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                // Missing cipher or key factory support is reported as a RuntimeException whose
                // message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u0853\u084b\u0855\u0848\u0857\u0850\u0851\u0860",
                        (byte) 68, 68));
            }
            // Same byte extraction as in initEncodedStrings: byte i2 is taken from the top of
            // keyBits downward.
            final byte[] rawKey = new byte[8];
            for (int i2 = 0; i2 < 8; i2++) {
                rawKey[i2] = (byte) (int) (keyBits << (i2 * 8) >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, skFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8; the result is
            // cached only after doFinal succeeds, so a failure leaves the slot null.
            decryptedCache[i] = new String(
                    decryptCipher.doFinal(Base64.getDecoder()
                            .decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedCache[i];
    }

    /**
     * Same undeclared-rethrow trick as CallSiteCell.pass, used by the static initializer.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Type (Lookup, String, MethodType) Object, which must match c's parameters for findStatic to
     * find it.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Resolves c once and caches the handle in slot 1. A reflective failure is converted by
     * failure and cached, so every later call rethrows it through get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(SessionManagerImpl.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException exception) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
            } catch (final LinkageError error) {
                callSiteCell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteCell.get();
    }

    /**
     * Type every string call site is linked to and every resolveString method invokes exactly.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] parameterTypes = { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * These fields follow the static block and have no initializers, so the values assigned in the
     * block stay. Giving any of them an initializer would overwrite that value, because
     * initializers run in textual order.
     */
    private static int offsetA;

    private static int offsetB;

    private static long keySecondA;

    private static long keySecondB;

    private static int nameIndex;

    private static int namespaceIndex;

    private static long keyThirdA;

    private static long keyThirdB;

    private static int offsetC;

    private static int offsetD;

    private static long keyFifthA;

    private static long keyFifthB;

    private static long keySixthA_;

    private static int partIndexZero;

    private static int partIndexOne;

    private static int partCountExpected;

    private static long keyFourthA;

    private static long keyFourthB;

    private static int splitPatternIndex;

    private static int splitMaskA;

    private static int splitMaskB;

    private static int partCountTwo;

    private static int registerIndex;

    private static int registerArrayLength;

    private static long keyFirstA;

    private static long keyFirstB;

    private static int emptyArrayLength;

    /**
     * This initializer runs after the static block and evaluates to 0, so resolveString3 is always
     * called with index 0.
     */
    private static int offsetE = (0 >>> 40 | 0 << ~40 + 1) & ~0;

    private static int identifierIndex;

    private static int identifierArrayLength;
}
