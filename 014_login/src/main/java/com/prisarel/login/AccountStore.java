/*
 * Imports account rows into the login store from one of two database backends. openDatabase reads
 * a backend type from a FileBackedStore and opens either a file-backed SQL database or a pooled
 * connection built from four further settings. loadRow turns each result row into one
 * importAccount call. Every text constant is fetched at run time through a decodeStringN helper,
 * which links its own MutableCallSite to a() once and keeps it in CallSiteLinkage.cells. a()
 * decrypts the Base64 entry at its int argument with a DES key built from its long argument and
 * caches the result. The static initializer must finish first, because it sets those arguments and
 * sizes and fills the string arrays.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the two AbstractRowLoader overrides plus a constructor. All other members are static,
 * so every instance shares the string tables and linkage cells, which are built once when the
 * class initializes.
 */
public class AccountStore extends AbstractRowLoader {

    @Override
    protected void openDatabase(FileBackedStore fbs) {
        // getString takes a decoded key and a decoded default. Lowercasing with Locale.ENGLISH
        // makes the match below give the same result whatever the JVM's default locale is, for
        // example under a Turkish locale where "I" would not lowercase to "i".
        String type = fbs
                .getString(decodeString2(keyIntS, keyLongX ^ keyLongR), decodeString3(keyIntK & keyIntL, keyLongJ))
                .toLowerCase(Locale.ENGLISH);

        // Map the configured type onto a branch index; an unmatched type keeps the default index.
        int index = keyIntG;
        // The hash picks a candidate cheaply. The equals check still decides the match, because
        // two different strings can share a hashCode.
        switch (type.hashCode()) {
            case -894935028:
                if (type.equals(decodeString4(keyIntF, keyLongE ^ keyLongY))) {
                    index = keyIntQ;
                }
                break;
            case 104382626:
                if (type.equals(decodeString5(keyIntD & keyIntA, keyLongG))) {
                    index = keyIntY;
                }
                break;
            default:
                break;
        }

        // keyIntQ is Integer.reverse(0) = 0. keyIntY rotates 16384 right by 206 & 31 = 14, giving
        // 1. keyIntG rotates all-ones, which stays -1. So the two matched types reach cases 0 and
        // 1, and any other type reaches default.
        switch (index) {
            case 0: {
                // The database file lives under getDirectory() with a decoded file name. An empty
                // Properties is passed, so no extra driver options are set.
                File file = new File(getDirectory(), decodeString6(keyIntJ, keyLongP ^ keyLongI));
                database = FileSqlDatabase.create(context, file, new Properties());
                break;
            }

            case 1: {
                // Each of the four settings is read with its own decoded key and decoded default.
                // Each value falls back to its default when the store has no entry.
                String driver = fbs.getString(decodeString7(keyIntI & keyIntU, keyLongAa), decodeString8(keyIntN, keyLongB));
                String user = fbs.getString(decodeString9(keyIntAg, keyLongT), decodeString10(keyIntZ, keyLongAb));
                String host = fbs.getString(decodeString11(keyIntB, keyLongF), decodeString12(keyIntAf, keyLongW ^ keyLongN));
                String port = fbs.getString(decodeString13(keyIntAe, keyLongH), decodeString14(keyIntH & keyIntP, keyLongM));

                // The values reach parse in the order driver, port, user, host, which differs from
                // the order they were read. That argument order must keep matching parse's
                // parameters, or host and port values would be swapped into the wrong fields.
                ConnectionInfo cf = ConnectionInfo.parse(driver, port, user, host, new Properties(), DatabaseType2.DEFAULT.getValue());
                database = HikariDataSourceProvider.createWithoutConsumer(context, cf);
                break;
            }

            default:
                // The message is a decoded prefix followed by the already-lowercased type, so the
                // error shows the value as it was matched, not as it was written.
                throw new IllegalArgumentException(decodeString15(keyIntT & keyIntC, keyLongL) + type);
        }
    }

