/*
 * Converts login identities to and from JSONObject form. fromJson reads an integer type tag and
 * builds a PlayerIdentity2 for tag 0 (a name plus optional Mojang and Bedrock UUIDs) or an
 * EncryptedNameHolder for tag 1, and toJson writes those same shapes back. Every JSON key and
 * error message text comes from a small lookup method. Each lookup links a cached call site whose
 * target is the static method a, which decrypts one slot of the encryptedStrings table and caches
 * the result. The static initializer must size and fill that table before any lookup runs, and the
 * nested Linkage class keeps one linked value, or its linkage error, per lookup method.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Identity;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Has no instance state; all tables are static, and INSTANCE, created last in class
 * initialization, is the instance to share.
 */
public class IdentitySerializer implements DataSerializer<Identity> {
    /**
     * Cache parallel to encryptedStrings: slot i holds the decrypted text of encryptedStrings[i],
     * and null means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long writeHolderTypeKeySalt;
    private static int encryptedStringCount;
    private static int unknownTypeMessageIndex;
    private static int writeBedrockIdKeyIndex;
    private static int mojangIdPresenceIndex;
    private static long writeKnownNameKeySeed;
    private static int decryptedStringCount;
    private static long stringKeySeed;
    private static int nameKeyIndex;
    private static int writeNameKeyIndex;
    private static int typeKeyMask;
    private static int mojangIdKeyIndex;
    private static int writeHolderTypeKeyIndex;
    private static int knownNameKeyIndex;
    private static long bedrockIdKeySalt;
    private static int typeKeyIndex;
    private static long knownNameKeySeed;
    private static long writeTypeKeySalt;
    private static long unsupportedIdentityMessageSalt;
    public static final IdentitySerializer INSTANCE;
    private static long unsupportedIdentityMessageSeed;
    private static int unsupportedIdentityMessageIndex;
    private static long unknownTypeMessageSeed;
    private static long bedrockIdKeySeed;
    private static long nameKeySeed;
    private static long typeKeySeed;
    private static long mojangIdPresenceSeed;
    private static int writeMojangIdKeyIndex;
    private static long mojangIdKeySeed;
    private static long mojangIdKeySalt;
    private static long writeMojangIdKeySeed;
    private static long writeKnownNameKeySalt;
    private static int holderTypeId;
    private static long bedrockIdPresenceSalt;
    private static long knownNameKeySalt;
    private static long nameKeySalt;
    private static int bedrockIdKeyIndex;
    private static long writeBedrockIdKeySeed;
    private static int writeKnownNameKeyIndex;
    private static long writeHolderTypeKeySeed;
    /**
     * Integer.reverse(0) is 0, so the type tag key written by toJson uses slot 0.
     */
    private static int writeTypeKeyIndex = Integer.reverse(0);
    private static long writeTypeKeySeed = Long.reverse(-7004421218705568853L);
    private static long writeMojangIdKeySalt;
    private static long bedrockIdPresenceSeed;
    private static long writeNameKeySeed;
    private static String[] encryptedStrings;
    private static int playerTypeId;
    private static int bedrockIdPresenceIndex;

