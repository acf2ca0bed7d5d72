/*
 * Loads login accounts from a SQL database and picks the connection backend from configuration.
 * execute reads a type setting, uppercases it and maps it to a mode; the mode either throws, opens
 * a file-based SQL provider, or builds one of three pooled sources from host, port, user,
 * password, database and one boolean property. query runs a statement built around the table
 * field, and readRow turns each row into an addAccount or handleOtherType call based on its type
 * column. Every literal string comes from a decryptSiteN method, which links a per-site call site
 * to the static method a through bootstrap and caches it in CallSiteLinker.cells; a decrypts the
 * Base64 entries that initStrings puts in encryptedStrings24 and caches the results in
 * decryptedStrings. The static initializer must size both arrays and run initStrings before any
 * decryptSiteN call, including the two made by the constructor.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Registered with the superclass as LoaderType.DATABASE. Every field declared here is static; the
 * per-instance state the overrides read or assign (loader, plugin, table, tableName) comes from
 * AbstractAccountLoader.
 */
public class DatabaseStorage extends AbstractAccountLoader {

    /**
     * The int and long fields below come in groups, one group per string site: an int index and
     * one or two long keys. Where a site has two longs the call passes their XOR, and where it has
     * two ints it passes their bitwise AND, so both members of a group must change together.
     */
    private static int driverBranchA;
    private static long site2LongB;
    private static long site21LongA;
    private static int driverBranchC;
    private static long site10LongB;
    private static int branchD;
    private static int site14IntA;
    private static int site3Int;
    private static long site20Long;
    private static long site27LongA;
    private static long site2LongA;
    private static long site26LongB;
    private static int site20Int;
    private static long site5LongB;
    /**
     * Evaluates to 0 in the static block, so query passes an empty parameter array to queryResult.
     */
    private static int queryArgCount;
    private static long site18Long;
    private static int site7Int;
    /**
     * Assigned in initStrings, then XORed there with the same 64-bit constant that a uses when it
     * derives its own key.
     */
    private static long expectedChar2;
    private static int site23IntA;
    private static int site19IntB;
    private static long site14Long;
    private static long site26LongA;
    private static int branchE;
    private static long site7Long;
    private static int site24Int;
    private static long site4LongA;
    private static long site22LongA;
    private static long site29LongA;
    private static long site23Long;
    private static long site16LongB;
    private static int defaultDriver;
    private static long site8LongB;
    private static long site28Long;
    private static long site1Long;
    private static int site25IntA;
    private static long site17LongA;
    private static int site8Int;
    private static long site22LongB;
    private static int site2Int;
    private static int defaultBranch;
    private static long site13LongA;
    private static long site6LongB;
    private static long site15LongA;
    private static int decryptedCount;
    private static int site25IntB;
    private static int site13Int;
    private static int branchA;
    private static int site1IntB;
    private static long site10LongA;
    private static long site19Long;
    /**
     * Base64 text for each string index, written by initStrings and read by a; sized by
     * encryptedSize, which evaluates to 32.
     */
    private static String[] encryptedStrings24;
    private static int encryptedSize;
    /**
     * Initialized in its declaration, so its value is in place before the static block runs,
     * because declaration initializers and static blocks execute in textual order.
     * Integer.reverse(0) is 0, so the first constructor argument reads string slot 0.
     */
    private static int site30Int = Integer.reverse(0);
    private static int site11Int;
    private static int site12Int;
    private static int site21Int;
    /**
     * Cache of decrypted strings, indexed like encryptedStrings24. A null slot means that index
     * has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int site0Int;
    private static long site5LongA;
    private static int site19IntA;
    private static long site3LongB;
    private static long site8LongA;
    private static long site0Long;
    private static long site9Long;
    private static int site29Int;
    private static int driverBranchB;
    private static long site17LongB;
    private static int site28IntB;
    private static long site4LongB;
    private static int site1IntA;
    private static int site14IntB;
    private static int site16Int;
    private static int site4Int;
    private static int site17Int;
    private static long site13LongB;
    private static int site6Int;
    private static long site11Long;
    private static long site12Long;
    private static long site3LongA;
    /**
     * Evaluates to 65535 in the static block. execute appends the port only when 0 < port < 65535.
     */
    private static int maxPort;
    private static long site29LongB;
    private static int site10Int;
    private static int branchB;
    /**
     * Evaluates to 0, so the useSSL lookup in execute gets false as its fallback value.
     */
    private static int flagBit;
    private static long site30Long = Long.reverse(-7297640729932898577L);
    private static long site6LongA;
    private static int site15Int;
    private static int typeBranchB;
    private static int site27Int;
    private static long site27LongB;
    private static long site16LongA;
    private static int site23IntB;
    private static long site25Long;
    private static int site9Int;
    private static int site22Int;
    private static long site21LongB;
    private static long site15LongB;
    private static long site24LongA;
    /**
     * Evaluates to -1, because rotating an all-ones int by any amount still gives all ones. Any
     * type matching none of the five names keeps this value and reaches the
     * IllegalArgumentException.
     */
    private static int defaultMode;
    private static int typeBranchA;
    private static int branchC;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0 and gives 1, so the
     * second constructor argument reads string slot 1.
     */
    private static int site31Int = Integer.reverse(Integer.MIN_VALUE);
    private static int site26Int;
    private static long site24LongB;
    private static int site5Int;
    private static long site31Long = Long.reverse(-7297640729932898577L);
    private static int site28IntA;
    private static int site18Int;

