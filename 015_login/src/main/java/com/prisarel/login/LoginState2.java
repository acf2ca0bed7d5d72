/*
 * Reads a title, a subtitle and three timing values from a keyed RecordSource and later shows them
 * to a player, replacing a text taken from an internal string table with the player's name. create
 * builds each key from a caller prefix plus a suffix. Each suffix, and each text that is replaced,
 * comes from a linkedX method, which calls a method handle linked lazily through CallSiteLinkage
 * and kept in one atomic slot per method. The static initializer must run initConstants before
 * anything reads constants, then sets the defaults and sizes the two string tables before
 * initEncryptedStrings fills one of them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.TitleAPI;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * One instance holds one configured title pair; sendLoginTitle reads it, and only create and the
 * constructor set it.
 */
public class LoginState2 {

    /**
     * Stored after DesStringCipher2.decrypt; null means the title is never sent.
     */
    String title;
    String subtitle;
    /**
     * Must be above zero for sendLoginTitle to send anything.
     */
    int stay;
    /**
     * This initializer can read DEFAULT_FADE_IN because class initialization, which sets it,
     * finishes before any instance is built.
     */
    int fadeIn = DEFAULT_FADE_IN;
    int fadeOut;

    /**
     * Returns quietly on every rejected input rather than throwing. The cheap field checks run
     * before the player and plugin-state checks.
     */
    public void sendLoginTitle(Player player) {
        if (title == null || subtitle == null || stay <= 0) {
            return;
        }

        // Skips offline or null players, a ConfigHolder2 that is not enabled, and the case where
        // nLogin.INSTANCE.isActive() returns true.
        if (player == null || !player.isOnline() || !ConfigHolder2.instance.isEnabled() || nLogin.INSTANCE.isActive()) {
            return;
        }

        String name = player.getName();
        // Both texts have each occurrence of a table string replaced by the name. The two table
        // calls pass magicLong4 ^ magicLong1 and magicLong18 ^ magicLong20, which are the same
        // salt because the static block copies magicLong4 into magicLong18 and magicLong1 into
        // magicLong20. The timings go to TitleAPI in the order fadeIn, stay, fadeOut.
        TitleAPI.sendTitle(player, fadeIn, stay, fadeOut, title.replace(linkedDecrypt0(magicInt8, magicLong4 ^ magicLong1), name), subtitle.replace(linkedDecrypt1(magicInt2, magicLong18 ^ magicLong20), name));
    }

    /**
     * Each key is prefix followed by a table suffix. Title and subtitle are required. Each of the
     * three timings overrides its constructor default only when its own key is present.
     */
    public static LoginState2 create(String prefix, RecordSource section) {
        // If either required key is absent, the method reads no value and returns the shared
        // fallback.
        if (!section.containsKey(String.valueOf(new StringBuilder().append(prefix).append(linkedString2(magicInt3, magicLong19 ^ string2KeyMask)))) || !section.containsKey(String.valueOf(new StringBuilder().append(prefix).append(linkedString3(magicInt14, magicLong21 ^ magicLong6))))) {
            // The shared MessageFormatter2.EMPTY is returned instead of null, so callers always
            // receive a LoginState2-typed value.
            return MessageFormatter2.EMPTY;
        }
        LoginState2 loginState2 = new LoginState2();
        // Stored values pass through DesStringCipher2.decrypt, so the record source holds them in
        // the form that method accepts.
        loginState2.title = DesStringCipher2.decrypt(section.getString(String.valueOf(new StringBuilder().append(prefix).append(linkedString4(magicInt13, magicLong15 ^ magicLong12)))));
        loginState2.subtitle = DesStringCipher2.decrypt(section.getString(String.valueOf(new StringBuilder().append(prefix).append(linkedString5(magicInt11, magicLong3 ^ magicLong23)))));
        if (section.containsKey(String.valueOf(new StringBuilder().append(prefix).append(linkedString6(magicInt6, string6KeyPart ^ magicLong2))))) {
            // The presence check and the read build the key in separate calls but with the same
            // salt, because magicLong16 and magicLong22 copy magicLong4 and magicLong1.
            loginState2.fadeIn = section.getIntValue(String.valueOf(new StringBuilder().append(prefix).append(linkedString7(magicInt5, magicLong16 ^ magicLong22))));
        }
        if (section.containsKey(String.valueOf(new StringBuilder().append(prefix).append(linkedString8(magicInt1, magicLong11 ^ magicLong17))))) {
            // A configured value of zero or less is kept as is, and sendLoginTitle then sends
            // nothing.
            loginState2.stay = section.getIntValue(String.valueOf(new StringBuilder().append(prefix).append(linkedString9(magicInt12, string9Key))));
        }
        if (section.containsKey(String.valueOf(new StringBuilder().append(prefix).append(linkedString10(magicInt4, magicLong8))))) {
            loginState2.fadeOut = section.getIntValue(String.valueOf(new StringBuilder().append(prefix).append(linkedString11(magicInt9, magicLong14 ^ string11KeyMask))));
        }
        return loginState2;
    }

