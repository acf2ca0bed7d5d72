/*
 * Loads user accounts from SQL result rows and sets up the SQL data source for them. Every column
 * name, option key, hash prefix and error message is fetched at run time from an encrypted string
 * table. The static block assigns the slot and seed fields, allocates encodedTable and
 * decodedCache, and fills encodedTable. It must finish before any decodeSiteN call. Each
 * decodeSiteN links its call site once through bootstrapHandle and bootstrap to a(int, long),
 * which decrypts one entry and caches it. processRow reads one row, normalises the stored hash and
 * hands everything to loadAccount with a callback. dispatch picks the storage type from the loader
 * options.
 */
package com.prisarel.login;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Account loader over AbstractSqlLoader whose string constants all come from the run-time table,
 * so no literal column or option name appears in its methods.
 */
public class SqlAccountLoader2 extends AbstractSqlLoader {

    /**
     * Runs only after the static block, so encodedTable, decodedCache and the slot fields are
     * already set when the two table strings are fetched for the superclass.
     */
    public SqlAccountLoader2(PluginContext playerContext, ServerLogger serverContext) {
        // Slot 0 is paired with constructorSeedA ^ constructorSeedD, and slot 1 with
        // constructorSeedC ^ constructorSeedB. Each slot must keep its own seed pair, because a()
        // derives the decryption key from the seed.
        super(playerContext, serverContext, decodeSite0(constructorSlotA, (constructorSeedA ^ constructorSeedD)), decodeSite1(constructorSlotB, (constructorSeedC ^ constructorSeedB)));
    }

