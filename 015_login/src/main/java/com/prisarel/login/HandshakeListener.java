/*
 * Handles Paper player handshake events, either rejecting the connection with a message or copying
 * forwarded connection details onto the event. The handler passes the original handshake text to
 * LoginTokenCodec.parseTokenSafely. An AuthHandshake result picks a failure message from its
 * outcome. Any other result is cast to ForwardedHandshake, and its hostname, socket address, UUID
 * and properties are written to the event. Class initialisation builds an int table, long keys and
 * two string arrays. Log and message text is fetched through lazily linked call sites that take an
 * (int, long) pair.
 */
package com.prisarel.login;

import com.destroystokyo.paper.event.player.PlayerHandshakeEvent;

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

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

/**
 * The constructor sends the two rejection texts to the superclass, and the handler reads them back
 * as primaryText and secondaryText.
 */
public class HandshakeListener extends StringUtils implements BukkitListenerRegistrar {
    static long cipherSeedAlpha;
    static long cipherSeedBeta;
    static long cipherSeedGamma;
    static int encodedTableSize;
    static long keyMaskDelta;
    /**
     * Base64 ciphertexts written by initStringTable. They share indexes with decodedStrings.
     */
    static String[] encodedStrings;
    /**
     * Derived from keyTable in the static block. Only its nonzero test reaches setFailed.
     */
    static int failedFlag;
    /**
     * The plugin instance, handed to the token parser on every handshake.
     */
    final nLogin plugin;
    static int reverseMask;
    static int decodedTableSize;
    /**
     * Plaintext cache. A null slot means that index has not been decrypted yet.
     */
    static String[] decodedStrings;
    static long keyMaskEpsilon;
    /**
     * Eleven entries filled by initKeyTable and used as indexes, array sizes, shift amounts and
     * the cipher mode, so it must be filled before any other static setup reads it.
     */
    static int[] keyTable;
    static long keyMaskBeta;
    static int shiftKey;
    static int reverseSeedOne;
    static int reverseSeedTwo;

    /**
     * LOW priority with ignoreCancelled means a handshake already cancelled by another listener
     * never reaches this method.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlayerHandshake(PlayerHandshakeEvent event) {
        // The result is either an AuthHandshake, which rejects the handshake, or is treated as an
        // ForwardedHandshake (the forwarded fields). Any other type would fail the cast in the else
        // branch.
        LoginTokenCodec result = LoginTokenCodec.parseTokenSafely(this.plugin, event.getOriginalHandshake());
        if (result instanceof AuthHandshake) {
            AuthHandshake loginResult = (AuthHandshake)result;
            // Trace logging runs only when shouldRefresh returns false. The line joins two fetched
            // fragments, the player name and the outcome's enum name.
            if (!this.shouldRefresh()) {
                LoginLogger.logTrace(new StringBuilder()
                    .append(HandshakeListener.siteDecodeB(HandshakeListener.reverseSeedOne, HandshakeListener.keyMaskBeta ^ HandshakeListener.keyMaskDelta))
                    .append(loginResult.getName())
                    .append(HandshakeListener.siteDecodeA((HandshakeListener.reverseMask & HandshakeListener.shiftKey), HandshakeListener.cipherSeedGamma))
                    .append(loginResult.getOwner().name())
                    .toString());
            }
            String message;
            // MALFORMED uses a built-in string, MISSING_DATA uses the second constructor text, and
            // every other type uses the first.
            if (loginResult.getOwner() == HandshakeOutcome.MALFORMED) {
                // The key is the XOR of two static longs set in the static block. Those longs come
                // from the same constants as the pair used for siteDecodeB above, so both calls
                // get an equal key.
                message = HandshakeListener.siteDecodeC(HandshakeListener.reverseSeedTwo, HandshakeListener.cipherSeedAlpha ^ HandshakeListener.keyMaskEpsilon);
                "".length();
                if (((0x34 ^ 0x7f) & ~(0x13 ^ 0x58)) != 0) {
                    return;
                }
            } else if (loginResult.getOwner() == HandshakeOutcome.MISSING_DATA) {
                message = this.secondaryText;
                "".length();
                if (((0x42 ^ 0x1f ^ 98 + 98 - 74 + 5) & (0x75 ^ 0x49 ^ (0x7f ^ 0x61)
                        ^ -StringDecoder7.E("\u052e", (byte)82, 69).length())) != 0) {
                    return;
                }
            } else {
                message = this.primaryText;
            }
            // The message is set before the failed flag, so a rejected handshake always carries
            // one of the three texts.
            event.setFailMessage(message);
            // Whether the handshake is actually marked failed depends on failedFlag, which is
            // fixed at class init and does not depend on the outcome.
            event.setFailed(HandshakeListener.failedFlag != 0);
        } else {
            // Any result that is neither AuthHandshake nor ForwardedHandshake throws
            // ClassCastException here.
            ForwardedHandshake successResult = (ForwardedHandshake)result;
            // The accessor names differ from the event setters: prefix becomes the server
            // hostname, separator the socket address hostname and suffix the properties JSON.
            event.setServerHostname(successResult.getPrefix());
            event.setSocketAddressHostname(successResult.getSeparator());
            event.setUniqueId(successResult.getUuid());
            event.setPropertiesJson(successResult.getSuffix());
        }
    }

    /**
     * Stores the plugin for later parser calls. The texts are kept by the superclass constructor.
     */
    public HandshakeListener(final nLogin plugin, final String primaryText, final String secondaryText) {
        super(primaryText, secondaryText);
        this.plugin = plugin;
    }