    static {
        writeTypeKeySalt = Long.reverse(-8935141660703064064L);
        // Int shift distances use only their low five bits, and rotating 0 gives 0, so the player
        // tag is 0, matching case 0 in fromJson.
        playerTypeId = 0 >>> 58 | 0 << -58;
        // 94 & 31 = 30 and -94 & 31 = 2, so this is (2^30 >>> 30) | (2^30 << 2) = 1 | 0, because
        // the left shift pushes the bit out; the index is 1.
        writeNameKeyIndex = 1073741824 >>> 94 | 1073741824 << -94;
        writeNameKeySeed = Long.reverse(1930720441997495211L);
        // Integer.reverse mirrors bit order: 0x40000000 has only bit 30 set, which moves to bit 1,
        // so the index is 2.
        writeMojangIdKeyIndex = Integer.reverse(1073741824);
        writeMojangIdKeySeed = Long.reverse(-7004421218705568853L);
        writeMojangIdKeySalt = Long.reverse(-8935141660703064064L);
        // 0xC0000000 has bits 31 and 30 set, which reverse to bits 0 and 1, giving index 3.
        writeBedrockIdKeyIndex = Integer.reverse(-1073741824);
        writeBedrockIdKeySeed = Long.reverse(1930720441997495211L);
        writeHolderTypeKeyIndex = Integer.reverse(536870912);
        writeHolderTypeKeySeed = Long.reverse(-7004421218705568853L);
        writeHolderTypeKeySalt = Long.reverse(-8935141660703064064L);
        // 220 & 31 = 28 and (-220) & 31 = 4, so 2^28 >>> 28 = 1 and 2^28 << 4 overflows to 0,
        // giving 1. This must stay equal to case 1 in fromJson, or a written holder would not read
        // back.
        holderTypeId = 268435456 >>> 220 | 268435456 << ~220 + 1;
        writeKnownNameKeyIndex = Integer.reverse(-1610612736);
        writeKnownNameKeySeed = Long.reverse(-7004421218705568853L);
        writeKnownNameKeySalt = Long.reverse(-8935141660703064064L);
        // 101 & 31 = 5 gives 192 >>> 5 = 6, and the matching left shift by 27 moves both set bits
        // out, so the index is 6; & ~0 changes nothing.
        unsupportedIdentityMessageIndex = (192 >>> 101 | 192 << -101) & ~0;
        unsupportedIdentityMessageSeed = Long.reverse(-7004421218705568853L);
        unsupportedIdentityMessageSalt = Long.reverse(-8935141660703064064L);
        // 0xE0000000 has bits 31, 30 and 29 set, which reverse to bits 0, 1 and 2, giving index 7.
        typeKeyIndex = Integer.reverse(-536870912);
        // Rotating all ones gives all ones, so the mask is -1 and typeKeyIndex & typeKeyMask in
        // fromJson stays 7.
        typeKeyMask = (-1 >>> 125 | -1 << ~125 + 1) & ~0;
        typeKeySeed = Long.reverse(1930720441997495211L);
        // 47 & 31 = 15 turns 2^18 into 2^3 = 8, and the left shift by 17 overflows to 0, so the
        // index is 8.
        nameKeyIndex = 262144 >>> 47 | 262144 << ~47 + 1;
        nameKeySeed = Long.reverse(-7004421218705568853L);
        nameKeySalt = Long.reverse(-8935141660703064064L);
        mojangIdPresenceIndex = Integer.reverse(-1879048192);
        mojangIdPresenceSeed = Long.reverse(1930720441997495211L);
        mojangIdKeyIndex = Integer.reverse(1342177280);
        mojangIdKeySeed = Long.reverse(-7004421218705568853L);
        mojangIdKeySalt = Long.reverse(-8935141660703064064L);
        bedrockIdPresenceIndex = Integer.reverse(-805306368);
        bedrockIdPresenceSeed = Long.reverse(-7004421218705568853L);
        bedrockIdPresenceSalt = Long.reverse(-8935141660703064064L);
        bedrockIdKeyIndex = Integer.reverse(805306368);
        bedrockIdKeySeed = Long.reverse(-7004421218705568853L);
        bedrockIdKeySalt = Long.reverse(-8935141660703064064L);
        knownNameKeyIndex = Integer.reverse(-1342177280);
        knownNameKeySeed = Long.reverse(-7004421218705568853L);
        knownNameKeySalt = Long.reverse(-8935141660703064064L);
        // 228 & 31 = 4 gives 224 >>> 4 = 14, and the left shift by 28 clears every set bit, so the
        // index is 14.
        unknownTypeMessageIndex = 224 >>> 228 | 224 << ~228 + 1;
        unknownTypeMessageSeed = Long.reverse(1930720441997495211L);
        // 144 & 31 = 16, so 0xF0000 >>> 16 = 15 and 0xF0000 << 16 loses all its bits, giving 15.
        decryptedStringCount = (983040 >>> 144 | 983040 << ~144 + 1) & ~0;
        // 33 & 31 = 1 gives 30 >>> 1 = 15. (-33) & 31 = 31 moves only bit 0, which is clear in 30,
        // so that half is 0 and the count is 15.
        encryptedStringCount = (30 >>> 33 | 30 << -33) & ~0;
        // Taken together, the index fields cover 0 through 14, each exactly once, so every lookup
        // lands inside these 15-slot arrays. Adding a string means raising both counts.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must run after both arrays exist and before INSTANCE is created, because a() reads
        // encryptedStrings by index when fromJson or toJson first asks for a key.
        initStrings();
        INSTANCE = new IdentitySerializer();
    }

