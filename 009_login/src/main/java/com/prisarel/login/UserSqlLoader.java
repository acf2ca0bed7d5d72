/*
 * Loads user records from either a SQL database or a local properties file, chosen by an option
 * read in load. Every string it uses (option keys, column names, constructor arguments) comes from
 * resolveString0 to resolveString12. Each of these links a MutableCallSite once through bootstrap
 * and then calls a, which decrypts a Base64 entry of encodedStrings2 and caches the plaintext in
 * context. The static initializer must run first: it derives the int indices and long keys,
 * allocates both string arrays and fills encodedStrings2 through initStringTable.
 * CallSiteLinker.cells holds the shared linking state, with one slot per call site plus one for
 * the bootstrap handle.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies load, which picks the storage writer, and processRow, which turns one result row into
 * an entry; the base class receives two resolved strings through the constructor.
 */
public class UserSqlLoader extends AbstractSqlLoader {

    /**
     * The int fields are table indices or int arguments handed to the resolveString methods. The
     * long fields are the matching decryption keys, some of them combined by XOR at the call site.
     */
    private static int decryptedStrings2;
    private static int maskAm;
    private static int keyIntT;
    private static String[] encodedStrings2;
    private static int maskBc;
    private static int maskBh;
    private static String[] context;
    /**
     * Set at its declaration, which runs before the static block because static initializers
     * execute in textual order; the constructor uses it as a key.
     */
    private static long keyLongP = Long.reverse(4822279561218386479L);
    private static int maskBn;
    private static int maskCx;
    private static int shiftBt;
    private static int maskBv;
    private static int maskCv;
    private static long keyIntZ;
    private static int maskCo;
    private static int maskCl;
    private static long seedBl;
    private static int maskBp;
    private static long seedCk;
    /**
     * cipherKey is assigned only in initStringTable, where it seeds the key for the table-wide
     * cipher.
     */
    private static long seedCm, seedAr, seedCt, seedBx, seedCn, seedBs, seedAs, seedCu, seedAa, seedCd, seedBr, seedBo, seedCa, seedCf, seedCp, cipherKey;
    private static int maskBy;
    private static int maskCs;
    private static int maskCi;
    private static int maskBz;
    private static int maskCb;
    private static int maskCg;

    static {
        // Rotating zero by any distance leaves zero, so decryptedStrings2 stays 0 and selects the
        // first table slot in the constructor.
        decryptedStrings2 = 0;
        decryptedStrings2 = decryptedStrings2 >>> 26 | decryptedStrings2 << -26;
        keyIntT = 16384;
        // For an int, x >>> n | x << -n is a right rotation by n mod 32, because Java uses only
        // the low five bits of the shift distance; for example, a rotation by 46 is a rotation by
        // 14.
        keyIntT = keyIntT >>> 46 | keyIntT << -46;
        // Long.reverse mirrors the bit order of the 64-bit constant, so the stored key is not the
        // literal shown.
        keyIntZ = Long.reverse(8713389639266495023L);
        seedAa = Long.reverse(4179340454199820288L);
        maskAm = 2097152;
        // An AND with ~0 (all ones) leaves the value unchanged; only the rotation on the next line
        // alters it.
        maskAm &= ~0;
        maskAm = maskAm >>> 116 | maskAm << -116;
        seedAr = Long.reverse(8713389639266495023L);
        seedAs = Long.reverse(4179340454199820288L);
        maskBc = 384;
        maskBc &= ~0;
        maskBc = maskBc >>> 103 | maskBc << -103;
        maskBh = -1;
        // Reversing the bits of -1 gives -1 again, so maskBh is all ones and maskBc & maskBh in
        // load is just maskBc.
        maskBh = Integer.reverse(maskBh);
        seedBl = Long.reverse(4822279561218386479L);
        maskBn = 524288;
        maskBn &= ~0;
        maskBn = maskBn >>> 113 | maskBn << -113;
        seedBo = Long.reverse(4822279561218386479L);
        maskBp = -1610612736;
        maskBp = Integer.reverse(maskBp);
        seedBr = Long.reverse(8713389639266495023L);
        seedBs = Long.reverse(4179340454199820288L);
        shiftBt = 1462763520;
        shiftBt = Integer.reverse(shiftBt);
        maskBv = 6144;
        maskBv &= ~0;
        // ~74 + 1 is two's-complement negation, equal to -74, so this is the same rotate-right
        // form as above.
        maskBv = maskBv >>> 74 | maskBv << ~74 + 1;
        seedBx = Long.reverse(4822279561218386479L);
        maskBy = 57344;
        maskBy &= ~0;
        maskBy = maskBy >>> 237 | maskBy << ~237 + 1;
        maskBz = -1;
        // Rotating all ones gives all ones, so maskBz is -1 and maskBy & maskBz in load is just
        // maskBy.
        maskBz = maskBz >>> 146 | maskBz << -146;
        seedCa = Long.reverse(4822279561218386479L);
        maskCb = 268435456;
        maskCb = Integer.reverse(maskCb);
        seedCd = Long.reverse(8713389639266495023L);
        seedCf = Long.reverse(4179340454199820288L);
        maskCg = 1179648;
        maskCg &= ~0;
        maskCg = maskCg >>> 17 | maskCg << -17;
        maskCi = -1;
        // maskCi is -1 for the same reason as maskBh, so maskCg & maskCi equals maskCg.
        maskCi = Integer.reverse(maskCi);
        seedCk = Long.reverse(4822279561218386479L);
        maskCl = 1342177280;
        maskCl = Integer.reverse(maskCl);
        seedCm = Long.reverse(8713389639266495023L);
        seedCn = Long.reverse(4179340454199820288L);
        maskCo = -805306368;
        maskCo = Integer.reverse(maskCo);
        seedCp = Long.reverse(4822279561218386479L);
        maskCs = 1536;
        maskCs = maskCs >>> 71 | maskCs << -71;
        seedCt = Long.reverse(8713389639266495023L);
        seedCu = Long.reverse(4179340454199820288L);
        maskCv = 3407872;
        maskCv = maskCv >>> 82 | maskCv << -82;
        maskCx = 104;
        maskCx &= ~0;
        maskCx = maskCx >>> 227 | maskCx << -227;
        // context caches decrypted strings and encodedStrings2 holds their Base64 ciphertext under
        // the same index. Both arrays must exist before initStringTable runs and before any
        // resolveString call reaches a.
        context = new String[maskCv];
        encodedStrings2 = new String[maskCx];
        // Runs last, once every field it and the decrypt path depend on has been set.
        initStringTable();
    }

