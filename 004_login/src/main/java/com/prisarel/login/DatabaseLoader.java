/*
 * Sets up and reads an account import source that is backed either by a server database or by a
 * file, as a subclass of AbstractQueryExecutor. Every configuration key and column name, and both
 * strings passed to the superclass, come from a decryptTextN helper. Each helper lazily links a
 * MutableCallSite through the bootstrap c to the static method a. That method decrypts one Base64
 * entry of encryptedStrings21, with a key built through DESKeySpec from its long argument, and
 * caches the plaintext by index. The static initializer must set the index and seed fields and
 * fill the encrypted table before any of this runs. Linked call sites and linking failures are
 * kept in the shared CallSiteCache.cells array.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseLoader extends AbstractQueryExecutor {

    /**
     * Both strings handed to the superclass come from string slots 0 and 1. indexD evaluates to 0,
     * and indexAw is Integer.reverse(Integer.MIN_VALUE), which moves the top bit to the bottom and
     * gives 1. Class initialization has already finished when this runs, so the tables are filled.
     */
    public DatabaseLoader(AuthContext context) {
        super(context, ImportSources.SOURCE, decryptText11(indexD, seedAe ^ seedAl), decryptText12(indexAw, seedAx ^ seedBa));
    }

    /**
     * Picks the backing store from one string setting read with a default. When it equals the
     * decrypted comparison string, ignoring case, connection parameters are read and dataSource
     * points at a server entry. Any other value selects a file inside getDataFolder(). Either
     * branch replaces dataSource.
     */
    @Override
    protected void setupDatabase(FileBackedConfig saver) {
        // indexBc & indexBf is just indexBc, because indexBf is Integer.reverse(-1), still -1 with
        // all bits set. indexBc is Integer.reverse(1073741824), which moves bit 30 to bit 1, so
        // the setting name is slot 2.
        String type = saver.stringOrDefault(decryptText1(indexBc & indexBf, seedBh), decryptText2(indexBi, seedBk));
        // Same masking pattern: indexBm is a rotation of -1 and stays -1, so the index is indexBl,
        // Integer.reverse(536870912), where bit 29 moves to bit 2, giving 4.
        if (type.equalsIgnoreCase(decryptText0(indexBl & indexBm, seedBn))) {
            // Only the port has a fallback here. Host, username, password and database use
            // getString, so a missing key gives whatever FileBackedConfig returns for it.
            int port = saver.intOrDefault(decryptText3(indexBo, seedBq), defaultPort);
            String host = saver.getString(decryptText4(indexBu & indexBw, seedBy));
            String username = saver.getString(decryptText5(indexCa, seedCb));
            String password = saver.getString(decryptText6(indexCd, seedCe));
            String database = saver.getString(decryptText7(indexCh & indexCj, seedCl));
            // An empty Properties object is passed, so every connection parameter reaching
            // ServerEntry.create comes from the five values read above.
            this.dataSource = SettingsSaver.createWithKey(AuthManager, ServerEntry.create(host, port, database, username, password, new Properties()));
        } else {
            // The file name is itself a decrypted string, resolved against getDataFolder().
            // indexCm & indexCn reduces to indexCm, because indexCn is a rotation of -1.
            File file = new File(getDataFolder(), decryptText8(indexCm & indexCn, seedCo));
            this.dataSource = ConfigFileLoader.create(AuthManager, file, new Properties());
        }
    }

    /**
     * Declares a type-variable throws clause that inference fixes as unchecked, so any Throwable,
     * checked ones included, leaves without being declared or wrapped. The cast is erased, so
     * nothing is converted. It never returns normally; the RuntimeException return type only lets
     * callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Bootstrap for the string call sites; binds them to the static decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Finds the target through a descriptor string decoded by StringDecoder7, resolving
            // its types with this class's loader. findStatic fails unless a static method with
            // exactly that name and descriptor exists.
            MethodHandle handle = lookup.findStatic(DatabaseLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u040d\u042f\u0431\u0411\u0435\u0454\u044c\u0462\u044e\u041d\u045b\u0451\u045f\u0459\u0422\u0447\u0469\u0468\u0460\u0466\u0460\u0435", (byte) 16, 67), DatabaseLoader.class.getClassLoader()));
            // asType adapts the found handle to the type the caller asked for, (int,long)String
            // from stringType(). A conversion asType cannot make throws WrongMethodTypeException,
            // which the catch below turns into a RuntimeException.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // The name argument s appears only in this message. Any lookup or conversion failure
            // becomes a RuntimeException, which createCallSite then wraps in a
            // BootstrapMethodError because it is not an Error.
            throw new RuntimeException(StringDecoder7.B("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u0479\u0464\u0446\u0478\u0457\u0450\u047f\u0478\u044b\u0476\u00f4", (byte) 16, 66) + s + StringDecoder7.A("\u00d9", (byte) 16, 65) + type.toString(), e);
        }
    }

    /**
     * Reads two columns of the current row, both named by decrypted strings. The first is assigned
     * to the inherited the_password field unchanged; the second passes through
     * HashConverter.convert. Both go to addAccount with its last two arguments null. The field is
     * overwritten on each call, so it holds the value from the latest row read.
     */
    @Override
    protected void readAccount(ResultSet rs) throws SQLException {
        the_password = rs.getString(decryptText9(indexCq, seedCr ^ seedCt));
        String registrationDate = HashConverter.convert(rs.getString(decryptText10(indexCv, seedCw ^ seedCx)));
        addAccount(the_password, registrationDate, null, null);
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two more XORs turn the caller's long into the key material. The key matters only the
        // first time an index is requested, because a cached plaintext is returned without
        // decrypting again.
        long desKey = key ^ 0x2fL ^ 0x44a256e87df93776L;
        // A null slot means not yet decrypted. decryptedStrings has 13 slots, so an index outside
        // 0 to 12 throws ArrayIndexOutOfBoundsException before any cipher work.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (52 + 17),
                        (byte) (24 + 59), (byte) (12 + 35), (byte) (11 + 56), (byte) (65 + 1), (byte) (45 + 22),
                        (byte) (36 + 11), 80, (byte) (44 + 31), (byte) (11 + 56), 83, (byte) (20 + 33),
                        (byte) (10 + 70), (byte) (20 + 77), (byte) (91 + 9), (byte) (82 + 18), (byte) (25 + 80),
                        (byte) (29 + 81), (byte) (97 + 6)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u086d\u0858\u083a\u086c\u084b\u0844\u0873\u086c\u083f\u086a", (byte) 74, 67));
            }
            // Splits the long into eight bytes, most significant first. i = 0 takes bits 63 to 56
            // directly; for i = 1 the left shift by 8 drops the top byte, so >>> 56 yields bits 55
            // to 48, and so on down to the lowest byte at i = 7. For example, 0x0102030405060708L
            // becomes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));

            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) ((int) (desKey << i * 8 >>> 56));
            }

            // The eight bytes become a SecretKey through DESKeySpec and the named factory. The IV
            // is eight zero bytes, so the result depends only on the key and the stored text.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // The table entry is Base64 text, decoded to bytes first. A malformed entry makes the
            // decoder throw IllegalArgumentException. Cipher failures surface as the checked
            // exceptions a declares, which reach the decryptTextN callers unwrapped through
            // passThrough.
            byte[] decodedData = Base64.getDecoder().decode(encryptedStrings21[index]);
            byte[] decryptedData = cipher.doFinal(decodedData);
            // The plaintext bytes are read as UTF-8 and stored, so later calls for this index skip
            // the cipher setup entirely.
            decryptedStrings[index] = new String(decryptedData, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings21 with strings decoded by StringDecoder7. Each call takes an encoded
     * string, a byte and a selector number. It must run after encryptedStrings21 is allocated,
     * which the static initializer ensures by calling it last.
     */
    private static void initStrings() {
        try {
            desKeyValue = 7883918663083922384L;
            // desKeyValue is XORed with the same 64-bit constant that a applies to its own key
            // argument.
            long key = desKeyValue ^ 0x44a256e87df93776L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (13 + 56),
                    (byte) (3 + 80), (byte) (2 + 45), 67, (byte) (26 + 40), (byte) (7 + 60), (byte) (13 + 34),
                    (byte) (24 + 56), (byte) (71 + 4), (byte) (35 + 32), (byte) (10 + 73), (byte) (35 + 18),
                    (byte) (47 + 33), (byte) (64 + 33), (byte) (24 + 76), (byte) (41 + 59), 105, (byte) (59 + 51),
                    (byte) (12 + 91)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (19 + 49), 69,
                    (byte) (49 + 34)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // With count 1 the loop runs once, for i = 0, so case 0 supplies all 13 entries, slots
            // 0 through 12, that a decrypts.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings21[0] = StringDecoder7.A("\u016e\u018b\u0191\u0181\u018e\u0182\u015e\u0191\u01a1\u0181\u0167\u01a3\u0184\u01a9\u0189\u01a9\u0181\u018e\u018b\u016e\u01a6\u01a5\u017c\u017d", (byte) 85, 65);
                        encryptedStrings21[1] = StringDecoder7.E("\u057b\u0553\u055f\u0568\u0578\u057e\u056c\u0562\u0580\u055b\u0570\u0559", (byte) 85, 69);
                        encryptedStrings21[2] = StringDecoder7.E("\u056a\u0580\u057f\u055d\u055c\u057f\u054d\u055f\u058b\u0586\u056c\u0567\u0576\u0569\u0555\u0551\u058f\u0565\u0557\u056d\u059c\u058d\u0564\u0565", (byte) 85, 69);
                        encryptedStrings21[3] = StringDecoder7.B("\u0198\u015d\u0183\u0177\u017d\u0182\u0197\u0183\u01aa\u0189\u0180\u0171", (byte) 85, 66);
                        encryptedStrings21[4] = StringDecoder7.A("\u0175\u0190\u0160\u019d\u0194\u0165\u017e\u0166\u0194\u0179\u0188\u0171", (byte) 85, 65);
                        encryptedStrings21[5] = StringDecoder7.B("\u0182\u0198\u0197\u0175\u0174\u0197\u0165\u0177\u01a3\u019e\u0184\u015f\u0199\u01a2\u01a9\u017f\u019d\u01a3\u0184\u0195\u0183\u01a5\u017c\u017d", (byte) 85, 66);
                        encryptedStrings21[6] = StringDecoder7.F("\u056a\u0580\u057f\u055d\u055c\u057f\u054d\u055f\u058b\u0586\u056d\u057e\u0572\u0561\u0578\u0566\u0568\u0599\u0577\u058a\u059a\u058d\u0564\u0565", (byte) 85, 70);
                        encryptedStrings21[7] = StringDecoder7.D("\u050d\u0523\u0522\u0500\u04ff\u0522\u04f0\u0502\u052e\u0529\u0511\u04f5\u0527\u0517\u0523\u0507\u0531\u0529\u051f\u0515\u050d\u051f\u0539\u050e\u053e\u0500\u051a\u0540\u0526\u0505\u0515\u051c", (byte) 85, 68);
                        encryptedStrings21[8] = StringDecoder7.F("\u056a\u0580\u057f\u055d\u055c\u057f\u054d\u055f\u058b\u0586\u056e\u0553\u057f\u0575\u0550\u0556\u0571\u059b\u0576\u057b\u0593\u0567\u0595\u0561\u0592\u0598\u058c\u059c\u0580\u0587\u0596\u0596", (byte) 85, 70);
                        encryptedStrings21[9] = StringDecoder7.C("\u050d\u0523\u0522\u0500\u04ff\u0522\u04f0\u0502\u052e\u0529\u0510\u0515\u04f6\u0513\u0537\u051b\u04f7\u050d\u050e\u0528\u052a\u053d\u04ff\u04fc\u04fb\u053c\u0542\u0514\u0524\u0512\u053a\u051e", (byte) 85, 67);
                        encryptedStrings21[10] = StringDecoder7.C("\u051b\u04eb\u052d\u04e9\u0532\u051e\u0534\u0505\u04f3\u0505\u0516\u0506\u0524\u04f6\u04f3\u04f4\u0507\u051d\u04f7\u0512\u04fa\u0530\u0507\u0508", (byte) 85, 67);
                        encryptedStrings21[11] = StringDecoder7.E("\u0542\u0548\u055e\u057b\u057e\u0547\u0582\u0559\u058b\u057e\u0564\u0559", (byte) 85, 69);
                        encryptedStrings21[12] = StringDecoder7.F("\u0572\u0573\u0576\u0565\u056d\u0547\u0565\u0581\u0592\u0564\u0594\u056e\u056a\u0585\u058f\u0587\u0570\u0596\u057a\u0568\u059a\u0567\u0564\u0565", (byte) 85, 70);
                        break;
                    case 1:
                        encryptedStrings21[0] = StringDecoder7.A("\u016e\u018b\u0191\u0181\u018e\u0182\u015e\u0191\u01a1\u0181\u0169\u01a4\u0165\u0189\u016d\u016d\u01a8\u017e\u01a2\u01a7\u0188\u018f\u017c\u017d", (byte) 85, 65);
                        encryptedStrings21[1] = StringDecoder7.E("\u0576\u0547\u0545\u057c\u054a\u058c\u057f\u0566\u0589\u058e\u0552\u0573\u056a\u057f\u0578\u0566\u0595\u0573\u0557\u0567\u0596\u0567\u0564\u0565", (byte) 85, 69);
                        encryptedStrings21[2] = StringDecoder7.F("\u056a\u0580\u057f\u055d\u055c\u057f\u054d\u055f\u058b\u0586\u056c\u058f\u0576\u0564\u056b\u054f\u0571\u056c\u0572\u0554\u056b\u058d\u0564\u0565", (byte) 85, 70);
                        encryptedStrings21[3] = StringDecoder7.C("\u04ff\u0503\u051c\u04fe\u0501\u051f\u052f\u04f3\u050e\u052c\u0521\u0534\u0530\u052b\u0519\u053c\u0529\u0508\u0508\u051f\u052c\u051a\u0507\u0508", (byte) 85, 67);
                        encryptedStrings21[4] = StringDecoder7.B("\u016e\u0198\u016c\u01a0\u019e\u017c\u0172\u0161\u018b\u01aa\u019d\u01ae\u019d\u0186\u0180\u0192\u01b3\u0184\u01ab\u01ad\u0197\u018f\u017c\u017d", (byte) 85, 66);
                        encryptedStrings21[5] = StringDecoder7.C("\u050d\u0523\u0522\u0500\u04ff\u0522\u04f0\u0502\u052e\u0529\u0512\u0504\u04f4\u0516\u0530\u0538\u053c\u0535\u04fb\u052a\u04ff\u050a\u0507\u0508", (byte) 85, 67);
                        encryptedStrings21[6] = StringDecoder7.D("\u050d\u0523\u0522\u0500\u04ff\u0522\u04f0\u0502\u052e\u0529\u0511\u0508\u0509\u052e\u0524\u04f2\u052b\u050e\u04f5\u0515\u0533\u050a\u0507\u0508", (byte) 85, 68);
                        encryptedStrings21[7] = StringDecoder7.E("\u056a\u0580\u057f\u055d\u055c\u057f\u054d\u055f\u058b\u0586\u056e\u0552\u0584\u0574\u0580\u0564\u058e\u0586\u057c\u0572\u056a\u0578\u055f\u057d\u057d\u0562\u05a3\u059d\u0587\u059d\u0574\u0579", (byte) 85, 69);
                        encryptedStrings21[8] = StringDecoder7.C("\u050d\u0523\u0522\u0500\u04ff\u0522\u04f0\u0502\u052e\u0529\u0511\u04f6\u0522\u0518\u04f3\u04f9\u0514\u053e\u0519\u051e\u0536\u050d\u0510\u0514\u0512\u0516\u0504\u0548\u051a\u053b\u0522\u051e", (byte) 85, 67);
                        encryptedStrings21[9] = StringDecoder7.C("\u050d\u0523\u0522\u0500\u04ff\u0522\u04f0\u0502\u052e\u0529\u0510\u0515\u04f6\u0513\u0537\u051b\u04f7\u050d\u050e\u0528\u052a\u0535\u04f9\u0533\u051a\u0534\u0506\u0511\u0548\u04fc\u052b\u051c", (byte) 85, 67);
                        encryptedStrings21[10] = StringDecoder7.F("\u0578\u0548\u058a\u0546\u058f\u057b\u0591\u0562\u0550\u0562\u0573\u0573\u0588\u0570\u0581\u058d\u058c\u056e\u0587\u0587\u0594\u0567\u0564\u0565", (byte) 85, 70);
                        encryptedStrings21[11] = StringDecoder7.E("\u0580\u056c\u0548\u0577\u057f\u0559\u0583\u0588\u0593\u0571\u058a\u0559", (byte) 85, 69);
                        encryptedStrings21[12] = StringDecoder7.D("\u0515\u0516\u0519\u0508\u0510\u04ea\u0508\u0524\u0535\u0507\u0537\u0529\u0532\u0535\u0503\u053c\u050a\u053b\u0530\u0537\u050c\u050a\u0507\u0508", (byte) 85, 68);
                        break;
                    case 2:
                        encryptedStrings21[0] = StringDecoder7.A("\u019d\u0197\u018c\u0186\u016f\u0164\u0176\u0194\u0169\u01a6\u01a6\u01a1\u01a3\u0186\u016c\u01b2\u01a9\u0186\u016b\u0172\u016f\u018f\u017c\u017d", (byte) 85, 65);
                        break;
                    case 4:
                        encryptedStrings21[0] = StringDecoder7.E("\u0579\u0548\u0562\u055b\u0548\u0588\u054f\u057a\u054b\u0583\u0546\u0551\u0580\u058a\u0590\u0596\u0554\u058c\u0599\u0566\u0570\u059d\u059f\u0595\u057d\u058b\u0573\u0577\u0566\u0592\u057a\u05a4", (byte) 85, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked exceptions from cipher setup, leaves unwrapped.
            // Because this runs during static initialization, a non-Error failure makes the class
            // fail to initialize with ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Each decryptTextN helper follows this pattern with its own cell of CallSiteCache.cells; this
     * one uses cell 13. On first use it asks c for a call site typed (int,long)String and stores
     * either the site or the LinkageError. store keeps whichever entry reached the cell first, so
     * concurrent first calls share one site. Every later call rethrows a stored error instead of
     * retrying.
     */
    private static String decryptText12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                // The arguments after the bootstrap handle reach c in order as lookup, name and
                // type. The name is used only in c's failure message, and the type is what
                // createCallSite checks the target against.
                linked = CallSiteCache.store(13, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                // A stored bootstrapHandle failure or a BootstrapMethodError from createCallSite
                // lands here, since both are LinkageErrors, and is cached for this cell
                // permanently.
                linked = CallSiteCache.store(13, null, error);
            }
        }

        try {
            // invokeExact needs the call's symbolic type to match the target exactly. The int and
            // long arguments plus the (String) cast make it (int,long)String, as stringType()
            // gives. Dropping the cast or widening an argument would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 12; used by the constructor for string slot 0.
     */
    private static String decryptText11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(12, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 11; used by readAccount for the column whose value goes through HashConverter.convert.
     */
    private static String decryptText10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(11, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String decryptText9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(10, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String decryptText8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(9, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String decryptText7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(8, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String decryptText6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(7, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String decryptText5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String decryptText4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String decryptText3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String decryptText2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String decryptText1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 0. Cell 1 is not a string helper's, because bootstrapHandle keeps the handle of c
     * there.
     */
    private static String decryptText0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Shared type for the call sites and for the adapted handle of a: an int index, a long key and
     * a String result. createCallSite compares each site's target against it with equals.
     */
    private static MethodType stringType() {
        Class[] paramTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Caches the handle of c in cell 1, shared by every decryptTextN helper. A
     * ReflectiveOperationException from findStatic is turned into the matching LinkageError, so it
     * is cached and rethrown the same way as call-site failures. For example, a signature mismatch
     * gives NoSuchMethodException, stored as NoSuchMethodError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(DatabaseLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }

        return (MethodHandle) linked.resolve();
    }

    /**
     * (Lookup, String, MethodType) returning Object, matching c's declaration exactly, since
     * findStatic does not adapt types.
     */
    private static MethodType bootstrapType() {
        Class[] paramTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * Each cell holds either a linked value or the LinkageError from linking it, and is never
     * replaced once set. The 14 cells are cell 1 for the bootstrap handle and cells 0 and 2 to 13
     * for the thirteen string helpers.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, and the re-read returns whatever won.
            // A caller that lost a race therefore gets the other thread's entry, and its own is
            // discarded.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * The same error instance is thrown on every call, so its stack trace is the one captured
         * when linking first failed.
         */
        Object resolve() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with the arguments spread out and requires a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through unchanged. Any
         * other throwable, including the ClassCastException and WrongMethodTypeException raised
         * just below, becomes a BootstrapMethodError, which the helpers can cache as a
         * LinkageError.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constantValue(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Prefers an existing LinkageError cause. Otherwise it starts from
         * IncompatibleClassChangeError and swaps in the specific error for IllegalAccessException,
         * NoSuchMethodException or NoSuchFieldException. These exception types are unrelated
         * subclasses, so at most one test matches. The cause set is the original's cause, or the
         * original itself when it has none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow. The helpers use it so that exceptions from
         * invokeExact, including the checked ones a declares, reach their callers unwrapped.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static long seedBy;
    private static long seedBk;
    private static long seedCb;
    private static long seedAl;
    private static long seedCl;
    private static long seedBh;
    /**
     * Rotating zero by any distance gives zero, and & ~0 keeps every bit, so indexD is 0.
     */
    private static int indexD = (0 >>> 118 | 0 << -118) & ~0;
    /**
     * Base64 ciphertext per string index, filled by initStrings; decryptedStrings caches the
     * plaintext at the same index.
     */
    private static String[] encryptedStrings21;

    private static long seedCw;
    private static int indexBc;
    private static int indexBi;
    private static long seedCo;
    private static long seedBn;
    private static int indexCa;
    private static int defaultPort;
    private static long seedCx;
    private static int indexCj;
    private static int indexAw;
    private static int indexBw;
    private static int indexCm;
    private static int indexCh;
    private static int indexCd;
    private static int indexBu;
    private static int indexBm;
    /**
     * This initializer runs before the static block because it is written above it. Its partner
     * seedAl is set in that block, and both are ready before the constructor first uses them.
     */
    private static long seedAe = Long.reverse(849224208233961142L);
    private static long seedCt;
    private static long desKeyValue;
    private static int indexCq;
    private static long seedBa;
    private static int decryptedCount;
    private static int indexBo;
    private static int indexCv;
    private static int encryptedCount;
    private static long seedCr;
    private static long seedAx;
    private static long seedBq;
    private static long seedCe;
    private static int indexBf;
    private static int indexBl;
    private static String[] decryptedStrings;
    private static int indexCn;

    static {
        // Sets every index and seed before initStrings and before any decryptText call. Traced,
        // the index fields come out as 0 through 12 in the order they appear in the code above.
        // For example, indexCq = Integer.reverse(-805306368) moves bits 31, 30 and 28 to bits 0, 1
        // and 3, giving 11.
        seedAl = Long.reverse(-864691128455135232L);
        indexAw = Integer.reverse(Integer.MIN_VALUE);
        seedAx = Long.reverse(849224208233961142L);
        seedBa = Long.reverse(-864691128455135232L);
        indexBc = Integer.reverse(1073741824);
        indexBf = Integer.reverse(-1);
        seedBh = Long.reverse(-15466920221174090L);
        indexBi = Integer.reverse(-1073741824);
        seedBk = Long.reverse(-15466920221174090L);
        indexBl = Integer.reverse(536870912);
        // -1 >>> 4 OR -1 << 28, after Java reduces the shift counts mod 32, is still all bits set,
        // like Integer.reverse(-1) for indexBf and indexBw.
        indexBm = (-1 >>> 164 | -1 << ~164 + 1) & ~0;
        seedBn = Long.reverse(-15466920221174090L);
        indexBo = Integer.reverse(-1610612736);
        seedBq = Long.reverse(-15466920221174090L);
        defaultPort = Integer.reverse(1462763520);
        indexBu = Integer.reverse(1610612736);
        indexBw = Integer.reverse(-1);
        seedBy = Long.reverse(-15466920221174090L);
        indexCa = Integer.reverse(-536870912);
        seedCb = Long.reverse(-15466920221174090L);
        indexCd = Integer.reverse(268435456);
        seedCe = Long.reverse(-15466920221174090L);
        // >>> 254 acts as >>> 30, and << -254 as << 2. So 1073741826, which is 2^30 + 2, becomes 1
        // | 8 = 9.
        indexCh = (1073741826 >>> 254 | 1073741826 << -254) & ~0;
        indexCj = Integer.reverse(-1);
        seedCl = Long.reverse(-15466920221174090L);
        // ~77 + 1 is -77, so this rotates right by 13, since 77 mod 32 is 13. 81920 is 2^16 +
        // 2^14, giving 8 + 2 = 10.
        indexCm = 81920 >>> 77 | 81920 << ~77 + 1;
        indexCn = -1 >>> 195 | -1 << ~195 + 1;
        seedCo = Long.reverse(-15466920221174090L);
        indexCq = Integer.reverse(-805306368);
        seedCr = Long.reverse(849224208233961142L);
        seedCt = Long.reverse(-864691128455135232L);
        indexCv = Integer.reverse(805306368);
        seedCw = Long.reverse(849224208233961142L);
        seedCx = Long.reverse(-864691128455135232L);
        // Shifts of 25 and 7 turn 436207616, which is 13 << 25, into 13. The next line's shifts of
        // 26 and 6 turn 872415232, which is 13 << 26, into 13. So both tables have 13 slots,
        // matching indexes 0 to 12.
        decryptedCount = 436207616 >>> 249 | 436207616 << ~249 + 1;
        encryptedCount = 872415232 >>> 154 | 872415232 << -154;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings21 = new String[encryptedCount];
        // Runs last, so both arrays already exist. a reads encryptedStrings21 and
        // decryptedStrings, which are allocated only here.
        initStrings();
    }
}
