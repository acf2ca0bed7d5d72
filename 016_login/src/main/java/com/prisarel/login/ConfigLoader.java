/*
 * Reads database settings from a configuration store and opens either a networked connection built
 * from host, port, database and user entries or a file-based source in the data folder, then turns
 * each result row into an owner name and a prefixed password. Every key and column name it reads
 * comes from one of twelve private decryptSite methods. Each of these links a call site through
 * one shared bootstrap and caches it in a thirteen-slot array. The linked target is the static
 * method a, which DES-decrypts a Base64 entry of encryptedStrings by index and memoises the text
 * in decryptedStrings. The static block must fill the numeric fields and both arrays before any
 * site runs, because the constructor already calls two of them.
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
 * Subclass of DatabaseQuery that supplies the connection setup in process and the row mapping in
 * handleRow; all string literals it needs are resolved at run time through the decryptSite
 * methods.
 */
public class ConfigLoader extends DatabaseQuery {

    /**
     * The long seed fields are XORed in pairs or passed alone as the key argument of a decryptSite
     * call; each int flag or mask is the matching index argument.
     */
    private static long seedA;
    private static long seedB;
    private static int modeOff;
    private static int stringCount;
    private static int modeOn;
    private static long seedC;
    private static long seedD;
    private static long seedE;
    private static long seedF;
    /**
     * Holds the Base64 text for each string index; initStrings fills it and a reads from it, so it
     * must be allocated before initStrings runs.
     */
    private static String[] encryptedStrings;
    private static int flagD;
    private static int flagP;
    private static long seedG;
    private static long seedH;
    private static int flagI;
    private static int flagF;
    private static long seedO;
    private static int flagK;
    private static long desKeySeed;
    private static int flagAi;
    private static long seedQ;
    private static int flagCa;
    private static long seedCc;
    private static int flagBr;
    private static long seedN;
    private static int maskAz;
    private static int maskAx;
    private static long seedCb;
    /**
     * Plaintext cache parallel to encryptedStrings; an entry stays null until a decrypts that
     * index for the first time.
     */
    private static String[] decryptedStrings;
    private static int cacheSize;
    private static long seedM;
    /**
     * Shifting zero in either direction yields zero, so offset is 0; it is the index argument of
     * the decryptSite0 call in the constructor.
     */
    private static int offset = 0 >>> 194 | 0 << -194;
    private static long seedBb;
    private static long seedBz;
    private static int flagBi;
    /**
     * Initialised at its declaration, which runs before the static block below, and used only as
     * the key for decryptSite0.
     */
    private static long seedX = Long.reverse(-52671350258649821L);
    private static int flagBc;
    private static long seedAv;
    private static int flagBv;

    static {
        // Integer.reverse mirrors the bit order, and the form x >>> n | x << -n rotates x right by
        // n mod 32, so every field here gets a fixed value at class load.
        modeOn = Integer.reverse(1342177280);
        // Reversing 0 gives 0, so modeOff is 0 and serves as the false result in process.
        modeOff = Integer.reverse(0);
        // 805306368 has bits 28 and 29 set; reversed they become bits 3 and 2, so stringCount and
        // cacheSize are both 12, matching the twelve slots initStrings writes.
        stringCount = Integer.reverse(805306368);
        cacheSize = Integer.reverse(805306368);
        flagP = Integer.reverse(-1610612736);
        flagI = 5767168 >>> 243 | 5767168 << -243;
        flagD = Integer.reverse(-1879048192);
        flagK = Integer.reverse(536870912);
        // MIN_VALUE has only bit 31 set, which reverses to bit 0, so flagF is 1 and serves as the
        // true result in process.
        flagF = Integer.reverse(Integer.MIN_VALUE);
        flagAi = 134217728 >>> 123 | 134217728 << -123;
        flagBc = Integer.reverse(1073741824);
        flagCa = 1024 >>> 39 | 1024 << -39;
        flagBr = 49152 >>> 13 | 49152 << -13;
        flagBv = Integer.reverse(-536870912);
        flagBi = Integer.reverse(-1073741824);
        maskAx = Integer.reverse(1073741824);
        // All ones rotated by any amount stays -1, so maskAz has every bit set and maskAx & maskAz
        // in process equals maskAx.
        maskAz = -1 >>> 122 | -1 << -122;
        seedC = Long.reverse(1100250154348197155L);
        seedD = Long.reverse(-52671350258649821L);
        seedE = Long.reverse(1100250154348197155L);
        seedF = Long.reverse(-1152921504606846976L);
        seedG = Long.reverse(1100250154348197155L);
        seedH = Long.reverse(1100250154348197155L);
        seedA = Long.reverse(-52671350258649821L);
        seedB = Long.reverse(-52671350258649821L);
        seedM = Long.reverse(1100250154348197155L);
        seedN = Long.reverse(-1152921504606846976L);
        seedO = Long.reverse(-1152921504606846976L);
        seedQ = Long.reverse(-52671350258649821L);
        seedBb = Long.reverse(-52671350258649821L);
        seedAv = Long.reverse(-1152921504606846976L);
        seedCb = Long.reverse(1100250154348197155L);
        seedBz = Long.reverse(-1152921504606846976L);
        seedCc = Long.reverse(-1152921504606846976L);
        // Both arrays are sized from the fields set above, so these two lines must stay after
        // those assignments.
        encryptedStrings = new String[cacheSize];
        decryptedStrings = new String[stringCount];
        // Must come last: it writes into encryptedStrings, which has to exist by then.
        ConfigLoader.initStrings();
    }