    @Override
    protected void loadRow(ResultSet set) throws SQLException {
        // The column labels are decoded on every row. After the first row each label comes
        // straight from the decryptedStrings cache in a(), so decryption cost is paid once per
        // label.
        String name = set.getString(decodeString16(keyIntAd, keyLongQ ^ keyLongA));
        String realAddress = set.getString(decodeString17(keyIntO & keyIntW, keyLongD));
        String realAddressHash = set.getString(decodeString18(keyIntM, keyLongK ^ keyLongZ));
        UUID uuid = UuidHelper.parseUuid(set.getString(decodeString19(keyIntR, keyLongS ^ keyLongC)));

        // A decoded prefix is prepended to realAddress. If the column is SQL NULL, string
        // concatenation appends the text "null" rather than failing. No consumer is passed.
        importAccount(name, decodeString20(keyIntAc & keyIntX, keyLongO) + realAddress, realAddressHash, uuid, (Consumer) null);
    }

    public AccountStore(CallSiteTable table) {
        // The two extra constructor arguments are decoded when each instance is built. This relies
        // on the static initializer having filled the string arrays already, which class
        // initialization guarantees before any constructor runs.
        super(table, AccountTableSpec.DEFAULT, decodeString0(keyIntE, keyLongV ^ keyLongAd), decodeString1(keyIntV, keyLongU ^ keyLongAc));
    }

    /**
     * Arguments for the decodeString helpers. Each int ends up as a slot index into the 21-entry
     * string arrays, and each long becomes the key input to a(). Only keyLongAd, keyLongV and
     * keyIntE get values at their declarations. The rest stay zero until the static block assigns
     * them.
     */
    private static long keyLongAa;
    private static long keyLongAb;
    private static long keyLongAc;
    private static long keyLongAd = Long.reverse(6341068275337658368L);
    private static int keyIntAa;
    private static int keyIntAb;
    private static int keyIntAc;
    private static int keyIntAd;
    private static int keyIntAe;
    private static int keyIntAf;
    private static int keyIntAg;
    private static long keyLongA;
    private static long keyLongB;
    private static long keyLongC;
    private static long keyLongD;
    private static long keyLongE;
    private static long keyLongF;
    private static long keyLongG;
    private static long keyLongH;
    private static long keyLongI;
    private static long keyLongJ;
    private static long keyLongK;
    private static long keyLongL;
    private static long keyLongM;
    private static long keyLongN;
    private static long keyLongO;
    private static long keyLongP;
    private static long keyLongQ;
    private static long keyLongR;
    private static long keyLongS;
    private static long keyLongT;
    private static long keyLongU;
    private static long keyLongV = Long.reverse(-3854880599710908163L);
    private static long keyLongW;
    private static long keyLongX;
    private static long keyLongY;
    private static long keyLongZ;
    private static int keyIntA;
    private static int keyIntB;
    private static int keyIntC;
    private static int keyIntD;
    private static int keyIntE = Integer.reverse(0);
    private static int keyIntF;
    private static int keyIntG;
    private static int keyIntH;
    private static int keyIntI;
    private static int keyIntJ;
    private static int keyIntK;
    private static int keyIntL;
    private static int keyIntM;
    private static int keyIntN;
    private static int keyIntO;
    private static int keyIntP;
    private static int keyIntQ;
    private static int keyIntR;
    private static int keyIntS;
    private static int keyIntT;
    private static int keyIntU;
    private static int keyIntV;
    private static int keyIntW;
    private static int keyIntX;
    private static int keyIntY;
    private static int keyIntZ;
    /**
     * Set in initializeStrings and combined there with a fixed constant to form that method's
     * local key.
     */
    private static long seed;

