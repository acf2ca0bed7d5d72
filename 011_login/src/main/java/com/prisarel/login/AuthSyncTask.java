/*
 * Copies stored accounts from one storage type into the plugin's current account store, then
 * copies rows of a key/value data table. The static initializer computes the int and long fields
 * and sizes two 22-slot string arrays. It then fills one array with Base64 ciphertext. Every SQL
 * fragment and message comes from a decryptTextN helper. Each helper links a call site once,
 * caches it in a CallSiteLinker cell and invokes the static decoder a with a template index and a
 * key; a decodes that slot once and caches it. The execute method checks the configured database
 * type, opens the source, runs both copy loops and closes both handles before calling finish.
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The constructor passes plugin and call-site factory to ConfigLoader and keeps the two storage
 * types; execute is the override that does the copying, and every other method serves it or the
 * text lookup.
 */
class AuthSyncTask extends ConfigLoader {

    private static int intConstant01;

    private static int intConstant02;

    /**
     * Storage type that execute opens as its read side through BootstrapStringLinks.create; it is
     * also quoted in the error raised when a row cannot be read as an account.
     */
    private final PluginHost sourceType;

    /**
     * Base64 ciphertext for each template index, written once by initSqlTemplates and read only by
     * a, which decodes an entry the first time its index is asked for.
     */
    private static String[] sqlTemplates;

    private static long longConstant01;

    private static int intConstant03;

    private static long longConstant02;

    private static int divisorA;

    private static int intConstant10;

    private static int intConstant11;

    private static int intConstant12;

    private static int intConstant13;

    private static int intConstant14;

    private static int intConstant15;

    private static int intConstant16;

    private static int intConstant17;

    private static int intConstant18;

    private static int divisorC;

    private static int intConstant19;

    private static int intConstant20;

    private static int checkIndexA;

    private static int intConstant21;

    private static long longConstant06;

    private static long longConstant08;

    /**
     * Per-index cache of decoded template text, the same length as sqlTemplates; a null slot means
     * a has not yet decoded that index, so each index is decoded at most once unless two threads
     * race on it.
     */
    private static String[] decodedSql;

    private static long longConstant09;

    /**
     * Storage type that execute compares against the configured database type; it is also quoted
     * in error text for failed lookups and saves.
     */
    private final PluginHost targetType;

    private static long longConstant10;

    private static long seedN;

    private static long longConstant11;

    private static int intConstant22;

    private static long expectedByte;

    private static int seedH;

    private static int intConstant23;

    private static int keyIndexB;

    private static long longConstant12;

    private static long longConstant03;

    private static int intConstant24;

    private static long longConstant13;

    private static long longConstant14;

    private static long longConstant04;

    private static long longConstant15;

    private static long longConstant16;

    private static int intConstant25;

    private static long longConstant17;

    private static long longConstant18;

    private static long longConstant19;

    private static int intConstant08;

    private static int intConstant26;

    private static long longConstant20;

    private static long longConstant07;

    private static int errorArgCount;

    private static int intConstant27;

    /**
     * Seed for the key that initSqlTemplates builds; it is XORed with a fixed mask, the same mask
     * a applies to its own key.
     */
    private static long cipherSeed;

    private static int maskD;

    private static long longConstant21;

    private static int intConstant28;

    private static long longConstant22;

    private static int intConstant29;

    private static long longConstant23;

    private static int intConstant30;

    private static long longConstant24;

    private static long longConstant25;

    private static int flagConstant01;

    private static long longConstant26;

    private static long codeC;

    private static int intConstant31;

    private static long longConstant27;

    private static int intConstant32;

    private static int intConstant33;

    private static int intConstant34;

    private static long longConstant28;

    private static long longConstant29;

    private static int pendingPackets;

    private static long syncFlagA;

    private static int intConstant35;

    private static long longConstant30;

    private static int intConstant36;

    private static int intConstant37;

    private static int intConstant05;

    private static int intConstant38;

    private static int intConstant39;

    private static long longConstant05;

    private static int syncFlagB;

    private static int intConstant07;

    private static int intConstant40;

    private static int intConstant41;

    private static long longConstant31;

    /**
     * x >>> n | x << ~n + 1 is a right rotation, because ~n + 1 equals -n and Java takes int shift
     * distances mod 32. Rotating 0 gives 0, so decryptText0 receives template index 0.
     */
    private static int intConstant06 = (0 >>> 25 | 0 << ~25 + 1) & ~0;

    private static int intConstant42;

    private static int keyIndexA;

    private static int intConstant04;

    private static int maskH;

    private static int intConstant43;

