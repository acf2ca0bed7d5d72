/*
 * Sends a block of status text to a command sender. The block has a header, then a line built from
 * the plugin's version, name and event-bus description, then two fixed lines, then a pair of
 * status lines chosen by async mode and event-bus type id, then a footer. Each fixed piece of text
 * is stored as Base64 ciphertext in a slot filled by the static initializer. Each text accessor
 * resolves a call site once through the bootstrap c, keeps it in a Linkage cell, and invokes its
 * target with a slot index and a 64-bit key. Static initialization sets every index, key and
 * ciphertext before the constructor or any accessor can run.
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
 * Command subclass. The constructor hands the base class a name, an alias array and two flags. The
 * inherited plugin field and isAsync method are read by doExecute and sendStatusLines.
 */
public class LocalizedMessageWriter extends AbstractCommand2 {

    /**
     * Every field below is set once, during static initialization. Most int fields are slot
     * indices into the two string tables. The long fields are keys, and several are XORed with a
     * matching mask field at the call site before they reach the text accessor.
     */
    private static int firstFlagValue;
    private static int fourthLineIndex;
    private static long syncTypeNineMask;
    private static long fourthLineKey;
    private static long syncTypeOneMask;
    private static long asyncDefaultTypeKey;
    private static int afterNameIndex;
    private static int aliasIndex;
    private static long asyncCountPrefixKey;
    /**
     * Base64 ciphertexts, one per slot, written by loadEncryptedStrings and read by a for the same
     * slot index.
     */
    private static String[] encryptedStrings;
    private static long headerKey;
    /**
     * Per-slot cache of decoded text, the same length as encryptedStrings (18). A null entry means
     * that slot has not been decoded yet.
     */
    private static String[] decryptedStrings;
    private static int syncTypeOneIndex;
    private static long thirdLineKey;
    private static long syncCountPrefixMask;
    private static int aliasSlot;
    private static int asyncDefaultTypeIndexMask;
    private static long nameKey;
    /**
     * Integer.reverse(0) is 0, so the command name comes from slot 0.
     */
    private static int nameIndex = Integer.reverse(0);
    private static int thirdLineIndex;
    private static long afterDisplayNameMask;
    private static long thirdLineMask;
    private static int footerIndex;
    private static int versionPrefixIndex;
    private static long footerKey;
    private static long syncTypeNineKey;
    private static long versionPrefixMask;
    private static int asyncDefaultTypeIndex;
    private static long syncCountPrefixKey;
    private static long asyncTypeOneMask;
    private static int aliasCount;
    private static int asyncTypeOneIndex;
    private static long afterVersionKey;
    private static int afterDisplayNameIndex;
    private static long syncDefaultTypeMask;
    private static long fourthLineMask;
    private static int syncDefaultTypeIndex;
    private static long versionPrefixKey;
    private static int asyncTypeNineIndex;
    private static int asyncCountPrefixIndex;
    private static int encryptedCount;
    private static long afterVersionMask;
    private static int afterVersionIndex;
    private static long asyncTypeOneKey;
    private static long aliasKey;
    private static long aliasMask;
    private static long afterNameKey;
    private static int cacheSize;
    private static int syncTypeNineIndex;
    private static long asyncTypeNineMask;
    private static int syncCountPrefixIndex;
    private static long afterNameMask;
    private static long asyncTypeNineKey;
    private static long footerMask;
    private static int headerIndex;
    private static long syncTypeOneKey;
    private static long syncDefaultTypeKey;
    private static int secondFlagValue;
    /**
     * Assigned in loadEncryptedStrings, where it is XORed with the same 64-bit constant that a
     * uses to derive its key bytes.
     */
    private static long seed;
    private static long afterDisplayNameKey;

    /**
     * Class initialization has already run by the time this executes, so every static argument is
     * ready. firstFlagValue is 0 and secondFlagValue is 1, so the base constructor receives false
     * and then true, with null as its third argument.
     */
    public LocalizedMessageWriter(final LoginContext instance) {
        super(instance, nameText(nameIndex, nameKey), null, firstFlagValue != 0, secondFlagValue != 0, createAliases());
    }

    // Built in a helper so that the call to super comes first
    private static String[] createAliases() {
        // aliasCount is 1 and aliasSlot is 0, so the array holds a single alias. That alias comes
        // from slot 1 (aliasIndex), decoded with aliasKey XOR aliasMask.
        String[] array = new String[aliasCount];
        array[aliasSlot] = aliasText(aliasIndex, aliasKey ^ aliasMask);
        return array;
    }