    /**
     * The last two superclass arguments are decrypted while the constructor runs; class loading
     * has already run the static block, so both arrays are ready.
     */
    public ConfigLoader(IndyTextLinks loginContext) {
        super(loginContext, ConfigDefaults.keyLongD,
                ConfigLoader.decryptSite0(offset, seedX),
                ConfigLoader.decryptSite1(flagAi, seedC ^ seedAv));
    }

    /**
     * Chooses the data source from a single int setting, then reads the matching connection
     * details and stores the result in dataSource.
     */
    @Override
    protected void process(ConfigFile2 configStore) {
        String host;
        String database;
        File sqliteFile;
        // The ternary yields flagF (1) when the stored int equals flagBc and modeOff (0)
        // otherwise, so useMySql is true exactly on that match.
        boolean useMySql = (configStore.readInt(ConfigLoader.decryptSite2(maskAx & maskAz, seedBb)) == flagBc ? flagF : modeOff) != 0;
        if (useMySql) {
            host = configStore.readString(ConfigLoader.decryptSite3(flagBi, seedD));
            String port = configStore.readString(ConfigLoader.decryptSite4(flagK, seedM ^ seedO));
            database = configStore.readString(ConfigLoader.decryptSite5(flagP, seedQ));
            String user = configStore.readString(ConfigLoader.decryptSite6(flagBr, seedE ^ seedF));
            // Host, port, database name and user go to the networked builder together with an
            // empty Properties object; no password entry is read on this branch.
            this.dataSource = IndyTextLinks64.bootstrapDecision(this.context, host, port, database, user, new Properties());
        } else {
            // The file name is resolved against the data folder, so the file's location follows
            // wherever getDataFolderPath points.
            sqliteFile = new File(this.getDataFolderPath(), ConfigLoader.decryptSite7(flagBv, seedH ^ seedBz));
            this.dataSource = IndyTextLinks25.bootstrapDecision(this.context, sqliteFile, new Properties());
        }
    }

