package com.prisarel.login;
import java.sql.ResultSet;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads one integer count from the table whose name comes from LengthLimits.TABLE_NAME, through
 * dataSource. Of the many static fields, fetchCount reads only tableArgCount, the select* fields,
 * queryArgCount, countColumnIndex, errorMessageIndex, errorMessageKey and defaultCount.
 */
public class ConnectionPool {
    private static long longConstant73;
    private static int intConstant63;
    private static int intConstant13;
    private static long longConstant58;
    private static long longConstant89;
    private static long longConstant110;
    private static int intConstant38;
    private static long longConstant65;
    private static long longConstant99;
    private static long longConstant100;
    private static int intConstant22;
    private static int intConstant81;
    private static long errorMessageKey;
    private static long longConstant119;
    private static long longConstant4;
    private static long longConstant96;
    private static int intConstant1;
    private static int intConstant75;
    private static long longConstant94;
    private static int intConstant115;
    private static int selectSuffixIndex;
    private static int intConstant3;
    private static int intConstant119;
    private static int defaultCount;
    private static int intConstant98;
    private static int intConstant67;
    private static int intConstant14;
    private static long longConstant20;
    private static int intConstant50;
    private static long longConstant72;
    private static int intConstant45;
    private static int intConstant72;
    private final SqlDatabase dataSource;
    private static int intConstant76;
    private static int intConstant79;
    private static long longConstant76;
    private static int intConstant10;
    private static int intConstant77;
    private static long longConstant117;
    private static int intConstant84;
    private static int intConstant93;
    private static int intConstant5;
    private static long longConstant61;
    private static int intConstant114;
    private static long longConstant27;
    private static long longConstant7;
    private static int intConstant8;
    private static long longConstant56;
    private static long longConstant112;
    private static int intConstant120;
    private static long longConstant91;
    private static long longConstant106;
    private static long longConstant38;
    private static long reservedLong;
    private static long longConstant15;
    private static long longConstant64;
    private static long longConstant107;
    private static long longConstant97;
    private static int intConstant60;
    private static long longConstant109;
    private static long longConstant44;
    private static long longConstant66;
    private static int intConstant11;
    private static int intConstant33;
    private static long longConstant68;
    private static int intConstant25;
    private static int intConstant107;
    private static int intConstant78;
    private static int intConstant53;
    private static long longConstant53;
    private static int intConstant42;
    private static int intConstant37;
    private static long longConstant105;
    private static int intConstant112;
    private static int intConstant23;
    private static long longConstant35;
    /**
     * Integer.reverse(0) is 0, so presetInt starts at 0. Field initializers like this one run in
     * textual order, before the static block below.
     */
    private static int presetInt = Integer.reverse(0);
    private static int intConstant68;
    private static long longConstant62;
    private static int intConstant9;
    private static int intConstant61;
    private static int intConstant106;
    private static long longConstant75;
    private static int intConstant36;
    private static int intConstant117;
    private static long longConstant52;
    private static long longConstant33;
    private static long longConstant79;
    private static int intConstant52;
    private static int errorMessageIndex;
    private static long longConstant13;
    private static long longConstant51;
    private static long longConstant23;
    private static long longConstant30;
    private static long longConstant101;
    private static long longConstant67;
    private static int intConstant12;
    private static int intConstant34;
    private static long longConstant18;
    private static int intConstant30;
    private static int intConstant18;
    private static int intConstant15;
    private final PluginContext plugin;
    private static long longConstant108;
    private static long longConstant118;
    private static int intConstant43;
    private static int queryArgCount;
    private static long longConstant12;
    private static int intConstant96;
    private static long longConstant16;
    private static int intConstant123;
    private static int intConstant41;
    private static long selectPrefixKey;
    private static int intConstant4;
    private static long longConstant103;
    private static int selectPrefixIndex;
    private static int intConstant80;
    private static int intConstant48;
    private static long longConstant54;
    private static int intConstant49;
    private static int intConstant113;
    private static int intConstant54;
    private static int intConstant103;
    private static long longConstant6;
    private static long longConstant59;
    private static int intConstant111;
    private static int intConstant47;
    private static int intConstant122;
    private static long longConstant46;
    private static long longConstant5;
    private static int intConstant21;
    private static int intConstant20;
    private static long longConstant41;
    private static int countColumnIndex;
    private static int intConstant16;
    private static int intConstant19;
    private static int intConstant89;
    private static int intConstant46;
    private static long selectPrefixMask;
    private static long longConstant71;
    private static int intConstant100;
    private static long longConstant29;
    private static long longConstant87;
    private static int intConstant35;
    private static long longConstant32;
    private static long longConstant84;
    private static long longConstant25;
    private static int intConstant7;
    private static int intConstant97;
    private static int intConstant94;
    private static long longConstant60;
    private static int intConstant87;
    private static long longConstant77;
    private static int intConstant58;
    private static long longConstant49;
    private static long longConstant115;
    private static long longConstant85;
    private static long longConstant3;
    private static long longConstant57;
    private static long longConstant80;
    private static long longConstant86;
    private static long longConstant37;
    private static int intConstant31;
    private static long longConstant111;
    private static long longConstant70;
    private static long longConstant34;
    private static int intConstant83;
    private static long longConstant50;
    private static int intConstant124;
    private static int intConstant74;
    private static int tableArgCount;
    /**
     * Both sizes come from Integer.reverse(1778384896). 1778384896 is 0x6A000000, and reversing
     * its 32 bits gives 0x56, so each array holds 86 entries.
     */
    private static int stringCacheSize;
    private static long longConstant98;
    private static int intConstant24;
    private static int intConstant110;
    private static int intConstant102;
    private static int intConstant104;
    private static long longConstant9;
    private static long longConstant78;
    private static long longConstant104;
    private static long longConstant24;
    private static int intConstant92;
    private static int intConstant99;
    private static int intConstant69;
    private static int intConstant116;
    private static String[] stringTable;
    private static long longConstant1;
    private static long longConstant95;
    private static long longConstant102;
    private static long longConstant22;
    private static long longConstant92;
    private static int intConstant125;
    private static int intConstant32;
    private static int intConstant26;
    private static int intConstant56;
    private static long longConstant82;
    private static long longConstant93;
    private static long longConstant113;
    private static long longConstant17;
    private static long longConstant10;
    private static int intConstant108;
    private static int intConstant44;
    private static int intConstant55;
    private static long longConstant90;
    private static int intConstant59;
    private static long longConstant63;
    private static long longConstant19;
    private static long longConstant48;
    private static int intConstant65;
    private static int intConstant71;
    private static long longConstant74;
    private static long longConstant42;
    private static String[] stringCache;
    private static int intConstant2;
    private static long longConstant55;
    private static long longConstant39;
    private static int intConstant109;
    private static int intConstant121;
    private static long longConstant40;
    private static long longConstant83;
    private static long longConstant116;
    private static long longConstant31;
    private static long longConstant114;
    private static int intConstant73;
    private static int intConstant62;
    private static int intConstant86;
    private static int intConstant51;
    private static long longConstant47;
    private static int intConstant29;
    private static long selectSuffixKey;
    private static long longConstant14;
    private static long longConstant88;
    private static int intConstant118;
    private static long longConstant2;
    private static long longConstant45;
    private static int intConstant64;
    private static int intConstant6;
    private static int intConstant70;
    private static int intConstant82;
    private static int intConstant40;
    /**
     * Reverses the same literal as longConstant3 and many other fields, so presetLong holds the
     * same value as they do.
     */
    private static long presetLong = Long.reverse(-1779997811240264658L);
    private static int intConstant90;
    private static int intConstant27;
    private static int intConstant105;
    private static int intConstant17;
    private static long longConstant28;
    private static long longConstant69;
    private static int intConstant95;
    private static long longConstant81;
    private static long longConstant11;
    private static int intConstant28;
    private static int stringTableSize;
    private static int intConstant88;
    private static int intConstant39;
    private static long longConstant43;
    private static int intConstant66;
    private static long longConstant36;
    private static long longConstant26;
    private static int intConstant85;
    private static long longConstant21;
    private static int intConstant91;
    private static int intConstant57;
    private static long longConstant8;
    private static int intConstant101;