    // Decrypts and caches the string at the given index; linked by name from the bootstrap method "c".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds two further constants into the caller's key, so the same slot decrypted with a
        // different key argument yields different bytes.
        long derivedKey = key ^ 0x21L ^ 0x9b0605ee014fd32eL;
        // Decrypts only on first use; later calls return the cached text. The check is not
        // synchronized, so two threads may both decrypt a slot and store the result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key factory names are built from byte arrays at run time
                // rather than written as literals.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), 69, 83, (byte) (8 + 39),
                        (byte) (26 + 41), (byte) (52 + 14), (byte) (2 + 65), (byte) (34 + 13), (byte) (51 + 29),
                        (byte) (17 + 58), (byte) (25 + 42), (byte) (71 + 12), (byte) (22 + 31), (byte) (73 + 7),
                        (byte) (24 + 73), (byte) (63 + 37), (byte) (68 + 32), (byte) (80 + 25), (byte) (46 + 64),
                        (byte) (28 + 75)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (56 + 27)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u04f7\u04e8\u04d3\u04e4\u04e2\u04ff\u04f6\u0500",
                        (byte) 87, 65));
            }
            byte[] keyBytes = new byte[8];
            // The key is split big-endian: derivedKey 0x0102030405060708 gives bytes 01, 02, ...
            // 08. Each later byte shifts its part to the top, then moves it down by 56.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The eight bytes form the DESKeySpec, and the IV is
            // eight bytes long.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Slot text is Base64-decoded, decrypted, then read as UTF-8, and the result replaces
            // the null in the cache.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Identity fromJson(@Nonnull JSONObject json) {
        // The tag decides which identity type is built. The key passed to a is typeKeySeed as
        // given, while most other lookups pass seed ^ salt.
        int tipoInt = json.getInt(typeKey(typeKeyIndex & typeKeyMask, typeKeySeed));
        switch (tipoInt) {
            case 0: {
                String lastKnownName = json.getString(nameKey(nameKeyIndex, nameKeySeed ^ nameKeySalt));
                // Each optional UUID is parsed only when the JSON has the presence key. Otherwise
                // it is null, which mirrors toJson skipping null ids.
                UUID mojangId = json.has(mojangIdPresenceKey(mojangIdPresenceIndex, mojangIdPresenceSeed))
                        ? UuidConverter.parse(json.getString(mojangIdKey(mojangIdKeyIndex, mojangIdKeySeed ^ mojangIdKeySalt)))
                        : null;
                UUID bedrockId = json.has(bedrockIdPresenceKey(bedrockIdPresenceIndex, bedrockIdPresenceSeed ^ bedrockIdPresenceSalt))
                        ? UuidConverter.parse(json.getString(bedrockIdKey(bedrockIdKeyIndex, bedrockIdKeySeed ^ bedrockIdKeySalt)))
                        : null;
                return new PlayerIdentity2(lastKnownName, mojangId, bedrockId);
            }
            case 1: {
                // Tag 1 carries only the known name, read with the slot 13 key.
                String knowName = json.getString(knownNameKey(knownNameKeyIndex, knownNameKeySeed ^ knownNameKeySalt));
                return new EncryptedNameHolder(knowName);
            }
            default: {
                // Any tag other than 0 or 1 fails. For a tag of 7, the message text is followed
                // directly by "7".
                throw new IllegalArgumentException(unknownTypeMessage(unknownTypeMessageIndex, unknownTypeMessageSeed) + tipoInt);
            }
        }
    }

    @Override
    public JSONObject toJson(@Nonnull Identity identity) {
        JSONObject json = new JSONObject();
        // PlayerIdentity2 is tested first; every other Identity must be an EncryptedNameHolder or
        // is rejected.
        if (identity instanceof PlayerIdentity2) {
            PlayerIdentity2 playerIdentity = (PlayerIdentity2) identity;
            // Writes tag 0 under the slot 0 key, so fromJson's case 0 rebuilds this type.
            json.put(writeTypeKey(writeTypeKeyIndex, writeTypeKeySeed ^ writeTypeKeySalt), playerTypeId);
            json.put(writeNameKey(writeNameKeyIndex, writeNameKeySeed), playerIdentity.getName());
            UUID mojangId = playerIdentity.getMojangId();
            // A null Mojang id is left out entirely rather than written as null, so fromJson's
            // has() check restores it as null.
            if (mojangId != null) {
                json.put(writeMojangIdKey(writeMojangIdKeyIndex, writeMojangIdKeySeed ^ writeMojangIdKeySalt),
                        UuidConverter.format(mojangId));
            }
            UUID bedrockId = playerIdentity.getBedrockId();
            // Same rule for the Bedrock id: absent from the JSON when null.
            if (bedrockId != null) {
                json.put(writeBedrockIdKey(writeBedrockIdKeyIndex, writeBedrockIdKeySeed), UuidConverter.format(bedrockId));
            }
        } else {
            if (!(identity instanceof EncryptedNameHolder)) {
                // The rejection names the class by canonical name. For a class without one,
                // getCanonicalName returns null and the message ends in "null".
                throw new IllegalArgumentException(unsupportedIdentityMessage(unsupportedIdentityMessageIndex,
                        unsupportedIdentityMessageSeed ^ unsupportedIdentityMessageSalt) + identity.getClass().getCanonicalName());
            }
            EncryptedNameHolder encrypted = (EncryptedNameHolder) identity;
            // Tag 1 (holderTypeId) pairs with case 1 in fromJson; the known name goes under the
            // slot 5 key.
            json.put(writeHolderTypeKey(writeHolderTypeKeyIndex, writeHolderTypeKeySeed ^ writeHolderTypeKeySalt), holderTypeId);
            json.put(writeKnownNameKey(writeKnownNameKeyIndex, writeKnownNameKeySeed ^ writeKnownNameKeySalt),
                    encrypted.getKnownName());
        }
        return json;
    }

    /**
     * Runs once from the static initializer and fills encryptedStrings, the table that a() later
     * decrypts by index.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -3039617913444969607L;
            // The initial key comes from stringKeySeed XORed with the same constant that a() folds
            // in.
            long key = stringKeySeed ^ 0x9b0605ee014fd32eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (5 + 64), 83,
                    (byte) (34 + 13), (byte) (12 + 55), (byte) (46 + 20), (byte) (7 + 60), (byte) (35 + 12),
                    (byte) (37 + 43), (byte) (63 + 12), (byte) (52 + 15), (byte) (71 + 12), (byte) (36 + 17),
                    (byte) (42 + 38), (byte) (94 + 3), (byte) (29 + 71), (byte) (65 + 35), (byte) (56 + 49),
                    (byte) (32 + 78), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (17 + 51), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Slots 0 through 14 are each assigned one text returned by a
                        // StringDecoder7 call; a() later reads these texts by index.
                        encryptedStrings[0] = StringDecoder7.B("\u01be\u01c2\u01a5\u01c8\u01da\u01e9\u01ac\u01f0\u01ec\u01c1\u01e6\u01b9",
                                (byte) 121, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u01a4\u01b3\u01aa\u01c1\u01e5\u01c7\u01ed\u01ea\u01c8\u01ed\u01b3\u01b9",
                                (byte) 121, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u01c5\u01b9\u01d4\u01d9\u01a9\u01df\u01e6\u01dc\u01c9\u01d3\u01aa\u01c6\u01f4\u01ea\u01b2\u01d2\u01e9\u01b2\u01c6\u01cf\u01dc\u01d7\u01c4\u01c5",
                                (byte) 121, 66);
                        encryptedStrings[3] = StringDecoder7.E("\u057d\u05a4\u057c\u05ad\u05a4\u05aa\u05b5\u05a1\u0580\u05b4\u0590\u059a\u0588\u0583\u05b7\u05a5\u0597\u05b1\u05b1\u0589\u0590\u05b1\u0588\u0589",
                                (byte) 121, 69);
                        encryptedStrings[4] = StringDecoder7.E("\u0582\u0586\u0569\u058c\u059e\u05ad\u0570\u05b4\u05b0\u0585\u05aa\u057d",
                                (byte) 121, 69);
                        encryptedStrings[5] = StringDecoder7.A("\u01dc\u01bc\u01bc\u01d8\u01d6\u01db\u01ad\u01f0\u01e0\u01be\u01a6\u01eb\u01f3\u01ec\u01b6\u01ab\u01b9\u01e3\u01e7\u01d6\u01d0\u01d7\u01c4\u01c5",
                                (byte) 121, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u056d\u056f\u05ad\u05ac\u05b3\u0585\u05a6\u059d\u0595\u058c\u05b7\u05a1\u05a3\u05a9\u059b\u059a\u05ba\u0576\u05b2\u0598\u059f\u05b2\u05c5\u05c0\u057d\u05b2\u05a8\u0591\u0592\u05a5\u05c0\u05a9\u058c\u05c2\u05b1\u05b9\u05cf\u05b1\u0586\u05bd\u0592\u05a2\u05ca\u05c6\u05a9\u05d3\u05ca\u05cf\u05a6\u05d6\u0599\u05d3\u059f\u05a2\u05c5\u05cf\u0598\u05c5\u05c0\u05c1\u05c7\u05ca\u05a3\u05c9",
                                (byte) 121, 69);
                        encryptedStrings[7] = StringDecoder7.C("\u056d\u0571\u0554\u0577\u0589\u0598\u055b\u059f\u059b\u0570\u0595\u0568",
                                (byte) 121, 67);
                        encryptedStrings[8] = StringDecoder7.C("\u0553\u0562\u0559\u0570\u0594\u0576\u059c\u0599\u0577\u059c\u0562\u0568",
                                (byte) 121, 67);
                        encryptedStrings[9] = StringDecoder7.A("\u01c5\u01b9\u01d4\u01d9\u01a9\u01df\u01e6\u01dc\u01c9\u01d3\u01aa\u01c6\u01f4\u01ea\u01b2\u01d2\u01e9\u01b2\u01c6\u01cf\u01dc\u01d7\u01c4\u01c5",
                                (byte) 121, 65);
                        encryptedStrings[10] = StringDecoder7.E("\u0589\u057d\u0598\u059d\u056d\u05a3\u05aa\u05a0\u058d\u0597\u056e\u058a\u05b8\u05ae\u0576\u0596\u05ad\u0576\u058a\u0593\u05a0\u059b\u0588\u0589",
                                (byte) 121, 69);
                        encryptedStrings[11] = StringDecoder7.E("\u057d\u05a4\u057c\u05ad\u05a4\u05aa\u05b5\u05a1\u0580\u05b4\u0590\u059a\u0588\u0583\u05b7\u05a5\u0597\u05b1\u05b1\u0589\u0590\u05b1\u0588\u0589",
                                (byte) 121, 69);
                        encryptedStrings[12] = StringDecoder7.A("\u01b9\u01e0\u01b8\u01e9\u01e0\u01e6\u01f1\u01dd\u01bc\u01f0\u01cc\u01d6\u01c4\u01bf\u01f3\u01e1\u01d3\u01ed\u01ed\u01c5\u01cc\u01ed\u01c4\u01c5",
                                (byte) 121, 65);
                        encryptedStrings[13] = StringDecoder7.E("\u05a0\u0580\u0580\u059c\u059a\u059f\u0571\u05b4\u05a4\u0582\u056a\u05af\u05b7\u05b0\u057a\u056f\u057d\u05a7\u05ab\u059a\u0594\u059b\u0588\u0589",
                                (byte) 121, 69);
                        encryptedStrings[14] = StringDecoder7.A("\u01a9\u01ab\u01e9\u01e8\u01ef\u01c1\u01e2\u01d9\u01d1\u01c8\u01f3\u01ab\u01e0\u01ea\u01f7\u01fa\u01e4\u01d2\u01ba\u01d1\u01e6\u01d4\u01bf\u01c9\u01da\u01bf\u01d0\u01ee\u01ef\u01f1\u01f1\u0200\u01e9\u020c\u020b\u01fb\u0203\u020e\u01e7\u01e3\u01ea\u01fb\u01ce\u01c7\u020b\u01ef\u01d5\u01ed\u01cc\u01ea\u020b\u020d\u01fa\u021d\u01e4\u01e5",
                                (byte) 121, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0565\u0553\u0585\u0552\u0571\u0566\u0572\u058e\u0582\u0593\u058b\u0560\u0599\u0598\u0572\u0598\u05a1\u058a\u0599\u057d\u057d\u05ac\u0573\u0574",
                                (byte) 121, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u0573\u059b\u0578\u059b\u0576\u059e\u056f\u0599\u058d\u057a\u057f\u059a\u0586\u0592\u0563\u0594\u0567\u0561\u05a1\u05a0\u055f\u05ac\u0573\u0574",
                                (byte) 121, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u01c5\u01b9\u01d4\u01d9\u01a9\u01df\u01e6\u01dc\u01c9\u01d3\u01aa\u01ca\u01af\u01a9\u01b6\u01b6\u01cd\u01d0\u01f8\u01f6\u01ff\u01d7\u01c4\u01c5",
                                (byte) 121, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u057d\u05a4\u057c\u05ad\u05a4\u05aa\u05b5\u05a1\u0580\u05b4\u0591\u05ba\u0585\u0597\u057b\u058e\u05ad\u059b\u05b8\u0592\u05ad\u05c1\u0588\u0589",
                                (byte) 121, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u058b\u0555\u0589\u058e\u057c\u0590\u0578\u056c\u056c\u057f\u0599\u0568",
                                (byte) 121, 68);
                        encryptedStrings[5] = StringDecoder7.E("\u05a0\u0580\u0580\u059c\u059a\u059f\u0571\u05b4\u05a4\u0582\u0578\u056f\u059a\u05ad\u05b6\u05b0\u05bd\u05af\u057d\u05b9\u057e\u05b1\u0588\u0589",
                                (byte) 121, 69);
                        encryptedStrings[6] = StringDecoder7.D("\u0558\u055a\u0598\u0597\u059e\u0570\u0591\u0588\u0580\u0577\u05a2\u058c\u058e\u0594\u0586\u0585\u05a5\u0561\u059d\u0583\u058a\u059d\u05b0\u05ab\u0568\u059d\u0593\u057c\u057d\u0590\u05ab\u0594\u0577\u05ad\u059c\u05a4\u05ba\u059c\u0571\u05a8\u057d\u058d\u05b5\u05b1\u0594\u05be\u05b5\u05ba\u0591\u05c1\u0584\u05be\u058a\u0587\u05c8\u05c0\u05aa\u05a5\u05a4\u05d0\u05a2\u05b1\u05ab\u05aa\u05ce\u05b4\u05b9\u05b1\u05b8\u05a9\u05dc\u05be\u05a9\u059a\u05c3\u05a8",
                                (byte) 121, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u01b6\u01c6\u01ea\u01e6\u01d7\u01e2\u01ee\u01bc\u01bb\u01ed\u01e2\u01b9",
                                (byte) 121, 66);
                        encryptedStrings[8] = StringDecoder7.B("\u01d2\u01b5\u01dc\u01e8\u01df\u01c6\u01c5\u01e6\u01c8\u01af\u01c8\u01b9",
                                (byte) 121, 66);
                        encryptedStrings[9] = StringDecoder7.A("\u01c5\u01b9\u01d4\u01d9\u01a9\u01df\u01e6\u01dc\u01c9\u01d3\u01aa\u01df\u01b5\u01f0\u01ec\u01b3\u01ca\u01cc\u01ed\u01ea\u01f6\u01d7\u01c4\u01c5",
                                (byte) 121, 65);
                        encryptedStrings[10] = StringDecoder7.E("\u0589\u057d\u0598\u059d\u056d\u05a3\u05aa\u05a0\u058d\u0597\u0577\u0577\u0593\u0589\u05b7\u05ae\u0574\u0576\u05b5\u05a1\u05b4\u05c1\u0588\u0589",
                                (byte) 121, 69);
                        encryptedStrings[11] = StringDecoder7.D("\u0568\u058f\u0567\u0598\u058f\u0595\u05a0\u058c\u056b\u059f\u057e\u0584\u058d\u05a3\u0567\u0589\u058a\u0596\u057d\u0568\u0567\u05ac\u0573\u0574",
                                (byte) 121, 68);
                        encryptedStrings[12] = StringDecoder7.A("\u01b9\u01e0\u01b8\u01e9\u01e0\u01e6\u01f1\u01dd\u01bc\u01f0\u01ce\u01cc\u01ee\u01b5\u01c9\u01b2\u01b9\u01f8\u01d5\u01ba\u01ed\u01c7\u01c4\u01c5",
                                (byte) 121, 65);
                        encryptedStrings[13] = StringDecoder7.A("\u01dc\u01bc\u01bc\u01d8\u01d6\u01db\u01ad\u01f0\u01e0\u01be\u01a6\u01c9\u01de\u01a9\u01c7\u01b9\u01ed\u01dc\u01d5\u01f2\u01c8\u01c7\u01c4\u01c5",
                                (byte) 121, 65);
                        encryptedStrings[14] = StringDecoder7.A("\u01a9\u01ab\u01e9\u01e8\u01ef\u01c1\u01e2\u01d9\u01d1\u01c8\u01f3\u01ab\u01e0\u01ea\u01f7\u01fa\u01e4\u01d2\u01ba\u01d1\u01e6\u01d4\u01bf\u01c9\u01da\u01bf\u01d0\u01ee\u01ef\u01f1\u01f1\u0200\u01e9\u020c\u020b\u01fb\u0203\u020e\u01e7\u01e3\u01ea\u01fb\u01ce\u01e9\u01df\u01d4\u0215\u01f1\u01e7\u01da\u0219\u01ee\u01fd\u020c\u01ef\u020a\u0213\u01f5\u0222\u01ff\u0201\u01f6\u0225\u0207",
                                (byte) 121, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0585\u059b\u05a8\u05a0\u0592\u05ac\u05b0\u0572\u05ac\u05a5\u0573\u057d",
                                (byte) 121, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0563\u0565\u0593\u056e\u0593\u0569\u0578\u059f\u0571\u0561\u056b\u0568",
                                (byte) 121, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, so a failure here makes class
            // initialization itself fail.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: links them to the static decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves the target through the lookup the caller passes, which must have private
            // access to this class. asType then adapts the handle to the requested site type, so
            // the target matches the (int, long) String shape that site() verifies.
            return new MutableCallSite(lookup.findStatic(IdentitySerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0173\u0195\u0197\u0177\u019b\u01ba\u01b2\u01c8\u01b4\u0183\u01c1\u01b7\u01c5\u01bf\u0188\u01ad\u01cf\u01ce\u01c6\u01cc\u01c6\u019b",
                    (byte) 102, 65), IdentitySerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Failure text includes the site name and type, which helps tell apart the cells that
            // share a site name.
            throw new RuntimeException(StringDecoder7.B("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u0515\u0506\u04f1\u0502\u0500\u051d\u0514\u051e\u019e",
                    (byte) 102, 66) + name
                    + StringDecoder7.C("\u0521", (byte) 102, 67)
                    + type.toString(), e);
        }
    }

    @Override
    public Class<?> getIdentityClass() {
        // Reports the Identity interface itself, not either concrete type this serializer handles.
        return Identity.class;
    }

    /**
     * Throws the given throwable as is. The inferred T lets checked exceptions pass without being
     * declared, and the declared return type lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String typeKey(int index, long key) {
        // Cell 0 holds this lookup's linked call site. Once set, later calls skip linking and only
        // invoke.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // MethodHandles.lookup() is taken inside this class, which gives c the private
                // access it needs. The site name is used only in c's error message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage error is stored in the cell, so every later call rethrows the same
                // error instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which Linkage.site checked
            // before the site was stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable, including a() decryption exceptions, passes through unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap method c, which every lookup method shares.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(IdentitySerializer.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // stored and rethrown like the other cell errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches c's signature exactly, since findStatic needs an exact type: (Lookup, String,
        // MethodType) returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        // The call-site shape shared by every lookup: an int index and a long key in, a String
        // out, matching a().
        return MethodType.methodType(String.class, parameters);
    }

    private static String nameKey(int index, long key) {
        // Same linking scheme as typeKey, using cell 2; fromJson calls it for the player name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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

    private static String mojangIdPresenceKey(int index, long key) {
        // Cell 3; fromJson uses it only to test whether a Mojang id is present.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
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

    private static String mojangIdKey(int index, long key) {
        // Cell 4, for the Mojang id value read in fromJson.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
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

    private static String bedrockIdPresenceKey(int index, long key) {
        // Cell 5, for the Bedrock presence test in fromJson.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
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

    private static String bedrockIdKey(int index, long key) {
        // Cell 6, for the Bedrock id value read in fromJson.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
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

    private static String knownNameKey(int index, long key) {
        // Cell 7, for the known name read for tag 1.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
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

    private static String unknownTypeMessage(int index, long key) {
        // Cell 8, for the prefix of the unknown-tag message.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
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

    private static String writeTypeKey(int index, long key) {
        // Cell 9 reuses typeKey's site name, but each method has its own cell, so the two link
        // separate call sites.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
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

    private static String writeNameKey(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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

    private static String writeMojangIdKey(int index, long key) {
        // Cell 11, used by toJson for the Mojang id key.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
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

    private static String writeBedrockIdKey(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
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

    private static String unsupportedIdentityMessage(int index, long key) {
        // Cell 13, for the prefix of the unsupported-type message in toJson.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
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

    private static String writeHolderTypeKey(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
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

    private static String writeKnownNameKey(int index, long key) {
        // Cell 15 is the last of the 16 cells in Linkage.cells.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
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

    // Holds the linked value, or the linkage error, of each call site cell.
    private static final class Linkage {
        /**
         * Sixteen cells: 0 and 2 through 15 belong to the lookup methods, and 1 to the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell. A thread that loses the race
            // drops its own result and returns the stored one, so all callers share a single
            // linked value.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every access, so a failed link fails the same way
            // each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target has exactly the requested
                // type, which is arguments[2]; this is what makes the later invokeExact calls
                // match.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters, then passes its result through an identity handle typed by
                // arguments[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already in the cause is reused as is. Otherwise the exception type
            // picks the error class, falling back to IncompatibleClassChangeError.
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
            // The cause is set to the underlying cause when there is one, else to the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same rethrow trick as the outer rethrow: call sites write "throw pass(...)", and the
         * original throwable leaves unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