    static {
        // The block assigns every remaining argument field before it sizes the arrays and calls
        // initializeStrings. Code running during class initialization that reads a field before
        // its assignment here would see zero.
        keyIntV = Integer.reverse(Integer.MIN_VALUE);
        keyLongU = Long.reverse(-3854880599710908163L);
        keyLongAc = Long.reverse(6341068275337658368L);
        // Integer.reverse(2^30) sets only bit 1, so keyIntS = 2. openDatabase therefore reads the
        // type key from string slot 2.
        keyIntS = Integer.reverse(1073741824);
        keyLongX = Long.reverse(-3854880599710908163L);
        keyLongR = Long.reverse(6341068275337658368L);
        keyIntK = Integer.reverse(-1073741824);
        // Integer.reverse(-1) is -1, so keyIntK & keyIntL equals keyIntK. keyIntK =
        // Integer.reverse(0xC0000000) = 3, so the default for the type read comes from slot 3.
        keyIntL = Integer.reverse(-1);
        keyLongJ = Long.reverse(-7890105865834872579L);
        // -1 >>> 249 | -1 << -249 is a rotation of an all-ones value. Shift counts use only their
        // low five bits (25 and 7 here), and the result stays -1.
        keyIntG = -1 >>> 249 | -1 << ~249 + 1;
        keyIntF = (1073741824 >>> 220 | 1073741824 << -220) & ~0;
        keyLongE = Long.reverse(-3854880599710908163L);
        keyLongY = Long.reverse(6341068275337658368L);
        keyIntQ = Integer.reverse(0);
        keyIntD = Integer.reverse(-1610612736);
        keyIntA = -1 >>> 232 | -1 << ~232 + 1;
        keyLongG = Long.reverse(-7890105865834872579L);
        // 206 & 31 = 14 and 16384 = 2^14, so 16384 >>> 14 = 1. The left shift by 18 pushes the
        // single bit out, so keyIntY = 1. The trailing & ~0 changes nothing.
        keyIntY = (16384 >>> 206 | 16384 << -206) & ~0;
        keyIntJ = (12582912 >>> 181 | 12582912 << -181) & ~0;
        keyLongP = Long.reverse(-3854880599710908163L);
        keyLongI = Long.reverse(6341068275337658368L);
        keyIntI = Integer.reverse(-536870912);
        keyIntU = Integer.reverse(-1);
        keyLongAa = Long.reverse(-7890105865834872579L);
        keyIntN = Integer.reverse(268435456);
        keyLongB = Long.reverse(-7890105865834872579L);
        keyIntAg = Integer.reverse(-1879048192);
        keyLongT = Long.reverse(-7890105865834872579L);
        keyIntZ = Integer.reverse(1342177280);
        keyLongAb = Long.reverse(-7890105865834872579L);
        keyIntB = Integer.reverse(-805306368);
        keyLongF = Long.reverse(-7890105865834872579L);
        keyIntAf = (25165824 >>> 149 | 25165824 << ~149 + 1) & ~0;
        keyLongW = Long.reverse(-3854880599710908163L);
        keyLongN = Long.reverse(6341068275337658368L);
        keyIntAe = Integer.reverse(-1342177280);
        keyLongH = Long.reverse(-7890105865834872579L);
        keyIntH = Integer.reverse(1879048192);
        keyIntP = -1 >>> 95 | -1 << ~95 + 1;
        keyLongM = Long.reverse(-7890105865834872579L);
        keyIntT = Integer.reverse(-268435456);
        keyIntC = Integer.reverse(-1);
        keyLongL = Long.reverse(-7890105865834872579L);
        keyIntAd = (16384 >>> 10 | 16384 << ~10 + 1) & ~0;
        keyLongQ = Long.reverse(-3854880599710908163L);
        keyLongA = Long.reverse(6341068275337658368L);
        keyIntO = 35651584 >>> 117 | 35651584 << ~117 + 1;
        keyIntW = -1 >>> 155 | -1 << ~155 + 1;
        keyLongD = Long.reverse(-7890105865834872579L);
        keyIntM = Integer.reverse(1207959552);
        keyLongK = Long.reverse(-3854880599710908163L);
        keyLongZ = Long.reverse(6341068275337658368L);
        keyIntR = 2432 >>> 167 | 2432 << ~167 + 1;
        keyLongS = Long.reverse(-3854880599710908163L);
        keyLongC = Long.reverse(6341068275337658368L);
        keyIntAc = 327680 >>> 46 | 327680 << ~46 + 1;
        keyIntX = Integer.reverse(-1);
        keyLongO = Long.reverse(-7890105865834872579L);
        // -1476395008 is 0xA8000000, with bits 31, 29 and 27 set. Reversed, these become bits 0, 2
        // and 4, so the value is 1 + 4 + 16 = 21, the size of both string arrays.
        keyIntAa = Integer.reverse(-1476395008);
        keyIntAb = Integer.reverse(-1476395008);

        // Both arrays must exist before initializeStrings writes encryptedStrings and before any
        // a() call checks decryptedStrings. The decode helpers index slots 0 through 20, which fit
        // these 21 entries.
        decryptedStrings = new String[keyIntAa];
        encryptedStrings = new String[keyIntAb];

        // Runs last in the block. The two array fields are declared after this block without
        // initializers. Giving either one an initializer would make it run after this block and
        // replace the filled array.
        initializeStrings();
    }