    static {
        // Each value here is a constant that is bit-reversed or rotated. The form x >>> n | x <<
        // -n rotates x right by n mod 32, since Java masks int shift counts to five bits. For
        // example, 1048576 is 2^20, and rotating it right by 19 gives 2, so site9Int is 2.
        site9Int = 1048576 >>> 19 | 1048576 << -19;
        site9Long = Long.reverse(-7297640729932898577L);
        site10Int = Integer.reverse(-1073741824);
        site10LongA = Long.reverse(-9027022986843169041L);
        site10LongB = Long.reverse(1729382256910270464L);
        // The mask & ~0 keeps every bit and leaves the rotated value as it is; the same mask
        // appears on several lines below.
        defaultMode = (-1 >>> 91 | -1 << ~91 + 1) & ~0;
        site14IntA = 256 >>> 38 | 256 << -38;
        site14IntB = Integer.reverse(-1);
        site14Long = Long.reverse(-7297640729932898577L);
        // The five mode constants that execute switches on: branchD is 0, branchA is 1 (set
        // below), branchC is 2, since 2^30 reversed is 2^1, branchE is 3, since 0xC0000000
        // reversed sets bits 0 and 1, and branchB is 4, since 2^29 reversed is 2^2.
        branchD = Integer.reverse(0);
        site11Int = Integer.reverse(-1610612736);
        site11Long = Long.reverse(-7297640729932898577L);
        branchA = Integer.reverse(Integer.MIN_VALUE);
        site13Int = (-1073741824 >>> 61 | -1073741824 << ~61 + 1) & ~0;
        site13LongA = Long.reverse(-9027022986843169041L);
        site13LongB = Long.reverse(1729382256910270464L);
        branchC = Integer.reverse(1073741824);
        site15Int = Integer.reverse(-536870912);
        site15LongA = Long.reverse(-9027022986843169041L);
        site15LongB = Long.reverse(1729382256910270464L);
        branchE = Integer.reverse(-1073741824);
        site12Int = (1073741824 >>> 155 | 1073741824 << ~155 + 1) & ~0;
        site12Long = Long.reverse(-7297640729932898577L);
        branchB = Integer.reverse(536870912);
        site16Int = Integer.reverse(-1879048192);
        site16LongA = Long.reverse(-9027022986843169041L);
        site16LongB = Long.reverse(1729382256910270464L);
        site17Int = Integer.reverse(1342177280);
        site17LongA = Long.reverse(-9027022986843169041L);
        site17LongB = Long.reverse(1729382256910270464L);
        site18Int = Integer.reverse(-805306368);
        site18Long = Long.reverse(-7297640729932898577L);
        // Zero rotated stays zero, so flagBit is 0.
        flagBit = 0 >>> 49 | 0 << -49;
        site19IntA = Integer.reverse(805306368);
        site19IntB = (-1 >>> 148 | -1 << -148) & ~0;
        site19Long = Long.reverse(-7297640729932898577L);
        site20Int = 6656 >>> 169 | 6656 << -169;
        site20Long = Long.reverse(-7297640729932898577L);
        site21Int = Integer.reverse(1879048192);
        site21LongA = Long.reverse(-9027022986843169041L);
        site21LongB = Long.reverse(1729382256910270464L);
        site22Int = 125829120 >>> 215 | 125829120 << ~215 + 1;
        site22LongA = Long.reverse(-9027022986843169041L);
        site22LongB = Long.reverse(1729382256910270464L);
        site23IntA = Integer.reverse(134217728);
        site23IntB = -1 >>> 177 | -1 << -177;
        site23Long = Long.reverse(-7297640729932898577L);
        // -1073725441 is 0xC0003FFF. 222 mod 32 is 30, and rotating right by 30 equals rotating
        // left by 2, which gives 0x0000FFFF, or 65535.
        maxPort = -1073725441 >>> 222 | -1073725441 << ~222 + 1;
        site24Int = 34816 >>> 75 | 34816 << ~75 + 1;
        site24LongA = Long.reverse(-9027022986843169041L);
        site24LongB = Long.reverse(1729382256910270464L);
        site25IntA = Integer.reverse(1207959552);
        site25IntB = (-1 >>> 21 | -1 << ~21 + 1) & ~0;
        site25Long = Long.reverse(-7297640729932898577L);
        // Evaluates to -1, the driver value kept when no driver name matches in execute.
        defaultDriver = (-1 >>> 23 | -1 << ~23 + 1) & ~0;
        site27Int = (637534208 >>> 57 | 637534208 << ~57 + 1) & ~0;
        site27LongA = Long.reverse(-9027022986843169041L);
        site27LongB = Long.reverse(1729382256910270464L);
        // The three driver constants: driverBranchA is 0; driverBranchB is 1, because 4 >>> 2 is 1
        // and 4 << 30 overflows to 0; driverBranchC is 2, because 2^28 rotated right by 27 (59 mod
        // 32) is 2.
        driverBranchA = Integer.reverse(0);
        site28IntA = 167772160 >>> 183 | 167772160 << ~183 + 1;
        site28IntB = (-1 >>> 71 | -1 << -71) & ~0;
        site28Long = Long.reverse(-7297640729932898577L);
        driverBranchB = 4 >>> 2 | 4 << ~2 + 1;
        site26Int = Integer.reverse(-1476395008);
        site26LongA = Long.reverse(-9027022986843169041L);
        site26LongB = Long.reverse(1729382256910270464L);
        driverBranchC = (268435456 >>> 59 | 268435456 << -59) & ~0;
        site29Int = Integer.reverse(1744830464);
        site29LongA = Long.reverse(-9027022986843169041L);
        site29LongB = Long.reverse(1729382256910270464L);
        site0Int = 5888 >>> 200 | 5888 << ~200 + 1;
        site0Long = Long.reverse(-7297640729932898577L);
        site1IntA = 3145728 >>> 177 | 3145728 << -177;
        site1IntB = (-1 >>> 59 | -1 << ~59 + 1) & ~0;
        site1Long = Long.reverse(-7297640729932898577L);
        // Zero, which sets the length of the parameter array built in query.
        queryArgCount = (0 >>> 47 | 0 << ~47 + 1) & ~0;
        site2Int = Integer.reverse(-1744830464);
        site2LongA = Long.reverse(-9027022986843169041L);
        site2LongB = Long.reverse(1729382256910270464L);
        site3Int = Integer.reverse(1476395008);
        site3LongA = Long.reverse(-9027022986843169041L);
        site3LongB = Long.reverse(1729382256910270464L);
        site4Int = Integer.reverse(-671088640);
        site4LongA = Long.reverse(-9027022986843169041L);
        site4LongB = Long.reverse(1729382256910270464L);
        site5Int = 7340032 >>> 210 | 7340032 << ~210 + 1;
        site5LongA = Long.reverse(-9027022986843169041L);
        site5LongB = Long.reverse(1729382256910270464L);
        site6Int = Integer.reverse(-1207959552);
        site6LongA = Long.reverse(-9027022986843169041L);
        site6LongB = Long.reverse(1729382256910270464L);
        // Integer.reverse(-1) is still -1, so a type column that matches neither name in readRow
        // goes to handleOtherType.
        defaultBranch = Integer.reverse(-1);
        site8Int = Integer.reverse(2013265920);
        site8LongA = Long.reverse(-9027022986843169041L);
        site8LongB = Long.reverse(1729382256910270464L);
        // typeBranchB is 0, and typeBranchA below is 2^19 rotated right by 19 (243 mod 32), which
        // is 1; readRow treats both values the same way.
        typeBranchB = Integer.reverse(0);
        site7Int = 992 >>> 133 | 992 << ~133 + 1;
        site7Long = Long.reverse(-7297640729932898577L);
        typeBranchA = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
        // 190 mod 32 is 30, so 8 >>> 30 is 0 and 8 << 2 is 32, giving a cache of 32 slots.
        decryptedCount = 8 >>> 190 | 8 << -190;
        // 2^28 rotated right by 23 (151 mod 32) is 2^5, or 32. Both arrays therefore have 32
        // slots, matching the indices 0 through 31 that initStrings fills.
        encryptedSize = (268435456 >>> 151 | 268435456 << ~151 + 1) & ~0;
        // Both arrays must exist before initStrings writes into encryptedStrings24 and before a
        // reads either one, so this allocation has to come before the call below.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings24 = new String[encryptedSize];
        // Runs last so that every site index and key above is already assigned when strings start
        // to be used.
        initStrings();
    }

