/*
 * Sends a command sender a block of status lines built from the plugin's version, authors,
 * validator address and status, profile prefix, session timestamp, lifecycle values and
 * compatibility level. Every literal piece of text comes from a decodeStringN method. That method
 * lazily links a MutableCallSite through bootstrap c and invokes its target, method a. Method a
 * DES-decrypts a Base64 entry of encodedStrings with a key built from its long argument, then
 * caches the plain text in decodedStrings. Each decodeStringN keeps its linked call site, or its
 * linkage error, in one cell of CallSiteLinkage.cells. The static block must run first: it sets
 * every int and long argument, allocates both string arrays and fills encodedStrings through
 * initKeys.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command built on BukkitCommandBase. The constructor hands the superclass two decoded texts, a
 * list made by newSlots and two flags; execute prints the status report.
 */
public class CommandStrings extends BukkitCommandBase {

    private static int offsetInt32;

    private static long longT;

    private static int offsetInt17;

    /**
     * Set by its own initializer before the static block runs, since static initializers execute
     * in textual order. The constructor passes it as the index argument of decodeString19.
     */
    private static int bootstrap = (0 >>> 4 | 0 << ~4 + 1) & ~0;

    private static long offsetInt49;

    private static int batchInt;

    private static long timeoutLong;

    private static long sizeLong;

    private static int markLong;

    private static long offsetInt58;

    private static int zeroInt;

    private static int offsetInt61;

    private static int codeInt;

    private static int keyLong01;

    private static int offsetInt36;

    private static int flagsInt;

    private static long keyLong31;

    private static long offsetInt35;

    private static int namePattern;

    private static long offsetInt04;

    private static int offsetInt33;

    private static long limitLong;

    private static int keyLong02;

    private static int tagInt;

    private static int offsetInt01;

    private static int modeInt;

    private static int errorInt;

    /**
     * Assigned only inside initKeys, which XORs it with the same 64-bit constant that a mixes into
     * every seed it receives.
     */
    private static long keySeed;

    private static long volumeLong;

    /**
     * Compared with zero in the constructor to give the first boolean passed to the superclass;
     * namePattern gives the second the same way.
     */
    private static int stepInt;

    private static int counterLongC;

    private static long durationLong;

    private static long keyLong35;

    private static int retriesInt;

    /**
     * Position in the newSlots array that receives a decoded text; it must be below loginState or
     * newSlots throws ArrayIndexOutOfBoundsException.
     */
    private static int slotIndex;

    private static int padInt;

    private static long keyLong05;

    private static long keyLong11;

    private static int offsetInt22;

    private static int shiftInt;

    private static int offsetInt03;

    /**
     * Seed paired with bootstrap for decodeString19. Long.reverse mirrors the bit order of the
     * literal, so bit 0 of the literal becomes bit 63.
     */
    private static long constantD = Long.reverse(164073306238090369L);

    private static int keyLong14;

    private static long keyLong25;

    /**
     * Base64 ciphertexts read by a at its index argument. The static block allocates it with
     * length baseLong, and initKeys then fills it. Because case 0 writes up to index 21, the
     * length must be at least 22.
     */
    private static String[] encodedStrings;

    /**
     * Length of decodedStrings. Every index handed to a must be below it, or a throws
     * ArrayIndexOutOfBoundsException before any decryption.
     */
    private static int baseInt;

    /**
     * Cache of decrypted texts, parallel to encodedStrings by index. A null slot means that entry
     * has not been decrypted yet.
     */
    private static String[] decodedStrings;

    private static int keyLong17;

    private static long keyLong22;

    private static long keyLong15;

    private static int offsetLongB;

    private static int countInt;

    private static long keyLong28;

    private static long weightLong;

    private static int offsetInt43;

    private static int escapeChar;

    private static long keyLong34;

    private static int errorCodeA;

    private static long offsetInt53;

    private static long maskLongAc;

    private static int latencyLong;

    private static long keyLong32;

    private static int widthInt;

    /**
     * Length of encodedStrings; must cover every index initKeys writes.
     */
    private static int baseLong;

    private static long keyLong09;

    private static int keyLong18;

    /**
     * Length of the array created in newSlots; slots other than slotIndex stay null.
     */
    private static int loginState;

    private static long mixLong;

    private static long cacheIntB;

    private static long tailLong;

    private static int offsetInt15;

    private static int offsetInt10;

    private static int spanInt;

    private static int yInt;

    private static int bandInt;

    private static long accumulatorLong;

    private static long anchorLong;

    private static int keyLong33;

    private static int offsetInt13;

