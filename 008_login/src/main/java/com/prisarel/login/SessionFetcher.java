/*
 * Loads a public/private key pair from a database row, or generates a new pair and stores it when
 * no row exists. Every SQL text, log message and algorithm name comes from an encrypted string
 * table. loadOrCreateKeyPair does all its work on one SqlSession connection. A select reads a
 * length-prefixed blob and rebuilds the pair through toKeyPair. Without a row, a fresh pair is
 * serialized the same way and written with an update, or with an insert when the update changes no
 * row. Each string comes from a linkedStringN helper, which links a call site once per
 * CallSiteLinkage cell through bootstrapHandle and c and then invokes it with an index and a seed.
 * The static block must size encodedTable and decodedCache and run initStrings before any helper
 * runs.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static, so the class keeps no instance state. Every method shares the two string
 * tables and the CallSiteLinkage cells, and all of these are set up once by the static
 * initializer.
 */
public class SessionFetcher {
    /**
     * The int slot fields get their values in the static block and are then used as array lengths,
     * array indices, JDBC parameter indices and string-table indices, so changing one moves a
     * value to a different place. For example, slotG works out to 2 and slotH and slotJ to 0 and
     * 1, which matches the two-element queryArgs array.
     */
    private static int slotBo;
    /**
     * The long keyMask fields are passed to the string helpers as the second argument, either
     * alone or XORed in pairs such as keyMaskE ^ keyMaskF. Several of them hold the same value,
     * and each call's combination has to stay exactly as written.
     */
    private static long keyMaskBg;
    private static int slotBx;
    private static int slotAl;
    private static int slotK;
    private static int slotAe;
    private static long keyMaskAv;
    private static int slotBm;
    private static long keyMaskCk;
    private static long keyMaskCf;
    private static int slotCo;
    private static int slotY;
    private static int slotCd;
    private static int slotAn;
    private static long keyMaskT;
    private static int slotBj;
    private static int slotAu;
    private static int slotAw;
    private static long keyMaskBw;
    private static long keyMaskBd;
    private static int slotBp;
    private static int slotCm;
    private static int slotS;
    private static long keyMaskBe;
    private static long keyMaskAf;
    private static int slotBb;
    private static int slotI;
    private static long keyMaskAz;
    private static int slotCn;
    private static int slotBv;
    private static int slotAr;
    private static long keyMaskF;
    private static int slotU;
    private static int slotL;
    private static int slotBk;
    private static int slotC;
    private static int slotCb;
    private static int slotD;
    private static long keyMaskB;
    private static int slotAi;
    private static int slotM;
    private static int slotW;
    private static int slotCa;
    private static int slotAx;
    private static int slotBc;
    private static long keyMaskE;
    private static long keyMaskX;
    private static int slotAa;
    private static int slotAt;
    private static long keyMaskAy;
    private static int slotAk;
    private static int slotAj;
    private static int slotCq;
    private static long keyMaskC2;
    private static long keyMaskCc;
    private static long keyMaskAs;
    private static int slotAo;
    private static int slotCl;
    private static long keyMaskAb;
    private static int slotAd;
    private static long keyMaskCp;
    private static int slotBu;
    private static int slotZ;
    private static int slotCr;
    private static int slotAh;
    private static int slotBi;
    private static long keyMaskAg;
    /**
     * Holds the Base64 text of one encrypted string per table index. initStrings fills it, and
     * a(int, long) reads an entry the first time that index is requested.
     */
    private static String[] encodedTable;
    private static long keyMaskCe;
    private static int slotBf;
    /**
     * Integer.reverse(0) is 0. Because this initializer runs in textual order ahead of the static
     * block, slotA is already set when the block starts. It is the table index for the first part
     * of the select query.
     */
    private static int slotA = Integer.reverse(0x0);
    private static int slotJ;
    private static long keyMaskN;
    private static int slotCg;
    private static long keyMaskCi;
    private static int slotBn;
    private static int slotV;
    private static long keyMaskCh;
    private static int slotBq;
    private static int slotCj;
    private static int slotBa;
    private static long keyMaskBh;
    private static int slotH;
    private static int slotR;
    /**
     * Plaintext cache indexed in parallel with encodedTable. A null entry means that index has not
     * been decrypted yet, or that its last attempt threw.
     */
    private static String[] decodedCache;
    private static long keyMaskBs;
    private static int slotBy;
    private static int slotG;
    private static long keyMaskAp;
    private static long keyMaskBz;
    private static long keyMaskAc;
    private static long keyMaskAq;
    private static int slotQ;
    private static long keyMaskO;
    private static int slotBt;
    private static int slotP;
    private static long keyMaskBr;
    private static int slotBl;
    private static int slotAm;

