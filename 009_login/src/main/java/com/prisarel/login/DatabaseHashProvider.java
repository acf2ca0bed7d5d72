/*
 * Imports user accounts from rows in which one column holds a JSON document, and sets up where
 * those rows come from. configure chooses between a host, port and database connection built from
 * loader options and a properties file in the loader directory, and processRow turns each row into
 * an importAccount call. Every option key, default, JSON key and hash prefix in configure and
 * processRow is read from a table of encrypted strings, which the static initializer fills once.
 * Each decodeCallN helper invokes a lazily linked MutableCallSite whose target c finds by name,
 * and a decrypts an entry by index and key, caching the text in decryptedCache. CallSiteCache
 * keeps one write-once cell per helper, plus one for the bootstrap handle, so linking and any
 * linking failure happen once per slot.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides configure and processRow of AbstractSqlLoader; storage, plugin and currentName are not
 * declared here, so they are inherited state that both methods write.
 */
public class DatabaseHashProvider extends AbstractSqlLoader {
    /**
     * Seeds are set once in the static initializer. Call sites combine pairs of them with & or ^
     * to rebuild the int slot index and the masked long key passed to a decodeCall helper, so no
     * index or key appears as a literal where a string is used.
     */
    private static int decodeSeed1;
    private static long decodeSeed2;
    private static long decodeSeed3;
    private static long decodeSeed4;
    private static int decodeSeed5;
    private static int decodeSeed6;
    private static long decodeSeed7;
    private static long decodeSeed8;
    private static long decodeSeed9;
    /**
     * Length of encryptedStrings, computed in the static initializer before the array is
     * allocated.
     */
    private static int encryptedCount;
    private static long decodeSeed11;
    private static long decodeSeed12;
    private static long decodeSeed13;
    private static long decodeSeed14;
    private static int decodeSeed15;
    private static long decodeSeed16;
    private static long decodeSeed17;
    private static long decodeSeed18;
    private static int decodeSeed19;
    private static int decodeSeed20;
    private static int decodeSeed21;
    private static long decodeSeed22;
    /**
     * Memo of decrypted text, one slot per entry of encryptedStrings, where null means not yet
     * decrypted. All threads share it without locking, so two threads may decrypt the same slot at
     * once and the later write replaces the earlier one.
     */
    private static String[] decryptedCache;
    private static int decodeSeed24;
    private static long decodeSeed25;
    private static long decodeSeed26;
    private static long decodeSeed27;
    private static int decodeSeed28;
    private static int decodeSeed29;
    private static int decodeSeed30;
    private static int decodeSeed31;
    private static long decodeSeed32;
    private static long decodeSeed33;
    private static long decodeSeed34;
    private static int decodeSeed35;
    private static int decodeSeed36;
    private static long decodeSeed37;
    private static long decodeSeed38;
    private static long decodeSeed39;
    private static long decodeSeed40;
    private static long decodeSeed41;
    private static long decodeSeed42;
    /**
     * Base64 ciphertexts written by initEncodedStrings; a reads entries by index and never writes
     * them.
     */
    private static String[] encryptedStrings;
    private static long decodeSeed44;
    private static int decodeSeed45;
    private static int decodeSeed46;
    private static long decodeSeed47;
    private static int decodeSeed48;
    private static int decodeSeed49;
    private static long decodeSeed50;
    private static int decodeSeed51;
    private static long decodeSeed52;
    private static int decodeSeed53;
    private static int decodeSeed54;
    private static long decodeSeed55;
    private static int decodeSeed56;
    private static int decodeSeed57;
    private static long decodeSeed58;
    private static int decodeSeed59;
    private static long decodeSeed60;
    private static long decodeSeed61;
    private static long decodeSeed62;
    private static long decodeSeed63;
    private static int decodeSeed64;
    private static long decodeSeed65;
    private static int decodeSeed66;
    private static int decodeSeed67;
    private static long decodeSeed68;
    private static long decodeSeed69;
    private static int decodeSeed70;
    private static int decodeSeed71;
    private static long decodeSeed72;
    private static long decodeSeed73;
    private static int decodeSeed74;
    private static int decodeSeed75;
    private static long decodeSeed76;
    /**
     * Length of decryptedCache. Like encryptedCount it works out to 26, so an index valid in one
     * array is valid in the other.
     */
    private static int decryptedCount;