    private static int seedC;

    private static int intConstant44;

    private static int intConstant45;

    private static int arrayLenC;

    private static long longConstant32;

    private static int intConstant46;

    private static int intConstant47;

    static {
        // Long.reverse mirrors the 64 bits; these longs are used as key arguments to the
        // decryptTextN calls, most of them XORed in pairs at the call site.
        AuthSyncTask.longConstant03 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant04 = Long.reverse(5620492334958379008L);
        // A rotated zero stays 0, so the flag passed to BootstrapStringLinks.create in execute
        // evaluates to false.
        AuthSyncTask.flagConstant01 = (0 >>> 162 | 0 << ~162 + 1) & ~0;
        AuthSyncTask.intConstant04 = 0 >>> 237 | 0 << ~237 + 1;
        // 16777216 is 2^24; rotating right by 56 mod 32 = 24 gives 1, the index decryptText1
        // receives once it is ANDed with intConstant07, which is Integer.reverse(-1) = -1.
        AuthSyncTask.intConstant05 = (16777216 >>> 56 | 16777216 << -56) & ~0;
        AuthSyncTask.intConstant07 = Integer.reverse(-1);
        AuthSyncTask.longConstant05 = Long.reverse(9097041503848443092L);
        // Zero-valued ints such as this one size the empty Object arrays passed to format and
        // query in execute.
        AuthSyncTask.pendingPackets = 0 >>> 9 | 0 << ~9 + 1;
        AuthSyncTask.intConstant08 = Integer.reverse(1073741824);
        AuthSyncTask.longConstant06 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant07 = Long.reverse(5620492334958379008L);
        AuthSyncTask.seedC = 0 >>> 91 | 0 << -91;
        // Integer.reverse moves bit 31 to bit 0 and bit 30 to bit 1, so -1073741824 (bits 31 and
        // 30) becomes 3, the index given to decryptText3.
        AuthSyncTask.checkIndexA = Integer.reverse(-1073741824);
        AuthSyncTask.expectedByte = Long.reverse(3476549168890064084L);
        AuthSyncTask.seedN = Long.reverse(5620492334958379008L);
        AuthSyncTask.arrayLenC = 67108864 >>> 184 | 67108864 << ~184 + 1;
        AuthSyncTask.codeC = Long.reverse(9097041503848443092L);
        AuthSyncTask.errorArgCount = (0 >>> 154 | 0 << -154) & ~0;
        AuthSyncTask.intConstant30 = Integer.reverse(-1610612736);
        AuthSyncTask.longConstant26 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant28 = Long.reverse(5620492334958379008L);
        AuthSyncTask.intConstant11 = 805306368 >>> 251 | 805306368 << ~251 + 1;
        AuthSyncTask.longConstant02 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant22 = Long.reverse(5620492334958379008L);
        AuthSyncTask.intConstant33 = 29360128 >>> 214 | 29360128 << ~214 + 1;
        AuthSyncTask.longConstant27 = Long.reverse(9097041503848443092L);
        AuthSyncTask.intConstant01 = Integer.reverse(0);
        AuthSyncTask.intConstant03 = (134217728 >>> 184 | 134217728 << -184) & ~0;
        AuthSyncTask.longConstant17 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant10 = Long.reverse(5620492334958379008L);
        AuthSyncTask.intConstant47 = 18 >>> 161 | 18 << -161;
        AuthSyncTask.longConstant16 = Long.reverse(9097041503848443092L);
        AuthSyncTask.intConstant32 = (1342177280 >>> 91 | 1342177280 << ~91 + 1) & ~0;
        AuthSyncTask.longConstant32 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant08 = Long.reverse(5620492334958379008L);
        AuthSyncTask.intConstant44 = 22 >>> 33 | 22 << -33;
        AuthSyncTask.longConstant29 = Long.reverse(9097041503848443092L);
        AuthSyncTask.intConstant35 = 1572864 >>> 209 | 1572864 << -209;
        AuthSyncTask.longConstant20 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant14 = Long.reverse(5620492334958379008L);
        AuthSyncTask.intConstant26 = 26 >>> 65 | 26 << -65;
        AuthSyncTask.intConstant41 = (-1 >>> 220 | -1 << -220) & ~0;
        AuthSyncTask.longConstant19 = Long.reverse(9097041503848443092L);
        AuthSyncTask.intConstant40 = Integer.reverse(1879048192);
        AuthSyncTask.longConstant30 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant18 = Long.reverse(5620492334958379008L);
        AuthSyncTask.intConstant42 = (3932160 >>> 178 | 3932160 << ~178 + 1) & ~0;
        AuthSyncTask.longConstant21 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant12 = Long.reverse(5620492334958379008L);
        AuthSyncTask.intConstant36 = (0 >>> 153 | 0 << -153) & ~0;
        AuthSyncTask.intConstant22 = Integer.reverse(134217728);
        AuthSyncTask.intConstant43 = -1 >>> 42 | -1 << -42;
        AuthSyncTask.longConstant11 = Long.reverse(9097041503848443092L);
        AuthSyncTask.intConstant16 = Integer.reverse(0);
        AuthSyncTask.intConstant17 = Integer.reverse(-2013265920);
        AuthSyncTask.longConstant15 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant31 = Long.reverse(5620492334958379008L);
        AuthSyncTask.intConstant12 = Integer.reverse(0);
        AuthSyncTask.intConstant38 = Integer.reverse(0);
        AuthSyncTask.intConstant18 = Integer.reverse(1207959552);
        AuthSyncTask.longConstant23 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant13 = Long.reverse(5620492334958379008L);
        AuthSyncTask.intConstant15 = Integer.reverse(-1073741824);
        AuthSyncTask.intConstant21 = Integer.reverse(0);
        AuthSyncTask.intConstant19 = 0 >>> 80 | 0 << ~80 + 1;
        AuthSyncTask.intConstant31 = Integer.reverse(Integer.MIN_VALUE);
        AuthSyncTask.intConstant45 = Integer.reverse(0);
        AuthSyncTask.intConstant37 = Integer.reverse(1073741824);
        AuthSyncTask.intConstant46 = (0 >>> 51 | 0 << ~51 + 1) & ~0;
        AuthSyncTask.intConstant14 = Integer.reverse(Integer.MIN_VALUE);
        AuthSyncTask.intConstant39 = (512 >>> 232 | 512 << -232) & ~0;
        AuthSyncTask.intConstant10 = 311296 >>> 142 | 311296 << ~142 + 1;
        AuthSyncTask.longConstant09 = Long.reverse(3476549168890064084L);
        AuthSyncTask.syncFlagA = Long.reverse(5620492334958379008L);
        AuthSyncTask.syncFlagB = (393216 >>> 241 | 393216 << -241) & ~0;
        AuthSyncTask.intConstant34 = Integer.reverse(0);
        AuthSyncTask.intConstant27 = Integer.reverse(0);
        AuthSyncTask.intConstant25 = 4096 >>> 12 | 4096 << ~12 + 1;
        AuthSyncTask.intConstant29 = Integer.reverse(0);
        AuthSyncTask.intConstant13 = (4 >>> 97 | 4 << -97) & ~0;
        AuthSyncTask.intConstant23 = Integer.reverse(0);
        AuthSyncTask.intConstant24 = Integer.reverse(Integer.MIN_VALUE);
        AuthSyncTask.intConstant20 = (134217728 >>> 218 | 134217728 << -218) & ~0;
        AuthSyncTask.intConstant28 = Integer.reverse(671088640);
        AuthSyncTask.longConstant24 = Long.reverse(3476549168890064084L);
        AuthSyncTask.longConstant25 = Long.reverse(5620492334958379008L);
        // -1476395008 has bits 31, 29 and 27 set, which reverse to bits 0, 2 and 4, giving 21.
        // ANDed with divisorC = Integer.reverse(-1) = -1, it stays 21 for decryptText21.
        AuthSyncTask.divisorA = Integer.reverse(-1476395008);
        AuthSyncTask.divisorC = Integer.reverse(-1);
        AuthSyncTask.longConstant01 = Long.reverse(9097041503848443092L);
        AuthSyncTask.keyIndexB = (0 >>> 1 | 0 << ~1 + 1) & ~0;
        AuthSyncTask.maskD = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so needsFallback's second branch returns true;
        // seedH below is 0, so its first branch returns false.
        AuthSyncTask.keyIndexA = Integer.reverse(Integer.MIN_VALUE);
        AuthSyncTask.seedH = 0 >>> 189 | 0 << ~189 + 1;
        AuthSyncTask.maskH = (1476395008 >>> 218 | 1476395008 << ~218 + 1) & ~0;
        // 2883584 is 0x2C0000. Shifted right by 81 mod 32 = 17 it gives 22, and the left shift by
        // 15 pushes every set bit out. The result is 22, matching maskH, which rotates 0x58000000
        // left by 6 to 22.
        AuthSyncTask.intConstant02 = 2883584 >>> 81 | 2883584 << -81;
        // Both arrays must exist before initSqlTemplates runs, because it stores into sqlTemplates
        // slots 0 to 21 and a relies on decodedSql having the same length.
        decodedSql = new String[AuthSyncTask.maskH];
        sqlTemplates = new String[AuthSyncTask.intConstant02];
        // Runs last in the initializer, so every constant field is already set when a template is
        // first requested.
        initSqlTemplates();
    }