    // Bound by name from the bootstrap method; decrypts a table entry once and caches it.
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs turn the caller's key into the 64-bit value whose bytes become the cipher key,
        // so each call site must pass the key that matches its entry.
        key ^= 0x5CL;
        key ^= 0xF5EE3C1C1AA7E7D2L;
        // A null slot means the entry has not been decrypted yet; after the first success the
        // cached string is returned without touching the cipher.
        if (context[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception, so
                // the checked exceptions in the signature come only from the later key and decrypt
                // steps.
                throw new RuntimeException(StringDecoder7.D("", (byte) 73, 68));
            }
            // Splits key big-endian into 8 bytes. Byte 0 is the top 8 bits; for each later i, the
            // left shift by 8i drops the higher bytes, so >>> 56 keeps original bits 63-8i down to
            // 56-8i. DESKeySpec needs at least these 8 bytes.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same key and
            // ciphertext always give the same string.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the stored Base64 text, decrypts it and reads the plaintext as UTF-8 before
            // caching it.
            context[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
        }
        return context[index];
    }

    /**
     * Both strings for the base class come from the table; the second key is keyIntZ XOR seedAa.
     */
    public UserSqlLoader(PluginContext pluginContext, ServerContext serverContext) {
        super(pluginContext, serverContext, resolveString9(decryptedStrings2, keyLongP), resolveString10(keyIntT, keyIntZ ^ seedAa));
    }

