/*
 * Builds the JDBC settings for a Hikari connection pool and hands them to
 * AbstractDataSourceProvider through three overrides: x() supplies the driver class name, a_8
 * joins three fixed text pieces with three values read from a ConnectionConfig into the URL, and
 * a(Properties, boolean) adds twelve fixed key-value pairs. Each fixed text comes from a per-index
 * getter that links a cached CallSite on first use and invokes it with an index and a key. a(int,
 * long) decrypts entry index of encodedStrings and memoizes it in decodedStrings. The static
 * initializer must run first: it sets indices and keys, sizes both tables to 28 and fills
 * encodedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances come only from the static factories because the constructor is private. Per-instance
 * behaviour lives in the three overrides, while the string tables, keys and call-site cells are
 * static and shared by every instance.
 */
public class JdbcSourceConfig extends AbstractDataSourceProvider {

    /**
     * Creates a provider with ConnectionKind.a and an optional hook that receives the
     * HikariConfig. A null hook is passed straight to the superclass, and that is how the
     * two-argument overload asks for no hook.
     */
    public static JdbcSourceConfig a(VelocityAccess<?> accessor, ConnectionConfig credentials, Consumer<com.prisarel.login.lib.hikari.HikariConfig> hikariConfigModifier) {
        return new JdbcSourceConfig(accessor, credentials, hikariConfigModifier, ConnectionKind.a);
    }

    /**
     * Same as the three-argument form with a null HikariConfig hook, so the result also uses
     * ConnectionKind.a.
     */
    public static JdbcSourceConfig a(VelocityAccess<?> accessor, ConnectionConfig config) {
        return a(accessor, config, null);
    }

    /**
     * Differs from the a overloads only in passing ConnectionKind.b, and it never takes a
     * HikariConfig hook.
     */
    public static JdbcSourceConfig b(VelocityAccess<?> accessor, ConnectionConfig config) {
        return new JdbcSourceConfig(accessor, config, null, ConnectionKind.b);
    }

    /**
     * Fixes PremiumStatus.d for every instance and forwards the remaining arguments unchanged, so
     * the only state is what AbstractDataSourceProvider keeps.
     */
    private JdbcSourceConfig(VelocityAccess<?> accessor, ConnectionConfig credentials, Consumer<com.prisarel.login.lib.hikari.HikariConfig> hikariConfigModifier, ConnectionKind kind) {
        super(PremiumStatus.d, accessor, credentials, hikariConfigModifier, kind);
    }

    /**
     * Returns table entry 0. index24 is Integer.reverse(0) = 0, and key24 ^ keyMask24 is the same
     * long that every other getter call receives, so the result depends only on the index.
     */
    @Override
    protected String x() {
        return decodeString24(index24, key24 ^ keyMask24);
    }

    /**
     * Concatenates the decoded entries 1, 2 and 3 with config.y(), config.m() and config.z() in
     * alternating order. A null from any of those calls would appear in the URL as the text null,
     * because string concatenation does not reject it.
     */
    @Override
    protected String a_8(ConnectionConfig config) {
        // index25 = Integer.reverse(Integer.MIN_VALUE) = 1, and index26 and index27 rotate to 2
        // and 3. The result is therefore entry 1, value, entry 2, value, entry 3, value.
        return decodeString25(index25, key25 ^ keyMask25) + config.y() + decodeString26(index26, key26 ^ keyMask26) + config.m() + decodeString27(index27, key27 ^ keyMask27) + config.z();
    }

    /**
     * Sets the driver from x(), the URL from a_8(config) and the two credential values from config
     * on the pool configuration. Decrypted texts are cached per index, so repeated calls decrypt
     * nothing new.
     */
    @Override
    protected void a(com.prisarel.login.lib.hikari.HikariConfig hikariConfig, ConnectionConfig config) {
        // Any decryption or linkage failure thrown inside x() propagates from here unchanged,
        // because the getters rethrow their Throwable without wrapping it.
        hikariConfig.setDriverClassName(x());
        hikariConfig.setJdbcUrl(a_8(config));
        hikariConfig.setUsername(config.A());
        hikariConfig.setPassword(config.h());
    }

    /**
     * Lets the superclass populate props first. Then, only when shouldSet is true, it adds twelve
     * fixed pairs built from table entries 4 through 27: even entries are keys and odd entries are
     * values.
     */
    @Override
    protected void a(Properties props, boolean shouldSet) {
        // Running super first matters because putIfAbsent below keeps any value the superclass or
        // the caller already stored under the same key, so these pairs act as defaults only.
        super.a(props, shouldSet);
        if (shouldSet) {
            // First pair: index0 & indexMask0 = 4 & -1 = 4 gives the key. index1 =
            // Integer.reverse(0xA0000000) = 5 gives the value. Each later line takes the next two
            // entries.
            props.putIfAbsent(decodeString0(index0 & indexMask0, key0), decodeString1(index1, key1 ^ keyMask1));
            // index2 and index3 rotate to 6 and 7. Both masks are -1, so the AND leaves the
            // indices unchanged.
            props.putIfAbsent(decodeString2(index2 & indexMask2, key2), decodeString3(index3 & indexMask3, key3));
            props.putIfAbsent(decodeString4(index4, key4 ^ keyMask4), decodeString5(index5, key5 ^ keyMask5));
            props.putIfAbsent(decodeString6(index6, key6 ^ keyMask6), decodeString7(index7, key7 ^ keyMask7));
            props.putIfAbsent(decodeString8(index8, key8 ^ keyMask8), decodeString9(index9, key9 ^ keyMask9));
            // index10 = Integer.reverse(0x70000000) = 14 and index11 = Integer.reverse(0xF0000000)
            // = 15. indexMask11 = Integer.reverse(-1) = -1.
            props.putIfAbsent(decodeString10(index10 & indexMask10, key10), decodeString11(index11 & indexMask11, key11));
            // A bare key13 still hands the getter the same long as key ^ mask, because key13 is
            // the reversed constant that every keyN ^ keyMaskN pair reduces to.
            props.putIfAbsent(decodeString12(index12, key12 ^ keyMask12), decodeString13(index13, key13));
            props.putIfAbsent(decodeString14(index14, key14 ^ keyMask14), decodeString15(index15, key15));
            props.putIfAbsent(decodeString16(index16, key16 ^ keyMask16), decodeString17(index17, key17 ^ keyMask17));
            props.putIfAbsent(decodeString18(index18 & indexMask18, key18), decodeString19(index19 & indexMask19, key19));
            props.putIfAbsent(decodeString20(index20 & indexMask20, key20), decodeString21(index21, key21 ^ keyMask21));
            // Reads entries 26 and 27, the highest valid indices of the 28-slot tables. Properties
            // is a Hashtable, so a null key or value would throw NullPointerException; a(int,
            // long) always returns a String built by new String and never null.
            props.putIfAbsent(decodeString22(index22, key22 ^ keyMask22), decodeString23(index23, key23 ^ keyMask23));
        }
    }

