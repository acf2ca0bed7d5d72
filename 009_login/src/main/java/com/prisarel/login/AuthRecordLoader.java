/*
 * Imports account records from an SQL source in which each row holds one JSON document, turning
 * every row into a regular or premium account through the AbstractSqlLoader base class.
 * openConnection reads a type option and either rejects it, opens a properties file in the data
 * folder, or connects with host, port, database and user settings. Every key, label and literal is
 * fetched at run time through one of 24 stringSite helpers. Each helper links a MutableCallSite
 * through a shared bootstrap handle the first time it is called and caches the site, or the error
 * that stopped linking, in one AtomicReferenceArray. The static block must finish, ending with
 * initEncodedStrings filling the encoded-string array, before any helper runs; the JVM guarantees
 * this before the constructor executes.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import lombok.SneakyThrows;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthRecordLoader extends AbstractSqlLoader {

    /**
     * Hands the plugin context and logger to AbstractSqlLoader, together with two strings produced
     * by the call sites stored in slots 0 and 2 of the cell table.
     */
    public AuthRecordLoader(PluginContext dataContext, ServerLogger logger) {
        // These arguments read static fields before the instance exists, which works because class
        // initialization has already run. The first int is context & keyIntG, which is 0 & -1,
        // giving 0.
        super(dataContext, logger, 
                stringSite0(context & keyIntG, keyLongP),
                stringSite1(keyIntT, keyLongZ)
        );
    }

    @Override
    @SneakyThrows
    protected void processRow(ResultSet resultSet) {
        // The column label comes from stringSite2. The JSON text is parsed once per row, and every
        // later lookup reads from this object.
        JSONObject json = new JSONObject(resultSet.getString(stringSite2(maskCx, seedCz ^ seedDa)));

        // accountName is not declared in this class or method, so it is an inherited field. Each
        // row overwrites the value left by the previous row, and code that reads it afterwards
        // sees the last imported name.
        accountName = json.getString(stringSite3(shiftDb, seedDc));
        // id, premium and the account name are read without a has() check, so when one is absent
        // the JSON library decides what happens, not a fallback here.
        long id = json.getLong(stringSite4(maskDd, seedDe ^ seedDg));
        // has() and getLong use two separate call sites with their own slots. When the key is
        // absent, the current clock time at import is used, so rows without it receive slightly
        // different timestamps.
        long timestamp = json.has(stringSite5(maskDj, seedDk ^ seedDl)) ? json.getLong(stringSite6(shiftDm & maskDo, seedDq)) : System.currentTimeMillis();
        boolean premium = json.getBoolean(stringSite7(maskDr, seedDt));

        // Optional value: it is null when the key is missing, and that null is passed unchanged to
        // the import method.
        String mail = (json.has(stringSite8(maskDu, seedDv ^ seedDx))) ? json.getString(stringSite9(maskDy, seedDz)) : null;
        // Optional in the same way as mail. A null here still reaches the concatenation on the
        // next line.
        String ip = (json.has(stringSite10(shiftEf, seedEh ^ seedEi))) ? json.getString(stringSite11(shiftEj, seedEk ^ seedEl)) : null;
        // Java string concatenation turns a null ip into the text null, so hash is never null. It
        // is the stringSite12 prefix followed by the ip, or by that text.
        String hash = stringSite12(maskEm, seedEo ^ seedEr) + ip;

        // The lambda captures this row's id and timestamp. Every account object passed to it is
        // updated with the values from the row that created this consumer.
        Consumer<AuthMode> authModeConsumer = account -> account.update(id, timestamp);

        // The premium flag only chooses between the two base-class import methods. The premium
        // variant takes one more argument, which is also passed as null.
        if (premium) {
            importPremiumAccount(accountName, hash, mail, null, null, authModeConsumer);
        } else {
            importAccount(accountName, hash, mail, null, authModeConsumer);
        }
    }

    /**
     * Picks one of three connection modes from the configured type, falling back to the
     * stringSite14 value when the option is absent. The literal strings are on the left of equals,
     * so a null type matches neither literal and takes the last branch.
     */
    @Override
    protected void openConnection(LoaderOptionsBase options) {
        String type = options.getOrDefault(stringSite13(maskAm, seedAr ^ seedAs), stringSite14(maskBc, seedBl ^ seedBo));
        if (stringSite15(maskBp, seedBr ^ seedBs).equals(type)) {
            // This mode is rejected before the connection field is assigned, so connection keeps
            // whatever value it held before the call.
            throw new UnsupportedOperationException(stringSite16(shiftBt & maskBv, seedBx));
        } else if (stringSite17(maskBy & maskBz, seedCa).equals(type)) {
            // The file name comes from stringSite18 and is resolved inside getDataFolder(). The
            // writer is opened with an empty Properties object.
            File credentialsFile = new File(getDataFolder(), stringSite18(maskCb & maskCc, seedCd));
            connection = PropertiesFileWriter.open(dataContext, credentialsFile, new Properties());
        } else {
            // Only host has a default value here. How an absent port, database or user is handled
            // depends on LoaderOptionsBase.getString.
            String host = options.getOrDefault(stringSite19(maskCe, seedCf ^ seedCh), stringSite20(maskCi, seedCk));
            String port = options.getString(stringSite21(maskCl, seedCm ^ seedCn));
            String database = options.getString(stringSite22(maskCo & maskCs, seedCt));
            String user = options.getString(stringSite23(maskCv, seedCw));
            // The factory receives an empty Properties object and ConfigKey.DEFAULT's value last.
            // The resulting connection replaces the inherited connection field.
            connection = ConfigWriter.connect(dataContext, ConfigFactory.create(host, port, database, user, new Properties(), ConfigKey.DEFAULT.getValue()));
        }
    }

    //region Obfuscated strings decoder
    private static long cipherKey;
    /**
     * Cache of decrypted text, with the same length as encodedStrings2: 24 entries each, taken
     * from sizeEt and sizeEv. An entry stays null until a() fills that index.
     */
    private static String[] decryptedStrings2;
    /**
     * Encoded source text, indexed the same way as decryptedStrings2. initEncodedStrings fills it
     * during class initialization.
     */
    private static String[] encodedStrings2;

    // Decrypts and caches the string at the given index; resolved by name from c().
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with two fixed constants. The cache below is keyed by
        // index alone, so the seed used on the first call for an index decides what every later
        // call for that index returns.
        final long key = seed ^ 0x74L ^ 0x51353a76fa5ddd90L;
        // The cache has no locking. Two threads racing on an empty slot may both decrypt and both
        // store a value, and the later write stays.
        if (decryptedStrings2[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 75, 70));
            }
            // Splits the 64-bit key into eight bytes, most significant first. For key
            // 0x0102030405060708, input[0] is 0x01; for j = 3, shifting left by 24 puts 0x04 in
            // the top byte, and >>> 56 yields 0x04.
            final byte[] input = new byte[8];
            input[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                input[j] = (byte) ((key << (j * 8)) >>> 56);
            }
            // The DESKeySpec reads the eight bytes built above, and the cipher is initialised for
            // decryption on every cache miss.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(input)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads it as UTF-8. The result is
            // stored before returning so later calls for this index skip the cipher.
            decryptedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings2[index];
    }

    /**
     * Sets cipherKey and fills encodedStrings2. It runs from the static block after both arrays
     * have been allocated; called any earlier, its writes would throw NullPointerException.
     */
    private static void initEncodedStrings() {
        try {
            // cipherKey holds this value only once class initialization has reached this call.
            cipherKey = -6436057819004912882L;
            final long key = cipherKey ^ 0x51353a76fa5ddd90L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Same most-significant-first byte split as in a().
            final byte[] input = new byte[8];
            input[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                input[j] = (byte) ((key << (j * 8)) >>> 56);
            }
            final javax.crypto.SecretKey deskey = factory.generateSecret(new DESKeySpec(input));
            final IvParameterSpec spec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, deskey, spec);
            final int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0: {
                        // Case 0 writes slots 0 to 23, matching the array length of 24 computed in
                        // the static block. Any write past index 23 would throw
                        // ArrayIndexOutOfBoundsException.
                        encodedStrings2[0] = StringDecoder7.C("", (byte) 98, 67);
                        encodedStrings2[1] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[2] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[3] = StringDecoder7.C("", (byte) 98, 67);
                        encodedStrings2[4] = StringDecoder7.B("", (byte) 98, 66);
                        encodedStrings2[5] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[6] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[7] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[8] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[9] = StringDecoder7.A("", (byte) 98, 65);
                        encodedStrings2[10] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[11] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[12] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[13] = StringDecoder7.B("", (byte) 98, 66);
                        encodedStrings2[14] = StringDecoder7.F("", (byte) 98, 70);
                        encodedStrings2[15] = StringDecoder7.A("", (byte) 98, 65);
                        encodedStrings2[16] = StringDecoder7.F("", (byte) 98, 70);
                        encodedStrings2[17] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[18] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[19] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[20] = StringDecoder7.C("", (byte) 98, 67);
                        encodedStrings2[21] = StringDecoder7.C("", (byte) 98, 67);
                        encodedStrings2[22] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[23] = StringDecoder7.D("", (byte) 98, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings2[0] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[1] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[2] = StringDecoder7.B("", (byte) 98, 66);
                        encodedStrings2[3] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[4] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[5] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[6] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[7] = StringDecoder7.B("", (byte) 98, 66);
                        encodedStrings2[8] = StringDecoder7.A("", (byte) 98, 65);
                        encodedStrings2[9] = StringDecoder7.C("", (byte) 98, 67);
                        encodedStrings2[10] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[11] = StringDecoder7.D("", (byte) 98, 68);
                        encodedStrings2[12] = StringDecoder7.F("", (byte) 98, 70);
                        encodedStrings2[13] = StringDecoder7.C("", (byte) 98, 67);
                        encodedStrings2[14] = StringDecoder7.F("", (byte) 98, 70);
                        encodedStrings2[15] = StringDecoder7.F("", (byte) 98, 70);
                        encodedStrings2[16] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[17] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[18] = StringDecoder7.B("", (byte) 98, 66);
                        encodedStrings2[19] = StringDecoder7.E("", (byte) 98, 69);
                        encodedStrings2[20] = StringDecoder7.C("", (byte) 98, 67);
                        encodedStrings2[21] = StringDecoder7.F("", (byte) 98, 70);
                        encodedStrings2[22] = StringDecoder7.A("", (byte) 98, 65);
                        encodedStrings2[23] = StringDecoder7.D("", (byte) 98, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings2[0] = StringDecoder7.A("", (byte) 98, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings2[0] = StringDecoder7.D("", (byte) 98, 68);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure is rethrown unchanged. Because this runs inside the static initializer,
            // a throwable that is not an Error reaches callers as ExceptionInInitializerError, and
            // the class cannot be initialised afterwards.
            throw rethrow(throwable);
        }
    }
    /**
     * Slot 1 holds the bootstrap method handle, and slots 0 and 2 to 24 hold the call sites of
     * stringSite0 to stringSite23, 25 slots in all. Every write goes through CallSiteLinkage.keep.
     */
    private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(25);

    /**
     * Resolves the bootstrap method once and caches either the handle or a LinkageError in slot 1.
     * get() rethrows a cached error on every later call, so a failed lookup is never retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthRecordLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure() converts the reflective exception into the LinkageError subclass that
                // matches it, so it fits the holder's error field.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Slot 1 only receives a MethodHandle or an error from this method, so the cast matches
        // what was stored.
        return (MethodHandle) linkage.get();
    }

    /**
     * The (int, long) -> String shape shared by every stringSite helper. invokeExact in those
     * helpers depends on this exact shape.
     */
    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * The (Lookup, String, MethodType) -> Object shape, in the same argument order that link()
     * receives from each stringSite helper.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // Bootstrap method for the string call sites; resolved reflectively by name.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name built from a byte array and a
            // descriptor from StringDecoder7. It adapts the method to the requested type with
            // asType and wraps it in a MutableCallSite. The target must end up with exactly this
            // type, because link() rejects any other.
            return new MutableCallSite(caller.findStatic(AuthRecordLoader.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70), AuthRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup failure becomes a RuntimeException whose message carries the requested name
            // and type. link() then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("", (byte) 87, 65) + name + StringDecoder7.C("", (byte) 87, 67) + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type at each call, so the compiler accepts throwing any
     * Throwable without declaring it. The erased cast throws the original object. The
     * RuntimeException return type lets callers write throw rethrow(x); the method never returns
     * normally.
     */
    @SuppressWarnings({"unchecked", "SameParameterValue"})
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * On the first call, slot 0 is empty, so the bootstrap runs with this class's lookup, a name
     * and the (int, long) -> String type, and the CallSite or LinkageError is stored. Later calls
     * reuse the stored site and invoke its current target. Each later stringSite helper repeats
     * this pattern with its own slot.
     */
    private static String stringSite0(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types here (int and long in, String out through the
            // cast) to match the target type exactly. Changing the cast or the argument types
            // raises WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            // Exceptions from the target, including checked ones from decryption, are rethrown
            // unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses slot 2 because slot 1 holds the bootstrap handle. From here on each stringSiteN uses
     * slot N + 1, so stringSite23 uses slot 24, the last of the 25.
     */
    private static String stringSite1(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 3. It supplies the column label that processRow reads the JSON text from.
     */
    private static String stringSite2(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 4. It supplies the JSON key for the account name.
     */
    private static String stringSite3(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite4(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 6. It is linked and cached separately from stringSite6 in slot 7, even though
     * processRow uses the pair for one has/get check.
     */
    private static String stringSite5(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite6(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite7(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite8(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite9(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite10(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite11(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 13. It supplies the prefix that processRow places in front of the ip.
     */
    private static String stringSite12(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 14. It supplies the option key that openConnection reads the connection type from.
     */
    private static String stringSite13(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite14(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 16. It supplies the type value that openConnection rejects with
     * UnsupportedOperationException.
     */
    private static String stringSite15(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite16(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 18. It supplies the type value that selects the properties-file connection.
     */
    private static String stringSite17(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite18(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite19(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite20(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite21(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite22(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 24, the last index that the 25-slot cell table allows.
     */
    private static String stringSite23(int arg0, long arg1) {
        CallSiteLinkage linkage = cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Immutable holder stored in a cell. Every shown call to keep passes either a value or an
     * error, and get() reports whichever one is present.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. compareAndSet stores only into an empty slot, and the method
         * returns what the slot holds afterwards, so threads racing to link all use the same
         * winner, even one whose own attempt failed.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error takes priority and is thrown on every call, so a failed link stays failed
         * for the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Follows the JVM's rules for invokedynamic bootstrap results: the result must be a
         * CallSite whose target type equals the requested type. Errors pass through unchanged, and
         * every other throwable is wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType, in the (lookup, name, type) order that every
                // stringSite helper passes.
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
         * Requires a bootstrap with at least two parameters and Lookup first. It invokes the
         * bootstrap and passes the result through an identity handle for the class in
         * arguments[2], whose invoke casts or converts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is, without further
            // wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. Each check below replaces it for one
            // exception type, and no two of the three checked types are subclasses of one another.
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
            // The cause chain keeps the underlying cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same generic rethrow technique as rethrow, scoped to the holder so linking code can
         * throw target exceptions unchanged.
         */
        @SuppressWarnings({"unchecked", "SameParameterValue"})
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Long argument to the constructor's second string site. Like the other fields here it gets
     * its value in the static block.
     */
    private static long keyLongZ;


    private static int keyIntG;
    private static long keyLongP;
    private static int keyIntT;
    /**
     * This initializer runs before the static block because it appears earlier in the file. The
     * block then assigns 0 again.
     */
    private static int context = 0;
    private static int sizeEt;
    private static int sizeEv;
    static {
        // x >>> n | x << ~n + 1 is a right rotation by n mod 32, because ~n + 1 equals -n, and &
        // ~0 changes nothing. Here 114 mod 32 is 18, and rotating -1 by any amount gives -1, so
        // keyIntG is -1.
        keyIntG = (-1 >>> 114 | -1 << ~114 + 1) & ~0;
        keyLongP = Long.reverse(6835454980416173413L);
        // Integer.reverse mirrors the bit order. 0x80000000 has only bit 31 set, which becomes bit
        // 0, so keyIntT is 1.
        keyIntT = Integer.reverse(-2147483648);
        keyLongZ = Long.reverse(6835454980416173413L);
        context = 0 >>> 113 | 0 << ~113 + 1;
        // 524288 is 2^19. Rotating it right by 114 mod 32 = 18 bits leaves 2^1, so maskAm is 2.
        maskAm = (524288 >>> 18 | 524288 << ~18 + 1) & ~0;
        // Every XOR pair below reuses these same two constants, and every single seed reuses the
        // constant given to keyLongP. As a result, the long argument at every call site takes one
        // of only two values.
        seedAr = Long.reverse(8132491673098876261L);
        seedAs = Long.reverse(3314649325744685056L);
        maskBc = Integer.reverse(-1073741824);
        seedBl = Long.reverse(8132491673098876261L);
        seedBo = Long.reverse(3314649325744685056L);
        maskBp = (65536 >>> 238 | 65536 << ~238 + 1) & ~0;
        seedBr = Long.reverse(8132491673098876261L);
        seedBs = Long.reverse(3314649325744685056L);
        shiftBt = 1342177280 >>> 156 | 1342177280 << -156;
        maskBv = (-1 >>> 101 | -1 << -101) & ~0;
        seedBx = Long.reverse(6835454980416173413L);
        maskBy = Integer.reverse(1610612736);
        maskBz = (-1 >>> 68 | -1 << -68) & ~0;
        seedCa = Long.reverse(6835454980416173413L);
        maskCb = Integer.reverse(-536870912);
        maskCc = Integer.reverse(-1);
        seedCd = Long.reverse(6835454980416173413L);
        maskCe = Integer.reverse(268435456);
        seedCf = Long.reverse(8132491673098876261L);
        seedCh = Long.reverse(3314649325744685056L);
        maskCi = Integer.reverse(-1879048192);
        seedCk = Long.reverse(6835454980416173413L);
        maskCl = Integer.reverse(1342177280);
        seedCm = Long.reverse(8132491673098876261L);
        seedCn = Long.reverse(3314649325744685056L);
        maskCo = Integer.reverse(-805306368);
        maskCs = (-1 >>> 195 | -1 << -195) & ~0;
        seedCt = Long.reverse(6835454980416173413L);
        maskCv = Integer.reverse(805306368);
        seedCw = Long.reverse(6835454980416173413L);
        maskCx = Integer.reverse(-1342177280);
        seedCz = Long.reverse(8132491673098876261L);
        seedDa = Long.reverse(3314649325744685056L);
        shiftDb = 117440512 >>> 55 | 117440512 << -55;
        seedDc = Long.reverse(6835454980416173413L);
        maskDd = Integer.reverse(-268435456);
        seedDe = Long.reverse(8132491673098876261L);
        seedDg = Long.reverse(3314649325744685056L);
        maskDj = Integer.reverse(134217728);
        seedDk = Long.reverse(8132491673098876261L);
        seedDl = Long.reverse(3314649325744685056L);
        shiftDm = 285212672 >>> 248 | 285212672 << -248;
        maskDo = (-1 >>> 75 | -1 << -75) & ~0;
        seedDq = Long.reverse(6835454980416173413L);
        maskDr = Integer.reverse(1207959552);
        seedDt = Long.reverse(6835454980416173413L);
        maskDu = Integer.reverse(-939524096);
        seedDv = Long.reverse(8132491673098876261L);
        seedDx = Long.reverse(3314649325744685056L);
        maskDy = (40960 >>> 11 | 40960 << -11) & ~0;
        seedDz = Long.reverse(6835454980416173413L);
        shiftEf = 1376256 >>> 80 | 1376256 << -80;
        seedEh = Long.reverse(8132491673098876261L);
        seedEi = Long.reverse(3314649325744685056L);
        shiftEj = 22 >>> 192 | 22 << ~192 + 1;
        seedEk = Long.reverse(8132491673098876261L);
        seedEl = Long.reverse(3314649325744685056L);
        maskEm = Integer.reverse(-402653184);
        seedEo = Long.reverse(8132491673098876261L);
        seedEr = Long.reverse(3314649325744685056L);
        // 402653184 is 0x18000000, with bits 27 and 28 set. Reversed, these become bits 4 and 3,
        // giving 24, the length of both string arrays.
        sizeEt = Integer.reverse(402653184);
        sizeEv = Integer.reverse(402653184);
        // Both arrays must exist before initEncodedStrings writes into them, so allocation comes
        // first and that call comes last.
        decryptedStrings2 = new String[sizeEt];
        encodedStrings2 = new String[sizeEv];
        initEncodedStrings();
    }
    /**
     * These fields are declared after the static block but have no initializers, so the values
     * assigned in the block remain. Static initializers run in textual order, so an initializer
     * such as = 0 added here would run after the block and overwrite its value.
     */
    private static int maskAm;
    private static long seedAr;
    private static long seedAs;
    private static int maskBc;
    private static long seedBl;
    private static long seedBo;
    private static int maskBp;
    private static long seedBr;
    private static long seedBs;
    private static int shiftBt;
    private static int maskBv;
    private static long seedBx;
    private static int maskBy;
    private static int maskBz;
    private static long seedCa;
    private static int maskCb;
    private static int maskCc;
    private static long seedCd;
    private static int maskCe;
    private static long seedCf;
    private static long seedCh;
    private static int maskCi;
    private static long seedCk;
    private static int maskCl;
    private static long seedCm;
    private static long seedCn;
    private static int maskCo;
    private static int maskCs;
    private static long seedCt;
    private static int maskCv;
    private static long seedCw;
    private static int maskCx;
    private static long seedCz;
    private static long seedDa;
    private static int shiftDb;
    private static long seedDc;
    private static int maskDd;
    private static long seedDe;
    private static long seedDg;
    private static int maskDj;
    private static long seedDk;
    private static long seedDl;
    private static int shiftDm;
    private static int maskDo;
    private static long seedDq;
    private static int maskDr;
    private static long seedDt;
    private static int maskDu;
    private static long seedDv;
    private static long seedDx;
    private static int maskDy;
    private static long seedDz;
    private static int shiftEf;
    private static long seedEh;
    private static long seedEi;
    private static int shiftEj;
    private static long seedEk;
    private static long seedEl;
    private static int maskEm;
    private static long seedEo;
    private static long seedEr;
    //endregion
}
