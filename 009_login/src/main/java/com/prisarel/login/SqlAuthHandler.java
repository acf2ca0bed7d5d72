/*
 * Authenticates against a SQL store: connect builds a pooled database setup from four
 * configuration values, and processRow reads a JSON column from each result row and passes two of
 * its fields to the inherited applyResult. Every configuration key, column name and JSON field
 * name is fetched at run time through the lookupString methods, which all work the same way. Each
 * one owns a fixed cell in CallSiteLinker.holders, links a MutableCallSite through the bootstrap
 * method c on first use, and invokes its target with an index and a long seed. That target
 * decrypts encryptedStrings[index] into decryptedCache, so the static initializer must fill both
 * arrays before any lookup runs.
 */
package com.prisarel.login;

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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAuthHandler extends QueryResultTask {

    public SqlAuthHandler(LoginPlugin plugin, ConfigSource source) {
        // The constructor's lookups use indices 0 and 1. reverseE3 is Integer.reverse(0), which is
        // 0, and seedT is Integer.reverse(-2147483648), which is 1 because the reversed sign bit
        // becomes the lowest bit. Both seeds are equal, because keyP/keyQ3 and seedZ/seedAa are
        // set from identical literals.
        super(plugin, source, lookupString5(reverseE3, keyP ^ keyQ3), lookupString6(seedT, seedZ ^ seedAa));
    }

    @Override
    protected void connect(LoaderOptions2 config) {
        // Host is the only setting with a default; port, database and username use getString with
        // no fallback. The lookups here use indices 2 for the host key, 3 for its default, then 4,
        // 5 and 6.
        String host = config.getStringOrDefault(lookupString0(offsetAm, seedAr ^ seedAs), lookupString1(maskBc & rotMaskA, keyBl));
        String port = config.getString(lookupString2(shiftBn & maskBp, keyPartBr));
        String database = config.getString(lookupString3(shiftBt & maskBv, keyBx));
        String username = config.getString(lookupString4(shiftBy, keyCa ^ keyCd));
        // Extra connection properties start empty, and the last argument comes from the shared
        // AuthState instance's settings.
        DatabaseConfig dc = DatabaseConfig.of(host, port, database, username, new Properties(), AuthState.instance.settings());
        // keyLongD is not declared in this class, so it is inherited, and each call to connect
        // overwrites its previous value.
        keyLongD = PooledDatabaseConfigurator.create(plugin, dc);
    }

    @Override
    protected void processRow(ResultSet result) {
        try {
            // Index 7 names the column whose text is parsed as JSON; a missing column or malformed
            // text throws and ends up in the catch below.
            JSONObject json = new JSONObject(result.getString(lookupString7(offsetCe, keyCf ^ keyCh)));
            // The first field, at index 8, is stored in the inherited keyLongQ, so it stays on the
            // handler after the row is processed.
            keyLongQ = json.getString(lookupString8(offsetCi & maskCj, keyPartA));
            String hashedPassword = json.getString(lookupString9(shiftCl, keyCm ^ keyCn));
            // The decrypted text at index 10 is prepended to the hash read with index 9. With a
            // prefix P and a hash H, the value passed on is P immediately followed by H, with no
            // separator added here.
            String databaseParser = lookupString10(offsetCo, keyCp ^ keyCq) + hashedPassword;
            // The last two arguments are always null in this handler.
            applyResult(keyLongQ, databaseParser, null, null);
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves unchanged and unwrapped through sneakyThrow,
            // so callers see the original SQL or JSON exception rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Holds the plain text for each index, filled lazily by a(); a null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Holds the Base64 text for each index, written only by initEncodedStrings.
     */
    private static String[] encryptedStrings;

    /**
     * seedT, seedZ and seedAa serve only the constructor's second lookup, as its index and the two
     * halves of its seed XOR.
     */
    private static int seedT;

    private static long seedZ;

    private static long seedAa;

    /**
     * Each int field below becomes the index of one lookup, and each pair of longs is XORed into
     * that lookup's seed. Wherever an index is ANDed with a mask, one side of the AND is -1, so
     * the index passes through unchanged.
     */
    private static int offsetAm;

    private static long seedAr;

    private static long seedAs;

    private static int maskBc;

    private static int rotMaskA;

    /**
     * keyBl, keyPartBr, keyBx and keyPartA come from the same literal, so the lookups at indices
     * 3, 4, 5 and 8 share one seed, which is passed directly without an XOR.
     */
    private static long keyBl;

    private static int shiftBn;

    private static int maskBp;

    private static long keyPartBr;

    private static int shiftBt;

    private static int maskBv;

    private static long keyBx;

    private static int shiftBy;

    private static long keyCa;

    private static long keyCd;

    private static int offsetCe;

    private static long keyCf;

    private static long keyCh;

    private static int offsetCi;

    private static int maskCj;

    private static long keyPartA;

    private static int shiftCl;

    private static long keyCm;

    private static long keyCn;

    private static int offsetCo;

    private static long keyCp;

    private static long keyCq;

    private static int reverseE3;

    private static int sizeCs;

    private static int sizeCv;

    private static long keyO;

    private static long keyP;

    private static long keyQ3;

    static {
        // Integer.reverse mirrors the bit order. For example, 1342177280 has bits 30 and 28 set,
        // so offsetCo becomes bits 1 and 3, which is 10.
        reverseE3 = Integer.reverse(0);
        keyP = Long.reverse(-8721882688681037318L);
        keyQ3 = Long.reverse(7782220156096217088L);
        seedT = Integer.reverse(-2147483648);
        seedZ = Long.reverse(-8721882688681037318L);
        seedAa = Long.reverse(7782220156096217088L);
        // The form x >>> n | x << -n & -1 is a right rotation by n mod 32, because & binds tighter
        // than | and & -1 changes nothing. Here 128 >>> 134 shifts by 6 to give 2, and 128 << -134
        // shifts by 26, which pushes the single bit out, so offsetAm is 2.
        offsetAm = 128 >>> 134 | 128 << -134 & -1;
        seedAr = Long.reverse(-8721882688681037318L);
        seedAs = Long.reverse(7782220156096217088L);
        maskBc = 1572864 >>> 83 | 1572864 << -83 & -1;
        rotMaskA = -1 >>> 9 | -1 << -9 & -1;
        keyBl = Long.reverse(-1516123284888243718L);
        shiftBn = Integer.reverse(536870912);
        maskBp = -1 >>> 16 | -1 << -16 & -1;
        keyPartBr = Long.reverse(-1516123284888243718L);
        shiftBt = 1310720 >>> 146 | 1310720 << -146 & -1;
        maskBv = -1 >>> 176 | -1 << -176 & -1;
        keyBx = Long.reverse(-1516123284888243718L);
        shiftBy = 3145728 >>> 147 | 3145728 << -147 & -1;
        keyCa = Long.reverse(-8721882688681037318L);
        keyCd = Long.reverse(7782220156096217088L);
        offsetCe = 7168 >>> 202 | 7168 << -202 & -1;
        keyCf = Long.reverse(-8721882688681037318L);
        keyCh = Long.reverse(7782220156096217088L);
        offsetCi = 1073741824 >>> 155 | 1073741824 << -155 & -1;
        maskCj = Integer.reverse(-1);
        keyPartA = Long.reverse(-1516123284888243718L);
        shiftCl = 1207959552 >>> 251 | 1207959552 << -251 & -1;
        keyCm = Long.reverse(-8721882688681037318L);
        keyCn = Long.reverse(7782220156096217088L);
        offsetCo = Integer.reverse(1342177280);
        keyCp = Long.reverse(-8721882688681037318L);
        keyCq = Long.reverse(7782220156096217088L);
        // 2883584 is 11 × 2^18 and 178 mod 32 is 18, so sizeCs is 11. sizeCv reverses 0xD0000000
        // into 0xB, also 11, so both arrays cover indices 0 through 10, matching the eleven
        // lookups.
        sizeCs = 2883584 >>> 178 | 2883584 << -178 & -1;
        sizeCv = Integer.reverse(-805306368);
        decryptedCache = new String[sizeCs];
        encryptedStrings = new String[sizeCv];
        // This call must come after both arrays are allocated, since it writes into
        // encryptedStrings.
        initEncodedStrings();
    }

    /**
     * Fills encryptedStrings with the texts that a() later Base64-decodes and decrypts. Any
     * failure escapes unchecked, and because this runs from the static block, the class then fails
     * to initialize.
     */
    private static void initEncodedStrings() {
        try {
            keyO = 6885318962945830753L;
            long effectiveKey0 = keyO ^ 0x4f65c4003a865dfaL;
            Cipher c0 = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory skf0 = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] bytes0 = new byte[8];
            bytes0[0] = (byte) (int) (effectiveKey0 >>> 56);
            for (int j = 1; j < 8; j++) {
                bytes0[j] = (byte) (int) (effectiveKey0 << j * 8 >>> 56);
            }
            c0.init(Cipher.DECRYPT_MODE, skf0.generateSecret(new DESKeySpec(bytes0)), new IvParameterSpec(new byte[8]));
            int length = 1;
            // Only case 0 runs, as the loop bound is 1.
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        // Entries 0 to 10 fill all eleven slots. Each entry comes from one
                        // StringDecoder7 variant, all called with the same byte argument.
                        encryptedStrings[0] = StringDecoder7.B("\u01ba\u01cb\u01bd\u01f4\u01e3\u01f1\u01c1\u01b0\u01d1\u01d6\u01d1\u01f9\u01d1\u01ff\u0201\u01f3\u01de\u01c0\u01f4\u01c5\u01b8\u01f5\u01cc\u01cd", (byte) 125, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u01e1\u01c4\u01ce\u01c1\u01d6\u01e8\u01cb\u01c9\u01eb\u01bb\u01f6\u01f2\u01ca\u01be\u01e0\u01f9\u01f9\u0202\u01d7\u01c1\u01f0\u01f5\u01cc\u01cd", (byte) 125, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u056c\u056c\u058e\u05a8\u057e\u05aa\u0572\u0585\u0587\u058e\u05ab\u05b2\u05bc\u059a\u05b8\u0599\u0592\u05c1\u05b1\u05bd\u0585\u058f\u058c\u058d", (byte) 125, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0590\u0594\u0597\u0571\u05a0\u0592\u05a5\u057f\u05a4\u0568\u059a\u059e\u0584\u05a3\u056a\u0589\u058a\u058b\u0590\u058b\u0584\u05a8\u057f\u0580", (byte) 125, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u01bb\u01c9\u01be\u01eb\u01d3\u01e9\u01b2\u01d7\u01f3\u01cb\u01b8\u01b4\u01d1\u01bf\u01df\u01cc\u01f7\u01db\u01e5\u0201\u01d1\u01df\u01cc\u01cd", (byte) 125, 66);
                        encryptedStrings[5] = StringDecoder7.E("\u05a5\u05b2\u056b\u058e\u0575\u05ab\u058b\u0599\u05b4\u0573\u0584\u05bc\u0599\u05ab\u0593\u0595\u058b\u059e\u0591\u059f\u0592\u05c5\u058c\u058d", (byte) 125, 69);
                        encryptedStrings[6] = StringDecoder7.D("\u055e\u0585\u05a5\u0563\u0599\u0568\u0581\u0568\u0581\u0584\u058c\u059d\u0587\u0584\u05a0\u058b\u0596\u0571\u0598\u0571\u05b5\u05a8\u057f\u0580", (byte) 125, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u01c3\u01c6\u01cf\u01e2\u01e7\u01c5\u01e2\u01f6\u01b7\u01cf\u01d4\u01c1", (byte) 125, 66);
                        encryptedStrings[8] = StringDecoder7.D("\u0562\u0561\u059b\u0567\u0592\u0580\u0569\u058b\u058a\u0564\u05a2\u0579\u058e\u05b0\u058f\u058d\u0590\u05a3\u0583\u0572\u0590\u05a8\u057f\u0580", (byte) 125, 68);
                        encryptedStrings[9] = StringDecoder7.F("\u057f\u057b\u0594\u0585\u0576\u05aa\u0593\u0571\u05b5\u058d\u057c\u059a\u05aa\u05bb\u05b0\u058d\u05a3\u059d\u0596\u05a1\u059d\u059f\u058c\u058d", (byte) 125, 70);
                        encryptedStrings[10] = StringDecoder7.D("\u0579\u0575\u0570\u055a\u0575\u0565\u05a1\u0564\u056a\u058a\u058f\u0574", (byte) 125, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u056d\u057e\u0570\u05a7\u0596\u05a4\u0574\u0563\u0584\u0589\u0583\u0585\u05b1\u0582\u0593\u05b3\u0591\u05a3\u0576\u0580\u0578\u05a8\u057f\u0580", (byte) 125, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u01e1\u01c4\u01ce\u01c1\u01d6\u01e8\u01cb\u01c9\u01eb\u01bb\u01f7\u01fb\u01dd\u01de\u01d4\u01d2\u0203\u01dc\u01e0\u01d1\u01ff\u01cf\u01cc\u01cd", (byte) 125, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u01ac\u01ac\u01ce\u01e8\u01be\u01ea\u01b2\u01c5\u01c7\u01ce\u01eb\u01d0\u01ea\u01db\u01e9\u01ce\u0203\u01bd\u01fa\u01ff\u0205\u0205\u01cc\u01cd", (byte) 125, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u059d\u05a1\u05a4\u057e\u05ad\u059f\u05b2\u058c\u05b1\u0575\u05a7\u0599\u0596\u0577\u058b\u05ba\u0581\u0580\u05c1\u05a3\u05b9\u059b\u0590\u0585\u0599\u0586\u059d\u05ac\u0588\u05aa\u05aa\u0590", (byte) 125, 69);
                        encryptedStrings[4] = StringDecoder7.B("\u01bb\u01c9\u01be\u01eb\u01d3\u01e9\u01b2\u01d7\u01f3\u01cb\u01b8\u01da\u01f0\u01b9\u01cc\u01ff\u01b8\u01ec\u01fa\u01d4\u01db\u01df\u01d9\u01d8\u01dd\u020a\u01dc\u01e8\u0202\u01df\u01fd\u01cc", (byte) 125, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u01e5\u01f2\u01ab\u01ce\u01b5\u01eb\u01cb\u01d9\u01f4\u01b3\u01c7\u01bc\u01b4\u01f1\u01e1\u01dc\u01bd\u01db\u01f6\u01d0\u0200\u01f4\u01d1\u0202\u01c6\u01e1\u01d6\u01df\u020c\u01fb\u01e0\u01df", (byte) 125, 66);
                        encryptedStrings[6] = StringDecoder7.B("\u01ab\u01d2\u01f2\u01b0\u01e6\u01b5\u01ce\u01b5\u01ce\u01d1\u01d9\u01d3\u01de\u01d6\u01bd\u01d8\u01bf\u01be\u01d1\u01fa\u01c6\u01f5\u01cc\u01cd", (byte) 125, 66);
                        encryptedStrings[7] = StringDecoder7.C("\u058f\u059b\u059c\u0572\u0562\u0566\u0581\u0564\u0589\u05a8\u0566\u0574", (byte) 125, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u056f\u056e\u05a8\u0574\u059f\u058d\u0576\u0598\u0597\u0571\u05b0\u0573\u059e\u05b9\u0576\u05bd\u0590\u059b\u05bf\u05a1\u05a3\u058f\u058c\u058d", (byte) 125, 70);
                        encryptedStrings[9] = StringDecoder7.A("\u01bf\u01bb\u01d4\u01c5\u01b6\u01ea\u01d3\u01b1\u01f5\u01cd\u01b2\u01b7\u01ee\u01b8\u01c0\u01cd\u01c0\u01e3\u01c2\u01d9\u01f2\u01df\u01cc\u01cd", (byte) 125, 65);
                        encryptedStrings[10] = StringDecoder7.F("\u0589\u05b3\u056b\u05a1\u057f\u058c\u058b\u0599\u0584\u05ae\u05b6\u0581", (byte) 125, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u057b\u0570\u0594\u0583\u0576\u0581\u05b2\u0586\u0579\u0595\u05a7\u057c\u0595\u057f\u058c\u05a2\u059d\u05c0\u059f\u05b5\u059a\u05b5\u058c\u058d", (byte) 125, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u01d0\u01d0\u01bc\u01cb\u01f7\u01e3\u01e4\u01c3\u01c3\u01d2\u01f5\u01ec\u01d5\u01d4\u01ef\u01da\u0202\u01de\u01d1\u01e0\u01fe\u01cf\u01cc\u01cd", (byte) 125, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from c(); decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two fixed constants to form the 64-bit key, so the same index and
        // seed always produce the same key.
        long key = seed ^ 0x36L ^ 0x4f65c4003a865dfaL;
        // Only the first call for an index uses its seed; later calls return the cached text
        // whatever seed is passed.
        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                // A new cipher and key factory are created on each cache miss, so no cipher object
                // is shared between indices.
                c = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0512\u0522\u0516\u0507\u0519\u051c\u0521\u0522\u0523\u052d\u052a", (byte) 103, 65));
            }
            // The key is split big-endian. Byte 0 is the top 8 bits; for each j from 1, shifting
            // left by 8j drops the higher bytes and >>> 56 takes the next one, so
            // 0x0102030405060708 yields the bytes 1 through 8 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // If Base64 decoding or decryption fails, the declared exception propagates and the
            // cache slot stays null, so a later call tries again.
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // c uses the name only in its error message. The handle it finds is adapted with
            // asType to the requested type, which keepLookupString always gives as (int, long)
            // returning String, and is wrapped in a MutableCallSite whose target is not changed
            // anywhere in this class.
            return new MutableCallSite(caller.findStatic(SqlAuthHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u053e\u0560\u0562\u0542\u0566\u0585\u057d\u0593\u057f\u054e\u058c\u0582\u0590\u058a\u0553\u0578\u059a\u0599\u0591\u0597\u0591\u0566", (byte) 90, 69), SqlAuthHandler.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u04f8\u0508\u04fc\u04ed\u04ff\u0502\u0507\u0508\u0509\u0513\u0510\u0189", (byte) 90, 66) + name + StringDecoder7.F("\u0550", (byte) 90, 70) + type.toString(), ex);
        }
    }

    /**
     * T is inferred as RuntimeException at each call and the cast is erased, so a checked
     * Throwable passes without being declared or wrapped. The return type only lets callers write
     * throw sneakyThrow(...); the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupString1(int index, long key) {
        // Each lookupStringN just forwards to keepLookupString with its own cell and a
        // one-character name. These methods use cells 0 and 2 through 11, and cell 1 is reserved
        // for the bootstrap handle.
        return keepLookupString(2, "\u3e83", index, key);
    }

    private static String lookupString0(int index, long key) {
        return keepLookupString(0, "\u3e80", index, key);
    }

    private static String lookupString4(int index, long key) {
        return keepLookupString(5, "\u3e8c", index, key);
    }

    private static String lookupString2(int index, long key) {
        return keepLookupString(3, "\u3e86", index, key);
    }

    private static String lookupString3(int index, long key) {
        return keepLookupString(4, "\u3e89", index, key);
    }

    // Links the call site in the given cell on first use, then invokes it.
    private static String keepLookupString(int cell, String name, int index, long key) {
        // Cells start null, so the first call links. Later calls reuse the stored holder,
        // including a stored LinkageError, which get() rethrows every time instead of linking
        // again.
        CallSiteLinker linked = CallSiteLinker.holders.get(cell);
        if (linked == null) {
            try {
                // link passes the lookup, the name and lookupType() to the bootstrap method, and
                // accepts only a CallSite whose target type equals (int, long)String, so the
                // invokeExact below matches.
                linked = CallSiteLinker.keep(cell, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), name, lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            // invokeExact requires the static types int and long and the String cast to match the
            // target type exactly; otherwise it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions thrown by a() during decryption pass through here unwrapped.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String lookupString5(int index, long key) {
        return keepLookupString(6, "\u3e80", index, key);
    }

    private static String lookupString6(int index, long key) {
        return keepLookupString(7, "\u3e83", index, key);
    }

    private static String lookupString7(int index, long key) {
        return keepLookupString(8, "\u3e80", index, key);
    }

    private static String lookupString10(int index, long key) {
        return keepLookupString(11, "\u3e89", index, key);
    }

    private static String lookupString9(int index, long key) {
        return keepLookupString(10, "\u3e86", index, key);
    }

    private static String lookupString8(int index, long key) {
        return keepLookupString(9, "\u3e83", index, key);
    }

    /**
     * Cell 1 caches the handle to c for all lookups. A reflective failure is turned into a
     * LinkageError by failure and stored, so every later call throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.holders.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlAuthHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Each cell holds one write-once holder, which carries either a linked value or the
     * LinkageError raised while linking.
     */
    private static final class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> holders =
                new AtomicReferenceArray<>(CallSiteLinker.size);

        /**
         * Because size is a compile-time constant, its value 12 is already in place when holders
         * is created above it, giving cells 0 through 11.
         */
        private static final int size = 12;

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell. If two threads link at once, the first
            // stored holder wins, both threads return it, and the other thread's value is dropped.
            holders.compareAndSet(index, null, new CallSiteLinker(value, error));
            return holders.get(index);
        }

        static Object link(MethodHandle bsmHandle, Object... os) {
            try {
                Object result = bsmHandle.invokeWithArguments(os);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // os[2] is the requested MethodType, so a call site with a different target type
                // is rejected before it can be cached.
                if (!((CallSite) result).getTarget().type().equals(os[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap method with at least two parameters and a Lookup as the first. Its
         * result is then passed through an identity handle for the class in os[2], which converts
         * it to that type.
         */
        static Object constant(MethodHandle bsmHandle, Object... os) {
            try {
                if (bsmHandle.type().parameterCount() < 2
                        || bsmHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) os[2]).invoke(bsmHandle.invokeWithArguments(os));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the last matching
         * check wins: NoSuchMethodException becomes NoSuchMethodError, and anything unmatched
         * stays IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // The original cause is kept when there is one; otherwise the reflective exception
            // itself becomes the cause.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * Works like sneakyThrow and lets keepLookupString rethrow whatever the call-site target
         * raised without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
