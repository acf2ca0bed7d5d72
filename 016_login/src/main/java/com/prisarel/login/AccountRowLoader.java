/*
 * Loads accounts from a database into the login system, one result row at a time. process picks
 * the data source. When the config holds a certain key, it builds one from connection settings
 * through MySqlDataSourceConfig.createDefault; otherwise it opens a SQLite file in the data
 * folder. handleRow parses each row's JSON column, normalises the password hash, reads the hash
 * algorithm and an optional salt and cost, and hands them to register. Every string literal is
 * kept as Base64 ciphertext in encodedStrings and decrypted on first use by a, reached through
 * call sites cached in CallSiteLink.cells. The static initializer must finish before any of this
 * runs.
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
 * Extends DatabaseQuery, which supplies dataSource, authenticator, source, reloadResultB and
 * register. This class fills in connection setup and per-row parsing, and its static members
 * decode the literal strings both of those use.
 */
public class AccountRowLoader extends DatabaseQuery {
    public AccountRowLoader(IndyTextLinks loginContext) {
        // Passes the login context, DatabaseType.type and two decoded strings to the superclass.
        // decodeLinked0 gets index baseIndex, which is 0, and a key made by XOR of two static
        // longs.
        super(loginContext, DatabaseType.type, decodeLinked0(baseIndex, linkConst50 ^ linkConst58), decodeLinked1(linkConst44 & linkConst70, linkConst78));
    }

    /**
     * Runs before rows are read, and leaves dataSource set in both branches. The config key tested
     * below decides which kind of source is built.
     */
    @Override
    protected void process(ConfigSection config) {
        // If this key is present, the source is built from host-style settings; if it is absent, a
        // local SQLite file is used instead.
        if (config.contains(decodeLinked2(linkConst54, linkConst86 ^ linkConst34))) {
            // Builds the URL from two config values joined by a decoded separator. Each getString
            // carries its own default, so a missing setting falls back to that value rather than
            // failing. The second default is the int linkConst71.
            String url = config.getString(decodeLinked3(linkConst60, linkConst51 ^ linkConst39), decodeLinked4(linkConst21, linkConst76 ^ linkConst55)) + decodeLinked5(linkConst40 & linkConst65, linkConst02) + config.getString(decodeLinked6(linkConst17 & linkConst67, linkConst04), linkConst71);
            String user = config.getString(decodeLinked7(linkConst68, linkConst15), decodeLinked8(linkConst23, linkConst28 ^ linkConst06));
            String password = config.getString(decodeLinked9(linkConst83 & linkConst19, linkConst16), decodeLinked10(linkConst77, linkConst01 ^ linkConst08));
            String database = config.getString(decodeLinked11(linkConst75, linkConst26 ^ linkConst36), decodeLinked12(linkConst07, linkConst10 ^ linkConst41));
            // The empty Properties means no extra connection properties are passed beyond the URL,
            // user, password and database name.
            dataSource = MySqlDataSourceConfig.createDefault(authenticator, url, user, password, database, new Properties());
        } else {
            // The file name is decoded at call time and resolved inside dataFolder(), so the
            // database file lives next to the rest of the plugin data.
            File file = new File(dataFolder(), decodeLinked13(linkConst82, linkConst59));
            dataSource = SqliteConnectionFactory.create(authenticator, file, new Properties());
        }
    }