    /**
     * Each entry is built from constant arithmetic or from the length of a string returned by
     * StringDecoder7, so that class must load and work during this class's initialisation.
     */
    static void initKeyTable() {
        HandshakeListener.keyTable = new int[11];
        HandshakeListener.keyTable[0] = (0x29 ^ 0x26 ^ (0x35 ^ 0x18)) & (54 + 73 - 92 + 110 ^ 34 + 110 - 10 + 45
                ^ -StringDecoder7.D("\u044a", (byte)39, 68).length());
        HandshakeListener.keyTable[" ".length()] = -StringDecoder7.F("\u0503", (byte)39, 70).length();
        HandshakeListener.keyTable[2] = 191 + 55 - 97 + 69;
        HandshakeListener.keyTable["   ".length()] = StringDecoder7.E("\u0503", (byte)39, 69).length();
        HandshakeListener.keyTable[4] = ~0x4532 & 0x40004532;
        HandshakeListener.keyTable[5] = ~0x4033 & 0x20004033;
        HandshakeListener.keyTable[6] = 0x67 ^ 0x5a;
        HandshakeListener.keyTable[7] = -(~0x1dab & 0x40001dab);
        HandshakeListener.keyTable[8] = 0x77 ^ 0x7f;
        HandshakeListener.keyTable[9] = 0x34 ^ 0xc;
        HandshakeListener.keyTable[10] = StringDecoder7.A("\u00ed\u00ee", (byte)39, 65).length();
    }