    // Computes the constant values and sizes the string tables, which loadStrings() then fills.
    static {
        // The form x >>> n | x << -n rotates x right by n. Java uses only the low 5 bits of an int
        // shift distance. Here 4096 >>> 12 is 1, and 4096 << 20 is 2^32, which overflows to 0, so
        // the result is 1.
        intConstant1 = 4096 >>> 12 | 4096 << -12;
        // Long.reverse reverses all 64 bits. The same few literals recur across the long fields,
        // so fields built from the same literal always hold equal values.
        longConstant1 = Long.reverse(-8841642026957202386L);
        longConstant2 = Long.reverse(7061644215716937728L);
        intConstant2 = Integer.reverse(0);
        // ~n + 1 is the two's-complement negation of n, so this is the same rotate, and & ~0 masks
        // with all ones and changes nothing. 93 & 31 is 29, so 2^30 rotated right by 29 gives 2.
        intConstant3 = (1073741824 >>> 93 | 1073741824 << ~93 + 1) & ~0;
        longConstant3 = Long.reverse(-1779997811240264658L);
        intConstant4 = (0 >>> 226 | 0 << ~226 + 1) & ~0;
        intConstant5 = Integer.reverse(-1073741824);
        longConstant4 = Long.reverse(-1779997811240264658L);
        intConstant6 = (65536 >>> 16 | 65536 << -16) & ~0;
        intConstant7 = 2048 >>> 169 | 2048 << ~169 + 1;
        longConstant5 = Long.reverse(-1779997811240264658L);
        intConstant8 = 256 >>> 168 | 256 << -168;
        intConstant9 = 20480 >>> 172 | 20480 << ~172 + 1;
        longConstant6 = Long.reverse(-8841642026957202386L);
        longConstant7 = Long.reverse(7061644215716937728L);
        // Rotating 0 leaves 0, so the format call in fetchCount gets an empty argument array.
        tableArgCount = 0 >>> 222 | 0 << ~222 + 1;
        selectPrefixIndex = 201326592 >>> 217 | 201326592 << -217;
        selectPrefixKey = Long.reverse(-8841642026957202386L);
        // fetchCount always combines selectPrefixKey and selectPrefixMask by XOR before passing
        // them on. Changing either one alone changes the key that decodePrefix receives.
        selectPrefixMask = Long.reverse(7061644215716937728L);
        selectSuffixIndex = Integer.reverse(-536870912);
        selectSuffixKey = Long.reverse(-1779997811240264658L);
        // Integer.reverse(0) is 0, so the query is run with an empty parameter array.
        queryArgCount = Integer.reverse(0);
        // 268435456 is 2^28, and 220 & 31 is 28, so rotating right gives 1. JDBC numbers columns
        // from 1, so getInt reads the first column.
        countColumnIndex = 268435456 >>> 220 | 268435456 << ~220 + 1;
        errorMessageIndex = Integer.reverse(268435456);
        errorMessageKey = Long.reverse(-1779997811240264658L);
        // defaultCount is 0. fetchCount returns it when no row comes back or when an Exception is
        // caught.
        defaultCount = (0 >>> 80 | 0 << ~80 + 1) & ~0;
        intConstant10 = Integer.reverse(0);
        intConstant11 = Integer.reverse(0);
        intConstant12 = (294912 >>> 239 | 294912 << ~239 + 1) & ~0;
        intConstant13 = Integer.reverse(-1);
        longConstant8 = Long.reverse(-1779997811240264658L);
        intConstant14 = Integer.reverse(0);
        intConstant15 = Integer.reverse(1342177280);
        longConstant9 = Long.reverse(-8841642026957202386L);
        longConstant10 = Long.reverse(7061644215716937728L);
        intConstant16 = 23068672 >>> 53 | 23068672 << -53;
        longConstant11 = Long.reverse(-8841642026957202386L);
        longConstant12 = Long.reverse(7061644215716937728L);
        intConstant17 = Integer.reverse(805306368);
        intConstant18 = Integer.reverse(-1);
        longConstant13 = Long.reverse(-1779997811240264658L);
        intConstant19 = 104 >>> 35 | 104 << -35;
        intConstant20 = Integer.reverse(-1);
        longConstant14 = Long.reverse(-1779997811240264658L);
        intConstant21 = Integer.reverse(1879048192);
        longConstant15 = Long.reverse(-8841642026957202386L);
        longConstant16 = Long.reverse(7061644215716937728L);
        intConstant22 = Integer.reverse(-268435456);
        longConstant17 = Long.reverse(-8841642026957202386L);
        longConstant18 = Long.reverse(7061644215716937728L);
        intConstant23 = Integer.reverse(134217728);
        longConstant19 = Long.reverse(-8841642026957202386L);
        longConstant20 = Long.reverse(7061644215716937728L);
        intConstant24 = Integer.reverse(-2013265920);
        longConstant21 = Long.reverse(-8841642026957202386L);
        longConstant22 = Long.reverse(7061644215716937728L);
        intConstant25 = (9 >>> 63 | 9 << -63) & ~0;
        longConstant23 = Long.reverse(-8841642026957202386L);
        longConstant24 = Long.reverse(7061644215716937728L);
        intConstant26 = Integer.reverse(-939524096);
        intConstant27 = Integer.reverse(-1);
        longConstant25 = Long.reverse(-1779997811240264658L);
        intConstant28 = Integer.reverse(671088640);
        longConstant26 = Long.reverse(-8841642026957202386L);
        longConstant27 = Long.reverse(7061644215716937728L);
        intConstant29 = (5376 >>> 72 | 5376 << ~72 + 1) & ~0;
        longConstant28 = Long.reverse(-1779997811240264658L);
        intConstant30 = (22 >>> 192 | 22 << ~192 + 1) & ~0;
        longConstant29 = Long.reverse(-1779997811240264658L);
        intConstant31 = -1207959552 >>> 155 | -1207959552 << -155;
        longConstant30 = Long.reverse(-8841642026957202386L);
        longConstant31 = Long.reverse(7061644215716937728L);
        intConstant32 = Integer.reverse(402653184);
        intConstant33 = (-1 >>> 14 | -1 << ~14 + 1) & ~0;
        longConstant32 = Long.reverse(-1779997811240264658L);
        intConstant34 = (1600 >>> 134 | 1600 << -134) & ~0;
        longConstant33 = Long.reverse(-8841642026957202386L);
        longConstant34 = Long.reverse(7061644215716937728L);
        intConstant35 = (0 >>> 206 | 0 << -206) & ~0;
        intConstant36 = Integer.reverse(1476395008);
        longConstant35 = Long.reverse(-1779997811240264658L);
        intConstant37 = (3456 >>> 71 | 3456 << -71) & ~0;
        longConstant36 = Long.reverse(-8841642026957202386L);
        longConstant37 = Long.reverse(7061644215716937728L);
        intConstant38 = Integer.reverse(939524096);
        longConstant38 = Long.reverse(-8841642026957202386L);
        longConstant39 = Long.reverse(7061644215716937728L);
        intConstant39 = 116 >>> 66 | 116 << ~66 + 1;
        intConstant40 = Integer.reverse(-1);
        longConstant40 = Long.reverse(-1779997811240264658L);
        intConstant41 = 0 >>> 170 | 0 << ~170 + 1;
        intConstant42 = (7864320 >>> 210 | 7864320 << ~210 + 1) & ~0;
        intConstant43 = (-1 >>> 60 | -1 << -60) & ~0;
        longConstant41 = Long.reverse(-1779997811240264658L);
        intConstant44 = Integer.reverse(-134217728);
        longConstant42 = Long.reverse(-8841642026957202386L);
        longConstant43 = Long.reverse(7061644215716937728L);
        intConstant45 = 134217728 >>> 150 | 134217728 << -150;
        longConstant44 = Long.reverse(-1779997811240264658L);
        intConstant46 = 0 >>> 150 | 0 << ~150 + 1;
        intConstant47 = 8448 >>> 8 | 8448 << -8;
        longConstant45 = Long.reverse(-1779997811240264658L);
        intConstant48 = (0 >>> 55 | 0 << -55) & ~0;
        intConstant49 = Integer.reverse(1140850688);
        intConstant50 = -1 >>> 26 | -1 << -26;
        longConstant46 = Long.reverse(-1779997811240264658L);
        intConstant51 = Integer.reverse(0);
        intConstant52 = -1946157056 >>> 122 | -1946157056 << ~122 + 1;
        longConstant47 = Long.reverse(-1779997811240264658L);
        intConstant53 = 0 >>> 71 | 0 << ~71 + 1;
        intConstant54 = (1073741826 >>> 156 | 1073741826 << ~156 + 1) & ~0;
        longConstant48 = Long.reverse(-8841642026957202386L);
        longConstant49 = Long.reverse(7061644215716937728L);
        intConstant55 = Integer.reverse(0);
        intConstant56 = 310378496 >>> 23 | 310378496 << -23;
        longConstant50 = Long.reverse(-1779997811240264658L);
        intConstant57 = Integer.reverse(1677721600);
        longConstant51 = Long.reverse(-8841642026957202386L);
        longConstant52 = Long.reverse(7061644215716937728L);
        intConstant58 = (0 >>> 92 | 0 << -92) & ~0;
        intConstant59 = Integer.reverse(-469762048);
        longConstant53 = Long.reverse(-8841642026957202386L);
        longConstant54 = Long.reverse(7061644215716937728L);
        intConstant60 = 655360 >>> 110 | 655360 << ~110 + 1;
        longConstant55 = Long.reverse(-1779997811240264658L);
        intConstant61 = 671744 >>> 78 | 671744 << -78;
        longConstant56 = Long.reverse(-1779997811240264658L);
        intConstant62 = -1610612734 >>> 188 | -1610612734 << ~188 + 1;
        longConstant57 = Long.reverse(-8841642026957202386L);
        longConstant58 = Long.reverse(7061644215716937728L);
        intConstant63 = Integer.reverse(-738197504);
        longConstant59 = Long.reverse(-1779997811240264658L);
        intConstant64 = Integer.reverse(872415232);
        intConstant65 = Integer.reverse(-1);
        longConstant60 = Long.reverse(-1779997811240264658L);
        intConstant66 = Integer.reverse(-1275068416);
        longConstant61 = Long.reverse(-8841642026957202386L);
        longConstant62 = Long.reverse(7061644215716937728L);
        intConstant67 = (11776 >>> 104 | 11776 << -104) & ~0;
        longConstant63 = Long.reverse(-8841642026957202386L);
        longConstant64 = Long.reverse(7061644215716937728L);
        intConstant68 = Integer.reverse(-201326592);
        longConstant65 = Long.reverse(-1779997811240264658L);
        intConstant69 = (24 >>> 191 | 24 << ~191 + 1) & ~0;
        longConstant66 = Long.reverse(-8841642026957202386L);
        longConstant67 = Long.reverse(7061644215716937728L);
        intConstant70 = (784 >>> 100 | 784 << -100) & ~0;
        longConstant68 = Long.reverse(-1779997811240264658L);
        intConstant71 = (6553600 >>> 209 | 6553600 << ~209 + 1) & ~0;
        intConstant72 = Integer.reverse(-1);
        longConstant69 = Long.reverse(-1779997811240264658L);
        intConstant73 = Integer.reverse(-872415232);
        intConstant74 = (-1 >>> 221 | -1 << ~221 + 1) & ~0;
        longConstant70 = Long.reverse(-1779997811240264658L);
        intConstant75 = Integer.reverse(738197504);
        intConstant76 = Integer.reverse(-1);
        longConstant71 = Long.reverse(-1779997811240264658L);
        intConstant77 = Integer.reverse(-1409286144);
        longConstant72 = Long.reverse(-1779997811240264658L);
        intConstant78 = Integer.reverse(0);
        intConstant79 = (452984832 >>> 55 | 452984832 << ~55 + 1) & ~0;
        longConstant73 = Long.reverse(-8841642026957202386L);
        longConstant74 = Long.reverse(7061644215716937728L);
        intConstant80 = Integer.reverse(-335544320);
        longConstant75 = Long.reverse(-1779997811240264658L);
        intConstant81 = Integer.reverse(469762048);
        longConstant76 = Long.reverse(-8841642026957202386L);
        longConstant77 = Long.reverse(7061644215716937728L);
        intConstant82 = Integer.reverse(-1677721600);
        longConstant78 = Long.reverse(-8841642026957202386L);
        longConstant79 = Long.reverse(7061644215716937728L);
        intConstant83 = Integer.reverse(0);
        intConstant84 = Integer.reverse(1543503872);
        longConstant80 = Long.reverse(-8841642026957202386L);
        longConstant81 = Long.reverse(7061644215716937728L);
        intConstant85 = Integer.reverse(-603979776);
        longConstant82 = Long.reverse(-1779997811240264658L);
        intConstant86 = (503316480 >>> 87 | 503316480 << -87) & ~0;
        longConstant83 = Long.reverse(-1779997811240264658L);
        intConstant87 = Integer.reverse(0);
        intConstant88 = 999424 >>> 78 | 999424 << ~78 + 1;
        longConstant84 = Long.reverse(-8841642026957202386L);
        longConstant85 = Long.reverse(7061644215716937728L);
        intConstant89 = (-134217728 >>> 250 | -134217728 << ~250 + 1) & ~0;
        intConstant90 = -1 >>> 16 | -1 << ~16 + 1;
        longConstant86 = Long.reverse(-1779997811240264658L);
        intConstant91 = 0 >>> 252 | 0 << -252;
        intConstant92 = Integer.reverse(-67108864);
        longConstant87 = Long.reverse(-8841642026957202386L);
        longConstant88 = Long.reverse(7061644215716937728L);
        intConstant93 = Integer.reverse(0);
        intConstant94 = 1048576 >>> 14 | 1048576 << -14;
        longConstant89 = Long.reverse(-1779997811240264658L);
        intConstant95 = 65 >>> 128 | 65 << -128;
        longConstant90 = Long.reverse(-8841642026957202386L);
        longConstant91 = Long.reverse(7061644215716937728L);
        intConstant96 = Integer.reverse(0);
        intConstant97 = Integer.reverse(1107296256);
        longConstant92 = Long.reverse(-1779997811240264658L);
        intConstant98 = (805306372 >>> 124 | 805306372 << -124) & ~0;
        intConstant99 = -1 >>> 189 | -1 << -189;
        longConstant93 = Long.reverse(-1779997811240264658L);
        intConstant100 = Integer.reverse(0);
        intConstant101 = 17408 >>> 200 | 17408 << -200;
        longConstant94 = Long.reverse(-8841642026957202386L);
        longConstant95 = Long.reverse(7061644215716937728L);
        intConstant102 = (335544321 >>> 218 | 335544321 << -218) & ~0;
        longConstant96 = Long.reverse(-8841642026957202386L);
        longConstant97 = Long.reverse(7061644215716937728L);
        intConstant103 = (146800640 >>> 181 | 146800640 << ~181 + 1) & ~0;
        longConstant98 = Long.reverse(-1779997811240264658L);
        intConstant104 = Integer.reverse(-503316480);
        longConstant99 = Long.reverse(-8841642026957202386L);
        longConstant100 = Long.reverse(7061644215716937728L);
        intConstant105 = Integer.reverse(301989888);
        longConstant101 = Long.reverse(-8841642026957202386L);
        longConstant102 = Long.reverse(7061644215716937728L);
        intConstant106 = (2392064 >>> 111 | 2392064 << ~111 + 1) & ~0;
        longConstant103 = Long.reverse(-1779997811240264658L);
        intConstant107 = Integer.reverse(1375731712);
        intConstant108 = Integer.reverse(-1);
        longConstant104 = Long.reverse(-1779997811240264658L);
        intConstant109 = Integer.reverse(-771751936);
        longConstant105 = Long.reverse(-1779997811240264658L);
        intConstant110 = (38912 >>> 105 | 38912 << -105) & ~0;
        intConstant111 = (-1 >>> 122 | -1 << ~122 + 1) & ~0;
        longConstant106 = Long.reverse(-1779997811240264658L);
        intConstant112 = Integer.reverse(-1308622848);
        longConstant107 = Long.reverse(-1779997811240264658L);
        intConstant113 = Integer.reverse(1912602624);
        longConstant108 = Long.reverse(-1779997811240264658L);
        intConstant114 = Integer.reverse(Integer.MIN_VALUE);
        intConstant115 = (647168 >>> 45 | 647168 << -45) & ~0;
        longConstant109 = Long.reverse(-1779997811240264658L);
        intConstant116 = Integer.reverse(167772160);
        longConstant110 = Long.reverse(-8841642026957202386L);
        longConstant111 = Long.reverse(7061644215716937728L);
        intConstant117 = Integer.reverse(-1979711488);
        longConstant112 = Long.reverse(-8841642026957202386L);
        longConstant113 = Long.reverse(7061644215716937728L);
        intConstant118 = (687865856 >>> 119 | 687865856 << -119) & ~0;
        longConstant114 = Long.reverse(-1779997811240264658L);
        intConstant119 = Integer.reverse(1342177280);
        intConstant120 = (1392508928 >>> 88 | 1392508928 << ~88 + 1) & ~0;
        intConstant121 = (-1 >>> 157 | -1 << -157) & ~0;
        longConstant115 = Long.reverse(-1779997811240264658L);
        intConstant122 = (1342177280 >>> 59 | 1342177280 << ~59 + 1) & ~0;
        intConstant123 = Integer.reverse(704643072);
        longConstant116 = Long.reverse(-1779997811240264658L);
        longConstant117 = Long.reverse(8646911284551352320L);
        intConstant124 = Integer.reverse(-1442840576);
        intConstant125 = (-1 >>> 220 | -1 << -220) & ~0;
        longConstant118 = Long.reverse(-1779997811240264658L);
        longConstant119 = Long.reverse(-6917529027641081856L);
        // Both sizes must be set before the arrays below are allocated, and the arrays must exist
        // before loadStrings runs.
        stringCacheSize = Integer.reverse(1778384896);
        stringTableSize = Integer.reverse(1778384896);
        stringCache = new String[stringCacheSize];
        stringTable = new String[stringTableSize];
        // Runs last, so every static field above already holds its final value when loadStrings
        // reads it.
        loadStrings();
    }