    /**
     * Called once per result row. Any failure, including JSON errors from a missing key, leaves
     * through rethrow unwrapped, so the caller sees the original exception type.
     */
    @Override
    protected void handleRow(ResultSet rs) {
        try {
            // parse account data
            JSONObject dataJson = new JSONObject(rs.getString(decodeLinked14(linkConst24, linkConst45 ^ linkConst18)));
            // Stores the decoded account field into the inherited reloadResultB before the hash is
            // checked. On a row that is later skipped, this field still holds that row's value.
            reloadResultB = dataJson.getString(decodeLinked15(linkConst09 & linkConst53, linkConst79));

            // find the password hash (and add prefix if needed)
            String passwordHash = dataJson.getString(decodeLinked16(linkConst56, linkConst52 ^ linkConst63));
            // A hash that already starts with either of two decoded prefixes is kept as is. Only
            // hashes with neither prefix go through the length switch.
            if (!passwordHash.startsWith(decodeLinked17(linkConst81, linkConst03 ^ linkConst31)) && !passwordHash.startsWith(decodeLinked18(linkConst84, linkConst89))) {
                // The switch uses the character length of the stored hash string. For example, a
                // 64-character hash gets the second prefix, and a 40-character one falls to the
                // default case.
                int nibbles = passwordHash.length();
                // the prefix depends on the hash length
                switch (nibbles) {
                    // The three accepted lengths are 32, 64 and 128 characters, each mapped to its
                    // own decoded prefix, which is put in front of the unchanged hash.
                    case 32:
                        passwordHash = decodeLinked19(linkConst14, linkConst37) + passwordHash;
                        break;
                    case 64:
                        passwordHash = decodeLinked20(linkConst12, linkConst13) + passwordHash;
                        break;
                    case 128:
                        passwordHash = decodeLinked21(linkConst49 & linkConst43, linkConst33) + passwordHash;
                        break;
                    default:
                        // The log line names the source, the length that did not match, and the
                        // hash itself.
                        Logger.log(decodeLinked22(linkConst47, linkConst69) + source.getName() + decodeLinked23(linkConst66, linkConst11 ^ linkConst30) + nibbles + decodeLinked24(linkConst29, linkConst61 ^ linkConst42) + passwordHash);
                        // Returning here skips the row. register is never called, so an account
                        // with an unknown hash length is not imported.
                        return;
                }
            }

            // read extra information
            String hashAlgorithm = dataJson.getString(decodeLinked25(linkConst48, linkConst88 ^ linkConst87));
            // Salt and cost are boxed so that null can mean the JSON object had no such key. Each
            // key is tested with has() before getLong is called.
            Long salt = null;
            Long cost = null;
            if (dataJson.has(decodeLinked26(linkConst22, linkConst05))) {
                salt = dataJson.getLong(decodeLinked27(linkConst32 & linkConst64, linkConst62));
            }
            if (dataJson.has(decodeLinked28(linkConst35, linkConst38 ^ linkConst27))) {
                cost = dataJson.getLong(decodeLinked29(linkConst46, linkConst72 ^ linkConst57));
            }

            // register account
            final Long finalSalt = salt;
            // Effectively-final copies are needed because the lambda below captures them. The
            // non-final salt and cost locals cannot be captured.
            final Long finalCost = cost;
            // The fourth argument is always null here. The callback receives the registration
            // result.
            register(reloadResultB, passwordHash, hashAlgorithm, null, result -> {
                if (finalSalt != null) {
                    // setLimits is called only when a salt was present. cost may still be null at
                    // this point if only the salt key existed.
                    result.setLimits(finalSalt, finalCost);
                }
            });
        } catch (Throwable t) {
            // The throw statement lets this compile as a method exit. rethrow itself throws t
            // unchanged, so checked exceptions pass through without wrapping.
            throw rethrow(t);
        }
    }

    /**
     * The linkConst fields are set once in the static initializer and never changed afterwards.
     * Each decodeLinked call takes an int index and a long key made from one or two of them by &
     * or ^. The int masks equal to -1 leave the other operand unchanged.
     */
    private static long linkConst01;
    private static long linkConst02;
    private static long linkConst03;
    private static long linkConst04;
    private static long linkConst05;
    private static long linkConst06;
    private static int linkConst07;

    private static long linkConst08;

    private static int linkConst09;
    private static long linkConst10;
    private static long linkConst11;
    private static int linkConst12;

    private static long linkConst13;

    private static int linkConst14;

    private static long linkConst15;
    private static long linkConst16;
    private static int linkConst17;

    private static long linkConst18;

    private static int linkConst19;

    /**
     * Length of decodedStrings, computed as 30 in the static initializer.
     */
    private static int decodedSlots;
    private static int linkConst21;

    private static int linkConst22;
    private static int linkConst23;
    private static int linkConst24;

    /**
     * Assigned at the start of initDecryptTables, then XORed with a fixed long to form the key for
     * the 8 key bytes built there.
     */
    private static long keyBase;

    private static long linkConst26;

    private static long linkConst27;
    private static long linkConst28;
    private static int linkConst29;

    private static long linkConst30;
    private static long linkConst31;

    private static int linkConst32;

    private static long linkConst33;
    private static long linkConst34;

    private static int linkConst35;

    private static long linkConst36;
    private static long linkConst37;
    private static long linkConst38;