    /**
     * Rotates to 25 in the static block. Paired with index20 = 24, it selects the value of the
     * eleventh property pair.
     */
    private static int index21;
    private static long keyMask23;
    private static long key16;
    private static long keyMask9;
    private static long key5;
    private static long keyMask27;
    private static int index6;
    private static long key17;
    private static long key21;
    /**
     * Long.reverse of the one constant that each keyN ^ keyMaskN pair also produces. It and the
     * other bare keys (key2, key3, key10, key11, key13, key15, key18, key19, key20) reach the
     * getters without a mask.
     */
    private static long key0;
    private static int index8;
    /**
     * Set in its declaration, which runs before the static block. Integer.reverse(0) is 0, the
     * slot that x() reads.
     */
    private static int index24 = Integer.reverse(0);
    private static long key15;
    /**
     * Only initStrings reads and writes it.
     */
    private static long baseKey;
    private static long keyMask5;
    private static long key27;
    private static int index5;
    private static int indexMask3;
    private static long key9;
    private static int index22;
    private static long keyMask8;
    private static int index7;
    private static long keyMask12;
    private static long keyMask4;
    private static int index11;
    private static int index4;
    private static int index20;
    private static long key18;
    private static int index2;
    private static int indexMask18;
    private static int index1;
    private static int indexMask11;
    private static int index16;
    private static int index13;
    /**
     * Cache of plaintexts indexed like encodedStrings. A null slot means the entry has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static int index14;
    private static long keyMask25;
    private static int index27;
    private static long keyMask16;
    private static int index12;
    /**
     * Rotates to 28 in the static block and sets the length of encodedStrings.
     */
    private static int encodedCount;
    private static long key25;
    private static int index17;
    private static long key26;
    private static long key12;
    private static int indexMask10;
    private static long key8;
    private static long key4;
    /**
     * key24 ^ keyMask24 equals key0 for two reasons. Long.reverse distributes over XOR, and the
     * two raw constants differ from the raw constant behind key0 only in the top byte, where 0x7E
     * ^ 0xEC = 0x92.
     */
    private static long key24 = Long.reverse(9135161665090627221L);
    private static long keyMask6;
    private static long key13;
    /**
     * Evaluates to 28, matching encodedCount, so both tables share the indices 0 to 27.
     */
    private static int decodedCount;
    private static int index25;
    private static long key22;
    private static long key7;
    private static long keyMask17;
    private static long key3;
    private static long keyMask21;
    private static long key1;
    private static long key2;
    private static long keyMask1;
    private static long keyMask22;
    private static int indexMask2;
    private static int index26;
    private static int indexMask19;
    private static int index9;
    private static long key19;
    private static long keyMask14;
    private static int indexMask20;
    /**
     * Initialised in its declaration, like key24, so x() can combine the two as soon as the static
     * block has filled the tables.
     */
    private static long keyMask24 = Long.reverse(-1441151880758558720L);
    private static int index0;
    private static long key20;
    private static long keyMask26;
    private static int index23;
    private static int index19;
    private static int index18;
    private static long key11;
    private static long key6;
    private static long keyMask7;
    private static int index15;
    private static int index3;
    private static int indexMask0;
    private static long key14;
    /**
     * Base64 texts filled once by initStrings. A decrypt for index i reads only slot i.
     */
    private static String[] encodedStrings;
    private static long key10;
    private static long key23;
    private static int index10;
    static {
        // Integer.reverse moves bit 31 to bit 0, so index25 is 1.
        index25 = Integer.reverse(Integer.MIN_VALUE);
        key25 = Long.reverse(9135161665090627221L);
        keyMask25 = Long.reverse(-1441151880758558720L);
        // Shift distances are taken mod 32: 181 gives a right shift of 21 and -181 a left shift of
        // 11. So 2^22 rotates right to 2, and & ~0 is & -1, which changes nothing.
        index26 = (4194304 >>> 181 | 4194304 << ~181 + 1) & ~0;
        key26 = Long.reverse(9135161665090627221L);
        keyMask26 = Long.reverse(-1441151880758558720L);
        // 132 mod 32 = 4, so 48 >>> 4 = 3, while 48 << 28 pushes every set bit past bit 31.
        // index27 is 3.
        index27 = (48 >>> 132 | 48 << -132) & ~0;
        key27 = Long.reverse(9135161665090627221L);
        keyMask27 = Long.reverse(-1441151880758558720L);
        // 225 mod 32 = 1 and -225 mod 32 = 31, giving 8 >>> 1 = 4 and 8 << 31 = 0. index0 is 4.
        index0 = (8 >>> 225 | 8 << ~225 + 1) & ~0;
        // Rotating -1 by any distance gives -1, so every indexMask is an all-ones AND that leaves
        // its index as is.
        indexMask0 = -1 >>> 227 | -1 << ~227 + 1;
        key0 = Long.reverse(-7870430527860365675L);
        // -1610612736 has bits 31 and 29 set. Reversed, they become bits 0 and 2, giving 5.
        index1 = Integer.reverse(-1610612736);
        key1 = Long.reverse(9135161665090627221L);
        keyMask1 = Long.reverse(-1441151880758558720L);
        // 1572864 is 3 * 2^19 and 146 mod 32 = 18. The right shift leaves 6, and the left shift by
        // 14 drops both bits.
        index2 = (1572864 >>> 146 | 1572864 << -146) & ~0;
        indexMask2 = (-1 >>> 67 | -1 << ~67 + 1) & ~0;
        key2 = Long.reverse(-7870430527860365675L);
        index3 = 917504 >>> 145 | 917504 << -145;
        indexMask3 = (-1 >>> 42 | -1 << ~42 + 1) & ~0;
        key3 = Long.reverse(-7870430527860365675L);
        // A distance of 32 or -32 is 0 mod 32, so both shifts return 8 and the OR is 8.
        index4 = (8 >>> 32 | 8 << ~32 + 1) & ~0;
        key4 = Long.reverse(9135161665090627221L);
        keyMask4 = Long.reverse(-1441151880758558720L);
        // 37748736 is 9 * 2^22, so shifting it right by 22 gives 9.
        index5 = 37748736 >>> 22 | 37748736 << ~22 + 1;
        key5 = Long.reverse(9135161665090627221L);
        keyMask5 = Long.reverse(-1441151880758558720L);
        // Bits 30 and 28 reverse to bits 1 and 3, giving 10. index8, index9 and index10 reverse in
        // the same way to 12, 13 and 14.
        index6 = Integer.reverse(1342177280);
        key6 = Long.reverse(9135161665090627221L);
        keyMask6 = Long.reverse(-1441151880758558720L);
        // 226 mod 32 = 2, so 44 >>> 2 = 11, and the left shift by 30 loses every bit.
        index7 = (44 >>> 226 | 44 << ~226 + 1) & ~0;
        key7 = Long.reverse(9135161665090627221L);
        keyMask7 = Long.reverse(-1441151880758558720L);
        index8 = Integer.reverse(805306368);
        key8 = Long.reverse(9135161665090627221L);
        keyMask8 = Long.reverse(-1441151880758558720L);
        index9 = Integer.reverse(-1342177280);
        key9 = Long.reverse(9135161665090627221L);
        keyMask9 = Long.reverse(-1441151880758558720L);
        index10 = Integer.reverse(1879048192);
        indexMask10 = -1 >>> 241 | -1 << -241;
        key10 = Long.reverse(-7870430527860365675L);
        index11 = Integer.reverse(-268435456);
        indexMask11 = Integer.reverse(-1);
        key11 = Long.reverse(-7870430527860365675L);
        // 255 mod 32 = 31 moves 8 right to 0, while -255 mod 32 = 1 moves it left to 16. The OR is
        // 16.
        index12 = (8 >>> 255 | 8 << ~255 + 1) & ~0;
        key12 = Long.reverse(9135161665090627221L);
        keyMask12 = Long.reverse(-1441151880758558720L);
        index13 = 4456448 >>> 18 | 4456448 << -18;
        key13 = Long.reverse(-7870430527860365675L);
        // -2147483644 is 0x80000004. Rotating right by 30 sends bit 31 to bit 1 and bit 2 to bit
        // 4, giving 2 | 16 = 18.
        index14 = -2147483644 >>> 94 | -2147483644 << -94;
        key14 = Long.reverse(9135161665090627221L);
        keyMask14 = Long.reverse(-1441151880758558720L);
        // 34 mod 32 = 2, so 76 >>> 2 = 19, and the left shift by 30 drops every set bit.
        index15 = (76 >>> 34 | 76 << -34) & ~0;
        key15 = Long.reverse(-7870430527860365675L);
        index16 = Integer.reverse(671088640);
        key16 = Long.reverse(9135161665090627221L);
        keyMask16 = Long.reverse(-1441151880758558720L);
        // 10752 is 21 * 2^9 and 41 mod 32 = 9, so index17 is 21.
        index17 = 10752 >>> 41 | 10752 << -41;
        key17 = Long.reverse(9135161665090627221L);
        keyMask17 = Long.reverse(-1441151880758558720L);
        index18 = Integer.reverse(1744830464);
        indexMask18 = Integer.reverse(-1);
        key18 = Long.reverse(-7870430527860365675L);
        index19 = Integer.reverse(-402653184);
        indexMask19 = Integer.reverse(-1);
        key19 = Long.reverse(-7870430527860365675L);
        // 196608 is 3 * 2^16, so shifting it right by 13 gives 24.
        index20 = (196608 >>> 173 | 196608 << ~173 + 1) & ~0;
        indexMask20 = Integer.reverse(-1);
        key20 = Long.reverse(-7870430527860365675L);
        // 101 mod 32 = 5, so 800 >>> 5 = 25. The left shift by 27 drops bits 5, 8 and 9.
        index21 = (800 >>> 101 | 800 << ~101 + 1) & ~0;
        key21 = Long.reverse(9135161665090627221L);
        keyMask21 = Long.reverse(-1441151880758558720L);
        index22 = Integer.reverse(1476395008);
        key22 = Long.reverse(9135161665090627221L);
        keyMask22 = Long.reverse(-1441151880758558720L);
        index23 = Integer.reverse(-671088640);
        key23 = Long.reverse(9135161665090627221L);
        keyMask23 = Long.reverse(-1441151880758558720L);
        // 14680064 is 7 * 2^21 and 211 mod 32 = 19, leaving 7 * 4 = 28.
        decodedCount = (14680064 >>> 211 | 14680064 << -211) & ~0;
        // 0x38000000 reverses to bits 2, 3 and 4, which is also 28.
        encodedCount = Integer.reverse(939524096);
        // Both arrays must exist before initStrings writes encodedStrings and before any getter
        // reads decodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last in class initialisation. If it throws, the class fails to initialise and no
        // factory or getter becomes usable.
        initStrings();
    }