    /**
     * Sets stay and fadeOut from their defaults. fadeIn already has its default from the field
     * initializer.
     */
    public LoginState2() {
        stay = DEFAULT_STAY;
        fadeOut = DEFAULT_FADE_OUT;
    }

    /**
     * Set in the static block by bit-reversing entries of constants, the same way as magicInt8.
     */
    static int DEFAULT_FADE_IN;
    static int DEFAULT_STAY;
    static int DEFAULT_FADE_OUT;
    /**
     * Thirty-six ints built by initConstants, used as array indexes, lengths, shift counts and the
     * cipher mode.
     */
    static int[] constants;
    static long magicLong1;
    static int magicInt2;
    static long magicLong2;
    static long magicLong3;
    static long magicLong4;
    private static long magicLong5;
    static long magicLong6;
    static int magicInt4;
    static int magicInt5;
    static int magicInt6;
    static int magicInt7;
    static int magicInt8;
    static long magicLong8;
    static int magicInt9;
    static int magicInt10;
    static int magicInt11;
    /**
     * Base64 ciphertexts, indexed by the int argument of decryptString and filled by
     * initEncryptedStrings.
     */
    static String[] encryptedStrings;
    static int magicInt13;
    static int magicInt14;
    static int magicInt1;
    static long magicLong11;
    static int magicInt12;
    /**
     * Plain strings, one per index. An entry is null until decryptString first decodes it and is
     * then returned from here.
     */
    static String[] decryptedCache;
    static long magicLong12;
    static long magicLong14;
    static int magicInt3;
    static long magicLong15;
    static long magicLong16;
    static long magicLong17;
    static long magicLong18;
    static long magicLong19;
    static long magicLong20;
    static long magicLong21;
    static long magicLong22;
    static long magicLong23;
    static long string2KeyMask;
    static long string6KeyPart;
    static long string9Key;
    static long string11KeyMask;