    /**
     * Chooses the backing storage from the loader options and stores it in the inherited storage
     * field; every option key and every string fallback comes from the encrypted table.
     */
    @Override
    protected void configure(LoaderOptionsBase loaderOptions) {
        // A true flag selects a connection built from host, port, database, user and password;
        // false selects a file in the loader directory.
        if (loaderOptions.getBoolean(decodeCall0(decodeSeed36 & decodeSeed24, decodeSeed37))) {
            // decodeSeed64 goes to getInt as a plain int second argument, not as a decrypted
            // string.
            int port = loaderOptions.getInt(decodeCall1(decodeSeed19, decodeSeed76 ^ decodeSeed34), decodeSeed64);
            // Each getString here takes two decrypted strings: the option key and a second value
            // passed with it.
            String host = loaderOptions.getString(decodeCall2(decodeSeed75 & decodeSeed5, decodeSeed25), decodeCall3(decodeSeed1, decodeSeed3));
            String database =
                    loaderOptions.getString(decodeCall4(decodeSeed30, decodeSeed72 ^ decodeSeed13), decodeCall5(decodeSeed51, decodeSeed52));
            String user = loaderOptions.getString(decodeCall6(decodeSeed29, decodeSeed41 ^ decodeSeed73), decodeCall7(decodeSeed45, decodeSeed58 ^ decodeSeed42));
            String password = loaderOptions.getString(decodeCall8(decodeSeed31, decodeSeed2 ^ decodeSeed12), decodeCall9(decodeSeed70, decodeSeed7 ^ decodeSeed32));
            // The five values and an empty Properties go to ConfigFactory.create, and
            // ConfigStorage.createLazy wraps the result together with the inherited plugin.
            storage = ConfigStorage.createLazy(plugin, ConfigFactory.create(host, port, database, user, password, new Properties()));
        } else {
            // The file name is decrypted, and the file is resolved under getDirectory().
            File file = new File(getDirectory(), decodeCall10(decodeSeed71 & decodeSeed20, decodeSeed22));
            // The file is passed to PropertiesFileWriter.create with an empty Properties.
            storage = PropertiesFileWriter.create(plugin, file, new Properties());
        }
    }

    /**
     * Turns one result row into one importAccount call, or into one handleUnknownHash call when
     * the hash cannot be classified. Any failure, checked or not, propagates through rethrow
     * unchanged, so the caller sees the original exception type rather than a wrapper.
     */
    @Override
    protected void processRow(ResultSet resultSet) {
        try {
            // One column of the row holds the whole account as a JSON object; the column name is
            // decrypted.
            JSONObject json = new JSONObject(resultSet.getString(decodeCall11(decodeSeed57, decodeSeed17)));
            // Written to the inherited currentName before any other key is read, so it names the
            // row being handled even when a later step throws.
            currentName = json.getString(decodeCall12(decodeSeed74, decodeSeed55 ^ decodeSeed16));
            // The raw hash text, which the prefix step below may rewrite.
            String hash = json.getString(decodeCall13(decodeSeed67, decodeSeed38));

            // without a known prefix, one is chosen by the hash length
            if (!hash.startsWith(decodeCall14(decodeSeed6 & decodeSeed21, decodeSeed27)) && !hash.startsWith(decodeCall15(decodeSeed59, decodeSeed69 ^ decodeSeed26))) {
                // The length picks the prefix: 32 characters get decodeCall16's text, 64 get
                // decodeCall17's, and 128 get decodeCall18's. For example, a 64-character hash
                // becomes decodeCall17's text followed by those same 64 characters.
                switch (hash.length()) {
                    case 32:
                        hash = decodeCall16(decodeSeed35, decodeSeed33) + hash;
                        break;
                    case 64:
                        hash = decodeCall17(decodeSeed48, decodeSeed8 ^ decodeSeed47) + hash;
                        break;
                    case 128:
                        hash = decodeCall18(decodeSeed56, decodeSeed9 ^ decodeSeed4) + hash;
                        break;
                    // Any other length, including 0 for an empty string, is reported to
                    // handleUnknownHash with a null third argument. The row is then skipped,
                    // because return leaves before the salt is read and before importAccount.
                    default:
                        handleUnknownHash(currentName, hash, null);
                        return;
                }
            }

            // The salt key is read with no has() check, unlike the two optional values below.
            String salt = json.getString(decodeCall19(decodeSeed49, decodeSeed11 ^ decodeSeed44));
            // Boxed, so an absent value stays null and is not confused with a stored 0.
            Long ip = null;
            Long firstJoin = null;
            // Each optional value is read only when has() reports its key present.
            if (json.has(decodeCall20(decodeSeed53, decodeSeed62 ^ decodeSeed60))) {
                ip = json.getLong(decodeCall21(decodeSeed66, decodeSeed18 ^ decodeSeed14));
            }
            if (json.has(decodeCall22(decodeSeed54, decodeSeed40))) {
                firstJoin = json.getLong(decodeCall23(decodeSeed28, decodeSeed50 ^ decodeSeed63));
            }

            // These are effectively final copies. The lambda cannot capture ip or firstJoin
            // directly, because both are reassigned above.
            Long finalIp = ip;
            Long finalFirstJoin = firstJoin;
            // The fourth argument is null. The callback applies ip and first join only when ip was
            // found, so a first join without an ip is not applied, and a null firstJoin can be
            // passed together with a non-null ip.
            importAccount(currentName, hash, salt, null, userAccount -> {
                if (finalIp != null) {
                    userAccount.update(finalIp, finalFirstJoin);
                }
            });
        } catch (Throwable e) {
            // rethrow always throws, so this throw statement only satisfies the compiler's check
            // that the method ends.
            throw rethrow(e);
        }
    }