    /**
     * Reads one account row, turns the stored hash into the form the loader expects, and passes
     * the result to loadAccount. A row whose four-part hash names a different algorithm is
     * reported through unsupportedHash and not loaded.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // Assigns the name field rather than a local, and unsupportedHash and loadAccount below
        // both read it.
        name = rs.getString(decodeSite2(columnSlotA, (columnSeedB ^ columnSeedC)));
        // The index is uuidColumnSlot & uuidMaskA = 16 & -1 = 16, because a mask of -1 keeps every
        // bit of the slot.
        UUID uuid = UuidCodec.parseUuid(rs.getString(decodeSite3((uuidColumnSlot & uuidMaskA), uuidSeed)));
        // 17 & -1 = 17 selects the hash column. A null value here skips all hash normalisation
        // below, and null is passed on to loadAccount.
        String hashedPassword = rs.getString(decodeSite4((stringMaskA & uuidMaskB), stringSeedD));

        // 18 & -1 = 18 gives the salt column's name. The salt may be null, which chooses the
        // fallback string when bare hashes are rebuilt.
        String saltColumn = decodeSite5((nameMaskA & nameMaskB), nameColumnSeed);
        String salt = rs.getString(saltColumn);

        // Slot 19 names the address column, and its value is passed to loadAccount as it is.
        String ip = rs.getString(decodeSite6(stringSlotB, (stringSeedA ^ stringSeedB)));
        // The constant (slot 20) is on the left, so a null column (slot 21) simply gives false
        // instead of a NullPointerException. Only an exact, case-sensitive match makes the account
        // premium.
        boolean premium = decodeSite8((equalsMaskA & equalsMaskB), stringSeedC).equals(rs.getString(decodeSite7(columnSlotB, (equalsSeedB ^ equalsSeedA))));
        if (hashedPassword != null) {
            // String.split treats the table string as a regular expression and drops trailing
            // empty parts, so a stored value that ends in separators yields fewer parts.
            String[] split = hashedPassword.split(decodeSite9((splitMaskA & splitMaskSlot), splitSeed));
            // splitLengthSlot is 4. Exactly four parts mean the hash carries its algorithm in part
            // splitIndex = 1, and such a hash is kept unchanged when the algorithm matches. Any
            // other part count goes to the bare-hash branch.
            if (split.length == splitLengthSlot) {
                // Locale.ENGLISH keeps case mapping independent of the server locale, for example
                // the Turkish dotted and dotless i.
                String algorithm = split[splitIndex].toUpperCase(Locale.ENGLISH);
                // The comparison ignores case anyway. The uppercased value matters only because it
                // is what unsupportedHash receives.
                if (!decodeSite10(ignoreCaseSlot, (ignoreCaseSeedB ^ ignoreCaseSeedA)).equalsIgnoreCase(algorithm)) {
                    // The return skips loadAccount, so no account object is created for this row.
                    unsupportedHash(name, hashedPassword, algorithm);
                    return;
                }
            } else {
                // bare hashes get a prefix chosen by their length and the stored salt appended
                String saltStored = salt != null ? (decodeSite11(prefixSlot, (prefixSeedA ^ prefixSeedB)) + salt) : decodeSite12(suffixSlotA, (suffixSeedA ^ suffixSeedB));
                // Only lengths 32, 64 and 128 get a prefix, and each length has its own table slot
                // (26, 27 or 28). Any other length, such as 40, passes through with no prefix and
                // no salt. For example, a 64-character hash with salt "ab" becomes prefix64 + hash
                // + saltPrefix + "ab".
                switch(hashedPassword.length()) {
                    case(32):
                        hashedPassword = decodeSite13(prefixSlot32, prefixSeed32) + hashedPassword + saltStored;
                        break;
                    case(64):
                        hashedPassword = decodeSite14(prefixSlot64, (prefixSeed64C ^ prefixSeed64B)) + hashedPassword + saltStored;
                        break;
                    case(128):
                        hashedPassword = decodeSite15(prefixSlot128, (prefixSeed128 ^ prefixSeed64)) + hashedPassword + saltStored;
                        break;
                }
            }
        }

        // JDBC getLong returns 0 for SQL NULL, so after autoboxing this Long is never null. A
        // missing date arrives as 0.
        Long unregisterDate = rs.getLong(decodeSite16(longColumnSlotB, (longColumnSeedA ^ longColumnSeedB)));
        Long lastSession = rs.getLong(decodeSite17(longColumnSlotA, (longColumnSeedC ^ longColumnSeedD)));
        // May be null. The callback checks this before updating the session info.
        String validSession = rs.getString(decodeSite18(string3Slot, (string3SeedA ^ string3SeedB)));
        // The lambda captures only effectively final locals. hashedPassword is reassigned above,
        // so it cannot be read inside the callback without first copying it to a new local.
        loadAccount(name, hashedPassword, ip, uuid, playerPro -> {
            if (validSession != null) {
                playerPro.getSessionInfo().update(validSession);
            }
            if (premium) {
                playerPro.setPremium();
            }
            playerPro.setDates(unregisterDate, lastSession);
        });
    }

    // bootstrap for the call sites; links them to the static string decoder a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Bootstrap target for every decode site. It resolves a static method of this class and
        // wraps it in a call site of the requested type.
        try {
            // asType adapts the found handle to the type the site asks for (String from int and
            // long). An incompatible signature throws WrongMethodTypeException, which the catch
            // below wraps. A MutableCallSite allows its target to be swapped later.
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 89, 68), SqlAccountLoader2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Every lookup or adaptation failure becomes an unchecked exception whose message
            // carries the site name and type, with the original kept as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69) + name + StringDecoder7.F("", (byte) 89, 70) + type.toString(), e);
        }
    }

    /**
     * Written once at the start of initEncodedStrings and then read back through the class name,
     * because a local of the same name shadows it.
     */
    private static long keySeedA;