    /**
     * Returns the stored key pair, or creates and persists one when none exists. Returns null when
     * reading, generating or storing fails, and each such failure is logged through ErrorLogger.
     * Exceptions inside the inner try blocks are caught and turned into null, so the declared
     * SQLException can only come from the session calls outside them. The session is closed on
     * every exit, including the early null returns.
     */
    public static @Nullable KeyPairHolder loadOrCreateKeyPair(DatabaseAccess databaseAccess) throws SQLException {
        // The select, update and insert all run on this single connection. Whether they commit
        // together is up to SqlSession, which try-with-resources closes when this block ends.
        try (SqlSession sqlSession = databaseAccess.beginTransaction()) {
            Connection connection = sqlSession.getConnection();
            // Stays null when the select finds no row, and that null is what sends control into
            // the generate-and-store branch below.
            KeyPair keyPair = null;
            try {
                // The select text is linked strings 0 and 1 joined around a PluginSettings value.
                // String.format then fills its placeholders with two more PluginSettings values,
                // so those become part of the SQL text and only parameter slotL is bound. Each
                // decode call receives a new empty Object array, because slotC, slotI and slotK
                // work out to 0.
                String query = linkedString0(slotA, keyMaskB) + PluginSettings.passwordDefault.decode(new Object[slotC])
                        + linkedString1(slotD, keyMaskE ^ keyMaskF);
                // slotG is 0x4 rotated right by 0x21. The shift count is masked to 1, so the value
                // is 2. slotH and slotJ are 0 and 1, so the array holds exactly the two format
                // arguments in that order.
                Object[] queryArgs = new Object[slotG];
                queryArgs[slotH] = PluginSettings.secondArgIndex.decode(new Object[slotI]);
                queryArgs[slotJ] = PluginSettings.keyPartF.decode(new Object[slotK]);
                // The statement is closed by try-with-resources even when reading the row throws,
                // and the result set is closed earlier in the finally block below.
                try (PreparedStatement preparedStatement = connection.prepareStatement(String.format(query, queryArgs))) {
                    // slotL is 0x40000 rotated right by 0xf2 & 31 = 18, which gives 1. The first
                    // and only placeholder is therefore bound to linked string 2.
                    preparedStatement.setString(slotL, linkedString2(slotM, keyMaskN ^ keyMaskO));
                    ResultSet resultSet = preparedStatement.executeQuery();
                    try {
                        // Only the first matching row is read; any further rows are ignored.
                        if (resultSet.next()) {
                            // stored value: length-prefixed public key followed by length-prefixed private key
                            DataInputStream dataInputStream = new DataInputStream(
                                    new ByteArrayInputStream(resultSet.getBytes(PluginSettings.secondArgIndex.decode(new Object[slotP]))));

                            // readInt reads four big-endian bytes, matching the writeInt on the
                            // store path. Math.max with slotQ, which is 0, turns a negative prefix
                            // into 0. A corrupt negative length therefore gives an empty array
                            // instead of a NegativeArraySizeException.
                            int publicKeyLength = Math.max(dataInputStream.readInt(), slotQ);
                            // slotR is Integer.reverse(0x200). Bit 9 moves to bit 22, giving
                            // 4194304, and this caps the allocation. A larger prefix throws
                            // IllegalArgumentException, which the catch below turns into a logged
                            // null result.
                            if (publicKeyLength > slotR) throw new IllegalArgumentException(linkedString3(slotS, keyMaskT) + publicKeyLength);
                            byte[] publicKey = new byte[publicKeyLength];
                            // readFully throws EOFException when the blob is shorter than its
                            // prefix claims. That also ends in the catch below and a null return.
                            dataInputStream.readFully(publicKey);

                            // The private key uses the same prefix format and the same bounds:
                            // slotU is 0 and slotV is again 4194304.
                            int privateKeyLength = Math.max(dataInputStream.readInt(), slotU);
                            if (privateKeyLength > slotV) throw new IllegalArgumentException(linkedString4(slotW, keyMaskX) + privateKeyLength);
                            byte[] privateKey = new byte[privateKeyLength];
                            dataInputStream.readFully(privateKey);

                            // Bytes that do not parse as keys make toKeyPair throw into the same
                            // catch. A corrupt stored row therefore yields null, not a newly
                            // generated pair.
                            keyPair = toKeyPair(publicKey, privateKey);
                        }
                    } finally {
                        // With slotY and slotZ both 0, singletonList(resultSet).get(0) is just
                        // resultSet. This closes the result set whenever it is non-null, before
                        // the enclosing statement is closed.
                        if (Collections.singletonList(resultSet).get(slotY) != null) {
                            ((ResultSet) Collections.singletonList(resultSet).get(slotZ)).close();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the read path is logged with linked string 5 and returns null,
                // including SQL errors, bad lengths and keys that do not parse. The generate
                // branch is not attempted in that case.
                ErrorLogger.error(linkedString5(slotAa, keyMaskAb ^ keyMaskAc), e);
                return null;
            }

            // Reached only when the select returned no row.
            if (keyPair == null) {
                try {
                    // Linked string 6 is the format pattern for the update. slotAh is
                    // Integer.reverse(0xC0000000), which sets bits 0 and 1 and so equals 3.
                    // slotAi, slotAk and slotAm are 0, 1 and 2. The three placeholders therefore
                    // take keyPartF, secondArgIndex and passwordDefault in that order, which
                    // differs from the select.
                    String query = linkedString6(slotAe, keyMaskAf ^ keyMaskAg);
                    Object[] queryArgs = new Object[slotAh];
                    queryArgs[slotAi] = PluginSettings.keyPartF.decode(new Object[slotAj]);
                    queryArgs[slotAk] = PluginSettings.secondArgIndex.decode(new Object[slotAl]);
                    queryArgs[slotAm] = PluginSettings.passwordDefault.decode(new Object[slotAn]);
                    try (PreparedStatement preparedStatement = connection.prepareStatement(String.format(query, queryArgs))) {
                        // The blob is built in memory in the layout the read path expects. It is a
                        // four-byte length followed by the bytes, first for the public key and
                        // then for the private key.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(baos);

                        // Started before generation, so the closing log line reports the time
                        // taken to generate and store the pair.
                        Stopwatch stopwatch = new Stopwatch();
                        // Messages.isEnabled chooses between strings 7 and 8 for the start
                        // message. The same check picks the matching finish message at the end of
                        // this branch.
                        ErrorLogger.info(Messages.isEnabled() ? linkedString7(slotAo, keyMaskAp ^ keyMaskAq) : linkedString8(slotAr, keyMaskAs));
                        try {
                            // The algorithm name is table entry 9. slotAt is 0x240 rotated right
                            // by 6, which is 9, and slotAu has all bits set, so the AND keeps 9.
                            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(linkedString9(slotAt & slotAu, keyMaskAv));
                            // slotAw is Integer.reverse(524288); bit 19 moves to bit 12, so 4096
                            // is passed as the key size.
                            keyPairGenerator.initialize(slotAw);
                            keyPair = keyPairGenerator.generateKeyPair();
                        } catch (Exception e) {
                            // The wrapped RuntimeException reaches the catch at the end of this
                            // branch. That catch logs it with string 19 and returns null.
                            throw new RuntimeException(linkedString10(slotAx, keyMaskAy ^ keyMaskAz), e);
                        }

                        // getEncoded gives the key's primary encoding. toKeyPair reads these bytes
                        // back through X509EncodedKeySpec for the public key and
                        // PKCS8EncodedKeySpec for the private key.
                        byte[] publicKey = keyPair.getPublic().getEncoded();
                        out.writeInt(publicKey.length);
                        out.write(publicKey);

                        byte[] privateKey = keyPair.getPrivate().getEncoded();
                        out.writeInt(privateKey.length);
                        out.write(privateKey);

                        byte[] bytes = baos.toByteArray();
                        // slotBa is 0x80 rotated right by 7, which is 1, and slotBb is
                        // Integer.reverse(0x40000000), which is 2. The update binds the blob first
                        // and linked string 11 second.
                        preparedStatement.setBytes(slotBa, bytes);
                        preparedStatement.setString(slotBb, linkedString11(slotBc, keyMaskBd ^ keyMaskBe));

                        // executeUpdate returns the number of changed rows. A count of 0 means no
                        // existing row matched the bound string.
                        int updates = preparedStatement.executeUpdate();
                        // no row was updated, so the pair is stored with a second statement
                        if (updates == 0) {
                            try {
                                // The insert uses its own pattern, string 12. slotBi is 3, and
                                // slotBj, slotBl and slotBn are 0, 1 and 2, so the placeholders
                                // get keyPartF, passwordDefault and secondArgIndex in that order.
                                // Each pattern and its argument order have to be changed together.
                                String storeQuery = linkedString12(slotBf, keyMaskBg ^ keyMaskBh);
                                Object[] storeArgs = new Object[slotBi];
                                storeArgs[slotBj] = PluginSettings.keyPartF.decode(new Object[slotBk]);
                                storeArgs[slotBl] = PluginSettings.passwordDefault.decode(new Object[slotBm]);
                                storeArgs[slotBn] = PluginSettings.secondArgIndex.decode(new Object[slotBo]);
                                try (PreparedStatement preparedStatement2 = connection.prepareStatement(String.format(storeQuery, storeArgs))) {
                                    // The parameter order here is the reverse of the update.
                                    // slotBp is 0x20000000 rotated right by 29, which is 1, and
                                    // takes the string. slotBt is Integer.MIN_VALUE rotated right
                                    // by 30, which is 2, and takes the blob.
                                    preparedStatement2.setString(slotBp, linkedString13(slotBq, keyMaskBr ^ keyMaskBs));
                                    preparedStatement2.setBytes(slotBt, bytes);
                                    // When the insert fails, the generated pair is discarded: the
                                    // error is logged and the method returns null.
                                    preparedStatement2.execute();
                                }
                            } catch (Exception e) {
                                ErrorLogger.error(linkedString14(slotBu & slotBv, keyMaskBw), e);
                                return null;
                            }
                        }

                        // Both variants place stopwatch.formatDefault() between a prefix and a
                        // suffix. In the first variant the suffix index slotCa & slotCb is 16,
                        // because Integer.reverse(0x8000000) is 16 and slotCb has all bits set.
                        // slotBy is 15, and slotCd and slotCg are 17 and 18.
                        ErrorLogger.info(Messages.isEnabled() ?
                                linkedString15(slotBy, keyMaskBz) + stopwatch.formatDefault() + linkedString16(slotCa & slotCb, keyMaskCc) :
                                linkedString17(slotCd, keyMaskCe ^ keyMaskCf) + stopwatch.formatDefault() + linkedString18(slotCg, keyMaskCh ^ keyMaskCi)
                        );
                    }
                } catch (Exception e) {
                    // Catches failures anywhere in the generate-and-store branch. This covers the
                    // RuntimeException from generation, SQL errors from the update and I/O errors
                    // from the DataOutputStream.
                    ErrorLogger.error(linkedString19(slotCj, keyMaskCk), e);
                    return null;
                }
            }

            // keyPair is non-null here. It was either read from the row, or generated by the
            // branch above, which otherwise returns early.
            return new KeyPairHolder(keyPair);
        }
    }

    /**
     * Fills encodedTable for indices 0 to 20, which exactly fills the 21 entries sized by slotCr.
     * The static block calls this after allocating both tables. Adding a string means growing
     * slotCr, slotCq and the CallSiteLinkage cell count together. Any throwable is rethrown
     * unchanged, so class initialization fails.
     */
    private static void initStrings() {
        try {
            keyMaskC2 = -606579914519148559L;
            long initialKey = keyMaskC2 ^ 0x2789fcf3bce1ff03L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (59 + 10), (byte) (73 + 10),
                    (byte) (32 + 15), (byte) (6 + 61), (byte) (19 + 47), (byte) (21 + 46), (byte) (24 + 23),
                    (byte) (50 + 30), (byte) (46 + 29), (byte) (53 + 14), (byte) (48 + 35), 53, (byte) (7 + 73),
                    (byte) (18 + 79), (byte) (44 + 56), (byte) (73 + 27), (byte) (80 + 25), (byte) (41 + 69),
                    (byte) (43 + 60)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) (0x40 | 0x4), 
                    69, 
                    83
            }, StandardCharsets.UTF_8));
            // Splits initialKey into eight bytes, most significant first. Byte 0 is bits 63 to 56.
            // For index n, the left shift by 8n followed by >>> 56 keeps bits 63-8n down to 56-8n.
            // For example, index 7 shifts left by 56 and keeps the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (initialKey >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (initialKey << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight bytes, the block size that goes with
            // a DES key.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // only the first table is filled; the other branches are never reached
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry is stored at the index that the matching linkedStringN call
                        // later passes in; for example, entry 20 serves the KeyFactory name in
                        // toKeyPair.
                        encodedTable[0] = StringDecoder7.C("\u04db\u04d9\u04e9\u04e2\u0506\u04f4\u050c\u04e6\u04f6\u0510\u0511\u04e5\u050c\u050d\u051a\u04f3\u0517\u04f9\u0500\u04de\u051c\u04db\u04f6\u0527\u04f2\u04da\u0516\u051a\u0514\u04fe\u0506\u04e4\u0520\u050b\u0504\u0523\u04fb\u0505\u050d\u04f2\u0503\u0528\u04f8\u04fe", (byte) 0x4b, 67);
                        encodedTable[1] = StringDecoder7.F("\u056d\u054d\u054d\u0535\u0562\u0554\u0570\u057b\u055a\u0558\u055c\u0558\u056a\u055c\u0562\u0546\u0567\u0586\u057f\u0586\u0563\u055d\u055a\u055b", (byte) 0x4b, 70);
                        encodedTable[2] = StringDecoder7.C("\u04e3\u04ed\u04cb\u04df\u04d3\u04de\u04cd\u04c8\u04e7\u04e1\u0509\u0510\u04d7\u04f2\u04d8\u04f4\u050e\u04df\u0522\u04dc\u04fb\u0522\u04e9\u04ea", (byte) 0x4b, 67);
                        encodedTable[3] = StringDecoder7.D("\u0507\u04f1\u04f2\u050b\u04cd\u0510\u04d0\u050d\u0509\u04cf\u04ee\u050d\u04f0\u04ee\u04d5\u0515\u04df\u04ea\u0515\u04f9\u051b\u04f5\u0514\u04e6\u0513\u051d\u051b\u04f8\u050a\u052c\u051c\u0504\u052a\u04e9\u0523\u04fd\u0527\u0532\u04fe\u0503\u0526\u0527\u052b\u04fe", (byte) 0x4b, 68);
                        encodedTable[4] = StringDecoder7.F("\u053f\u0562\u057f\u057d\u0574\u053d\u053f\u055a\u0560\u0576\u0565\u0582\u0560\u0558\u054c\u056a\u0550\u057b\u058b\u055f\u0564\u0576\u0595\u0588\u0567\u0565\u0593\u0553\u0589\u0565\u0568\u056b\u058b\u0572\u0580\u058f\u0595\u058e\u057e\u057c\u05a1\u059d\u057e\u056f", (byte) 0x4b, 70);
                        encodedTable[5] = StringDecoder7.A("\u016f\u018a\u0142\u0160\u018b\u016a\u0187\u016a\u0171\u015f\u0187\u0153\u0186\u0193\u016a\u0178\u016f\u0174\u0160\u0178\u016f\u01a2\u0177\u0194\u018f\u018f\u0179\u0167\u0178\u018c\u01a2\u018c", (byte) 0x4b, 65);
                        encodedTable[6] = StringDecoder7.C("\u04c9\u050e\u04cd\u04f2\u04e5\u04fc\u050b\u0502\u04f5\u04d4\u04e1\u0517\u04e6\u051d\u04ee\u050b\u0520\u051a\u04f9\u0517\u04ef\u0510\u04e3\u04f2\u04e0\u04fb\u04f3\u0512\u052a\u04fb\u04e9\u0508\u0502\u04fe\u050e\u052d\u0508\u051f\u0536\u04f3\u0533\u052b\u052d\u0522\u0506\u0519\u051e\u053d\u0539\u053d\u051b\u0523\u051a\u0532\u0509\u050a", (byte) 0x4b, 67);
                        encodedTable[7] = StringDecoder7.D("\u04e2\u050f\u050b\u0511\u04cf\u04fc\u0513\u050b\u04ff\u04d4\u0509\u0506\u04fa\u04e6\u050a\u04d7\u04df\u04db\u04fe\u0521\u04e0\u04ef\u04e4\u051e\u0520\u0527\u04e9\u0518\u04e1\u04f5\u0503\u0526\u050e\u0508\u04e7\u0529\u0514\u052f\u0535\u0535\u0514\u050c\u0526\u050d\u050c\u0533\u0516\u04fb\u0540\u051e\u0501\u04fd\u053f\u0538\u0541\u0518\u053e\u0507\u053d\u0540\u0528\u0534\u0543\u054f\u050c\u0510\u050d\u050f\u0526\u054c\u052d\u0537\u051f\u0527\u0532\u0556\u0512\u0531\u054b\u052c\u052b\u0528\u0535\u0560\u0536\u053c\u0529\u052a", (byte) 0x4b, 68);
                        encodedTable[8] = StringDecoder7.F("\u054f\u053f\u057c\u0580\u053c\u056f\u0566\u0553\u0572\u0565\u0555\u057a\u0547\u058d\u058f\u056a\u055e\u058d\u055d\u0587\u0573\u056e\u058e\u0594\u0563\u0583\u0574\u0578\u0591\u055a\u055d\u0587\u0575\u055f\u0577\u059f\u057b\u056d\u0595\u05a6\u0572\u05aa\u0578\u057d\u057e\u0576\u0578\u05aa\u0599\u05a5\u059c\u058a\u05a7\u0595\u0580\u0569\u0589\u05a9\u058a\u05b4\u0587\u056f\u05b8\u057c\u058b\u0589\u0581\u0590\u05b3\u05c4\u0586\u0581\u0596\u05c4\u059a\u058f", (byte) 0x4b, 70);
                        encodedTable[9] = StringDecoder7.C("\u04e0\u04ca\u04cd\u04fe\u04e9\u0510\u04ef\u04f0\u04f7\u04f0\u04ed\u04de", (byte) 0x4b, 67);
                        encodedTable[10] = StringDecoder7.A("\u016f\u018a\u0142\u0160\u018b\u016a\u0187\u016a\u0171\u015f\u0188\u0158\u0165\u0169\u0164\u0155\u018e\u0167\u016f\u0173\u0158\u016b\u0176\u0193\u0195\u01a8\u0184\u017d\u0167\u0166\u019d\u017b\u018d\u017d\u017d\u0186\u0187\u019c\u0189\u01ad\u01ad\u01a2\u0188\u017d", (byte) 0x4b, 65);
                        encodedTable[11] = StringDecoder7.B("\u0162\u016c\u014a\u015e\u0152\u015d\u014c\u0147\u0166\u0160\u0188\u018f\u0156\u0171\u0157\u0173\u018d\u015e\u01a1\u015b\u017a\u01a1\u0168\u0169", (byte) 0x4b, 66);
                        encodedTable[12] = StringDecoder7.F("\u0552\u0574\u0583\u054d\u0559\u0551\u057e\u0551\u0581\u056a\u0554\u0541\u0575\u0575\u056c\u058e\u0546\u0572\u0581\u0561\u0552\u058b\u0551\u0561\u0572\u0595\u0597\u0579\u059c\u0558\u057d\u0571\u056f\u055a\u056e\u05a1\u055f\u0597\u0583\u05a5\u05a4\u0596\u0585\u0587\u0586\u05a9\u0598\u0590\u057e\u057d\u05a4\u059c\u059d\u05a7\u058c\u05a6\u0581\u058b\u05a3\u05a5\u0577\u0576\u05b7\u059f", (byte) 0x4b, 70);
                        encodedTable[13] = StringDecoder7.E("\u0554\u055e\u053c\u0550\u0544\u054f\u053e\u0539\u0558\u0552\u057a\u0581\u0548\u0563\u0549\u0565\u057f\u0550\u0593\u054d\u056c\u0593\u055a\u055b", (byte) 0x4b, 69);
                        encodedTable[14] = StringDecoder7.A("\u016f\u018a\u0142\u0160\u018b\u016a\u0187\u016a\u0171\u015f\u0187\u0157\u017a\u0174\u0156\u016c\u0155\u018f\u0177\u016e\u0180\u018c\u019f\u01a5\u0162\u01a5\u015a\u0185\u0180\u0173\u017a\u0199\u018e\u01a9\u01a4\u01ae\u017a\u0192\u01ad\u0191\u0168\u0185\u0198\u017d", (byte) 0x4b, 65);
                        encodedTable[15] = StringDecoder7.C("\u0500\u04fb\u04e8\u0512\u04d2\u04ff\u04ec\u0517\u0506\u04d1\u04f0\u050b\u04f4\u04e7\u04fd\u04ff\u0509\u050c\u04fe\u0510\u04ed\u0503\u0503\u04dd\u0506\u04e6\u0516\u0527\u0516\u04e9\u04f5\u04f6\u0506\u04e9\u0505\u051a\u0528\u050d\u0505\u04f6\u04ef\u0523\u0510\u0529\u052e\u04f6\u04f6\u0517\u04fa\u0530\u052a\u052e\u0500\u04fc\u04fd\u053a\u04fe\u0531\u0522\u0501\u0534\u051a\u050d\u0525\u0519\u051a\u0544\u0525\u0550\u053c\u053d\u0551\u0546\u0513\u0529\u051e", (byte) 0x4b, 67);
                        encodedTable[16] = StringDecoder7.B("\u0161\u0183\u014e\u014c\u015f\u0171\u014f\u014d\u018b\u0185\u0178\u015d", (byte) 0x4b, 66);
                        encodedTable[17] = StringDecoder7.B("\u0182\u015a\u016c\u014c\u014b\u0168\u015e\u0196\u0184\u0176\u018b\u0197\u016a\u0169\u0199\u0196\u0195\u019f\u016b\u017c\u01a1\u016f\u018e\u0193\u019d\u0191\u0167\u0196\u0182\u01ab\u019e\u0183\u016c\u017b\u01a1\u0163\u0170\u0187\u0190\u01a2\u01a4\u0181\u01a1\u0175\u01aa\u0173\u0177\u0185\u01b3\u0179\u019f\u018d\u019d\u01be\u01a1\u0198\u0194\u01c0\u01b5\u01c7\u0187\u01ab\u01c2\u018c\u018d\u01c0\u01af\u01a6\u01c4\u01d3\u01cf\u01ae\u01ca\u01a7\u01b8\u019d", (byte) 0x4b, 66);
                        encodedTable[18] = StringDecoder7.C("\u04e2\u0504\u04cf\u04cd\u04e0\u04f2\u04d0\u04ce\u050c\u0506\u04f9\u04de", (byte) 0x4b, 67);
                        encodedTable[19] = StringDecoder7.D("\u04f0\u050b\u04c3\u04e1\u050c\u04eb\u0508\u04eb\u04f2\u04e0\u0508\u04d8\u04fb\u04f5\u04d7\u04ed\u04d6\u0510\u04f8\u04ef\u0501\u050d\u0520\u0526\u04e3\u0526\u04db\u0506\u0501\u04f4\u04fb\u051a\u04ea\u051b\u04e9\u052d\u0526\u051f\u0512\u04ef\u050e\u0500\u0509\u04fe", (byte) 0x4b, 68);
                        encodedTable[20] = StringDecoder7.F("\u0551\u053b\u053e\u056f\u055a\u0581\u0560\u0561\u0568\u0561\u055e\u054f", (byte) 0x4b, 70);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.A("\u015a\u0158\u0168\u0161\u0185\u0173\u018b\u0165\u0175\u018f\u0190\u0164\u018b\u018c\u0199\u0172\u0196\u0178\u017f\u015d\u019b\u015a\u0175\u01a6\u0171\u0159\u0195\u0199\u0193\u017d\u0185\u0163\u0197\u0169\u01a9\u01a0\u01a1\u01a3\u01b1\u01aa\u01a7\u0173\u01aa\u0177\u01b7\u0194\u018b\u0186\u0174\u019c\u017c\u0194\u017e\u018b\u0188\u0189", (byte) 0x4b, 65);
                        encodedTable[1] = StringDecoder7.E("\u056d\u054d\u054d\u0535\u0562\u0554\u0570\u057b\u055a\u0558\u055d\u0555\u056c\u055f\u0589\u0557\u0562\u0550\u055b\u058c\u0550\u0593\u055a\u055b", (byte) 0x4b, 69);
                        encodedTable[2] = StringDecoder7.E("\u0554\u055e\u053c\u0550\u0544\u054f\u053e\u0539\u0558\u0552\u0578\u054b\u053e\u055c\u0547\u0581\u056e\u057b\u057f\u055f\u057c\u055d\u055a\u055b", (byte) 0x4b, 69);
                        encodedTable[3] = StringDecoder7.E("\u0578\u0562\u0563\u057c\u053e\u0581\u0541\u057e\u057a\u0540\u055f\u057e\u0561\u055f\u0546\u0586\u0550\u055b\u0586\u056a\u058c\u0566\u0585\u0557\u0584\u058e\u058c\u0569\u057b\u059d\u058d\u0575\u0556\u0576\u0581\u058b\u05a1\u0593\u05a6\u059f\u0585\u05a9\u059c\u056f", (byte) 0x4b, 69);
                        encodedTable[4] = StringDecoder7.C("\u04ce\u04f1\u050e\u050c\u0503\u04cc\u04ce\u04e9\u04ef\u0505\u04f4\u0511\u04ef\u04e7\u04db\u04f9\u04df\u050a\u051a\u04ee\u04f3\u0505\u0524\u0517\u04f6\u04f4\u0522\u04e2\u0518\u04f4\u04f7\u04fa\u04f8\u04eb\u0521\u0510\u0534\u0523\u0513\u0501\u0513\u0527\u04f8\u04fe", (byte) 0x4b, 67);
                        encodedTable[5] = StringDecoder7.F("\u0561\u057c\u0534\u0552\u057d\u055c\u0579\u055c\u0563\u0551\u0579\u0545\u0578\u0585\u055c\u056a\u0561\u0566\u0552\u056a\u0561\u0596\u0584\u058a\u0591\u0555\u0554\u054d\u0557\u057d\u0571\u0570\u055a\u056f\u0562\u057b\u057d\u0572\u0581\u05a6\u0591\u0566\u0576\u056f", (byte) 0x4b, 70);
                        encodedTable[6] = StringDecoder7.B("\u0148\u018d\u014c\u0171\u0164\u017b\u018a\u0181\u0174\u0153\u0160\u0196\u0165\u019c\u016d\u018a\u019f\u0199\u0178\u0196\u016e\u018f\u0162\u0171\u015f\u017a\u0172\u0191\u01a9\u017a\u0168\u0187\u0181\u017d\u018d\u01ac\u0187\u019e\u01b5\u0172\u01b2\u01aa\u01ac\u0172\u01a2\u018d\u018c\u01b1\u018b\u0177\u01b3\u01b3\u0192\u01ac\u01c5\u0193\u0197\u018f\u0194\u01ca\u01a7\u0193\u0183\u01b8", (byte) 0x4b, 66);
                        encodedTable[7] = StringDecoder7.C("\u04e2\u050f\u050b\u0511\u04cf\u04fc\u0513\u050b\u04ff\u04d4\u0509\u0506\u04fa\u04e6\u050a\u04d7\u04df\u04db\u04fe\u0521\u04e0\u04ef\u04e4\u051e\u0520\u0527\u04e9\u0518\u04e1\u04f5\u0503\u0526\u050e\u0508\u04e7\u0529\u0514\u052f\u0535\u0535\u0514\u050c\u0526\u050d\u050c\u0533\u0516\u04fb\u0540\u051e\u0501\u04fd\u053f\u0538\u0541\u0518\u053e\u0507\u053d\u0540\u0528\u0534\u0543\u054f\u050c\u0510\u050d\u050f\u0526\u054c\u052d\u0537\u051f\u0527\u0531\u052e\u0518\u051b\u0546\u053e\u051d\u055b\u055b\u051a\u053d\u0552\u0529\u052a", (byte) 0x4b, 67);
                        encodedTable[8] = StringDecoder7.D("\u04de\u04ce\u050b\u050f\u04cb\u04fe\u04f5\u04e2\u0501\u04f4\u04e4\u0509\u04d6\u051c\u051e\u04f9\u04ed\u051c\u04ec\u0516\u0502\u04fd\u051d\u0523\u04f2\u0512\u0503\u0507\u0520\u04e9\u04ec\u0516\u0504\u04ee\u0506\u052e\u050a\u04fc\u0524\u0535\u0501\u0539\u0507\u050c\u050d\u0505\u0507\u0539\u0528\u0534\u052b\u0519\u0536\u0524\u050f\u04f8\u0518\u0538\u0519\u0543\u0516\u04fe\u0547\u050b\u0546\u0507\u0540\u052a\u0530\u050b\u054a\u0527\u0549\u0525\u0539\u051e", (byte) 0x4b, 68);
                        encodedTable[9] = StringDecoder7.F("\u054c\u0538\u054e\u055f\u0560\u0583\u0538\u0586\u0561\u055c\u0541\u054f", (byte) 0x4b, 70);
                        encodedTable[10] = StringDecoder7.B("\u016f\u018a\u0142\u0160\u018b\u016a\u0187\u016a\u0171\u015f\u0188\u0158\u0165\u0169\u0164\u0155\u018e\u0167\u016f\u0173\u0158\u016b\u0176\u0193\u0195\u01a8\u0184\u017d\u0167\u0166\u019d\u017b\u01a6\u0167\u0198\u017a\u019d\u018f\u01ac\u0186\u01a4\u01b3\u01a2\u0182\u0193\u018e\u01a8\u0190\u01b9\u019a\u017c\u0199\u01b4\u018b\u0188\u0189", (byte) 0x4b, 66);
                        encodedTable[11] = StringDecoder7.E("\u0554\u055e\u053c\u0550\u0544\u054f\u053e\u0539\u0558\u0552\u0578\u0588\u0542\u056e\u0584\u0569\u0582\u0583\u0561\u0551\u0572\u056d\u055a\u055b", (byte) 0x4b, 69);
                        encodedTable[12] = StringDecoder7.B("\u0160\u0182\u0191\u015b\u0167\u015f\u018c\u015f\u018f\u0178\u0162\u014f\u0183\u0183\u017a\u019c\u0154\u0180\u018f\u016f\u0160\u0199\u015f\u016f\u0180\u01a3\u01a5\u0187\u01aa\u0166\u018b\u017f\u017d\u0168\u017c\u01af\u016d\u01a5\u0191\u01b3\u01b2\u01a4\u0193\u0195\u0194\u01b7\u01a6\u019e\u018c\u018b\u01b2\u01aa\u01ab\u01b9\u018e\u017c\u01b5\u01bd\u0194\u01bc\u0181\u01b5\u01bd\u017f", (byte) 0x4b, 66);
                        encodedTable[13] = StringDecoder7.D("\u04e3\u04ed\u04cb\u04df\u04d3\u04de\u04cd\u04c8\u04e7\u04e1\u050a\u0510\u04d1\u050f\u04dd\u04ea\u051f\u0520\u0510\u04f5\u04ff\u0522\u04e9\u04ea", (byte) 0x4b, 68);
                        encodedTable[14] = StringDecoder7.F("\u0561\u057c\u0534\u0552\u057d\u055c\u0579\u055c\u0563\u0551\u0579\u0549\u056c\u0566\u0548\u055e\u0547\u0581\u0569\u0560\u0572\u057e\u0591\u0597\u0554\u0597\u054c\u0577\u0572\u0565\u056c\u058b\u058e\u057c\u059e\u055c\u0579\u0561\u0579\u05a3\u055a\u0578\u057f\u05ac\u059d\u05a6\u0576\u059e\u058b\u058b\u05aa\u0591\u059d\u057d\u057a\u057b", (byte) 0x4b, 70);
                        encodedTable[15] = StringDecoder7.E("\u0571\u056c\u0559\u0583\u0543\u0570\u055d\u0588\u0577\u0542\u0561\u057c\u0565\u0558\u056e\u0570\u057a\u057d\u056f\u0581\u055e\u0574\u0574\u054e\u0577\u0557\u0587\u0598\u0587\u055a\u0566\u0567\u0577\u055a\u0576\u058b\u0599\u057e\u0576\u0567\u0560\u0594\u0581\u059a\u059f\u0567\u0567\u0588\u056b\u05a1\u059b\u059f\u0571\u056d\u056e\u05ab\u056f\u05a2\u0593\u0572\u05a5\u058b\u057e\u0596\u0591\u057a\u05b3\u0579\u059e\u05be\u05b3\u05b2\u0598\u05b3\u05c6\u05c0\u05a8\u05cd\u05c7\u058e\u05aa\u05a5\u058f\u05b3\u058b\u059d\u059a\u059b", (byte) 0x4b, 69);
                        encodedTable[16] = StringDecoder7.C("\u04c7\u04fb\u04ca\u04c4\u04f2\u04fc\u0501\u04e8\u04d4\u04e4\u04d0\u04de", (byte) 0x4b, 67);
                        encodedTable[17] = StringDecoder7.C("\u0503\u04db\u04ed\u04cd\u04cc\u04e9\u04df\u0517\u0505\u04f7\u050c\u0518\u04eb\u04ea\u051a\u0517\u0516\u0520\u04ec\u04fd\u0522\u04f0\u050f\u0514\u051e\u0512\u04e8\u0517\u0503\u052c\u051f\u0504\u04ed\u04fc\u0522\u04e4\u04f1\u0508\u0511\u0523\u0525\u0502\u0522\u04f6\u052b\u04f4\u04f8\u0506\u0534\u04fa\u0520\u050e\u051e\u053f\u0522\u0519\u0515\u0541\u0536\u0548\u0508\u052c\u0543\u050d\u0525\u054f\u054d\u052f\u050b\u054e\u053d\u052a\u0524\u0510\u054a\u054b\u0552\u053b\u0545\u0514\u0535\u0556\u054e\u0535\u051f\u052c\u0529\u052a", (byte) 0x4b, 67);
                        encodedTable[18] = StringDecoder7.E("\u0561\u0575\u0572\u057d\u0576\u0565\u057b\u0541\u0574\u0557\u0556\u054f", (byte) 0x4b, 69);
                        encodedTable[19] = StringDecoder7.A("\u016f\u018a\u0142\u0160\u018b\u016a\u0187\u016a\u0171\u015f\u0187\u0157\u017a\u0174\u0156\u016c\u0155\u018f\u0177\u016e\u0180\u018c\u019f\u01a5\u0162\u01a5\u015a\u0185\u0180\u0173\u017a\u0199\u0160\u0167\u0185\u0179\u019a\u01ad\u0173\u01a7\u01b1\u018c\u0198\u0184\u01a4\u01a6\u018b\u01ad\u0186\u019d\u01ba\u01aa\u01c3\u01b1\u0188\u0189", (byte) 0x4b, 65);
                        encodedTable[20] = StringDecoder7.B("\u0165\u0187\u0170\u014b\u017c\u0166\u018d\u018b\u0153\u0153\u014f\u015d", (byte) 0x4b, 66);
                        continue;
                    case 2:
                        encodedTable[0] = StringDecoder7.E("\u0561\u0577\u0578\u055c\u053b\u0582\u057b\u0550\u057c\u0566\u0573\u055f\u055f\u0549\u0584\u058b\u0564\u056c\u054c\u054a\u0590\u055d\u055a\u055b", (byte) 0x4b, 69);
                        continue;
                    case 4:
                        encodedTable[0] = StringDecoder7.E("\u055a\u056d\u054c\u0575\u054d\u0561\u0581\u0586\u0545\u0584\u0569\u0558\u057c\u055d\u0567\u0587\u0578\u0586\u058a\u0565\u0567\u055d\u055a\u055b", (byte) 0x4b, 69);
                        continue;
                    default:
                        continue;
                }
            }
        } catch (Throwable t) {
            // rethrow throws the original throwable unchanged, even when it is a checked
            // exception. A non-Error failure then leaves the static initializer as
            // ExceptionInInitializerError, and the class cannot be used afterwards.
            throw rethrow(t);
        }
    }

    // decrypts and caches the string table entry for the given index
    private static String a(int i, long obfSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with 0x7b and a fixed constant, so a caller has to pass
        // exactly the seed the entry was encrypted for. Any other seed gives a different key, and
        // doFinal then throws or returns the wrong text.
        long initialKey = obfSeed ^ 0x7bL ^ 0x2789fcf3bce1ff03L;
        // The cache is keyed by index alone. Once an entry is filled, later calls return it
        // whatever seed they pass.
        if (decodedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new cipher and key factory are created for each index decrypted for the first
                // time, because no instance is kept between calls.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (28 + 41),
                        (byte) (73 + 10), (byte) (37 + 10), (byte) (9 + 58), (byte) (56 + 10), (byte) (32 + 35),
                        (byte) (32 + 15), (byte) (31 + 49), (byte) (30 + 45), (byte) (11 + 56), (byte) (29 + 54), 53,
                        (byte) (27 + 53), (byte) (52 + 45), 100, (byte) (17 + 83), (byte) (103 + 2), (byte) (62 + 48),
                        (byte) (40 + 63)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (63 + 6), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Only failures to obtain the cipher or key factory become a RuntimeException
                // here. The checked crypto exceptions the method declares come from key creation,
                // init and doFinal below.
                throw new RuntimeException(StringDecoder7.A("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u047c\u0498\u0479\u049e\u04a5\u049f\u04a2\u0489\u048c\u04ac", (byte) 0x26, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (initialKey >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (initialKey << index * 8 >>> 56);
            }
            // Uses the same most-significant-first key expansion and decrypt mode as initStrings.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. If any step throws, the
            // cache slot stays null, so the next call for this index tries again.
            decodedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[i])), StandardCharsets.UTF_8);
        }
        return decodedCache[i];
    }

    /**
     * Rebuilds the pair from the two encodings written by the store path, using a single
     * KeyFactory whose algorithm name is string 20 (slotCo works out to 20). Bytes that do not
     * match that algorithm throw InvalidKeySpecException, and the read path turns that into a null
     * result.
     */
    private static KeyPair toKeyPair(byte[] publicKeyBytes, byte[] privateKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(linkedString20(slotCo, keyMaskCp));
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
        return new KeyPair(publicKey, privateKey);
    }

    static {
        // Each value is computed with Integer.reverse, Long.reverse, or a right rotation written
        // as x >>> n | x << -n, where shift counts are taken mod 32. For example,
        // Integer.reverse(Integer.MIN_VALUE) is 1, and rotating 0 always stays 0. Every
        // linkedStringN call ends up with table index N.
        keyMaskB = Long.reverse(5899940671547976175L);
        slotC = 0x0 >>> 0x78 | 0x0 << -0x78;
        slotD = Integer.reverse(Integer.MIN_VALUE);
        keyMaskE = Long.reverse(-8079232571810043409L);
        keyMaskF = Long.reverse(-2449958197289549824L);
        // 0x21 & 31 is 1, and 4 >>> 1 is 2. The left part, 4 << 31, shifts the set bit out, so
        // slotG is 2.
        slotG = 0x4 >>> 0x21 | 0x4 << -0x21;
        slotH = 0x0 >>> 0x22 | 0x0 << ~0x22 + 1;
        slotI = Integer.reverse(0);
        slotJ = Integer.reverse(Integer.MIN_VALUE);
        slotK = Integer.reverse(0);
        // 0x40000 is bit 18 and 0xf2 & 31 is 18, so the right shift gives 1. The left shift by 14
        // pushes the bit past bit 31, leaving 0.
        slotL = 0x40000 >>> 0xf2 | 0x40000 << ~0xf2 + 1;
        slotM = 0x1000000 >>> 0x97 | 0x1000000 << -0x97;
        keyMaskN = Long.reverse(-8079232571810043409L);
        keyMaskO = Long.reverse(-2449958197289549824L);
        slotP = Integer.reverse(0);
        slotQ = Integer.reverse(0);
        slotR = Integer.reverse(0x200);
        slotS = Integer.reverse(-0x40000000);
        keyMaskT = Long.reverse(5899940671547976175L);
        slotU = Integer.reverse(0);
        slotV = Integer.reverse(0x200);
        slotW = Integer.reverse(0x20000000);
        keyMaskX = Long.reverse(5899940671547976175L);
        slotY = Integer.reverse(0);
        slotZ = 0x0 >>> 0xc3 | 0x0 << -0xc3;
        slotAa = Integer.reverse(-0x60000000);
        keyMaskAb = Long.reverse(-8079232571810043409L);
        keyMaskAc = Long.reverse(-2449958197289549824L);
        slotAd = Integer.reverse(0);
        slotAe = Integer.reverse(0x60000000);
        keyMaskAf = Long.reverse(-8079232571810043409L);
        keyMaskAg = Long.reverse(-2449958197289549824L);
        slotAh = Integer.reverse(-0x40000000);
        slotAi = Integer.reverse(0);
        slotAj = Integer.reverse(0);
        slotAk = Integer.reverse(Integer.MIN_VALUE);
        slotAl = Integer.reverse(0);
        slotAm = Integer.reverse(0x40000000);
        slotAn = Integer.reverse(0);
        slotAo = Integer.reverse(-0x20000000);
        keyMaskAp = Long.reverse(-8079232571810043409L);
        keyMaskAq = Long.reverse(-2449958197289549824L);
        // 0x80 & 31 and -0x80 & 31 are both 0, so both shifts leave 8 unchanged and slotAr is 8.
        slotAr = 0x8 >>> 0x80 | 0x8 << ~0x80 + 1;
        keyMaskAs = Long.reverse(5899940671547976175L);
        slotAt = 0x240 >>> 0x46 | 0x240 << ~0x46 + 1;
        // 0xf3 & 31 is 19. -1 >>> 19 sets the low 13 bits and -1 << 13 sets the high 19 bits, so
        // the result is -1. ANDing slotAt with it leaves 9.
        slotAu = 0xffffffff >>> 0xf3 | -1 << -0xf3;
        keyMaskAv = Long.reverse(5899940671547976175L);
        slotAw = Integer.reverse(524288);
        slotAx = Integer.reverse(1342177280);
        keyMaskAy = Long.reverse(-8079232571810043409L);
        keyMaskAz = Long.reverse(-2449958197289549824L);
        slotBa = 0x80 >>> 0xc7 | 0x80 << ~0xc7 + 1;
        slotBb = Integer.reverse(0x40000000);
        slotBc = Integer.reverse(-805306368);
        keyMaskBd = Long.reverse(-8079232571810043409L);
        keyMaskBe = Long.reverse(-2449958197289549824L);
        slotBf = 0xc00 >>> 0x8 | 0xc00 << -0x8;
        keyMaskBg = Long.reverse(-8079232571810043409L);
        keyMaskBh = Long.reverse(-2449958197289549824L);
        slotBi = 0xc000 >>> 0xe | 0xc000 << ~0xe + 1;
        slotBj = Integer.reverse(0);
        slotBk = Integer.reverse(0);
        slotBl = 0x800000 >>> 0xb7 | 0x800000 << -0xb7;
        slotBm = 0x0 >>> 0xf0 | 0x0 << ~0xf0 + 1;
        slotBn = 0x400 >>> 0x89 | 0x400 << -0x89;
        slotBo = Integer.reverse(0);
        slotBp = 0x20000000 >>> 0xdd | 0x20000000 << ~0xdd + 1;
        // -0x5fffffff is 0xA0000001. Rotating it right by 29 gives 5 from the high bits and 8 from
        // bit 0 moved up three places, so slotBq is 13.
        slotBq = -0x5fffffff >>> 0x7d | -0x5fffffff << -0x7d;
        keyMaskBr = Long.reverse(-8079232571810043409L);
        keyMaskBs = Long.reverse(-2449958197289549824L);
        slotBt = Integer.MIN_VALUE >>> 0x5e | Integer.MIN_VALUE << -0x5e;
        slotBu = Integer.reverse(0x70000000);
        // Integer.reverse(-1) is -1. slotBu & slotBv is therefore Integer.reverse(0x70000000),
        // which moves bits 30 to 28 down to bits 1 to 3 and gives 14.
        slotBv = Integer.reverse(-1);
        keyMaskBw = Long.reverse(5899940671547976175L);
        slotBx = 0x0 >>> 0x7b | 0x0 << ~0x7b + 1;
        slotBy = 0x3c >>> 0x62 | 0x3c << -0x62;
        keyMaskBz = Long.reverse(5899940671547976175L);
        slotCa = Integer.reverse(0x8000000);
        slotCb = 0xffffffff >>> 0x6e | -1 << -0x6e;
        keyMaskCc = Long.reverse(5899940671547976175L);
        slotCd = 0x88 >>> 0x23 | 0x88 << -0x23;
        keyMaskCe = Long.reverse(-8079232571810043409L);
        keyMaskCf = Long.reverse(-2449958197289549824L);
        slotCg = Integer.reverse(0x48000000);
        keyMaskCh = Long.reverse(-8079232571810043409L);
        keyMaskCi = Long.reverse(-2449958197289549824L);
        slotCj = Integer.reverse(-939524096);
        keyMaskCk = Long.reverse(5899940671547976175L);
        slotCl = Integer.reverse(0);
        slotCm = Integer.reverse(0);
        slotCn = 0x0 >>> 0x57 | 0x0 << -0x57;
        slotCo = 0x140 >>> 0xa4 | 0x140 << -0xa4;
        keyMaskCp = Long.reverse(5899940671547976175L);
        // -1476395008 is 0xA8000000, with bits 31, 29 and 27 set. Reversing moves them to bits 0,
        // 2 and 4, giving 1 + 4 + 16 = 21, the length of decodedCache.
        slotCq = Integer.reverse(-1476395008);
        // 0x2a000 >>> 13 is 0x15, which is 21. The left part shifts every set bit past bit 31, so
        // encodedTable also has 21 entries.
        slotCr = 0x2a000 >>> 0xcd | 0x2a000 << -0xcd;
        {
            // Both arrays must exist before initStrings writes to encodedTable. They have equal
            // lengths, so any valid table index is also valid in the cache.
            decodedCache = new String[slotCq];
            encodedTable = new String[slotCr];
            initStrings();
        }
    }

    // bootstrap for every string call site: links it to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite whose target is a static method of this class, found by name
        // and descriptor and adapted with asType to the requested type. The string helpers always
        // request (int, long) returning String. name is used only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(SessionFetcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0510\u0532\u0534\u0514\u0538\u0557\u054f\u0565\u0551\u0520\u055e\u0554\u0562\u055c\u0525\u054a\u056c\u056b\u0563\u0569\u0563\u0538", (byte) 0x2c, 69), SessionFetcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The wrapped RuntimeException is not an Error, so CallSiteLinkage.site turns it into
            // a BootstrapMethodError. The calling helper then stores that error in its cell.
            throw new RuntimeException(StringDecoder7.B("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u0488\u04a4\u0485\u04aa\u04b1\u04ab\u04ae\u0495\u0498\u04b8\u012c", (byte) 0x2c, 66) + name + StringDecoder7.A("\u0111", (byte) 0x2c, 65) + type.toString(), e);
        }
    }

    /**
     * Throws t without checking it. The cast to T is erased, so a checked exception leaves
     * undeclared, and the return type exists only so callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns a table string for index c and seed k through call-site cell 0; the select query
     * prefix uses it. The first caller links the site, and keep publishes it with compareAndSet,
     * so a racing caller uses whichever site was stored first. A LinkageError during linking is
     * stored as well, and every later call rethrows that same error instead of trying again.
     */
    private static String linkedString0(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(0);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                // The error is cached, so get inside the try below throws it. pass then rethrows
                // it unchanged, and the same happens on every later call.
                s = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs this exact call-site type. The int and long arguments and the
            // (String) cast supply (int, long) String, and changing any of them throws
            // WrongMethodTypeException.
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            // pass rethrows whatever the target or the cached error threw, unchanged and without
            // checking.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up c once and caches its handle in cell 1, which every string cell shares. failure
     * converts a ReflectiveOperationException into the matching LinkageError, and get rethrows a
     * stored error on this call and all later ones.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(1);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SessionFetcher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                s = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Has to match the signature of c, (Lookup, String, MethodType) returning Object, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every string site is linked to and invoked with. CallSiteLinkage.site compares the
     * linked target's type against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the select text that follows the PluginSettings value. Cell numbers run one
     * ahead of the helper number from here on, because cell 1 holds the bootstrap handle.
     */
    private static String linkedString1(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(2);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3; supplies the string bound to the select's only parameter.
     */
    private static String linkedString2(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(3);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4; supplies the message prefix used when the stored public key length is too large.
     */
    private static String linkedString3(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(4);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5; supplies the message prefix used when the stored private key length is too large.
     */
    private static String linkedString4(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(5);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6; supplies the log message for any failure while reading the stored pair.
     */
    private static String linkedString5(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(6);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7; supplies the update format pattern, which has three placeholders.
     */
    private static String linkedString6(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(7);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8; supplies the start message used when Messages.isEnabled is true.
     */
    private static String linkedString7(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(8);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9; supplies the start message used when Messages.isEnabled is false.
     */
    private static String linkedString8(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(9);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10; supplies the algorithm name handed to KeyPairGenerator.getInstance.
     */
    private static String linkedString9(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(10);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11; supplies the message for the RuntimeException thrown when key generation fails.
     */
    private static String linkedString10(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(11);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12; supplies the string bound as the update's second parameter.
     */
    private static String linkedString11(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(12);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13; supplies the insert format pattern used when the update changed no row.
     */
    private static String linkedString12(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(13);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 14; supplies the string bound as the insert's first parameter.
     */
    private static String linkedString13(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(14);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 15; supplies the log message for a failed insert.
     */
    private static String linkedString14(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(15);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16; supplies the prefix of the finish message in the Messages-enabled variant.
     */
    private static String linkedString15(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(16);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 17; supplies the suffix of the finish message in the Messages-enabled variant.
     */
    private static String linkedString16(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(17);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 18; supplies the prefix of the other finish message variant.
     */
    private static String linkedString17(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(18);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 19; supplies the suffix of the other finish message variant.
     */
    private static String linkedString18(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(19);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 20; supplies the log message for a failure anywhere in the generate-and-store branch.
     */
    private static String linkedString19(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(20);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21; supplies the KeyFactory algorithm name for toKeyPair. It uses the same site name as
     * linkedString0 but keeps its own cell, so it is linked separately.
     */
    private static String linkedString20(int c, long k) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(21);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(c, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // holds the linked call site (or the linkage failure) for each cell index
    private static final class CallSiteLinkage {
        /**
         * 22 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 21 hold the 21 string
         * call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
        /**
         * Every instance created in this class sets exactly one of value and error. value is a
         * CallSite or a MethodHandle when linking worked, and error is the LinkageError when it
         * did not.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty cell, so the first result stored wins and is
         * never replaced. The returned entry may therefore be another thread's result rather than
         * the one passed in.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        /**
         * Rethrows the cached error on every call, so a failed link stays failed for as long as
         * the class is loaded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals args[2]. Errors pass through unchanged. Any other throwable,
         * including the ClassCastException and WrongMethodTypeException raised here, becomes a
         * BootstrapMethodError, which callers catch as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup exception to the LinkageError a JVM link would raise. A
         * LinkageError cause is returned as it is. Otherwise, IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException each become their matching Error, and any
         * other exception becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original exception's cause when it has one, otherwise
            // the exception itself.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Performs the same unchecked rethrow as rethrow and is used by the string helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