    /**
     * Creates a MutableCallSite around a static method of this class. The method's name and
     * descriptor come from StringDecoder7, and asType adapts it to the requested type. Any failure
     * becomes a RuntimeException whose message includes the requested name and type.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginState2.class, StringDecoder7.D("", (byte) 46, 68), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 46, 70), LoginState2.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("", (byte) 46, 67)).append(invokedName).append(StringDecoder7.B("", (byte) 46, 66)).append(invokedType.toString())), e);
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String decryptString(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs together equal one XOR with their combined mask. The 64-bit mask is the
        // same one initEncryptedStrings applies.
        salt ^= 0x5eL;
        salt ^= 0xf809fee71b1062bbL;
        // The cache is checked before any cipher work, so each index costs one decryption. An
        // unfilled ciphertext slot only fails on a cache miss.
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }
        Cipher c;
        SecretKeyFactory secretKeyFactory;
        try {
            // A new Cipher and SecretKeyFactory are made on each miss, so no cipher state is
            // shared between calls.
            c = Cipher.getInstance(StringDecoder7.A("", (byte) 3, 65));
            secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 3, 69));
        } catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 3, 69));
        }
        if (-StringDecoder7.C("", (byte) 3, 67).length() > StringDecoder7.C("", (byte) 3, 67).length()) {
            return null;
        }
        // the key bytes are taken from the salt, highest byte first
        byte[] keyBytes = new byte[constants[25]];
        // For slot i, shifting left by i·constants[25] bits and then right by constants[26] keeps
        // one byte. constants[25] is 161^169 = 8 and constants[26] is 104^80 = 56, so slot 2 holds
        // salt bits 47 to 40.
        keyBytes[constants[0]] = (byte) (salt >>> constants[26]);
        for (int i = constants[11]; i < constants[25]; i++) {
            keyBytes[i] = (byte) (salt << i * constants[25] >>> constants[26]);
            if (StringDecoder7.F("", (byte) 3, 70).length() <= ((0x2a ^ 0x67) & ~(0xf9 ^ 0xb4))) {
                return null;
            }
        }
        // The key comes from those 8 bytes through DESKeySpec. The IV is constants[25] = 8 zero
        // bytes, and the mode is constants[27].
        c.init(constants[27], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[25]]));
        // The Base64 text is decoded, run through doFinal, and read as UTF-8. The result is cached
        // before it is returned, so later calls for the same index return it directly.
        decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        return decryptedCache[index];
    }

    static {
        // The order is required: every later line reads constants, and both tables must exist
        // before initEncryptedStrings writes into them.
        initConstants();
        DEFAULT_FADE_IN = Integer.reverse(constants[0]);
        DEFAULT_STAY = Integer.reverse(constants[1]);
        DEFAULT_FADE_OUT = Integer.reverse(constants[2]);
        magicInt8 = Integer.reverse(constants[0]);
        magicLong4 = Long.reverse(939922517800319676L);
        magicLong1 = Long.reverse(8791026472627208192L);
        // Integer.reverse mirrors all 32 bits, so MIN_VALUE, whose only set bit is the top one,
        // becomes 1.
        magicInt2 = Integer.reverse(Integer.MIN_VALUE);
        magicLong18 = magicLong4;
        magicLong20 = magicLong1;
        // x >>> n | x << -n rotates x right by n mod 32. Here x is 0x72^0x41^(0xbf^0xac) = 32 and
        // n is 164, so the shift is 4. 32 >>> 4 gives 2, and 32 << 28 drops out of the int, so
        // magicInt3 is 2.
        magicInt3 = constants[3] >>> constants[4] | constants[3] << -constants[4];
        magicLong19 = magicLong4;
        string2KeyMask = magicLong1;
        magicInt14 = Integer.reverse(constants[5]);
        magicLong21 = magicLong4;
        magicLong6 = magicLong1;
        magicInt13 = constants[6] >>> constants[7] | constants[6] << -constants[7];
        magicLong15 = magicLong4;
        magicLong12 = magicLong1;
        // A rotate whose left-shift count is (n ^ constants[10]) + constants[11], with the result
        // masked by constants[10].
        magicInt11 = (constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[10]) + constants[11]) & constants[10];
        magicLong3 = magicLong4;
        magicLong23 = magicLong1;
        magicInt6 = constants[12] >>> constants[13] | constants[12] << (constants[13] ^ constants[10]) + constants[11];
        string6KeyPart = magicLong4;
        magicLong2 = magicLong1;
        magicInt5 = Integer.reverse(constants[14]);
        magicLong16 = magicLong4;
        magicLong22 = magicLong1;
        magicInt1 = Integer.reverse(constants[15]);
        magicLong11 = magicLong4;
        magicLong17 = magicLong1;
        magicInt12 = (constants[16] >>> constants[17] | constants[16] << -constants[17]) & constants[10];
        // string9Key and magicLong8 get the same value, so linkedString9 and linkedString10 both
        // use it directly as their salt, not as an XOR of two fields.
        string9Key = Long.reverse(8578027485820680892L);
        magicInt4 = (constants[18] >>> constants[19] | constants[18] << (constants[19] ^ constants[10]) + constants[11]) & constants[10];
        magicLong8 = Long.reverse(8578027485820680892L);
        magicInt9 = Integer.reverse(constants[20]);
        magicLong14 = magicLong4;
        string11KeyMask = magicLong1;
        magicInt10 = constants[21] >>> constants[22] | constants[21] << (constants[22] ^ constants[10]) + constants[11];
        magicInt7 = constants[23] >>> constants[24] | constants[23] << -constants[24];
        // The cache and ciphertext sizes come from two separate rotates, so either table's length
        // can change without changing the other.
        decryptedCache = new String[magicInt10];
        encryptedStrings = new String[magicInt7];
        initEncryptedStrings();
    }

    /**
     * Mixes fixed arithmetic with lengths of StringDecoder7 results, so the entries that depend on
     * those lengths are only known at run time. Every other static member reads this array, so it
     * must run first.
     */
    static void initConstants() {
        constants = new int[36];
        constants[0] = (StringDecoder7.E("", (byte) 19, 69).length() & ~StringDecoder7.B("", (byte) 19, 66).length());
        constants[1] = -(~0x801 & 0x5e5f) & (~0x20 & 0x7800567d);
        constants[2] = ~0x1bdf & 0x60001bdf;
        constants[3] = 0x72 ^ 0x41 ^ (0xbf ^ 0xac);
        constants[4] = 117 + 160 - 184 + 71;
        constants[5] = -(-(~2 & 0x7ff3) & (~9 & 0x40007ff9));
        constants[6] = -(~0x1142 & 0x7bff) & (~0x143 & 0x406bff);
        constants[7] = 0 + 52 - -28 + 54 + (76 + 11 - -16 + 26) - (0xe5 ^ 0xa6) + (0x39 ^ 0x29);
        constants[8] = (~28640 & 1342205920);
        constants[9] = 0x37 ^ 0x4b;
        constants[10] = -StringDecoder7.A("", (byte) 19, 65).length();
        constants[11] = StringDecoder7.F("", (byte) 19, 70).length();
        constants[12] = ~0x6eaf & 0x1806eaf;
        constants[13] = (135 + 87 - 46 + 38);
        constants[14] = -(~0x71e4 & 0x200071e4);
        constants[15] = ~0x4dba & 0x10004dba;
        constants[16] = (-(-StringDecoder7.A("", (byte) 19, 65).length() & (~3 & 2147483647)));
        constants[17] = (((168 + 17 - 180 + 246) ^ (121 + 151 - 152 + 44)));
        constants[18] = (127 ^ 107);
        constants[19] = (123 ^ 58);
        constants[20] = -(~0x6693 & 0x30006693);
        constants[21] = (~2166 & 2934);
        constants[22] = ((79 ^ 24) ^ (177 ^ 128));
        constants[23] = ~0x4468 & 0x604468;
        constants[24] = ((34 ^ 5) ^ (114 ^ 102));
        // 161^169 = 8, the length used for both the DES key and the IV.
        constants[25] = (161 ^ 169);
        // 104^80 = 56, the right shift that keeps the top byte of a 64-bit value.
        constants[26] = 104 ^ 80;
        constants[27] = StringDecoder7.A("", (byte) 19, 65).length();
        constants[28] = StringDecoder7.A("", (byte) 19, 65).length();
        constants[29] = ((64 + 31 - -15 + 17) ^ (30 ^ 101));
        constants[30] = ((66 ^ 63) ^ (74 ^ 50));
        constants[31] = ((94 ^ 54) ^ (14 ^ 96));
        constants[32] = ((15 + 48 - -15 + 119) ^ (35 + 134 - 143 + 168));
        constants[33] = ((14 + 61 - 4 + 96) ^ (94 + 18 - 67 + 129));
        constants[34] = ((1 + 75 - -18 + 52) ^ (41 + 141 - 64 + 34));
        constants[35] = (5 ^ 14);
    }

