/*
 * Reads authentication records from a SQL source and promotes flagged accounts. handleCommand
 * turns settings into a pooled connection setup stored in limitC, picking one of two Hikari-based
 * factories from the driver text. processRow reads each row's name and a boolean column and hands
 * flagged names to registerAccount, which marks the account premium, saves it and counts
 * successful saves. Every literal (column labels, setting names, defaults and messages) comes from
 * a decryptTextN method, which links lazily through method handles built by bootstrapCallSite and
 * caches the linkage in InvokeLinkage. The static initializer sets every call argument and fills
 * the Base64 slots that a() decrypts, all before any instance exists.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides two hooks of AbstractSqlQuery: handleCommand for configuration and processRow for each
 * result row. The fields label, indexN, context, limitC and importedCount are not declared in this
 * top-level class, so they are inherited from that base class.
 */
public class AuthRecordLoader extends AbstractSqlQuery {

    /**
     * Only the text "true", in any letter case, counts as set, because the flag column goes
     * through Boolean.parseBoolean; null or any other text counts as unset. The label field is
     * written before the check, so it holds the last row's value whether or not that row was
     * flagged.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // The column labels come from decryptText0 and decryptText1. A label that the result set
        // does not contain makes JDBC getString throw SQLException, which propagates out of
        // processRow.
        label = resultSet.getString(decryptText0(stringIndex0, stringKey0));
        boolean premium = Boolean.parseBoolean(resultSet.getString(decryptText1(stringIndex1, stringKey1)));
        if (premium) {
            registerAccount(label);
        }
    }

    /**
     * A null or empty label throws IllegalArgumentException before any lookup. An unknown name
     * throws a RuntimeException whose message puts the label between two decrypted pieces. An
     * account that is already premium returns without saving, so a repeated row causes no second
     * save.
     */
    private void registerAccount(String label) {
        if (label == null) {
            throw new IllegalArgumentException(decryptText2(stringIndex2, stringKey2 ^ stringKeyMask2));
        }
        if (label.isEmpty()) {
            throw new IllegalArgumentException(decryptText3(stringIndex3, stringKey3 ^ stringKeyMask3));
        }

        // The mapper is fetched from indexN on every call. The last getAccount argument is the
        // static flagMode tested against zero, and the two middle arguments are passed as null.
        AccountRowMapper accountRowMapper = indexN.getAccountRowMapper();
        Account account = accountRowMapper.getAccount(label, null, null, flagMode != 0);
        if (account == null) {
            throw new RuntimeException(decryptText4(stringIndex4 & stringIndexMask4, stringKey4) + label
                    + decryptText5(stringIndex5, stringKey5 ^ stringKeyMask5));
        }

        // Returning here keeps importedCount from counting accounts that needed no change.
        if (account.isPremium()) {
            return;
        }

        // The flag is changed in memory first. importedCount grows only when save returns true, so
        // a false return leaves the count unchanged while the in-memory account stays marked.
        account.markPremium();
        // The listener array has handlerIndex elements. The static initializer sets handlerIndex
        // to Integer.reverse(0), which is 0, so save receives an empty array.
        if (accountRowMapper.save(context, account, new AccountListener[handlerIndex])) {
            importedCount++;
        }
    }