    /**
     * Fills encodedTable during class initialisation. It derives an eight-byte key from keySeedA
     * in the same way a() does and prepares a decrypting cipher. It then stores 32 strings taken
     * from StringDecoder7. Any failure is rethrown unchanged.
     */
    private static void initEncodedStrings() {
        Cipher c = null;
        SecretKeyFactory skf = null;
        try {
            // The field is set before the next line, which reads it through the class-qualified
            // name to compute the shadowing local.
            keySeedA = -8902193424617115418L;
            long keySeedA = (SqlAccountLoader2.keySeedA ^ 0x72d679b680dd94f8L);
            c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into bytes, most significant first. For the key 0x0102030405060708,
            // the array holds 01 02 03 04 05 06 07 08.
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (keySeedA >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8*i drops the top i bytes, and >>> 56 then keeps the next byte.
                // With i = 3 on the example above, this gives 04.
                keyAsBytes[i] = (byte) (((keySeedA << i * 8) >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key goes through a DESKeySpec, which reads eight
            // bytes, and the IV is eight zero bytes.
            c.init(2, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            int index = 1;
            for (int i = 0; i < index; ++i) {
                switch (i) {
                    case 4: {
                        encodedTable[0] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    }
                    case 1: {
                        encodedTable[0] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[1] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[2] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[3] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[4] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[5] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[6] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[7] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[8] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[9] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[10] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[11] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[12] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[13] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[14] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[15] = StringDecoder7.F("", (byte) 46, 70);
                        encodedTable[16] = StringDecoder7.F("", (byte) 46, 70);
                        encodedTable[17] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[18] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[19] = StringDecoder7.B("", (byte) 46, 66);
                        encodedTable[20] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[21] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[22] = StringDecoder7.F("", (byte) 46, 70);
                        encodedTable[23] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[24] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[25] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[26] = StringDecoder7.B("", (byte) 46, 66);
                        encodedTable[27] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[28] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[29] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[30] = StringDecoder7.B("", (byte) 46, 66);
                        encodedTable[31] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    }
                    case 2: {
                        encodedTable[0] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    }
                    // This branch writes all 32 indices, 0 through 31. The static block points
                    // each slot field at one of these indices, so reordering entries changes which
                    // string every call site receives.
                    case 0: {
                        encodedTable[0] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[1] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[2] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[3] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[4] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[5] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[6] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[7] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[8] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[9] = StringDecoder7.F("", (byte) 46, 70);
                        encodedTable[10] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[11] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[12] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[13] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[14] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[15] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[16] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[17] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[18] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[19] = StringDecoder7.B("", (byte) 46, 66);
                        encodedTable[20] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[21] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[22] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[23] = StringDecoder7.C("", (byte) 46, 67);
                        encodedTable[24] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[25] = StringDecoder7.F("", (byte) 46, 70);
                        encodedTable[26] = StringDecoder7.A("", (byte) 46, 65);
                        encodedTable[27] = StringDecoder7.E("", (byte) 46, 69);
                        encodedTable[28] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[29] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[30] = StringDecoder7.D("", (byte) 46, 68);
                        encodedTable[31] = StringDecoder7.E("", (byte) 46, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked ones included. Static
            // initialisation then fails, and the JVM reports non-Error throwables as
            // ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * Chooses the storage type named in the options. Only one type builds a data source; two
     * recognised types and every unknown type end in an exception.
     */
    @Override
    protected void dispatch(LoaderOptionsBase loaderOptions) {
        // Reads the key from slot 2 with the default from slot 3 and uppercases the result in the
        // English locale, so option values match regardless of case.
        String type = loaderOptions.getString(decodeSite19(configSlotA, configSeedA), decodeSite20(configSlotB, configSeedJ)).toUpperCase(Locale.ENGLISH);
        // defaultSwitchBranch is -1. It survives only when no hash and equals check matches, which
        // leads to the IllegalArgumentException below.
        int branch = defaultSwitchBranch;
        // Matches the string's hashCode first, then confirms with equals, so two different strings
        // with the same hash cannot take the wrong branch.
        switch (type.hashCode()) {
            case 2282:
                if (type.equals(decodeSite21(switchSlotC, (switchSeedC ^ switchSeedD)))) {
                    // switchResultB is 1, which selects the first UnsupportedOperationException.
                    branch = switchResultB;
                }
                break;
            case 73844866:
                if (type.equals(decodeSite22(switchSlotB, switchSeedB))) {
                    // switchResultA is 0, which selects the branch that builds the data source.
                    branch = switchResultA;
                }
                break;
            case 1954237522:
                if (type.equals(decodeSite23((switchSlotA & switchMaskA), switchSeedA))) {
                    // switchResultC is 2. The slot is switchSlotA & switchMaskA = 6 & -1 = 6.
                    branch = switchResultC;
                }
                break;
            default:
                break;
        }
        switch (branch) {
            case 0: {
                // When the option is absent, the port falls back to the integer held by
                // ConfigKey.keyLongD.
                int port = loaderOptions.getInt(decodeSite24(configSlotD, (configSeedC ^ configSeedG)), ConfigKey.keyLongD.getInt());
                String hostname = loaderOptions.getValue(decodeSite25(configSlotC, configSeedB));
                // 9 & -1 = 9 selects the user key. The values for host, user, password and
                // database are read without defaults.
                String user = loaderOptions.getValue(decodeSite26((configMaskA & switchMaskB), configSeedD));
                String pass = loaderOptions.getValue(decodeSite27(configSlotF, (configSeedI ^ configSeedF)));
                String database = loaderOptions.getValue(decodeSite28(configSlotE, (configSeedE ^ configSeedH)));
                // The data source is created through ConfigWriter.createLazy with an empty
                // Properties object, so no extra driver properties are passed.
                dataSource = ConfigWriter.createLazy(plugin, ConfigFactory.create(hostname, port, database, user, pass, new Properties()));
                return;
            }
            case 1:
                // Recognised but refused. The message comes from slot 12.
                throw new UnsupportedOperationException(decodeSite29(messageSlotA, (messageSeedF ^ messageSeedB)));
            case 2:
                throw new UnsupportedOperationException(decodeSite30(messageSlotB, (messageSeedC ^ messageSeedD)));
            default:
                // The unknown value is appended after the slot-14 message, and it appears
                // uppercased because of the conversion above.
                throw new IllegalArgumentException(decodeSite31(messageSlotC, messageSeedE) + type);
        }
    }

    /**
     * Thirty-two Base64 strings indexed by slot number, filled during class initialisation and
     * only read afterwards.
     */
    private static String[] encodedTable;
    /**
     * Same size as encodedTable. A null entry means that slot has not been decrypted yet, and a
     * non-null entry is returned directly on later calls.
     */
    private static String[] decodedCache;

    // looked up by its name "a" from bootstrap; decrypts and caches one table entry
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's seed, so each slot decrypts correctly only with its own
        // seed. Any other seed gives other bytes or a BadPaddingException from doFinal.
        long keySeedA_ = seed ^ 0x14L ^ 0x72d679b680dd94f8L;
        // The index must lie in 0 to 31, or the array access throws. Only the first request for
        // each slot pays for decryption.
        if (decodedCache[index] == null) {
            Cipher c = null;
            SecretKeyFactory skf = null;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any failure to create the cipher or key factory is replaced by a
                // RuntimeException that does not keep the original cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 106, 70));
            }
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (keySeedA_ >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyAsBytes[i] = (byte) (((keySeedA_ << i * 8) >>> 56));
            }
            c.init(2, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it, reads the bytes as UTF-8 and caches the text
            // under the same index.
            decodedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Throws any throwable without declaring it. The unchecked cast to T is erased, so checked
     * exceptions escape as they are. The return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Call site for slot 0 in the constructor, stored in Linkage cell 0. The first call links the
     * site. A LinkageError is stored instead, so every later call rethrows that same error without
     * retrying.
     */
    private static String decodeSite0(int a, long b) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Passes this class's lookup, a name string and the String-from-int-and-long type
                // to the shared bootstrap handle, which must return a CallSite of exactly that
                // type.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact takes its expected type from the cast and argument types, here String
            // from int and long. Changing either one makes the call throw
            // WrongMethodTypeException.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            // Any throwable from the target, including a checked one from a(), is rethrown
            // unchanged.
            throw Linkage.pass(th);
        }
    }

    /**
     * Finds the bootstrap method once and shares it through cell 1 with every decode site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is converted into a LinkageError so it can be stored and
                // rethrown on every later request.
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Matches bootstrap's signature, (Lookup, String, MethodType) returning Object, so the lookup
     * by this type finds it.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every decode site exposes, and the type Linkage.site checks each call site's target
     * against.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Cell 2 serves slot 1 in the constructor. Each later site N uses cell N + 1.
     */
    private static String decodeSite1(int a, long b) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 3 is called with slot 15 for the name column.
     */
    private static String decodeSite2(int a, long b) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 4 is called with slot 16 for the UUID column.
     */
    private static String decodeSite3(int a, long b) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 5 is called with slot 17 for the hash column.
     */
    private static String decodeSite4(int a, long b) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 6 is called with slot 18 for the salt column name.
     */
    private static String decodeSite5(int a, long b) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 7 is called with slot 19 for the address column.
     */
    private static String decodeSite6(int a, long b) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 8 is called with slot 21 for the column compared to decide premium status.
     */
    private static String decodeSite7(int a, long b) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 9 is called with slot 20 for the constant that marks a premium row.
     */
    private static String decodeSite8(int a, long b) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 10 is called with slot 22 for the separator given to split.
     */
    private static String decodeSite9(int a, long b) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 11 is called with slot 23 for the only accepted algorithm name.
     */
    private static String decodeSite10(int a, long b) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 12 is called with slot 24, the text placed before a non-null salt.
     */
    private static String decodeSite11(int a, long b) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 13 is called with slot 25, the text used when the salt is null.
     */
    private static String decodeSite12(int a, long b) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 14 is called with slot 26, the prefix for 32-character hashes.
     */
    private static String decodeSite13(int a, long b) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 15 is called with slot 27, the prefix for 64-character hashes.
     */
    private static String decodeSite14(int a, long b) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 16 is called with slot 28, the prefix for 128-character hashes.
     */
    private static String decodeSite15(int a, long b) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 17 is called with slot 29 for the column read as unregisterDate.
     */
    private static String decodeSite16(int a, long b) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(17, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 18 is called with slot 30 for the column read as lastSession.
     */
    private static String decodeSite17(int a, long b) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(18, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 19 is called with slot 31 for the session column.
     */
    private static String decodeSite18(int a, long b) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(19, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 20 is called with slot 2 for the option key naming the storage type.
     */
    private static String decodeSite19(int a, long b) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(20, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 21 is called with slot 3 for that option's default value.
     */
    private static String decodeSite20(int a, long b) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(21, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 22 is called with slot 5 for the type that maps to branch 1.
     */
    private static String decodeSite21(int a, long b) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(22, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 23 is called with slot 4 for the type that maps to branch 0.
     */
    private static String decodeSite22(int a, long b) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(23, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 24 is called with slot 6 for the type that maps to branch 2.
     */
    private static String decodeSite23(int a, long b) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(24, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 25 is called with slot 7 for the port option key.
     */
    private static String decodeSite24(int a, long b) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(25, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 26 is called with slot 8 for the host option key.
     */
    private static String decodeSite25(int a, long b) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(26, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 27 is called with slot 9 for the user option key.
     */
    private static String decodeSite26(int a, long b) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(27, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 28 is called with slot 10 for the password option key.
     */
    private static String decodeSite27(int a, long b) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(28, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 29 is called with slot 11 for the database option key.
     */
    private static String decodeSite28(int a, long b) {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(29, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 30 is called with slot 12 for the message of branch 1.
     */
    private static String decodeSite29(int a, long b) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(30, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 31 is called with slot 13 for the message of branch 2.
     */
    private static String decodeSite30(int a, long b) {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(31, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 32, the last of the 33 cells, is called with slot 14 for the unknown-type message.
     */
    private static String decodeSite31(int a, long b) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(32, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    // one lazily linked value (or its linkage error) per call site
    private static final class Linkage {

        /**
         * Thirty-three cells: cell 0 and cells 2 to 32 hold call sites, and cell 1 holds the
         * bootstrap handle. Adding a site requires a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(33);

        /**
         * Null whenever error is set. Callers read it only through get.
         */
        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first stored Linkage win. A thread that loses the race drops
         * its own result and returns the winner, so all threads share one call site per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error each time it is called, so a cell that failed once keeps failing
         * the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with the given arguments. It rejects a result that is not a
         * CallSite, or whose target type differs from args[2]. Errors pass through as they are;
         * other throwables become a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Returns a LinkageError cause directly when there is one. Otherwise it maps the exception
         * to the matching error type: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError for anything else. The chosen error gets the original
         * cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Rethrows without wrapping, in the same way as the outer rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * Each int field in this list is a table index and each long is a seed, or half of a seed pair
     * XORed at the call. All of them are assigned only in the static block.
     */
    private static int constructorSlotA;

    private static long constructorSeedA;

    private static long constructorSeedD;

    private static int constructorSlotB;

    private static long constructorSeedC;

    private static long constructorSeedB;

    private static int columnSlotA;

    private static long columnSeedB;

    private static long columnSeedC;

    private static int uuidColumnSlot;

    /**
     * Set to -1, so ANDing it with uuidColumnSlot leaves the slot number unchanged. The other -1
     * masks work the same way.
     */
    private static int uuidMaskA;

    private static long uuidSeed;

    private static int stringMaskA;

    private static int uuidMaskB;

    private static long stringSeedD;

    private static int nameMaskA;

    private static int nameMaskB;

    private static long nameColumnSeed;

    private static int stringSlotB;

    private static long stringSeedA;

    private static long stringSeedB;

    private static int equalsMaskA;

    private static int equalsMaskB;

    private static long stringSeedC;

    private static int columnSlotB;

    private static long equalsSeedB;

    private static long equalsSeedA;

    private static int splitMaskA;

    private static int splitMaskSlot;

    private static long splitSeed;

    /**
     * Set to 4, the part count that marks a self-describing hash in processRow.
     */
    private static int splitLengthSlot;

    /**
     * Set to 1, the position of the algorithm name within that hash.
     */
    private static int splitIndex;

    private static int ignoreCaseSlot;

    private static long ignoreCaseSeedB;

    private static long ignoreCaseSeedA;

    private static int prefixSlot;

    private static long prefixSeedA;

    private static long prefixSeedB;

    private static int suffixSlotA;

    private static long suffixSeedA;

    private static long suffixSeedB;

    private static int prefixSlot32;

    private static long prefixSeed32;

    private static int prefixSlot64;

    private static long prefixSeed64C;

    private static long prefixSeed64B;

    private static int prefixSlot128;

    private static long prefixSeed128;

    private static long prefixSeed64;

    private static int longColumnSlotB;

    private static long longColumnSeedA;

    private static long longColumnSeedB;

    private static int longColumnSlotA;

    private static long longColumnSeedC;

    private static long longColumnSeedD;

    private static int string3Slot;

    private static long string3SeedA;

    private static long string3SeedB;

    private static int configSlotA;

    private static long configSeedA;

    private static int configSlotB;

    private static long configSeedJ;

    /**
     * The three switchResult fields hold 0, 1 and 2, the branch numbers that dispatch switches on.
     */
    private static int switchResultA;

    private static int switchResultB;

    private static int configSlotC;

    private static long configSeedB;

    private static int configMaskA;

    private static int switchMaskB;

    private static long configSeedD;

    private static int configSlotD;

    private static long configSeedC;

    private static long configSeedG;

    private static int configSlotE;

    private static long configSeedE;

    private static long configSeedH;

    private static int configSlotF;

    private static long configSeedI;

    private static long configSeedF;

    private static int messageSlotA;

    private static long messageSeedF;

    private static long messageSeedB;

    private static int messageSlotB;

    private static long messageSeedC;

    private static long messageSeedD;

    private static int messageSlotC;

    private static long messageSeedE;

    private static int switchSlotA;

    private static int switchMaskA;

    private static long switchSeedA;

    private static int switchSlotB;

    private static int switchResultC;

    private static long switchSeedB;

    private static long switchSeedC;

    private static long switchSeedD;

    private static int switchSlotC;

    /**
     * Set to -1, a value that matches none of dispatch's branch cases.
     */
    private static int defaultSwitchBranch;

    /**
     * Both sizes are 32, one entry per slot 0 to 31. They must stay equal to the number of entries
     * initEncodedStrings writes.
     */
    private static int decodedCacheSize;

    private static int encodedTableSize;

    static {
        // All slot and seed fields are set first, then both arrays are allocated, and only then is
        // encodedTable filled. Any decode call made before this point would meet null arrays.
        SqlAccountLoader2.constructorSlotA = 0;
        // Long.reverse flips the bit order of its argument. Seeds listed in pairs are XORed
        // together where the decode sites are called.
        SqlAccountLoader2.constructorSeedA = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.constructorSeedD = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.constructorSlotB = 1;
        SqlAccountLoader2.constructorSeedC = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.constructorSeedB = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.configSlotA = 2;
        SqlAccountLoader2.configSeedA = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.configSlotB = 3;
        SqlAccountLoader2.configSeedJ = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.defaultSwitchBranch = -1;
        SqlAccountLoader2.switchSlotB = 4;
        SqlAccountLoader2.switchSeedB = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.switchResultA = 0;
        SqlAccountLoader2.switchSlotC = 5;
        SqlAccountLoader2.switchSeedC = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.switchSeedD = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.switchResultB = 1;
        SqlAccountLoader2.switchSlotA = 6;
        SqlAccountLoader2.switchMaskA = -1;
        SqlAccountLoader2.switchSeedA = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.switchResultC = 2;
        SqlAccountLoader2.configSlotD = 7;
        SqlAccountLoader2.configSeedC = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.configSeedG = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.configSlotC = 8;
        SqlAccountLoader2.configSeedB = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.configMaskA = 9;
        SqlAccountLoader2.switchMaskB = -1;
        SqlAccountLoader2.configSeedD = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.configSlotF = 10;
        SqlAccountLoader2.configSeedI = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.configSeedF = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.configSlotE = 11;
        SqlAccountLoader2.configSeedE = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.configSeedH = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.messageSlotA = 12;
        SqlAccountLoader2.messageSeedF = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.messageSeedB = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.messageSlotB = 13;
        SqlAccountLoader2.messageSeedC = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.messageSeedD = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.messageSlotC = 14;
        SqlAccountLoader2.messageSeedE = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.columnSlotA = 15;
        SqlAccountLoader2.columnSeedB = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.columnSeedC = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.uuidColumnSlot = 16;
        SqlAccountLoader2.uuidMaskA = -1;
        SqlAccountLoader2.uuidSeed = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.stringMaskA = 17;
        SqlAccountLoader2.uuidMaskB = -1;
        SqlAccountLoader2.stringSeedD = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.nameMaskA = 18;
        SqlAccountLoader2.nameMaskB = -1;
        SqlAccountLoader2.nameColumnSeed = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.stringSlotB = 19;
        SqlAccountLoader2.stringSeedA = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.stringSeedB = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.equalsMaskA = 20;
        SqlAccountLoader2.equalsMaskB = -1;
        SqlAccountLoader2.stringSeedC = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.columnSlotB = 21;
        SqlAccountLoader2.equalsSeedB = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.equalsSeedA = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.splitMaskA = 22;
        SqlAccountLoader2.splitMaskSlot = -1;
        SqlAccountLoader2.splitSeed = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.splitLengthSlot = 4;
        SqlAccountLoader2.splitIndex = 1;
        SqlAccountLoader2.ignoreCaseSlot = 23;
        SqlAccountLoader2.ignoreCaseSeedB = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.ignoreCaseSeedA = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.prefixSlot = 24;
        SqlAccountLoader2.prefixSeedA = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.prefixSeedB = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.suffixSlotA = 25;
        SqlAccountLoader2.suffixSeedA = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.suffixSeedB = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.prefixSlot32 = 26;
        SqlAccountLoader2.prefixSeed32 = Long.reverse(5696780579097325089L);
        SqlAccountLoader2.prefixSlot64 = 27;
        SqlAccountLoader2.prefixSeed64C = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.prefixSeed64B = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.prefixSlot128 = 28;
        SqlAccountLoader2.prefixSeed128 = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.prefixSeed64 = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.longColumnSlotB = 29;
        SqlAccountLoader2.longColumnSeedA = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.longColumnSeedB = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.longColumnSlotA = 30;
        SqlAccountLoader2.longColumnSeedC = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.longColumnSeedD = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.string3Slot = 31;
        SqlAccountLoader2.string3SeedA = Long.reverse(7426162836007595553L);
        SqlAccountLoader2.string3SeedB = Long.reverse(2882303761517117440L);
        SqlAccountLoader2.decodedCacheSize = 32;
        SqlAccountLoader2.encodedTableSize = 32;
        // Must exist before the first a() call. Every entry starts null, meaning not yet
        // decrypted.
        SqlAccountLoader2.decodedCache = new String[SqlAccountLoader2.decodedCacheSize];
        SqlAccountLoader2.encodedTable = new String[SqlAccountLoader2.encodedTableSize];
        // Runs last, because it writes into encodedTable, which the line above allocates.
        SqlAccountLoader2.initEncodedStrings();
    }
}