    // Fills the table of encrypted strings read by decryptString
    static void initEncryptedStrings() {
        try {
            // Sets magicLong5 here, then derives the key from it with the same mask as
            // decryptString.
            magicLong5 = 4422261825310216368L;
            long salt = magicLong5 ^ 0xf809fee71b1062bbL;
            Cipher c = Cipher.getInstance(StringDecoder7.E("", (byte) 93, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.unscramble("", (byte) 93, 70));
            byte[] keyBytes = new byte[constants[25]];
            keyBytes[constants[0]] = (byte) (salt >>> constants[26]);
            for (int i = constants[11]; i < constants[25]; i++) {
                keyBytes[i] = (byte) (salt << i * constants[25] >>> constants[26]);
            }
            // The key bytes are built the same way as in decryptString: top byte first, then
            // constants[25] - 1 more bytes taken by shifting.
            c.init(constants[27], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[25]]));
            // The loop runs from constants[0] up to constants[11], and the switch picks which
            // group of table entries a step writes.
            int count = constants[11];
            for (int step = constants[0]; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[constants[11]] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[constants[27]] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[constants[28]] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[constants[29]] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[constants[30]] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[constants[31]] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[constants[32]] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[constants[25]] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[constants[33]] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[constants[34]] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[constants[35]] = StringDecoder7.D("", (byte) 93, 68);
                        if (-StringDecoder7.B("", (byte) 93, 66).length() >= 0) {
                            return;
                        }
                        break;
                    case 1:
                        // Case 1 writes the same twelve index expressions as case 0, so when both
                        // cases run, case 1's values replace case 0's.
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[constants[11]] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[constants[27]] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[constants[28]] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[constants[29]] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[constants[30]] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[constants[31]] = StringDecoder7.decode("", (byte) 93, 65);
                        encryptedStrings[constants[32]] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[constants[25]] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[constants[33]] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[constants[34]] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[constants[35]] = StringDecoder7.D("", (byte) 93, 68);
                        if ((0xc5 ^ 0x9d ^ (0xe7 ^ 0xbb)) == -StringDecoder7.E("", (byte) 93, 69).length()) {
                            return;
                        }
                        break;
                    case 2:
                        // Cases 2 and 4 overwrite only slot constants[0]. Step 3 and steps above 4
                        // write nothing.
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 93, 68);
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    default:
                        break;
                }
                if (StringDecoder7.D("", (byte) 93, 68).length() <= 0) {
                    return;
                }
            }
        } catch (Throwable throwable) {
            // Passes the original throwable on unchanged. Because it escapes a static initializer,
            // the JVM wraps any non-Error in ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * Type erasure turns the cast to T into a cast to Throwable, so a checked exception passes
     * through without being declared. Returning RuntimeException lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses slot 0 of CallSiteLinkage.cells. The first call links the site, and later calls reuse
     * the stored result. A LinkageError while linking is stored as well, so every later call
     * rethrows it. invokeExact needs the target's type to be exactly (int, long)String, which site
     * checks while linking.
     */
    private static String linkedDecrypt0(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // Calls the slot 1 bootstrap with a fresh lookup, an empty name and the (int,
                // long)String type.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            // Exceptions from the target pass through pass unwrapped, keeping their original type.
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by all twelve linking methods. A
     * ReflectiveOperationException is turned into a matching LinkageError and stored, so a failed
     * lookup fails the same way every time.
     */
    private static MethodHandle bootstrapHandle0() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(LoginState2.class, "", LoginState2.bootstrapType0());
                linkage = CallSiteLinkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Parameters (Lookup, String, MethodType) and an Object return, matching the signature of
     * bootstrap.
     */
    private static MethodType bootstrapType0() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * The type each call site must have: an int index and a long salt, returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Same linking steps as linkedDecrypt0, but with its own slot, 2, so each call site is linked
     * and cached on its own.
     */
    private static String linkedDecrypt1(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * Slots 3 to 12 belong to linkedString2 through linkedString11 in order. Giving any two
     * methods the same slot would let one reuse the other's call site.
     */
    private static String linkedString2(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String linkedString3(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String linkedString4(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String linkedString5(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String linkedString6(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String linkedString7(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String linkedString8(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String linkedString9(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String linkedString10(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 12, the last index of the 13-entry array.
     */
    private static String linkedString11(final int index, final long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(LoginState2.bootstrapHandle0(), MethodHandles.lookup(), "", LoginState2.stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * An immutable pair holding either a linked value or the LinkageError that stopped linking,
     * one pair per slot of cells.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first pair stored in a slot is kept. When two threads race, the loser gets the
         * winner's pair back, even if the loser's own pair held an error.
         */
        static CallSiteLinkage keep(final int slot, final Object value, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(slot);
        }

        /**
         * Throws the stored error again on every call instead of trying to link once more.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals args[2]. The WrongMethodTypeException or ClassCastException raised
         * inside the try is caught below and wrapped in BootstrapMethodError, while Errors pass
         * through unchanged.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object value = bootstrap.invokeWithArguments(args);
                if (value instanceof CallSite) {
                    if (((CallSite) value).getTarget().type().equals(args[2])) {
                        return value;
                    }
                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. It then passes the
         * bootstrap's result through an identity handle of the class in args[2], which converts
         * the result to that class. The BootstrapMethodError raised for a bad shape is an Error,
         * so it is rethrown unwrapped.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the later checks override the
         * default, so NoSuchMethodException becomes NoSuchMethodError. For example, an
         * IllegalAccessException with no cause becomes an IllegalAccessError whose cause is that
         * exception.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * The same unchecked rethrow as rethrow, used by every linking method.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            throw (T) error;
        }
    }
}