    /**
     * Length of the AccountListener array that registerAccount passes to save.
     */
    private static int handlerIndex;
    /**
     * The stringIndexN and stringKeyN fields, with the optional stringIndexMaskN and
     * stringKeyMaskN fields, are the int and long arguments given to decryptTextN. Where a mask
     * exists, the call site ANDs the index with it or XORs the key with it before the call.
     */
    private static long stringKey3;
    private static int stringIndex18;
    private static long stringKey11;
    /**
     * Base64 text for each slot, written by initEncodedStrings; a() decodes and decrypts slot n
     * the first time it is asked for.
     */
    private static String[] encodedStrings;
    private static long stringKeyMask9;
    private static long stringKey5;
    private static int stringIndex20;
    private static long stringKey13;
    private static int stringIndex12;
    private static long stringKey24;
    private static long stringKeyMask5;
    /**
     * Decrypted results by slot. A null slot means not yet decrypted, so a() does the work once
     * per slot and afterwards returns the cached string.
     */
    private static String[] decodedStrings;
    private static int stringIndex9;
    private static int stringIndexMask14;
    private static long stringKeyMask2;
    private static long stringKeyMask19;
    private static long stringKey0;
    private static long stringKey6;
    /**
     * Sizes encodedStrings. initEncodedStrings writes slots 0 to 25, so this count must be at
     * least 26, or the static initializer fails with ArrayIndexOutOfBoundsException.
     */
    private static int encodedStringCount;
    private static long stringKey15;
    private static long stringKeyMask3;
    private static int stringIndex10;
    /**
     * Turned into a boolean by the test flagMode != 0 and passed as the last argument of
     * getAccount.
     */
    private static int flagMode;
    private static int stringIndex0;
    private static int stringIndex4;
    private static long stringKeyMask21;
    private static int stringIndexMask4;
    private static long stringKey8;
    private static int stringIndexMask6;
    private static int stringIndex5;
    private static int stringIndex13;
    private static int stringIndex8;
    private static int stringIndex11;
    private static int stringIndex15;
    private static long stringKey17;
    private static long stringKey19;
    private static long stringKey18;
    private static long stringKeyMask17;
    private static int stringIndex19;
    private static long stringKeyMask10;
    private static long stringKeyMask25;
    /**
     * Sizes decodedStrings. a() indexes this array with the same slot number as encodedStrings, so
     * it must be at least as long.
     */
    private static int decodedStringCount;
    private static long stringKey23;
    private static int stringIndex25;
    private static int stringIndex3;
    private static long stringKey22;
    private static long stringKey1;
    private static long stringKey14;
    private static int stringIndex23;
    /**
     * Tested against zero to give the default for the SSL setting in handleCommand.
     */
    private static int flagSecond;
    private static long stringKeyMask8;
    private static long stringKey4;
    private static long stringKey20;
    private static long stringKey21;
    private static long stringKey7;
    /**
     * Set at the start of initEncodedStrings and XORed with a constant there to derive the eight
     * key bytes.
     */
    private static long seedA;
    private static long stringKeyMask13;
    /**
     * A rotate of 0 is 0 for any shift count. Unlike the other indices, this one is set by its
     * field initializer, which runs in textual order before the static block.
     */
    private static int stringIndex6 = 0 >>> 47 | 0 << -47;
    private static int stringIndex7;
    private static long stringKey10;
    private static long stringKey9;
    private static long stringKey16;
    private static int stringIndex2;
    private static int stringIndex14;
    private static int stringIndex22;
    private static int stringIndex24;
    private static int stringIndexMask7;
    private static int stringIndex17;
    private static long stringKeyMask23;
    private static int stringIndex21;
    private static int stringIndexMask20;
    private static long stringKey12;
    private static int stringIndex16;
    private static long stringKey25;
    private static int stringIndex1;
    private static long stringKeyMask24;
    /**
     * Fallback that handleCommand passes to settingsReader.getInt for the port setting.
     */
    private static int defaultPort;
    private static long stringKey2;
    private static int stringIndexMask12;