    // Lazily filled cache of the strings decrypted from encryptedStrings.
    private static String[] decryptedStrings;

    /**
     * Base64 ciphertext, one entry per slot, at the same index as its cached plaintext in
     * decryptedStrings.
     */
    private static String[] encryptedStrings;

    /**
     * Fills encryptedStrings during class initialization. Any failure escapes through rethrow, so
     * the class fails to initialize and the decode helpers can never run with half-filled tables.
     */
    private static void initializeStrings() {
        try {
            seed = -4682629518862778029L;
            // The local key is seed XOR a fixed constant. It feeds the cipher set up below.
            long key = seed ^ 0x50c49b391fc0f1d6L;

            Cipher decodeCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The bytes are built most significant first. For example, key 0x0102030405060708
            // gives bytes 01, 02 and so on up to 08. Byte i is the key shifted left by 8·i bits,
            // then right by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            // The cipher runs in decrypt mode with a DESKeySpec from those eight bytes and an
            // eight-byte zero IV.
            decodeCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with i = 0, so the case 0 assignments are the ones that fill all
            // 21 slots, 0 through 20.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Each entry comes from a StringDecoder7 method chosen per slot, with a
                        // fixed byte and int argument. The resulting text is what a() later
                        // Base64-decodes and decrypts.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 46, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any Throwable, checked or not, leave the static initializer unwrapped.
            // The JVM then wraps a non-Error in ExceptionInInitializerError, and the class stays
            // unusable.
            throw rethrow(t);
        }
    }