    /**
     * Each resolveString method owns one slot of CallSiteLinker.cells, here 0. The first call
     * links a call site through the bootstrap handle and stores it, and later calls reuse it.
     */
    private static String resolveString0(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(0);
        // keep stores only into an empty slot, so when threads race, each gets back the one value
        // that won.
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                // A linking error is cached in the slot, so later calls rethrow the same
                // LinkageError from get instead of retrying.
                linked = CallSiteLinker.keep(0, (Object)null, error);
            }
        }

        try {
            // invokeExact demands the exact type (int, long)String, which linkType supplies and
            // link checks against the call site's target.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable, checked or not, without wrapping, so callers see the
            // target's own exception.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class with the bootstrap signature. A
     * reflective lookup failure is turned into a LinkageError by failure and cached like a link
     * error.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(UserSqlLoader.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Must match bootstrap's parameters and result exactly, or findStatic in linkHandle fails.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every call site is linked to; it matches a's (int, long) parameters and String
     * result.
     */
    private static MethodType linkType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as resolveString0, cached in cell 2.
     */
    private static String resolveString1(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 3.
     */
    private static String resolveString2(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Chooses where user data goes. The SQL branch builds a lazily created database writer from
     * connection options; the other branch uses a properties file in the data folder. Either way,
     * it assigns the writer field.
     */
    @Override
    protected void load(final LoaderOptionsBase options) {
        // getString gets a key and a second table string alongside it, and its result is compared
        // case-insensitively with a third table string to pick the branch.
        if (options.getString(resolveString1(maskAm, seedAr ^ seedAs), resolveString2(maskBc & maskBh, seedBl)).equalsIgnoreCase(resolveString0(maskBn, seedBo))) {
            final int port;
            port = options.getInt(resolveString3(maskBp, seedBr ^ seedBs), shiftBt);
            // host, username, password and database are read with readString, which takes only a
            // key, unlike the getString and getInt calls above.
            final String host = options.readString(resolveString4(maskBv, seedBx));
            final String username = options.readString(resolveString5(maskBy & maskBz, seedCa));
            final String password = options.readString(resolveString6(maskCb, seedCd ^ seedCf));
            final String database = options.readString(resolveString7(maskCg & maskCi, seedCk));
            // A fresh empty Properties is passed to the factory; the collected values go in as
            // separate arguments in the order host, port, database, username, password.
            writer = ConfigWriter.createLazy(plugin, ConfigFactory.create(host, port, database, username, password, new Properties()));
        } else {
            // The file name is a table string and the file sits in getDataFolder(); the writer
            // again gets a new empty Properties.
            final File file = new File(getDataFolder(), resolveString8(maskCl, seedCm ^ seedCn));
            writer = PropertiesFileWriter.create(plugin, file, new Properties());
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 4.
     */
    private static String resolveString3(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 5.
     */
    private static String resolveString4(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 6.
     */
    private static String resolveString5(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 7.
     */
    private static String resolveString6(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 8.
     */
    private static String resolveString7(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 9.
     */
    private static String resolveString8(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 10.
     */
    private static String resolveString9(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 11.
     */
    private static String resolveString10(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Handles one result row: one named column gives the user name, another column's value is
     * passed through ValueCodec.decodeString, and the pair is added with the two remaining
     * addEntry arguments null.
     */
    @Override
    protected void processRow(final ResultSet set) throws SQLException {
        // userName is a field, not a local, so it holds the name of the most recently processed
        // row.
        userName = set.getString(resolveString11(maskCo, seedCp));
        final String s = ValueCodec.decodeString(set.getString(resolveString12(maskCs, seedCt ^ seedCu)));
        addEntry(userName, s, null, null);
    }

    /**
     * Same scheme as resolveString0, cached in cell 12.
     */
    private static String resolveString11(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, cached in cell 13.
     */
    private static String resolveString12(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.link(linkHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Sets cipherKey and prepares a decrypt cipher the same way a does, then stores the Base64
     * entries that a decrypts later. Any failure propagates out of the static initializer
     * unchanged through rethrow.
     */
    private static void initStringTable() {
        try {
            cipherKey = -840430986663282914L;
            long key = cipherKey;
            // Only the XOR with the shared constant is applied here, not the extra 0x5C step that
            // a applies to its key argument.
            key ^= 0xF5EE3C1C1AA7E7D2L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in a.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, so only the first set of entries is filled in.
            int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        // Case 0 writes slots 0 through 12 in a single pass.
                        encodedStrings2[0] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings2[1] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings2[2] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings2[3] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings2[4] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings2[5] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings2[6] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings2[7] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings2[8] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings2[9] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings2[10] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings2[11] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings2[12] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 1:
                        encodedStrings2[0] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings2[1] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings2[2] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings2[3] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings2[4] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings2[5] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings2[6] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings2[7] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings2[8] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings2[9] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings2[10] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings2[11] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings2[12] = StringDecoder7.D("", (byte) 78, 68);
                        break;
                    case 2:
                        encodedStrings2[0] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    case 4:
                        encodedStrings2[0] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Builds the call site each resolveString method invokes. It finds a static method of this
     * class by a name and descriptor built at run time, adapts it with asType to the requested
     * MethodType, and wraps it in a MutableCallSite; s and methodType serve only the error
     * message.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(UserSqlLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 125, 68), UserSqlLoader.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            // Any lookup failure becomes a RuntimeException carrying the requested name and type,
            // which link rethrows wrapped in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("", (byte) 125, 70) + s + StringDecoder7.A("", (byte) 125, 65) + methodType.toString(), ex);
        }
    }

    /**
     * The cast to T is unchecked because of erasure, so a checked Throwable escapes without being
     * declared. The RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Holds one lazily set value or error per slot. cells has 14 slots: 0 and 2 to 13 for the
     * resolveString methods, and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(14);
        /**
         * Every caller in this class sets exactly one of the two: a linked object with a null
         * error, or null with the error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot; reading the slot back afterwards returns
         * the stored value even if this thread lost the race.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments are (lookup, name, type). The result must be a CallSite whose target type
         * equals the requested type at index 2, so the invokeExact in the callers matches.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged; anything else is wrapped in BootstrapMethodError,
                // itself a LinkageError that the callers cache.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. It returns the cause if that already
         * is one; otherwise it picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
         * exception type, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

                // Chains the original cause, or the exception itself when it has none, so the
                // underlying stack trace is kept.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the resolveString methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
