/*
 * Sends a player one of two fixed sets of chat messages when the login module builds its records,
 * picked by whether the session is active. It may also schedule a title containing the player's
 * name, always schedules a delayed LanguageMessages call, and returns a one-entry ModuleEntry
 * array holding two descriptor strings. The texts come from a(int, long), which DES-decrypts a
 * Base64 slot of encryptedStrings on first request and caches it in decryptedStrings. buildRecords
 * reaches it only through the decryptSite methods, each linking its own call site through the
 * handle from bootstrapHandle and keeping the site, or the LinkageError, in CallSiteLinkage.cells,
 * so linking happens once per slot. The static initializer must finish first, since it sets every
 * index, key, delay and count these methods read and fills encryptedStrings.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor2 implements ModuleHook, Stateful {

    /**
     * Each static numeric field below is assigned once during class initialization and afterwards
     * only read; buildRecords, isEnabled0, isTracing and getTimeout take from them the indexes,
     * keys, delays and counts they use.
     */
    private static long seedLong01;
    private static long seedLong02;
    private static int seedInt01;
    private static int seedInt02;
    private static int seedInt03;
    private static long seedLong03;
    private static long shiftD;
    private static long seedLong04;
    private static long seedLong05;
    private static long seedLong06;
    private static int seedInt04;
    private static long seedLong07;
    private static long seedLong08;
    private static long seedLong09;
    private static int seedInt05;
    private static int seedInt06;
    private static int seedInt07;
    private static long seedLong10;
    private static int seedInt08;
    private static int seedInt09;
    private static int shiftB;
    private static int seedInt10;
    private static long seedLong11;
    private static long asyncBit;
    private static int seedInt11;
    private static int seedInt12;
    private static long seedLong12;
    private static long seedLong13;
    private static long seedLong14;
    /**
     * Base64 text for each index, filled by the static initializer and read by a(int, long), which
     * decodes and decrypts the entry at the requested index.
     */
    private static String[] encryptedStrings;
    private static int seedInt13;
    private static long seedLong15;
    private static long seedLong16;
    private static long seedLong17;
    private static long seedLong18;
    private static long seedLong19;
    private static int seedInt14;
    private static long seedLong20;
    private static int seedInt15;
    private static long maskB;
    private static int seedInt16;
    private static int seedInt17;
    private static int seedInt18;
    private static long seedLong21;
    private static int seedInt19;
    private static long seedLong22;
    private static long seedLong23;
    private static int seedInt20;
    private static long keyH;
    private static int seedInt21;
    private static long seedLong24;
    private static int seedInt22;
    /**
     * Host passed to the constructor and returned by getConfig; nothing else here reads it.
     */
    private final Host config;
    private static long seedLong25;
    private static long seedLong26;
    private static long seedLong27;
    private static long seedLong28;
    private static int seedInt23;
    private static int seedInt24;
    private static long keyI;
    private static long seedLong29;
    private static int seedInt25;
    private static int seedInt26;
    private static int seedInt27;
    private static long seedLong30;
    private static long seedLong31;
    private static long seedLong32;
    private static long seedLong33;
    private static int seedInt28;
    private static long seedLong34;
    private static long seedLong35;
    private static int seedInt29;
    private static long timeout2;
    private static int keyA;
    private static int seedInt30;
    private static long seedLong36;
    private static int seedInt31;
    private static int keyJ;
    private static int seedInt32;
    private static int seedInt33;
    private static int seedInt34;
    private static long seedLong37;
    private static long seedLong38;
    private static int seedInt35;
    private static int seedInt36;
    private static int seedInt37;
    private static int seedInt38;
    private static long seedLong39;
    private static int resultBlocked;
    private static long seedLong40;
    private static long seedLong41;
    private static int seedInt39;
    private static int seedInt40;
    private static long seedLong42;
    private static long seedLong43;
    private static int seedInt41;
    private static int shiftC;
    private static int seedInt42;
    private static long maskC;
    private static int seedInt43;
    private static int maskD;
    private static int allBits;
    private static long seedLong44;
    private static int seedInt44;
    private static int seedInt45;
    private static long seedLong45;
    private static long seedLong46;
    private static long seedLong47;
    private static int seedInt46;
    private static long seedLong48;
    private static long seedLong49;
    private static int seedInt47;
    private static long shiftE;
    private static int seedInt48;
    private static int seedInt49;
    private static int keyB;
    private static int seedInt50;
    private static long seedLong50;
    private static long keyC;
    private static long seedLong51;
    private static long seedLong52;
    private static long seedLong53;
    private static int seedInt51;
    private static int seedInt52;
    private static long seedLong54;
    private static long seedLong55;
    private static int seedInt53;
    private static int shiftA;
    private static int seedInt54;
    /**
     * Cache of decrypted results, one slot per index; a slot stays null until a(int, long) first
     * succeeds for it.
     */
    private static String[] decryptedStrings;
    private static int seedInt55;
    private static long seedLong56;
    private static int seedInt56;
    private static long seedLong57;
    private static long seedLong58;
    private static int seedInt57;
    private static int seedInt58;
    private static int seedInt59;
    /**
     * Integer.reverse(0) is 0, so this is the int that decryptSite0 receives for the first
     * descriptor string of an active session.
     */
    private static int seedInt60 = Integer.reverse(0);
    private static long seedLong59;
    private static long keyPartOne;
    private static long seedLong60;
    private static int defaultAsync;
    private static int seedInt61;
    private static int seedInt62;
    private static long keyE;
    private static int seedInt63;
    private static int seedInt64;
    private static int seedInt65;
    private static long seedLong61;
    private static int seedInt66;
    private static long resultNone;
    /**
     * Set inside the static initializer's try block and XORed there with the same constant a(int,
     * long) uses when building its key bytes.
     */
    private static long keySeed;
    private static long seedLong62;
    private static int seedInt67;

    static {
        // Long.reverse mirrors the bit order of its argument, so each field gets a value fixed at
        // class load, and fields built from the same literal are equal: seedLong34, timeout2 and
        // asyncBit share one value, as do keyPartOne, maskB and maskC.
        seedLong34 = Long.reverse(7548830659871282701L);
        keyPartOne = Long.reverse(8646911284551352320L);
        // x >>> n | x << -n is a right rotation by n, because Java uses only the low five bits of
        // an int shift distance; here 4 rotated right by 2 gives 1. The & 0xffffffff is an AND
        // with -1 and changes nothing.
        defaultAsync = (4 >>> 2 | 4 << -2) & 0xffffffff;
        timeout2 = Long.reverse(7548830659871282701L);
        maskB = Long.reverse(8646911284551352320L);
        // Integer.reverse(1 << 30) moves bit 30 to bit 1, giving 2; with 0 from seedInt60 and 1
        // from defaultAsync, these fields hand the successive ints 0, 1, 2 to the first
        // decryptSite calls.
        keyA = Integer.reverse(1073741824);
        asyncBit = Long.reverse(7548830659871282701L);
        maskC = Long.reverse(8646911284551352320L);
        maskD = Integer.reverse(-1073741824);
        // Reversing all one bits yields all one bits, so keyB is -1, like shiftA, seedInt45,
        // seedInt58, seedInt62, seedInt39 and seedInt59; every AND in buildRecords has one of
        // these, or a rotated -1, on its right, so maskD & keyB is just maskD.
        keyB = Integer.reverse(-1);
        // The top bytes 0x68 and 0x78 of the two other long literals XOR to 0x10, the top byte of
        // this one, and their lower 56 bits match; since Long.reverse distributes over XOR, every
        // XOR pair in buildRecords, such as keyH ^ keyI, equals resultNone, so each decryptSite
        // call receives the same long.
        resultNone = Long.reverse(1207762384533624333L);
        resultBlocked = Integer.reverse(536870912);
        shiftA = Integer.reverse(-1);
        keyC = Long.reverse(1207762384533624333L);
        // ~204 + 1 equals -204; with the five-bit shift mask, 204 acts as 12 and -204 as 20, so
        // 20480, which is 5 << 12, rotates right by 12 to 5.
        shiftB = (20480 >>> 204 | 20480 << ~204 + 1) & 0xffffffff;
        keyH = Long.reverse(7548830659871282701L);
        keyI = Long.reverse(8646911284551352320L);
        // 225 acts as 1 and -225 as 31, so this rotates 12 right by one bit, giving 6.
        shiftC = 12 >>> 225 | 12 << -225;
        seedLong26 = Long.reverse(7548830659871282701L);
        shiftD = Long.reverse(8646911284551352320L);
        // 896 is 7 << 7 and 39 acts as 7, so the rotation gives 7.
        allBits = 896 >>> 39 | 896 << ~39 + 1;
        keyE = Long.reverse(7548830659871282701L);
        shiftE = Long.reverse(8646911284551352320L);
        // 183 acts as 23 and -183 as 9; 1 << 26 shifted right by 23 gives 8, while the left shift
        // pushes the bit past bit 31 and contributes 0.
        keyJ = 67108864 >>> 183 | 67108864 << -183;
        seedLong38 = Long.reverse(7548830659871282701L);
        seedLong15 = Long.reverse(8646911284551352320L);
        // -2147483644 has bits 31 and 2 set; 223 acts as 31, and a right rotation by 31 equals a
        // left rotation by 1, moving them to bits 0 and 3 and giving 9.
        seedInt04 = -2147483644 >>> 223 | -2147483644 << ~223 + 1;
        seedLong13 = Long.reverse(1207762384533624333L);
        seedInt65 = Integer.reverse(1342177280);
        // A rotated -1 stays -1, so seedInt02 is another all-ones mask, used in the AND that forms
        // decryptSite10's int argument.
        seedInt02 = (-1 >>> 126 | -1 << -126) & 0xffffffff;
        seedLong52 = Long.reverse(1207762384533624333L);
        seedInt17 = (-1342177280 >>> 188 | -1342177280 << -188) & 0xffffffff;
        seedInt30 = -1 >>> 35 | -1 << ~35 + 1;
        seedLong57 = Long.reverse(1207762384533624333L);
        seedInt49 = (6291456 >>> 51 | 6291456 << ~51 + 1) & 0xffffffff;
        seedInt06 = (-1 >>> 186 | -1 << -186) & 0xffffffff;
        seedLong11 = Long.reverse(1207762384533624333L);
        seedInt48 = Integer.reverse(-1342177280);
        seedLong41 = Long.reverse(7548830659871282701L);
        seedLong14 = Long.reverse(8646911284551352320L);
        seedInt11 = (58720256 >>> 214 | 58720256 << ~214 + 1) & 0xffffffff;
        seedLong45 = Long.reverse(7548830659871282701L);
        seedLong36 = Long.reverse(8646911284551352320L);
        seedInt57 = 251658240 >>> 152 | 251658240 << -152;
        seedInt13 = -1 >>> 169 | -1 << ~169 + 1;
        seedLong49 = Long.reverse(1207762384533624333L);
        seedInt41 = Integer.reverse(134217728);
        seedLong39 = Long.reverse(1207762384533624333L);
        seedInt46 = Integer.reverse(-2013265920);
        seedLong50 = Long.reverse(7548830659871282701L);
        seedLong20 = Long.reverse(8646911284551352320L);
        seedInt40 = (9 >>> 255 | 9 << ~255 + 1) & 0xffffffff;
        seedLong59 = Long.reverse(7548830659871282701L);
        seedLong25 = Long.reverse(8646911284551352320L);
        seedInt32 = 4864 >>> 72 | 4864 << ~72 + 1;
        seedLong07 = Long.reverse(7548830659871282701L);
        seedLong55 = Long.reverse(8646911284551352320L);
        // Integer.MIN_VALUE rotated right by 31 comes out as 1, so seedInt67 != 0 passes true to
        // the active branch's title schedule call.
        seedInt67 = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255) & 0xffffffff;
        // Delay in milliseconds for the title task scheduled when a session is active.
        seedLong35 = Long.reverse(6845471433603153920L);
        seedInt23 = 5 >>> 62 | 5 << ~62 + 1;
        seedInt45 = Integer.reverse(-1);
        seedLong32 = Long.reverse(1207762384533624333L);
        seedInt51 = 672 >>> 165 | 672 << -165;
        seedLong40 = Long.reverse(7548830659871282701L);
        seedLong61 = Long.reverse(8646911284551352320L);
        seedInt14 = Integer.reverse(1744830464);
        seedInt58 = Integer.reverse(-1);
        seedLong06 = Long.reverse(1207762384533624333L);
        seedInt44 = 1543503872 >>> 218 | 1543503872 << ~218 + 1;
        seedLong60 = Long.reverse(1207762384533624333L);
        seedInt09 = Integer.reverse(402653184);
        seedInt62 = Integer.reverse(-1);
        seedLong54 = Long.reverse(1207762384533624333L);
        seedInt19 = 800 >>> 197 | 800 << ~197 + 1;
        seedLong12 = Long.reverse(1207762384533624333L);
        seedInt33 = 218103808 >>> 247 | 218103808 << -247;
        seedLong18 = Long.reverse(1207762384533624333L);
        seedInt03 = Integer.reverse(-671088640);
        seedInt18 = -1 >>> 148 | -1 << ~148 + 1;
        seedLong10 = Long.reverse(1207762384533624333L);
        seedInt10 = Integer.reverse(939524096);
        seedLong46 = Long.reverse(7548830659871282701L);
        seedLong03 = Long.reverse(8646911284551352320L);
        seedInt66 = Integer.reverse(-1207959552);
        seedLong09 = Long.reverse(1207762384533624333L);
        seedInt27 = (62914560 >>> 245 | 62914560 << -245) & 0xffffffff;
        seedLong02 = Long.reverse(1207762384533624333L);
        seedInt20 = (126976 >>> 12 | 126976 << -12) & 0xffffffff;
        seedLong44 = Long.reverse(1207762384533624333L);
        seedInt24 = Integer.reverse(67108864);
        seedInt39 = Integer.reverse(-1);
        seedLong42 = Long.reverse(1207762384533624333L);
        seedInt26 = 1107296256 >>> 153 | 1107296256 << ~153 + 1;
        seedLong30 = Long.reverse(7548830659871282701L);
        seedLong24 = Long.reverse(8646911284551352320L);
        seedInt37 = (69632 >>> 171 | 69632 << -171) & 0xffffffff;
        seedLong58 = Long.reverse(7548830659871282701L);
        seedLong01 = Long.reverse(8646911284551352320L);
        seedInt38 = Integer.reverse(-1006632960);
        seedLong21 = Long.reverse(7548830659871282701L);
        seedLong53 = Long.reverse(8646911284551352320L);
        seedInt01 = 9 >>> 94 | 9 << ~94 + 1;
        seedLong23 = Long.reverse(1207762384533624333L);
        seedInt34 = Integer.reverse(-1543503872);
        seedLong51 = Long.reverse(7548830659871282701L);
        seedLong08 = Long.reverse(8646911284551352320L);
        seedInt43 = (19922944 >>> 83 | 19922944 << ~83 + 1) & 0xffffffff;
        seedLong16 = Long.reverse(7548830659871282701L);
        seedLong17 = Long.reverse(8646911284551352320L);
        seedInt25 = Integer.reverse(-469762048);
        // -1 rotated by any distance is -1, which keeps seedInt25 unchanged in the int argument
        // for decryptSite42.
        seedInt64 = (-1 >>> 31 | -1 << -31) & 0xffffffff;
        seedLong56 = Long.reverse(1207762384533624333L);
        seedInt42 = Integer.reverse(335544320);
        seedLong62 = Long.reverse(7548830659871282701L);
        seedLong29 = Long.reverse(8646911284551352320L);
        seedInt15 = 1073741824 >>> 62 | 1073741824 << -62;
        // Millisecond delay for the title task in the inactive-session branch.
        seedLong05 = Long.reverse(6845471433603153920L);
        // Integer.reverse(0) is 0, so seedInt05 != 0 hands false to the delayed LanguageMessages
        // schedule call.
        seedInt05 = Integer.reverse(0);
        // Delay, counted in seconds by that schedule call, before the DELAYED sound-type message
        // is sent.
        seedLong27 = Long.reverse(4611686018427387904L);
        // Integer.MIN_VALUE reversed has only bit 0 set, so seedInt54 is 1 and buildRecords
        // returns a one-element array.
        seedInt54 = Integer.reverse(Integer.MIN_VALUE);
        // Zero rotated stays zero, so seedInt63 selects slot 0 of that array.
        seedInt63 = 0 >>> 24 | 0 << -24;
        // Value returned by getTimeout, the same for every instance.
        seedInt16 = 196608000 >>> 240 | 196608000 << ~240 + 1;
        // Zero, so isTracing returns false.
        seedInt55 = Integer.reverse(0);
        // Zero, so isEnabled0 returns false.
        seedInt35 = Integer.reverse(0);
        seedInt12 = Integer.reverse(-1811939328);
        seedLong28 = Long.reverse(7548830659871282701L);
        seedLong19 = Long.reverse(8646911284551352320L);
        seedInt61 = 336 >>> 35 | 336 << ~35 + 1;
        seedInt07 = (-1 >>> 174 | -1 << -174) & 0xffffffff;
        seedLong48 = Long.reverse(1207762384533624333L);
        seedInt28 = Integer.reverse(-738197504);
        seedInt59 = Integer.reverse(-1);
        seedLong22 = Long.reverse(1207762384533624333L);
        seedInt53 = (5120 >>> 9 | 5120 << -9) & 0xffffffff;
        seedInt22 = 2621440 >>> 14 | 2621440 << -14;
        seedInt50 = Integer.reverse(1342177280);
        seedInt36 = 704 >>> 68 | 704 << -68;
        seedLong37 = Long.reverse(7548830659871282701L);
        seedLong33 = Long.reverse(8646911284551352320L);
        seedInt29 = 188743680 >>> 182 | 188743680 << ~182 + 1;
        seedLong04 = Long.reverse(7548830659871282701L);
        seedLong47 = Long.reverse(8646911284551352320L);
        seedInt08 = Integer.reverse(1946157056);
        seedLong31 = Long.reverse(7548830659871282701L);
        seedLong43 = Long.reverse(8646911284551352320L);
        seedInt52 = Integer.reverse(1342177280);
        seedInt47 = (655360 >>> 108 | 655360 << -108) & 0xffffffff;
        seedInt56 = 327680 >>> 175 | 327680 << -175;
        // 197132288 is 47 << 22 and 118 acts as 22, so the right rotation gives 47, the length of
        // decryptedStrings.
        seedInt31 = 197132288 >>> 118 | 197132288 << ~118 + 1;
        // -201326592 has 0xF4 as its top byte; reversing puts 0x2F, which is 47, in the low byte,
        // so encryptedStrings also gets 47 slots, matching indexes 0 to 46 filled in case 0.
        seedInt21 = Integer.reverse(-201326592);
        // Both arrays must cover every index passed to a(int, long), because it reads the same
        // position from each.
        decryptedStrings = new String[seedInt31];
        encryptedStrings = new String[seedInt21];

        // STRING_CACHE is decoded from BYTE_CACHE as UTF-8 and then feeds Cipher.getInstance,
        // SecretKeyFactory.getInstance and the first argument of every helper decode call below.
        byte[] BYTE_CACHE = {};
        String STRING_CACHE = new String(BYTE_CACHE, StandardCharsets.UTF_8);

        try {
            keySeed = -5735003195027274986L;
            // a(int, long) builds its key from xor ^ 0x1e ^ this same constant, so a caller
            // passing keySeed ^ 0x1e there would get the key bytes built here, because XOR by the
            // constant twice cancels.
            long keyBits = keySeed ^ 0xe3e291b0df018eaeL;
            final Cipher cipher = Cipher.getInstance(STRING_CACHE);
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(STRING_CACHE);
            // DESKeySpec reads the first eight bytes of the array, so it holds exactly the eight
            // bytes of the long.
            byte[] key = new byte[8];
            // Bytes are taken most significant first: key[i] keeps byte i by shifting it to the
            // top and then down to the bottom, so 0x0102030405060708 would give 1, 2, and so on up
            // to 8.
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            // Decrypt mode with an eight-byte IV, matching the DES block size; a failure here or
            // in either getInstance call skips the table fill and reaches the catch.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            // Fills the table of encoded strings read by a(int, long)
            int n = 1;
            // The loop runs i from 0 while i < n, and each value of i selects one switch case.
            for (int i = 0; i < n; i++) {
                switch(i) {
                    case 0:
                        // Each slot gets the result of a helper decode method called with
                        // STRING_CACHE, the byte 4 and a per-slot int; slots 0 to 46 must fit
                        // encryptedStrings, or an ArrayIndexOutOfBoundsException aborts class
                        // initialization.
                        encryptedStrings[0] = StringDecoder17.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[1] = StringDecoderH.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[2] = StringDecoderA2.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[3] = MessageStrings.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[4] = StringDecoder07.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[5] = MessageFormatter.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[6] = StringDecoder02.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[7] = DescriptorDecoder2.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[8] = LoginStringDecoder.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[9] = StringDecoderTwo.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[10] = StringDecoderK.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[11] = StringDecoderK2.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[12] = StringDecoderB.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[13] = DescriptorDecoder3.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[14] = StringDecoder07.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[15] = StringDecoderA2.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[16] = StringDecoderB.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[17] = MessageTextDecoder7.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[18] = StringDecoderK2.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[19] = StringDecoderA.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[20] = StringDecoderE3.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[21] = MessageStrings.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[22] = StringDecoderH.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[23] = StringDecoderG.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[24] = MessageFormatter.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[25] = MessageTextDecoder7.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[26] = LoginStringDecoder.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[27] = ByteStringDecoder.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[28] = StringDecoderG2.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[29] = LoginStringDecoder.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[30] = DescriptorDecoder2.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[31] = StringDecoderG2.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[32] = LoginStringDecoder.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[33] = MessageTextDecoder4.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[34] = StringDecoderK.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[35] = MessageStrings.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[36] = StringDecoderB.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[37] = ConstantDecoderC.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[38] = StringDecoderA.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[39] = MessageTextDecoder7.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[40] = StringDecoderD.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[41] = DescriptorDecoder.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[42] = MessageTextDecoder7.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[43] = ErrorText.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[44] = StringDecoderG2.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[45] = MessageFormatter.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[46] = LoginStringDecoder.decodeLine(STRING_CACHE, (byte) 4, 70);
                        // break leaves only the switch; the for loop then tests i < n again.
                        break;
                    case 1:
                        encryptedStrings[0] = DescriptorDecoder3.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[1] = StringDecoder07.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[2] = StringDecoderK2.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[3] = StringDecoderD.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[4] = StringDecoderF.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[5] = StringDecoder02.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[6] = StringDecoderA.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[7] = StringDecoderC.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[8] = DescriptorDecoder2.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[9] = ErrorText.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[10] = MessageStrings.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[11] = MessageTextDecoder4.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[12] = StringDecoder02.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[13] = MessageTextDecoder7.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[14] = LoginStringDecoder.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[15] = DescriptorDecoder.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[16] = StringDecoderA2.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[17] = MessageStrings.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[18] = StringDecoderA.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[19] = MessageTextDecoder7.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[20] = MessageCatalog.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[21] = StringDecoderG2.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[22] = StringDecoderG2.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[23] = StringDecoderH.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[24] = StringDecoderE.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[25] = ConstantDecoderC.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[26] = StringDecoderTwo.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[27] = LoginStringDecoder.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[28] = StringDecoderE.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[29] = StringDecoderA.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[30] = PromptText.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[31] = LoginStringDecoder.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[32] = StringDecoderA2.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[33] = StringDecoder17.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[34] = ByteStringDecoder.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[35] = StringDecoderA.decodeText(STRING_CACHE, (byte) 4, 66);
                        encryptedStrings[36] = ByteStringDecoder.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[37] = StringDecoderB.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[38] = StringDecoderG.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        encryptedStrings[39] = StringDecoderC.decodeString(STRING_CACHE, (byte) 4, 67);
                        encryptedStrings[40] = ConstantDecoderC.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[41] = LoginStringDecoder.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[42] = DescriptorDecoder2.decode(STRING_CACHE, (byte) 4, 65);
                        encryptedStrings[43] = DescriptorDecoder2.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[44] = StringDecoderA.decodeMessage(STRING_CACHE, (byte) 4, 68);
                        encryptedStrings[45] = StringDecoderA2.decodeLine(STRING_CACHE, (byte) 4, 70);
                        encryptedStrings[46] = ConstantDecoderC.decodeString(STRING_CACHE, (byte) 4, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoderG.decodeEntry(STRING_CACHE, (byte) 4, 69);
                        break;
                    case 3:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoderK2.decodeText(STRING_CACHE, (byte) 4, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows t itself without wrapping; the JVM then reports a failed static
            // initializer, wrapping a non-Error in ExceptionInInitializerError, and later uses of
            // the class fail with NoClassDefFoundError.
            throw sneakyThrow(t);
        }
    }

    /**
     * Only stores the Host; no decryption or linking happens until buildRecords runs.
     */
    public StringDecryptor2(Host config) {
        this.config = config;
    }

    @Override
    public boolean isEnabled0() {
        // Depends only on static state, so every instance gives the same answer.
        return seedInt35 != 0;
    }

    @Override
    public boolean isReady(PluginContext data, Player2 player, SessionManager session) {
        // Ready as soon as the plugin context reports its login state loaded; the player and
        // session arguments are not consulted.
        return data.getLoginState().isLoaded();
    }

    @Override
    public ModuleEntry[] buildRecords(PluginContext data, Player2 player, SessionManager session) {
        // Read once before branching; the title lambdas capture this local, so they use the name
        // as read here rather than reading it again when they run.
        String name = player.getName();

        String descriptorPart4;
        String descriptorPart5;

        // Active sessions and all others get different descriptor strings and message sets; each
        // string is fetched through its own decryptSite method with an int index and a long key.
        if (session.isActive()) {
            // descriptorPart4 and descriptorPart5 are set on both branches and are stored together
            // in the returned entry at the end.
            descriptorPart4 = decryptSite0(seedInt60, (seedLong34 ^ keyPartOne));
            descriptorPart5 = decryptSite1(defaultAsync, (timeout2 ^ maskB));

            // Messages go out in source order; each decryptSite call links its call site on first
            // use, so the first buildRecords run also pays the linking and decryption cost for
            // every string it touches.
            player.sendMessage(decryptSite2(keyA, (asyncBit ^ maskC)));
            player.sendMessage(decryptSite3((maskD & keyB), (resultNone)));
            player.sendMessage(decryptSite4((resultBlocked & shiftA), (keyC)));
            player.sendMessage(decryptSite5(shiftB, (keyH ^ keyI)));
            player.sendMessage(decryptSite6(shiftC, (seedLong26 ^ shiftD)));
            player.sendMessage(decryptSite7(allBits, (keyE ^ shiftE)));
            player.sendMessage(decryptSite8(keyJ, (seedLong38 ^ seedLong15)));
            player.sendMessage(decryptSite9(seedInt04, (seedLong13)));
            player.sendMessage(decryptSite10((seedInt65 & seedInt02), (seedLong52)));
            player.sendMessage(decryptSite11((seedInt17 & seedInt30), (seedLong57)));
            player.sendMessage(decryptSite12((seedInt49 & seedInt06), (seedLong11)));
            player.sendMessage(decryptSite13(seedInt48, (seedLong41 ^ seedLong14)));
            player.sendMessage(decryptSite14(seedInt11, (seedLong45 ^ seedLong36)));
            player.sendMessage(decryptSite15((seedInt57 & seedInt13), (seedLong49)));
            player.sendMessage(decryptSite16(seedInt41, (seedLong39)));
            player.sendMessage(decryptSite17(seedInt46, (seedLong50 ^ seedLong20)));
            player.sendMessage(decryptSite18(seedInt40, (seedLong59 ^ seedLong25)));
            player.sendMessage(decryptSite19(seedInt32, (seedLong07 ^ seedLong55)));

            // The title is scheduled only when this setting is enabled; the messages above are
            // sent either way.
            if (PluginSettings.shiftD.isEnabled()) {
                // The task runs after seedLong35 milliseconds; seedInt67 != 0 is passed as the
                // first argument of schedule.
                data.aliases().schedule(seedInt67 != 0, () -> {
                    // Checked when the task runs, not when it is scheduled, so the title is
                    // skipped if player.name() is false by then.
                    if (player.name()) {
                        // Title text is prefix, player name and suffix concatenated; the subtitle
                        // and the three int fields follow as the remaining showTitle arguments.
                        player.showTitle(decryptSite20(seedInt36, (seedLong37 ^ seedLong33)) + name + decryptSite21(seedInt29, (seedLong04 ^ seedLong47)), decryptSite22(seedInt08, (seedLong31 ^ seedLong43)), seedInt52, seedInt47, seedInt56);
                    }
                }, seedLong35, TimeUnit.MILLISECONDS);
            }
        } else {
            // The inactive branch draws its descriptor strings from sites 23 and 24, a separate
            // pair of call sites from the active branch.
            descriptorPart4 = decryptSite23((seedInt23 & seedInt45), (seedLong32));
            descriptorPart5 = decryptSite24(seedInt51, (seedLong40 ^ seedLong61));

            // Seventeen messages always follow here, then one more only for a PENDING state, then
            // a final one.
            player.sendMessage(decryptSite25((seedInt14 & seedInt58), (seedLong06)));
            player.sendMessage(decryptSite26(seedInt44, (seedLong60)));
            player.sendMessage(decryptSite27((seedInt09 & seedInt62), (seedLong54)));
            player.sendMessage(decryptSite28(seedInt19, (seedLong12)));
            player.sendMessage(decryptSite29(seedInt33, (seedLong18)));
            player.sendMessage(decryptSite30((seedInt03 & seedInt18), (seedLong10)));
            player.sendMessage(decryptSite31(seedInt10, (seedLong46 ^ seedLong03)));
            player.sendMessage(decryptSite32(seedInt66, (seedLong09)));
            player.sendMessage(decryptSite33(seedInt27, (seedLong02)));
            player.sendMessage(decryptSite34(seedInt20, (seedLong44)));
            player.sendMessage(decryptSite35((seedInt24 & seedInt39), (seedLong42)));
            player.sendMessage(decryptSite36(seedInt26, (seedLong30 ^ seedLong24)));
            player.sendMessage(decryptSite37(seedInt37, (seedLong58 ^ seedLong01)));
            player.sendMessage(decryptSite38(seedInt38, (seedLong21 ^ seedLong53)));
            player.sendMessage(decryptSite39(seedInt01, (seedLong23)));
            player.sendMessage(decryptSite40(seedInt34, (seedLong51 ^ seedLong08)));
            player.sendMessage(decryptSite41(seedInt43, (seedLong16 ^ seedLong17)));

            // Only the PENDING state adds decryptSite42's message; other states skip it and go
            // straight to decryptSite43.
            if (session.getState() == AuthState.PENDING) {
                player.sendMessage(decryptSite42((seedInt25 & seedInt64), (seedLong56)));
            }

            player.sendMessage(decryptSite43(seedInt42, (seedLong62 ^ seedLong29)));

            if (PluginSettings.shiftD.isEnabled()) {
                // Same pattern as the active branch, but with its own delay seedLong05, its own
                // first argument seedInt15 != 0 and its own title strings from sites 44 to 46.
                data.aliases().schedule(seedInt15 != 0, () -> {
                    if (player.name()) {
                        player.showTitle(decryptSite44(seedInt12, (seedLong28 ^ seedLong19)) + name + decryptSite45((seedInt61 & seedInt07), (seedLong48)), decryptSite46((seedInt28 & seedInt59), (seedLong22)), seedInt53, seedInt22, seedInt50);
                    }
                }, seedLong05, TimeUnit.MILLISECONDS);
            }
        }

        // Runs on both branches right after the branch-specific messages, with no delay.
        LanguageMessages.sendMessage(player, SoundType.INITIAL);

        // The DELAYED message is scheduled seedLong27 seconds later, and the task holds a
        // reference to player until then.
        data.aliases().schedule(seedInt05 != 0, () -> {
            LanguageMessages.sendMessage(player, SoundType.DELAYED);
        }, seedLong27, TimeUnit.SECONDS);

        // Length is seedInt54 and the single entry goes in slot seedInt63; a larger seedInt54
        // would leave the other slots null.
        ModuleEntry[] entries = new ModuleEntry[seedInt54];
        // Pairs the two descriptor strings picked on the chosen branch under
        // ModuleState.keyPartOne.
        entries[seedInt63] = new ModuleEntry(ModuleState.keyPartOne, new ModuleEntryPair(descriptorPart4, descriptorPart5));
        return entries;
    }

    @Override
    public boolean isTracing() {
        return seedInt55 != 0;
    }

    @Override
    public Host getConfig() {
        return config;
    }

    @Override
    public int getTimeout() {
        return seedInt16;
    }

    // Links each call site to the static string lookup method named "a"
    private static Object bootstrap(MethodHandles.Lookup callerClass, String type, MethodType factory) {
        // Any exception from the lookup, the descriptor parse or asType becomes a RuntimeException
        // naming the requested type string and factory.
        try {
            // The target is the static method named by the one-byte string built from 'a', found
            // with the method type parsed from StringDecoder7.E's result via this class's loader;
            // asType(factory) adapts it to the type the call site asked for, which
            // CallSiteLinkage.site then checks.
            return new MutableCallSite(callerClass.findStatic(StringDecryptor2.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 117, 69), StringDecryptor2.class.getClassLoader())).asType(factory));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + type + StringDecoder7.B("", (byte) 117, 66) + factory.toString(), e);
        }
    }

    // Decrypts the string at the given index on first use and caches it
    private static String a(int desc, long xor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's xor, but the cache below is keyed only on desc, so
        // whichever key first decrypts an index decides the cached text for it.
        long key = xor ^ 0x1eL ^ 0xe3e291b0df018eaeL;
        // Not synchronized: two threads that miss the same slot at once both decrypt and both
        // write it.
        if (decryptedStrings[desc] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are made on each miss; nothing from the
                // static initializer's cipher is reused.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either object becomes an unchecked RuntimeException whose
                // message comes from StringDecoder7.D; init and doFinal errors instead leave
                // through the checked exceptions this method declares.
                throw new RuntimeException(StringDecoder7.D("", (byte) 35, 68));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in the static initializer, so equal key
            // longs give equal key bytes.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on malformed text, and doFinal
            // throws BadPaddingException or IllegalBlockSizeException when the bytes do not fit
            // the key or block size; in each case the slot stays null and the next call retries.
            decryptedStrings[desc] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[desc])), StandardCharsets.UTF_8);
        }
        // A hit returns the cached String without creating any cipher objects, so later calls for
        // an index are just an array read.
        return decryptedStrings[desc];
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown as is; the
     * RuntimeException return type lets callers write throw sneakyThrow(t), although the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 of CallSiteLinkage.cells holds this method's call site; buildRecords calls it for
     * descriptorPart4 of an active session with seedInt60 and seedLong34 ^ keyPartOne.
     */
    private static String decryptSite0(int p0, long p1) {
        // A null cell means not yet linked; after a link attempt the cell holds either the call
        // site or the LinkageError, so linking is tried once per cell.
        CallSiteLinkage registry = CallSiteLinkage.cells.get(0);
        if (registry == null) {
            try {
                // site runs the handle from bootstrapHandle with this class's lookup, the name
                // argument and the (int, long)String type, then checks that the returned site's
                // target has that type.
                registry = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                // Only LinkageError is stored; site turns any non-Error failure into
                // BootstrapMethodError, which is one, while other Errors propagate and leave the
                // cell empty for a retry.
                registry = CallSiteLinkage.keep(0, null, linkError);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which is why the result is cast
            // to String; a stored error is thrown by get before the target is read.
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            // pass rethrows the original Throwable unchanged, including the checked exceptions
            // declared by a(int, long).
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap MethodHandle shared by every decryptSite method, looked up once
     * from this class with the type from bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(1);
        if (registry == null) {
            try {
                // Looks up a static method of this class whose type is (Lookup, String,
                // MethodType)Object, the same shape as bootstrap.
                registry = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException checkedError) {
                // Checked lookup failures are mapped to LinkageError by failure so they can be
                // stored; each later call then rethrows that error from get.
                registry = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(checkedError));
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(1, null, linkError);
            }
        }
        // When the lookup failed, get throws the stored error, which the calling decryptSite
        // method catches as a LinkageError and stores in its own cell too.
        return (MethodHandle) registry.get();
    }

    /**
     * Describes (MethodHandles.Lookup, String, MethodType) returning Object, the signature
     * bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Describes (int, long) returning String; it is both the type requested of the bootstrap and
     * the exact type each invokeExact call must match.
     */
    private static MethodType decryptSiteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds this site, since cell 1 is taken by bootstrapHandle; it supplies
     * descriptorPart5 of an active session and is called with defaultAsync and timeout2 ^ maskB.
     */
    private static String decryptSite1(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(2);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(2, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; first active-session message, called with keyA, which is 2, and asyncBit ^ maskC.
     */
    private static String decryptSite2(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(3);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(3, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; second active-session message, called with maskD & keyB, which equals maskD because
     * keyB is -1, and resultNone.
     */
    private static String decryptSite3(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(4);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(4, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; third active-session message, called with resultBlocked & shiftA and keyC; shiftA is
     * -1, so the int is resultBlocked.
     */
    private static String decryptSite4(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(5);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(5, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; fourth active-session message, called with shiftB and keyH ^ keyI, which equals
     * keyC.
     */
    private static String decryptSite5(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(6);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(6, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; fifth active-session message, called with shiftC and seedLong26 ^ shiftD.
     */
    private static String decryptSite6(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(7);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(7, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; sixth message of the active branch, called with allBits and keyE ^ shiftE.
     */
    private static String decryptSite7(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(8);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(8, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; seventh active message, called with keyJ and seedLong38 ^ seedLong15. From site 1
     * onward the cell number is always one more than the site number.
     */
    private static String decryptSite8(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(9);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(9, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; eighth active message, called with seedInt04 and seedLong13, a plain field rather
     * than an XOR pair.
     */
    private static String decryptSite9(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(10);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(10, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; ninth active message, with seedInt65 & seedInt02 and seedLong52.
     */
    private static String decryptSite10(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(11);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(11, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; tenth active message, with seedInt17 & seedInt30 and seedLong57; seedInt30 is a
     * rotated -1.
     */
    private static String decryptSite11(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(12);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(12, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; eleventh active message, with seedInt49 & seedInt06 and seedLong11.
     */
    private static String decryptSite12(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(13);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(13, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; twelfth active message, with seedInt48 and seedLong41 ^ seedLong14.
     */
    private static String decryptSite13(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(14);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(14, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15; thirteenth active message, with seedInt11 and seedLong45 ^ seedLong36.
     */
    private static String decryptSite14(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(15);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(15, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16; fourteenth active message, with seedInt57 & seedInt13 and seedLong49.
     */
    private static String decryptSite15(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(16);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(16, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17; fifteenth active message, with seedInt41 and seedLong39.
     */
    private static String decryptSite16(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(17);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(17, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18; sixteenth active message, with seedInt46 and seedLong50 ^ seedLong20.
     */
    private static String decryptSite17(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(18);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(18, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19; seventeenth active message, with seedInt40 and seedLong59 ^ seedLong25.
     */
    private static String decryptSite18(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(19);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(19, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20; eighteenth and last message of the active branch before the optional title, with
     * seedInt32 and seedLong07 ^ seedLong55.
     */
    private static String decryptSite19(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(20);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(20, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 21; called only inside the active branch's scheduled task, so it links when that task
     * runs rather than during buildRecords; gives the text placed before the player name, with
     * seedInt36 and seedLong37 ^ seedLong33.
     */
    private static String decryptSite20(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(21);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(21, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 22; text after the player name in the active-session title, with seedInt29 and
     * seedLong04 ^ seedLong47, reached only when player.name() is true at run time.
     */
    private static String decryptSite21(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(22);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(22, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 23; the second showTitle argument for an active session, with seedInt08 and seedLong31
     * ^ seedLong43.
     */
    private static String decryptSite22(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(23);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(23, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 24; descriptorPart4 when the session is not active, with seedInt23 & seedInt45 and
     * seedLong32.
     */
    private static String decryptSite23(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(24);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(24, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 25; descriptorPart5 when the session is not active, with seedInt51 and seedLong40 ^
     * seedLong61.
     */
    private static String decryptSite24(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(25);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(25, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 26; first of the seventeen unconditional inactive-branch messages, with seedInt14 &
     * seedInt58 and seedLong06.
     */
    private static String decryptSite25(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(26);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(26, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 27; second inactive message, with seedInt44 and seedLong60.
     */
    private static String decryptSite26(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(27);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(27, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 28; third inactive message, with seedInt09 & seedInt62 and seedLong54.
     */
    private static String decryptSite27(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(28);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(28, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 29; fourth inactive message, with seedInt19 and seedLong12.
     */
    private static String decryptSite28(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(29);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(29, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 30; fifth inactive message, with seedInt33 and seedLong18.
     */
    private static String decryptSite29(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(30);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(30, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 31; sixth inactive message, with seedInt03 & seedInt18 and seedLong10.
     */
    private static String decryptSite30(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(31);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(31, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 32; seventh inactive message, with seedInt10 and seedLong46 ^ seedLong03.
     */
    private static String decryptSite31(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(32);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(32, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 33; eighth inactive message, with seedInt66 and seedLong09.
     */
    private static String decryptSite32(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(33);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(33, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 34; ninth inactive message, with seedInt27 and seedLong02.
     */
    private static String decryptSite33(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(34);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(34, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 35; tenth inactive message, with seedInt20 and seedLong44.
     */
    private static String decryptSite34(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(35);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(35, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 36; eleventh inactive message, with seedInt24 & seedInt39 and seedLong42.
     */
    private static String decryptSite35(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(36);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(36, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 37; twelfth inactive message, with seedInt26 and seedLong30 ^ seedLong24.
     */
    private static String decryptSite36(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(37);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(37, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 38; thirteenth inactive message, with seedInt37 and seedLong58 ^ seedLong01.
     */
    private static String decryptSite37(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(38);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(38, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 39; fourteenth inactive message, with seedInt38 and seedLong21 ^ seedLong53.
     */
    private static String decryptSite38(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(39);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(39, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 40; fifteenth inactive message, with seedInt01 and seedLong23.
     */
    private static String decryptSite39(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(40);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(40, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 41; sixteenth inactive message, with seedInt34 and seedLong51 ^ seedLong08.
     */
    private static String decryptSite40(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(41);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(41, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 42; seventeenth unconditional inactive message, with seedInt43 and seedLong16 ^
     * seedLong17; the PENDING check comes right after it.
     */
    private static String decryptSite41(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(42);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(42, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 43; linked only once some call sees AuthState.PENDING, so in other states its cell may
     * stay empty; called with seedInt25 & seedInt64 and seedLong56.
     */
    private static String decryptSite42(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(43);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(43, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 44; last inactive message, sent whether or not the PENDING one was, with seedInt42 and
     * seedLong62 ^ seedLong29.
     */
    private static String decryptSite43(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(44);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(44, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 45; title text before the player name when the session is not active, reached only from
     * the task scheduled with seedLong05, with seedInt12 and seedLong28 ^ seedLong19.
     */
    private static String decryptSite44(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(45);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(45, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 46; title text after the player name for the inactive branch, with seedInt61 &
     * seedInt07 and seedLong48.
     */
    private static String decryptSite45(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(46);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(46, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 47, the last slot of the 48-cell array; the inactive branch's second showTitle
     * argument, with seedInt28 & seedInt59 and seedLong22.
     */
    private static String decryptSite46(int p0, long p1) {
        CallSiteLinkage registry = CallSiteLinkage.cells.get(47);
        if (registry == null) {
            try {
                registry = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkError) {
                registry = CallSiteLinkage.keep(47, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) registry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Per-slot record of a link attempt, holding either the linked object or the LinkageError that
     * stopped it, kept in a shared array so every thread sees one outcome per slot.
     */
    private static final class CallSiteLinkage {

        /**
         * 48 slots: 0 for decryptSite0, 1 for the bootstrap handle and 2 to 47 for decryptSite1 to
         * decryptSite46; an index beyond 47 would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(48);

        /**
         * Holds a CallSite for the decryptSite slots and a MethodHandle for slot 1; null when
         * error is set.
         */
        final Object value;
        /**
         * Non-null when linking failed; get then throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet stores the new record only into an empty slot, so when two threads
            // link at once the first store wins and both go on with it.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            // Returns what is in the slot after the attempt, which may be another thread's record
            // rather than the one just built.
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // The same error object is thrown on every call, so a failed link fails each later
                // use the same way without retrying.
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with args and accepts the result only if it is a CallSite whose
         * target type equals args[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments spreads args over the handle's parameters, here the lookup,
                // the name and the type.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    // Thrown inside the try, so it is wrapped below as a BootstrapMethodError.
                    throw new ClassCastException();
                }
                // Because bootstrap applies asType(factory), its target normally has the requested
                // type; a mismatch becomes a WrongMethodTypeException, then a
                // BootstrapMethodError.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors, including BootstrapMethodError and other LinkageErrors, pass through
                // unwrapped.
                throw error;
            } catch (Throwable throwable) {
                // Any other Throwable, such as the RuntimeException bootstrap throws, is wrapped
                // so callers need only catch LinkageError.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a checked reflective failure to the matching LinkageError so it can be stored in a
         * record.
         */
        static LinkageError failure(ReflectiveOperationException checkedError) {
            // A cause that is already a LinkageError is returned directly, without wrapping.
            if (checkedError.getCause() instanceof LinkageError) {
                return (LinkageError) checkedError.getCause();
            }
            // IncompatibleClassChangeError is the default; the three exception types tested next
            // are distinct subclasses, so at most one of them replaces it.
            LinkageError mapped = new IncompatibleClassChangeError(checkedError.getMessage());
            if (checkedError instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(checkedError.getMessage());
            }
            if (checkedError instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(checkedError.getMessage());
            }
            if (checkedError instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(checkedError.getMessage());
            }
            // The cause is the original cause when there is one, else the reflective exception
            // itself, so the stack of the lookup failure is kept.
            mapped.initCause(checkedError.getCause() == null ? checkedError : checkedError.getCause());
            return mapped;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow: the throwable leaves unchanged, and the return
         * type exists only so callers can use it in throw expressions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