    @Override
    public void execute(Nameable sender, String[] args) {
        // The compatibility level is read first but printed only near the end, after being passed
        // through CipherStrings.formatDecimal.
        int level = plugin.getPluginSettings().getConfig().getCompatibility();
        // The profile and the session are null-checked below, with alternate decoded texts as
        // fallback; the lifecycle object is used without a check.
        Validator loader = plugin.getValidator();
        HashVerifier2 profile = loader.getProfile();
        SessionToken state = loader.getSession();
        EncodedSettings lifecycle = loader.getLifecycle();
        // Each send passes a decoded text and an Object array whose length comes from a static
        // field set in the static block. The int argument becomes the index in a and the long
        // becomes its seed; some pairs are combined with & or ^ at call time.
        CommandFeedback.send(sender, decodeString0(offsetLongB, offsetInt35 ^ keyLong09), new Object[offsetInt33]);
        // Joins version, authors and address part, then adds one of two decoded endings chosen by
        // getStatus().isAccepted(). Only the chosen ending is decrypted and cached on this call.
        CommandFeedback.send(sender, decodeString1(escapeChar, longT) + plugin.getVersion() + decodeString2(offsetInt17, keyLong22 ^ weightLong) + plugin.getPlugin().getDescription().getAuthors() + decodeString3(keyLong02 & yInt, mixLong) + loader.getAddressPart() + (loader.getStatus().isAccepted() ? decodeString4(tagInt, offsetInt58 ^ maskLongAc) : decodeString5(offsetInt22, keyLong28 ^ keyLong15)), new Object[offsetInt01]);
        // The extra line is sent only when the validator mode equals codeInt. The mode is read
        // through plugin again rather than through loader.
        if (plugin.getValidator().getMode() == codeInt)
            CommandFeedback.send(sender, decodeString6(keyLong33, timeoutLong), new Object[keyLong18]);
        // This line and the next carry decoded text only, with no runtime values appended.
        CommandFeedback.send(sender, decodeString7(flagsInt & offsetInt32, anchorLong), new Object[offsetInt13]);
        CommandFeedback.send(sender, decodeString8(padInt, keyLong34), new Object[zeroInt]);
        // When profile is null the alternate text replaces both the label suffix and the prefix,
        // so getPrefix is never reached on null.
        CommandFeedback.send(sender, decodeString9(shiftInt, keyLong11 ^ tailLong) + (profile != null ? decodeString10(offsetInt03, keyLong32) + profile.getPrefix() : decodeString11(keyLong14 & offsetInt36, sizeLong)), new Object[keyLong01]);
        // Same pattern for the session: the timestamp is formatted with
        // CipherStrings.formatDecimal only when state is not null.
        CommandFeedback.send(sender, decodeString12(countInt & spanInt, keyLong05) + (state != null ? decodeString13(offsetInt43, offsetInt04) + CipherStrings.formatDecimal(state.getTimestamp()) : decodeString14(modeInt, offsetInt49 ^ keyLong31)), new Object[errorCodeA]);
        // getLifecycle() is dereferenced without a null check, so it may not return null here.
        CommandFeedback.send(sender, decodeString15(offsetInt61, cacheIntB ^ limitLong) + lifecycle.settings() + decodeString16(bandInt & keyLong17, offsetInt53) + lifecycle.middle(), new Object[counterLongC]);
        // Prints the level read at the top of the method.
        CommandFeedback.send(sender, decodeString17(retriesInt & widthInt, durationLong) + CipherStrings.formatDecimal(level), new Object[batchInt]);
        // Closing line. As with every line here, a failure in linking or decryption surfaces as
        // the original Throwable, because decodeString18 rethrows it unchanged.
        CommandFeedback.send(sender, decodeString18(offsetInt10, keyLong35), new Object[markLong]);
    }

