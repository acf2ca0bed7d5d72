/*
 * Imports account rows from an SQL source into the login system: load picks a connection source,
 * and processRow validates each result row and hands its fields to importEntry. Every setting key,
 * file name and column name comes at run time from a string table that the static initializer
 * fills and that a() decrypts on first use. Each decodeTextN helper links a call site the first
 * time it runs through CallSiteLinkage and keeps it in a shared atomic array, so later calls reuse
 * it. Each helper then invokes that call site with an (int, long) pair built from the static
 * fields. The static block must finish before load, processRow or the constructor run, because all
 * of them read those tables.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Both load and processRow are overrides, so the order and timing of their calls is set by
 * AbstractSqlQuery; load assigns limitC and processRow receives one ResultSet row at a time.
 */
public class SqlAccountLoader extends AbstractSqlQuery {
    private static long seedBf;
    private static long limitAq;
    private static long limitCs;
    private static long seedAy;
    private static long limitBt;
    private static int limitBp;
    private static int seedBd;
    private static int maskBn;
    private static long limitBi;
    /**
     * Cache of plain strings indexed like encodedStrings; a slot stays null until a() fills it,
     * and after that the same String is returned without decrypting again.
     */
    private static String[] decodedStrings;
    private static long seedBo;
    private static int limitDd;
    private static long seedDf;
    private static int limitCf;
    private static long seedBz;
    private static long limitCd;
    private static int limitAi;
    private static int maskCk;
    private static int maskBa;
    private static int maskBv;
    private static int maskCi;
    private static long seedAo;
    private static long seedBb;
    /**
     * Base64 text per index, written by initEncodedStrings and read by a(); an index outside the
     * arrays makes a() throw ArrayIndexOutOfBoundsException.
     */
    private static String[] encodedStrings;
    private static int maskCy;
    private static long seedAw;
    private static int maskDa;
    private static long seedBl;
    private static int maskAz;
    private static long seedCz;
    private static long seedCm;
    private static int maskBx;
    private static long seedBq;
    private static int maskCo;
    private static int maskBm;
    private static int seedAs;
    /**
     * Set by its declaration, not in the static block; Java runs static initializers in textual
     * order, so indexE2, seedS2 and limitAb already hold their values before the block starts, and
     * the constructor passes them to decodeText13.
     */
    private static int indexE2 = Integer.reverse(0);
    private static long seedCc;
    private static long seedCp;
    private static int maskBj;
    private static long seedS2 = Long.reverse(6051766169022648607L);
    /**
     * Assigned only inside initEncodedStrings, which derives its key bytes from it.
     */
    private static long keyM;
    /**
     * encodedCount and decodedCount size the two tables; they are computed in the static block and
     * must leave room for indexes 0 through 14, which initEncodedStrings writes.
     */
    private static int encodedCount;
    private static int decodedCount;
    private static long seedDc;
    private static int maskCu;
    private static int maskCa;
    private static long limitAb = Long.reverse(7349874591868649472L);

