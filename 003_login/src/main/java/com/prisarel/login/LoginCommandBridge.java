/*
 * Decides whether a login-related command may run and sends its message, taking every literal text
 * it needs from a static table of Base64 ciphertext that is decrypted on first use. The static
 * initializer sets numeric fields, sizes both string tables to 7, and fills the ciphertext table
 * before any instance code runs. Each text is fetched through a callSiteN helper. That helper
 * lazily builds a MutableCallSite via the bootstrap c, which targets a(slot, seed), and keeps the
 * site in a CallSiteLinker cell. a derives a cipher key from the seed, decrypts the slot once and
 * caches the plaintext. The int passed to each helper is the table slot, and the long is the seed.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the two hooks AbstractAuthCommand calls, isAllowed and dispatch; all other members
 * serve string lookup.
 */
public class LoginCommandBridge extends AbstractAuthCommand {
    private static long cacheKeyHighBits;
    private static int handlerFlagMask;
    private static int enabledFlag;
    private static long keyHighBits;
    private static int successFlagMask;
    private static long keyLowBits;
    private static long keyMixBits;
    private static long siteKeyHighBits;
    private static long siteKeyMixBits;
    private static int failFlagMask;
    private static long bootKeyHighBits;
    /**
     * Every shift of 0 yields 0, so bootSiteIndex is 0 and the constructor reads slot 0.
     */
    private static int bootSiteIndex = 0 >>> 119 | 0 << ~119 + 1;
    private static long desKeyBits;
    private static int decodedCacheSize;
    private static int siteMaskValue;
    private static long siteKeyLowBits;
    /**
     * Ciphertext per slot, written once by initEncryptedStrings; a reads it by the same index it
     * caches under in decodedStrings.
     */
    private static String[] encodedStrings;
    private static long lookupKeyBits;
    private static long siteKeyLowMix;
    private static long siteLookupBits;
    private static int onMessageFlag;
    private static int messageDelayTicks;
    /**
     * Plaintext cache indexed like encodedStrings; a null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static int bypassFlag;
    private static int notLoggedFlag;
    private static int maxMessageLength;
    private static int encodedCacheSize;
    private static int sessionMaskValue;
    private static int minLoginLength;

    static {
        bootKeyHighBits = Long.reverse(6130159622643520568L);
        keyLowBits = Long.reverse(1585267068834414592L);
        // Integer.reverse(0) is 0, so enabledFlag and bypassFlag are 0; notLoggedFlag,
        // failFlagMask and handlerFlagMask below also come out 0, which makes their isAllowed
        // branches return false.
        enabledFlag = Integer.reverse(0);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, so minLoginLength selects
        // slot 1; successFlagMask gets the same value.
        minLoginLength = Integer.reverse(Integer.MIN_VALUE);
        lookupKeyBits = Long.reverse(4833122929960817720L);
        bypassFlag = Integer.reverse(0);
        notLoggedFlag = (0 >>> 0 | 0 << ~0 + 1) & ~0;
        // 33554432 is 2^25; >>> 120 shifts by 120 mod 32 = 24, leaving 2, and << -120 shifts by 8,
        // pushing the bit past bit 31 to 0, so the slot is 2.
        sessionMaskValue = 33554432 >>> 120 | 33554432 << -120;
        keyHighBits = Long.reverse(6130159622643520568L);
        keyMixBits = Long.reverse(1585267068834414592L);
        // 0x80000001 >>> (255 mod 32 = 31) gives 1 and << (-255 mod 32 = 1) gives 2; ORed they
        // make slot 3.
        siteMaskValue = -2147483647 >>> 255 | -2147483647 << -255;
        siteKeyLowBits = Long.reverse(6130159622643520568L);
        cacheKeyHighBits = Long.reverse(1585267068834414592L);
        successFlagMask = Integer.reverse(Integer.MIN_VALUE);
        failFlagMask = (0 >>> 173 | 0 << -173) & ~0;
        handlerFlagMask = (0 >>> 240 | 0 << -240) & ~0;
        // Reversing 2^29 lands on bit 2, so dispatch tests the text in slot 4.
        onMessageFlag = Integer.reverse(536870912);
        siteKeyHighBits = Long.reverse(6130159622643520568L);
        siteKeyLowMix = Long.reverse(1585267068834414592L);
        // 81920 is 5 << 14; >>> 14 gives 5 and << 18 overflows to 0, so this is slot 5;
        // maxMessageLength reverses 0x60000000 to 6, slot 6.
        messageDelayTicks = (81920 >>> 14 | 81920 << ~14 + 1) & ~0;
        siteLookupBits = Long.reverse(4833122929960817720L);
        maxMessageLength = Integer.reverse(1610612736);
        siteKeyMixBits = Long.reverse(4833122929960817720L);
        // Reversing 0xE0000000 sets bits 0 to 2, so both tables hold 7 entries, matching slots 0
        // to 6 filled in round 0.
        decodedCacheSize = Integer.reverse(-536870912);
        encodedCacheSize = Integer.reverse(-536870912);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        // Must follow the array allocation above because it writes into encodedStrings.
        initEncryptedStrings();
    }

    public LoginCommandBridge(PluginContext plugin) {
        // Passes the slot 0 text to the superclass; the seed XORs two fields that the static
        // initializer has already set, since class initialization finishes before any constructor
        // runs.
        super(plugin, callSite3(bootSiteIndex, bootKeyHighBits ^ keyLowBits));
    }

    @Override
    public boolean isAllowed(ConditionalScheduler scheduler, Player2 player, HookPoint session) {
        ModuleStatus type = scheduler.getSender().getType();
        // A sender type other than ModuleStatus.first returns enabledFlag != 0, which is false.
        if (type != ModuleStatus.first) {
            return enabledFlag != 0;
        }
        AccountRepository repository = scheduler.getRepository();
        // Slot 1 text; when the repository reports it present, the method returns bypassFlag != 0,
        // which is false.
        boolean contains = repository.contains(callSite0(minLoginLength, lookupKeyBits));
        if (contains) {
            return bypassFlag != 0;
        }
        // A disabled retry policy returns false through notLoggedFlag.
        boolean sessions = scheduler.getRetryPolicy().isEnabled();
        if (!sessions) {
            return notLoggedFlag != 0;
        }

        boolean legacyMode = Messenger2.isLegacyMode();
        if (legacyMode) {
            // Slots 2 and 3 are tried in order, and the second lookup runs only when the first
            // reports absent.
            boolean isRegisteredLegacy = repository.contains(callSite1(sessionMaskValue, keyHighBits ^ keyMixBits))
                    || repository.contains(callSite2(siteMaskValue, siteKeyLowBits ^ cacheKeyHighBits));
            if (isRegisteredLegacy) {
                // successFlagMask is 1, so this returns true.
                return (successFlagMask & 1) != 0;
            }
        }

        // failFlagMask is 0, so every case reaching here is refused.
        return (failFlagMask & 1) != 0;
    }

    @Override
    public void dispatch(ConditionalScheduler owner, Player2 player, HookPoint session, CommandMessenger messenger) {
        Messenger2.send(player, ConfigKeys.key, n -> {
            // The slot 4 text picks between the two send styles; slots 5 and 6 supply the extra
            // arguments of sendWithCopy.
            if (n.contains(callSite4(onMessageFlag, siteKeyHighBits ^ siteKeyLowMix))) {
                messenger.sendWithCopy(n, callSite5(messageDelayTicks, siteLookupBits), callSite6(maxMessageLength, siteKeyMixBits));
            } else {
                messenger.sendPlain(n);
            }
        }, new Object[handlerFlagMask]);
    }

    // Decrypts the encoded string in the given slot once and caches the result.
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is folded with two fixed constants; every caller in this class passes one of a
        // few seeds built from the static fields, so each slot decrypts under the key its
        // ciphertext expects.
        long key = seed ^ 0x68L ^ 0x74dfacd3e3c58e22L;
        if (decodedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are created only on a cache miss, so a slot decrypted
                // once costs only the array read afterwards.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), 69, (byte) (81 + 2),
                        (byte) (21 + 26), (byte) (32 + 35), (byte) (16 + 50), (byte) (11 + 56), (byte) (35 + 12),
                        (byte) (72 + 8), (byte) (9 + 66), (byte) (3 + 64), (byte) (61 + 22), (byte) (44 + 9),
                        (byte) (56 + 24), (byte) (92 + 5), (byte) (66 + 34), (byte) (30 + 70), (byte) (70 + 35), 110,
                        (byte) (22 + 81)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (38 + 31), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u012a\u0137\u0136\u00f9\u0139\u0135\u0130\u0139\u0144\u0133\u0100\u013e\u0142\u013b\u013e\u0144\u0106\u0493\u04a0\u048d\u0494\u0484\u0497\u0495\u0495\u04a1",
                        (byte) 36, 66));
            }
            // Splits the key big-endian: byte i is bit range 63-8i down to 56-8i, so key
            // 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the eight key bytes are wrapped in a DESKeySpec
            // before the factory builds the secret.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and read back as UTF-8; a wrong key or
            // damaged entry surfaces as BadPaddingException or IllegalBlockSizeException from
            // doFinal.
            decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decodedStrings[slot];
    }

    // Bootstrap for the string call sites: links each one to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves the target by a one-byte name and a descriptor text, then adapts it with
            // asType to the type the call site asked for; the name argument is used only in the
            // failure message.
            return new MutableCallSite(lookup.findStatic(LoginCommandBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552",
                    (byte) 70, 69), LoginCommandBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message appends the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("\u016e\u017b\u017a\u013d\u017d\u0179\u0174\u017d\u0188\u0177\u0144\u0182\u0186\u017f\u0182\u0188\u014a\u04d7\u04e4\u04d1\u04d8\u04c8\u04db\u04d9\u04d9\u04e5\u015f",
                    (byte) 70, 66) + name + StringDecoder7.A("\u0145", (byte) 70, 65)
                    + type.toString(), e);
        }
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            desKeyBits = 2028933365000652970L;
            // Derives its key like a, but without the 0x68 term.
            long key = desKeyBits ^ 0x74dfacd3e3c58e22L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (29 + 40),
                    (byte) (46 + 37), (byte) (3 + 44), (byte) (24 + 43), (byte) (44 + 22), (byte) (24 + 43),
                    (byte) (23 + 24), (byte) (73 + 7), (byte) (54 + 21), (byte) (29 + 38), (byte) (79 + 4),
                    (byte) (49 + 4), (byte) (76 + 4), (byte) (52 + 45), (byte) (73 + 27), (byte) (61 + 39),
                    (byte) (75 + 30), (byte) (82 + 28), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (47 + 36)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs only with round 0, which fills slots 0 to 6.
            int count = 1;
            for (int round = 0; round < count; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u054b\u053e\u053f\u052b\u0541\u052d\u0532\u054b\u0563\u054b\u056a\u0541",
                                (byte) 108, 67);
                        encodedStrings[1] = StringDecoder7.D("\u054b\u053e\u053f\u052b\u0541\u052d\u0532\u054b\u0563\u054b\u056a\u0541",
                                (byte) 108, 68);
                        encodedStrings[2] = StringDecoder7.B("\u019a\u018c\u01b0\u01ac\u01c9\u018e\u01d3\u01a7\u0196\u01c5\u01d0\u01ad\u01b8\u01c5\u01a6\u01af\u019c\u0197\u01be\u019b\u01a2\u01d3\u01aa\u01ab",
                                (byte) 108, 66);
                        encodedStrings[3] = StringDecoder7.B("\u01ac\u019e\u01ab\u01bf\u01a7\u0195\u01a2\u01cc\u01c8\u0198\u01c2\u01d0\u01d9\u01af\u01c7\u01a7\u01bc\u01d7\u01a0\u01de\u01d5\u01e3\u01aa\u01ab",
                                (byte) 108, 66);
                        encodedStrings[4] = StringDecoder7.A("\u0190\u0199\u01be\u01a1\u01c7\u01aa\u01a0\u01d3\u01cc\u01b7\u01c8\u019f",
                                (byte) 108, 65);
                        encodedStrings[5] = StringDecoder7.B("\u01c0\u01c6\u0190\u01c6\u019d\u01b5\u01b0\u01ab\u01ce\u01af\u01da\u0198\u018e\u019b\u0194\u019e\u01e1\u01d7\u01ad\u01bf\u01e1\u01a2\u01c1\u01b0\u01dc\u01dd\u01c1\u01e2\u01b6\u01da\u01a7\u01d0\u01db\u01c7\u01d3\u01b1\u01b2\u01ea\u01c6\u01e1\u01ca\u01f8\u01f7\u01e5\u01f7\u01dc\u01ce\u01d7\u01d8\u01e0\u0202\u01d5\u01e1\u0203\u01ca\u01cb",
                                (byte) 108, 66);
                        encodedStrings[6] = StringDecoder7.E("\u0594\u0561\u05a2\u05a1\u0596\u0598\u0584\u0588\u0586\u05aa\u057a\u057f\u058a\u05ac\u057a\u05a6\u05a9\u05a8\u059e\u058d\u0573\u058d\u0583\u0578\u05a3\u05b9\u056d\u05bc\u05ab\u05b2\u057c\u05bf\u059d\u058e\u05ae\u057d\u05a5\u05b8\u0594\u05ba\u05c0\u05b2\u059b\u0590",
                                (byte) 108, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u055b\u056c\u0541\u056e\u0554\u0546\u0560\u0552\u054c\u0534\u052e\u052f\u0546\u056c\u055a\u0560\u057e\u0541\u057a\u055c\u0559\u0585\u054c\u054d",
                                (byte) 108, 67);
                        encodedStrings[1] = StringDecoder7.B("\u01c4\u01c3\u0191\u018e\u018a\u01c4\u01a2\u0195\u01ac\u01d5\u01c8\u0194\u0192\u01a7\u01da\u01df\u01dd\u01cc\u01e0\u01e3\u01a2\u01e3\u01aa\u01ab",
                                (byte) 108, 66);
                        encodedStrings[2] = StringDecoder7.A("\u019a\u018c\u01b0\u01ac\u01c9\u018e\u01d3\u01a7\u0196\u01c5\u01d0\u01c3\u01cb\u01b1\u01d4\u01d7\u01a8\u01b5\u019e\u01e2\u01b2\u01ad\u01aa\u01ab",
                                (byte) 108, 65);
                        encodedStrings[3] = StringDecoder7.F("\u057d\u056f\u057c\u0590\u0578\u0566\u0573\u059d\u0599\u0569\u0594\u0575\u0565\u059d\u059e\u058f\u0569\u058d\u0571\u05a9\u057d\u05ae\u05b7\u058d\u0575\u05b5\u0583\u0589\u0590\u05a6\u0575\u057c",
                                (byte) 108, 70);
                        encodedStrings[4] = StringDecoder7.D("\u054b\u0564\u053e\u052e\u052c\u0567\u056d\u0538\u054c\u0544\u0536\u0559\u0546\u0548\u054a\u055b\u0540\u053c\u056c\u053e\u0583\u0575\u054c\u054d",
                                (byte) 108, 68);
                        encodedStrings[5] = StringDecoder7.E("\u0591\u0597\u0561\u0597\u056e\u0586\u0581\u057c\u059f\u0580\u05ab\u0569\u055f\u056c\u0565\u056f\u05b2\u05a8\u057e\u0590\u05b2\u0573\u0592\u0581\u05ad\u05ae\u0592\u05b3\u0587\u05ab\u0578\u05a1\u05ac\u0598\u05a4\u0582\u0583\u05bb\u0597\u05b2\u059b\u05c9\u05c6\u05a1\u05cc\u05cf\u0597\u058e\u059d\u05a9\u05bb\u05c1\u05c0\u05ae\u059b\u059c",
                                (byte) 108, 69);
                        encodedStrings[6] = StringDecoder7.A("\u01c3\u0190\u01d1\u01d0\u01c5\u01c7\u01b3\u01b7\u01b5\u01d9\u01a9\u01ae\u01b9\u01db\u01a9\u01d5\u01d8\u01d7\u01cd\u01bc\u01a2\u01bc\u01b2\u01a7\u01d2\u01e8\u019c\u01eb\u01da\u01e1\u01ab\u01ee\u01dd\u01da\u01d0\u01db\u01b0\u01c9\u01f6\u01af\u01b8\u01c5\u01b2\u01d4\u01eb\u01f8\u01cc\u01f7\u01cc\u01f4\u01ff\u01e4\u01fc\u0203\u01ca\u01cb",
                                (byte) 108, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u053f\u0554\u0565\u053d\u056e\u0551\u054c\u0554\u056e\u054f\u0539\u054f\u053e\u0580\u055f\u0558\u0581\u054e\u054d\u0537\u0553\u057a\u0564\u0540\u058a\u0541\u0576\u0548\u056c\u0559\u0567\u0586",
                                (byte) 108, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u01c9\u01b0\u01c0\u01ac\u01ab\u01b5\u01b1\u01ca\u0196\u01ca\u01c4\u019f",
                                (byte) 108, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any Throwable as it is, checked or not, so a failure here aborts class
            // initialization with the original exception.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so t is thrown unchanged; the RuntimeException return
     * type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links cell 0 on first use, then calls the site's target; invokeExact needs exactly (int,
     * long)String, which stringType supplies and site verifies.
     */
    private static String callSite0(int p0, long p1) {
        CallSiteLinker h = CallSiteLinker.cells.get(0);
        if (h == null) {
            try {
                h = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                // A linkage failure is stored in the cell, so later calls rethrow the same error
                // from get instead of retrying.
                h = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            // Exceptions from the target, including checked ones from a, pass through unchanged.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all seven call sites, so c is looked up only
     * once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker h = CallSiteLinker.cells.get(1);
        if (h == null) {
            try {
                h = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommandBridge.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to a LinkageError so they can be stored in the
                // cell like other linkage failures.
                h = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                h = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) h.get();
    }

    /**
     * Must match c's signature (Lookup, String, MethodType)Object, or findStatic fails and every
     * call site fails with it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's (int, long)String; site compares the linked target's type against this value.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as callSite0, using cell 2; serves slot 2 in isAllowed.
     */
    private static String callSite1(int p0, long p1) {
        CallSiteLinker h = CallSiteLinker.cells.get(2);
        if (h == null) {
            try {
                h = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError e) {
                h = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern with cell 3; serves slot 3 in isAllowed.
     */
    private static String callSite2(int p0, long p1) {
        CallSiteLinker h = CallSiteLinker.cells.get(3);
        if (h == null) {
            try {
                h = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError e) {
                h = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4; used only by the constructor, for slot 0.
     */
    private static String callSite3(int p0, long p1) {
        CallSiteLinker h = CallSiteLinker.cells.get(4);
        if (h == null) {
            try {
                h = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                h = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5; serves the slot 4 test in dispatch.
     */
    private static String callSite4(int p0, long p1) {
        CallSiteLinker h = CallSiteLinker.cells.get(5);
        if (h == null) {
            try {
                h = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                h = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6; serves the slot 5 argument in dispatch.
     */
    private static String callSite5(int p0, long p1) {
        CallSiteLinker h = CallSiteLinker.cells.get(6);
        if (h == null) {
            try {
                h = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError e) {
                h = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7; serves the slot 6 argument in dispatch.
     */
    private static String callSite6(int p0, long p1) {
        CallSiteLinker h = CallSiteLinker.cells.get(7);
        if (h == null) {
            try {
                h = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError e) {
                h = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds a once-set result per cell, either a value or the LinkageError raised while producing
     * it.
     */
    private static final class CallSiteLinker {
        /**
         * Eight cells: 0 and 2 to 7 for call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty cell, so when threads race the first stored
            // result wins and every caller gets that same object back.
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown on every call, so a failed link stays failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are (lookup, name, type), passed in the order c declares.
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type is rejected here
                // rather than failing later inside invokeExact.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, and later checks override the IncompatibleClassChangeError default.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            // Prefers the underlying cause, falling back to the exception itself.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Same erased-cast throw as rethrow, shared by the call-site helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