    /**
     * Fills encodedStrings with the values returned by StringDecoder7 calls, one per index from 0
     * to 27. Any Throwable raised along the way escapes through rethrow and aborts class
     * initialisation.
     */
    private static void initStrings() {
        try {
            baseKey = -6240723845146647682L;
            long date = baseKey ^ 0x712b3ee8c0ecc49eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (10 + 58), (byte) (21 + 48),
                    (byte) (80 + 3), (byte) (35 + 12), (byte) (19 + 48), (byte) (8 + 58), (byte) (42 + 25),
                    (byte) (37 + 10), (byte) (38 + 42), (byte) (20 + 55), (byte) (47 + 20), (byte) (79 + 4), 53,
                    (byte) (2 + 78), 97, (byte) (3 + 97), (byte) (11 + 89), (byte) (37 + 68), (byte) (23 + 87),
                    (byte) (62 + 41) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (34 + 49) }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (date >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (date << i * 8 >>> 56);
            }
            Key key = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            // Only the first table is ever filled; the other cases are never reached.
            int chunk = 1;
            for (int i = 0; i < chunk; i++) {
                switch (i) {
                    case 0:
                        // Slot 0 feeds x(), slots 1 to 3 feed a_8, and slots 4 to 27 form the
                        // twelve property pairs.
                        encodedStrings[0] = StringDecoder7.C("\u0573\u0586\u0547\u055c\u0584\u057a\u0570\u0563\u0566\u055c\u058d\u0574\u0561\u0590\u054f\u0598\u056b\u0571\u0584\u0587\u0594\u0589\u058b\u05a1\u05a2\u0572\u0585\u0584\u057d\u059b\u0563\u0577\u0581\u0586\u0574\u058a\u059b\u0584\u05a0\u057f\u059a\u05b2\u0591\u05ad\u0589\u0572\u05a2\u05b5\u05a5\u0576\u059b\u05a9\u057e\u059a\u05be\u05b5\u0596\u0592\u0598\u058e\u0597\u05c4\u0599\u05c5",
                                (byte) 116, 67);
                        encodedStrings[1] = StringDecoder7.F("\u0588\u059a\u0595\u0596\u057a\u05a4\u059f\u058a\u058f\u0584\u059f\u05b4\u056e\u0594\u0595\u0593\u05b3\u05a4\u05a4\u059d\u0594\u0586\u0583\u0584",
                                (byte) 116, 70);
                        encodedStrings[2] = StringDecoder7.F("\u05a7\u0573\u0580\u0577\u0578\u05af\u059e\u05aa\u0599\u058d\u057f\u0578",
                                (byte) 116, 70);
                        encodedStrings[3] = StringDecoder7.A("\u01df\u01b4\u01d1\u01de\u01b5\u01ce\u01a2\u01c3\u01c4\u01de\u01d8\u01af",
                                (byte) 116, 65);
                        encodedStrings[4] = StringDecoder7.C("\u055f\u0574\u0576\u0559\u0577\u0584\u0561\u0588\u056d\u0552\u0594\u0571\u057e\u0549\u0567\u0563\u0583\u0559\u056a\u059b\u055c\u058d\u0564\u0565",
                                (byte) 116, 67);
                        encodedStrings[5] = StringDecoder7.C("\u057f\u0546\u054b\u054a\u057c\u0588\u0550\u0570\u058a\u0562\u054f\u0559",
                                (byte) 116, 67);
                        encodedStrings[6] = StringDecoder7.D("\u055b\u055f\u0557\u0566\u0584\u0581\u0559\u0560\u058f\u056a\u056a\u0590\u055f\u0583\u0551\u0562\u0579\u0566\u0573\u059b\u0558\u0595\u059b\u0594\u0559\u056f\u055a\u055c\u0597\u0582\u0572\u0576",
                                (byte) 116, 68);
                        encodedStrings[7] = StringDecoder7.B("\u01a8\u01dc\u01d0\u01d0\u01c2\u01e2\u01dd\u01a0\u01e5\u01c1\u01d4\u01af",
                                (byte) 116, 66);
                        encodedStrings[8] = StringDecoder7.A("\u01b1\u01b5\u01ad\u01bc\u01da\u01d7\u01af\u01b6\u01e5\u01c0\u01be\u01e5\u01e6\u01e7\u01ef\u01e7\u01e8\u01aa\u01ed\u01b0\u01e8\u01b1\u01d1\u01b5\u01ed\u01c1\u01d7\u01d1\u01f0\u01c7\u01b4\u01f2",
                                (byte) 116, 65);
                        encodedStrings[9] = StringDecoder7.C("\u0575\u0554\u055b\u0582\u0560\u0590\u0570\u057f\u0584\u0566\u054b\u0559",
                                (byte) 116, 67);
                        encodedStrings[10] = StringDecoder7.A("\u019e\u019a\u01a1\u01d0\u01b4\u01bc\u01ce\u01c6\u01e7\u01c1\u01db\u01b8\u01aa\u01bf\u01c3\u01bd\u01ac\u01df\u01a9\u01ac\u01e7\u01d4\u01c7\u01ce\u01f3\u01b3\u01e7\u01ef\u01d3\u01cb\u01e9\u01b7",
                                (byte) 116, 65);
                        encodedStrings[11] = StringDecoder7.D("\u057f\u0546\u054b\u054a\u057c\u0588\u0550\u0570\u058a\u0562\u054f\u0559",
                                (byte) 116, 68);
                        encodedStrings[12] = StringDecoder7.C("\u0580\u0574\u0589\u0566\u0583\u0545\u0558\u055f\u0562\u0560\u057f\u0593\u0570\u0561\u0570\u058a\u0583\u0569\u0558\u0553\u0567\u059b\u058c\u0594\u0577\u059d\u0592\u05a4\u0572\u05a6\u055e\u0577",
                                (byte) 116, 67);
                        encodedStrings[13] = StringDecoder7.C("\u057f\u0546\u054b\u054a\u057c\u0588\u0550\u0570\u058a\u0562\u054f\u0559",
                                (byte) 116, 67);
                        encodedStrings[14] = StringDecoder7.A("\u01db\u01c1\u01c0\u01d1\u01b0\u01b3\u01dd\u01a7\u01db\u01c8\u01bb\u01b6\u01dc\u01e5\u01e0\u01a5\u01bd\u01b0\u01c1\u01de\u01c9\u01f6\u01a8\u01f2\u01f1\u01f7\u01d4\u01e5\u01f7\u01eb\u01bb\u01cd\u01bd\u01f0\u01ed\u01cf\u0202\u0201\u01f1\u0204\u01dd\u01d7\u01ea\u01cf",
                                (byte) 116, 65);
                        encodedStrings[15] = StringDecoder7.B("\u01d5\u019c\u01a1\u01a0\u01d2\u01de\u01a6\u01c6\u01e0\u01b8\u01a5\u01af",
                                (byte) 116, 66);
                        encodedStrings[16] = StringDecoder7.D("\u057e\u0554\u0575\u056b\u0547\u056c\u0548\u0570\u0563\u0564\u056c\u056a\u056e\u0552\u0569\u0579\u0553\u0598\u0567\u0574\u057f\u0575\u0577\u0558\u057f\u058d\u057a\u057d\u059f\u0583\u0579\u05a8",
                                (byte) 116, 68);
                        encodedStrings[17] = StringDecoder7.B("\u01d5\u019c\u01a1\u01a0\u01d2\u01de\u01a6\u01c6\u01e0\u01b8\u01a5\u01af",
                                (byte) 116, 66);
                        encodedStrings[18] = StringDecoder7.F("\u0577\u0593\u057e\u057a\u0569\u059d\u058a\u05a8\u0568\u057d\u057c\u058d\u05a8\u0583\u0575\u05a9\u05ac\u05ae\u05b0\u056e\u05ab\u057a\u058a\u0593\u0592\u0597\u05ab\u05be\u0582\u0590\u05bd\u05c5\u059b\u059e\u05bb\u059a\u058d\u05ab\u0589\u05c2\u0588\u05ac\u05cd\u0598",
                                (byte) 116, 70);
                        encodedStrings[19] = StringDecoder7.C("\u057f\u0546\u054b\u054a\u057c\u0588\u0550\u0570\u058a\u0562\u054f\u0559",
                                (byte) 116, 67);
                        encodedStrings[20] = StringDecoder7.F("\u05aa\u0568\u057b\u05a7\u0565\u059e\u05a4\u0588\u059b\u0587\u057e\u05b0\u0567\u056d\u05a4\u05b3\u0594\u05b9\u058d\u05b8\u05a8\u05b5\u05bd\u0598\u05b7\u0595\u05a1\u0599\u057e\u05c6\u0593\u0580",
                                (byte) 116, 70);
                        encodedStrings[21] = StringDecoder7.C("\u057f\u0546\u054b\u054a\u057c\u0588\u0550\u0570\u058a\u0562\u054f\u0559",
                                (byte) 116, 67);
                        encodedStrings[22] = StringDecoder7.A("\u01d3\u01d5\u01d0\u01df\u01e1\u01ce\u019d\u01e4\u01be\u01e8\u01b7\u01dc\u01b5\u01db\u01ce\u01c9\u01ac\u01c7\u01e8\u01c0\u01b3\u01d3\u01cb\u01f7\u01b5\u01b5\u01e2\u01b7\u01d7\u01cd\u01ee\u01d4",
                                (byte) 116, 65);
                        encodedStrings[23] = StringDecoder7.D("\u0584\u0545\u0557\u054c\u0578\u0547\u0558\u0586\u056e\u0586\u0574\u0559",
                                (byte) 116, 68);
                        encodedStrings[24] = StringDecoder7.F("\u0583\u0597\u057e\u05ac\u0595\u0560\u0579\u058b\u05af\u058a\u05a8\u059e\u0584\u0575\u0583\u05a5\u05ae\u05a9\u05af\u05bd\u05ab\u0590\u058c\u057c\u05bc\u0590\u0594\u058f\u05b3\u058f\u05b3\u05c1",
                                (byte) 116, 70);
                        encodedStrings[25] = StringDecoder7.C("\u0584\u0545\u0557\u054c\u0578\u0547\u0558\u0586\u056e\u0586\u0574\u0559",
                                (byte) 116, 67);
                        encodedStrings[26] = StringDecoder7.A("\u01d9\u01e2\u01db\u01d3\u01c0\u01dc\u01e3\u01b7\u01a3\u01c3\u01e0\u01aa\u01dc\u01a3\u01ca\u01a9\u01ef\u01b0\u01c3\u01df\u01e5\u01bf\u01a8\u01eb\u01d7\u01f6\u01d0\u01ca\u01fb\u01fe\u01fe\u01c7",
                                (byte) 116, 65);
                        encodedStrings[27] = StringDecoder7.F("\u059e\u0565\u056a\u0569\u059b\u05a7\u056f\u058f\u05a9\u0581\u056e\u0578",
                                (byte) 116, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u0573\u0586\u0547\u055c\u0584\u057a\u0570\u0563\u0566\u055c\u058d\u0574\u0561\u0590\u054f\u0598\u056b\u0571\u0584\u0587\u0594\u0589\u058b\u05a1\u05a2\u0572\u0585\u0584\u057d\u059b\u0563\u0577\u0581\u0586\u0574\u058a\u059b\u0584\u05a0\u057f\u059a\u05b2\u0591\u05ad\u0589\u0572\u05a2\u05b5\u05a5\u0576\u059b\u05a9\u057e\u05ab\u058e\u05a0\u059d\u05b0\u05a0\u05a2\u05bc\u05b7\u05b0\u0588",
                                (byte) 116, 68);
                        encodedStrings[1] = StringDecoder7.F("\u0588\u059a\u0595\u0596\u057a\u05a4\u059f\u058a\u058f\u0584\u059e\u05ac\u05b1\u0575\u05af\u05b4\u0585\u05a8\u05b5\u059c\u05be\u05b5\u058e\u05ad\u0594\u0591\u05be\u0582\u05b2\u0594\u0586\u0588",
                                (byte) 116, 70);
                        encodedStrings[2] = StringDecoder7.C("\u0576\u0546\u054c\u0581\u0557\u0545\u055e\u054e\u0587\u0571\u057e\u0559",
                                (byte) 116, 67);
                        encodedStrings[3] = StringDecoder7.A("\u01ca\u01c0\u01cc\u01c1\u01d2\u01cd\u01cf\u01dc\u01e6\u01c5\u01b2\u01af",
                                (byte) 116, 65);
                        encodedStrings[4] = StringDecoder7.A("\u01b5\u01ca\u01cc\u01af\u01cd\u01da\u01b7\u01de\u01c3\u01a8\u01e9\u01bf\u01d4\u01bf\u01bc\u01cc\u01c1\u01e1\u01dc\u01c9\u01d4\u01c7\u01d4\u01ca\u01f3\u01f1\u01cf\u01ef\u01ce\u01af\u01b4\u01b6",
                                (byte) 116, 65);
                        encodedStrings[5] = StringDecoder7.C("\u0557\u0568\u056a\u057d\u056b\u0546\u0542\u0550\u058e\u054e\u0564\u0559",
                                (byte) 116, 67);
                        encodedStrings[6] = StringDecoder7.C("\u055b\u055f\u0557\u0566\u0584\u0581\u0559\u0560\u058f\u056a\u056a\u0590\u055f\u0583\u0551\u0562\u0579\u0566\u0573\u059b\u0558\u0597\u056f\u0577\u058f\u05a1\u055c\u0570\u057a\u057b\u059e\u058a",
                                (byte) 116, 67);
                        encodedStrings[7] = StringDecoder7.F("\u0569\u0577\u0588\u05a1\u0564\u0578\u059a\u0562\u05aa\u0582\u059d\u0578",
                                (byte) 116, 70);
                        encodedStrings[8] = StringDecoder7.A("\u01b1\u01b5\u01ad\u01bc\u01da\u01d7\u01af\u01b6\u01e5\u01c0\u01be\u01e5\u01e6\u01e7\u01ef\u01e7\u01e8\u01aa\u01ed\u01b0\u01e8\u01ac\u01c1\u01c8\u01b4\u01ee\u01c9\u01c8\u01fa\u01ed\u01d4\u01cf",
                                (byte) 116, 65);
                        encodedStrings[9] = StringDecoder7.F("\u059b\u0583\u059d\u05a9\u057c\u05a3\u0589\u05a5\u05a2\u05ad\u05a5\u0578",
                                (byte) 116, 70);
                        encodedStrings[10] = StringDecoder7.A("\u019e\u019a\u01a1\u01d0\u01b4\u01bc\u01ce\u01c6\u01e7\u01c1\u01db\u01b8\u01aa\u01bf\u01c3\u01bd\u01ac\u01df\u01a9\u01ac\u01e7\u01d0\u01b3\u01c7\u01c8\u01d5\u01ec\u01c3\u01ea\u01f8\u01ef\u01b9",
                                (byte) 116, 65);
                        encodedStrings[11] = StringDecoder7.F("\u059f\u0564\u0596\u0589\u059b\u05a0\u0599\u0590\u058e\u0592\u05ae\u0574\u058e\u05a0\u05b0\u05a9\u0570\u05ac\u05ba\u05ab\u0596\u05ac\u0583\u0584",
                                (byte) 116, 70);
                        encodedStrings[12] = StringDecoder7.E("\u059f\u0593\u05a8\u0585\u05a2\u0564\u0577\u057e\u0581\u057f\u059e\u05b2\u058f\u0580\u058f\u05a9\u05a2\u0588\u0577\u0572\u0586\u05b2\u05b6\u05a1\u05a0\u05bb\u05ad\u057c\u05af\u0585\u058f\u05a1",
                                (byte) 116, 69);
                        encodedStrings[13] = StringDecoder7.D("\u0581\u0586\u0578\u0544\u0578\u058e\u0561\u057b\u058b\u0582\u0585\u058d\u0591\u0562\u0595\u056a\u0553\u0574\u0598\u0567\u058b\u059d\u0564\u0565",
                                (byte) 116, 68);
                        encodedStrings[14] = StringDecoder7.F("\u05a4\u058a\u0589\u059a\u0579\u057c\u05a6\u0570\u05a4\u0591\u0584\u057f\u05a5\u05ae\u05a9\u056e\u0586\u0579\u058a\u05a7\u0592\u05bf\u0571\u05bb\u05ba\u05c0\u059d\u05ae\u05c0\u05b4\u0584\u0596\u05c1\u05c3\u0593\u05b4\u0596\u05a1\u05c8\u05a4\u05be\u05ba\u059b\u0598",
                                (byte) 116, 70);
                        encodedStrings[15] = StringDecoder7.C("\u0575\u055a\u057d\u0577\u054b\u0549\u056d\u0580\u056a\u0587\u056c\u0580\u0593\u054d\u0587\u0566\u059b\u0595\u056c\u0553\u058d\u058d\u0564\u0565",
                                (byte) 116, 67);
                        encodedStrings[16] = StringDecoder7.B("\u01d4\u01aa\u01cb\u01c1\u019d\u01c2\u019e\u01c6\u01b9\u01ba\u01c2\u01c0\u01c4\u01a8\u01bf\u01cf\u01a9\u01ee\u01bd\u01ca\u01d5\u01c3\u01ea\u01e3\u01f5\u01b7\u01d1\u01dc\u01c9\u01f2\u01fd\u01bf\u01d8\u01bc\u01bd\u01bc\u0200\u01f1\u01d2\u01fc\u0204\u01e7\u01ea\u01cf",
                                (byte) 116, 66);
                        encodedStrings[17] = StringDecoder7.F("\u0589\u059e\u0563\u0566\u0596\u05ad\u058a\u05a7\u0580\u056d\u0572\u0578",
                                (byte) 116, 70);
                        encodedStrings[18] = StringDecoder7.B("\u01ae\u01ca\u01b5\u01b1\u01a0\u01d4\u01c1\u01df\u019f\u01b4\u01b3\u01c4\u01df\u01ba\u01ac\u01e0\u01e3\u01e5\u01e7\u01a5\u01e2\u01b1\u01c1\u01ca\u01c9\u01ce\u01e2\u01f5\u01b9\u01c7\u01f4\u01fc\u01b7\u01ec\u01b9\u01fa\u0205\u01cf\u0201\u01e8\u01e0\u01da\u01e6\u01cf",
                                (byte) 116, 66);
                        encodedStrings[19] = StringDecoder7.B("\u01da\u01b3\u01c2\u019d\u01ba\u01ce\u01c4\u01db\u01e1\u01e3\u01ba\u01af",
                                (byte) 116, 66);
                        encodedStrings[20] = StringDecoder7.A("\u01e1\u019f\u01b2\u01de\u019c\u01d5\u01db\u01bf\u01d2\u01be\u01b5\u01e7\u019e\u01a4\u01db\u01ea\u01cb\u01f0\u01c4\u01ef\u01df\u01e9\u01cf\u01ad\u01ce\u01d0\u01f1\u01cb\u01d9\u01e8\u01db\u01f0",
                                (byte) 116, 65);
                        encodedStrings[21] = StringDecoder7.A("\u01e1\u01cc\u01be\u01dd\u01c4\u01be\u01b4\u01d6\u01d1\u01b7\u01a4\u01da\u01c2\u01a8\u01ac\u01bd\u01ba\u01d2\u01aa\u01d1\u01e3\u01f3\u01ba\u01bb",
                                (byte) 116, 65);
                        encodedStrings[22] = StringDecoder7.A("\u01d3\u01d5\u01d0\u01df\u01e1\u01ce\u019d\u01e4\u01be\u01e8\u01b7\u01dc\u01b5\u01db\u01ce\u01c9\u01ac\u01c7\u01e8\u01c0\u01b3\u01d3\u01be\u01b0\u01e0\u01b7\u01f0\u01b7\u01ef\u01e9\u01b9\u01cb",
                                (byte) 116, 65);
                        encodedStrings[23] = StringDecoder7.B("\u01c0\u01d9\u01ac\u01d0\u01dd\u01ba\u01d4\u01c1\u01c4\u01c8\u01e4\u01af",
                                (byte) 116, 66);
                        encodedStrings[24] = StringDecoder7.D("\u0564\u0578\u055f\u058d\u0576\u0541\u055a\u056c\u0590\u056b\u0589\u057f\u0565\u0556\u0564\u0586\u058f\u058a\u0590\u059e\u058c\u056f\u058b\u0592\u0599\u059d\u059e\u059f\u0570\u0562\u0567\u0563\u0573\u059b\u0582\u05ab\u057e\u056c\u0568\u05a7\u0589\u05af\u0594\u0579",
                                (byte) 116, 68);
                        encodedStrings[25] = StringDecoder7.D("\u054a\u0581\u0580\u0584\u058c\u057f\u054b\u058a\u0548\u0551\u0591\u054f\u0553\u0592\u0558\u059a\u0597\u056c\u0597\u057e\u056d\u058d\u0564\u0565",
                                (byte) 116, 68);
                        encodedStrings[26] = StringDecoder7.B("\u01d9\u01e2\u01db\u01d3\u01c0\u01dc\u01e3\u01b7\u01a3\u01c3\u01e0\u01aa\u01dc\u01a3\u01ca\u01a9\u01ef\u01b0\u01c3\u01df\u01e5\u01c2\u01c1\u01eb\u01ce\u01e6\u01b2\u01d5\u01fc\u01c9\u01fb\u01eb",
                                (byte) 116, 66);
                        encodedStrings[27] = StringDecoder7.C("\u055c\u0569\u056b\u0586\u056d\u055e\u0546\u0570\u057d\u0573\u055c\u0559",
                                (byte) 116, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0196\u019b\u01d3\u01da\u01da\u019b\u01c7\u01d2\u01a5\u01c3\u01d8\u01b7\u01e5\u01de\u01a9\u01ba\u01dd\u01ad\u01e1\u01bb\u01b0\u01e3\u01ba\u01bb",
                                (byte) 116, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0593\u0569\u057c\u0576\u0596\u05a8\u058c\u0586\u05ab\u056d\u0583\u0578",
                                (byte) 116, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable _throw) {
            // rethrow throws the original Throwable unchanged. Out of a static initializer, a
            // non-Error exception surfaces as ExceptionInInitializerError, and later uses of the
            // class then fail with NoClassDefFoundError.
            throw rethrow(_throw);
        }
    }

    /**
     * Returns the text for index 4, the first property key, through a CallSite held in cell 0. The
     * first call links it via the bootstrap, and later calls go straight to invokeExact on the
     * stored site's target.
     */
    private static String decodeString0(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(0);
        // A null cell means no thread has linked yet. Two threads may both link, but keep stores
        // only the first result, so both end up using one CallSite.
        if (siteLinkage == null) {
            try {
                // site invokes the bootstrap with (lookup, name, (int, long)String) and checks
                // that the returned target has exactly that type.
                siteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError linkageError) {
                // A failed link is cached as well, so every later call through this cell rethrows
                // the same LinkageError instead of retrying.
                siteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly: int and long
            // arguments, with a cast to String on the result. A boxed or widened argument would
            // throw WrongMethodTypeException.
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            // Whatever the linked target throws, checked exceptions included, reaches the caller
            // unchanged and unwrapped.
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Returns a handle to the static bootstrap c, resolved once and cached in cell 1. That is why
     * decodeString1 and every later getter use cells shifted up by one.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                // findStatic needs the exact (Lookup, String, MethodType)Object type built by
                // bootstrapType. A mismatch raises NoSuchMethodException.
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(JdbcSourceConfig.class,
                        "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                // failure turns reflective failures into a LinkageError, so the getters' catch of
                // LinkageError also covers a bootstrap that cannot be found.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflective));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // If resolution failed, this rethrows the cached LinkageError on every call. A getter that
        // is linking catches it and caches it in its own cell too.
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Matches the signature of c: lookup, call-site name and requested type go in, and the
     * CallSite comes out as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] argumentTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argumentTypes);
    }

    /**
     * The type every getter requests and invokes with: (int index, long key) returning String.
     */
    private static MethodType decodeType() {
        Class<?>[] argumentTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, argumentTypes);
    }

    /**
     * Uses cell 2 and is called with index1 = 5, the value of the first property pair.
     */
    private static String decodeString1(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(2);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 3 and receives index2 & indexMask2 = 6, the key of the second pair.
     */
    private static String decodeString2(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(3);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 4. index3 & indexMask3 = 7 gives the value paired with entry 6.
     */
    private static String decodeString3(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(4);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 5. index4 = 8 opens the third pair, and key4 ^ keyMask4 produces the shared long.
     */
    private static String decodeString4(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(5);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 6. index5 = 9 is the value of the third pair.
     */
    private static String decodeString5(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(6);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 7. index6 = 10 is the key of the fourth pair.
     */
    private static String decodeString6(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(7);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 8 and is called with index7 = 11, the fourth pair's value.
     */
    private static String decodeString7(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(8);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 9. index8 = Integer.reverse(0x30000000) = 12 is the key of the fifth pair.
     */
    private static String decodeString8(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(9);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 10. index9 = 13 is the fifth pair's value.
     */
    private static String decodeString9(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(10);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 11. index10 & indexMask10 = 14 is the key of the sixth pair.
     */
    private static String decodeString10(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(11);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 12 and receives index11 & indexMask11 = 15.
     */
    private static String decodeString11(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(12);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 13. index12 = 16 begins the seventh pair.
     */
    private static String decodeString12(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(13);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 14. index13 = 17 is passed together with the bare key13.
     */
    private static String decodeString13(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(14);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 15. index14 = 18 is the key of the eighth pair.
     */
    private static String decodeString14(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(15);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 16. index15 = 19 comes with the bare key15.
     */
    private static String decodeString15(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(16);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 17. index16 = Integer.reverse(0x28000000) = 20 is the key of the ninth pair.
     */
    private static String decodeString16(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(17);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 18 and is called with index17 = 21.
     */
    private static String decodeString17(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(18);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 19. index18 & indexMask18 = 22 is the key of the tenth pair.
     */
    private static String decodeString18(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(19);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 20 and receives index19 & indexMask19 = 23.
     */
    private static String decodeString19(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(20);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 21. index20 & indexMask20 = 24 is the key of the eleventh pair.
     */
    private static String decodeString20(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(21);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 22 and is called with index21 = 25.
     */
    private static String decodeString21(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(22);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 23. index22 = 26 is the key of the twelfth and last pair.
     */
    private static String decodeString22(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(23);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 24 and is called with index23 = 27, the last table entry.
     */
    private static String decodeString23(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(24);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 25 and serves x() with index 0. It passes the same name argument as decodeString0,
     * which does not affect linking because c reads the name only to build its failure message.
     */
    private static String decodeString24(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(25);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 26 and serves the first URL piece, index 1. It shares its name argument with
     * decodeString0, but its cell is its own.
     */
    private static String decodeString25(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(26);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 27 for the second URL piece, index 2.
     */
    private static String decodeString26(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(27);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Uses cell 28, the last of the 29 cells, for the third URL piece, index 3.
     */
    private static String decodeString27(int joinedKey, long nameTag) {
        CallSiteLinkage siteLinkage = CallSiteLinkage.cells.get(28);
        if (siteLinkage == null) {
            try {
                siteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError linkageError) {
                siteLinkage = CallSiteLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteLinkage.get()).getTarget().invokeExact(joinedKey, nameTag);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Throws e itself. The cast to T is erased, so no ClassCastException occurs and checked
     * exceptions pass without being declared. The RuntimeException return type only lets callers
     * write throw rethrow(e), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    // Decrypts the string at the given index once and caches it; the bootstrap looks this method up by name.
    private static String a(int joinedKey, long nameTag)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds both constants into the given long before any key bytes are taken from it. The
        // getter calls in this class all supply the same long (see key24), so each index that
        // passes through here is decrypted under one key.
        nameTag ^= 0x37L ^ 0x712b3ee8c0ecc49eL;
        // Decryption runs only on a missing plaintext. An index outside 0 to 27 fails here with
        // ArrayIndexOutOfBoundsException before any cipher work.
        if (decodedStrings[joinedKey] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and key factory are requested on each cache miss, so the setup cost
                // is paid once per slot, not once per call.
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (60 + 8),
                        (byte) (12 + 57),
                        (byte) (28 + 55),
                        (byte) (9 + 38),
                        (byte) (4 + 63),
                        (byte) (31 + 35),
                        (byte) (36 + 31),
                        (byte) (20 + 27),
                        (byte) (73 + 7),
                        (byte) (11 + 64),
                        (byte) (37 + 30),
                        (byte) (59 + 24),
                        (byte) (15 + 38),
                        (byte) (13 + 67),
                        (byte) (51 + 46),
                        (byte) (3 + 97),
                        (byte) (97 + 3),
                        (byte) (102 + 3),
                        (byte) (60 + 50),
                        (byte) (42 + 61)
                }, StandardCharsets.UTF_8));

                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (22 + 47), (byte) (18 + 65)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any lookup failure, checked or not, becomes a RuntimeException whose message
                // comes from StringDecoder7. The original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.C("\u047b\u0488\u0487\u044a\u048a\u0486\u0481\u048a\u0495\u0484\u0451\u048f\u0493\u048c\u048f\u0495\u0457\u07e9\u07e1\u07e6\u07cf\u07ee\u07e5\u07ca\u07f1\u07ec\u07da\u07e5\u07fb\u07f0",
                        (byte) 33, 67));
            }
            // Splits the long into eight bytes, most significant first: byte 0 is the top byte,
            // and byte i is taken by shifting left 8 * i bits and then right 56. For
            // 0x0102030405060708 this yields 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (nameTag >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (nameTag << i * 8 >>> 56);
            }
            // DESKeySpec takes its key from the first eight bytes of the array. The IV is eight
            // zero bytes, the same for every entry.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // Bad Base64 throws IllegalArgumentException; a wrong key or padding throws
            // BadPaddingException or IllegalBlockSizeException. All of these reach the getter's
            // caller.
            String decoded = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[joinedKey])), StandardCharsets.UTF_8);
            // The slot is written only after a full, successful decrypt, so a failure leaves it
            // null and the next call retries.
            decodedStrings[joinedKey] = decoded;
        }
        // Reads the array again instead of returning decoded, so a cache hit and a cache miss
        // leave through the same path.
        return decodedStrings[joinedKey];
    }

    // Bootstrap that links every call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Uses name only in the failure message. It wraps the static method it finds in a
        // MutableCallSite after asType adapts that method to the requested type.
        try {
            // The method is looked up by a name and a descriptor built at run time, resolved
            // through this class's loader. asType throws WrongMethodTypeException if the method
            // found cannot be adapted to (int, long)String.
            return new MutableCallSite(lookup.findStatic(JdbcSourceConfig.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00ef\u0111\u0113\u00f3\u0117\u0136\u012e\u0144\u0130\u00ff\u013d\u0133\u0141\u013b\u0104\u0129\u014b\u014a\u0142\u0148\u0142\u0117",
                    (byte) 36, 66), JdbcSourceConfig.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying name and type.
            // site then wraps it in BootstrapMethodError, which the getters catch and cache as a
            // LinkageError.
            throw new RuntimeException(StringDecoder7.C("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07f2\u07ea\u07ef\u07d8\u07f7\u07ee\u07d3\u07fa\u07f5\u07e3\u07ee\u0804\u07f9\u0479",
                    (byte) 36, 67) + name + StringDecoder7.D("\u045b", (byte) 36, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Holds one cached outcome per cell: either the linked object or the LinkageError that
     * prevented linking. Nothing in the class replaces an outcome once it is stored.
     */
    private static final class CallSiteLinkage {
        /**
         * The CallSite for getter cells, or the bootstrap MethodHandle for cell 1. It is null
         * whenever error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new outcome only if the slot is still empty, then returns whatever the slot
         * holds. The first writer wins, and a losing thread drops its own result, even a
         * successful one.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the stored error on every call, which keeps a failed link permanent for the life
         * of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Twenty-nine slots: 0 and 2 to 28 for the getters, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(29);

        /**
         * Runs a bootstrap handle with (lookup, name, type) and checks the result before it is
         * cached.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object cs = boot.invokeWithArguments(args);
                // Refuses anything other than a CallSite, since the getters cast the cached value
                // to CallSite.
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. Requiring an exact match keeps the later
                // invokeExact calls from failing on a type mismatch.
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError subtype, and prefers a
         * LinkageError already given as the cause.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            // Starts from IncompatibleClassChangeError and replaces it for the three specific
            // exception types. Any other ReflectiveOperationException keeps the default.
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            // Attaches the original cause, or the exception itself when it has none, so the stack
            // trace still shows where the lookup failed.
            return (LinkageError) error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
        }

        /**
         * The same unchecked rethrow as the outer rethrow. The getters use it so the target's
         * checked exceptions reach callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