    // decrypts and caches a string; looked up by name from c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is unmasked by XOR with a fixed constant before use; initEncodedStrings
        // uses the same constant.
        key ^= 0x11L ^ 0xe1cfba1cad3f9522L;
        // Decrypts only on the first request for this index. An index outside 0 to 25 fails with
        // ArrayIndexOutOfBoundsException, here or in the cache read below.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // The cipher and key factory names come from the byte arrays. A new Cipher is created
            // on every cache miss, so threads never share a Cipher instance.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory= SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failed lookup becomes an unchecked RuntimeException carrying a decoded
                // message.
                throw new RuntimeException(StringDecoder7.B("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u044e\u0457\u045c\u0465\u045c\u0442\u0464\u0455\u0442\u044c\u0463\u046a\u045a\u0465", (byte) 5, 66));
            }

            // The 64-bit key is split big-endian. keyBytes[0] is the top byte, and for i of 1 or
            // more, shifting left by 8*i and then right by 56 isolates byte i. For key
            // 0x0102030405060708 the bytes are 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);

            // The eight bytes become a DESKeySpec, which the key factory turns into the SecretKey
            // used for decryption.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, then decrypted, and the plaintext bytes are read as
            // UTF-8. A wrong key or a corrupt entry throws from doFinal and leaves the slot null,
            // so a later call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // bootstrap for the string call sites; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Returns a MutableCallSite whose target is a static method of this class, found by the
        // name in the byte array and by a decoded descriptor, then adapted with asType to the
        // requested type. The name argument plays no part in the lookup and only appears in the
        // error text.
        try {
            return new MutableCallSite(
                    lookup.findStatic(DatabaseHashProvider.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00d5\u00f7\u00f9\u00d9\u00fd\u011c\u0114\u012a\u0116\u00e5\u0123\u0119\u0127\u0121\u00ea\u010f\u0131\u0130\u0128\u012e\u0128\u00fd", (byte) 23, 65),
                            DatabaseHashProvider.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup failure, or an asType that cannot adapt the method, is wrapped together
            // with the requested name and type appended to a decoded message.
            throw new RuntimeException(StringDecoder7.B("\u0110\u011d\u011c\u00df\u011f\u011b\u0116\u011f\u012a\u0119\u00e6\u0124\u0128\u0121\u0124\u012a\u00ec\u0472\u047b\u0480\u0489\u0480\u0466\u0488\u0479\u0466\u0470\u0487\u048e\u047e\u0489\u0106", (byte) 23, 66) + name + StringDecoder7.E("\u050d", (byte) 23, 69) + type.toString(), e);
        }
    }

    /**
     * Forwards both parameters, named as they stand, to the base constructor along with two
     * decrypted strings. The class is initialized before any instance is created, so the string
     * table is already filled.
     */
    public DatabaseHashProvider(
            PluginContext PlayerContext, ServerLogger ServerContext) {
        super(
                PlayerContext, ServerContext, decodeCall24(decodeSeed15, decodeSeed65 ^ decodeSeed39), decodeCall25(decodeSeed46, decodeSeed68));
    }

    /**
     * Fills encryptedStrings with StringDecoder7 output. It must run after the static initializer
     * allocates that array, and any failure propagates through rethrow.
     */
    private static void initEncodedStrings() {
        try {
            decodeSeed61 = 7808865149168806224L;
            long key = decodeSeed61 ^ 0xe1cfba1cad3f9522L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop makes a single pass with i = 0. Case 0 writes all 26 slots,
            // indices 0 through 25, and continue then ends that pass.
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0:
                        // a later Base64-decodes each entry, so every value stored here must be
                        // valid Base64 for its slot to decrypt.
                        encryptedStrings[0] = StringDecoder7.B("\u010b\u010a\u0102\u010e\u0145\u012f\u0100\u0139\u0112\u0135\u0122\u0115\u013c\u0149\u010b\u0140\u012f\u012c\u0142\u0110\u013f\u0143\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[1] = StringDecoder7.E("\u0552\u0534\u055b\u053c\u051d\u0552\u0547\u055a\u054e\u0541\u052b\u0543\u0535\u055d\u0524\u051a\u053e\u053c\u056a\u056a\u0556\u0546\u0533\u0534", (byte) 36, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u0455\u048d\u048a\u0496\u049e\u0456\u0492\u045f\u0499\u0472\u049b\u0497\u049e\u045e\u047b\u0495\u048b\u04aa\u0498\u0495\u0488\u0477\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[3] = StringDecoder7.C("\u0464\u0453\u047c\u0468\u0490\u046d\u049e\u049f\u0491\u048b\u0463\u0465\u0477\u0466\u0498\u0494\u0488\u048b\u04a6\u049e\u047b\u049d\u0474\u0475", (byte) 36, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u0483\u0483\u0477\u0469\u0459\u0498\u0499\u046f\u048d\u048f\u045e\u0486\u047f\u049c\u049d\u0483\u0474\u0466\u047b\u0468\u048e\u04ad\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u047a\u045b\u046a\u046e\u0475\u0456\u049e\u046d\u0478\u049a\u047e\u045c\u0461\u0473\u0488\u0487\u0464\u0495\u04a4\u04a8\u048b\u0487\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u010f\u012f\u0112\u012b\u013a\u012d\u0102\u0111\u013c\u0108\u0123\u0140\u0102\u0140\u010a\u010c\u0142\u0146\u0130\u010a\u0126\u0143\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[7] = StringDecoder7.B("\u0133\u010f\u0143\u00fc\u0143\u0133\u0116\u0102\u0121\u013b\u0138\u010f", (byte) 36, 66);
                        encryptedStrings[8] = StringDecoder7.E("\u0510\u0513\u0515\u0531\u053b\u0547\u0531\u054b\u0521\u054e\u054c\u051a\u055b\u0526\u053a\u0565\u0548\u0547\u0535\u0535\u0528\u055c\u0533\u0534", (byte) 36, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u0477\u0497\u0488\u0465\u045e\u045e\u0488\u0482\u049b\u047f\u045b\u0469", (byte) 36, 68);
                        encryptedStrings[10] = StringDecoder7.D("\u0494\u0473\u0456\u048f\u049f\u0468\u046b\u0458\u0459\u048e\u045a\u04a6\u0496\u04a0\u0496\u0466\u0493\u0482\u0483\u04a3\u047d\u049d\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[11] = StringDecoder7.B("\u013e\u011f\u012b\u0124\u013f\u0111\u0105\u0104\u0100\u011d\u0122\u010f", (byte) 36, 66);
                        encryptedStrings[12] = StringDecoder7.D("\u0484\u0473\u048d\u046d\u045c\u045b\u049b\u048b\u049c\u046f\u049a\u0493\u0481\u0462\u0497\u0481\u04ab\u0464\u04a1\u0498\u04a3\u0487\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[13] = StringDecoder7.E("\u053a\u0513\u053a\u051a\u0516\u055f\u0558\u0530\u051b\u0535\u052f\u0528", (byte) 36, 69);
                        encryptedStrings[14] = StringDecoder7.C("\u0470\u045b\u0472\u0489\u0456\u0469\u047a\u048f\u047d\u0478\u0474\u0469", (byte) 36, 67);
                        encryptedStrings[15] = StringDecoder7.B("\u011b\u011c\u0119\u0100\u011a\u012d\u011d\u0126\u0114\u0131\u0140\u010f", (byte) 36, 66);
                        encryptedStrings[16] = StringDecoder7.D("\u046d\u0466\u048b\u0478\u045e\u0473\u045c\u0469\u0471\u0494\u0496\u0469", (byte) 36, 68);
                        encryptedStrings[17] = StringDecoder7.C("\u0482\u0465\u0491\u0453\u0469\u049a\u0458\u045e\u0490\u047e\u0470\u0469", (byte) 36, 67);
                        encryptedStrings[18] = StringDecoder7.F("\u0531\u053a\u0525\u0547\u0545\u055c\u0527\u0550\u055e\u052e\u052f\u0528", (byte) 36, 70);
                        encryptedStrings[19] = StringDecoder7.C("\u049b\u049c\u045b\u0465\u0469\u0479\u0491\u045b\u0471\u0462\u0482\u049b\u046e\u0480\u0461\u0485\u047e\u048c\u048a\u04a1\u048a\u049d\u0474\u0475", (byte) 36, 67);
                        encryptedStrings[20] = StringDecoder7.E("\u0557\u0523\u0558\u0515\u0513\u054a\u051a\u0559\u054d\u0543\u055b\u0551\u0563\u051f\u0557\u0560\u053e\u0527\u0560\u0545\u0526\u0546\u0533\u0534", (byte) 36, 69);
                        encryptedStrings[21] = StringDecoder7.B("\u010f\u012a\u0137\u0113\u0121\u011a\u0119\u0110\u0123\u0125\u0148\u010f", (byte) 36, 66);
                        encryptedStrings[22] = StringDecoder7.A("\u0137\u013a\u010b\u0137\u0100\u0120\u00ff\u0120\u0144\u0115\u0148\u010f", (byte) 36, 65);
                        encryptedStrings[23] = StringDecoder7.B("\u0137\u013a\u010b\u0137\u0100\u0120\u00ff\u0120\u0144\u0115\u0148\u010f", (byte) 36, 66);
                        encryptedStrings[24] = StringDecoder7.A("\u00f6\u013a\u0141\u012d\u011b\u0113\u0125\u00fe\u0130\u0148\u013f\u0123\u013f\u0115\u013c\u0138\u0118\u014e\u010c\u0127\u0113\u0153\u011a\u011b", (byte) 36, 65);
                        encryptedStrings[25] = StringDecoder7.F("\u050f\u0553\u055a\u0546\u0534\u052c\u053e\u0517\u0549\u0561\u0558\u053c\u0558\u052e\u0555\u0551\u0531\u0567\u0525\u0540\u052c\u056c\u0533\u0534", (byte) 36, 70);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0465\u0464\u045c\u0468\u049f\u0489\u045a\u0493\u046c\u048f\u047e\u0496\u04a5\u047d\u049d\u04a8\u0473\u0477\u04a0\u048d\u0496\u04ad\u0474\u0475", (byte) 36, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u0493\u0475\u049c\u047d\u045e\u0493\u0488\u049b\u048f\u0482\u046e\u0485\u0494\u046f\u0462\u04a6\u0499\u0494\u04a4\u0497\u04a4\u049d\u0474\u0475", (byte) 36, 67);
                        encryptedStrings[2] = StringDecoder7.F("\u0514\u054c\u0549\u0555\u055d\u0515\u0551\u051e\u0558\u0531\u0559\u051b\u0533\u051c\u051d\u0566\u0569\u055a\u0555\u054b\u0535\u0546\u0533\u0534", (byte) 36, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0523\u0512\u053b\u0527\u054f\u052c\u055d\u055e\u0550\u054a\u0523\u0537\u0558\u053f\u055a\u0550\u0534\u0539\u0564\u0557\u052c\u0536\u0533\u0534", (byte) 36, 70);
                        encryptedStrings[4] = StringDecoder7.B("\u0129\u0129\u011d\u010f\u00ff\u013e\u013f\u0115\u0133\u0135\u0101\u0123\u013d\u0104\u010e\u0142\u0109\u010d\u010e\u011d\u0152\u011d\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u0120\u0101\u0110\u0114\u011b\u00fc\u0144\u0113\u011e\u0140\u0123\u012b\u0108\u012d\u0105\u0122\u0123\u0126\u0110\u0130\u0127\u0153\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[6] = StringDecoder7.B("\u010f\u012f\u0112\u012b\u013a\u012d\u0102\u0111\u013c\u0108\u0124\u013f\u012c\u0108\u0127\u0130\u010a\u0130\u011b\u0109\u0154\u0153\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[7] = StringDecoder7.D("\u047b\u048e\u0484\u0478\u0470\u0474\u0490\u0459\u047d\u046c\u0480\u0469", (byte) 36, 68);
                        encryptedStrings[8] = StringDecoder7.C("\u0451\u0454\u0456\u0472\u047c\u0488\u0472\u048c\u0462\u048f\u048d\u0474\u0497\u0473\u0496\u0494\u0461\u049a\u047d\u0476\u046d\u0477\u0474\u0475", (byte) 36, 67);
                        encryptedStrings[9] = StringDecoder7.D("\u047a\u0465\u046f\u0473\u047d\u0476\u045e\u0490\u04a3\u0459\u04a2\u0469", (byte) 36, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u013a\u0119\u00fc\u0135\u0145\u010e\u0111\u00fe\u00ff\u0134\u0109\u011a\u011c\u0126\u0122\u0109\u013c\u0103\u0153\u013e\u0112\u012d\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[11] = StringDecoder7.D("\u046c\u0479\u0485\u0456\u047f\u0455\u0491\u045e\u04a1\u04a0\u0478\u0469", (byte) 36, 68);
                        encryptedStrings[12] = StringDecoder7.B("\u012a\u0119\u0133\u0113\u0102\u0101\u0141\u0131\u0142\u0115\u0142\u0124\u0135\u0139\u0145\u0128\u010b\u0120\u012e\u012f\u0121\u012d\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[13] = StringDecoder7.F("\u0537\u0537\u0518\u052d\u0559\u0515\u051b\u0559\u0521\u052b\u0522\u0528", (byte) 36, 70);
                        encryptedStrings[14] = StringDecoder7.D("\u046c\u0455\u045b\u0465\u046d\u048c\u048a\u048b\u048f\u048c\u04a5\u049b\u047e\u04a2\u0462\u047c\u04a6\u04a1\u04a6\u0480\u04a1\u0477\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[15] = StringDecoder7.C("\u0476\u0490\u049a\u0454\u045d\u0497\u0469\u0459\u049c\u0459\u0484\u0469", (byte) 36, 67);
                        encryptedStrings[16] = StringDecoder7.B("\u0121\u011e\u010d\u00fb\u00fc\u0124\u013e\u0137\u0125\u0122\u0112\u010f", (byte) 36, 66);
                        encryptedStrings[17] = StringDecoder7.A("\u0118\u0113\u012a\u0112\u0134\u011f\u011a\u00ff\u0105\u0140\u0116\u010f", (byte) 36, 65);
                        encryptedStrings[18] = StringDecoder7.D("\u0454\u0463\u0459\u049b\u0455\u045d\u046a\u045d\u0454\u0478\u0482\u0495\u049f\u0471\u0471\u045b\u0469\u049c\u047f\u047a\u0479\u04ad\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[19] = StringDecoder7.E("\u055a\u055b\u051a\u0524\u0528\u0538\u0550\u051a\u0530\u0521\u053f\u0544\u055b\u0565\u0521\u053f\u0553\u0562\u055c\u0559\u0523\u055c\u0533\u0534", (byte) 36, 69);
                        encryptedStrings[20] = StringDecoder7.D("\u0498\u0464\u0499\u0456\u0454\u048b\u045b\u049a\u048e\u0484\u049c\u047e\u04a1\u0495\u0465\u0475\u0478\u04ac\u04a4\u0464\u0467\u04ad\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[21] = StringDecoder7.E("\u0523\u0539\u050d\u0545\u051a\u055f\u0547\u053a\u052f\u0561\u0551\u0528", (byte) 36, 69);
                        encryptedStrings[22] = StringDecoder7.E("\u0525\u054e\u0556\u0527\u0527\u0539\u0538\u053d\u055c\u0562\u0558\u051e\u0550\u0562\u0522\u0565\u0525\u053c\u0539\u0566\u0567\u055c\u0533\u0534", (byte) 36, 69);
                        encryptedStrings[23] = StringDecoder7.B("\u012d\u0115\u011e\u0142\u0140\u012f\u0147\u0122\u0119\u0116\u013e\u0117\u011d\u0128\u010d\u0118\u012a\u0143\u010b\u010f\u0126\u0143\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[24] = StringDecoder7.E("\u050f\u0553\u055a\u0546\u0534\u052c\u053e\u0517\u0549\u0561\u0556\u0538\u0524\u0553\u053c\u053a\u0531\u0544\u055b\u0542\u055a\u0536\u0533\u0534", (byte) 36, 69);
                        encryptedStrings[25] = StringDecoder7.A("\u00f6\u013a\u0141\u012d\u011b\u0113\u0125\u00fe\u0130\u0148\u013f\u0109\u00fe\u0128\u0100\u012d\u0130\u0140\u011c\u0112\u012a\u0143\u011a\u011b", (byte) 36, 65);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0117\u0112\u013b\u0135\u010e\u0131\u010e\u011a\u0143\u0109\u0101\u010f", (byte) 36, 66);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u048a\u048c\u0474\u0495\u0472\u048a\u049b\u0471\u0475\u049b\u0492\u0465\u0479\u0497\u045a\u047a\u0488\u0481\u0487\u04a4\u0485\u0477\u0474\u0475", (byte) 36, 68);
                        continue;
                }
            }
        } catch (Throwable e) {
            // This runs from the static initializer, so a thrown exception here fails class
            // initialization.
            throw rethrow(e);
        }
    }

    static {
        // x >>> n | x << -n rotates x right by n. Java uses only the low 5 bits of an int shift
        // distance, so 70 acts as 6: 320 >>> 6 is 5, and 320 << 26 overflows to 0, which makes
        // decodeSeed1 equal to 5.
        DatabaseHashProvider.decodeSeed1 = 320 >>> 70 | 320 << -70;
        // Long.reverse mirrors all 64 bits. Only three long literals are reversed in this block,
        // so many long seeds hold the same value.
        DatabaseHashProvider.decodeSeed2 = Long.reverse(762872809961912886L);
        DatabaseHashProvider.decodeSeed3 = Long.reverse(-9036959979196286410L);
        DatabaseHashProvider.decodeSeed4 = Long.reverse(-8646911284551352320L);
        // Integer.reverse(-1) and any rotation of -1 stay -1, so decodeSeed5, decodeSeed20,
        // decodeSeed21 and decodeSeed24 leave the other operand of an & unchanged.
        DatabaseHashProvider.decodeSeed5 = Integer.reverse(-1);
        DatabaseHashProvider.decodeSeed6 = 1 >>> 156 | 1 << -156;
        DatabaseHashProvider.decodeSeed7 = Long.reverse(762872809961912886L);
        DatabaseHashProvider.decodeSeed8 = Long.reverse(762872809961912886L);
        DatabaseHashProvider.decodeSeed9 = Long.reverse(762872809961912886L);
        DatabaseHashProvider.decodeSeed11 = Long.reverse(762872809961912886L);
        DatabaseHashProvider.decodeSeed12 = Long.reverse(-8646911284551352320L);
        DatabaseHashProvider.decodeSeed13 = Long.reverse(-8646911284551352320L);
        DatabaseHashProvider.decodeSeed14 = Long.reverse(-8646911284551352320L);
        // A trailing & -1 keeps every bit, and 0 rotated by any distance is still 0.
        DatabaseHashProvider.decodeSeed15 = (0 >>> 34 | 0 << -34) & -1;
        DatabaseHashProvider.decodeSeed16 = Long.reverse(-8646911284551352320L);
        DatabaseHashProvider.decodeSeed17 = Long.reverse(-9036959979196286410L);
        DatabaseHashProvider.decodeSeed18 = Long.reverse(762872809961912886L);
        DatabaseHashProvider.decodeSeed19 = 196608 >>> 144 | 196608 << -144;
        DatabaseHashProvider.decodeSeed20 = (-1 >>> 85 | -1 << -85) & -1;
        DatabaseHashProvider.decodeSeed21 = -1 >>> 122 | -1 << -122;
        DatabaseHashProvider.decodeSeed22 = Long.reverse(-9036959979196286410L);
        decodeSeed24 = -1 >>> 224 | -1 << -224;
        decodeSeed25 = Long.reverse(-9036959979196286410L);
        decodeSeed26 = Long.reverse(-8646911284551352320L);
        decodeSeed27 = Long.reverse(-9036959979196286410L);
        decodeSeed28 = Integer.reverse(-1744830464);
        decodeSeed29 = (1073741824 >>> 27 | 1073741824 << -27) & -1;
        decodeSeed30 = 100663296 >>> 216 | 100663296 << -216;
        decodeSeed31 = (81920 >>> 77 | 81920 << -77) & -1;
        decodeSeed32 = Long.reverse(-8646911284551352320L);
        decodeSeed33 = Long.reverse(-9036959979196286410L);
        decodeSeed34 = Long.reverse(-8646911284551352320L);
        decodeSeed35 = (144 >>> 67 | 144 << -67) & -1;
        decodeSeed36 = (1 >>> 95 | 1 << -95) & -1;
        decodeSeed37 = Long.reverse(-9036959979196286410L);
        decodeSeed38 = Long.reverse(-9036959979196286410L);
        decodeSeed39 = Long.reverse(-8646911284551352320L);
        decodeSeed40 = Long.reverse(-9036959979196286410L);
        decodeSeed41 = Long.reverse(762872809961912886L);
        decodeSeed42 = Long.reverse(-8646911284551352320L);
        decodeSeed44 = Long.reverse(-8646911284551352320L);
        decodeSeed45 = Integer.reverse(-1879048192);
        decodeSeed46 = Integer.reverse(Integer.MIN_VALUE);
        decodeSeed47 = Long.reverse(-8646911284551352320L);
        decodeSeed48 = 2490368 >>> 209 | 2490368 << -209;
        decodeSeed49 = (86016 >>> 12 | 86016 << -12) & -1;
        decodeSeed50 = Long.reverse(762872809961912886L);
        decodeSeed51 = (14680064 >>> 149 | 14680064 << -149) & -1;
        decodeSeed52 = Long.reverse(-9036959979196286410L);
        decodeSeed53 = Integer.reverse(1744830464);
        decodeSeed54 = Integer.reverse(402653184);
        decodeSeed55 = Long.reverse(762872809961912886L);
        decodeSeed56 = Integer.reverse(671088640);
        decodeSeed57 = 3328 >>> 40 | 3328 << -40;
        decodeSeed58 = Long.reverse(762872809961912886L);
        decodeSeed59 = Integer.reverse(-2013265920);
        decodeSeed60 = Long.reverse(-8646911284551352320L);
        decodeSeed62 = Long.reverse(762872809961912886L);
        decodeSeed63 = Long.reverse(-8646911284551352320L);
        decodeSeed64 = Integer.reverse(1462763520);
        decodeSeed65 = Long.reverse(762872809961912886L);
        decodeSeed66 = Integer.reverse(-402653184);
        decodeSeed67 = 480 >>> 197 | 480 << -197;
        decodeSeed68 = Long.reverse(-9036959979196286410L);
        decodeSeed69 = Long.reverse(762872809961912886L);
        decodeSeed70 = (90112 >>> 141 | 90112 << -141) & -1;
        decodeSeed71 = (-1073741824 >>> 60 | -1073741824 << -60) & -1;
        decodeSeed72 = Long.reverse(762872809961912886L);
        decodeSeed73 = Long.reverse(-8646911284551352320L);
        decodeSeed74 = (469762048 >>> 249 | 469762048 << -249) & -1;
        decodeSeed75 = Integer.reverse(536870912);
        decodeSeed76 = Long.reverse(762872809961912886L);
        // The distance 105 acts as 9. 13312 >>> 9 is 26, and 13312 << 23 overflows to 0, so
        // decryptedCount is 26.
        decryptedCount = 13312 >>> 105 | 13312 << -105;
        // The distance 90 acts as 26. 1744830464 >>> 26 is 26, and the left shift by 6 overflows
        // to 0, so encryptedCount is also 26.
        encryptedCount = (1744830464 >>> 90 | 1744830464 << -90) & -1;
        // Both arrays must exist before initEncodedStrings writes to them and before any
        // decodeCall helper reaches a.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This call comes last, so every seed is set before the table is filled.
        initEncodedStrings();
    }

    /**
     * Throws t unchanged. The cast to T is unchecked and erased, so checked exceptions escape
     * without being declared or wrapped. The RuntimeException return type only lets callers write
     * throw rethrow(e); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the decrypted string for slot index n and masked key l, through the call site in
     * cell 0. On first use it links the site: bootstrapHandle supplies c, and CallSiteCache.site
     * runs it with a lookup, a name and the (int, long) -> String type. A LinkageError raised
     * while linking is stored in the cell instead, so every later call rethrows that same error
     * and linking is not retried.
     */
    private static String decodeCall0(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly the type (int, long) -> String. The primitive arguments
            // and the String cast supply that type, and site has already checked that the target
            // matches it.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // pass rethrows anything the target throws, including the checked cipher exceptions a
            // declares, without wrapping it.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Finds c once and keeps it in cell 1, which every decodeCall helper shares. A failed lookup
     * is turned into a LinkageError by failure and stored, so it is thrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseHashProvider.class, "c", DatabaseHashProvider.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * The type of c, (Lookup, String, MethodType) -> Object, which findStatic must match exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type that every decodeCall call site must expose: (int, long) -> String.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and call as decodeCall0, using cell 2; it supplies the key for the port option.
     */
    private static String decodeCall1(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 3; it supplies the key for the host option.
     */
    private static String decodeCall2(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 4; it supplies the second argument of the host getString.
     */
    private static String decodeCall3(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 5; it supplies the key for the database option.
     */
    private static String decodeCall4(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 6; it supplies the second argument of the database
     * getString.
     */
    private static String decodeCall5(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 7; it supplies the key for the user option.
     */
    private static String decodeCall6(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 8; it supplies the second argument of the user getString.
     */
    private static String decodeCall7(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 9; it supplies the key for the password option.
     */
    private static String decodeCall8(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 10; it supplies the second argument of the password
     * getString.
     */
    private static String decodeCall9(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 11; it supplies the file name used when the flag is false.
     */
    private static String decodeCall10(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 12. It reuses decodeCall0's name string, which only shows in
     * c's error text; the separate cell, not the name, keeps the sites apart.
     */
    private static String decodeCall11(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 13; it supplies the JSON key read into currentName.
     */
    private static String decodeCall12(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 14; it supplies the JSON key for the hash.
     */
    private static String decodeCall13(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 15; it supplies the first prefix tested with startsWith.
     */
    private static String decodeCall14(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 16; it supplies the second prefix tested with startsWith.
     */
    private static String decodeCall15(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 17; it supplies the prefix for 32-character hashes.
     */
    private static String decodeCall16(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 18; it supplies the prefix for 64-character hashes.
     */
    private static String decodeCall17(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 19; it supplies the prefix for 128-character hashes.
     */
    private static String decodeCall18(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 20; it supplies the JSON key for the salt.
     */
    private static String decodeCall19(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 21; it supplies the key tested with has() before the ip is
     * read.
     */
    private static String decodeCall20(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 22; it supplies the key passed to getLong for the ip.
     */
    private static String decodeCall21(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 23; it supplies the key tested with has() before the first
     * join is read.
     */
    private static String decodeCall22(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 24; it supplies the key passed to getLong for the first
     * join.
     */
    private static String decodeCall23(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 25; it supplies the first string passed to the base
     * constructor.
     */
    private static String decodeCall24(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decodeCall0, using cell 26, the last cell; it supplies the second string passed to
     * the base constructor.
     */
    private static String decodeCall25(int n, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(DatabaseHashProvider.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseHashProvider.decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Write-once holder for either a linked value or the LinkageError that linking raised, with
     * one holder per slot in cells.
     */
    private static final class CallSiteCache {
        /**
         * 27 cells: index 1 holds the bootstrap handle, and indices 0 and 2 through 26 hold the
         * call sites for decodeCall0 through decodeCall25.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(27);
        /**
         * Null when linking failed; error is null when linking succeeded.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Stores a new holder only while the cell is still null, then returns whatever the cell
         * holds. When two threads link at once, both get the first stored holder, and the other
         * thread's result is dropped.
         */
        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the stored error on every call; otherwise it returns the linked value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and checks the result. A result that
         * is not a CallSite gives ClassCastException, and a target whose type differs from
         * objectArray[2] gives WrongMethodTypeException. An Error passes through as it is; any
         * other throwable, including those two, is wrapped in BootstrapMethodError, a LinkageError
         * that callers store.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (made instanceof CallSite) {
                    if (!((CallSite)made).getTarget().type().equals(objectArray[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return made;
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle that takes at least two parameters with Lookup first, or it throws
         * BootstrapMethodError. It runs the handle and passes the result through
         * MethodHandles.identity for the class in objectArray[2], so a result of another class
         * fails and is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup exception to a LinkageError. If the cause is already a
         * LinkageError it is returned as is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the default, and the cause, or the exception itself, is
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            IncompatibleClassChangeError incompatibleClassChangeError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow; it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