    private static long linkConst39;

    private static int linkConst40;
    private static long linkConst41;
    private static long linkConst42;
    private static int linkConst43;

    private static int linkConst44;
    private static long linkConst45;
    private static int linkConst46;
    private static int linkConst47;
    private static int linkConst48;

    private static int linkConst49;
    private static long linkConst50;
    private static long linkConst51;

    private static long linkConst52;

    private static int linkConst53;
    private static int linkConst54;
    private static long linkConst55;
    private static int linkConst56;
    private static long linkConst57;
    private static long linkConst58;
    private static long linkConst59;
    private static int linkConst60;
    private static long linkConst61;
    private static long linkConst62;
    private static long linkConst63;
    private static int linkConst64;
    private static int linkConst65;
    private static int linkConst66;
    private static int linkConst67;
    private static int linkConst68;
    private static long linkConst69;
    private static int linkConst70;
    private static int linkConst71;
    private static long linkConst72;

    /**
     * Length of encodedStrings, computed as 30 in the static initializer, matching the slots 0 to
     * 29 that initDecryptTables fills.
     */
    private static int encodedSlots;
    /**
     * Cache of decrypted literals indexed like encodedStrings. A null slot means the literal has
     * not been decoded yet, so each slot is decrypted at most once per successful read in a.
     */
    private static String[] decodedStrings;

    private static int linkConst75;
    private static long linkConst76;
    private static int linkConst77;
    private static long linkConst78;
    private static long linkConst79;

    private static int linkConst82;
    private static int linkConst83;
    private static int linkConst84;
    /**
     * Base64 ciphertext for each literal. It must be allocated before initDecryptTables writes
     * into it, and read only after that method returns.
     */
    private static String[] encodedStrings;
    private static long linkConst89;
    private static long linkConst88;
    private static long linkConst87;
    private static long linkConst86;
    private static int linkConst81;