    /**
     * Builds a cipher from a key derived from cipherSeedBeta and then fills encodedStrings. Every
     * checked or unchecked failure is rethrown unchanged through rethrow.
     */
    static void initStringTable() {
        try {
            HandshakeListener.cipherSeedBeta = 6731268614703558658L;
            // This XOR constant is also used in decodeString, so both places run the same
            // byte-spreading step over their seeds.
            final long regularSeed = HandshakeListener.cipherSeedBeta ^ 0x4a58fddbe1a67d22L;
            final Cipher defaultCipher = Cipher.getInstance(StringDecoder7.B("\u017f\u0181\u0190\u016d\u0182\u0182\u0184\u0171\u0193\u018f\u0188\u0199\u017c\u0198\u01aa\u01ae\u01af\u01b5\u01bb\u01b5", (byte)94, 66));
            final SecretKeyFactory keyInstances = SecretKeyFactory.getInstance(StringDecoder7.A("\u017f\u0181\u0190", (byte)94, 65));
            final byte[] keyBytes = new byte[HandshakeListener.keyTable[0x62 ^ 0x6A]];
            // The first key byte is the seed shifted right by the keyTable[9] amount, which keeps
            // only its top bits.
            keyBytes[HandshakeListener.keyTable["".length()]] = (byte)(regularSeed >>> HandshakeListener.keyTable[9]);
            int i = HandshakeListener.keyTable["   ".length()];
            while (i < HandshakeListener.keyTable[0x10 ^ 0x18]) {
                // Each later byte first shifts the seed left by i times the step in keyTable[8],
                // then right by the same amount as above. Byte i therefore takes the next slice of
                // the seed, moving down from the top.
                keyBytes[i] = (byte)(regularSeed << i * HandshakeListener.keyTable[8] >>> HandshakeListener.keyTable[9]);
                ++i;
                "".length();
                if ((9 ^ 0x75 ^ (0x7f ^ 7)) < (0xe8 ^ 0xc1 ^ (0x19 ^ 0x34))) {
                    return;
                }
            }
            // The mode comes from keyTable[10], the key from a DESKeySpec over the derived bytes,
            // and the IV is all zeros with a length taken from the table.
            defaultCipher.init(HandshakeListener.keyTable[10], keyInstances.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[HandshakeListener.keyTable[0x78 ^ 0x70]]));
            final int length = HandshakeListener.keyTable["   ".length()];
            int caseIndex = HandshakeListener.keyTable["".length()];
            // The switch is driven by caseIndex from keyTable[0] up to keyTable[3]. Cases that run
            // later overwrite slots written by earlier ones, so the final array contents depend on
            // those bounds.
            while (caseIndex < length) {
                switch (caseIndex) {
                    case 0: {
                        HandshakeListener.encodedStrings[HandshakeListener.keyTable["".length()]] = StringDecoder7.C("\u0548\u0533\u0521\u0513\u052b\u0519\u0518\u0508\u0528\u053e\u0550\u0524\u052e\u0522\u054b\u0547\u0541\u052f\u0547\u0530\u0516\u0528\u0532\u053b\u055c\u0551\u053f\u054e\u0543\u0536\u0563\u0562\u0524\u0559\u0520\u0557\u0554\u0559\u0558\u0538\u0544\u0545\u053a\u0530\u0568\u0532\u0544\u0553\u0537\u0575\u053a\u0557\u055d\u0545\u0542\u0543", (byte)94, 67);
                        HandshakeListener.encodedStrings[HandshakeListener.keyTable[3]] = StringDecoder7.D("\u0542\u04ff\u0507\u0523\u0540\u0505\u0500\u0544\u053c\u0552\u051e\u0530\u054e\u054c\u052c\u0531\u0527\u0553\u052b\u0529\u0539\u054b\u0522\u0523", (byte)94, 68);
                        HandshakeListener.encodedStrings[HandshakeListener.keyTable[10]] = StringDecoder7.D("\u0520\u0518\u04fc\u052c\u0549\u051a\u052a\u051c\u050a\u0526\u0523\u053b\u0524\u0523\u0536\u050f\u0544\u0517\u0558\u055b\u052f\u052d\u0510\u0560\u0538\u0552\u055b\u055c\u054f\u0540\u053f\u053d\u0541\u0525\u0538\u055a\u0525\u0544\u0560\u0568\u0530\u0547\u0546\u056c\u056c\u056d\u054c\u0529\u054c\u0539\u0554\u054b\u0555\u054e\u0552\u0579\u0549\u055d\u0552\u0578\u056d\u0570\u055a\u0557\u0548\u0551\u0547\u0566\u0582\u057e\u058b\u055b\u0571\u056b\u0562\u0557", (byte)94, 68);
                        "".length();
                        if (((0xcb ^ 0xaa ^ (0x61 ^ 0x4a)) & (74 + 28 - -13 + 24 ^ 178 + 49 - 180 + 146
                                ^ -StringDecoder7.E("\u053a", (byte)94, 69).length())) == (0x3b ^ 5 ^ (0x55 ^ 0x6f))) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        HandshakeListener.encodedStrings[HandshakeListener.keyTable["".length()]] = StringDecoder7.F("\u0593\u057e\u056c\u055e\u0576\u0564\u0563\u0553\u0573\u0589\u059b\u056f\u0579\u056d\u0596\u0592\u058c\u057a\u0592\u057b\u0561\u0573\u057d\u0586\u05a7\u059c\u058a\u0599\u058e\u0581\u05ae\u05ad\u056f\u05a4\u056b\u05a2\u059f\u05a4\u05a3\u0583\u058f\u0590\u0587\u05b5\u059d\u05a9\u059b\u05b2\u05af\u059a\u058e\u05a2\u05a3\u0594\u0593\u0584\u05c7\u05ac\u059a\u058a\u05ca\u05c5\u05a4\u05bd", (byte)94, 70);
                        HandshakeListener.encodedStrings[HandshakeListener.keyTable[3]] = StringDecoder7.B("\u01ae\u016b\u0173\u018f\u01ac\u0171\u016c\u01b0\u01a8\u01be\u018a\u0194\u018a\u01b9\u01b6\u01c2\u017f\u01ba\u01b5\u019e\u01a8\u01b7\u018e\u018f", (byte)94, 66);
                        HandshakeListener.encodedStrings[HandshakeListener.keyTable[10]] = StringDecoder7.B("\u018c\u0184\u0168\u0198\u01b5\u0186\u0196\u0188\u0176\u0192\u018f\u01a7\u0190\u018f\u01a2\u017b\u01b0\u0183\u01c4\u01c7\u019b\u0199\u017c\u01cc\u01a4\u01be\u01c7\u01c8\u01bb\u01ac\u01ab\u01a9\u01ad\u0191\u01a4\u01c6\u0191\u01b0\u01cc\u01d4\u019c\u01b3\u01b2\u01d8\u01d8\u01d9\u01b8\u0195\u01b8\u01a5\u01c0\u01b7\u01c1\u01ba\u01be\u01e5\u01b5\u01c9\u01be\u01e4\u01d9\u01dc\u01c6\u01c3\u01c2\u01f4\u01ac\u01e2\u01c2\u01d8\u01f5\u01c6\u01cf\u01f3\u01f4\u01c3", (byte)94, 66);
                        "".length();
                        if (StringDecoder7.D("\u04ef\u04f0", (byte)94, 68).length() != StringDecoder7.E("\u053a\u053b", (byte)94, 69).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        HandshakeListener.encodedStrings[HandshakeListener.keyTable["".length()]] = StringDecoder7.F("\u0566\u0593\u0583\u0586\u0570\u0578\u0596\u0551\u0556\u055c\u0555\u056a\u058d\u0596\u056e\u0574\u058f\u0571\u0582\u0591\u0573\u0580\u056d\u056e", (byte)94, 70);
                        "".length();
                        if ((0xf2 ^ 0xb5 ^ (0x68 ^ 0x2b)) > (0 ^ 0x30 ^ (0x9b ^ 0xaf))) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        HandshakeListener.encodedStrings[HandshakeListener.keyTable["".length()]] = StringDecoder7.F("\u054c\u0573\u054c\u0587\u0578\u0573\u0561\u0553\u0552\u0553\u0591\u0557\u057d\u0588\u055b\u056d\u056e\u0562\u056d\u0578\u0588\u0561\u0577\u0563\u0595\u0588\u0589\u05ae\u058e\u0582\u057b\u0571", (byte)94, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++caseIndex;
                "".length();
                if (StringDecoder7.E("\u053a", (byte)94, 69).length() < StringDecoder7.F("\u053a", (byte)94, 70).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.F("\u053a", (byte)94, 70).length() >= StringDecoder7.D("\u04ef\u04f0", (byte)94, 68).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // Because rethrow is generic, a checked cipher exception leaves the static initialiser
            // as-is instead of being wrapped here.
            throw HandshakeListener.rethrow(thrown);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String decodeString(final int index, final long rawSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's key with 0x5c and the shared constant to get the seed the key bytes
        // are derived from.
        final long normalizedSeed = rawSeed ^ 0x5cL ^ 0x4a58fddbe1a67d22L;
        // Only the first request for an index does any crypto work. Calls are not synchronised, so
        // two threads may each decrypt and store the same slot.
        if (HandshakeListener.decodedStrings[index] == null) {
            final Cipher dedicatedCipher;
            final SecretKeyFactory dedicatedFactory;
            try {
                dedicatedCipher = Cipher.getInstance(StringDecoder7.B("\u00eb\u00ed\u00fc\u00d9\u00ee\u00ee\u00f0\u00dd\u00ff\u00fb\u00f4\u0105\u00e8\u0104\u0116\u011a\u011b\u0121\u0127\u0121", (byte)20, 66));
                dedicatedFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u00eb\u00ed\u00fc", (byte)20, 65));
            }
            catch (Exception exc) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a fixed message.
                throw new RuntimeException(StringDecoder7.A("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u047c\u0472\u047a\u0480\u0462\u0471\u0467\u047c\u0472", (byte)20, 65));
            }
            "".length();
            if (StringDecoder7.E("\u04f0\u04f1", (byte)20, 69).length() == 0) {
                return null;
            }
            // The key bytes come from the same derivation as in initStringTable, with the seed
            // from this call.
            final byte[] derivedKey = new byte[HandshakeListener.keyTable[0xBF ^ 0xB7]];
            derivedKey[HandshakeListener.keyTable["".length()]] = (byte)(normalizedSeed >>> HandshakeListener.keyTable[9]);
            int n = HandshakeListener.keyTable["   ".length()];
            while (n < HandshakeListener.keyTable[0x5E ^ 0x56]) {
                derivedKey[n] = (byte)(normalizedSeed << n * HandshakeListener.keyTable[0xB1 ^ 0xB9] >>> HandshakeListener.keyTable[0x2 ^ 0xB]);
                ++n;
                "".length();
                if ((0x26 ^ 0x22) <= StringDecoder7.A("\u00c7\u00c8", (byte)20, 65).length()) {
                    return null;
                }
            }
            // Initialised with a fresh zero IV on every cache miss, so each decryption starts from
            // the same state.
            dedicatedCipher.init(HandshakeListener.keyTable[10], dedicatedFactory.generateSecret(new DESKeySpec(derivedKey)), new IvParameterSpec(new byte[HandshakeListener.keyTable[0x56 ^ 0x5E]]));
            // The stored text is Base64-decoded, decrypted with doFinal, read as UTF-8 and cached
            // for later calls.
            HandshakeListener.decodedStrings[index] = new String(dedicatedCipher.doFinal(Base64.getDecoder().decode(HandshakeListener.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return HandshakeListener.decodedStrings[index];
    }

    // Bootstrap that links each call site to the string decoder.
    static Object _2029531984(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // Looks up a static method of this class by name and descriptor, resolving the
            // descriptor with this class's loader. The handle is adapted with asType to the
            // requested type and wrapped in a MutableCallSite, and asType throws if the types
            // cannot be adapted.
            return new MutableCallSite(lookup.findStatic(HandshakeListener.class, StringDecoder7.F("\u0524\u0528\u0526\u0526\u052c\u0530\u052b\u052f\u052e\u0532", (byte)55, 70), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051b\u053d\u053f\u051f\u0543\u0562\u055a\u0570\u055c\u052b\u0569\u055f\u056d\u0567\u0530\u0555\u0577\u0576\u056e\u0574\u056e\u0543", (byte)55, 70), HandshakeListener.class.getClassLoader())).asType(type));
        }
        catch (Exception cause) {
            // The error message includes the requested name and type, so a failed link shows which
            // site broke.
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.C("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u082f\u0825\u082d\u0833\u0815\u0824\u081a\u082f\u0825\u04ae", (byte)55, 67)).append(name).append(StringDecoder7.D("\u0494", (byte)55, 68)).append(type.toString()).toString(), cause);
        }
    }

    static {
        // Order matters here: keyTable must exist before the fields below read it, and both arrays
        // must be allocated before initStringTable writes into them.
        HandshakeListener.initKeyTable();
        HandshakeListener.reverseSeedOne = Integer.reverse(HandshakeListener.keyTable["".length()]);
        HandshakeListener.keyMaskBeta = Long.reverse(4615104211714201274L);
        HandshakeListener.keyMaskDelta = Long.reverse(4179340454199820288L);
        HandshakeListener.reverseMask = Integer.reverse(Integer.MIN_VALUE);
        // Combines a right shift and a left shift of the same table entry, with amounts taken from
        // other entries.
        HandshakeListener.shiftKey = (HandshakeListener.keyTable[" ".length()] >>> HandshakeListener.keyTable["  ".length()] | HandshakeListener.keyTable[" ".length()] << (HandshakeListener.keyTable["  ".length()] ^ HandshakeListener.keyTable[" ".length()]) + HandshakeListener.keyTable["   ".length()]);
        HandshakeListener.cipherSeedGamma = Long.reverse(8794444665914021562L);
        HandshakeListener.reverseSeedTwo = Integer.reverse(HandshakeListener.keyTable[0x13 ^ 0x17]);
        HandshakeListener.cipherSeedAlpha = Long.reverse(4615104211714201274L);
        HandshakeListener.keyMaskEpsilon = Long.reverse(4179340454199820288L);
        // Built like shiftKey from other entries, then masked with keyTable[1]. The handler only
        // tests whether the result is nonzero.
        HandshakeListener.failedFlag = (HandshakeListener.keyTable[5] >>> HandshakeListener.keyTable[6] | HandshakeListener.keyTable[5] << (HandshakeListener.keyTable[6] ^ HandshakeListener.keyTable[1]) + HandshakeListener.keyTable[3]) & HandshakeListener.keyTable[1];
        // Both sizes come from the same expression, so the two arrays always have equal length
        // even though each is sized from the other's field.
        HandshakeListener.encodedTableSize = Integer.reverse(HandshakeListener.keyTable[7]);
        HandshakeListener.decodedTableSize = Integer.reverse(HandshakeListener.keyTable[7]);
        HandshakeListener.decodedStrings = new String[HandshakeListener.encodedTableSize];
        HandshakeListener.encodedStrings = new String[HandshakeListener.decodedTableSize];
        HandshakeListener.initStringTable();
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown without wrapping. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links a site through the shared bootstrap handle, using a fixed
     * name and the (int, long) -> String type. If linking fails, the LinkageError is stored so
     * every later call rethrows that same error.
     */
    private static String siteDecodeA(int index, long key) {
        CallLinkage linkageHolder = CallLinkage.cells.get(0);
        if (linkageHolder == null) {
            try {
                MethodHandle bootstrapHandle = siteDecodeAHandle();
                Object linkedSite = CallLinkage.site(bootstrapHandle, MethodHandles.lookup(), "-1776054783", decodeStringType());
                linkageHolder = CallLinkage.keep(0, linkedSite, null);
            } catch (LinkageError error) {
                linkageHolder = CallLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) String shape, which CallLinkage.site checked
            // when linking.
            return (String) ((CallSite) linkageHolder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the handle to the bootstrap method. All three siteDecode methods share it, so
     * the reflective lookup runs at most once per successful link.
     */
    private static MethodHandle siteDecodeAHandle() {
        CallLinkage linkageHolder = CallLinkage.cells.get(1);
        if (linkageHolder == null) {
            try {
                Object bootstrapHandle = MethodHandles.lookup().findStatic(HandshakeListener.class, "_2029531984", bootstrapMethodType());
                linkageHolder = CallLinkage.keep(1, bootstrapHandle, null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a matching LinkageError so it can be stored
                // and rethrown like the others.
                linkageHolder = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkageHolder = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkageHolder.get();
    }

    /**
     * Matches the bootstrap's parameters: a Lookup, a site name and the requested MethodType.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The signature every site must expose, and also what CallLinkage.site compares the linked
     * target's type against.
     */
    private static MethodType decodeStringType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same as siteDecodeA, but uses cell 2 and its own site name, so it gets its own CallSite.
     */
    private static String siteDecodeB(int index, long key) {
        CallLinkage linkageHolder = CallLinkage.cells.get(2);
        if (linkageHolder == null) {
            try {
                MethodHandle bootstrapHandle = siteDecodeAHandle();
                Object linkedSite = CallLinkage.site(bootstrapHandle, MethodHandles.lookup(), "-1128004989", decodeStringType());
                linkageHolder = CallLinkage.keep(2, linkedSite, null);
            } catch (LinkageError error) {
                linkageHolder = CallLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageHolder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern with cell 3. The bootstrap handle is fetched inline rather than into a local.
     */
    private static String siteDecodeC(int index, long key) {
        CallLinkage linkageHolder = CallLinkage.cells.get(3);
        if (linkageHolder == null) {
            try {
                Object linkedSite = CallLinkage.site(siteDecodeAHandle(), MethodHandles.lookup(), "-1863137746", decodeStringType());
                linkageHolder = CallLinkage.keep(3, linkedSite, null);
            } catch (LinkageError error) {
                linkageHolder = CallLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageHolder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    // Lazily linked call-site values, one cell per site.
    private static final class CallLinkage {
        /**
         * Four slots: 0, 2 and 3 hold linked sites, and 1 holds the bootstrap handle. Each slot is
         * written once.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first writer win. Returning the cell's current content means
         * racing threads all end up with that same holder, even if theirs was discarded.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A holder stores either a value or an error. Storing the error means one linking failure
         * fails every later use in the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2], or a ClassCastException or WrongMethodTypeException results.
         * Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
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
         * Rejects a handle with fewer than two parameters or no leading Lookup. The result is
         * passed through identity of the class in args[2], which applies that type's conversion to
         * it.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Prefers an existing LinkageError cause. Otherwise it maps the exception kind: for
         * example, NoSuchMethodException becomes NoSuchMethodError, and unlisted kinds become
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            // The inner cause is kept when there is one, otherwise the reflective exception
            // itself.
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        /**
         * Works the same way as rethrow in the outer class: it throws the given throwable
         * unchanged so callers can write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