    // Looked up by name from bootstrap(), so the name must stay "a".
    private static String a(int decryptedStringArrayPosition, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs turn the caller's long into the real key. Callers must pass the matching
        // pre-XOR value, or decryption fails.
        key ^= (long) (26);
        key ^= (0x50c49b391fc0f1d6L);
        // Decrypts each slot lazily, on its first request only. Later calls return the cached
        // String without touching the cipher.
        if (decryptedStrings[decryptedStringArrayPosition] == null) {

            Cipher decodeCipher;
            SecretKeyFactory keyFactory;
            try {
                decodeCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(StringDecoder7.B("", (byte) 8, 66));
            }
            // Same big-endian byte split as in initializeStrings, applied to the adjusted key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            decodeCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored text is Base64-decoded, decrypted and read as UTF-8. A wrong key or
            // damaged text makes doFinal throw, for example BadPaddingException. The decode helper
            // then passes that exception on unchanged through CallSiteLinkage.pass.
            decryptedStrings[decryptedStringArrayPosition] = new String(decodeCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[decryptedStringArrayPosition])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[decryptedStringArrayPosition];
    }

    /**
     * Takes the standard bootstrap arguments: a Lookup, a name and the requested MethodType. It
     * returns a MutableCallSite whose target is a(), adapted with asType to the requested type,
     * which the helpers set to (int, long) to String.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The byte 97 spells the name "a". The descriptor is decoded text and must describe
            // a()'s real signature, or findStatic throws.
            return new MutableCallSite(caller.findStatic(AccountStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 83, 69), AccountStore.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // A lookup failure becomes a RuntimeException carrying the name and type.
            // CallSiteLinkage.site then wraps that in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("", (byte) 83, 68) + name + StringDecoder7.E("", (byte) 83, 69) + type.toString(), exception);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable is thrown as is. The declared
     * RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves a static method of this class with the bootstrap signature, once. It stores the
     * handle, or the converted failure, in cell 1. Every decode helper builds its call site
     * through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic failures are turned into the matching LinkageError and stored. A
                // LinkageError thrown directly is stored as is. Either way the same error is
                // rethrown on every later call.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        // get() throws the stored error instead of returning when linking failed.
        return (MethodHandle) linkage.get();
    }

    /**
     * The shape (Lookup, String, MethodType) to Object, which bootstrap matches and which
     * findStatic requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape (int, long) to String. It must equal a()'s parameters and return type, because
     * site checks the target type against it and invokeExact needs an exact match.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Decodes the first constructor argument, using cell 0. The helpers use cells 0 and 2 through
     * 21, because cell 1 holds the bootstrap handle.
     */
    private static String decodeString0(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The site arguments are the lookup, a name and decodeType(). site() verifies the
                // returned target has exactly that type before it is stored.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // Each call reads the target afresh from the MutableCallSite. invokeExact works
            // because the target's type was checked to equal (int, long) to String.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            // Whatever a() throws, including checked crypto exceptions, is rethrown unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 2. It decodes the second constructor argument. From here on, decodeStringN uses cell N
     * + 1.
     */
    private static String decodeString1(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3. It decodes the key for the backend type read in openDatabase.
     */
    private static String decodeString2(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4. It decodes the default for the backend type.
     */
    private static String decodeString3(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5. It decodes the type that selects case 0.
     */
    private static String decodeString4(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6. It decodes the type that selects case 1.
     */
    private static String decodeString5(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7. It decodes the database file name.
     */
    private static String decodeString6(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cells 8 through 15 belong to decodeString7 through decodeString14. They decode the key and
     * the default for each of the four pooled-connection settings.
     */
    private static String decodeString7(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString8(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString9(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString10(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString11(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString12(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString13(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString14(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16. It decodes the prefix of the unknown-type error message.
     */
    private static String decodeString15(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cells 17 through 20 belong to decodeString16 through decodeString19. They decode the four
     * column labels read in loadRow.
     */
    private static String decodeString16(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString17(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString18(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString19(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21, the last of the 22 cells. It decodes the prefix added to realAddress. A new helper
     * would need the array enlarged.
     */
    private static String decodeString20(int keyIntD, long keyLongB) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyIntD, keyLongB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Caches, per cell, either a linked value or the LinkageError from the attempt to link it.
     * Every later call then sees the same outcome.
     */
    private static final class CallSiteLinkage {
        /**
         * One slot per helper: cells 0 and 2 through 21 hold call sites, and cell 1 holds the
         * bootstrap handle. A null slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);

        /**
         * compareAndSet keeps only the first result stored. A thread that loses a race gets the
         * winner's entry back, so all threads share one call site per cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Throws the stored error on each call when linking failed. Otherwise it returns the
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * A LinkageError cause is returned directly. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, with the cause
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals that type. Errors pass through, and anything else, including
         * the ClassCastException and WrongMethodTypeException thrown here, becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                var value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                var target = ((CallSite) value).getTarget();
                // arguments[2] is the requested MethodType, the third bootstrap argument.
                var expected = arguments[2];
                if (!target.type().equals(expected))
                    throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap handle must take at least two parameters, the first a Lookup. Its result
         * is passed through an identity handle for the class in arguments[2], which converts it to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Same unchecked-throw pattern as rethrow, so checked exceptions from invokeExact leave
         * the helpers without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Exactly one of these two fields is meaningful. keep() stores a value with a null error,
         * or a null value with an error.
         */
        final Object value;
        final LinkageError error;
    }

}