    /**
     * Called last in the static initializer. It sets keyBase, prepares a cipher in decrypt mode,
     * and fills encodedStrings. Any failure escapes through rethrow, which makes class
     * initialization fail.
     */
    private static void initDecryptTables() {
        try {
            // keyBase is static, so this assignment is visible to the rest of the class once
            // initialization completes.
            keyBase = -8832147872604676483L;
            long key = keyBase ^ 0x7FB7BF1ABFA620A4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            // Splits the long into 8 big-endian bytes. Byte i is taken by shifting it to the top
            // and then down by 56; for example, 0x0102030405060708 gives bytes 01, 02 and so on up
            // to 08.
            keyMaterial[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 zero bytes, and DESKeySpec reads the 8
            // bytes built above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1, the loop runs once with i equal to 0.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Slots 0 to 29 are assigned in order, one per literal used by the
                        // decodeLinked methods. Each slot receives the result of a StringDecoder7
                        // call.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 24, 67);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;

                }
            }
        } catch (Throwable t) {
            // Exceptions from cipher setup leave unchanged through rethrow.
            throw rethrow(t);
        }
    }

    // looked up by its name "a" from bootstrapCallSite
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed values before the 8 key bytes are derived.
        // Different call sites can therefore pass different keys for their own index.
        key ^= 0x38L ^ 0x7FB7BF1ABFA620A4L;
        // A literal is decrypted only on its first request. Later calls return the cached string
        // without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher or key-factory lookup failure becomes an unchecked exception with a
                // decoded message. Other crypto failures below are declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 95, 69));
            }
            // Uses the same big-endian byte split as initDecryptTables, applied to the mixed key
            // instead of keyBase.
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decrypt mode, with a zero 8-byte IV, matching the setup in initDecryptTables.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored slot, decrypts it, and reads the bytes as UTF-8. An index
            // of 30 or more throws ArrayIndexOutOfBoundsException.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The unchecked cast to a type variable is erased, so any Throwable, checked or not, is thrown
     * as is. The RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Its signature matches bootstrapType, taking (Lookup, String, MethodType) and returning
     * Object. It is invoked by CallSiteLink.site with an empty name and decryptType as the
     * requested type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class through the caller's lookup. Its type is
            // parsed from a descriptor string using this class's loader.
            MethodHandle mh = lookup.findStatic(AccountRowLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 67, 70), AccountRowLoader.class.getClassLoader()));
            // asType adapts the handle to the requested type. A MutableCallSite lets site() check
            // the target's type against the request.
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            // The error message joins the requested name and type with decoded text, and keeps the
            // original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 67, 70) + name + StringDecoder7.B("", (byte) 67, 66) + type.toString(), e);
        }
    }

    /**
     * Decodes the literal for cell 13; the constructor passes index 0 here. Every decodeLinked
     * method follows the same steps with a different cell. It links the call site on first use,
     * caches it in CallSiteLink.cells, then invokes its target with the index and key.
     */
    private static String decodeLinked0(int i, long j) {
        int cellIdx = 13;
        // A non-null cell means an earlier call already linked this site or recorded why linking
        // failed. Either way, the link is not rebuilt.
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                // The site is bootstrapped with this class's lookup, an empty name and
                // decryptType. keep stores it only if no other thread has filled the cell first.
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                // A linkage failure is cached as well. Every later call to this method rethrows
                // the same error from get() without trying to link again.
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String. decryptType
            // requests that type, and site() has already checked it.
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            // Checked exceptions from a, such as BadPaddingException, reach the caller unwrapped
            // through pass.
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Returns the handle that every decodeLinked method passes to site() as its bootstrap. It is
     * cached in cell 1, so the reflective lookup runs once per class unless it fails.
     */
    private static MethodHandle bootstrapHandle() {
        int cellIdx = 1;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        MethodHandles.lookup().findStatic(
                                AccountRowLoader.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException err) {
                // Reflective exceptions become LinkageErrors through failure, so a single cached
                // error type serves all later calls.
                callSiteLink = CallSiteLink.keep(cellIdx, null,
                        CallSiteLink.failure(err));
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        // get() throws the cached LinkageError if the lookup failed, rather than returning null.
        return (MethodHandle) callSiteLink.get();
    }

    /**
     * The (Lookup, String, MethodType)Object type that the bootstrap handle must have.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class
                }
        );
    }

    /**
     * The (int, long)String type of a. Every call site is linked to it and invoked with it
     * exactly.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                new Class[]{
                        Integer.TYPE,
                        Long.TYPE
                }
        );
    }

    /**
     * A write-once holder pairing either a linked value or the LinkageError that linking produced.
     * Exactly one of the two is meant to be used by get().
     */
    private static final class CallSiteLink {

        /**
         * Either a MethodHandle for cell 1 or a CallSite for the other cells. Callers cast it
         * according to the cell they read.
         */
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // cell 1 holds the bootstrap handle, every other cell one linked call site
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(31);

        /**
         * compareAndSet only installs into an empty cell. Returning cells.get(i) afterwards means
         * racing threads all end up with the first stored link, and a loser's freshly built one is
         * discarded.
         */
        static CallSiteLink keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLink(value, error));
            return cells.get(i);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time
         * instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with the given arguments and checks the result before it is
         * cached. arguments[2] must be the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);

                // A bootstrap that returns something other than a CallSite is rejected. The
                // ClassCastException is then wrapped in a BootstrapMethodError below.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;

                // The site's target must have exactly the requested type. Otherwise the later
                // invokeExact in the decodeLinked methods would fail on every call, so the
                // mismatch is reported once at link time instead.
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return (Object) site;

            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Resolves a constant through a bootstrap method. The bootstrap's result is converted to
         * the class given in arguments[2] before it is returned.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters and have a Lookup as its first
                // one. Otherwise linking fails at once with a BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the requested class checks and
                // converts it to that class. A mismatch throws ClassCastException, which is
                // wrapped below.
                return (Object) MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));

            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError so it can be cached and
         * rethrown like any linkage failure.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            // If the cause is already a LinkageError, it is returned as is, with no new wrapper.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The three checks below replace it for
            // access, method and field failures; for example, a NoSuchMethodException becomes a
            // NoSuchMethodError with the same message.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original exception's own cause when it has one, or else the
            // exception itself, so the stack of the reflective failure is kept.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Erased generic throw, like rethrow in the outer class. It lets call-site failures leave
         * the decodeLinked methods with their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * Rotating or shifting zero by any amount gives zero, and & ~0 keeps it, so baseIndex is 0. It
     * is initialised in textual order, before the static block below runs.
     */
    private static int baseIndex = (0 >>> 191 | 0 << -191) & ~0;

    /**
     * Decodes through cell 14. The constructor passes index linkConst44 & linkConst70, which is 1
     * & -1, giving 1.
     */
    private static String decodeLinked1(int i, long j) {
        int cellIdx = 14;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 0. process passes linkConst54, which is Integer.reverse of 0x40000000,
     * moving bit 30 to bit 1 and giving index 2.
     */
    private static String decodeLinked2(int i, long j) {
        int cellIdx = 0;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 2. Its index, linkConst60, is 384 rotated right by 7, giving 3.
     */
    private static String decodeLinked3(int i, long j) {
        int cellIdx = 2;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 3. Its index, linkConst21, is 16384 (2^14) shifted right by 12, giving
     * 4; the left shift moves the bit out entirely.
     */
    private static String decodeLinked4(int i, long j) {
        int cellIdx = 3;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 4, the separator in the URL. Its index is 5 & -1, giving 5.
     */
    private static String decodeLinked5(int i, long j) {
        int cellIdx = 4;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 5. Its index, linkConst17 & linkConst67, is 12288 rotated right by 11,
     * which is 6, masked with -1, giving 6.
     */
    private static String decodeLinked6(int i, long j) {
        int cellIdx = 5;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 6, the key for the user setting. Its index, linkConst68, is 224 shifted
     * right by 5, giving 7.
     */
    private static String decodeLinked7(int i, long j) {
        int cellIdx = 6;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 7, the default user. Its index, linkConst23, is 2^18 shifted right by
     * 15, giving 8.
     */
    private static String decodeLinked8(int i, long j) {
        int cellIdx = 7;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 8, the key for the password setting. Its index is linkConst83 &
     * linkConst19; Integer.reverse(-1) is -1, so this is linkConst83, which is 9.
     */
    private static String decodeLinked9(int i, long j) {
        int cellIdx = 8;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 9, the default password. Its index, linkConst77, is Integer.reverse of
     * 0x50000000, giving 10.
     */
    private static String decodeLinked10(int i, long j) {
        int cellIdx = 9;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 10, the key for the database setting. Its index, linkConst75, is the
     * reverse of 0xD0000000, giving 11.
     */
    private static String decodeLinked11(int i, long j) {
        int cellIdx = 10;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 11, the default database. Its index, linkConst07, is the reverse of
     * 0x30000000, giving 12.
     */
    private static String decodeLinked12(int i, long j) {
        int cellIdx = 11;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 12, the file name used in the SQLite branch. Its index, linkConst82, is
     * the reverse of 0xB0000000, giving 13.
     */
    private static String decodeLinked13(int i, long j) {
        int cellIdx = 12;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 15, the column that holds the row's JSON. Its index, linkConst24, is 14
     * rotated by 0, giving 14.
     */
    private static String decodeLinked14(int i, long j) {
        int cellIdx = 15;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 16, the JSON key stored into reloadResultB. Its index is 15 & -1,
     * giving 15.
     */
    private static String decodeLinked15(int i, long j) {
        int cellIdx = 16;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 17, the JSON key of the password hash. Its index, linkConst56, is the
     * reverse of bit 27, giving 16.
     */
    private static String decodeLinked16(int i, long j) {
        int cellIdx = 17;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 18, the first accepted hash prefix. Its index, linkConst81, is the
     * reverse of 0x88000000, giving 17.
     */
    private static String decodeLinked17(int i, long j) {
        int cellIdx = 18;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 19, the second accepted hash prefix. Its index, linkConst84, is the
     * reverse of 0x48000000, giving 18.
     */
    private static String decodeLinked18(int i, long j) {
        int cellIdx = 19;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 20, the prefix for 32-character hashes. Its index, linkConst14, is
     * 0x60000002 rotated: 3 from the right shift OR 16 from the left shift, giving 19.
     */
    private static String decodeLinked19(int i, long j) {
        int cellIdx = 20;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 21, the prefix for 64-character hashes. Its index, linkConst12, is the
     * reverse of 0x28000000, giving 20.
     */
    private static String decodeLinked20(int i, long j) {
        int cellIdx = 21;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 22, the prefix for 128-character hashes. Its index is the reverse of
     * 0xA8000000 masked with -1, giving 21.
     */
    private static String decodeLinked21(int i, long j) {
        int cellIdx = 22;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 23, the opening text of the unknown-length log line. Its index,
     * linkConst47, is 0x2C0000 shifted right by 17, giving 22.
     */
    private static String decodeLinked22(int i, long j) {
        int cellIdx = 23;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 24, the text before the length in the log line. Its index, linkConst66,
     * is 0x5C00 shifted right by 10, giving 23.
     */
    private static String decodeLinked23(int i, long j) {
        int cellIdx = 24;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 25, the text before the hash in the log line. Its index, linkConst29,
     * is the reverse of 0x18000000, giving 24.
     */
    private static String decodeLinked24(int i, long j) {
        int cellIdx = 25;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 26, the JSON key of the hash algorithm. Its index, linkConst48, is 1600
     * shifted right by 6, giving 25.
     */
    private static String decodeLinked25(int i, long j) {
        int cellIdx = 26;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 27, the salt key as tested with has(). Its index, linkConst22, is the
     * reverse of 0x58000000, giving 26.
     */
    private static String decodeLinked26(int i, long j) {
        int cellIdx = 27;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 28, the salt key as read with getLong. Its index is the reverse of
     * 0xD8000000 masked with -1, giving 27.
     */
    private static String decodeLinked27(int i, long j) {
        int cellIdx = 28;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 29, the cost key as tested with has(). Its index, linkConst35, is the
     * reverse of 0x38000000, giving 28.
     */
    private static String decodeLinked28(int i, long j) {
        int cellIdx = 29;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Decodes through cell 30, the last of the 31 cells. The cost key is read here with index
     * linkConst46, the reverse of 0xB8000000, giving 29.
     */
    private static String decodeLinked29(int i, long j) {
        int cellIdx = 30;
        CallSiteLink callSiteLink = CallSiteLink.cells.get(cellIdx);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(
                        cellIdx,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError err) {
                callSiteLink = CallSiteLink.keep(cellIdx, null, (LinkageError) err);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(
                    i,
                    j
            );
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    static {
        // Sets every index and key constant before the tables are built. In Java, a shift count
        // uses only its low 5 bits for int and 6 for long. So shifting by 128 is shifting by 0,
        // and here 14 >>> 0 | 14 << 0 stays 14.
        linkConst24 = (14 >>> 128 | 14 << ~128 + 1) & ~0;
        // Long keys come from Long.reverse of a few fixed values. Calls that XOR two of these get
        // a different key from calls that use one alone.
        linkConst02 = Long.reverse(-6739437144867621215L);
        linkConst30 = Long.reverse(2017612633061982208L);
        linkConst68 = 224 >>> 5 | 224 << ~5 + 1;
        // Rotating -1 by any amount gives -1, so linkConst65 acts as a mask that keeps all bits in
        // decodeLinked5's index.
        linkConst65 = -1 >>> 25 | -1 << -25;
        linkConst71 = 433324032 >>> 177 | 433324032 << -177;

        linkConst50 = Long.reverse(-4721824511805639007L);
        linkConst10 = Long.reverse(-4721824511805639007L);
        linkConst72 = Long.reverse(-4721824511805639007L);
        linkConst79 = Long.reverse(-6739437144867621215L);
        linkConst04 = Long.reverse(-6739437144867621215L);
        linkConst15 = Long.reverse(-6739437144867621215L);
        linkConst28 = Long.reverse(-4721824511805639007L);
        linkConst52 = Long.reverse(-4721824511805639007L);

        linkConst38 = Long.reverse(-4721824511805639007L);
        linkConst89 = Long.reverse(-6739437144867621215L);
        linkConst11 = Long.reverse(-4721824511805639007L);
        linkConst88 = Long.reverse(-4721824511805639007L);

        linkConst59 = Long.reverse(-6739437144867621215L);
        linkConst03 = Long.reverse(-4721824511805639007L);
        linkConst61 = Long.reverse(-4721824511805639007L);
        linkConst86 = Long.reverse(-4721824511805639007L);
        linkConst51 = Long.reverse(-4721824511805639007L);
        linkConst05 = Long.reverse(-6739437144867621215L);
        linkConst16 = Long.reverse(-6739437144867621215L);
        linkConst45 = Long.reverse(-4721824511805639007L);
        linkConst26 = Long.reverse(-4721824511805639007L);
        linkConst76 = Long.reverse(-4721824511805639007L);
        // Integer.reverse(-1) is -1, so the & with linkConst83 in process leaves that value
        // unchanged.
        linkConst19 = Integer.reverse(-1);
        linkConst33 = Long.reverse(-6739437144867621215L);
        linkConst17 = (12288 >>> 235 | 12288 << ~235 + 1) & ~0;
        linkConst09 = Integer.reverse(-268435456);
        linkConst70 = Integer.reverse(-1);
        linkConst84 = Integer.reverse(1207959552);
        linkConst78 = Long.reverse(-6739437144867621215L);
        linkConst69 = Long.reverse(-6739437144867621215L);
        linkConst07 = Integer.reverse(805306368);
        linkConst82 = Integer.reverse(-1342177280);
        linkConst40 = Integer.reverse(-1610612736);
        linkConst13 = Long.reverse(-6739437144867621215L);
        linkConst62 = Long.reverse(-6739437144867621215L);

        linkConst14 = (1610612738 >>> 29 | 1610612738 << -29) & ~0;
        linkConst37 = Long.reverse(-6739437144867621215L);
        linkConst43 = Integer.reverse(-1);

        linkConst12 = Integer.reverse(671088640);
        linkConst56 = Integer.reverse(134217728);
        linkConst49 = Integer.reverse(-1476395008);
        linkConst27 = Long.reverse(2017612633061982208L);

        linkConst83 = Integer.reverse(-1879048192);
        linkConst06 = Long.reverse(2017612633061982208L);

        linkConst41 = Long.reverse(2017612633061982208L);
        linkConst63 = Long.reverse(2017612633061982208L);
        linkConst34 = Long.reverse(2017612633061982208L);
        linkConst55 = Long.reverse(2017612633061982208L);
        linkConst18 = Long.reverse(2017612633061982208L);
        linkConst08 = Long.reverse(2017612633061982208L);
        linkConst36 = Long.reverse(2017612633061982208L);
        linkConst57 = Long.reverse(2017612633061982208L);
        linkConst31 = Long.reverse(2017612633061982208L);
        linkConst58 = Long.reverse(2017612633061982208L);
        linkConst39 = Long.reverse(2017612633061982208L);
        linkConst42 = Long.reverse(2017612633061982208L);
        linkConst87 = Long.reverse(2017612633061982208L);

        linkConst21 = 16384 >>> 108 | 16384 << -108;
        linkConst35 = Integer.reverse(939524096);
        linkConst23 = (262144 >>> 111 | 262144 << ~111 + 1) & ~0;

        linkConst22 = Integer.reverse(1476395008);
        linkConst64 = (-1 >>> 19 | -1 << -19) & ~0;

        linkConst54 = Integer.reverse(1073741824);

        linkConst53 = Integer.reverse(-1);
        linkConst47 = 2883584 >>> 145 | 2883584 << ~145 + 1;
        linkConst60 = (384 >>> 135 | 384 << ~135 + 1) & ~0;
        linkConst66 = 23552 >>> 170 | 23552 << ~170 + 1;
        linkConst44 = Integer.reverse(Integer.MIN_VALUE);
        linkConst46 = Integer.reverse(-1207959552);
        linkConst81 = Integer.reverse(-2013265920);
        linkConst01 = Long.reverse(-4721824511805639007L);
        linkConst29 = Integer.reverse(402653184);
        linkConst75 = Integer.reverse(-805306368);
        linkConst32 = Integer.reverse(-671088640);

        linkConst48 = 1600 >>> 102 | 1600 << -102;
        linkConst77 = Integer.reverse(1342177280);
        linkConst67 = Integer.reverse(-1);

        // Integer.reverse of 0x78000000 moves bits 27 to 30 down to bits 1 to 4, giving 30 slots.
        encodedSlots = Integer.reverse(2013265920);
        // 491520 shifted right by 14 is 30; the left shift by 18 moves every set bit out, so the
        // total is 30, the same size as encodedStrings.
        decodedSlots = 491520 >>> 78 | 491520 << ~78 + 1;
        // Both arrays are allocated here, before initDecryptTables writes to encodedStrings.
        // Calling it earlier would throw NullPointerException.
        encodedStrings = new String[encodedSlots];
        decodedStrings = new String[decodedSlots];
        // Runs last, so every constant and array it or a later decode needs is already in place.
        initDecryptTables();
    }

}