    /**
     * Returns the int in the first column of the first row, or defaultCount (0) when the result
     * has no rows or an Exception is caught. Failures inside the try go to ErrorLogger and never
     * reach the caller.
     */
    public int fetchCount() {
        // The table name is computed outside the try so the catch block can append it to the log
        // message. Because of that, an exception thrown by format itself is not caught here.
        String table = LengthLimits.TABLE_NAME.format(new Object[tableArgCount]);
        // The SQL text is built by concatenation: the decoded prefix, then the table name, then
        // the decoded suffix. Try-with-resources closes callback on every path. If close throws,
        // even after a row was read, the catch below handles it and the method returns
        // defaultCount.
        try (StatementResultSet callback = dataSource.query(decodePrefix(selectPrefixIndex,
                selectPrefixKey ^ selectPrefixMask) + table + decodeMiddle(selectSuffixIndex, selectSuffixKey), new Object[queryArgCount])) {
            ResultSet set = callback.getResultSet();
            // Only the first row is read, and any further rows are ignored.
            if (set.next()) {
                // JDBC getInt returns 0 for SQL NULL, so a NULL count cannot be told apart from an
                // empty result or a failure.
                return set.getInt(countColumnIndex);
            }
        } catch (Exception e) {
            // Catches every Exception from query, getResultSet, next, getInt and close, but not
            // Errors. An exception raised while decodeSuffix builds the message escapes the
            // method.
            ErrorLogger.error(decodeSuffix(errorMessageIndex, errorMessageKey) + table, e);
        }
        // Reached when next() finds no row, or after the catch has logged the failure.
        return defaultCount;
    }


