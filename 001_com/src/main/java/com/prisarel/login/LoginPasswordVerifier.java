/*
 * Checks a login password against a stored record. matches strips a leading prefix from the stored
 * text, Base64-decodes the rest and reads a type id from it. Depending on the type, it either
 * replays a salted chain of digest steps and compares the result, or runs a BCrypt check on a raw
 * cost, salt and hash. Every algorithm name, prefix length and log text comes from a table of
 * Base64 strings: the static initializer fills the table, and a decrypts each entry with DES on
 * first use and caches it per index. Those lookups go through the indyString methods, each of
 * which links once, through bootstrap method c, to a call site whose target is a, and keeps the
 * link or its failure in a CallSiteCache cell.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements the matches check of AuthDefaults; every field is static, so instances carry no state
 * of their own and all threads share the string table and caches.
 */
public class LoginPasswordVerifier implements AuthDefaults {

    /**
     * Decrypted text per table index 0 to 38; a slot stays null until a first decrypts it, after
     * which a returns the stored string without any cipher work.
     */
    private static String[] decryptedCache;
    /**
     * Base64 cipher texts written once by initStringTable; a decodes the slot named by its index,
     * so this array must be filled before any string lookup runs.
     */
    private static String[] encryptedStrings;
    /**
     * Holds the decrypted text of table entry 38, read through indyString0 once the table exists.
     */
    public static final String applicationTag;
    /**
     * Only its getName result is used here, to name the source in the warning and error messages
     * that matches writes.
     */
    public static final ConfigSource logger;

    static {
        // Both arrays need 39 slots because table indices run from 0 to 38, and they must exist
        // before initStringTable writes into them.
        decryptedCache = new String[39];
        encryptedStrings = new String[39];
        // Must run before the next line: the lookup there ends in a, which reads
        // encryptedStrings[38] and would find an empty slot otherwise.
        initStringTable();
        // indyString0 forwards index 38 and the shared key to a, so the tag is the decrypted text
        // of entry 38.
        applicationTag = indyString0(38, 0xCC3BAE95275EE810L);
        logger = ConfigSource.DEFAULT;
    }