    /**
     * Both superclass arguments are decrypted inside the super call. This works because class
     * initialization, including the static block, finishes before the first instance is created.
     */
    public DatabaseStorage(AuthPlugin auth) {
        super(auth, LoaderType.DATABASE, decryptSite30(site30Int, site30Long), decryptSite31(site31Int, site31Long));
    }

    @Override
    protected SqlResult query(ConnectionProvider provider) throws SQLException {
        // The statement is built by joining two decrypted fragments with the table field between
        // them. The Object array has queryArgCount (0) elements, so no bound parameters are
        // supplied.
        return provider.queryResult(decryptSite0(site0Int, site0Long) + table + decryptSite1(site1IntA & site1IntB, site1Long), new Object[queryArgCount]);
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        // tableName is stored on the instance as well as used locally; the same value is later
        // passed to both addAccount and handleOtherType.
        tableName = rs.getString(decryptSite2(site2Int, site2LongA ^ site2LongB));
        String nickname = rs.getString(decryptSite3(site3Int, site3LongA ^ site3LongB));
        String type = rs.getString(decryptSite4(site4Int, site4LongA ^ site4LongB));
        // The two UUID columns go through UuidUtil.parseUuid. Only pass is tested for null below;
        // easyPass is passed on as returned.
        UUID easyPass = UuidUtil.parseUuid(rs.getString(decryptSite5(site5Int, site5LongA ^ site5LongB)));
        UUID pass = UuidUtil.parseUuid(rs.getString(decryptSite6(site6Int, site6LongA ^ site6LongB)));

        // Starts at -1 so that a type matching no known name falls to the default branch.
        int branch = defaultBranch;
        // Matches on the hash first and then confirms with equals, so a different string that
        // shares a hash still leaves branch at -1. A null type column would throw
        // NullPointerException here. The comparison is case-sensitive, unlike execute, which
        // uppercases its input.
        switch (type.hashCode()) {
            case 1938817085:
                if (type.equals(decryptSite7(site7Int, site7Long))) {
                    branch = typeBranchA;
                }
                break;
            case 1953930828:
                if (type.equals(decryptSite8(site8Int, site8LongA ^ site8LongB))) {
                    branch = typeBranchB;
                }
                break;
            default:
                break;
        }

        // Both recognized type values (0 and 1) are handled identically; only the presence of pass
        // changes the call.
        switch (branch) {
            case 0:
            case 1:
                // With a non-null pass the five-argument addAccount is used. Otherwise the
                // four-argument overload is called, so no null UUID is passed as the last
                // argument.
                if (pass != null) {
                    addAccount(tableName, nickname, null, easyPass, pass);
                } else {
                    addAccount(tableName, nickname, null, easyPass);
                }
                break;
            default:
                // Any unrecognized type is passed on unchanged, together with the table name and
                // nickname from the same row.
                handleOtherType(tableName, nickname, type);
        }
    }