    // Links each call site to the static string decoder "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        // The method type is built from a descriptor string and resolved against this class's
        // loader; asType then adapts the found handle to the call site's type, so a mismatch fails
        // here rather than at invocation.
        try {
            return new MutableCallSite(lookup.findStatic(AuthSyncTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 80, 65), AuthSyncTask.class.getClassLoader())).asType(callSiteType));
        } catch (Exception invokeKey) {
            // Any lookup or adaptation failure becomes a RuntimeException that names the requested
            // call site and its type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 80, 69) + callSiteName + StringDecoder7.D("", (byte) 80, 68) + callSiteType.toString(), invokeKey);
        }
    }

    private static void initSqlTemplates() {
        try {
            // The key is the seed XORed with the same 64-bit mask that a uses, so both derive DES
            // key bytes the same way.
            AuthSyncTask.cipherSeed = 3113390272926776332L;
            long key = AuthSyncTask.cipherSeed ^ 0xCEF37FEAE88275A3L;
            // The cipher and key factory are looked up by the names built here; a lookup failure
            // is thrown through rethrow at the end of the method.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key bytes are big-endian: byte 0 is bits 63..56, and shifting left by i*8 before
            // >>> 56 takes byte i. For example, i = 1 yields bits 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte all-zero IV; DESKeySpec reads only
            // the first eight key bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop body runs once, for index 0.
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    // This branch stores all 22 slots, 0 through 21, one per decryptTextN index.
                    case 0 -> {
                        AuthSyncTask.sqlTemplates[0] =
                                StringDecoder7.E("", (byte) 30, 69);
                        AuthSyncTask.sqlTemplates[1] =
                                StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[2] =
                                StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[3] =
                                StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[4] =
                                StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[5] =
                                StringDecoder7.A("", (byte) 30, 65);
                        AuthSyncTask.sqlTemplates[6] = StringDecoder7.D("", (byte) 30, 68);
                        AuthSyncTask.sqlTemplates[7] = StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[8] = StringDecoder7.F("", (byte) 30, 70);
                        AuthSyncTask.sqlTemplates[9] = StringDecoder7.D("", (byte) 30, 68);
                        AuthSyncTask.sqlTemplates[10] = StringDecoder7.F("", (byte) 30, 70);
                        AuthSyncTask.sqlTemplates[11] = StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[12] = StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[13] = StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[14]
                                = StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[15] = StringDecoder7.E("", (byte) 30, 69);
                        AuthSyncTask.sqlTemplates[16] = StringDecoder7.E("", (byte) 30, 69);
                        AuthSyncTask.sqlTemplates[17] =
                                StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[18] =
                                StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[19] = StringDecoder7.D("", (byte) 30, 68);
                        AuthSyncTask.sqlTemplates[20] = StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[21] = StringDecoder7.F("", (byte) 30, 70);
                    }
                    case 1 -> {
                        AuthSyncTask.sqlTemplates[0] = StringDecoder7.D("", (byte) 30, 68);
                        AuthSyncTask.sqlTemplates[1] = StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[2] = StringDecoder7.F("", (byte) 30, 70);
                        AuthSyncTask.sqlTemplates[3] =
                                StringDecoder7.D("", (byte) 30, 68);
                        AuthSyncTask.sqlTemplates[4] =
                                StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[5] = StringDecoder7.D("", (byte) 30, 68);
                        AuthSyncTask.sqlTemplates[6] = StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[7] =
                                StringDecoder7.A("", (byte) 30, 65);
                        AuthSyncTask.sqlTemplates[8] =
                                StringDecoder7.F("", (byte) 30, 70);
                        AuthSyncTask.sqlTemplates[9] = StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[10] =
                                StringDecoder7.A("", (byte) 30, 65);
                        AuthSyncTask.sqlTemplates[11] =
                                StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[12] =
                                StringDecoder7.A("", (byte) 30, 65);
                        AuthSyncTask.sqlTemplates[13] = StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[14] = StringDecoder7.E("", (byte) 30, 69);
                        AuthSyncTask.sqlTemplates[15] = StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[16] =
                                StringDecoder7.E("", (byte) 30, 69);
                        AuthSyncTask.sqlTemplates[17] = StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[18] = StringDecoder7.B("", (byte) 30, 66);
                        AuthSyncTask.sqlTemplates[19] = StringDecoder7.D("", (byte) 30, 68);
                        AuthSyncTask.sqlTemplates[20] = StringDecoder7.C("", (byte) 30, 67);
                        AuthSyncTask.sqlTemplates[21] = StringDecoder7.B("", (byte) 30, 66);
                    }
                    case 2 -> AuthSyncTask.sqlTemplates[0] = StringDecoder7.A("", (byte) 30, 65);
                    case 4 -> AuthSyncTask.sqlTemplates[0] = StringDecoder7.C("", (byte) 30, 67);
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, including checked ones, leave this method undeclared; a
            // failure here aborts class initialization.
            throw rethrow(thrown);
        }

    }

    // Decrypts and caches the template at the given index; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x72 and then with the shared mask; the DES key bytes
        // come from the result in big-endian order.
        long derivedKey = key ^ 0x72L ^ 0xCEF37FEAE88275A3L;
        // Only a null slot triggers decoding; later calls for the same index return the cached
        // string without touching the cipher.
        if (AuthSyncTask.decodedSql[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is replaced by a RuntimeException
                // carrying only a decoded message, without the original cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 40, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
            }
            // The key and IV are set up as in initSqlTemplates: DECRYPT_MODE with an all-zero
            // eight-byte IV and eight key bytes taken from derivedKey.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The template is Base64-decoded, decrypted in one doFinal call and read as UTF-8. A
            // wrong key or bad padding throws one of the declared checked exceptions, and the slot
            // stays null.
            AuthSyncTask.decodedSql[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AuthSyncTask.sqlTemplates[index])), StandardCharsets.UTF_8);
        }

        return AuthSyncTask.decodedSql[index];
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * The superclass keeps the plugin and call-site factory; this class keeps only the two storage
     * types, which execute reads.
     */
    public AuthSyncTask(AuthPlugin plugin, CallSiteFactory callSiteFactory, PluginHost sourceType, PluginHost targetType) {
        super(plugin, callSiteFactory);
        this.sourceType = sourceType;
        this.targetType = targetType;
    }

    @Override
    protected void execute(CommandSender2 sender) throws SQLException {
        // The configured type must equal targetType unless needsFallback allows it. needsFallback
        // returns true only when both the current and the target type are EMBEDDED or LOCAL;
        // otherwise the task stops with IllegalStateException before anything is opened.
        PluginHost currentType = plugin.getSettings().getDatabase().getType();
        if (currentType != targetType && !needsFallback(currentType)) {
            throw new IllegalStateException(decryptText0(AuthSyncTask.intConstant06, AuthSyncTask.longConstant03 ^ AuthSyncTask.longConstant04));
        }
        // database is opened on the source type with a false flag, because flagConstant01 is 0;
        // the outer finally closes it on every path after this assignment.
        database = BootstrapStringLinks.create(plugin, this.sourceType, AuthSyncTask.flagConstant01 != 0);
        // A status message is built from the accounts-table text with no format arguments, because
        // intConstant04 is 0.
        updateStatus(PasswordLimits.ACCOUNTS_TABLE.format(new Object[AuthSyncTask.intConstant04]));
        try {
            AccountRepository repository = plugin.getAccountRepository();
            // Copies every account of the source storage that the target does not have yet.
            try (SqlResult result = database.query(decryptText1(AuthSyncTask.intConstant05 & AuthSyncTask.intConstant07, AuthSyncTask.longConstant05) + PasswordLimits.ACCOUNTS_TABLE.format(new Object[AuthSyncTask.pendingPackets]) + decryptText2(AuthSyncTask.intConstant08, AuthSyncTask.longConstant06 ^ AuthSyncTask.longConstant07), new Object[AuthSyncTask.seedC])) {
                ResultSet set = result.getResultSet();
                // The loop also ends as soon as plugin.isEnabled() turns false, leaving the
                // remaining rows unread.
                while (set.next() && plugin.isEnabled()) {
                    // name stays null until an account is read, so a failure in readAccount is
                    // logged with the fallback text from decryptText13 rather than a username.
                    String name = null;
                    try {
                        AuthPlayer account = repository.readAccount(set);
                        if (account == null) {
                            // A row that cannot be mapped to an account throws; the catch below
                            // logs it and the loop goes on to the next row.
                            throw new Exception(decryptText3(AuthSyncTask.checkIndexA, AuthSyncTask.expectedByte ^ AuthSyncTask.seedN) + this.sourceType + decryptText4(AuthSyncTask.arrayLenC, AuthSyncTask.codeC));
                        }
                        name = account.getUsername();
                        // The lookup uses username, Mojang id and Bedrock id, with a false flag
                        // because errorArgCount is 0. A null result counts as a failure for this
                        // row, not as "absent".
                        AuthPlayer existing = repository.findAccount(account.getUsername(), account.getMojangId(), account.getBedrockId(), AuthSyncTask.errorArgCount != 0);
                        if (existing == null) {
                            throw new Exception(decryptText5(AuthSyncTask.intConstant30, AuthSyncTask.longConstant26 ^ AuthSyncTask.longConstant28) + name + decryptText6(AuthSyncTask.intConstant11, AuthSyncTask.longConstant02 ^ AuthSyncTask.longConstant22) + this.targetType + decryptText7(AuthSyncTask.intConstant33, AuthSyncTask.longConstant27));
                        }
                        // Only accounts that exist but are not registered are saved; registered
                        // ones are skipped without changing converted.
                        if (!existing.isRegistered()) {
                            // The account is saved to targetStorage with no save options
                            // (intConstant01 is 0), and a false return is turned into an exception
                            // so that it gets logged.
                            if (!repository.saveAccount(targetStorage, account, new SaveOption[AuthSyncTask.intConstant01])) {
                                throw new Exception(decryptText8(AuthSyncTask.intConstant03, AuthSyncTask.longConstant17 ^ AuthSyncTask.longConstant10) + name + decryptText9(AuthSyncTask.intConstant47, AuthSyncTask.longConstant16) + this.targetType + decryptText10(AuthSyncTask.intConstant32, AuthSyncTask.longConstant32 ^ AuthSyncTask.longConstant08));
                            }
                            // converted counts only successful saves, while processed below counts
                            // every row reached, whatever its outcome.
                            converted += 1L;
                        }
                    } catch (Exception e) {
                        // The warning names the provider and either the username or a placeholder,
                        // and passes the exception for the stack trace. Logging does not stop the
                        // loop.
                        AuditLogger.warn(decryptText11(AuthSyncTask.intConstant44, AuthSyncTask.longConstant29) + provider.getName() + decryptText12(AuthSyncTask.intConstant35, AuthSyncTask.longConstant20 ^ AuthSyncTask.longConstant14) + (name == null ? decryptText13(AuthSyncTask.intConstant26 & AuthSyncTask.intConstant41, AuthSyncTask.longConstant19) : name + decryptText14(AuthSyncTask.intConstant40, AuthSyncTask.longConstant30 ^ AuthSyncTask.longConstant18)) + decryptText15(AuthSyncTask.intConstant42, AuthSyncTask.longConstant21 ^ AuthSyncTask.longConstant12), e, new Object[AuthSyncTask.intConstant36]);
                    } finally {
                        // Runs for successes, skips and failures alike, so processed equals the
                        // number of rows visited before the loop ended.
                        processed += 1L;
                    }
                }
            }
            // The data-table copy runs only after the account loop has finished; this storage is
            // closed on both the error path and the normal path below.
            ManagedConnection storage = database.getStorage();
            try {
                Connection connection = storage.getConnection();
                // Copies the key/value rows: updates existing keys, inserts the missing ones.
                try (PreparedStatement statement = connection.prepareStatement(decryptText16(AuthSyncTask.intConstant22 & AuthSyncTask.intConstant43, AuthSyncTask.longConstant11) + PasswordLimits.DATA_TABLE.format(new Object[AuthSyncTask.intConstant16]) + decryptText17(AuthSyncTask.intConstant17, AuthSyncTask.longConstant15 ^ AuthSyncTask.longConstant31)); ResultSet set = statement.executeQuery()) {
                    // As with accounts, disabling the plugin ends the copy after the current row.
                    while (set.next() && plugin.isEnabled()) {
                        // Key and value are read by formatted column names, with no format
                        // arguments.
                        String key = set.getString(PasswordLimits.DATA_KEY_COLUMN.format(new Object[AuthSyncTask.intConstant12]));
                        byte[] value = set.getBytes(PasswordLimits.DATA_VALUE_COLUMN.format(new Object[AuthSyncTask.intConstant38]));
                        try {
                            String updateFormat = decryptText18(AuthSyncTask.intConstant18, AuthSyncTask.longConstant23 ^ AuthSyncTask.longConstant13);
                            // The update text comes from template 18 through String.format, filled
                            // in the order table, value column, key column; the placeholders must
                            // appear in that order.
                            String updateSql = String.format(updateFormat, PasswordLimits.DATA_TABLE.format(new Object[AuthSyncTask.intConstant19]), PasswordLimits.DATA_VALUE_COLUMN.format(new Object[AuthSyncTask.intConstant45]), PasswordLimits.DATA_KEY_COLUMN.format(new Object[AuthSyncTask.intConstant46]));
                            try (PreparedStatement update = connection.prepareStatement(updateSql)) {
                                // intConstant14 is 1 and intConstant39 is 2 (512 rotated right by
                                // 8), so the value binds to parameter 1 and the key to parameter
                                // 2.
                                update.setBytes(AuthSyncTask.intConstant14, value);
                                update.setString(AuthSyncTask.intConstant39, key);
                                // Zero updated rows means no row holds this key, so the row is
                                // inserted instead; a key that already exists is overwritten and
                                // not duplicated.
                                if (update.executeUpdate() == 0) {
                                    String insertFormat = decryptText19(AuthSyncTask.intConstant10, AuthSyncTask.longConstant09 ^ AuthSyncTask.syncFlagA);
                                    // The insert format is filled as table, key column, value
                                    // column, the opposite order of the update.
                                    String insertSql = String.format(insertFormat, PasswordLimits.DATA_TABLE.format(new Object[AuthSyncTask.intConstant27]), PasswordLimits.DATA_KEY_COLUMN.format(new Object[AuthSyncTask.intConstant29]), PasswordLimits.DATA_VALUE_COLUMN.format(new Object[AuthSyncTask.intConstant23]));
                                    try (PreparedStatement insert = connection.prepareStatement(insertSql)) {
                                        // intConstant24 is 1 and intConstant20 is 2 (2^27 rotated
                                        // right by 26), so here the key binds first and the value
                                        // second.
                                        insert.setString(AuthSyncTask.intConstant24, key);
                                        insert.setBytes(AuthSyncTask.intConstant20, value);
                                        insert.execute();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Unlike account rows, a failing data row aborts the whole copy,
                            // naming the key and keeping the cause; the remaining rows are not
                            // processed.
                            throw new RuntimeException(decryptText20(AuthSyncTask.intConstant28, AuthSyncTask.longConstant24 ^ AuthSyncTask.longConstant25) + key + decryptText21(AuthSyncTask.divisorA & AuthSyncTask.divisorC, AuthSyncTask.longConstant01), e);
                        }
                    }
                }
            } catch (Throwable e) {
                // Index 0 of a one-element list is storage itself, since maskD is 0, so this is a
                // null check before closing on the failure path.
                if (Collections.singletonList(storage).get(AuthSyncTask.maskD) != null) {
                    storage.close();
                }
                // The original Throwable is rethrown after closing, so the caller sees the real
                // failure rather than one from close.
                throw e;
            }
            // On the normal path the same null check (keyIndexB is 0) guards the close.
            if (Collections.singletonList(storage).get(AuthSyncTask.keyIndexB) != null) {
                storage.close();
            }
        } finally {
            // database is closed whether the copies finish, log failures or throw.
            database.close();
        }
        // finish runs only when both copies end without throwing.
        finish(sender);
    }

    private boolean needsFallback(PluginHost currentType) {
        // EMBEDDED and LOCAL are the only types that reach the second branch, and then only when
        // both types are among them. Because seedH is 0 and keyIndexA is 1, the result is false in
        // the first branch and true in the second.
        return (currentType != PluginHost.EMBEDDED && currentType != PluginHost.LOCAL) || (targetType != PluginHost.EMBEDDED && targetType != PluginHost.LOCAL)
                ? (AuthSyncTask.seedH & 1) != 0
                : (AuthSyncTask.keyIndexA & 1) != 0;
    }

    private static String decryptText0(int A, long type) {
        // Cell 0 holds this helper's linked call site. The first caller links it; a LinkageError
        // is cached too, so every later call rethrows the same error instead of linking again.
        CallSiteLinker Cell = CallSiteLinker.cells.get(0);
        if (Cell == null) {
            try {
                // site passes the lookup, an empty name and the (int,long)String type to the
                // bootstrap handle, and checks that the resulting target has exactly that type.
                Cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) returning String to match the target
            // exactly, which is why the result is cast to String right at the call.
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(A, type);
        } catch (Throwable thrown) {
            // pass throws whatever the decoder raised, checked exceptions included, without
            // wrapping it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle that every decryptTextN helper shares, so the
        // reflective lookup happens once.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AuthSyncTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is turned into a matching LinkageError and
                // cached, so all helpers fail the same way afterwards.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get throws the cached LinkageError if one was stored; otherwise it returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape a bootstrap method takes and the signature of
     * bootstrap above.
     */
    private static MethodType bootstrapType() {
        Class<?> lookupClass = MethodHandles.Lookup.class;
        Class<?> nameClass = String.class;
        Class<?> typeClass = MethodType.class;
        Class<?> returnClass = Object.class;
        Class<?>[] parameters = new Class<?>[]{lookupClass, nameClass, typeClass};
        return MethodType.methodType(returnClass, parameters);
    }

    /**
     * (int,long)String matches a's parameters and return type; site compares the linked target's
     * type against this value.
     */
    private static MethodType textSiteType() {
        Class<?> indexClass = Integer.TYPE;
        Class<?> keyClass = Long.TYPE;
        Class<?> returnClass = String.class;
        Class<?>[] parameters = new Class<?>[]{indexClass, keyClass};
        MethodType type = MethodType.methodType(returnClass, parameters);
        return type;
    }

    private static String decryptText1(int index, long key) {
        // Same pattern as decryptText0, using cell 2. Helper N uses cell N+1, so decryptText21
        // uses cell 22, the last slot of the 23-cell array.
        CallSiteLinker Cell = CallSiteLinker.cells.get(2);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            // The index argument is the template slot; for this helper it arrives as 1 from
            // intConstant05 & intConstant07.
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText2(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(3);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText3(int index, long key) {
        // Cell 4 for template index 3; execute passes checkIndexA, which is 3, with a key built
        // from two reversed longs.
        CallSiteLinker Cell = CallSiteLinker.cells.get(4);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText4(int index, long key) {
        // arrayLenC is 2^26 rotated right by 184 mod 32 = 24, which gives 4, the template index
        // this helper is called with.
        CallSiteLinker Cell = CallSiteLinker.cells.get(5);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText5(int index, long key) {
        // intConstant30 reverses 0xA0000000 (bits 31 and 29) to bits 0 and 2, giving 5, the index
        // decoded through cell 6.
        CallSiteLinker Cell = CallSiteLinker.cells.get(6);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText6(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(7);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText7(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(8);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText8(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(9);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText9(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(10);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText10(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(11);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText11(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(12);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText12(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(13);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText13(int index, long key) {
        // Called with 13: 26 rotated right by 65 mod 32 = 1 gives 13, because bit 0 of 26 is
        // clear, and ANDing with the rotated -1 keeps 13.
        CallSiteLinker Cell = CallSiteLinker.cells.get(14);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText14(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(15);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText15(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(16);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText16(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(17);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText17(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(18);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText18(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(19);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText19(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(20);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText20(int index, long key) {
        CallSiteLinker Cell = CallSiteLinker.cells.get(21);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText21(int index, long key) {
        // Final helper, cell 22, index 21 from divisorA & divisorC.
        CallSiteLinker Cell = CallSiteLinker.cells.get(22);
        if (Cell == null) {
            try {
                Cell = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                Cell = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) Cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches one linked call site (or its linkage failure) per cell.
    private static final class CallSiteLinker {

        /**
         * 23 slots: 0 for decryptText0, 1 for the shared bootstrap handle, and 2 to 22 for
         * decryptText1 to decryptText21.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);

        /**
         * Holds either a CallSite or a MethodHandle, depending on the cell; callers cast it to the
         * type they stored.
         */
        final Object value;

        /**
         * Set instead of value when linking failed; a non-null error makes get throw it on every
         * access.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet stores the entry only if the slot is still empty, so when threads race
            // the first stored result wins. Returning cells.get makes every racer use that same
            // winner, not its own copy.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again unchanged, so a cell never retries linking.
            if (error != null) {
                throw this.error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                // args are expected as lookup, name and type, in that order, which is how the
                // helpers pass them.
                Object made = bootstrapHandle.invokeWithArguments(args);
                // A bootstrap that returns anything other than a CallSite is rejected, and the
                // ClassCastException is then wrapped below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type would make
                // invokeExact fail later, so it is rejected here.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                // Requires at least two parameters with Lookup first, the minimal bootstrap shape,
                // before invoking.
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrapHandle.invokeWithArguments(args);
                // identity on the class in args[2] converts the bootstrap result to that type, so
                // a result of the wrong type fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError already present as the cause is returned as is rather than wrapped
            // again.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // missing-method and missing-field cases, and the last match wins.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original exception's cause when it has one, else the exception
            // itself, so the reflective detail stays on the chain.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked-cast throw as rethrow: the Throwable leaves unchanged, and the return
         * type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