    // Bootstrap for the string call sites; binds them to the static method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type)  {
        // Any failure here, including a descriptor that cannot be resolved, is wrapped in a
        // RuntimeException whose message ends with the requested name and type.
        try {
            // The descriptor text comes from StringDecoder7.C and is resolved with this class's
            // loader. asType adapts the found handle to the requested (int, long)String type,
            // which CallSiteLinkage.site checks against after this returns.
            return new MutableCallSite(lookup.findStatic(CommandStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u043d\u045f\u0461\u0441\u0465\u0484\u047c\u0492\u047e\u044d\u048b\u0481\u048f\u0489\u0452\u0477\u0499\u0498\u0490\u0496\u0490\u0465", (byte) 32, 67), CommandStrings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only in this message, never in the lookup. This is why
            // decodeString19 to decodeString21 can reuse the names of decodeString0 to
            // decodeString2 and still link to the same target.
            throw new RuntimeException(StringDecoder7.A("\u0122\u012f\u012e\u00f1\u0131\u012d\u0128\u0131\u013c\u012b\u00f8\u0136\u013a\u0133\u0136\u013c\u00fe\u048b\u0491\u0491\u049a\u0492\u0494\u0499\u048e\u0112", (byte) 32, 65) + name + StringDecoder7.A("\u00f9", (byte) 32, 65) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key material: the seed is XORed with a small constant and with the 64-bit
        // constant that initKeys also applies to its own seed.
        long mixed = seed ^ 0x5eL ^ 0xb232cbc7c227be78L;
        // Key setup and decryption run only when this index has no cached text yet.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh cipher and key factory are made on each decryption. A missing algorithm
                // or provider is turned into an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] { 'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g' }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u0509\u050f\u050f\u0518\u0510\u0512\u0517\u050c", (byte) 0x5f, 66));
            }
            // The key bytes are the eight bytes of mixed, most significant first. For example,
            // mixed 0x0102030405060708 gives keyBytes {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixed >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                // The left shift by idx bytes drops the higher bytes, >>> 56 moves the next byte
                // to the bottom, and the byte cast keeps its low eight bits.
                keyBytes[idx] = (byte)(mixed << idx * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of keyBytes. The IV is a new 8-byte array,
            // one DES block, and must equal the IV used when the entries were encrypted.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, removes PKCS5 padding and reads the
            // bytes as UTF-8. A seed that yields a wrong key can make doFinal throw
            // BadPaddingException, which reaches the caller unchanged.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached text, so later calls with the same index get it whatever seed they
        // pass.
        return decodedStrings[index];
    }

    /**
     * Fills encodedStrings with Base64 texts produced by the StringDecoder7 methods. It is called
     * once, at the end of the static block, after both arrays exist. Any Throwable is rethrown
     * unchanged through rethrow, so checked cipher exceptions need no throws clause.
     */
    private static void initKeys()  {
        try {
            // The seed is kept in keySeed. The key bytes below are cut from it with the same
            // big-endian split that a uses on its mixed value.
            keySeed = -9133424294692953570L;
            long seed = keySeed ^ 0xb232cbc7c227be78L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g' }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With limit set to 1, the body runs once, with idx 0.
            for (int idx = 0, limit = 1; idx < limit; idx++) {
                switch (idx) {
                    case 0:
                        // Writes indices 0 through 21. Each entry comes from one of
                        // StringDecoder7's methods A to F, called with the same byte argument and
                        // a method-specific int.
                        encodedStrings[0] = StringDecoder7.D("\u04de\u04e4\u04f1\u0505\u0507\u04dc\u04da\u04e7\u04c7\u04f4\u04e9\u04d2", (byte) 71, 68);
                        encodedStrings[1] = StringDecoder7.D("\u04e1\u04cd\u04f0\u04d7\u04d2\u04fb\u050a\u04da\u04db\u04e4\u04c5\u050d\u04e9\u04fb\u04cb\u050e\u0509\u04f2\u04cc\u04e9\u0514\u04e0\u04dd\u04de", (byte) 71, 68);
                        encodedStrings[2] = StringDecoder7.B("\u0179\u015a\u0142\u0152\u0169\u014b\u0164\u015c\u0168\u0141\u018e\u0155", (byte) 71, 66);
                        encodedStrings[3] = StringDecoder7.F("\u0579\u0571\u057f\u053c\u054d\u053e\u0556\u0542\u0574\u056f\u0566\u054b", (byte) 71, 70);
                        encodedStrings[4] = StringDecoder7.F("\u0537\u0548\u0536\u0552\u0570\u0581\u0571\u0571\u054f\u053f\u0570\u0568\u057f\u0568\u0581\u0565\u058a\u0577\u0576\u0581\u0579\u058f\u0556\u0557", (byte) 71, 70);
                        encodedStrings[5] = StringDecoder7.A("\u0155\u0183\u015b\u0184\u0152\u014a\u0148\u016b\u017d\u0169\u017a\u0155", (byte) 71, 65);
                        encodedStrings[6] = StringDecoder7.C("\u04e0\u04e3\u04c3\u04ee\u04e1\u04ba\u04df\u04d8\u04c1\u0509\u04f7\u04d2", (byte) 71, 67);
                        encodedStrings[7] = StringDecoder7.E("\u0536\u0538\u0555\u053c\u055e\u0575\u053f\u0540\u0564\u0576\u053f\u0553\u053f\u053f\u0585\u0580\u0560\u057e\u0566\u054d\u0583\u0588\u0548\u056a\u055e\u0581\u055f\u0588\u058b\u0577\u0553\u0557", (byte) 71, 69);
                        encodedStrings[8] = StringDecoder7.F("\u0579\u0571\u057f\u053c\u054d\u053e\u0556\u0542\u0574\u056f\u0566\u054b", (byte) 71, 70);
                        encodedStrings[9] = StringDecoder7.C("\u04f0\u04c1\u0506\u04c2\u04f4\u04f7\u04df\u04d3\u04fb\u04e1\u04eb\u04cd\u04fc\u04e1\u04e4\u04fc\u04fb\u04f5\u04f5\u0507\u04e2\u04e5\u0518\u04fb\u04cd\u04eb\u04f5\u050c\u04ee\u04fd\u050c\u050f", (byte) 71, 67);
                        encodedStrings[10] = StringDecoder7.C("\u0500\u04f8\u0506\u04c3\u04d4\u04c5\u04dd\u04c9\u04fb\u04f6\u04ed\u04d2", (byte) 71, 67);
                        encodedStrings[11] = StringDecoder7.E("\u0566\u0538\u0547\u0550\u054f\u055a\u054e\u056c\u0552\u053e\u0559\u0581\u053f\u0541\u0589\u0584\u057d\u0557\u054a\u0564\u0562\u0564\u0561\u0565\u054e\u0560\u0580\u0586\u0599\u0550\u0554\u0585\u058b\u0568\u0599\u0551\u0573\u0561\u0558\u05a2\u05a3\u05a2\u05a6\u0573\u055e\u057b\u057e\u0588\u0597\u0587\u0579\u0580\u058f\u0579\u058c\u0569\u0594\u059d\u0595\u0577\u05a9\u0595\u05a2\u05b0", (byte) 71, 69);
                        encodedStrings[12] = StringDecoder7.A("\u0158\u0166\u0172\u018a\u017c\u0181\u0180\u0156\u0169\u016c\u017f\u015b\u0184\u0166\u017c\u014e\u0184\u0153\u0173\u0163\u014c\u0156\u018b\u0174\u016b\u018c\u019d\u0190\u0182\u0173\u01a4\u017d", (byte) 71, 65);
                        encodedStrings[13] = StringDecoder7.D("\u04d0\u04dd\u04d4\u04f0\u04e1\u04ff\u04e9\u04c6\u04ff\u04c7\u04e9\u04d2", (byte) 71, 68);
                        encodedStrings[14] = StringDecoder7.E("\u0534\u0559\u056d\u0576\u0553\u0557\u0563\u053e\u0582\u057b\u055b\u0568\u0586\u0554\u0585\u0544\u0544\u0588\u058e\u058f\u0546\u0569\u0556\u0557", (byte) 71, 69);
                        encodedStrings[15] = StringDecoder7.F("\u0534\u057b\u0569\u053d\u0540\u0550\u054c\u0573\u0571\u0579\u055b\u0550\u0583\u0546\u0588\u055e\u0558\u0567\u0582\u0581\u0567\u0564\u055f\u057e\u0551\u0586\u0570\u0550\u0583\u0599\u0586\u0552", (byte) 71, 70);
                        encodedStrings[16] = StringDecoder7.B("\u0153\u0160\u0157\u0173\u0164\u0182\u016c\u0149\u0182\u014a\u016c\u0155", (byte) 71, 66);
                        encodedStrings[17] = StringDecoder7.F("\u0534\u0559\u056d\u0576\u0553\u0557\u0563\u053e\u0582\u057b\u055b\u0568\u0586\u0554\u0585\u0544\u0544\u0588\u058e\u058f\u0546\u0569\u0556\u0557", (byte) 71, 70);
                        encodedStrings[18] = StringDecoder7.E("\u056a\u0549\u053b\u053d\u0579\u0550\u054e\u0543\u0550\u0577\u0587\u057d\u055c\u0562\u055a\u057e\u057c\u0583\u058a\u0583\u0571\u055e\u054e\u056b\u0561\u058e\u0553\u0569\u056e\u0578\u0589\u056a", (byte) 71, 69);
                        encodedStrings[19] = StringDecoder7.D("\u04df\u04ce\u04fb\u04e4\u04d5\u04e4\u04d9\u04e8\u04ca\u04e7\u04cc\u04d2", (byte) 71, 68);
                        encodedStrings[20] = StringDecoder7.B("\u015c\u0182\u0141\u0184\u0145\u0155\u0187\u0185\u017c\u0166\u017c\u0160\u0190\u0189\u0146\u0155\u0191\u0193\u0174\u0155\u0170\u016b\u0171\u018e\u019c\u0190\u018d\u015e\u0190\u01a3\u0173\u019f\u019e\u015d\u0189\u01a6\u01a9\u0199\u0183\u0195\u01a8\u0181\u01aa\u0175", (byte) 71, 66);
                        encodedStrings[21] = StringDecoder7.C("\u0500\u04f8\u0506\u04c3\u04d4\u04c5\u04dd\u04c9\u04fb\u04f6\u04ed\u04d2", (byte) 71, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04de\u04d5\u04f2\u04fb\u04f4\u04dc\u04d3\u04eb\u04bd\u04ea\u0506\u04e2\u04f0\u0509\u0504\u050d\u04db\u04d1\u04e3\u04d4\u04f7\u0506\u04dd\u04de", (byte) 71, 68);
                        encodedStrings[1] = StringDecoder7.E("\u055a\u0546\u0569\u0550\u054b\u0574\u0583\u0553\u0554\u055d\u053d\u0566\u0558\u055b\u0556\u0547\u0587\u058a\u0581\u058b\u0550\u055c\u057b\u055d\u0589\u0574\u0570\u0566\u0597\u0571\u0576\u0575", (byte) 71, 69);
                        encodedStrings[2] = StringDecoder7.F("\u055c\u057c\u056e\u0580\u057b\u0539\u0550\u053c\u0563\u057e\u0541\u054b", (byte) 71, 70);
                        encodedStrings[3] = StringDecoder7.F("\u053b\u055a\u055f\u0558\u0555\u0541\u0553\u0572\u0552\u0571\u0552\u054b", (byte) 71, 70);
                        encodedStrings[4] = StringDecoder7.E("\u0537\u0548\u0536\u0552\u0570\u0581\u0571\u0571\u054f\u053f\u0573\u0547\u055e\u0543\u0573\u0553\u055d\u056e\u0588\u0582\u0568\u058a\u0571\u0570\u054a\u0583\u0592\u058e\u056d\u0570\u059a\u0590", (byte) 71, 69);
                        encodedStrings[5] = StringDecoder7.E("\u053c\u054b\u0530\u0576\u0580\u053b\u056f\u0558\u0565\u054e\u0578\u054b", (byte) 71, 69);
                        encodedStrings[6] = StringDecoder7.D("\u04cf\u04ef\u04d8\u04c2\u04fd\u04d9\u04c1\u04e7\u04de\u04c8\u04f7\u04d2", (byte) 71, 68);
                        encodedStrings[7] = StringDecoder7.D("\u04bd\u04bf\u04dc\u04c3\u04e5\u04fc\u04c6\u04c7\u04eb\u04fd\u04c6\u04da\u04c6\u04c6\u050c\u0507\u04e7\u0505\u04ed\u04d4\u050a\u0507\u04ec\u0512\u04f6\u050c\u04d7\u050c\u051a\u04fe\u04f4\u0510", (byte) 71, 68);
                        encodedStrings[8] = StringDecoder7.D("\u04f6\u04c4\u04ee\u04f0\u04c2\u04fd\u0503\u04df\u04c9\u04fa\u04e5\u04d2", (byte) 71, 68);
                        encodedStrings[9] = StringDecoder7.F("\u0569\u053a\u057f\u053b\u056d\u0570\u0558\u054c\u0574\u055a\u0564\u0546\u0575\u055a\u055d\u0575\u0574\u056e\u056e\u0580\u055b\u0566\u0588\u056f\u0585\u0552\u0568\u0568\u0566\u0562\u0594\u0595\u0566\u054f\u058a\u0592\u05a0\u05a0\u0572\u0570\u058f\u056e\u059c\u056b", (byte) 71, 70);
                        encodedStrings[10] = StringDecoder7.F("\u0566\u0565\u055e\u054b\u0572\u054a\u0534\u0581\u053b\u0542\u055a\u054b", (byte) 71, 70);
                        encodedStrings[11] = StringDecoder7.D("\u04ed\u04bf\u04ce\u04d7\u04d6\u04e1\u04d5\u04f3\u04d9\u04c5\u04e0\u0508\u04c6\u04c8\u0510\u050b\u0504\u04de\u04d1\u04eb\u04e9\u04eb\u04e8\u04ec\u04d5\u04e7\u0507\u050d\u0520\u04d7\u04db\u050c\u0512\u04ef\u0520\u04d8\u04fa\u04e8\u04df\u0529\u052a\u0529\u052d\u04fa\u04e5\u0502\u0505\u050f\u051e\u050e\u0500\u0507\u0516\u0509\u0526\u051a\u052a\u04f7\u0507\u0510\u053f\u04fd\u0521\u04f8", (byte) 71, 68);
                        encodedStrings[12] = StringDecoder7.F("\u054e\u055c\u0568\u0580\u0572\u0577\u0576\u054c\u055f\u0562\u0575\u0551\u057a\u055c\u0572\u0544\u057a\u0549\u0569\u0559\u0542\u058f\u0583\u0568\u0554\u055e\u0588\u0585\u0577\u0598\u0555\u059b", (byte) 71, 70);
                        encodedStrings[13] = StringDecoder7.E("\u055b\u054a\u055e\u054f\u0558\u0549\u0574\u055d\u054f\u0545\u0545\u054b", (byte) 71, 69);
                        encodedStrings[14] = StringDecoder7.F("\u0534\u0559\u056d\u0576\u0553\u0557\u0563\u053e\u0582\u057b\u055c\u0575\u0588\u0558\u0583\u0556\u0561\u0578\u054a\u0563\u0582\u055c\u056c\u0590\u0575\u0555\u0555\u0587\u0580\u0596\u0586\u059b", (byte) 71, 70);
                        encodedStrings[15] = StringDecoder7.E("\u0534\u057b\u0569\u053d\u0540\u0550\u054c\u0573\u0571\u0579\u055b\u0550\u0583\u0546\u0588\u055e\u0558\u0567\u0582\u0581\u0567\u055d\u0568\u0568\u0569\u0588\u0552\u0550\u0596\u0592\u0579\u0585", (byte) 71, 69);
                        encodedStrings[16] = StringDecoder7.F("\u0572\u0539\u0577\u054e\u053c\u055c\u053c\u055f\u053a\u055e\u0545\u054b", (byte) 71, 70);
                        encodedStrings[17] = StringDecoder7.E("\u0534\u0559\u056d\u0576\u0553\u0557\u0563\u053e\u0582\u057b\u055d\u055c\u057e\u0549\u056a\u0569\u054c\u057d\u0544\u054f\u0591\u0563\u0586\u0550\u058c\u054f\u0556\u0580\u0591\u0566\u0598\u0553", (byte) 71, 69);
                        encodedStrings[18] = StringDecoder7.B("\u0174\u0153\u0145\u0147\u0183\u015a\u0158\u014d\u015a\u0181\u0191\u0187\u0166\u016c\u0164\u0188\u0186\u018d\u0194\u018d\u017b\u016e\u0171\u0178\u017b\u019d\u0159\u0169\u017d\u018b\u018f\u016e", (byte) 71, 66);
                        encodedStrings[19] = StringDecoder7.F("\u055a\u055e\u054f\u0569\u053f\u053f\u0534\u0535\u0556\u057a\u0574\u054b", (byte) 71, 70);
                        encodedStrings[20] = StringDecoder7.A("\u015c\u0182\u0141\u0184\u0145\u0155\u0187\u0185\u017c\u0166\u017c\u0160\u0190\u0189\u0146\u0155\u0191\u0193\u0174\u0155\u0170\u016b\u0171\u018e\u019c\u0190\u018d\u015e\u0190\u01a3\u0173\u019f\u0162\u0173\u0167\u0174\u019b\u018a\u016a\u019f\u0177\u019f\u016b\u0175", (byte) 71, 65);
                        encodedStrings[21] = StringDecoder7.C("\u04d1\u04f5\u04d8\u04f6\u04bf\u04f8\u04c3\u04dd\u04fe\u0509\u04e9\u04d2", (byte) 71, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u016e\u015b\u0151\u0178\u0188\u013d\u018d\u015b\u0186\u018d\u0147\u0155", (byte) 71, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u04c2\u04f0\u04e5\u04d3\u04d6\u04f6\u04f5\u04eb\u04f6\u0508\u04e0\u050a\u050c\u0502\u04ca\u0505\u04f2\u0503\u04f6\u04f2\u04cf\u04f0\u04dd\u04de", (byte) 71, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Because this runs from the static block, any failure here makes initialization of
            // the class fail.
            throw rethrow(undeclared);
        }
    }

    /**
     * Class initialization completes before a constructor runs, so the arrays and all call-site
     * arguments are ready. Arrays.asList wraps the newSlots array as a fixed-size list, and the
     * two flags come from stepInt and namePattern being non-zero.
     */
    public CommandStrings(nLogin plugin)  {
        super(plugin, decodeString19(bootstrap, constantD), decodeString20(errorInt, accumulatorLong ^ keyLong25), Arrays.asList(newSlots()), stepInt != 0, namePattern != 0);
    }

    /**
     * Builds an array of length loginState and places one decoded text at slotIndex.
     */
    private static String[] newSlots()  {
        String[] slots = new String[loginState];
        slots[slotIndex] = decodeString21(latencyLong & offsetInt15, volumeLong);
        return slots;
    }

    /**
     * Generic sneaky throw. T is inferred as RuntimeException at the call and the unchecked cast
     * is erased, so the original Throwable, checked or not, is thrown as is. Returning
     * RuntimeException lets callers write throw rethrow(x), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T { throw (T) error; }

    /**
     * Supplies the first line of execute. It reads cell 0, links that cell on first use, then
     * invokes the bound target with the (int, long) pair.
     */
    private static String decodeString0(int index, long seed) {
        // A non-null cell holds either a linked CallSite or a cached LinkageError.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking first fetches the handle to c through bootstrapHandle (cell 1). It then
                // runs c through CallSiteLinkage.site with this class's lookup, a name and the
                // (int, long)String type. keep stores the result only if no other thread stored
                // first, and returns whichever result won.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from get without retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static call type to match the target exactly. The String
            // cast and the int and long arguments give (int, long)String; any other shape would
            // throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            // Any Throwable from get or from a, including checked cipher exceptions, propagates
            // unchanged through pass.
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Resolves the handle to c once and keeps it in cell 1, shared by every decodeStringN method.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs c's exact signature, (Lookup, String, MethodType) returning
                // Object, which bootstrapType supplies.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandStrings.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are first turned into the matching LinkageError by
                // failure, so the cell can store them.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error, so a failed lookup fails every caller in the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Type of c. It must stay in step with c's parameter list, or the findStatic call in
     * bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type that every call site is linked to and checked against. It matches method a after asType
     * and the shape of every invokeExact call.
     */
    private static MethodType decodeStringType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2; supplies the text before the version in the second line of execute.
     */
    private static String decodeString1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 3; supplies the text between the version and the authors.
     */
    private static String decodeString2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 4; supplies the text before the validator address part.
     */
    private static String decodeString3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 5; supplies the ending used when the status is accepted.
     */
    private static String decodeString4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 6; supplies the ending used when the status is not accepted.
     */
    private static String decodeString5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 7; supplies the line sent only when the validator mode equals codeInt.
     */
    private static String decodeString6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 8; supplies the first of the two lines that carry text only.
     */
    private static String decodeString7(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 9; supplies the second text-only line.
     */
    private static String decodeString8(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 10; supplies the label that starts the profile line.
     */
    private static String decodeString9(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 11; supplies the text placed before getPrefix when a profile exists.
     */
    private static String decodeString10(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 12; supplies the text used in place of the prefix when profile is null.
     */
    private static String decodeString11(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 13; supplies the label that starts the session line.
     */
    private static String decodeString12(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 14; supplies the text before the formatted session timestamp.
     */
    private static String decodeString13(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 15; supplies the text used when there is no session.
     */
    private static String decodeString14(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 16; supplies the text before lifecycle.settings().
     */
    private static String decodeString15(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 17; supplies the text between lifecycle.settings() and lifecycle.middle().
     */
    private static String decodeString16(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 18; supplies the label before the formatted compatibility level.
     */
    private static String decodeString17(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 19; supplies the closing line of execute.
     */
    private static String decodeString18(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 20 and passes the same name as decodeString0. Because c ignores the name when
     * resolving, this separate cell still links to method a. The result becomes the constructor's
     * first text.
     */
    private static String decodeString19(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 21 and shares a name with decodeString1. The result becomes the constructor's
     * second text.
     */
    private static String decodeString20(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 22 and shares a name with decodeString2. The result is placed into the array built
     * by newSlots.
     */
    private static String decodeString21(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class CallSiteLinkage {
        /**
         * Holds 23 cells. Cell 0 and cells 2 to 22 serve decodeString0 to decodeString21 in order,
         * and cell 1 holds the handle to c.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        /**
         * Every keep call in this file passes a value with a null error, or a null value with an
         * error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell. The first result therefore wins, and
         * racing threads all get that same entry back from the following get.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access rather than retried.
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments. For these callers the arguments are
         * (lookup, name, type), so arguments[2] is the requested MethodType that the target type
         * must equal.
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
                // Errors pass through as they are. Any other Throwable, including the
                // ClassCastException and WrongMethodTypeException thrown above, is wrapped in
                // BootstrapMethodError, a LinkageError that callers can cache.
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Links a constant value instead of a call site. It requires a bootstrap whose first of at
         * least two parameters is Lookup. It invokes that bootstrap and passes the result through
         * an identity handle of the class in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a link step would raise. A cause that is
         * already a LinkageError is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become the matching Error, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when one exists, otherwise the exception
            // itself, so the trace keeps the reflective failure.
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        /**
         * Same sneaky throw as rethrow; the decodeStringN catch blocks use it to pass failures on
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T { throw (T) error; }
    }

    static {
        // Several values are bit rotations written as x >>> n | x << -n. For an int, Java uses
        // only the low five bits of a shift count, so 121 acts as 25 and -121 as 7, giving a
        // rotation right by 25.
        errorInt = 33554432 >>> 121 | 33554432 << -121;
        // Long.reverse mirrors all 64 bits. Many seed fields share one of three reversed literals,
        // and several call sites XOR two of them when the call is made.
        accumulatorLong = Long.reverse(8666869402713586817L);
        keyLong25 = Long.reverse(8791026472627208192L);
        stepInt = Integer.reverse(0);
        namePattern = 268435456 >>> 252 | 268435456 << -252;
        // ~141 + 1 equals -141, because ~ binds tighter than + and the shift applies after the
        // addition, so this is the same rotation form. The & ~0 masks with all ones and changes
        // nothing.
        loginState = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
        slotIndex = 0 >>> 93 | 0 << -93;
        latencyLong = Integer.reverse(1073741824);
        offsetInt15 = Integer.reverse(-1);
        volumeLong = Long.reverse(164073306238090369L);
        offsetLongB = Integer.reverse(-1073741824);
        offsetInt35 = Long.reverse(8666869402713586817L);
        keyLong09 = Long.reverse(8791026472627208192L);
        offsetInt33 = (0 >>> 16 | 0 << -16) & ~0;
        escapeChar = Integer.reverse(536870912);
        longT = Long.reverse(164073306238090369L);
        offsetInt17 = Integer.reverse(-1610612736);
        keyLong22 = Long.reverse(8666869402713586817L);
        weightLong = Long.reverse(8791026472627208192L);
        // keyLong02 and yInt are stored separately and only combined with & at the call in
        // execute.
        keyLong02 = 6291456 >>> 116 | 6291456 << ~116 + 1;
        yInt = -1 >>> 116 | -1 << -116;
        mixLong = Long.reverse(164073306238090369L);
        tagInt = Integer.reverse(-536870912);
        offsetInt58 = Long.reverse(8666869402713586817L);
        maskLongAc = Long.reverse(8791026472627208192L);
        offsetInt22 = 128 >>> 164 | 128 << -164;
        keyLong28 = Long.reverse(8666869402713586817L);
        keyLong15 = Long.reverse(8791026472627208192L);
        offsetInt01 = 0 >>> 105 | 0 << -105;
        codeInt = Integer.reverse(-1879048192);
        keyLong33 = Integer.reverse(-1879048192);
        timeoutLong = Long.reverse(164073306238090369L);
        keyLong18 = Integer.reverse(0);
        flagsInt = (1342177280 >>> 27 | 1342177280 << ~27 + 1) & ~0;
        offsetInt32 = Integer.reverse(-1);
        anchorLong = Long.reverse(164073306238090369L);
        offsetInt13 = 0 >>> 205 | 0 << -205;
        padInt = Integer.reverse(-805306368);
        keyLong34 = Long.reverse(164073306238090369L);
        zeroInt = Integer.reverse(0);
        shiftInt = Integer.reverse(805306368);
        keyLong11 = Long.reverse(8666869402713586817L);
        tailLong = Long.reverse(8791026472627208192L);
        offsetInt03 = 6656 >>> 73 | 6656 << ~73 + 1;
        keyLong32 = Long.reverse(164073306238090369L);
        keyLong14 = (117440512 >>> 247 | 117440512 << -247) & ~0;
        offsetInt36 = Integer.reverse(-1);
        sizeLong = Long.reverse(164073306238090369L);
        keyLong01 = Integer.reverse(0);
        countInt = Integer.reverse(-268435456);
        spanInt = -1 >>> 182 | -1 << ~182 + 1;
        keyLong05 = Long.reverse(164073306238090369L);
        offsetInt43 = 134217728 >>> 151 | 134217728 << -151;
        offsetInt04 = Long.reverse(164073306238090369L);
        modeInt = Integer.reverse(-2013265920);
        offsetInt49 = Long.reverse(8666869402713586817L);
        keyLong31 = Long.reverse(8791026472627208192L);
        errorCodeA = Integer.reverse(0);
        offsetInt61 = Integer.reverse(1207959552);
        cacheIntB = Long.reverse(8666869402713586817L);
        limitLong = Long.reverse(8791026472627208192L);
        bandInt = Integer.reverse(-939524096);
        keyLong17 = (-1 >>> 136 | -1 << -136) & ~0;
        offsetInt53 = Long.reverse(164073306238090369L);
        counterLongC = Integer.reverse(0);
        retriesInt = 1310720 >>> 80 | 1310720 << ~80 + 1;
        widthInt = (-1 >>> 246 | -1 << -246) & ~0;
        durationLong = Long.reverse(164073306238090369L);
        batchInt = (0 >>> 176 | 0 << ~176 + 1) & ~0;
        offsetInt10 = Integer.reverse(-1476395008);
        keyLong35 = Long.reverse(164073306238090369L);
        markLong = 0 >>> 5 | 0 << ~5 + 1;
        baseInt = (-1342177280 >>> 251 | -1342177280 << -251) & ~0;
        baseLong = Integer.reverse(1744830464);
        // The arrays are allocated only after baseInt and baseLong are set, and before initKeys
        // writes into encodedStrings. Calling initKeys earlier would throw NullPointerException on
        // the null array.
        decodedStrings = new String[baseInt];
        encodedStrings = new String[baseLong];
        // Runs last, so every field above is set before any decoded string can be requested.
        initKeys();
    }
}