    @Override
    protected void execute(CommandIndex context) {
        String type = context.getString(decryptSite9(site9Int, site9Long), decryptSite10(site10Int, site10LongA ^ site10LongB))
                .toUpperCase(Locale.ENGLISH);

        // -1 until a name matches; -1 leads to the default case and the IllegalArgumentException.
        int mode = defaultMode;
        // Worked case: a type whose hash is 73844866 and that equals the decryptSite13 string sets
        // mode to branchC, which is 2, and so takes the pooled path, where the driver switch
        // checks the same hash again.
        switch (type.hashCode()) {
            case -1841605620:
                if (type.equals(decryptSite11(site11Int, site11Long))) {
                    mode = branchA;
                }
                break;
            case -1620389036:
                if (type.equals(decryptSite12(site12Int, site12Long))) {
                    mode = branchB;
                }
                break;
            case 73844866:
                if (type.equals(decryptSite13(site13Int, site13LongA ^ site13LongB))) {
                    mode = branchC;
                }
                break;
            case 997105585:
                if (type.equals(decryptSite14(site14IntA & site14IntB, site14Long))) {
                    mode = branchD;
                }
                break;
            case 1557169620:
                if (type.equals(decryptSite15(site15Int, site15LongA ^ site15LongB))) {
                    mode = branchE;
                }
                break;
            default:
                break;
        }

        // Mode 0 rejects the type, mode 1 uses a local file, and modes 2 to 4 build a pooled
        // source. Any other value throws, so the method either assigns loader, throws, or, in the
        // pooled case with no driver match, leaves loader as it was.
        switch (mode) {
            case 0:
                // Reached when the type matched the decryptSite14 name; loader is not touched.
                throw new UnsupportedOperationException(decryptSite16(site16Int, site16LongA ^ site16LongB));

            case 1:
                // The file is resolved against the directory that holds context.getFile(). If
                // getParentFile returns null, File(File, String) treats the child name as a path
                // relative to the working directory. No connection properties are set for this
                // mode.
                loader = SqlConnectionProvider.create(plugin,
                        new File(context.getFile().getParentFile(), decryptSite17(site17Int, site17LongA ^ site17LongB)),
                        new Properties());
                break;

            case 2:
            case 3:
            case 4: {
                // The fallback is flagBit != 0, which is false, so SSL stays off unless the
                // configuration enables it.
                boolean useSSL = context.getBoolean(decryptSite18(site18Int, site18Long), flagBit != 0);
                String host = context.getValue(decryptSite19(site19IntA & site19IntB, site19Long));
                String user = context.getValue(decryptSite20(site20Int, site20Long));
                String password = context.getValue(decryptSite21(site21Int, site21LongA ^ site21LongB));
                String database = context.getValue(decryptSite22(site22Int, site22LongA ^ site22LongB));
                // The port is read as an int and checked below before it is used.
                int port = context.getInt(decryptSite23(site23IntA & site23IntB, site23Long));

                // Worked case: port 5432 passes 0 < 5432 < 65535, so host becomes the host, then
                // the decryptSite24 text, then "5432". A port of 0 or any negative value leaves
                // host as configured, so any port text already in the host setting is kept.
                if (port > 0 && port < maxPort) {
                    host += decryptSite24(site24Int, site24LongA ^ site24LongB) + port;
                }

                // A fresh Properties holding one entry: the decryptSite25 key mapped to "true" or
                // "false" from useSSL.
                Properties properties = new Properties();
                properties.setProperty(
                        decryptSite25(site25IntA & site25IntB, site25Long),
                        Boolean.toString(useSSL)
                );

                // -1 unless a driver name matches; the driver switch below has no case for -1, so
                // loader is then left unchanged.
                int driver = defaultDriver;
                // These hash codes are the ones that led to modes 4, 2 and 3 above. Each case
                // confirms with its own decrypted string before picking driver 2, 0 or 1.
                switch (type.hashCode()) {
                    case -1620389036:
                        if (type.equals(decryptSite26(site26Int, site26LongA ^ site26LongB))) {
                            driver = driverBranchC;
                        }
                        break;
                    case 73844866:
                        if (type.equals(decryptSite27(site27Int, site27LongA ^ site27LongB))) {
                            driver = driverBranchA;
                        }
                        break;
                    case 1557169620:
                        if (type.equals(decryptSite28(site28IntA & site28IntB, site28Long))) {
                            driver = driverBranchB;
                        }
                        break;
                    default:
                        break;
                }

                // All three cases pass the same six settings to PoolSettings.parse and differ only
                // in the factory and in the driver taken from the AccountType2 constant.
                switch (driver) {
                    case 0:
                        loader = HikariDatabaseSource.createBare(plugin,
                                PoolSettings.parse(host, database, user, password, properties, AccountType2.POOL_SOURCE.getDriver()));
                        break;
                    case 1:
                        loader = HikariDatabaseConfigurer.createWithoutConsumer(plugin,
                                PoolSettings.parse(host, database, user, password, properties, AccountType2.POOL_CONFIGURER.getDriver()));
                        break;
                    case 2:
                        loader = SqlDatabaseSource.create(plugin,
                                PoolSettings.parse(host, database, user, password, properties, AccountType2.POOL_SQL.getDriver()));
                        break;
                    default:
                        break;
                }
                break;
            }

            default:
                // The message is a decrypted prefix followed by the uppercased type, so the
                // rejected value appears in the exception text.
                throw new IllegalArgumentException(decryptSite29(site29Int, site29LongA ^ site29LongB) + type);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site passes its own offset. The 64-bit key is that offset XORed with 0x18 and
        // with a fixed constant, so every string index can use a different key.
        long key = offset ^ 0x18L ^ 0x8e5e613dfa46b158L;
        // The cache check is not synchronized, so two threads asking for the same index at once
        // may both decrypt it; each stores the same text, so the later write replaces an equal
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // Cipher and key-factory lookups happen on every first-time decryption of an
                // index. Any failure here becomes a RuntimeException with a decoded message, and
                // the original exception is not attached.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 90, 66));
            }
            // The key is split into bytes from most significant to least. key << 8i >>> 56
            // isolates byte i; for example, key 0x0102030405060708 gives bytes 01, 02 and so on up
            // to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8L >>> 56L);
            }
            // DESKeySpec takes the first 8 bytes of the array as the key material, which is
            // exactly the 8 bytes filled above.
            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey key0 = skf.generateSecret(ks);
            // The IV is eight zero bytes, so the same key and ciphertext always decrypt to the
            // same text. The stored entry is Base64-decoded, decrypted, and read as UTF-8.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key0, ivParameterSpec);
            String deobfuscated = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings24[index])), StandardCharsets.UTF_8);
            // Once stored, later calls for this index return the cached string and skip the cipher
            // work entirely.
            decryptedStrings[index] = deobfuscated;
        }
        return decryptedStrings[index];
    }

    /**
     * Has the standard (Lookup, String, MethodType) bootstrap shape that bootstrapType describes.
     * It resolves a static method of this class from a name and a descriptor, adapts it with
     * asType to the type the caller asked for, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 63, 70),
                            DatabaseStorage.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any resolution or adaptation failure is rethrown unchecked, with the requested name
            // and type in the message and the original exception as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 63, 67) + name
                    + StringDecoder7.C("", (byte) 63, 67) + type.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings24 once during class initialization. Its key is derived with the same
     * XOR constant and the same byte-splitting loop that a uses.
     */
    private static void initStrings() {
        try {
            // The seed is written to the static field first and then XORed with the constant,
            // which mirrors how a derives its key from an offset.
            expectedChar2 = -613976579369231039L;
            long key = expectedChar2 ^ 0x8e5e613dfa46b158L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8L >>> 56L);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1 the loop runs once, for index 0 only.
            int rounds = 1;
            for (int index = 0; index < rounds; index++) {
                switch (index) {
                    case 0:
                        // The case 0 block assigns all 32 slots, 0 through 31, matching
                        // encryptedSize. A slot left unassigned would make a fail when it
                        // Base64-decodes a null entry.
                        encryptedStrings24[0] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[1] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings24[2] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[3] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[4] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings24[5] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[6] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[7] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[8] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[9] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings24[10] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[11] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[12] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[13] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings24[14] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[15] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings24[16] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[17] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings24[18] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[19] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[20] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings24[21] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[22] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings24[23] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[24] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[25] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[26] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings24[27] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[28] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings24[29] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[30] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings24[31] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 1:
                        encryptedStrings24[0] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[1] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[2] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[3] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[4] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings24[5] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings24[6] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[7] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[8] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[9] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[10] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[11] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[12] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[13] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[14] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings24[15] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings24[16] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[17] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[18] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[19] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[20] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[21] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[22] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[23] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings24[24] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[25] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[26] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings24[27] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[28] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings24[29] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings24[30] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings24[31] = StringDecoder7.F("", (byte) 4, 70);
                        break;
                    case 2:
                        encryptedStrings24[0] = StringDecoder7.E("", (byte) 4, 69);
                        break;
                    case 4:
                        encryptedStrings24[0] = StringDecoder7.F("", (byte) 4, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Catching Throwable and rethrowing it through sneakyThrow passes checked exceptions
            // out of the static initializer undeclared. The JVM then wraps any non-Error in
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased at runtime, so the original throwable is rethrown
     * unwrapped without being declared. The RuntimeException return type only lets callers write
     * throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the string for one fixed site. On first use it links a call site for the (int, long)
     * -> String type and caches it in cell 0; every later call reuses the cached site, or rethrows
     * a cached LinkageError.
     */
    private static String decryptSite0(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Links through the shared bootstrap handle from decryptHandle, with a fresh
                // lookup for this class and the decryptType signature. CallSiteLinker.site checks
                // that the result is a CallSite whose target has that type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so every later call to this site rethrows the same
                // error instead of trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and return types at the call to match the target type
            // exactly: int, long -> String. Passing a long index or dropping the String cast would
            // throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from a, such as the checked cipher exceptions, are rethrown unwrapped
            // through pass.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle, which is shared by every decryptSiteN method. That
     * is why the site methods use cell 0 and cells 2 through 32.
     */
    private static MethodHandle decryptHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseStorage.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into matching LinkageErrors so that a single
                // cached error type can represent every failure.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's parameter list and Object return type, or findStatic cannot resolve
     * it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class,
                MethodType.class});
    }

    /**
     * The signature every site links to and invokes. It equals a's parameters (int, long) and its
     * String result.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same pattern as decryptSite0, using cell 2. From here on, decryptSiteN uses cell N + 1, up
     * to cell 32 for decryptSite31.
     */
    private static String decryptSite1(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the column name for tableName in readRow; decryptSite3 to decryptSite6 below supply
     * the other four column names read there.
     */
    private static String decryptSite2(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the first type name that readRow compares against. A match sets branch to
     * typeBranchA (1).
     */
    private static String decryptSite7(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the second type name for readRow. A match sets branch to typeBranchB (0).
     */
    private static String decryptSite8(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the key for the type setting in execute, and decryptSite10 supplies the text passed
     * with it.
     */
    private static String decryptSite9(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite10(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * decryptSite11 to decryptSite15 supply the five mode names that execute checks after matching
     * hash codes, in the order of its switch cases.
     */
    private static String decryptSite11(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite12(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite13(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite14(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite15(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the message of the UnsupportedOperationException for mode 0.
     */
    private static String decryptSite16(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the file name that mode 1 resolves next to the configuration file.
     */
    private static String decryptSite17(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * decryptSite18 to decryptSite23 supply the setting keys read for the pooled modes: the SSL
     * flag, host, user, password, database and port.
     */
    private static String decryptSite18(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite19(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite20(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite21(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite22(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite23(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the text placed between the host and the port number.
     */
    private static String decryptSite24(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the property name under which useSSL is stored.
     */
    private static String decryptSite25(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * decryptSite26 to decryptSite28 supply the driver names that select driver 2, 0 and 1 in
     * execute.
     */
    private static String decryptSite26(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite27(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite28(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the IllegalArgumentException message for unknown types.
     */
    private static String decryptSite29(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the first superclass argument in the constructor, reading index site30Int (0).
     */
    private static String decryptSite30(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the second superclass argument, reading index site31Int (1); this is the last of
     * the 33 cells.
     */
    private static String decryptSite31(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * An immutable cache entry that holds either a linked value or the LinkageError raised while
     * linking it. Entries are published through the shared cells array.
     */
    private static final class CallSiteLinker {

        /**
         * 33 cells: cell 0 for decryptSite0, cell 1 for the bootstrap handle, and cells 2 to 32
         * for decryptSite1 to decryptSite31.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(33);
        /**
         * The callers set exactly one of the two fields: a value with a null error, or a null
         * value with an error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Calls the bootstrap handle with the given arguments and requires a CallSite back.
         * args[2] is the requested MethodType, and the target's type must equal it exactly.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                final Object callSite = bsm.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * If the reflective exception already carries a LinkageError as its cause, that error is
         * returned unchanged.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // Starts from IncompatibleClassChangeError and replaces it with the more specific
            // error for access, method or field failures, keeping the original message.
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
            // The cause becomes the reflective exception's own cause when one exists, otherwise
            // the exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Stores an entry only if the cell is still empty and then returns whatever the cell
         * holds. Racing threads therefore all receive the first entry stored, even if their own
         * attempt produced a different result.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored error on every call, so a failed link fails the same way each time the
         * site is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The same unchecked-cast rethrow as sneakyThrow, used by the site methods to pass
         * exceptions from invokeExact through unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }

    }

}