    /**
     * Call sites pass these fields as pairs. Either the index is ANDed with its mask, or the key
     * is XORed with its mask, before the lookup. Changing one field of a pair changes the string
     * returned.
     */
    private static long altFirstIndexSql3Key;
    private static int altPrimaryTableSql6Index;
    private static int primaryTableSql1IndexMask;
    private static long altPrimaryTableSql5KeyMask;
    private static long altSecondaryTableSql5Key;
    private static int secondIndexSql1Index;
    private static long altPrimaryTableSql10Key;
    private static long schemaErrorSuffixKey;
    private static long schemaErrorSuffixKeyMask;
    private static int primaryTableSql7Index;
    private static int altSecondIndexSql1Index;
    private static long dirtyFlagNameKey;
    private static long secondOptionValueKey;
    private static int savedFlagNameIndex;
    private static int altFirstIndexSql1Index;
    private static long secondCheckedColumnKey;
    private static int firstOptionValueIndex;
    private static int altPrimaryTableSql9Index;
    private static int primaryTableSql1Args;
    private static long primaryTableSql8KeyMask;
    private static int secondaryTableSql3IndexMask;
    private static long altFirstIndexSql2Key;
    private static int secondaryTableSql1Index;
    private static int altPrimaryTableSql13IndexMask;
    private static int altFirstIndexSql1IndexMask;
    private static int altFirstIndexSql3Index;
    private static long altSecondIndexSql1Key;
    private static int primaryTableCheckArgs;
    private static int altFirstIndexSql2Index;
    private static int altSecondIndexSql3Index;
    private static int altSecondaryTableSql4Args;
    private static int dirtyFlagNameIndex;
    private static long altPrimaryTableSql8Key;
    private static long primaryTableSql12KeyMask;
    private static long flushErrorMessageKeyMask;
    private static int updateFlagDefault;
    private static long altPrimaryTableSql4Key;
    private static long unsupportedTypeMessageKeyMask;
    private static long secondIndexSql1Key;
    private static long primaryTableSql6Key;
    private static long altPrimaryTableSql9KeyMask;
    private static long secondOptionValueKeyMask;
    private static int altPrimaryTableSql3Index;
    private static long secondaryTableSql1Key;
    private static long altPrimaryTableSql11Key;
    private static int secondaryTableCheckArgs;
    private static int firstIndexSql1IndexMask;
    private static long altPrimaryTableSql12Key;
    private static int primaryTableSql10Index;
    private static int altFirstIndexSql2Args;
    private static int secondaryTableSql4Args;
    private static long altPrimaryTableSql2Key;
    private static int secondIndexSql3Index;
    private static int firstIndexSql4Index;
    private static int primaryTableSql8Index;
    private static long firstIndexSql3Key;
    private static int altPrimaryTableSql10Index;
    private static long altPrimaryTableSql8KeyMask;
    private static int flushErrorMessageIndex;
    private static int altPrimaryTableSql4Index;
    private static long altFirstIndexSql4Key;
    private static int firstIndexSql3Index;
    private static long altPrimaryTableSql1KeyMask;
    private static long firstIndexSql2Key;
    private static long altSecondIndexSql2KeyMask;
    private static int secondaryTableSql4Index;
    private static long primaryTableSql4Key;
    private static long altPrimaryTableSql1Key;
    private static long primaryTableSql10Key;
    private static long primaryTableSql15Key;
    private static long keyPairLoadErrorKey;
    private static long altPrimaryTableSql11KeyMask;
    private static int primaryTableSql1Index;
    private static int firstIndexSql2Index;
    private static long primaryTableSql7KeyMask;
    private static int primaryTableSql14Index;
    private static int primaryTableSql4IndexMask;
    private static int primaryTableSql2Index;
    private final CacheManager cache;
    private static int secondIndexSql3IndexMask;
    private static long primaryTableSql3KeyMask;
    private static int firstColumnCheckArgs;
    private static long primaryTableSql6KeyMask;
    private static int secondIndexSql2Args;
    private static int altFirstIndexSql4Index;
    private static int secondaryTableSql2Args;
    private static long altPrimaryTableSql2KeyMask;
    private static int secondaryTableSql3Index;
    private static int secondaryTableSql5Index;
    private static int schemaErrorPrefixIndex;
    private static long flushErrorMessageKey;
    private static long altPrimaryTableSql6Key;
    private static int secondaryTableSql2Index;
    private static long secondaryTableSql3Key;
    private static long updateFlagNameKey;
    private static int primaryTableSql6Index;
    private static int primaryTableSql5IndexMask;
    private static long secondIndexSql3Key;
    private static int primaryTableSql3Index;
    private static int primaryTableSql5Index;
    private static int altSecondaryTableSql3Index;
    private static int secondaryTableSql1Args;
    private static long altFirstIndexSql1Key;
    private static int secondColumnCheckArgs;
    private static long primaryTableSql14Key;
    private static long altSecondaryTableSql4Key;
    private static int firstIndexSql2Args;
    private static long firstIndexSql1Key;
    private static long altSecondaryTableSql2Key;
    private static long primaryTableSql11Key;
    private static int updateFlagNameIndex;
    private static int firstCheckedColumnIndex;
    private static int altSecondaryTableSql5Index;
    private static long altPrimaryTableSql7Key;
    private static int altSecondaryTableSql1Args;
    private static long altSecondIndexSql1KeyMask;
    private static int altPrimaryTableSql1Args;
    private static long secondaryTableSql5KeyMask;
    private static long altSecondaryTableSql2KeyMask;
    private static long extraKey;
    private static long altPrimaryTableSql5Key;
    private static long altSecondIndexSql3Key;
    private static long altSecondaryTableSql3Key;
    private static long firstIndexSql4KeyMask;
    private static int primaryTableSql15Index;
    private static long altPrimaryTableSql14Key;
    private static long firstIndexSql2KeyMask;
    private static int altSecondIndexSql2Args;
    private static long secondaryTableSql6Key;
    private static int altPrimaryTableSql14IndexMask;
    private static int extraIndex;
    private static long schemaErrorPrefixKey;
    private static int primaryTableSql9Index;
    private static int secondOptionValueIndex;
    private static int schemaErrorSuffixIndex;
    private static long primaryTableSql2Key;
    private static long altSecondIndexSql2Key;
    private static long primaryTableSql10KeyMask;
    private static int altSecondaryTableSql4Index;
    private static int firstOptionValueIndexMask;
    private static int altPrimaryTableSql11Index;
    /**
     * This array runs parallel to decryptedStrings, and the same index names the same string in
     * both.
     */
    private static String[] encryptedStrings;
    private static long savedFlagNameKey;
    private static long secondCheckedColumnKeyMask;
    private static long keyPairLoadErrorKeyMask;
    private static long primaryTableSql9KeyMask;
    private static long firstCheckedColumnKey;
    private static int firstIndexSql1Index;
    private static int primaryTableSql11Index;
    private static int secondaryTableSql6Index;
    private static long altSecondIndexSql4Key;
    private static long firstOptionValueKey;
    private static long primaryTableSql7Key;
    private static long primaryTableSql2KeyMask;
    private static int secondIndexSql4Index;
    private static int secondaryTableSql5Args;
    private static long unsupportedTypeMessageKey;
    private static int altPrimaryTableSql2Index;
    private static long altPrimaryTableSql9Key;
    private static long primaryTableSql8Key;
    private static long secondaryTableSql5Key;
    private static int altPrimaryTableSql7IndexMask;
    private static int altPrimaryTableSql13Index;
    private static long altFirstIndexSql3KeyMask;
    private static long secondIndexSql4Key;
    /**
     * An entry here is null until the matching encryptedStrings entry has been decrypted.
     */
    private static String[] decryptedStrings;
    private static int savedFlagValue;
    private static long altPrimaryTableSql3Key;
    private static long secondIndexSql1KeyMask;
    private static long secondIndexSql2Key;
    private static long altSecondaryTableSql1Key;
    private static long primaryTableSql15KeyMask;
    private static int altPrimaryTableSql14Index;
    private static int altPrimaryTableSql5Index;
    private static int altSecondaryTableSql1Index;
    private static int secondaryTableSql3Args;
    private static long secondaryTableSql4Key;
    private static int primaryTableSql13Index;
    private static long primaryTableSql5Key;
    private static long altSecondaryTableSql4KeyMask;
    private static long savedFlagNameKeyMask;
    private static long secondaryTableSql2Key;
    private static int altPrimaryTableSql7Index;
    private static int dirtyFlagDefault;
    private static int altPrimaryTableSql12Index;
    private static int altSecondIndexSql2Index;
    private static int secondIndexSql2IndexMask;
    private static int altSecondaryTableSql3IndexMask;
    private static int primaryTableSql11IndexMask;
    private static int keyPairLoadErrorIndex;
    private static int primaryTableSql4Index;
    private static long primaryTableSql13Key;
    private static long altPrimaryTableSql13Key;
    private static int unsupportedTypeMessageIndex;
    private static long altSecondIndexSql3KeyMask;
    private static long primaryTableSql3Key;
    private static int primaryTableSql12Index;
    private static int altSecondaryTableSql2Index;
    private static int secondIndexSql2Index;
    private static long secondIndexSql4KeyMask;
    private static int altPrimaryTableSql8Index;
    private static long firstIndexSql4Key;
    private static long primaryTableSql12Key;
    private static int altSecondIndexSql4Index;
    private static long primaryTableSql9Key;
    private static int altSecondaryTableSql3Args;
    private static int altPrimaryTableSql1Index;
    private static long primaryTableSql1Key;
    private static int secondCheckedColumnIndex;