    // Looked up by name ("a") from the call site bootstrap method c.
    private static String a(int index, long keyUtf) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants to form the 64-bit DES key; every caller in
        // this class passes the same key argument, so all entries decrypt under one key.
        keyUtf = keyUtf ^ 0x10L ^ 0x86946501f4161ec0L;
        // Only a miss does cipher work. Nothing locks the slot, so two threads missing at once
        // both decrypt and each writes its own result into it.
        if (decryptedCache[index] == null) {
            Cipher decrypt;
            SecretKeyFactory sKeyFactory;
            try {
                // Cipher and key factory are created on each miss rather than kept, so every
                // decryption starts from a freshly initialized cipher.
                decrypt = Cipher.getInstance("DES/CBC/PKCS5Padding");
                sKeyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                // A provider lookup failure becomes an unchecked error whose message text comes
                // from StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u0516\u0512\u051f\u050f\u0510\u051c\u0503\u051e\u051f",
                        (byte) 101, 66));
            }
            // The key is spread big-endian over the 8 bytes DESKeySpec reads: for a key of
            // 0x0102030405060708, byte 0 is 0x01 and byte 3 is 0x04.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (keyUtf >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 moves byte i to the top and the unsigned shift by 56 brings
                // it down, so i = 1 takes bits 55 to 48 and i = 7 takes the lowest 8 bits.
                keyArray[i] = (byte) ((keyUtf << (i * 8)) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; CBC needs an IV of the 8-byte DES block size, and a
            // new 8-byte array is passed on each call.
            decrypt.init(2, sKeyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // The Base64 text becomes cipher bytes, is decrypted with PKCS5 padding removed, and
            // is read as UTF-8. A bad pad raises BadPaddingException, which reaches the caller
            // undeclared through the call-site path.
            decryptedCache[index] = new String(decrypt.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // On a hit the cached string is returned as is, so repeated lookups of one index cost one
        // array read.
        return decryptedCache[index];
    }

    /**
     * Returns true only when the record decodes and one of the two supported formats verifies.
     * Every other path returns false, and the type and exception paths log a message first.
     */
    @Override
    public boolean matches(String password, String dbPassword) {
        // Length guard: the record must be longer than table entry 0. For an entry of 10
        // characters, a record of 10 characters is rejected and one of 11 passes on.
        if (dbPassword.length() < indyString1(0, 0xCC3BAE95275EE810L).length() + 1)
            return false;

        try {
            // The payload starts after the length of entry 1 plus 2 characters; an entry of 10
            // characters skips 12. If the record is shorter than that, substring throws and the
            // catch below returns false. The remainder is Base64-decoded into the binary record
            // read next.
            byte[] arr$ = Base64.getDecoder().decode(dbPassword.substring(indyString2(1, 0xCC3BAE95275EE810L).length() + 2).getBytes(StandardCharsets.UTF_8));
            // try-with-resources closes the stream on each return inside. Reads past the end throw
            // EOFException, which lands in the outer catch.
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(arr$))) {
                // The type id is stored as an 8-byte long. toIntExact throws ArithmeticException
                // for values outside int range, which also ends in the outer catch and false.
                int siteId = Math.toIntExact(in.readLong());
                // fromId gives null for ids it does not map, and that case is handled just below.
                OperationType type = OperationType.fromId(siteId);
                if (type == null) {
                    // An unknown id is logged with the ConfigSource name and the raw id, then
                    // refused without throwing.
                    PluginLog.warn(indyString3(2, 0xCC3BAE95275EE810L) + logger.getName() + indyString4(3, 0xCC3BAE95275EE810L) + siteId, new Object[0]);
                    return false;
                }
                // Dispatch is by enum ordinal, not by the stored id, so reordering the
                // OperationType constants changes which branch a record takes.
                switch (type.ordinal()) {
                    case 6: {
                        // Digest-chain record: two modified-UTF-8 strings (salt, then the expected
                        // result), an int count, then that many int step codes.
                        String salt = in.readUTF();
                        String pswdHash = in.readUTF();
                        int sites = in.readInt();
                        // Steps apply in stored order, each feeding the next; a count of zero or
                        // less skips the loop and compares the raw password. Example: steps 2 then
                        // 1 on password "pw" and salt "s" give "pws", then "pws" unchanged.
                        for (int i = 0; i < sites; i++) {
                            int site = in.readInt();
                            // A step code that applyTransform rejects throws, and the whole check
                            // then returns false through the outer catch.
                            password = applyTransform(site, password, salt);
                        }
                        // Both sides are compared as UTF-8 bytes with MessageDigest.isEqual, which
                        // is true only when the lengths and every byte agree.
                        return MessageDigest.isEqual(pswdHash.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
                    }

                    case 9: {
                        // BCrypt record: one unsigned byte of cost (0 to 255, or -1 if the stream
                        // is already at its end), then 16 bytes of salt and 24 bytes of hash read
                        // through StreamUtil.readBytes.
                        int cost = in.read();
                        byte[] rawSalt = StreamUtil.readBytes(in, 16);
                        byte[] digest = StreamUtil.readBytes(in, 24);
                        // The password bytes come from prehashPassword, so passwords over 72 bytes
                        // are verified as their digest; the verified flag of the result is
                        // returned unchanged.
                        return BCrypt.verifyer(BCrypt.Version.VERSION_BC).verify(prehashPassword(password), cost, rawSalt, digest).verified;
                    }

                    default:
                        // Known types other than ordinals 6 and 9 are logged by type and refused.
                        PluginLog.warn(indyString5(4, 0xCC3BAE95275EE810L) + logger.getName() + indyString6(5, 0xCC3BAE95275EE810L) + type, new Object[0]);
                        return false;
                }
            }
        } catch (Exception ex) {
            // Any exception from parsing, decoding, hashing, a string lookup or a missing
            // algorithm is logged together with the exception and reported as a non-match.
            PluginLog.error(indyString7(6, 0xCC3BAE95275EE810L) + logger.getName() + indyString8(7, 0xCC3BAE95275EE810L), ex, new Object[0]);
            return false;
        }
    }

    // Bootstrap of the string call sites; looked up by name ("c").
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Whatever the name argument, the handle targets method a; the name and type appear only
        // in the failure message. The descriptor text comes from StringDecoder7 and is resolved
        // with this class's loader.
        try {
            // asType adapts the found handle to the requested type before it is wrapped.
            // CallSiteCache.site then checks that the target type equals the site type, so a
            // descriptor that cannot adapt to (int, long) returning String fails here.
            return new MutableCallSite(lookup.findStatic(
                    LoginPasswordVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("\u04be\u04e0\u04e2\u04c2\u04e6\u0505\u04fd\u0513\u04ff\u04ce\u050c\u0502\u0510\u050a\u04d3\u04f8\u051a\u0519\u0511\u0517\u0511\u04e6",
                                    (byte) 75, 68),
                            LoginPasswordVerifier.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures are wrapped, with the requested name and type appended
            // after a decoded prefix, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04e2\u04de\u04eb\u04db\u04dc\u04e8\u04cf\u04ea\u04eb\u0169",
                    (byte) 75, 65) + name + StringDecoder7.F("\u0541", (byte) 75, 70) + type.toString(), e);
        }
    }

    /**
     * Maps one step code to one string-to-string step. Only code 2 uses the salt, and codes 5, 9
     * and 11 hand the password to components held in ComponentRegistry.
     */
    private static String applyTransform(int site, String password, String salt) {
        switch (site) {
            case 1:
                // Code 1 returns its input unchanged, so it acts as a no-op step in a chain.
                return password;
            case 2:
                // Code 2 appends the salt, so its place in the chain decides whether later digest
                // steps cover the salt.
                return password + salt;
            case 3:
                // Digest steps pass a table entry as the MessageDigest algorithm name, and each
                // code reads its own entry: code 3 uses entry 9 and code 4 uses entry 10.
                return hashToString(password, indyString9(9, 0xCC3BAE95275EE810L));
            case 4:
                return hashToString(password, indyString10(10, 0xCC3BAE95275EE810L));
            case 5:
                // Delegated steps fetch the component at call time, so the registry contents
                // decide the result; the cast throws if the registry holds another type.
                return ((LoginHashChecker) ComponentRegistry.loginHashChecker.get()).hashPassword3(password);
            case 6:
                return hashToString(password, indyString11(11, 0xCC3BAE95275EE810L));
            case 7:
                return hashToString(password, indyString12(12, 0xCC3BAE95275EE810L));
            case 8:
                return hashToString(password, indyString13(13, 0xCC3BAE95275EE810L));
            case 9:
                // Code 9 takes the hash of the registered DesStringDecoder1 component, with the
                // same cast rule as code 5.
                return ((DesStringDecoder1) ComponentRegistry.desStringDecoder.get()).hash(password);
            case 10:
                return hashToString(password, indyString14(14, 0xCC3BAE95275EE810L));
            case 11:
                // Code 11 takes the hash of the registered StringCodec component.
                return ((StringCodec) ComponentRegistry.stringCodec.get()).hash(password);
            case 12:
                return hashToString(password, indyString15(15, 0xCC3BAE95275EE810L));
            case 13:
                return hashToString(password, indyString16(16, 0xCC3BAE95275EE810L));
            case 14:
                return hashToString(password, indyString17(17, 0xCC3BAE95275EE810L));
            case 15:
                return hashToString(password, indyString18(18, 0xCC3BAE95275EE810L));
            case 16:
                return hashToString(password, indyString19(19, 0xCC3BAE95275EE810L));
            case 17:
                return hashToString(password, indyString20(20, 0xCC3BAE95275EE810L));
            case 18:
                return hashToString(password, indyString21(21, 0xCC3BAE95275EE810L));
            case 19:
                return hashToString(password, indyString22(22, 0xCC3BAE95275EE810L));
            case 20:
                // Codes 20 to 23 are refused by throwing with their own table messages (entries 23
                // to 26), which matches turns into false.
                throw new UnsupportedOperationException(indyString23(23, 0xCC3BAE95275EE810L));
            case 21:
                throw new UnsupportedOperationException(indyString24(24, 0xCC3BAE95275EE810L));
            case 22:
                throw new UnsupportedOperationException(indyString25(25, 0xCC3BAE95275EE810L));
            case 23:
                throw new UnsupportedOperationException(indyString26(26, 0xCC3BAE95275EE810L));
            case 24:
                // Codes 24 to 31 read digest names from entries 27 to 34 in order.
                return hashToString(password, indyString27(27, 0xCC3BAE95275EE810L));
            case 25:
                return hashToString(password, indyString28(28, 0xCC3BAE95275EE810L));
            case 26:
                return hashToString(password, indyString29(29, 0xCC3BAE95275EE810L));
            case 27:
                return hashToString(password, indyString30(30, 0xCC3BAE95275EE810L));
            case 28:
                return hashToString(password, indyString31(31, 0xCC3BAE95275EE810L));
            case 29:
                return hashToString(password, indyString32(32, 0xCC3BAE95275EE810L));
            case 30:
                return hashToString(password, indyString33(33, 0xCC3BAE95275EE810L));
            case 31:
                return hashToString(password, indyString34(34, 0xCC3BAE95275EE810L));
            default:
                // Codes below 1 or above 31 throw, with the code appended to the message from
                // entry 35.
                throw new UnsupportedOperationException(indyString35(35, 0xCC3BAE95275EE810L) + site);
        }
    }

    /**
     * Digests the UTF-8 bytes of the input with the named algorithm, then formats the digest as a
     * non-negative BigInteger through a pattern built from table entries 36 and 37.
     */
    private static String hashToString(String password, String algorithm) {
        MessageDigest md;
        try {
            // A new MessageDigest on each call means no digest state is shared between threads or
            // between steps of one chain.
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes a RuntimeException, which ends the check in
            // matches as false.
            throw new RuntimeException(e);
        }
        md.reset();
        md.update(password.getBytes(StandardCharsets.UTF_8));
        byte[] byteData = md.digest();
        // The doubled digest length is spliced as a number between the two table entries: a
        // 20-byte digest inserts 40 and a 32-byte digest 64. BigInteger(1, ...) reads the bytes as
        // unsigned, so a digest with its top bit set still yields a positive value.
        return String.format(indyString36(36, 0xCC3BAE95275EE810L) + (byteData.length << 1) + indyString37(37, 0xCC3BAE95275EE810L), new BigInteger(1, byteData));
    }

    /**
     * BCrypt uses at most 72 password bytes, so longer input is replaced by its digest under the
     * algorithm named in table entry 8.
     */
    private static byte[] prehashPassword(String password) throws NoSuchAlgorithmException {
        byte[] pswd = password.getBytes(StandardCharsets.UTF_8);
        // The limit counts UTF-8 bytes, not characters: 72 ASCII characters pass unchanged, while
        // 40 two-byte characters (80 bytes) are digested.
        if (pswd.length > 72) {
            MessageDigest digest = MessageDigest.getInstance(indyString38(8, 0xCC3BAE95275EE810L));
            pswd = digest.digest(pswd);
        }
        return pswd;
    }

    /**
     * Fills encryptedStrings with the Base64 cipher texts that a decrypts later; each value comes
     * from a StringDecoder7 call with its own arguments.
     */
    private static void initStringTable() {
        try {
            // A decrypting cipher is built here the same way a builds one, from a key formed by a
            // single XOR.
            long keyUtf = -3730195910712432640L;
            keyUtf = keyUtf ^ 0x86946501f4161ec0L;
            Cipher decrypt = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory sKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (keyUtf >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) ((keyUtf << (i * 8)) >>> 56);
            }
            decrypt.init(2, sKeyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // With altar at 1, the loop body runs once with r = 0, so case 0 supplies all 39
            // entries.
            int altar = 1;
            for (int r = 0; r < altar; r++) {
                switch (r) {
                    case 0:
                        // Index 0 is the entry whose length sets the minimum record length in
                        // matches.
                        encryptedStrings[0] = StringDecoder7.E("\u056b\u058c\u055d\u0569\u0546\u055a\u054d\u057c\u0561\u054e\u054f\u0591\u057e\u0560\u0587\u0579\u0587\u0564\u0598\u0591\u059a\u0567\u0564\u0565",
                                (byte) 85, 69);
                        // Index 1 sets how many leading characters matches skips before Base64
                        // decoding.
                        encryptedStrings[1] = StringDecoder7.B("\u0183\u01a4\u0175\u0181\u015e\u0172\u0165\u0194\u0179\u0166\u0167\u01a9\u0196\u0178\u019f\u0191\u019f\u017c\u01b0\u01a9\u01b2\u017f\u017c\u017d",
                                (byte) 85, 66);
                        // Indices 2 to 7 are the pieces of the three log messages in matches,
                        // placed around the ConfigSource name.
                        encryptedStrings[2] = StringDecoder7.C("\u04ff\u051e\u0521\u0511\u0508\u0531\u04ed\u050f\u0532\u050f\u0503\u04fc",
                                (byte) 85, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u016c\u015e\u0199\u016f\u01a3\u01a8\u019e\u01a1\u0167\u019c\u0185\u0179\u01ae\u018e\u018e\u0185\u0188\u01a0\u016f\u0193\u0175\u01ac\u0186\u018a\u0188\u0187\u0196\u0191\u01b3\u01a8\u019a\u0192\u017c\u018b\u0199\u01a2\u01bd\u01c2\u01a7\u0185\u019d\u01bb\u0194\u0183\u01ba\u0199\u01cc\u01bb\u01c6\u019e\u019c\u0192\u01a4\u01b5\u01d1\u01b8\u01b1\u01a4\u019b\u01a5\u01b9\u01d4\u01ad\u01d0",
                                (byte) 85, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u0174\u0193\u0196\u0186\u017d\u01a6\u0162\u0184\u01a7\u0184\u0178\u0171",
                                (byte) 85, 66);
                        encryptedStrings[5] = StringDecoder7.D("\u04f7\u04e9\u0524\u04fa\u052e\u0533\u0529\u052c\u04f2\u0527\u0510\u0504\u0539\u0519\u0519\u0510\u0513\u052b\u04fa\u051e\u0500\u0537\u0511\u0515\u0513\u0512\u0521\u051c\u053e\u0533\u0525\u051d\u0507\u0516\u0524\u052d\u0548\u054d\u0532\u0510\u0528\u0546\u0521\u0542\u0526\u0537\u0532\u0539\u0514\u0547\u0535\u053f\u052d\u0550\u0515\u052e\u0542\u0559\u054f\u0522\u0536\u0568\u0522\u0540",
                                (byte) 85, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u04ff\u051e\u0521\u0511\u0508\u0531\u04ed\u050f\u0532\u050f\u0503\u04fc",
                                (byte) 85, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u017e\u0176\u015b\u01a5\u0164\u015f\u0185\u0179\u0175\u019c\u0163\u016b\u018a\u0180\u01af\u01ad\u018e\u017e\u016f\u01a5\u017f\u0177\u01a0\u0173\u01b7\u01b5\u0195\u019c\u019a\u01ab\u01ad\u01bb\u019d\u01b8\u01b1\u01c0\u0194\u01b7\u01b9\u0199\u0193\u01c2\u01a0\u01aa\u019b\u01ae\u019f\u01d0\u01cc\u01ce\u01be\u01bd\u01af\u01af\u019c\u019d",
                                (byte) 85, 66);
                        // Index 8 names the digest that prehashPassword applies to long BCrypt
                        // passwords.
                        encryptedStrings[8] = StringDecoder7.F("\u0545\u054a\u0565\u056a\u0544\u058c\u056d\u0586\u058f\u054c\u056f\u0550\u0592\u0556\u0552\u0559\u0556\u0558\u058d\u0591\u0587\u0567\u0564\u0565",
                                (byte) 85, 70);
                        // Indices 9 to 22 are the digest names for step codes 3, 4, 6, 7, 8, 10
                        // and 12 to 19.
                        encryptedStrings[9] = StringDecoder7.D("\u04e9\u0501\u04e5\u052f\u0505\u052a\u0500\u0510\u0509\u0515\u04ee\u04fc",
                                (byte) 85, 68);
                        encryptedStrings[10] = StringDecoder7.C("\u050c\u0501\u052f\u0509\u04fb\u0533\u0528\u0505\u0515\u052a\u04ee\u04fc",
                                (byte) 85, 67);
                        encryptedStrings[11] = StringDecoder7.E("\u053c\u0556\u054c\u0580\u056f\u0570\u055c\u055d\u0551\u0591\u0553\u0559",
                                (byte) 85, 69);
                        encryptedStrings[12] = StringDecoder7.B("\u019c\u016b\u015d\u016f\u0185\u0184\u01a6\u0186\u019d\u019b\u0174\u0171",
                                (byte) 85, 66);
                        encryptedStrings[13] = StringDecoder7.A("\u015f\u0180\u0182\u0198\u0179\u0159\u019e\u0192\u01a0\u0185\u0188\u0171",
                                (byte) 85, 65);
                        encryptedStrings[14] = StringDecoder7.F("\u0578\u0569\u058a\u056c\u0559\u0565\u0579\u0548\u056b\u056e\u0568\u0559",
                                (byte) 85, 70);
                        encryptedStrings[15] = StringDecoder7.C("\u052a\u0521\u0503\u0529\u051b\u04ed\u052f\u0530\u0508\u0530\u0521\u04f6\u050d\u0507\u051b\u0532\u0532\u050a\u0532\u051c\u0513\u0530\u0507\u0508",
                                (byte) 85, 67);
                        encryptedStrings[16] = StringDecoder7.C("\u0518\u04e0\u050c\u04fc\u0500\u0500\u0510\u0530\u052e\u052b\u04f5\u0504\u0526\u0514\u052c\u0515\u0536\u0530\u051d\u04fe\u0513\u051a\u0507\u0508",
                                (byte) 85, 67);
                        encryptedStrings[17] = StringDecoder7.F("\u0564\u0579\u058d\u0564\u0566\u0578\u0569\u055e\u0569\u054e\u058a\u054f\u0554\u0593\u0598\u0567\u056b\u0584\u0590\u058f\u058d\u058d\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[18] = StringDecoder7.E("\u0554\u056c\u0555\u0562\u055a\u0590\u054e\u055f\u055c\u058f\u0571\u058f\u056b\u0581\u0590\u056a\u0558\u0569\u0570\u0572\u056a\u058d\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings[19] = StringDecoder7.C("\u04ff\u04eb\u0506\u04f0\u0521\u04fc\u04fe\u052b\u0535\u0517\u04ee\u04fc",
                                (byte) 85, 67);
                        encryptedStrings[20] = StringDecoder7.A("\u017a\u0199\u0174\u0196\u0162\u019c\u0198\u0182\u01a7\u019e\u0178\u0171",
                                (byte) 85, 65);
                        encryptedStrings[21] = StringDecoder7.B("\u017e\u0180\u0176\u017d\u0185\u0173\u0173\u019d\u0194\u0198\u0195\u01a5\u0168\u019c\u0182\u019f\u018a\u018f\u01a7\u0182\u01b1\u01b5\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[22] = StringDecoder7.C("\u0520\u0526\u0520\u04fb\u051f\u052d\u04eb\u04ee\u0510\u0533\u050d\u04f8\u0514\u051a\u051b\u04f3\u04fb\u0515\u050d\u04fd\u0519\u0540\u0507\u0508",
                                (byte) 85, 67);
                        // Indices 23 to 26 are the messages for refused step codes 20 to 23.
                        encryptedStrings[23] = StringDecoder7.F("\u0555\u057d\u056b\u055a\u0578\u055a\u058c\u0589\u0552\u058b\u0551\u0580\u0588\u0575\u0581\u0591\u0595\u0578\u0587\u0575\u0586\u0556\u058b\u0571\u0593\u0577\u0593\u05a4\u0574\u055f\u0573\u05a9\u0594\u057b\u05a5\u05a5\u057c\u0569\u0582\u057d\u05ab\u059b\u057f\u0586\u05aa\u0582\u05a0\u0572\u0592\u05a9\u05ad\u05ab\u0586\u05ad\u0584\u0585",
                                (byte) 85, 70);
                        encryptedStrings[24] = StringDecoder7.E("\u0555\u057d\u056b\u055a\u0578\u055a\u058c\u0589\u0552\u058b\u0551\u0580\u0588\u0575\u0581\u0591\u0595\u0578\u0587\u0575\u0586\u0556\u058b\u0571\u0593\u0577\u0593\u05a4\u0574\u055f\u0573\u05a9\u0564\u057c\u05aa\u0579\u05af\u056f\u0567\u0571\u05a1\u05a2\u057f\u0596\u05a5\u058d\u0577\u0591\u05a3\u05ac\u0596\u058f\u05b2\u05bd\u0584\u0585",
                                (byte) 85, 69);
                        encryptedStrings[25] = StringDecoder7.E("\u0555\u057d\u056b\u055a\u0578\u055a\u058c\u0589\u0552\u058b\u0551\u0580\u0588\u0575\u0581\u0591\u0595\u0578\u0587\u0575\u0586\u0556\u058b\u0571\u0593\u0577\u0593\u05a4\u0574\u055f\u0573\u05a9\u05a6\u0597\u059c\u059d\u0565\u057c\u0580\u0587\u0583\u05a4\u0587\u0580\u05a2\u0593\u05ae\u05b1\u0594\u059c\u05b7\u0573\u0578\u05ad\u0584\u0585",
                                (byte) 85, 69);
                        encryptedStrings[26] = StringDecoder7.A("\u016d\u0195\u0183\u0172\u0190\u0172\u01a4\u01a1\u016a\u01a3\u0169\u0198\u01a0\u018d\u0199\u01a9\u01ad\u0190\u019f\u018d\u019e\u016e\u01a3\u0189\u01ab\u018f\u01ab\u01bc\u018c\u0177\u018b\u01c1\u018f\u019c\u01c1\u01a6\u01b5\u0185\u01c6\u01c0\u01a2\u01ba\u01c1\u018a\u01ad\u0199\u01cd\u01a2\u01c2\u0191\u018c\u01bf\u0194\u01c5\u019c\u019d",
                                (byte) 85, 65);
                        // Indices 27 to 34 are the digest names for step codes 24 to 31.
                        encryptedStrings[27] = StringDecoder7.C("\u0529\u0506\u0521\u051f\u0530\u052f\u051b\u0505\u0536\u0523\u0524\u052a\u050e\u0510\u0534\u050a\u050e\u0517\u051d\u052c\u051c\u051a\u0507\u0508",
                                (byte) 85, 67);
                        encryptedStrings[28] = StringDecoder7.B("\u019e\u017b\u0196\u0194\u01a5\u01a4\u0190\u017a\u01ab\u0198\u0196\u01a0\u019a\u01a8\u0179\u019c\u016c\u0185\u0190\u017d\u01b6\u018f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[29] = StringDecoder7.F("\u0586\u0563\u057e\u057c\u058d\u058c\u0578\u0562\u0593\u0580\u0580\u0590\u0586\u0555\u058b\u058d\u0566\u054d\u0565\u059a\u057b\u0567\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[30] = StringDecoder7.F("\u0583\u0584\u0577\u055e\u057f\u0557\u0589\u056a\u056b\u0570\u057e\u0559",
                                (byte) 85, 70);
                        encryptedStrings[31] = StringDecoder7.C("\u04e4\u04fe\u050e\u04f0\u051d\u04f1\u0509\u04fd\u050d\u0501\u04f2\u04fc",
                                (byte) 85, 67);
                        encryptedStrings[32] = StringDecoder7.E("\u0552\u053d\u0546\u0580\u0584\u057b\u0571\u057c\u056e\u0567\u055c\u0559",
                                (byte) 85, 69);
                        encryptedStrings[33] = StringDecoder7.E("\u0563\u0545\u0568\u0562\u0585\u054d\u0550\u058b\u0549\u0588\u0570\u0559",
                                (byte) 85, 69);
                        encryptedStrings[34] = StringDecoder7.C("\u0516\u04e7\u051b\u04ff\u04ea\u04ee\u0513\u052f\u050d\u0505\u0535\u04fc",
                                (byte) 85, 67);
                        // Index 35 is the message prefix for step codes outside 1 to 31.
                        encryptedStrings[35] = StringDecoder7.A("\u016d\u0195\u0183\u0172\u0190\u0172\u01a4\u01a1\u016a\u01a3\u0169\u0198\u01a0\u018d\u0199\u01a9\u01ad\u0190\u019f\u018d\u019e\u016f\u0182\u0174\u0172\u01a4\u0193\u017c\u0177\u0175\u0172\u01b3",
                                (byte) 85, 65);
                        // Indices 36 and 37 form the digest output pattern around the length
                        // number.
                        encryptedStrings[36] = StringDecoder7.D("\u04f6\u04f7\u04ee\u051a\u050b\u0509\u0503\u04f0\u0502\u050a\u0525\u04fc",
                                (byte) 85, 68);
                        encryptedStrings[37] = StringDecoder7.C("\u04f9\u052c\u050e\u04fe\u0529\u050b\u0514\u04f3\u04f5\u04f3\u0513\u04fc",
                                (byte) 85, 67);
                        // Index 38 becomes applicationTag during static initialization.
                        encryptedStrings[38] = StringDecoder7.B("\u0183\u01a4\u0175\u0181\u015e\u0172\u0165\u0194\u0179\u0166\u0167\u01a9\u0196\u0178\u019f\u0191\u019f\u017c\u01b0\u01a9\u01b2\u017f\u017c\u017d",
                                (byte) 85, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0183\u01a4\u0175\u0181\u015e\u0172\u0165\u0194\u0179\u0166\u0167\u019e\u0199\u016d\u018b\u0191\u01b3\u018e\u01b2\u016d\u01a7\u018f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u056b\u058c\u055d\u0569\u0546\u055a\u054d\u057c\u0561\u054e\u0550\u0564\u056e\u056d\u0585\u0568\u0587\u0586\u0565\u0556\u059e\u059d\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[2] = StringDecoder7.B("\u0161\u0163\u0176\u015b\u017d\u017b\u017a\u019f\u0193\u0183\u0188\u0171",
                                (byte) 85, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u016c\u015e\u0199\u016f\u01a3\u01a8\u019e\u01a1\u0167\u019c\u0185\u0179\u01ae\u018e\u018e\u0185\u0188\u01a0\u016f\u0193\u0175\u01ac\u0186\u018a\u0188\u0187\u0196\u0191\u01b3\u01a8\u019a\u0192\u017c\u018b\u0199\u01a2\u01bd\u01c2\u01a7\u0185\u019d\u01bb\u0194\u0183\u01ba\u0199\u01cc\u01bb\u01c6\u019e\u019c\u0192\u01a4\u01b7\u01b3\u01a6\u01a2\u01c6\u01bc\u01a7\u01bc\u0197\u01ac\u01d3",
                                (byte) 85, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0553\u0574\u0568\u0559\u057e\u057e\u0591\u056a\u055c\u055c\u055c\u0559",
                                (byte) 85, 70);
                        encryptedStrings[5] = StringDecoder7.F("\u0554\u0546\u0581\u0557\u058b\u0590\u0586\u0589\u054f\u0584\u056d\u0561\u0596\u0576\u0576\u056d\u0570\u0588\u0557\u057b\u055d\u0594\u056e\u0572\u0570\u056f\u057e\u0579\u059b\u0590\u0582\u057a\u0564\u0573\u0581\u058a\u05a5\u05aa\u058f\u056d\u0585\u05a3\u057e\u059f\u0583\u0594\u058f\u0596\u0571\u05a4\u0592\u059c\u058a\u05b8\u0589\u05bc\u05ba\u057a\u0581\u0599\u05c6\u0597\u05a2\u05c5",
                                (byte) 85, 70);
                        encryptedStrings[6] = StringDecoder7.C("\u052c\u04e5\u04ef\u0521\u050a\u0526\u04e9\u0532\u0506\u0524\u04f2\u04fc",
                                (byte) 85, 67);
                        encryptedStrings[7] = StringDecoder7.F("\u0566\u055e\u0543\u058d\u054c\u0547\u056d\u0561\u055d\u0584\u054b\u0553\u0572\u0568\u0597\u0595\u0576\u0566\u0557\u058d\u0567\u055f\u0588\u055b\u059f\u059d\u057d\u0584\u0582\u0593\u0595\u05a3\u0585\u05a0\u0599\u05a8\u057c\u059f\u05a1\u0581\u057b\u05aa\u058b\u05b2\u058e\u05a6\u0593\u05a1\u05ad\u05a4\u05ba\u0576\u05be\u0587\u0584\u0585",
                                (byte) 85, 70);
                        encryptedStrings[8] = StringDecoder7.D("\u04e8\u04ed\u0508\u050d\u04e7\u052f\u0510\u0529\u0532\u04ef\u050f\u0530\u050e\u0529\u04fb\u052d\u052d\u053a\u04f9\u050f\u053c\u0530\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings[9] = StringDecoder7.A("\u0195\u0171\u0177\u0164\u015e\u017f\u015a\u017d\u0184\u01a8\u0196\u0171",
                                (byte) 85, 65);
                        encryptedStrings[10] = StringDecoder7.F("\u056b\u0557\u057a\u0588\u0544\u0583\u0560\u0565\u055c\u0584\u0582\u0559",
                                (byte) 85, 70);
                        encryptedStrings[11] = StringDecoder7.E("\u056a\u058a\u0589\u056e\u0564\u058e\u058e\u0550\u055e\u058c\u0581\u0561\u0569\u0552\u0573\u0567\u0562\u0579\u055a\u0589\u057f\u0577\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings[12] = StringDecoder7.E("\u057c\u057c\u057f\u054b\u058f\u0580\u0549\u0568\u056d\u057e\u0568\u0559",
                                (byte) 85, 69);
                        encryptedStrings[13] = StringDecoder7.D("\u04fd\u050f\u0507\u0526\u04fd\u04ff\u0522\u052a\u0513\u04f2\u052c\u0535\u0516\u04f9\u051c\u0535\u04f4\u0537\u0530\u053e\u053d\u050a\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings[14] = StringDecoder7.B("\u019b\u0173\u015f\u017e\u015d\u0184\u0161\u0185\u0169\u0180\u016a\u019f\u01a8\u01a0\u0184\u0189\u01a0\u019f\u01a3\u018d\u0195\u01b5\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[15] = StringDecoder7.D("\u052a\u0521\u0503\u0529\u051b\u04ed\u052f\u0530\u0508\u0530\u0522\u0536\u050e\u0530\u04f1\u0508\u04f9\u051f\u0538\u04ff\u051c\u051a\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings[16] = StringDecoder7.F("\u0575\u053d\u0569\u0559\u055d\u055d\u056d\u058d\u058b\u0588\u0551\u056e\u0572\u054f\u0574\u058d\u0569\u0587\u0589\u057a\u0571\u0577\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[17] = StringDecoder7.F("\u0564\u0579\u058d\u0564\u0566\u0578\u0569\u055e\u0569\u054e\u058a\u0596\u0597\u058a\u0581\u058f\u056f\u0558\u0578\u0590\u0555\u059d\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[18] = StringDecoder7.E("\u0554\u056c\u0555\u0562\u055a\u0590\u054e\u055f\u055c\u058f\u0570\u055d\u0593\u0596\u0562\u0582\u0591\u059c\u0558\u055d\u0572\u058d\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings[19] = StringDecoder7.F("\u0576\u058c\u0554\u0586\u0581\u0564\u056b\u0561\u0549\u0549\u0571\u0586\u0569\u0570\u058f\u058d\u057a\u056f\u0591\u0599\u0572\u059d\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[20] = StringDecoder7.B("\u0158\u016c\u019a\u019d\u015d\u019c\u0197\u015b\u016a\u017a\u0185\u0167\u0179\u017d\u01ad\u01a6\u0192\u0169\u01a5\u01b4\u01a7\u017f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[21] = StringDecoder7.E("\u0566\u0568\u055e\u0565\u056d\u055b\u055b\u0585\u057c\u0580\u057d\u056f\u0567\u058b\u0598\u056f\u0579\u0551\u0579\u0579\u058b\u058d\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings[22] = StringDecoder7.D("\u0520\u0526\u0520\u04fb\u051f\u052d\u04eb\u04ee\u0510\u0533\u050c\u04f2\u052f\u0528\u0514\u0537\u04fb\u04f0\u0533\u0528\u04f7\u0540\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings[23] = StringDecoder7.B("\u016d\u0195\u0183\u0172\u0190\u0172\u01a4\u01a1\u016a\u01a3\u0169\u0198\u01a0\u018d\u0199\u01a9\u01ad\u0190\u019f\u018d\u019e\u016e\u01a3\u0189\u01ab\u018f\u01ab\u01bc\u018c\u0177\u018b\u01c1\u01ac\u0193\u01bd\u01bd\u0194\u0181\u019a\u0195\u01c3\u01b3\u0195\u01c1\u01c9\u01ca\u018b\u01a9\u01ba\u01a6\u018e\u01a8\u0193\u019f\u019c\u019d",
                                (byte) 85, 66);
                        encryptedStrings[24] = StringDecoder7.B("\u016d\u0195\u0183\u0172\u0190\u0172\u01a4\u01a1\u016a\u01a3\u0169\u0198\u01a0\u018d\u0199\u01a9\u01ad\u0190\u019f\u018d\u019e\u016e\u01a3\u0189\u01ab\u018f\u01ab\u01bc\u018c\u0177\u018b\u01c1\u017c\u0194\u01c2\u0191\u01c7\u0187\u017f\u0189\u01b9\u01ba\u0195\u01a8\u01cb\u0186\u01c8\u01d1\u01d0\u01ae\u018a\u01b4\u01b1\u019f\u019c\u019d",
                                (byte) 85, 66);
                        encryptedStrings[25] = StringDecoder7.C("\u04f8\u0520\u050e\u04fd\u051b\u04fd\u052f\u052c\u04f5\u052e\u04f4\u0523\u052b\u0518\u0524\u0534\u0538\u051b\u052a\u0518\u0529\u04f9\u052e\u0514\u0536\u051a\u0536\u0547\u0517\u0502\u0516\u054c\u0549\u053a\u053f\u0540\u0508\u051f\u0523\u052a\u0526\u0547\u0527\u0529\u0528\u0529\u0531\u0533\u0554\u0557\u0539\u053f\u0550\u053a\u0527\u0528",
                                (byte) 85, 67);
                        encryptedStrings[26] = StringDecoder7.D("\u04f8\u0520\u050e\u04fd\u051b\u04fd\u052f\u052c\u04f5\u052e\u04f4\u0523\u052b\u0518\u0524\u0534\u0538\u051b\u052a\u0518\u0529\u04f9\u052e\u0514\u0536\u051a\u0536\u0547\u0517\u0502\u0516\u054c\u051a\u0527\u054c\u0531\u0540\u0510\u0551\u054b\u052d\u0545\u054b\u0545\u054d\u052c\u0536\u054a\u0535\u055f\u0515\u0557\u052e\u0550\u0527\u0528",
                                (byte) 85, 68);
                        encryptedStrings[27] = StringDecoder7.B("\u019e\u017b\u0196\u0194\u01a5\u01a4\u0190\u017a\u01ab\u0198\u0197\u018c\u01a1\u01ac\u0167\u0182\u016a\u01a7\u0188\u01a5\u01ac\u01b5\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[28] = StringDecoder7.F("\u0586\u0563\u057e\u057c\u058d\u058c\u0578\u0562\u0593\u0580\u057f\u0574\u0574\u0569\u0562\u0571\u0563\u0569\u0556\u056b\u059e\u0577\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[29] = StringDecoder7.A("\u019e\u017b\u0196\u0194\u01a5\u01a4\u0190\u017a\u01ab\u0198\u0197\u0199\u0160\u0183\u01a5\u018d\u017d\u01a6\u0191\u016e\u016c\u01a5\u017c\u017d",
                                (byte) 85, 65);
                        encryptedStrings[30] = StringDecoder7.B("\u019c\u019c\u016d\u015e\u018e\u01a5\u01a3\u01a3\u019b\u01a9\u018c\u019b\u019c\u01a1\u0183\u01a0\u016c\u01a6\u01ae\u017d\u01a7\u017f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[31] = StringDecoder7.F("\u0541\u0581\u058c\u0557\u0580\u056b\u054b\u0591\u0590\u0588\u0550\u0585\u057f\u056a\u0570\u0588\u056c\u058c\u054e\u0595\u0586\u0577\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[32] = StringDecoder7.B("\u0176\u017c\u017e\u016e\u01a2\u0199\u01a8\u0177\u0172\u0166\u01ad\u0184\u01af\u018a\u017f\u01a5\u01ad\u016d\u016f\u016d\u01a2\u017f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[33] = StringDecoder7.F("\u058b\u0575\u0588\u0548\u055e\u0558\u0560\u055a\u0560\u0563\u0594\u057f\u058f\u056e\u0580\u058c\u056f\u055a\u0554\u058b\u0599\u0567\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[34] = StringDecoder7.A("\u0162\u0194\u01a5\u01a3\u019b\u0161\u015f\u017d\u0160\u0177\u0167\u019d\u016d\u018c\u01a6\u018f\u01b1\u0187\u0188\u0192\u01a1\u01b5\u017c\u017d",
                                (byte) 85, 65);
                        encryptedStrings[35] = StringDecoder7.D("\u04f8\u0520\u050e\u04fd\u051b\u04fd\u052f\u052c\u04f5\u052e\u04f4\u0523\u052b\u0518\u0524\u0534\u0538\u051b\u052a\u0518\u0529\u0502\u053d\u0531\u04fc\u0516\u0532\u0508\u051c\u0524\u054a\u0519\u0525\u0507\u0518\u052d\u053e\u050b\u0505\u053c\u0530\u0551\u0527\u051c",
                                (byte) 85, 68);
                        encryptedStrings[36] = StringDecoder7.F("\u0559\u0568\u0562\u056d\u0559\u054b\u058f\u054b\u058a\u0570\u0586\u0559",
                                (byte) 85, 70);
                        encryptedStrings[37] = StringDecoder7.F("\u056b\u0559\u056b\u057c\u057f\u057c\u055d\u058b\u0565\u055c\u054f\u0559",
                                (byte) 85, 70);
                        encryptedStrings[38] = StringDecoder7.E("\u056b\u058c\u055d\u0569\u0546\u055a\u054d\u057c\u0561\u054e\u0552\u0555\u0586\u0550\u0567\u058d\u0595\u0568\u0567\u055a\u0554\u058d\u0564\u0565",
                                (byte) 85, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0552\u0554\u056a\u055a\u0549\u056e\u056e\u0586\u0585\u0549\u057d\u058b\u0597\u058d\u056c\u0594\u059a\u0576\u057b\u0572\u0557\u059d\u0564\u0565",
                                (byte) 85, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u055a\u0554\u0544\u058d\u057a\u0578\u0547\u056a\u0588\u057f\u054c\u058d\u057e\u056c\u0596\u056c\u0556\u0554\u0573\u055c\u059f\u0589\u0599\u0569\u058a\u05a0\u057b\u0577\u0580\u0582\u0598\u0579",
                                (byte) 85, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, escapes unchanged. Thrown from the static block, a
            // non-Error failure surfaces as ExceptionInInitializerError, and the class cannot then
            // be used.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown as is while callers
     * need not declare it. The RuntimeException return type lets a caller write throw, which ends
     * the path for the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * On first use this links a call site whose target is a and keeps it in cell 0; each call
     * invokes that target with the given index and key, so the result is a(index, key). Cell 1
     * belongs to bootstrapHandle, and indyStringN for N of 1 or more uses cell N+1.
     */
    private static String indyString0(int index, long key) {
        // A stored cell is reused, whether it holds a linked site or a linking error.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // site runs bootstrap c with this lookup, the name and (int, long) returning
                // String. keep stores the result only while the cell is empty, so racing threads
                // end up using the same entry.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so later calls rethrow it from get instead of
                // linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact type (int, long) returning String; the String cast and
            // the argument types supply it, and site has already checked that the target matches.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw unchanged, including the checked cipher
            // exceptions of a.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves static method c as the bootstrap handle and caches it, or its failure, in cell 1,
     * so the reflective lookup happens once for all string sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginPasswordVerifier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to a LinkageError so the cell can hold them
                // like any other linking failure.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // get rethrows a stored error; the calling string method's LinkageError handler then
        // stores that error in its own cell as well.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter list that c declares and
     * findStatic must match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the single call shape that every string lookup uses.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; matches calls it with index 0 for the length guard. The name values differ from
     * method to method but only reach the failure message in c.
     */
    private static String indyString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; matches calls it with index 1 to find where the payload begins.
     */
    private static String indyString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; index 2, the first piece of the unknown-id warning.
     */
    private static String indyString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; index 3, the piece placed between the ConfigSource name and the raw id.
     */
    private static String indyString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; index 4, the first piece of the unsupported-type warning.
     */
    private static String indyString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; index 5, the piece placed before the type in that warning.
     */
    private static String indyString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; index 6, the first piece of the exception log message.
     */
    private static String indyString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; index 7, the piece that follows the ConfigSource name in that message.
     */
    private static String indyString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; index 9, the digest name for step code 3. Index 8 is read only later, by
     * indyString38.
     */
    private static String indyString9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; index 10, the digest name for step code 4.
     */
    private static String indyString10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; index 11, the digest name for step code 6.
     */
    private static String indyString11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; index 12, the digest name for step code 7.
     */
    private static String indyString12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14; index 13, the digest name for step code 8.
     */
    private static String indyString13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15; index 14, the digest name for step code 10.
     */
    private static String indyString14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16; index 15, the digest name for step code 12.
     */
    private static String indyString15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17; index 16, the digest name for step code 13.
     */
    private static String indyString16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18; index 17, the digest name for step code 14.
     */
    private static String indyString17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19; index 18, the digest name for step code 15.
     */
    private static String indyString18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20; index 19, the digest name for step code 16.
     */
    private static String indyString19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21; index 20, the digest name for step code 17.
     */
    private static String indyString20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22; index 21, the digest name for step code 18.
     */
    private static String indyString21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23; index 22, the digest name for step code 19.
     */
    private static String indyString22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24; index 23, the message thrown for step code 20.
     */
    private static String indyString23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 25; index 24, the message thrown for step code 21.
     */
    private static String indyString24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26; index 25, the message thrown for step code 22.
     */
    private static String indyString25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27; index 26, the message thrown for step code 23.
     */
    private static String indyString26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28; index 27, the digest name for step code 24.
     */
    private static String indyString27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29; index 28, the digest name for step code 25.
     */
    private static String indyString28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 30; index 29, the digest name for step code 26.
     */
    private static String indyString29(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 31; index 30, the digest name for step code 27.
     */
    private static String indyString30(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 32; index 31, the digest name for step code 28.
     */
    private static String indyString31(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 33; index 32, the digest name for step code 29.
     */
    private static String indyString32(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 34; index 33, the digest name for step code 30.
     */
    private static String indyString33(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 35; index 34, the digest name for step code 31.
     */
    private static String indyString34(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 36; index 35, the message prefix for step codes outside 1 to 31.
     */
    private static String indyString35(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 37; index 36, the part of the digest format pattern that comes before the length
     * number.
     */
    private static String indyString36(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 38; index 37, the part of the digest format pattern that comes after the length number.
     */
    private static String indyString37(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 39, the last slot; prehashPassword calls it with index 8, the digest name for long
     * passwords.
     */
    private static String indyString38(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds one linked value or one linking error per slot. Slots are set once by compare-and-set
     * and never cleared, so each result lasts as long as the class.
     */
    private static final class CallSiteCache {

        /**
         * 40 slots: slot 0 and slots 2 to 39 for the 39 string methods, and slot 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(40);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first store into an empty slot takes effect; reading the slot back gives
            // every caller the winning entry, even one that lost the race.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every access, so a failed link stays failed for as
            // long as the class is loaded.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs a bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
         * equals arguments[2], the requested type. Errors pass through as they are, and anything
         * else becomes BootstrapMethodError, which callers catch as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Exact type equality is required because callers invoke the target with
                // invokeExact, which accepts no adaptation.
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

        /**
         * Variant for bootstraps that produce a value. It requires Lookup as the first of at least
         * two parameters, runs the bootstrap, and passes the result through an identity handle of
         * the class in arguments[2], which fails when the value does not fit that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective failure into the matching LinkageError: its cause when that
         * already is one; otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
         * exception type, and IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The new error keeps the underlying cause, or the reflective exception itself
                // when it has no cause.
                error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
                return error;
            }
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, used by the string methods to forward
         * whatever the call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