    /**
     * Bootstrap in the (Lookup, String, MethodType) shape that bootstrapType describes. It decodes
     * a method descriptor, finds a static method of this class with that type under a name built
     * from a byte array, adapts the handle to the requested call-site type and wraps it in a
     * MutableCallSite. Any failure, including an asType mismatch, becomes a RuntimeException
     * naming the requested name and type, with the cause attached.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lk, String name, MethodType type) {
        try {
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.B(
                    new String(new byte[]{}, StandardCharsets.UTF_8),
                    (byte) 53,
                    66)
            , AuthRecordLoader.class.getClassLoader());
            MethodHandle gH = lk.findStatic(AuthRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), mt);
            // asType makes the target's type equal the requested type, which InvokeLinkage.site
            // checks before the site is cached. Without it, invokeExact in decryptTextN would
            // throw WrongMethodTypeException.
            MutableCallSite cs = new MutableCallSite(gH.asType(type));
            return cs;

        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F(
                    new String(new byte[]{}, StandardCharsets.UTF_8),
                    (byte) 53,
                    70)
            + name + StringDecoder7.A(new String(new byte[]{},
                    StandardCharsets.UTF_8), (byte) 53, 65) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * get past the compiler. The RuntimeException return type lets callers write throw rethrow(x),
     * so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        // x >>> n | x << -n (where ~n + 1 equals -n in two's complement) rotates a 32-bit value
        // right by n mod 32. For -1 and n = 240: 240 mod 32 is 16, -1 >>> 16 is 0x0000FFFF and -1
        // << 16 is 0xFFFF0000. The mask is therefore -1, and ANDing an index with it changes
        // nothing.
        stringIndexMask6 = -1 >>> 240 | -1 << ~240 + 1;
        // Long.reverse and Integer.reverse mirror the bit order, so each key and index is fixed
        // when the class loads. Several keys share one literal and so share one value.
        stringKey6 = Long.reverse(-1025987636823714278L);
        stringIndex7 = Integer.reverse(Integer.MIN_VALUE);
        stringIndexMask7 = -1 >>> 160 | -1 << ~160 + 1;
        stringKey7 = Long.reverse(-1025987636823714278L);
        // Shift counts above 31 wrap mod 32. 536870912 is 2 to the 29th, and 60 mod 32 is 28, so
        // >>> 28 gives 2. The << 4 half moves the single bit past bit 31 and gives 0, so
        // stringIndex8 is 2.
        stringIndex8 = 536870912 >>> 60 | 536870912 << -60;
        stringKey8 = Long.reverse(-5637673655251102182L);
        stringKeyMask8 = Long.reverse(4611686018427387904L);
        stringIndex9 = Integer.reverse(-1073741824);
        stringKey9 = Long.reverse(-5637673655251102182L);
        stringKeyMask9 = Long.reverse(4611686018427387904L);
        stringIndex10 = 536870912 >>> 155 | 536870912 << ~155 + 1;
        stringKey10 = Long.reverse(-5637673655251102182L);
        stringKeyMask10 = Long.reverse(4611686018427387904L);
        stringIndex11 = 10240 >>> 75 | 10240 << -75;
        stringKey11 = Long.reverse(-1025987636823714278L);
        stringIndex12 = 196608 >>> 47 | 196608 << -47;
        // Integer.reverse(-1) is -1 because all 32 bits are set, so ANDing stringIndex12 with this
        // mask keeps every bit. stringIndexMask4 and stringIndexMask14 are built the same way.
        stringIndexMask12 = Integer.reverse(-1);
        stringKey12 = Long.reverse(-1025987636823714278L);
        defaultPort = Integer.reverse(1462763520);
        // The trailing & ~0 ANDs with -1 and leaves the rotated value unchanged.
        stringIndex13 = (3670016 >>> 83 | 3670016 << -83) & ~0;
        stringKey13 = Long.reverse(-5637673655251102182L);
        stringKeyMask13 = Long.reverse(4611686018427387904L);
        stringIndex14 = (8388608 >>> 84 | 8388608 << ~84 + 1) & ~0;
        stringIndexMask14 = Integer.reverse(-1);
        stringKey14 = Long.reverse(-1025987636823714278L);
        stringIndex15 = Integer.reverse(-1879048192);
        stringKey15 = Long.reverse(-1025987636823714278L);
        stringIndex16 = Integer.reverse(1342177280);
        stringKey16 = Long.reverse(-1025987636823714278L);
        stringIndex17 = 1610612737 >>> 125 | 1610612737 << -125;
        stringKey17 = Long.reverse(-5637673655251102182L);
        stringKeyMask17 = Long.reverse(4611686018427387904L);
        stringIndex18 = Integer.reverse(805306368);
        stringKey18 = Long.reverse(-1025987636823714278L);
        stringIndex19 = Integer.reverse(-1342177280);
        stringKey19 = Long.reverse(-5637673655251102182L);
        stringKeyMask19 = Long.reverse(4611686018427387904L);
        flagSecond = (0 >>> 4 | 0 << ~4 + 1) & ~0;
        stringIndex20 = 939524096 >>> 90 | 939524096 << -90;
        stringIndexMask20 = -1 >>> 156 | -1 << -156;
        stringKey20 = Long.reverse(-1025987636823714278L);
        stringIndex21 = 245760 >>> 14 | 245760 << ~14 + 1;
        stringKey21 = Long.reverse(-5637673655251102182L);
        stringKeyMask21 = Long.reverse(4611686018427387904L);
        stringIndex22 = (536870912 >>> 217 | 536870912 << ~217 + 1) & ~0;
        stringKey22 = Long.reverse(-1025987636823714278L);
        stringIndex23 = Integer.reverse(-2013265920);
        stringKey23 = Long.reverse(-5637673655251102182L);
        stringKeyMask23 = Long.reverse(4611686018427387904L);
        stringIndex24 = Integer.reverse(1207959552);
        stringKey24 = Long.reverse(-5637673655251102182L);
        stringKeyMask24 = Long.reverse(4611686018427387904L);
        stringIndex25 = (19 >>> 224 | 19 << ~224 + 1) & ~0;
        stringKey25 = Long.reverse(-5637673655251102182L);
        stringKeyMask25 = Long.reverse(4611686018427387904L);
        stringIndex0 = (10240 >>> 137 | 10240 << ~137 + 1) & ~0;
        stringKey0 = Long.reverse(-1025987636823714278L);
        stringIndex1 = (5376 >>> 200 | 5376 << ~200 + 1) & ~0;
        stringKey1 = Long.reverse(-1025987636823714278L);
        stringIndex2 = (23068672 >>> 180 | 23068672 << ~180 + 1) & ~0;
        stringKey2 = Long.reverse(-5637673655251102182L);
        stringKeyMask2 = Long.reverse(4611686018427387904L);
        stringIndex3 = (-536870910 >>> 29 | -536870910 << ~29 + 1) & ~0;
        stringKey3 = Long.reverse(-5637673655251102182L);
        stringKeyMask3 = Long.reverse(4611686018427387904L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves that bit to bit 0, giving 1.
        // flagMode != 0 is therefore true in registerAccount; stringIndex7 is built the same way
        // and is also 1.
        flagMode = Integer.reverse(Integer.MIN_VALUE);
        stringIndex4 = 50331648 >>> 117 | 50331648 << ~117 + 1;
        stringIndexMask4 = Integer.reverse(-1);
        stringKey4 = Long.reverse(-1025987636823714278L);
        stringIndex5 = (1677721600 >>> 154 | 1677721600 << -154) & ~0;
        stringKey5 = Long.reverse(-5637673655251102182L);
        stringKeyMask5 = Long.reverse(4611686018427387904L);
        handlerIndex = Integer.reverse(0);
        // Both counts come from the same reversed literal, so the two arrays have equal length and
        // a() can index both with one slot number.
        decodedStringCount = Integer.reverse(1476395008);
        encodedStringCount = Integer.reverse(1476395008);
        // The arrays are allocated only after every index and key is set. initEncodedStrings must
        // run after this point because it writes into encodedStrings; called earlier, it would hit
        // a null array.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Any exception thrown while filling the slots propagates out of the static initializer.
        // The class then fails to initialize, and every later use of it fails as well.
        initEncodedStrings();
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from bootstrapCallSite.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 2L and a fixed constant, and the eight bytes of the
        // result become the cipher key.
        long keyS = keySeed ^ 2L ^ 0xb3896ecb54de7cf5L;
        // Only an empty slot is decrypted; a filled slot returns at once without touching the
        // cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A failure to obtain the cipher or the key factory is turned into an unchecked
                // RuntimeException with a decoded message.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception x) {
                throw new RuntimeException(StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 91, 65));
            }
            // Splits the 64-bit key into eight bytes, most significant first. Shifting left by i*8
            // drops the top i bytes, and >>> 56 keeps the next one. For 0x0102030405060708, i = 1
            // gives 0x02 and i = 7 gives 0x08, so keyArr holds 01 through 08.
            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (keyS >>> 56);
            for (int i1 = 1; i1 < 8; ++i1) {
                keyArr[i1] = (byte) (keyS << i1 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec takes the
            // first eight bytes of keyArr.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted, read as UTF-8 and cached. A
            // BadPaddingException or IllegalBlockSizeException from doFinal leaves the slot null,
            // so a later call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills encodedStrings from the StringDecoder7 helpers. Any Throwable is rethrown unchanged
     * through rethrow, which is what lets checked crypto exceptions leave the static initializer.
     */
    private static void initEncodedStrings() {
        try {
            // The key bytes below are derived from seedA XORed with the same constant that a()
            // uses.
            seedA = 6370470060052398989L;
            long keySeed = seedA ^ 0xb3896ecb54de7cf5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same most-significant-first byte split as in a().
            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (keySeed >>> 56);
            for (int i1 = 1; i1 < 8; ++i1) {
                keyArr[i1] = (byte) (keySeed << i1 * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[8]));
            // With d at 1, only iteration i = 0 runs, and its case fills slots 0 to 25. Each
            // slot's text comes from one StringDecoder7 helper called with a byte and a small
            // number.
            int d = 1;
            for (int i = 0; i < d; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[1] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 70);
                        encodedStrings[2] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 69);
                        encodedStrings[3] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[4] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 68);
                        encodedStrings[5] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[6] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 70);
                        encodedStrings[7] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[8] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[9] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[10] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[11] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[12] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 69);
                        encodedStrings[13] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[14] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 65);
                        encodedStrings[15] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 70);
                        encodedStrings[16] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[17] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 69);
                        encodedStrings[18] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[19] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[20] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 68);
                        encodedStrings[21] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[22] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 65);
                        encodedStrings[23] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[24] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 65);
                        encodedStrings[25] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[1] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[2] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[3] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 70);
                        encodedStrings[4] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[5] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 70);
                        encodedStrings[6] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 65);
                        encodedStrings[7] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 69);
                        encodedStrings[8] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 69);
                        encodedStrings[9] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 70);
                        encodedStrings[10] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 65);
                        encodedStrings[11] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[12] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 68);
                        encodedStrings[13] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[14] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[15] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[16] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 69);
                        encodedStrings[17] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[18] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 66);
                        encodedStrings[19] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 65);
                        encodedStrings[20] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 69);
                        encodedStrings[21] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 68);
                        encodedStrings[22] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 70);
                        encodedStrings[23] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[24] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 67);
                        encodedStrings[25] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 63, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Class initialization has finished before the constructor runs, so the static arrays and call
     * arguments are already set. Both indices are ANDed with all-ones masks and pass unchanged.
     */
    public AuthRecordLoader(AuthPacket authPacket) {
        super(authPacket, DefaultValues.DATABASE, decryptText6(stringIndex6 & stringIndexMask6, stringKey6), decryptText7(stringIndex7 & stringIndexMask7, stringKey7));
    }

    /**
     * Host must be non-empty, and the port falls back to defaultPort. SSL falls back to flagSecond
     * != 0; database, username and password each get a decrypted second argument. The result of
     * one of two factories is stored in limitC.
     */
    @Override
    protected void handleCommand(SettingsReader settingsReader) {
        // Only emptiness is checked. A host made of spaces passes and goes into EncryptedEntry as
        // given.
        String host = settingsReader.getString(decryptText8(stringIndex8, stringKey8 ^ stringKeyMask8), decryptText9(stringIndex9, stringKey9 ^ stringKeyMask9));
        if (host.isEmpty()) {
            throw new IllegalArgumentException(decryptText10(stringIndex10, stringKey10 ^ stringKeyMask10));
        }

        String driver = settingsReader.getValue(decryptText11(stringIndex11, stringKey11)).trim().toLowerCase(Locale.ENGLISH);
        // When the setting is absent, getInt is handed defaultPort from the static initializer as
        // its fallback.
        int port = settingsReader.getInt(decryptText12(stringIndex12 & stringIndexMask12, stringKey12), defaultPort);

        String database = settingsReader.getString(decryptText13(stringIndex13, stringKey13 ^ stringKeyMask13), decryptText14(stringIndex14 & stringIndexMask14, stringKey14));
        String username = settingsReader.getString(decryptText15(stringIndex15, stringKey15), decryptText16(stringIndex16, stringKey16));
        String password = settingsReader.getString(decryptText17(stringIndex17, stringKey17 ^ stringKeyMask17), decryptText18(stringIndex18, stringKey18));

        // The fallback is computed from the static flagSecond rather than being a literal, so
        // changing flagSecond changes the SSL default.
        boolean ssl = settingsReader.getBoolean(decryptText19(stringIndex19, stringKey19 ^ stringKeyMask19), (flagSecond != 0));

        // Two connection properties are built: the first carries the SSL flag as "true" or
        // "false", the second a fixed decrypted value.
        Properties properties = new Properties();
        properties.setProperty(decryptText20(stringIndex20 & stringIndexMask20, stringKey20), Boolean.toString(ssl));
        properties.setProperty(decryptText21(stringIndex21, stringKey21 ^ stringKeyMask21), decryptText22(stringIndex22, stringKey22));

        // The first matching substring wins, so driver text containing both uses HikariConfigurer.
        // Text matching neither throws with the normalised driver appended; an input of " Foo " is
        // reported as "foo".
        if (driver.contains(decryptText23(stringIndex23, stringKey23 ^ stringKeyMask23))) {
            // Both branches pass indexN and an EncryptedEntry built from the same values in the
            // same order: database, port, host, username, password, properties.
            limitC = HikariConfigurer.create(indexN, EncryptedEntry.of(database, port, host, username, password, properties));
        } else if (driver.contains(decryptText24(stringIndex24, stringKey24 ^ stringKeyMask24))) {
            limitC = HikariDatabaseSettings.create(indexN, EncryptedEntry.of(database, port, host, username, password, properties));
        } else {
            throw new UnsupportedOperationException(decryptText25(stringIndex25, stringKey25 ^ stringKeyMask25) + driver);
        }
    }

    // Each decryptTextN links its call site once through bootstrapCallSite and caches it in InvokeLinkage.
    private static String decryptText0(int p0, long p1) {
        // Cell 0 holds this method's linkage and cell 1 belongs to bootstrapHandle. decryptTextN
        // therefore uses cell N + 1 for N from 1 to 25, which accounts for all 27 cells in
        // InvokeLinkage.
        InvokeLinkage linked = InvokeLinkage.cells.get(0);
        if (linked == null) {
            try {
                // siteType is (int, long)String, matching this method's parameters and cast as
                // invokeExact requires. A LinkageError raised while linking is stored instead, so
                // every later call rethrows the same error rather than retrying.
                linked = InvokeLinkage.keep(0, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types at the call to match the target exactly. The
            // (String) cast and the int and long arguments form that type, and site() has already
            // checked the target against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw InvokeLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1. A reflective failure is
     * converted by failure into a LinkageError and cached, so later calls throw it from get()
     * without searching again.
     */
    private static MethodHandle bootstrapHandle() {
        InvokeLinkage linked = InvokeLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthRecordLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = InvokeLinkage.keep(1, null, InvokeLinkage.failure(error));
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape matches the parameters and return type of
     * bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every decryptTextN invokes with this (int, long)String type, and site() rejects a call site
     * whose target has any other type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptText1(int p0, long p1) {
        // Same linking as decryptText0 but in cell 2. Its result is the flag column label that
        // processRow parses.
        InvokeLinkage linked = InvokeLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(2, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText2(int p0, long p1) {
        // Cell 3. Its result is the message thrown for a null label in registerAccount.
        InvokeLinkage linked = InvokeLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(3, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText3(int p0, long p1) {
        // Cell 4. Its result is the message thrown for an empty label in registerAccount.
        InvokeLinkage linked = InvokeLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(4, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText4(int p0, long p1) {
        // Cell 5. Its result is the text placed before the label in the account-not-found message.
        InvokeLinkage linked = InvokeLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(5, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText5(int p0, long p1) {
        // Cell 6. Its result is the text placed after the label in the account-not-found message.
        InvokeLinkage linked = InvokeLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(6, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText6(int p0, long p1) {
        // Cell 7. Its result is the third argument the constructor passes to the base query.
        InvokeLinkage linked = InvokeLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(7, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText7(int p0, long p1) {
        // Cell 8. Its result is the fourth argument the constructor passes to the base query.
        InvokeLinkage linked = InvokeLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(8, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText8(int p0, long p1) {
        // Cell 9. Its result is the first argument of the host getString call in handleCommand.
        InvokeLinkage linked = InvokeLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(9, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText9(int p0, long p1) {
        // Cell 10. Its result is the second argument of the host getString call.
        InvokeLinkage linked = InvokeLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(10, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText10(int p0, long p1) {
        // Cell 11. Its result is the message thrown when the host comes back empty.
        InvokeLinkage linked = InvokeLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(11, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText11(int p0, long p1) {
        // Cell 12. Its result is the argument to getValue whose text selects the driver branch.
        InvokeLinkage linked = InvokeLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(12, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText12(int p0, long p1) {
        // Cell 13. Its result is the first argument of the port getInt call.
        InvokeLinkage linked = InvokeLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(13, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText13(int p0, long p1) {
        // Cell 14. Its result is the first argument of the database getString call.
        InvokeLinkage linked = InvokeLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(14, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText14(int p0, long p1) {
        // Cell 15. Its result is the second argument of the database getString call; its index is
        // ANDed with an all-ones mask.
        InvokeLinkage linked = InvokeLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(15, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText15(int p0, long p1) {
        // Cell 16. Its result is the first argument of the username getString call.
        InvokeLinkage linked = InvokeLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(16, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText16(int p0, long p1) {
        // Cell 17. Its result is the second argument of the username getString call.
        InvokeLinkage linked = InvokeLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(17, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText17(int p0, long p1) {
        // Cell 18. Its result is the first argument of the password getString call.
        InvokeLinkage linked = InvokeLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(18, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText18(int p0, long p1) {
        // Cell 19. Its result is the second argument of the password getString call.
        InvokeLinkage linked = InvokeLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(19, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText19(int p0, long p1) {
        // Cell 20. Its result is the first argument of the SSL getBoolean call.
        InvokeLinkage linked = InvokeLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(20, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText20(int p0, long p1) {
        // Cell 21. Its result is the property name that receives the SSL flag text.
        InvokeLinkage linked = InvokeLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(21, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText21(int p0, long p1) {
        // Cell 22. Its result is the name of the second connection property.
        InvokeLinkage linked = InvokeLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(22, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText22(int p0, long p1) {
        // Cell 23. Its result is the value of the second connection property.
        InvokeLinkage linked = InvokeLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(23, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText23(int p0, long p1) {
        // Cell 24. Its result is the substring that selects HikariConfigurer; it is tested first.
        InvokeLinkage linked = InvokeLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(24, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText24(int p0, long p1) {
        // Cell 25. Its result is the substring that selects HikariDatabaseSettings; it is tested
        // only if the first does not match.
        InvokeLinkage linked = InvokeLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(25, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    private static String decryptText25(int p0, long p1) {
        // Cell 26, the last of the 27. Its result prefixes the driver text in the
        // UnsupportedOperationException.
        InvokeLinkage linked = InvokeLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = InvokeLinkage.keep(26, InvokeLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = InvokeLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw InvokeLinkage.pass(thrown);
        }
    }

    /**
     * One immutable record per cell, holding either a linked value or the LinkageError that
     * linking raised, never replaced once stored.
     */
    private static final class InvokeLinkage {
        /**
         * 27 slots: index 0 and indices 2 to 26 for decryptText0 to decryptText25, and index 1 for
         * the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<InvokeLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<InvokeLinkage>(27);
        final Object value;
        final LinkageError error;

        InvokeLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, and the stored record is then returned.
         * When two threads link at once, both use the first record stored, and the other result is
         * discarded.
         */
        static InvokeLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new InvokeLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call. Otherwise the value is returned for the
         * caller to cast.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type. The result is returned only if it
         * is a CallSite whose target type equals args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // These throws sit inside the try, so the ClassCastException and
                // WrongMethodTypeException reach the Throwable branch and leave as
                // BootstrapMethodError. That is a LinkageError, so the decryptTextN callers cache
                // it.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, then invokes the
         * bootstrap. The result passes through MethodHandles.identity for the class in args[2],
         * where invoke adapts it to that class; a mismatch ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and any other type becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }

            // The cause is set to the exception's own cause when it has one, otherwise to the
            // exception itself, so the stack trace keeps the underlying failure.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so the thrown object leaves unchanged and
         * callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