    // Decrypts the obfuscated string at the given index once and caches the result.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, because the other two operands are fixed. So one seed
        // always gives the same key. The seed is ignored once the entry at this index has been
        // cached.
        long decryptKey = seed ^ 0x46L ^ 0x1017a68667410b62L;
        // Entries start null and are decrypted once per index. A later call returns the cached
        // string even if it passes a different seed.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher transformation and key factory names are built from byte arrays at
                // run time. If either lookup fails, the failure is rethrown unchecked, so callers
                // never see that checked exception.
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (48 + 20), (byte) (17 + 52),
                        (byte) (49 + 34), (byte) (2 + 45), (byte) (60 + 7), (byte) (46 + 20), (byte) (15 + 52), 47,
                        (byte) (40 + 40), 75, (byte) (35 + 32), (byte) (20 + 63), (byte) (29 + 24), (byte) (72 + 8),
                        (byte) (78 + 19), (byte) (51 + 49), (byte) (48 + 52), (byte) (102 + 3), (byte) (29 + 81),
                        (byte) (60 + 43) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (42 + 27), 83 },
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0481\u048e\u048d\u0450\u0490\u048c\u0487\u0490\u049b\u048a\u0457\u0495\u0499\u0492\u0495\u049b\u045d\u07cf\u07e8\u07eb\u07f1\u07f0\u07ec\u07d0\u07f1\u07e8\u07ff\u07fb\u07ce",
                        (byte) 35, 68));
            }

            // DESKeySpec reads the first eight bytes, so the long is split big-endian into exactly
            // eight bytes. For example, 0x0102030405060708 becomes {0x01, 0x02, 0x03, 0x04, 0x05,
            // 0x06, 0x07, 0x08}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);

            // Byte i is taken by shifting left i*8 bits to drop the higher bytes, then shifting
            // right 56 bits unsigned. For i = 1 and 0x0102030405060708, the left shift gives
            // 0x0203040506070800 and the right shift leaves 0x02.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fixed eight-byte array, so the output
            // depends only on the key and the stored text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, decrypted, then read as UTF-8. If the key is wrong,
            // doFinal usually throws before the cache is written, so the entry stays null and the
            // next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * If the store returns null, the current key pair is left as it is. Any exception, including
     * runtime ones, is logged and not thrown.
     */
    public void loadKeyPair() {
        try {
            KeyPairHolder holder = KeyPairStore.loadKeyPair(dataSource);
            if (holder != null) {
                AuthManager.setKeyPair(holder.getKeyPair());
            }
        } catch (Exception e) {
            ErrorLogger.error(keyPairLoadError(keyPairLoadErrorIndex, keyPairLoadErrorKey ^ keyPairLoadErrorKeyMask), e);
        }
    }

    /**
     * If the cache has no entry, the result is the default, which is true only when
     * updateFlagDefault is non-zero.
     */
    public boolean needsUpdate() {
        return cache.getBoolean(updateFlagName(updateFlagNameIndex, updateFlagNameKey), updateFlagDefault != 0);
    }

    // Creates the tables and indexes that are missing for the configured database type.
    public void applySchema() {
        // The type is read before the try so the SQLException handler can name it in the log.
        AuthMode3 type = this.dataSource.getConfig();

        try {
            Connection connection = this.dataSource.getConnection();
            // This and the nested statement block expand try-with-resources. The first error is
            // kept so that a failure while closing is added as suppressed and does not replace it.
            Throwable connectionError = null;

            try {
                Statement statement = connection.createStatement();
                Throwable statementError = null;

                try {
                    // Both existence checks run before any statement, so creating one table in
                    // this call does not affect the check for the other.
                    boolean primaryExists = ConnectionFactory.tableExists(this.dataSource, BuildFlags.primaryTable.decode(new Object[primaryTableCheckArgs]));
                    boolean secondaryExists = ConnectionFactory.tableExists(this.dataSource, BuildFlags.secondaryTable.decode(new Object[secondaryTableCheckArgs]));
                    // Cases 1 and 2 share one schema and case 3 uses another. Any other type
                    // throws IllegalArgumentException. That is not an SQLException, so it escapes
                    // the handler below unlogged and reaches the caller, with the statement and
                    // connection still closed by the finally blocks.
                    switch (SwitchMapHolder.$SwitchMap$com$prisarel$login$AuthMode3[type.ordinal()]) {
                    case 1:
                    case 2:
                        // Tables are only ever created, never altered. A table that already exists
                        // keeps its columns, even if the schema here differs.
                        if (!primaryExists) {
                            // The table must be created before its indexes. The column order
                            // follows the AuthStep names, and FIRST appears again after TWELFTH.
                            statement.execute(primaryTableSql1(primaryTableSql1Index & primaryTableSql1IndexMask, primaryTableSql1Key) + BuildFlags.primaryTable.decode(new Object[primaryTableSql1Args]) + primaryTableSql2(primaryTableSql2Index, primaryTableSql2Key ^ primaryTableSql2KeyMask) + AuthStep.FIRST.getName() + primaryTableSql3(primaryTableSql3Index, primaryTableSql3Key ^ primaryTableSql3KeyMask) + AuthStep.SECOND.getName() + primaryTableSql4(primaryTableSql4Index & primaryTableSql4IndexMask, primaryTableSql4Key) + AuthStep.THIRD.getName() + primaryTableSql5(primaryTableSql5Index & primaryTableSql5IndexMask, primaryTableSql5Key) + AuthStep.FOURTH.getName() + primaryTableSql6(primaryTableSql6Index, primaryTableSql6Key ^ primaryTableSql6KeyMask) + AuthStep.FIFTH.getName() + primaryTableSql7(primaryTableSql7Index, primaryTableSql7Key ^ primaryTableSql7KeyMask) + AuthStep.SIXTH.getName() + primaryTableSql8(primaryTableSql8Index, primaryTableSql8Key ^ primaryTableSql8KeyMask) + AuthStep.SEVENTH.getName() + primaryTableSql9(primaryTableSql9Index, primaryTableSql9Key ^ primaryTableSql9KeyMask) + AuthStep.EIGHTH.getName() + primaryTableSql10(primaryTableSql10Index, primaryTableSql10Key ^ primaryTableSql10KeyMask) + AuthStep.NINTH.getName() + primaryTableSql11(primaryTableSql11Index & primaryTableSql11IndexMask, primaryTableSql11Key) + AuthStep.TENTH.getName() + primaryTableSql12(primaryTableSql12Index, primaryTableSql12Key ^ primaryTableSql12KeyMask) + AuthStep.ELEVENTH.getName() + primaryTableSql13(primaryTableSql13Index, primaryTableSql13Key) + AuthStep.TWELFTH.getName() + primaryTableSql14(primaryTableSql14Index, primaryTableSql14Key) + AuthStep.FIRST.getName() + primaryTableSql15(primaryTableSql15Index, primaryTableSql15Key ^ primaryTableSql15KeyMask));
                            // The indexes are created only together with a new table. If this
                            // statement or the next one fails after the table exists, later runs
                            // see the table and never add the missing index.
                            statement.execute(firstIndexSql1(firstIndexSql1Index & firstIndexSql1IndexMask, firstIndexSql1Key) + AuthStep.SECOND.getName() + firstIndexSql2(firstIndexSql2Index, firstIndexSql2Key ^ firstIndexSql2KeyMask) + BuildFlags.primaryTable.decode(new Object[firstIndexSql2Args]) + firstIndexSql3(firstIndexSql3Index, firstIndexSql3Key) + AuthStep.SECOND.getName() + firstIndexSql4(firstIndexSql4Index, firstIndexSql4Key ^ firstIndexSql4KeyMask));
                            // This indexes the column named by AuthStep.SEVENTH, just as the
                            // statement above indexes the column named by SECOND.
                            statement.execute(secondIndexSql1(secondIndexSql1Index, secondIndexSql1Key ^ secondIndexSql1KeyMask) + AuthStep.SEVENTH.getName() + secondIndexSql2(secondIndexSql2Index & secondIndexSql2IndexMask, secondIndexSql2Key) + BuildFlags.primaryTable.decode(new Object[secondIndexSql2Args]) + secondIndexSql3(secondIndexSql3Index & secondIndexSql3IndexMask, secondIndexSql3Key) + AuthStep.SEVENTH.getName() + secondIndexSql4(secondIndexSql4Index, secondIndexSql4Key ^ secondIndexSql4KeyMask));
                        }

                        if (!secondaryExists) {
                            // keyColumn appears twice in this statement, once among the columns
                            // and once after the fifth fragment.
                            statement.execute(secondaryTableSql1(secondaryTableSql1Index, secondaryTableSql1Key) + BuildFlags.secondaryTable.decode(new Object[secondaryTableSql1Args]) + secondaryTableSql2(secondaryTableSql2Index, secondaryTableSql2Key) + BuildFlags.keyColumn.decode(new Object[secondaryTableSql2Args]) + secondaryTableSql3(secondaryTableSql3Index & secondaryTableSql3IndexMask, secondaryTableSql3Key) + BuildFlags.dataColumn.decode(new Object[secondaryTableSql3Args]) + secondaryTableSql4(secondaryTableSql4Index, secondaryTableSql4Key) + BuildFlags.extraColumn.decode(new Object[secondaryTableSql4Args]) + secondaryTableSql5(secondaryTableSql5Index, secondaryTableSql5Key ^ secondaryTableSql5KeyMask) + BuildFlags.keyColumn.decode(new Object[secondaryTableSql5Args]) + secondaryTableSql6(secondaryTableSql6Index, secondaryTableSql6Key));
                        }
                        break;
                    case 3:
                        // Unlike cases 1 and 2, this schema ends with the TWELFTH column and does
                        // not repeat FIRST.
                        if (!primaryExists) {
                            statement.execute(altPrimaryTableSql1(altPrimaryTableSql1Index, altPrimaryTableSql1Key ^ altPrimaryTableSql1KeyMask) + BuildFlags.primaryTable.decode(new Object[altPrimaryTableSql1Args]) + altPrimaryTableSql2(altPrimaryTableSql2Index, altPrimaryTableSql2Key ^ altPrimaryTableSql2KeyMask) + AuthStep.FIRST.getName() + altPrimaryTableSql3(altPrimaryTableSql3Index, altPrimaryTableSql3Key) + AuthStep.SECOND.getName() + altPrimaryTableSql4(altPrimaryTableSql4Index, altPrimaryTableSql4Key) + AuthStep.THIRD.getName() + altPrimaryTableSql5(altPrimaryTableSql5Index, altPrimaryTableSql5Key ^ altPrimaryTableSql5KeyMask) + AuthStep.FOURTH.getName() + altPrimaryTableSql6(altPrimaryTableSql6Index, altPrimaryTableSql6Key) + AuthStep.FIFTH.getName() + altPrimaryTableSql7(altPrimaryTableSql7Index & altPrimaryTableSql7IndexMask, altPrimaryTableSql7Key) + AuthStep.SIXTH.getName() + altPrimaryTableSql8(altPrimaryTableSql8Index, altPrimaryTableSql8Key ^ altPrimaryTableSql8KeyMask) + AuthStep.SEVENTH.getName() + altPrimaryTableSql9(altPrimaryTableSql9Index, altPrimaryTableSql9Key ^ altPrimaryTableSql9KeyMask) + AuthStep.EIGHTH.getName() + altPrimaryTableSql10(altPrimaryTableSql10Index, altPrimaryTableSql10Key) + AuthStep.NINTH.getName() + altPrimaryTableSql11(altPrimaryTableSql11Index, altPrimaryTableSql11Key ^ altPrimaryTableSql11KeyMask) + AuthStep.TENTH.getName() + altPrimaryTableSql12(altPrimaryTableSql12Index, altPrimaryTableSql12Key) + AuthStep.ELEVENTH.getName() + altPrimaryTableSql13(altPrimaryTableSql13Index & altPrimaryTableSql13IndexMask, altPrimaryTableSql13Key) + AuthStep.TWELFTH.getName() + altPrimaryTableSql14(altPrimaryTableSql14Index & altPrimaryTableSql14IndexMask, altPrimaryTableSql14Key));
                            // The same rule applies here: these indexes exist only if the table
                            // was created in this same call.
                            statement.execute(altFirstIndexSql1(altFirstIndexSql1Index & altFirstIndexSql1IndexMask, altFirstIndexSql1Key) + AuthStep.SECOND.getName() + altFirstIndexSql2(altFirstIndexSql2Index, altFirstIndexSql2Key) + BuildFlags.primaryTable.decode(new Object[altFirstIndexSql2Args]) + altFirstIndexSql3(altFirstIndexSql3Index, altFirstIndexSql3Key ^ altFirstIndexSql3KeyMask) + AuthStep.SECOND.getName() + altFirstIndexSql4(altFirstIndexSql4Index, altFirstIndexSql4Key));
                            statement.execute(altSecondIndexSql1(altSecondIndexSql1Index, altSecondIndexSql1Key ^ altSecondIndexSql1KeyMask) + AuthStep.SEVENTH.getName() + altSecondIndexSql2(altSecondIndexSql2Index, altSecondIndexSql2Key ^ altSecondIndexSql2KeyMask) + BuildFlags.primaryTable.decode(new Object[altSecondIndexSql2Args]) + altSecondIndexSql3(altSecondIndexSql3Index, altSecondIndexSql3Key ^ altSecondIndexSql3KeyMask) + AuthStep.SEVENTH.getName() + altSecondIndexSql4(altSecondIndexSql4Index, altSecondIndexSql4Key));
                        }

                        if (!secondaryExists) {
                            // This variant uses AuthStep.FIRST where cases 1 and 2 use keyColumn,
                            // and it has no trailing key fragment.
                            statement.execute(altSecondaryTableSql1(altSecondaryTableSql1Index, altSecondaryTableSql1Key) + BuildFlags.secondaryTable.decode(new Object[altSecondaryTableSql1Args]) + altSecondaryTableSql2(altSecondaryTableSql2Index, altSecondaryTableSql2Key ^ altSecondaryTableSql2KeyMask) + AuthStep.FIRST.getName() + altSecondaryTableSql3(altSecondaryTableSql3Index & altSecondaryTableSql3IndexMask, altSecondaryTableSql3Key) + BuildFlags.dataColumn.decode(new Object[altSecondaryTableSql3Args]) + altSecondaryTableSql4(altSecondaryTableSql4Index, altSecondaryTableSql4Key ^ altSecondaryTableSql4KeyMask) + BuildFlags.extraColumn.decode(new Object[altSecondaryTableSql4Args]) + altSecondaryTableSql5(altSecondaryTableSql5Index, altSecondaryTableSql5Key));
                        }
                        break;
                    default:
                        throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageIndex, unsupportedTypeMessageKey ^ unsupportedTypeMessageKeyMask) + type);
                    }

                    // The column checks run for every supported type whether or not the tables
                    // were just created. An option is set only when its column is found.
                    if (ConnectionFactory.columnExists(this.dataSource, BuildFlags.primaryTable.decode(new Object[firstColumnCheckArgs]), firstCheckedColumn(firstCheckedColumnIndex, firstCheckedColumnKey))) {
                        AuthManager.setOption(BuildFlags.firstOption, firstOptionValue(firstOptionValueIndex & firstOptionValueIndexMask, firstOptionValueKey));
                    }

                    // This second check is independent of the first, so either option, both or
                    // neither may be set.
                    if (ConnectionFactory.columnExists(this.dataSource, BuildFlags.primaryTable.decode(new Object[secondColumnCheckArgs]), secondCheckedColumn(secondCheckedColumnIndex, secondCheckedColumnKey ^ secondCheckedColumnKeyMask))) {
                        AuthManager.setOption(BuildFlags.secondOption, secondOptionValue(secondOptionValueIndex, secondOptionValueKey ^ secondOptionValueKeyMask));
                    }
                } catch (Throwable e) {
                    // The error is recorded before rethrowing so the finally block knows whether a
                    // close failure must be suppressed.
                    statementError = e;
                    throw e;
                } finally {
                    // If createStatement had thrown, this block would not be reached, so the null
                    // check never fires for that case.
                    if (statement != null) {
                        if (statementError != null) {
                            try {
                                statement.close();
                            } catch (Throwable closeError) {
                                statementError.addSuppressed(closeError);
                            }
                        } else {
                            statement.close();
                        }
                    }

                }
            } catch (Throwable e) {
                connectionError = e;
                throw e;
            } finally {
                // The connection is closed after the statement, because the statement's finally
                // runs first.
                if (connection != null) {
                    if (connectionError != null) {
                        try {
                            connection.close();
                        } catch (Throwable closeError) {
                            connectionError.addSuppressed(closeError);
                        }
                    } else {
                        connection.close();
                    }
                }

            }
        } catch (SQLException e) {
            // Only SQLException reaches this log. The message includes the database type name.
            ErrorLogger.error(schemaErrorPrefix(schemaErrorPrefixIndex, schemaErrorPrefixKey) + type.name() + schemaErrorSuffix(schemaErrorSuffixIndex, schemaErrorSuffixKey ^ schemaErrorSuffixKeyMask), e);
        }

    }

    /**
     * If the cache has no entry, the result is the default, which is true only when
     * dirtyFlagDefault is non-zero.
     */
    public boolean isDirty() {
        return cache.getBoolean(dirtyFlagName(dirtyFlagNameIndex, dirtyFlagNameKey), dirtyFlagDefault != 0);
    }

    /**
     * This closes the shared data source itself, not one connection, so connections needed after
     * this call depend on SqlDatabase. A failure to close is logged and not thrown.
     */
    public void flush() {
        try {
            dataSource.close();
        } catch (SQLException e) {
            ErrorLogger.error(flushErrorMessage(flushErrorMessageIndex, flushErrorMessageKey ^ flushErrorMessageKeyMask), e);
        }
    }

    /**
     * The flag is set before save() so the persisted cache contains it. Swapping these lines would
     * persist the old value.
     */
    public void save() {
        cache.setBoolean(savedFlagName(savedFlagNameIndex, savedFlagNameKey ^ savedFlagNameKeyMask), savedFlagValue != 0);
        cache.save();
    }

    /**
     * This returns the same instance this pool uses. Closing it has the same effect as flush().
     */
    public SqlDatabase getStore() {
        return dataSource;
    }
}