    // Bootstrap for the string call sites; links each site to the static method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String targetName, MethodType targetType) {
        // Links a call site to the static method a in this class, with the method type taken from
        // a descriptor string.
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 44, 70), ConfigLoader.class.getClassLoader());
            MethodHandle target = callerLookup.findStatic(ConfigLoader.class, methodName, methodType);
            // asType adapts the found handle to the requested targetType; CallSiteCache.site later
            // checks that the target's type equals the type it asked for.
            MutableCallSite result = new MutableCallSite(target.asType(targetType));
            return result;
        }
        catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, keeping the original exception as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70) + targetName + StringDecoder7.A("", (byte) 44, 65) + targetType.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings with one encoded entry per index and sets up a decrypting cipher; any
     * Throwable leaves through rethrow unchanged.
     */
    private static void initStrings() {
        try {
            desKeySeed = -4274901509608889616L;
            // The eight key bytes come from this long, derived by XORing two constants.
            long desKeyBytes = desKeySeed ^ 0xF4D9FC4CEC63025DL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyBytes0 = new byte[8];
            for (int i = 0; i < 8; ++i) {
                // Splits the long big-endian: shifting left by 8*i and then unsigned right by 56
                // keeps byte i counted from the top, so i=0 gives the most significant byte and
                // i=7 the least.
                desKeyBytes0[i] = (byte)(desKeyBytes << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the eight-byte zero IV matches the DES block size.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes0)), new IvParameterSpec(new byte[8]));
            int initMode = 1;
            // With initMode at 1 the body runs once, for initIndex 0, so case 0 sets slots 0 to
            // 11.
            for (int initIndex = 0; initIndex < initMode; ++initIndex) {
                switch (initIndex) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 2, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 2, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable e) {
            // rethrow lets a checked exception pass without being declared or wrapped, so the
            // caller of the static block sees the original type.
            throw rethrow(e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0xF and the same mask constant used in initStrings, so
        // each call site's key argument selects its own DES key.
        long derivedKey = key ^ 0xFL ^ 0xF4D9FC4CEC63025DL;
        // Each index is decrypted only while its cache slot is empty; after that the stored text
        // is returned directly.
        if (ConfigLoader.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // The cause of the failure is not attached; only this new message reaches the
                // caller.
                throw new RuntimeException(StringDecoder7.E("", (byte) 52, 69));
            }
            byte[] desKey = new byte[8];
            for (int i = 0; i < 8; ++i) {
                // Same big-endian split as in initStrings: byte i is bits 63-8i down to 56-8i of
                // derivedKey.
                desKey[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // Malformed Base64 text throws IllegalArgumentException here, and a wrong key or
            // damaged data can make doFinal throw one of the declared cipher exceptions.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            ConfigLoader.decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return ConfigLoader.decryptedStrings[index];
    }

    @Override
    protected void handleRow(ResultSet rs) throws SQLException {
        this.ownerName = rs.getString(ConfigLoader.decryptSite8(flagCa, seedCb ^ seedCc));
        String passwordColumn = rs.getString(ConfigLoader.decryptSite9(flagD, seedA));
        String saltColumn = rs.getString(ConfigLoader.decryptSite10(modeOn, seedB));
        // A decrypted prefix is joined before the stored password; if the column is SQL NULL, Java
        // string concatenation appends the text "null".
        String resolvedPassword = ConfigLoader.decryptSite11(flagI, seedG ^ seedN) + passwordColumn;
        // The fourth argument is always null here.
        this.configure(this.ownerName, resolvedPassword, saltColumn, null);
    }

    /**
     * The cast to T is erased at run time, so the throwable propagates as is while the compiler
     * treats the call as throwing an unchecked type.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Backs call-site slot 0, which supplies the third superclass argument in the constructor. On
     * first use it fetches the bootstrap handle and links a site of type (int,long)String; later
     * calls reuse the cached entry.
     */
    private static String decryptSite0(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(0);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                // keep installs only when the slot is still empty, so if two threads link at once,
                // both continue with whichever entry was stored first.
                cachedSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached in the slot, so every later call throws the same
                // error from get instead of linking again.
                cachedSite = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int,long)String; the primitive arguments
            // and the String cast supply it.
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, including checked exceptions from a.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle for the bootstrap method, which all twelve sites share; it is
     * looked up once with the bootstrapType signature.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cachedHandle = CallSiteCache.cells.get(1);
        if (cachedHandle == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ConfigLoader.class, "", bootstrapType());
                cachedHandle = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // failure turns a reflective exception into a LinkageError so it can be cached in
                // the same way as a linkage error.
                cachedHandle = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cachedHandle = CallSiteCache.keep(1, null, error);
            }
        }
        // Returns the handle, or throws the cached error if the lookup failed.
        return (MethodHandle) cachedHandle.get();
    }

    /**
     * Matches the bootstrapCallSite parameters: Lookup, name and type, with an Object result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arg = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arg);
    }

    /**
     * Matches the parameters and result of a: an int index, a long key and a String result.
     */
    private static MethodType decryptType() {
        Class<?>[] arg = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arg);
    }

    /**
     * Slot 2, used for the last superclass argument in the constructor; it links and caches the
     * same way as decryptSite0.
     */
    private static String decryptSite1(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(2);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3 supplies the key of the int setting that chooses the branch in process.
     */
    private static String decryptSite2(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(3);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4 supplies the host key for the networked branch in process.
     */
    private static String decryptSite3(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(4);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5 supplies the port key in process.
     */
    private static String decryptSite4(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(5);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6 supplies the database-name key in process.
     */
    private static String decryptSite5(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(6);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 7 supplies the user key in process.
     */
    private static String decryptSite6(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(7);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 8 supplies the file name used on the file-based branch of process.
     */
    private static String decryptSite7(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(8);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(8, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 9 supplies the owner-name column label read in handleRow.
     */
    private static String decryptSite8(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(9);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(9, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 10 supplies the password column label in handleRow.
     */
    private static String decryptSite9(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(10);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(10, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 11 supplies the salt column label in handleRow.
     */
    private static String decryptSite10(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(11);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(11, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 12 supplies the prefix joined before the password in handleRow.
     */
    private static String decryptSite11(int arg0, long arg1) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(12);
        if (cachedSite == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cachedSite = CallSiteCache.keep(12, CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Write-once cell holding either a linked value or the LinkageError from linking it; the
     * shared array maps each slot to one cell.
     */
    private static final class CallSiteCache {
        /**
         * Thirteen slots: 0 and 2 to 12 belong to the twelve decrypt sites, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(13);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first cell stored at an index; the read-back returns that
            // winner even when this call's cell was discarded.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Returns the value when linking succeeded; otherwise it throws the stored error each
         * time.
         */
        Object get() {
            if (this.error == null) return this.value;
            throw this.error;
        }

        /**
         * Calls the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals args[2]. Errors pass through as they are, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then passes its
         * result through an identity handle for the class in args[2], which casts the result to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns the cause directly if it is already a LinkageError. Otherwise it picks a
         * matching error type, for example NoSuchMethodException becomes NoSuchMethodError, with
         * IncompatibleClassChangeError for any other kind, and sets the cause to the original
         * cause or, if there is none, to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) return (LinkageError)reflective.getCause();
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) error = new IllegalAccessError(reflective.getMessage());
            if (reflective instanceof NoSuchMethodException) error = new NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof NoSuchFieldException) error = new NoSuchFieldError(reflective.getMessage());
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow: the throwable leaves unchanged while the
         * compiler treats the call as unchecked.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