    // Decrypts the string of the given slot once and caches it
    private static String a(final int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 0xc and then with a fixed 64-bit constant. Many callers
        // already pass key XOR mask, so the final cipher key depends on three values combined.
        long keySeed = l ^ 0xcL ^ 0x226d29ae19059048L;
        // The check and the store are not locked together. Two threads that reach an empty slot
        // may each decode it, and both store the same text.
        if (decryptedStrings[i] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                // The transformation and key-factory names are assembled from byte arrays at run
                // time. If either lookup fails, a RuntimeException is thrown whose message comes
                // from StringDecoder7.B.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (65 + 4), (byte) (33 + 50),
                        (byte) (24 + 23), (byte) (33 + 34), 66, (byte) (27 + 40), (byte) (28 + 19), (byte) (69 + 11),
                        (byte) (11 + 64), (byte) (39 + 28), (byte) (28 + 55), (byte) (48 + 5), (byte) (17 + 63),
                        (byte) (73 + 24), (byte) (25 + 75), 100, (byte) (21 + 84), (byte) (26 + 84), (byte) (89 + 14)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (56 + 13), (byte) (7 + 76)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04cc\u04d3\u04f5\u04d2\u04d8\u04f2\u04ed\u04e9\u04d7",
                        (byte) 78, 66));
            }
            // Splits keySeed into eight bytes, most significant first. Shifting left by index*8
            // moves byte number index to the top, and >>> 56 brings it down. So key[1] holds bits
            // 55 to 48 and key[7] holds bits 7 to 0.
            final byte[] key = new byte[8];
            key[0] = (byte) (int) (keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                key[index] = (byte) (int) (keySeed << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The raw bytes go through DESKeySpec and the key
            // factory. The IV is eight zero bytes, so the stored ciphertext must have been made
            // with that same IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, runs it through the cipher, and reads the
            // result as UTF-8. The checked exceptions declared on this method come from these
            // calls and from key generation.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        // Once a slot is cached, the key argument is ignored. Every later call for that slot
        // returns the stored text without touching the cipher.
        return decryptedStrings[i];
    }

    @Override
    public void doExecute(final CommandSender2 commandSender2, final String[] array) {
        // The header comes from slot 2, and headerKey is passed alone with no mask.
        commandSender2.sendMessage(headerText(headerIndex, headerKey));
        // One message interleaves four fixed pieces (slots 3, 4, 5 and 6) with the plugin version,
        // the getName3 result and the event-bus description. Each fixed piece must stay next to
        // the value it frames.
        commandSender2.sendMessage(versionPrefixText(versionPrefixIndex, versionPrefixKey ^ versionPrefixMask) + this.plugin.getVersion()
                + afterVersionText(afterVersionIndex, afterVersionKey ^ afterVersionMask) + this.plugin.getName3()
                + afterNameText(afterNameIndex, afterNameKey ^ afterNameMask) + this.plugin.getEventBus().getDescription()
                + afterDisplayNameText(afterDisplayNameIndex, afterDisplayNameKey ^ afterDisplayNameMask));
        commandSender2.sendMessage(thirdLineText(thirdLineIndex, thirdLineKey ^ thirdLineMask));
        commandSender2.sendMessage(fourthLineText(fourthLineIndex, fourthLineKey ^ fourthLineMask));
        // The two status lines go between the fourth fixed line and the footer, so the block
        // always ends with the footer.
        this.sendStatusLines(commandSender2);
        commandSender2.sendMessage(footerText(footerIndex, footerKey ^ footerMask));
    }

    // Bootstrap that links the call sites to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocalizedMessageWriter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0517\u0539\u053b\u051b\u053f\u055e\u0556\u056c\u0558\u0527\u0565\u055b\u0569\u0563\u052c\u0551\u0573\u0572\u056a\u0570\u056a\u053f",
                    (byte) 51, 69), LocalizedMessageWriter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // On failure, the message joins StringDecoder7.B text with the site name and the
            // method type, and the lookup exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u0496\u049d\u04bf\u049c\u04a2\u04bc\u04b7\u04b3\u04a1\u0139",
                    (byte) 51, 66) + name + StringDecoder7.B("\u011f", (byte) 51, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Both values are read once before branching, so the type line and the count line come from
     * the same snapshot. isAsync picks one of two text sets. Within either set, type id 1 and 9
     * get their own line, and every other value, including 0 and negatives, falls to the default.
     */
    private void sendStatusLines(final CommandSender2 commandSender2) {
        final int typeId = this.plugin.getEventBus().getTypeId();
        final int count = this.plugin.getEventManager().getCount();
        if (this.isAsync()) {
            switch (typeId) {
                case 1: {
                    // Async, type 1: slot 11, key XOR mask.
                    commandSender2.sendMessage(asyncTypeOneText(asyncTypeOneIndex, asyncTypeOneKey ^ asyncTypeOneMask));
                    break;
                }
                case 9: {
                    // Async, type 9: slot 10, key XOR mask.
                    commandSender2.sendMessage(asyncTypeNineText(asyncTypeNineIndex, asyncTypeNineKey ^ asyncTypeNineMask));
                    break;
                }
                default: {
                    // asyncDefaultTypeIndexMask is Integer.reverse(-1), which is -1, so the AND
                    // leaves index 12 unchanged. Unlike most keys, this one is passed without a
                    // mask.
                    commandSender2.sendMessage(asyncDefaultTypeText(asyncDefaultTypeIndex & asyncDefaultTypeIndexMask, asyncDefaultTypeKey));
                    break;
                }
            }
            // count is an int widened to long for TextFormatter.formatLong. It is appended after
            // the slot-13 prefix, whose key is also passed unmasked.
            commandSender2.sendMessage(asyncCountPrefixText(asyncCountPrefixIndex, asyncCountPrefixKey) + TextFormatter.formatLong(count));
        } else {
            switch (typeId) {
                case 1: {
                    // Sync, type 1: slot 15.
                    commandSender2.sendMessage(syncTypeOneText(syncTypeOneIndex, syncTypeOneKey ^ syncTypeOneMask));
                    break;
                }
                case 9: {
                    // Sync, type 9: slot 14.
                    commandSender2.sendMessage(syncTypeNineText(syncTypeNineIndex, syncTypeNineKey ^ syncTypeNineMask));
                    break;
                }
                default: {
                    // Sync default: slot 16, for every type id other than 1 and 9.
                    commandSender2.sendMessage(syncDefaultTypeText(syncDefaultTypeIndex, syncDefaultTypeKey ^ syncDefaultTypeMask));
                    break;
                }
            }
            // Same layout as the async count line, but the prefix comes from slot 17 with key XOR
            // mask.
            commandSender2.sendMessage(syncCountPrefixText(syncCountPrefixIndex, syncCountPrefixKey ^ syncCountPrefixMask) + TextFormatter.formatLong(count));
        }
    }

    private static void loadEncryptedStrings() {
        try {
            // The key bits are seed XOR the same constant that a mixes into its key, so this
            // cipher is keyed the way a would be for a caller key of seed XOR 0xc.
            seed = -7441911096267563566L;
            final long keyBits = seed ^ 0x226d29ae19059048L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (36 + 33),
                    (byte) (59 + 24), (byte) (31 + 16), (byte) (5 + 62), (byte) (44 + 22), (byte) (21 + 46),
                    (byte) (4 + 43), (byte) (74 + 6), (byte) (3 + 72), 67, (byte) (53 + 30), (byte) (7 + 46),
                    (byte) (22 + 58), (byte) (16 + 81), 100, (byte) (25 + 75), (byte) (74 + 31), (byte) (29 + 81),
                    (byte) (73 + 30)}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (20 + 48), 69,
                    (byte) (38 + 45)}, StandardCharsets.UTF_8));
            // Same big-endian split into eight key bytes as in a.
            final byte[] key = new byte[8];
            key[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs once with index 0. The case 0 branch then fills
            // slots 0 through 17 of the 18-element table.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Each slot's Base64 text is produced by one of StringDecoder7's methods A
                        // to F, each called with its own byte and int arguments. Slot i here is
                        // the slot that a decodes for the same i.
                        encryptedStrings[0] = StringDecoder7.F("\u0586\u0552\u0542\u0579\u0579\u0561\u0544\u056a\u057f\u055d\u055e\u0557",
                                (byte) 83, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u0173\u017a\u019c\u0190\u0196\u0175\u0184\u01a5\u01a4\u01a7\u0180\u016d",
                                (byte) 83, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u0177\u016a\u017d\u017b\u0181\u0183\u0185\u0174\u01a0\u0171\u0170\u016d",
                                (byte) 83, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u017e\u0157\u0157\u0171\u019b\u018c\u018d\u016f\u0194\u0179\u017c\u016d",
                                (byte) 83, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u0157\u0178\u019b\u0157\u017b\u0176\u0193\u016e\u0176\u015e\u017c\u016d",
                                (byte) 83, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u0554\u057b\u0547\u058c\u055c\u0584\u058d\u054d\u058b\u055c\u0587\u0561\u0582\u0550\u0594\u0585\u0554\u0573\u0565\u058a\u056f\u059b\u0562\u0563",
                                (byte) 83, 70);
                        encryptedStrings[6] = StringDecoder7.E("\u0546\u0562\u054a\u0555\u0565\u055d\u058d\u0582\u057f\u0563\u0566\u0557",
                                (byte) 83, 69);
                        encryptedStrings[7] = StringDecoder7.D("\u04f8\u04fb\u052a\u051a\u04fe\u052c\u04ff\u04e7\u052d\u051a\u050a\u04f1\u051b\u0526\u0526\u0530\u0534\u0517\u0519\u0508\u0503\u0530\u0532\u052a\u0536\u053b\u0520\u050d\u04fd\u0540\u053a\u0511\u0535\u0549\u0504\u0520\u0548\u0539\u051b\u0520\u0527\u051f\u0532\u0523\u052b\u0541\u052b\u0535\u0524\u0540\u0530\u0518\u0519\u055a\u0521\u0522",
                                (byte) 83, 68);
                        encryptedStrings[8] = StringDecoder7.F("\u0561\u0554\u0567\u0565\u056b\u056d\u056f\u055e\u058a\u055b\u055a\u0557",
                                (byte) 83, 70);
                        encryptedStrings[9] = StringDecoder7.D("\u0500\u04f3\u0506\u0504\u050a\u050c\u050e\u04fd\u0529\u04fa\u04f9\u04f6",
                                (byte) 83, 68);
                        encryptedStrings[10] = StringDecoder7.C("\u0513\u0503\u04f3\u04f3\u04f6\u0515\u04ec\u050d\u04e9\u0518\u04ec\u0522\u04e9\u04f4\u051f\u04ef\u0526\u0504\u0526\u04f7\u04f9\u052b\u0526\u0527\u0513\u053a\u0535\u0510\u0520\u0537\u053c\u0503\u053f\u053c\u051e\u0516\u0549\u0542\u0518\u053d\u0523\u053e\u0508\u0542\u0546\u0550\u0513\u0513\u054a\u0512\u0530\u0559\u055c\u0524\u0521\u0522",
                                (byte) 83, 67);
                        encryptedStrings[11] = StringDecoder7.E("\u0574\u0564\u0554\u0554\u0557\u0576\u054d\u056e\u054a\u0579\u054d\u0583\u054a\u0555\u0580\u0550\u0587\u0565\u0587\u0558\u055a\u058b\u0595\u0559\u058a\u056d\u056e\u0594\u0591\u0597\u0599\u0567\u057f\u0593\u0586\u0586\u058a\u057a\u058e\u058d\u05a1\u05ad\u0581\u058e\u0587\u0590\u05a1\u0580\u05a6\u05b0\u0595\u0574\u059a\u05ab\u0582\u0583",
                                (byte) 83, 69);
                        encryptedStrings[12] = StringDecoder7.F("\u0574\u0564\u0554\u0554\u0557\u0576\u054d\u056e\u054a\u0579\u054e\u055f\u0572\u0554\u058f\u0556\u0560\u0582\u0598\u0575\u0598\u056f\u056d\u0575\u055e\u0581\u056b\u058d\u0571\u0570\u059e\u0592\u057c\u05a0\u0563\u0578\u0565\u0567\u056b\u056a\u05a7\u05a5\u05b2\u056f\u05b3\u056d\u0576\u05b4\u056e\u05aa\u0586\u05b7\u0576\u05a6\u0593\u05b2\u057b\u058b\u05ab\u0582\u05a5\u0582\u05b1\u059d\u0595\u05a0\u05aa\u05be\u05bb\u05c7\u058a\u05ae\u058b\u05bf\u059c\u05af\u05cf\u058e\u05af\u05d7\u0592\u05cd\u05da\u05b0\u05c9\u05a5\u05a2\u05a3",
                                (byte) 83, 70);
                        encryptedStrings[13] = StringDecoder7.E("\u0574\u0564\u0554\u0554\u0557\u0576\u054d\u056e\u054a\u0579\u054d\u056e\u0568\u058c\u0587\u0578\u0598\u0584\u0587\u056e\u0571\u059a\u059a\u0594\u058c\u059c\u0597\u0577\u0581\u0593\u0599\u059d\u05a7\u0569\u0581\u05a6\u0579\u05ac\u0569\u057b\u0569\u058f\u0581\u0591\u0566\u0591\u0580\u0590\u058f\u0574\u0576\u05b7\u059d\u05ab\u0582\u0583",
                                (byte) 83, 69);
                        encryptedStrings[14] = StringDecoder7.E("\u0574\u0564\u0554\u0554\u0557\u0576\u054d\u056e\u054a\u0579\u0550\u054c\u0575\u058d\u055f\u0556\u0561\u0598\u056a\u0555\u0559\u0589\u0576\u057c\u058e\u058d\u0573\u0560\u056f\u055f\u0593\u0577\u0585\u0564\u0584\u0599\u05a9\u059a\u05a5\u05a9\u05a8\u05a1\u05b0\u05b3\u056e\u05ad\u058d\u0582\u0592\u0583\u0593\u05b8\u0573\u05ab\u0582\u0583",
                                (byte) 83, 69);
                        encryptedStrings[15] = StringDecoder7.D("\u0513\u0503\u04f3\u04f3\u04f6\u0515\u04ec\u050d\u04e9\u0518\u04ef\u04ef\u052f\u04eb\u0531\u0517\u052f\u0518\u052f\u0524\u0533\u04f2\u0517\u0511\u0534\u0540\u04f8\u0515\u0530\u04fc\u0517\u053b\u0512\u0507\u0542\u051e\u054a\u0528\u053e\u051a\u053f\u053c\u0510\u0516",
                                (byte) 83, 68);
                        encryptedStrings[16] = StringDecoder7.C("\u0513\u0503\u04f3\u04f3\u04f6\u0515\u04ec\u050d\u04e9\u0518\u04ee\u0531\u04fd\u0510\u050f\u0517\u0529\u0527\u0528\u050d\u051b\u052e\u051e\u0530\u053d\u0512\u052a\u0518\u051b\u0544\u050e\u0501\u0532\u0504\u0520\u053c\u0523\u051a\u053e\u050a\u054c\u0528\u0510\u050f\u054b\u0552\u0536\u054d\u054c\u0511\u0525\u0526\u0538\u053a\u054d\u054a\u0538\u055e\u054b\u053d\u0551\u0554\u051e\u055b\u0548\u0544\u0549\u0543\u0553\u0535\u053e\u054d\u0540\u0541\u056b\u0536",
                                (byte) 83, 67);
                        encryptedStrings[17] = StringDecoder7.E("\u0574\u0564\u0554\u0554\u0557\u0576\u054d\u056e\u054a\u0579\u054e\u0585\u058d\u0580\u0576\u0583\u0580\u0586\u0571\u0564\u054e\u057b\u0586\u055b\u0597\u0589\u0562\u059c\u057e\u057a\u0580\u057e\u0564\u0571\u0564\u0575\u05a0\u058d\u0597\u058c\u0583\u057e\u0571\u057f\u0591\u05a8\u056d\u05af\u0571\u05a4\u05a2\u05ae\u05bc\u05bb\u0582\u0583",
                                (byte) 83, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u04e6\u0511\u0522\u0505\u04fd\u04ff\u052d\u04ff\u0505\u052c\u0530\u052b\u050c\u0534\u052b\u052b\u0502\u052b\u0531\u052d\u053b\u0504\u0501\u0502",
                                (byte) 83, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u04f2\u0524\u051b\u04fc\u050c\u04f4\u0525\u051b\u051a\u04ea\u04f9\u04f6",
                                (byte) 83, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u051b\u0512\u0517\u04e9\u04e2\u0523\u04fb\u04e5\u052a\u0521\u0505\u04f6",
                                (byte) 83, 68);
                        encryptedStrings[3] = StringDecoder7.B("\u016b\u0178\u018a\u016f\u01a0\u0179\u0160\u019e\u0173\u0172\u01a4\u0186\u0175\u019c\u017d\u017a\u0185\u01ac\u019a\u0188\u018e\u017b\u0178\u0179",
                                (byte) 83, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u0177\u0169\u0152\u0170\u016a\u0162\u019f\u019b\u017d\u0176\u019a\u016d",
                                (byte) 83, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u016a\u0191\u015d\u01a2\u0172\u019a\u01a3\u0163\u01a1\u0172\u019a\u017d\u019d\u0189\u0181\u0163\u016e\u017e\u0189\u01b0\u01a2\u01b1\u0178\u0179",
                                (byte) 83, 66);
                        encryptedStrings[6] = StringDecoder7.F("\u0572\u057a\u0557\u0546\u057f\u0546\u0585\u0541\u0588\u0551\u0566\u0557",
                                (byte) 83, 70);
                        encryptedStrings[7] = StringDecoder7.B("\u016f\u0172\u01a1\u0191\u0175\u01a3\u0176\u015e\u01a4\u0191\u0181\u0168\u0192\u019d\u019d\u01a7\u01ab\u018e\u0190\u017f\u017a\u01a7\u01a9\u01a1\u01ad\u01b2\u0197\u0184\u0174\u01b7\u01b1\u0188\u01ac\u01c0\u017b\u0197\u01bf\u01b0\u0192\u0197\u019e\u0196\u01b0\u0193\u017c\u0185\u0199\u019e\u019d\u01ce\u0186\u0199\u01d1\u01ab\u0198\u0199",
                                (byte) 83, 66);
                        encryptedStrings[8] = StringDecoder7.E("\u0541\u057c\u0541\u0554\u0575\u0565\u0581\u0570\u054d\u0582\u0588\u0557",
                                (byte) 83, 69);
                        encryptedStrings[9] = StringDecoder7.C("\u04f0\u04e5\u04e2\u051c\u051e\u04f6\u0520\u050f\u0528\u0500\u0523\u04f6",
                                (byte) 83, 67);
                        encryptedStrings[10] = StringDecoder7.E("\u0574\u0564\u0554\u0554\u0557\u0576\u054d\u056e\u054a\u0579\u054d\u0583\u054a\u0555\u0580\u0550\u0587\u0565\u0587\u0558\u055a\u058c\u0587\u0588\u0574\u059b\u0596\u0571\u0581\u0598\u059d\u0564\u05a0\u059d\u057f\u0577\u05aa\u05a3\u0579\u059e\u0584\u059f\u056c\u059f\u05ac\u0587\u05a3\u05b7\u058e\u0579\u0595\u05a8\u05b8\u0595\u0582\u0583",
                                (byte) 83, 69);
                        encryptedStrings[11] = StringDecoder7.D("\u0513\u0503\u04f3\u04f3\u04f6\u0515\u04ec\u050d\u04e9\u0518\u04ec\u0522\u04e9\u04f4\u051f\u04ef\u0526\u0504\u0526\u04f7\u04f9\u052a\u0534\u04f8\u0529\u050c\u050d\u0533\u0530\u0536\u0538\u0506\u051e\u0532\u0525\u0525\u0529\u0519\u052d\u052c\u0540\u054c\u051e\u0548\u0532\u0533\u052d\u050d\u0556\u0511\u0534\u052e\u0550\u055a\u052e\u0532\u052f\u0538\u0562\u0534\u054b\u0520\u0541\u053f",
                                (byte) 83, 68);
                        encryptedStrings[12] = StringDecoder7.D("\u0513\u0503\u04f3\u04f3\u04f6\u0515\u04ec\u050d\u04e9\u0518\u04ed\u04fe\u0511\u04f3\u052e\u04f5\u04ff\u0521\u0537\u0514\u0537\u050e\u050c\u0514\u04fd\u0520\u050a\u052c\u0510\u050f\u053d\u0531\u051b\u053f\u0502\u0517\u0504\u0506\u050a\u0509\u0546\u0544\u0551\u050e\u0552\u050c\u0515\u0553\u050d\u0549\u0525\u0556\u0515\u0545\u0532\u0551\u051a\u052a\u054a\u0521\u0544\u0521\u0550\u053c\u0534\u053f\u0549\u055d\u055a\u0566\u0529\u054d\u052a\u055e\u0539\u052a\u0565\u054e\u0530\u054f\u053f\u0548\u0537\u054e\u054f\u0544\u0541\u0542",
                                (byte) 83, 68);
                        encryptedStrings[13] = StringDecoder7.B("\u018a\u017a\u016a\u016a\u016d\u018c\u0163\u0184\u0160\u018f\u0163\u0184\u017e\u01a2\u019d\u018e\u01ae\u019a\u019d\u0184\u0187\u01b0\u01b0\u01aa\u01a2\u01b2\u01ad\u018d\u0197\u01a9\u01af\u01b3\u01bd\u017f\u0197\u01bc\u018f\u01c2\u017f\u0191\u017f\u01a5\u0195\u01b7\u0184\u01bc\u019d\u01ab\u01b7\u01c8\u01cf\u01a8\u01aa\u01c1\u0198\u0199",
                                (byte) 83, 66);
                        encryptedStrings[14] = StringDecoder7.A("\u018a\u017a\u016a\u016a\u016d\u018c\u0163\u0184\u0160\u018f\u0166\u0162\u018b\u01a3\u0175\u016c\u0177\u01ae\u0180\u016b\u016f\u019f\u018c\u0192\u01a4\u01a3\u0189\u0176\u0185\u0175\u01a9\u018d\u019b\u017a\u019a\u01af\u01bf\u01b0\u01bb\u01bf\u01be\u01b7\u01c7\u01a3\u019b\u01c4\u019b\u01c1\u01c6\u018f\u019a\u01ad\u01cd\u01d1\u0198\u0199",
                                (byte) 83, 65);
                        encryptedStrings[15] = StringDecoder7.F("\u0574\u0564\u0554\u0554\u0557\u0576\u054d\u056e\u054a\u0579\u0550\u0550\u0590\u054c\u0592\u0578\u0590\u0579\u0590\u0585\u0594\u0553\u0578\u0572\u0595\u05a1\u0559\u0576\u0591\u055d\u0578\u059c\u059b\u0561\u0572\u059f\u05a6\u0566\u0581\u0588\u057a\u05a0\u0582\u0577",
                                (byte) 83, 70);
                        encryptedStrings[16] = StringDecoder7.B("\u018a\u017a\u016a\u016a\u016d\u018c\u0163\u0184\u0160\u018f\u0165\u01a8\u0174\u0187\u0186\u018e\u01a0\u019e\u019f\u0184\u0192\u01a5\u0195\u01a7\u01b4\u0189\u01a1\u018f\u0192\u01bb\u0185\u0178\u01a9\u017b\u0197\u01b3\u019a\u0191\u01b5\u0181\u01c3\u019f\u0187\u0186\u01c2\u01c9\u01ad\u01c4\u01c3\u0188\u019c\u019d\u01af\u01b1\u01c4\u01c1\u01af\u01d5\u01c2\u01b4\u01c8\u01cb\u0195\u01d2\u01d8\u019c\u01d3\u01da\u01d3\u01bf\u01ba\u01b4\u01bf\u01e2\u01bd\u01c3\u01c7\u01b7\u01cb\u01e4\u01d8\u01ad\u01e0\u01d9\u01db\u01f1\u01b8\u01b9",
                                (byte) 83, 66);
                        encryptedStrings[17] = StringDecoder7.E("\u0574\u0564\u0554\u0554\u0557\u0576\u054d\u056e\u054a\u0579\u054e\u0585\u058d\u0580\u0576\u0583\u0580\u0586\u0571\u0564\u054e\u057b\u0586\u055b\u0597\u0589\u0562\u059c\u057e\u057a\u0580\u057e\u0564\u0571\u0564\u0575\u05a0\u058d\u0597\u058c\u0583\u057e\u0572\u059e\u0589\u058c\u056f\u0585\u0586\u0597\u058c\u0592\u0594\u05bb\u0582\u0583",
                                (byte) 83, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u057f\u057b\u0563\u0557\u0548\u0566\u0564\u058b\u058f\u0571\u054e\u0562\u056d\u0562\u058f\u0564\u058b\u0552\u056a\u0586\u0575\u0598\u056c\u055c\u055c\u058e\u055b\u0584\u057c\u0577\u059b\u0567",
                                (byte) 83, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u055b\u0543\u057e\u055f\u058b\u0578\u057c\u056a\u058c\u0565\u0583\u056c\u0551\u054c\u0548\u0575\u058e\u0566\u0599\u0564\u0590\u058b\u055a\u0568\u0598\u0569\u059e\u058b\u0563\u0581\u059c\u05a5",
                                (byte) 83, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves unchanged through sneakyThrow, checked or not. Thrown from the
            // static initializer, it surfaces as ExceptionInInitializerError, and the class cannot
            // be used afterwards.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type variable T is unchecked and erases to Throwable, so a checked exception
     * is thrown without being declared. The RuntimeException return type is never produced; it
     * only lets callers write throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0, and is called only by the constructor with slot 0. The first call builds the
     * call site through bootstrapHandle and Linkage.site and stores it with keep. A LinkageError
     * raised while linking is stored too, so later calls rethrow it instead of retrying.
     */
    private static String nameText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string passed here reaches c only for its error message; it does not
                // choose the target.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match exactly: arguments int and long, result cast to
            // String. That holds because Linkage.site already checked the target type equals
            // decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unwrapped, including the checked cipher
            // exceptions thrown by the target.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the MethodHandle for c itself rather than a call site. All 18 text accessors
     * share it through this method.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocalizedMessageWriter.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is turned into the matching LinkageError, so it
                // is cached and rethrown the same way as other link failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c exactly (Lookup, String, MethodType, returning Object), or findStatic fails
     * with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape (int, long) String is used twice: c adapts its handle to it, and every accessor's
     * invokeExact call relies on it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; called only from createAliases with slot 1.
     */
    private static String aliasText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; called from doExecute with slot 2.
     */
    private static String headerText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; slot 3, the text before the version.
     */
    private static String versionPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; slot 4, the text between the version and the name.
     */
    private static String afterVersionText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; slot 5, the text between the name and the description.
     */
    private static String afterNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; slot 6, the text closing the combined line.
     */
    private static String afterDisplayNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; slot 7, the third line.
     */
    private static String thirdLineText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; slot 8, the fourth line.
     */
    private static String fourthLineText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; slot 9, the footer.
     */
    private static String footerText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; slot 11.
     */
    private static String asyncTypeOneText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; slot 10.
     */
    private static String asyncTypeNineText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; slot 12.
     */
    private static String asyncDefaultTypeText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; slot 13.
     */
    private static String asyncCountPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; slot 15.
     */
    private static String syncTypeOneText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; slot 14.
     */
    private static String syncTypeNineText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; slot 16.
     */
    private static String syncDefaultTypeText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; slot 17, the last cell in the array.
     */
    private static String syncCountPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        /**
         * There are 19 cells. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 18 each hold
         * the call site of one text accessor. Adding an accessor needs a new cell and a larger
         * array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        /**
         * Only one of value and error carries a result. When error is set, value is null and get
         * never returns it.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs an entry only into an empty cell. Concurrent first callers
            // therefore all get the winning entry, and a losing thread's own call site or error is
            // discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The stored error is rethrown on every call, so one failed link makes that
                // accessor fail permanently.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are (lookup, name, type) in that order, so arguments[2] is the
                // MethodType the caller expects.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // A wrong result type or a mismatched target type is not an Error, so the
                    // catch below wraps it in BootstrapMethodError, which the accessors then
                    // cache.
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageError subclasses, pass through unwrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters in total;
                // otherwise BootstrapMethodError is thrown before anything is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result goes through an identity handle for the class in
                // arguments[2]. Because invoke is not exact, its asType adaptation converts the
                // result to that class, so a mismatch fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The three checks below replace it for
            // illegal access, a missing method or a missing field.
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
            // The cause is the exception's own cause when one exists, otherwise the exception
            // itself. A fresh error built from a message has no cause yet, so initCause succeeds.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked-cast rethrow as sneakyThrow, letting accessors pass on whatever
            // invokeExact throws without declaring Throwable.
            throw (T) thrown;
        }
    }

    static {
        // nameKey, headerKey, asyncDefaultTypeKey and asyncCountPrefixKey share one value and are
        // used without a mask. The other keys share a second value and are each XORed with a
        // shared mask at the call site.
        nameKey = Long.reverse(8915147104341499161L);
        firstFlagValue = Integer.reverse(0);
        // Int shifts use only the low five bits of the distance. So 536870912 (2^29) >>> 125 acts
        // as >>> 29 and gives 1. << (~125 + 1) is << -125, which acts as << 3 and pushes the bit
        // past bit 31, giving 0. secondFlagValue is therefore 1.
        secondFlagValue = 536870912 >>> 125 | 536870912 << ~125 + 1;
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1. aliasIndex below is
        // 1 the same way.
        aliasCount = Integer.reverse(Integer.MIN_VALUE);
        aliasSlot = 0 >>> 208 | 0 << ~208 + 1;
        aliasIndex = Integer.reverse(Integer.MIN_VALUE);
        aliasKey = Long.reverse(5456382590520958233L);
        aliasMask = Long.reverse(3458764513820540928L);
        // Reversing 2^30 gives 2, so the header reads slot 2. Below, reversing 0xC0000000 gives 3
        // for versionPrefixIndex, and reversing 2^29 gives 4.
        headerIndex = Integer.reverse(1073741824);
        headerKey = Long.reverse(8915147104341499161L);
        versionPrefixIndex = Integer.reverse(-1073741824);
        versionPrefixKey = Long.reverse(5456382590520958233L);
        versionPrefixMask = Long.reverse(3458764513820540928L);
        afterVersionIndex = Integer.reverse(536870912);
        afterVersionKey = Long.reverse(5456382590520958233L);
        afterVersionMask = Long.reverse(3458764513820540928L);
        // 83886080 is 0x05000000. >>> 184 acts as >>> 24 and gives 5. << -184 acts as << 8 and
        // loses both bits. & ~0 ANDs with all ones and changes nothing, so afterNameIndex is 5.
        afterNameIndex = (83886080 >>> 184 | 83886080 << -184) & ~0;
        afterNameKey = Long.reverse(5456382590520958233L);
        afterNameMask = Long.reverse(3458764513820540928L);
        // 3145728 is 0x300000. >>> 147 acts as >>> 19 and gives 6, while << -147 acts as << 13 and
        // loses both bits, so the index is 6.
        afterDisplayNameIndex = 3145728 >>> 147 | 3145728 << ~147 + 1;
        afterDisplayNameKey = Long.reverse(5456382590520958233L);
        afterDisplayNameMask = Long.reverse(3458764513820540928L);
        // -1073741823 is 0xC0000001. >>> 30 gives 3. << 2 keeps only bit 0, moved to bit 2, giving
        // 4. thirdLineIndex is 3 | 4 = 7.
        thirdLineIndex = (-1073741823 >>> 126 | -1073741823 << -126) & ~0;
        thirdLineKey = Long.reverse(5456382590520958233L);
        thirdLineMask = Long.reverse(3458764513820540928L);
        // 524288 is 2^19. >>> 144 acts as >>> 16 and gives 8, and the left shift by 16 loses the
        // bit, so fourthLineIndex is 8.
        fourthLineIndex = (524288 >>> 144 | 524288 << ~144 + 1) & ~0;
        fourthLineKey = Long.reverse(5456382590520958233L);
        fourthLineMask = Long.reverse(3458764513820540928L);
        // 18 >>> 161 acts as >>> 1 and gives 9. 18 << 31 is 0 because bit 0 of 18 is clear.
        // footerIndex is 9.
        footerIndex = 18 >>> 161 | 18 << -161;
        footerKey = Long.reverse(5456382590520958233L);
        footerMask = Long.reverse(3458764513820540928L);
        asyncTypeNineIndex = (167772160 >>> 24 | 167772160 << -24) & ~0;
        asyncTypeNineKey = Long.reverse(5456382590520958233L);
        asyncTypeNineMask = Long.reverse(3458764513820540928L);
        asyncTypeOneIndex = Integer.reverse(-805306368);
        asyncTypeOneKey = Long.reverse(5456382590520958233L);
        asyncTypeOneMask = Long.reverse(3458764513820540928L);
        // -2147483647 is 0x80000001. >>> 29 gives 4, and << 3 moves bit 0 to bit 3, giving 8. The
        // index is 12.
        asyncDefaultTypeIndex = -2147483647 >>> 221 | -2147483647 << ~221 + 1;
        asyncDefaultTypeIndexMask = Integer.reverse(-1);
        asyncDefaultTypeKey = Long.reverse(8915147104341499161L);
        asyncCountPrefixIndex = Integer.reverse(-1342177280);
        asyncCountPrefixKey = Long.reverse(8915147104341499161L);
        // 7168 is 0x1C00. >>> 9 gives 14, and << 23 pushes all three bits past bit 31, so the
        // index is 14.
        syncTypeNineIndex = 7168 >>> 9 | 7168 << -9;
        syncTypeNineKey = Long.reverse(5456382590520958233L);
        syncTypeNineMask = Long.reverse(3458764513820540928L);
        syncTypeOneIndex = Integer.reverse(-268435456);
        syncTypeOneKey = Long.reverse(5456382590520958233L);
        syncTypeOneMask = Long.reverse(3458764513820540928L);
        syncDefaultTypeIndex = Integer.reverse(134217728);
        syncDefaultTypeKey = Long.reverse(5456382590520958233L);
        syncDefaultTypeMask = Long.reverse(3458764513820540928L);
        // 544 is bits 9 and 5. >>> 5 gives 17, and << 27 loses both bits, so syncCountPrefixIndex
        // is 17, the last slot.
        syncCountPrefixIndex = 544 >>> 133 | 544 << -133;
        syncCountPrefixKey = Long.reverse(5456382590520958233L);
        syncCountPrefixMask = Long.reverse(3458764513820540928L);
        // 1207959552 is 0x48000000, with bits 30 and 27 set. Reversed, they land on bits 1 and 4,
        // so cacheSize is 18.
        cacheSize = Integer.reverse(1207959552);
        // >>> 58 acts as >>> 26 and gives 18, while << -58 acts as << 6 and drops both bits.
        // encryptedCount is also 18, and the two tables must stay the same length because slot i
        // indexes both.
        encryptedCount = 1207959552 >>> 58 | 1207959552 << ~58 + 1;
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings and
        // before a reads or fills decryptedStrings.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last, after every index and key is set. Nothing in static initialization calls a
        // text accessor, so every slot is filled before the first accessor call.
        loadEncryptedStrings();
    }
}