    // Derives the index/key arguments used by the string lookups, then fills the encoded string table.
    static {
        // Integer.reverse and Long.reverse mirror the bit order, so each field here holds the
        // bit-reversed form of its literal rather than the literal itself.
        limitAi = Integer.reverse(Integer.MIN_VALUE);
        seedAo = Long.reverse(6051766169022648607L);
        limitAq = Long.reverse(7349874591868649472L);
        seedAs = Integer.reverse(1073741824);
        seedAw = Long.reverse(6051766169022648607L);
        seedAy = Long.reverse(7349874591868649472L);
        maskAz = Integer.reverse(-1073741824);
        // x >>> n | x << -n is a right rotation by n, because Java masks an int shift distance to
        // its low five bits: 138 acts as 10 and -138 as 22. Rotating -1 (all bits set) by any
        // distance gives -1, so maskBa is -1 and maskAz & maskBa in load equals maskAz.
        maskBa = -1 >>> 138 | -1 << -138;
        seedBb = Long.reverse(3890038347884810527L);
        // ~60 + 1 equals -60 in two's complement, so this is the same rotation with distance 60,
        // masked to 28 for the right shift and 4 for the left.
        seedBd = 1073741824 >>> 60 | 1073741824 << ~60 + 1;
        seedBf = Long.reverse(6051766169022648607L);
        limitBi = Long.reverse(7349874591868649472L);
        maskBj = Integer.reverse(-1610612736);
        seedBl = Long.reverse(3890038347884810527L);
        maskBm = 12288 >>> 139 | 12288 << -139;
        // The trailing & ~0 ANDs with all ones and changes nothing; the rotated -1 stays -1, so
        // maskBm & maskBn in load equals maskBm.
        maskBn = (-1 >>> 151 | -1 << -151) & ~0;
        seedBo = Long.reverse(3890038347884810527L);
        limitBp = (-1073741823 >>> 62 | -1073741823 << -62) & ~0;
        seedBq = Long.reverse(6051766169022648607L);
        limitBt = Long.reverse(7349874591868649472L);
        maskBv = (512 >>> 102 | 512 << ~102 + 1) & ~0;
        // Integer.reverse(-1) is -1, so maskBv & maskBx in processRow reduces to maskBv; maskCy
        // below is built the same way, so maskCu & maskCy reduces to maskCu.
        maskBx = Integer.reverse(-1);
        seedBz = Long.reverse(3890038347884810527L);
        maskCa = 144 >>> 4 | 144 << -4;
        seedCc = Long.reverse(6051766169022648607L);
        limitCd = Long.reverse(7349874591868649472L);
        limitCf = 469762048 >>> 154 | 469762048 << -154;
        maskCi = Integer.reverse(1342177280);
        // Another rotation of -1, so maskCk is -1 and maskCi & maskCk in processRow is just
        // maskCi.
        maskCk = -1 >>> 40 | -1 << ~40 + 1;
        seedCm = Long.reverse(3890038347884810527L);
        maskCo = Integer.reverse(-805306368);
        seedCp = Long.reverse(6051766169022648607L);
        limitCs = Long.reverse(7349874591868649472L);
        maskCu = Integer.reverse(805306368);
        maskCy = Integer.reverse(-1);
        seedCz = Long.reverse(3890038347884810527L);
        maskDa = Integer.reverse(-1342177280);
        seedDc = Long.reverse(3890038347884810527L);
        limitDd = 7340032 >>> 179 | 7340032 << -179;
        seedDf = Long.reverse(3890038347884810527L);
        decodedCount = Integer.reverse(-268435456);
        encodedCount = 1006632960 >>> 58 | 1006632960 << ~58 + 1;
        // Both arrays are allocated before initEncodedStrings runs, since it stores into
        // encodedStrings and a() reads decodedStrings; calling it earlier would fail with a
        // NullPointerException.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    @Override
    protected void load(SettingsReader commandRegistry) {
        // Chooses the connection source by whether the settings contain one key. If it is present,
        // the database is described by four further settings. If it is absent, a file under
        // getDataFolder() is used.
        if (commandRegistry.has(decodeText0(seedAs, seedAw ^ seedAy))) {
            String keyA = commandRegistry.get(decodeText1(maskAz & maskBa, seedBb));
            String keyB = commandRegistry.get(decodeText2(seedBd, seedBf ^ limitBi));
            String keyC = commandRegistry.get(decodeText3(maskBj, seedBl));
            String keyD = commandRegistry.get(decodeText4(maskBm & maskBn, seedBo));
            // The four values go to EncryptedEntry.parse in the order keyA, keyD, keyB, keyC, not
            // the order they were read, so reordering reads or arguments changes which setting
            // fills which parameter; a new empty Properties is passed each time.
            this.limitC = HikariDatabaseSettings.createWithoutConsumer(this.indexN, EncryptedEntry.parse(keyA, keyD, keyB, keyC, new Properties(), AsyncExecutors.instance.executor()));
        } else {
            // The file name is resolved relative to getDataFolder() and handed to
            // JdbcConnectionSource.create without an existence check here.
            File file = new File(this.getDataFolder(), decodeText5(limitBp, seedBq ^ limitBt));
            this.limitC = JdbcConnectionSource.create(this.indexN, file, new Properties());
        }
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        // indexS is assigned before the check below so the error message can name the row; it
        // stays set even when the row is then rejected.
        this.indexS = set.getString(decodeText6(maskBv & maskBx, seedBz));
        int i = set.getInt(decodeText7(maskCa, seedCc ^ limitCd));
        // A row whose integer column differs from limitCf throws UnsupportedOperationException,
        // which propagates to the caller; only matching rows reach importEntry.
        if (i != limitCf) {
            throw new UnsupportedOperationException(decodeText8(maskCi & maskCk, seedCm) + this.indexS + decodeText9(maskCo, seedCp ^ limitCs) + i + decodeText10(maskCu & maskCy, seedCz));
        }
        // The two remaining columns go to importEntry together with indexS, and the fourth
        // argument is always null here.
        String value1 = set.getString(decodeText11(maskDa, seedDc));
        String value2 = set.getString(decodeText12(limitDd, seedDf));
        this.importEntry(this.indexS, value1, value2, null);
    }

    private static void initEncodedStrings() {
        try {
            keyM = -537535815307477046L;
            // XORs keyM with the same constant that a() removes from its own key argument, then
            // spreads the 64-bit result into eight key bytes.
            long keyL = keyM ^ 0x6a37664a02c13869L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte 0 is the top byte, and each loop step shifts the next byte to
            // the top and takes it with >>> 56. For keyL = 0x0102030405060708 the bytes come out
            // as 01, 02, up to 08.
            keyBytes[0] = (byte) (keyL >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((keyL << (j * 8)) >>> 56);
            }
            // Decrypt mode with an IV of eight zero bytes, the same setup a() uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs count passes, and the switch selects a block of table assignments by
            // pass number.
            int count = 1;
            for (int pass = 0; pass < count; pass++) {
                switch (pass) {

                    case 0:
                        // Each slot receives the text StringDecoder7 returns for its arguments;
                        // the slot index here is the index a() later reads and decrypts.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 13, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 13, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 13, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 13, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 13, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 13, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 13, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 13, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 13, 67);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 13, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 13, 69);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 13, 69);

                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 13, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 13, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 13, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 13, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 13, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 13, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 13, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 13, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 13, 70);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 13, 67);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 13, 68);

                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 13, 68);

                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 13, 67);

                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, escapes the static initializer, so class initialization
            // fails and later uses of the class throw instead of seeing a half-filled table.
            throw rethrowUnchecked(thrown);
        }
    }
    /**
     * Has the (Lookup, String, MethodType) to Object shape described by bootstrapType. It looks up
     * a static method of this class by name and descriptor, adapts it with asType to the requested
     * type and wraps it in a MutableCallSite. The name argument only feeds the error message. The
     * RuntimeException thrown on failure is wrapped in a BootstrapMethodError by
     * CallSiteLinkage.site.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 118, 69), SqlAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66) + name + StringDecoder7.A("", (byte) 118, 65) + type.toString(), e);
        }
    }
    /**
     * Both decodeText calls run before super and are allowed there because they are static; class
     * initialization has already filled the tables by then.
     */
    public SqlAccountLoader(PluginHost2 authPacket) {
        super(authPacket, DefaultValues.standard, decodeText13(indexE2, seedS2 ^ limitAb), decodeText14(limitAi, seedAo ^ limitAq));
    }

    // Looked up by its name from bootstrapCallSite; decrypts and caches an entry of the string table.
    private static String a(int index, long keyL) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Removes the XOR constant and the fixed value 102 before key bytes are built, so callers
        // pass the key in its XORed form.
        keyL ^= 0x6a37664a02c13869L;
        keyL ^= 102;
        // Only a null slot triggers decryption, so each index is decrypted at most once per
        // successful call and then served from decodedStrings.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance("");
                keyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes a RuntimeException; later
                // key, padding or block-size failures propagate as the checked exceptions this
                // method declares.
                throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyL >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((keyL << (j * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted and read as UTF-8; if doFinal throws,
            // the slot is never written, so it stays null and a later call tries again.
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decodedStrings[index];
    }

    /**
     * Throws its argument unchanged; the cast to T is erased, so checked exceptions pass without
     * being declared, and the RuntimeException return type lets callers write throw
     * rethrowUnchecked(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Links its call site on first use and caches it in cell 0; every decodeTextN follows this
     * pattern with its own cell, and cell 1 holds the bootstrap handle. A LinkageError during
     * linking is cached too, so later calls rethrow that same error instead of retrying.
     */
    private static String decodeText0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match decodeTextType exactly: an int and a
            // long in, a String cast out; changing an argument type or the cast throws
            // WrongMethodTypeException. Anything the target throws is rethrown unchanged through
            // CallSiteLinkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap method once and caches the handle in cell 1; a
     * ReflectiveOperationException is turned by failure into the matching LinkageError and cached,
     * so every later call throws it from cell.get().
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * A method taking (Lookup, String, MethodType) and returning Object, the shape
     * bootstrapCallSite has.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String: the type every decodeTextN call site must have, checked in
     * CallSiteLinkage.site.
     */
    private static java.lang.invoke.MethodType decodeTextType() {
        Class<?>[] parameters = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }
    /**
     * Same steps as decodeText0, cached in cell 2.
     */
    private static String decodeText1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Same steps as decodeText0, cached in cell 6; load uses it for the data-folder file name.
     */
    private static String decodeText5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText7(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText8(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText9(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText10(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText11(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decodeText12(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Cell 14; called from the constructor's super arguments together with decodeText14.
     */
    private static String decodeText13(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Cell 15, the last slot of the 16-entry array; another helper would need a larger array in
     * CallSiteLinkage.
     */
    private static String decodeText14(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds one lazily computed linkage result, either a value or a LinkageError, per cell of a
     * shared 16-slot array. Cells are written once through compareAndSet, so threads racing to
     * link the same site all use whichever result was stored first.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If another thread filled the cell first, this thread's new object is dropped and the
         * stored one returned, so all callers see one result per cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals arguments[2], the requested type. A ClassCastException or
         * WrongMethodTypeException thrown here is caught below and wrapped in a
         * BootstrapMethodError. Errors, including BootstrapMethodError, pass through unchanged.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It passes the
         * bootstrap's result through an identity handle for the class in arguments[2], which
         * converts the result to that type.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that already is one is returned as
         * is. Otherwise the type checks run in order, and each match replaces the
         * IncompatibleClassChangeError default. The new error's cause is the original's cause, or
         * the exception itself when that cause is null.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used by every decodeTextN helper.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
