/*
 * Builds display text for a duration by joining the day, hour, minute, week, month and year parts
 * of a DurationText with separator strings that are decrypted when first needed. Each separator
 * comes from a stringSiteN helper, which lazily links a CallSite through bootstrap to the decoder
 * a; that decoder turns a Base64 entry of encryptedStrings into text with a DES key and caches the
 * result in decryptedStrings. The static initializer must set the key fields, size both arrays and
 * fill encryptedStrings before any decoding, because building defaultLocale already calls two
 * string sites. CallSiteLinker keeps the lazily created linkage state for every site in one shared
 * atomic array.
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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Static utility whose public methods take a DurationText, or a duration and locale flag, and
 * return one joined string; all of its state is static and is shared by every caller.
 */
public class MessageDecoder2 {

    /**
     * Each keyInt field supplies the int index argument of a string site, either alone or ANDed
     * with another keyInt field, so it picks which slot of encryptedStrings and decryptedStrings
     * is read.
     */
    private static int keyIntH;
    private static final Locale defaultLocale;
    /**
     * Each keyLong field supplies the long key argument of a string site, either alone or XORed
     * with a partner field; the decoder a derives the DES key from that value.
     */
    private static long keyLongD;
    private static int keyIntAx;
    private static int keyIntAn;
    private static long keyLongAo;
    /**
     * Cache of decoded text, filled lazily by a; a null slot means that index has not been decoded
     * yet.
     */
    private static String[] decryptedStrings;
    private static long keyLongAg;
    private static long keyLongQ;
    private static int keyIntY;
    private static long keyLongO;
    private static int keyIntF;
    private static int keyIntK;
    /**
     * Base64 ciphertext for each index, filled by initEncryptedStrings; any index passed to a must
     * be below the length of this array and of decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int keyIntV;
    private static int keyIntAp;
    private static int keyIntAk;
    private static int keyIntAu;
    private static long keyLongT;
    private static int keyIntM;
    private static long keyLongAw;
    /**
     * Set by a field initializer rather than the static block; static initializers run in textual
     * order, so this value and keyLongB3 exist before the block below runs.
     */
    private static int keyIntA2 = (0 >>> 213 | 0 << -213);
    private static long keyLongL;
    private static int encryptedCount;
    private static long keyIntAi2;
    private static long keyLongAc;
    private static long keyLongAy;
    private static int keyIntAe;
    private static int keyIntC;
    private static int keyIntS;
    private static long keyLongJ;
    private static int keyIntI;
    private static int cacheSize;
    private static long keyLongE;
    private static int keyIntAm;
    private static int keyIntAh;
    private static int keyIntAq;
    private static long keyLongAj;
    private static long keyLongAf;
    private static long keyLongAd;
    private static long keyLongW;
    private static long keyLongC2;
    private static long keyLongB3 = Long.reverse(-2885451588832642588L);
    private static long keyLongX;
    private static long keyLongAl;
    private static long keyLongU;
    private static int keyIntN;
    private static long keyLongAa;
    private static long keyLongG;
    private static long keyLongAr;
    private static long keyLongR;
    private static int keyIntZ;
    private static int keyIntAb;
    private static long keyLongAv;
    private static int keyIntP;
    /**
     * Returns a DurationText for the given duration, using the class-level defaultLocale when the
     * flag is true and the JVM's current default locale otherwise.
     */
    public static DurationText forLocale(final long duration, final boolean useDefaultLocale) {
        // Locale.getDefault() is read on each call, so a later change to the JVM default affects
        // results only when useDefaultLocale is false.
        return new DurationText(duration, useDefaultLocale ?
                defaultLocale : Locale.getDefault());
    }
    static {
        // The key fields are assigned first because the array sizes and the defaultLocale lookups
        // below all depend on them.
        MessageDecoder2.keyIntC = (0x2000000 >>> 121 | 0x2000000 << -121) & 0xFFFFFFFF;
        MessageDecoder2.keyLongD = Long.reverse(-147263015391381020L);
        MessageDecoder2.keyLongE = Long.reverse(3026418949592973312L);
        MessageDecoder2.keyIntF = (0x2000 >>> 172 | 0x2000 << -172);
        MessageDecoder2.keyLongG = Long.reverse(-2885451588832642588L);
        MessageDecoder2.keyIntH = (Integer.reverse(0xC0000000) & 0xFFFFFFFF);
        MessageDecoder2.keyIntI = Integer.reverse(-1);
        MessageDecoder2.keyLongJ = Long.reverse(-2885451588832642588L);
        MessageDecoder2.keyIntK = Integer.reverse(0x20000000);
        MessageDecoder2.keyLongL = Long.reverse(-2885451588832642588L);
        MessageDecoder2.keyIntM = (0x28 >>> 227 | 0x28 << -227);
        MessageDecoder2.keyIntN = (0xFFFFFFFF >>> 194 | 0xFFFFFFFF << -194) & 0xFFFFFFFF;
        MessageDecoder2.keyLongO = Long.reverse(-2885451588832642588L);
        MessageDecoder2.keyIntP = Integer.reverse(0x60000000);
        MessageDecoder2.keyLongQ = Long.reverse(-147263015391381020L);
        MessageDecoder2.keyLongR = Long.reverse(3026418949592973312L);
        MessageDecoder2.keyIntS = Integer.reverse(0xE0000000);
        MessageDecoder2.keyLongT = Long.reverse(-147263015391381020L);
        MessageDecoder2.keyLongU = Long.reverse(3026418949592973312L);
        MessageDecoder2.keyIntV = (0x40 >>> 163 | 0x40 << -163) & 0xFFFFFFFF;
        MessageDecoder2.keyLongW = Long.reverse(-147263015391381020L);
        MessageDecoder2.keyLongX = Long.reverse(3026418949592973312L);
        MessageDecoder2.keyIntY = (0x240000 >>> 50 | 0x240000 << -50) & 0xFFFFFFFF;
        MessageDecoder2.keyIntZ = Integer.reverse(-1);
        MessageDecoder2.keyLongAa = Long.reverse(-2885451588832642588L);
        MessageDecoder2.keyIntAb = (0xA0 >>> 196 | 0xA0 << -196) & 0xFFFFFFFF;
        MessageDecoder2.keyLongAc = Long.reverse(-147263015391381020L);
        MessageDecoder2.keyLongAd = Long.reverse(3026418949592973312L);
        MessageDecoder2.keyIntAe = (0xB00 >>> 104 | 0xB00 << -104) & 0xFFFFFFFF;
        MessageDecoder2.keyLongAf = Long.reverse(-147263015391381020L);
        MessageDecoder2.keyLongAg = Long.reverse(3026418949592973312L);
        MessageDecoder2.keyIntAh = (0xC0000 >>> 16 | 0xC0000 << -16) & 0xFFFFFFFF;
        MessageDecoder2.keyIntAi2 = Long.reverse(-147263015391381020L);
        MessageDecoder2.keyLongAj = Long.reverse(3026418949592973312L);
        MessageDecoder2.keyIntAk = 0x1A00000 >>> 53 | 0x1A00000 << -53;
        MessageDecoder2.keyLongAl = Long.reverse(-2885451588832642588L);
        MessageDecoder2.keyIntAm = (0x7000000 >>> 87 | 0x7000000 << -87) & 0xFFFFFFFF;
        MessageDecoder2.keyIntAn = 0xFFFFFFFF >>> 131 | 0xFFFFFFFF << -131;
        MessageDecoder2.keyLongAo = Long.reverse(-2885451588832642588L);
        MessageDecoder2.keyIntAp = -1073741821 >>> 158 | -1073741821 << -158;
        MessageDecoder2.keyIntAq = 0xFFFFFFFF >>> 128 | 0xFFFFFFFF << -128;
        MessageDecoder2.keyLongAr = Long.reverse(-2885451588832642588L);
        MessageDecoder2.cacheSize = Integer.reverse(0x48000000);
        MessageDecoder2.encryptedCount = (0x9000 >>> 11 | 0x9000 << -11) & 0xFFFFFFFF;
        MessageDecoder2.keyIntAu = Integer.reverse(0x8000000);
        MessageDecoder2.keyLongAv = Long.reverse(-147263015391381020L);
        MessageDecoder2.keyLongAw = Long.reverse(3026418949592973312L);
        MessageDecoder2.keyIntAx = Integer.reverse(0x88000000);
        MessageDecoder2.keyLongAy = Long.reverse(-2885451588832642588L);
        // The cache and the ciphertext arrays are sized from separate fields, so every index used
        // by a string site must fit within both lengths.
        MessageDecoder2.decryptedStrings = new String[cacheSize];
        MessageDecoder2.encryptedStrings = new String[encryptedCount];
        // This must run before defaultLocale is built, because stringSite0 and stringSite1 reach
        // a, and a reads encryptedStrings.
        initEncryptedStrings();
        // The two decoded strings become the language and the country of the Locale that forLocale
        // uses when its flag is true.
        defaultLocale = new Locale(stringSite0(keyIntAu, keyLongAv ^ keyLongAw), stringSite1(keyIntAx, keyLongAy));
    }

    /**
     * Prepares a decrypting cipher from a fixed key and fills encryptedStrings; any failure is
     * rethrown unchanged through sneakyThrow, so it escapes the static initializer.
     */
    private static void initEncryptedStrings() {
        try {
            MessageDecoder2.keyLongC2 = 2854385969577799615L;
            // The key is the XOR of keyLongC2 and the same constant that a also XORs into its
            // derived key.
            final long key = MessageDecoder2.keyLongC2 ^ 0x2bb06ba35f609af4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key bytes are split most-significant first: for a key of 0x0102030405060708,
            // byte 0 is 0x01 and byte 7 is 0x08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Shifting left by i*8 moves byte i to the top, and the unsigned shift right by 56
            // then isolates it, so each pass takes one byte.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes to match the DES block
            // size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs for step values below steps, and each value picks one switch case that
            // assigns slots in encryptedStrings.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        // Each entry comes from a StringDecoder7 method whose last argument
                        // matches the letter of the method name.
                        MessageDecoder2.encryptedStrings[0] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[1] = StringDecoder7.C("", (byte) 52, 67);
                        MessageDecoder2.encryptedStrings[2] = StringDecoder7.D("", (byte) 52, 68);
                        MessageDecoder2.encryptedStrings[3] = StringDecoder7.D("", (byte) 52, 68);
                        MessageDecoder2.encryptedStrings[4] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[5] = StringDecoder7.F("", (byte) 52, 70);
                        MessageDecoder2.encryptedStrings[6] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[7] = StringDecoder7.C("", (byte) 52, 67);
                        MessageDecoder2.encryptedStrings[8] = StringDecoder7.F("", (byte) 52, 70);
                        MessageDecoder2.encryptedStrings[9] = StringDecoder7.A("", (byte) 52, 65);
                        MessageDecoder2.encryptedStrings[10] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[11] = StringDecoder7.B("", (byte) 52, 66);
                        MessageDecoder2.encryptedStrings[12] = StringDecoder7.A("", (byte) 52, 65);
                        MessageDecoder2.encryptedStrings[13] = StringDecoder7.D("", (byte) 52, 68);
                        MessageDecoder2.encryptedStrings[14] = StringDecoder7.B("", (byte) 52, 66);
                        MessageDecoder2.encryptedStrings[15] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[16] = StringDecoder7.F("", (byte) 52, 70);
                        MessageDecoder2.encryptedStrings[17] = StringDecoder7.B("", (byte) 52, 66);
                        break;
                    case 1:
                        MessageDecoder2.encryptedStrings[0] = StringDecoder7.D("", (byte) 52, 68);
                        MessageDecoder2.encryptedStrings[1] = StringDecoder7.A("", (byte) 52, 65);
                        MessageDecoder2.encryptedStrings[2] = StringDecoder7.D("", (byte) 52, 68);
                        MessageDecoder2.encryptedStrings[3] = StringDecoder7.C("", (byte) 52, 67);
                        MessageDecoder2.encryptedStrings[4] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[5] = StringDecoder7.F("", (byte) 52, 70);
                        MessageDecoder2.encryptedStrings[6] = StringDecoder7.F("", (byte) 52, 70);
                        MessageDecoder2.encryptedStrings[7] = StringDecoder7.C("", (byte) 52, 67);
                        MessageDecoder2.encryptedStrings[8] = StringDecoder7.C("", (byte) 52, 67);
                        MessageDecoder2.encryptedStrings[9] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[10] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[11] = StringDecoder7.F("", (byte) 52, 70);
                        MessageDecoder2.encryptedStrings[12] = StringDecoder7.C("", (byte) 52, 67);
                        MessageDecoder2.encryptedStrings[13] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[14] = StringDecoder7.A("", (byte) 52, 65);
                        MessageDecoder2.encryptedStrings[15] = StringDecoder7.E("", (byte) 52, 69);
                        MessageDecoder2.encryptedStrings[16] = StringDecoder7.D("", (byte) 52, 68);
                        MessageDecoder2.encryptedStrings[17] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                    case 2:
                        MessageDecoder2.encryptedStrings[0] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                    case 4:
                        MessageDecoder2.encryptedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Declaring the result as a RuntimeException lets this throw statement end the catch
            // block without a checked throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Named "a" because the call-site bootstrap looks this decoder up by that name.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed by the call site is XORed with 0x54 and the shared constant, so it
        // matches the key form used in initEncryptedStrings only if callers pass a value prepared
        // the same way.
        final long derivedKey = key ^ 0x54L ^ 0x2bb06ba35f609af4L;
        // The slot is decoded once and then reused; no lock guards it, so two threads may decode
        // the same index and each store an equal result.
        if (MessageDecoder2.decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                // A fresh Cipher and SecretKeyFactory are created for each first-time decode
                // instead of reusing instances.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // Setup failures are wrapped in a RuntimeException whose message is itself
                // produced by StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte) 84, 68));
            }
            // The derived key is split into eight bytes most-significant first, the same way
            // initEncryptedStrings splits its key.
            final byte[] array = new byte[8];
            array[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8; a null entry or
            // bad padding throws here, and the slot stays null.
            MessageDecoder2.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(MessageDecoder2.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached text, so later calls for the same index skip all of the cipher work.
        return MessageDecoder2.decryptedStrings[index];
    }

    /**
     * Joins six parts with five separators; with dayFirst true the order is day, hour, minute,
     * week, month, year, and with false the hour and day swap places.
     */
    public static String formatDecorated(final DurationText durationText, final boolean dayFirst) {
        // Each branch calls its own set of five string sites (8 to 12, or 13 to 17), so the
        // separators may differ between the two orders even where they sit between the same kinds
        // of parts.
        return dayFirst ? (durationText.getDayFormat() + stringSite8(keyIntA2, keyLongB3) + durationText.getHourFormat() + stringSite9(keyIntC, keyLongD ^ keyLongE) + durationText.getMinuteFormat() + stringSite10(keyIntF, keyLongG) + durationText.getWeekFormat() + stringSite11(keyIntH & keyIntI, keyLongJ) + durationText.getMonthFormat() + stringSite12(keyIntK, keyLongL) + durationText.getYearFormat()) : (durationText.getHourFormat() + stringSite13(keyIntM & keyIntN, keyLongO) + durationText.getDayFormat() + stringSite14(keyIntP, keyLongQ ^ keyLongR) + durationText.getMinuteFormat() + stringSite15(keyIntS, keyLongT ^ keyLongU) + durationText.getWeekFormat() + stringSite16(keyIntV, keyLongW ^ keyLongX) + durationText.getMonthFormat() + stringSite17(keyIntY & keyIntZ, keyLongAa) + durationText.getYearFormat());
    }

    /**
     * Joins only the week, month and year parts, with separators from string sites 2 and 3.
     */
    public static String formatPlain(final DurationText durationText) {
        return durationText.getWeekFormat() + stringSite2(keyIntAm & keyIntAn, keyLongAo) + durationText.getMonthFormat() + stringSite3(keyIntAp & keyIntAq, keyLongAr) + durationText.getYearFormat();
    }

    /**
     * The same flag both picks the locale and sets the day-first order, so true gives
     * defaultLocale with day first and false gives the JVM default locale with hour first.
     */
    public static String lookupMessage(final long duration, final boolean useDefaultLocale) {
        return formatDecorated(forLocale(duration, useDefaultLocale), useDefaultLocale);
    }

    /**
     * Joins three parts; dayFirst true gives day, hour, minute with sites 4 and 5, and false gives
     * hour, day, minute with sites 6 and 7.
     */
    public static String formatFramed(final DurationText durationText, final boolean dayFirst) {
        return dayFirst ? (durationText.getDayFormat() + stringSite4(keyIntAb, keyLongAc ^ keyLongAd) + durationText.getHourFormat() + stringSite5(keyIntAe, keyLongAf ^ keyLongAg) + durationText.getMinuteFormat()) : (durationText.getHourFormat() + stringSite6(keyIntAh, keyIntAi2 ^ keyLongAj) + durationText.getDayFormat() + stringSite7(keyIntAk, keyLongAl) + durationText.getMinuteFormat());
    }

    // Links each string call site to the static decoder method named "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Builds a MutableCallSite whose target is the static decoder, adapted by asType to the
        // call's type so that invokeExact with (int, long) returning String matches.
        try {
            // The decoder's MethodType is parsed from a descriptor string that StringDecoder7
            // returns, resolved with this class's loader.
            return new MutableCallSite(lookup.findStatic(MessageDecoder2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 5, 68), MessageDecoder2.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            // Any lookup or type failure is wrapped with the requested name and type in the
            // message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68) + name + StringDecoder7.C("", (byte) 5, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown as is; the
     * RuntimeException return type exists only so callers can write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 for its CallSite; cell 1 holds the bootstrap handle, and cells 2 to 18 belong to
     * stringSite1 through stringSite17.
     */
    private static String stringSite0(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // Linking happens only on the first call; keep stores the first result, including a
        // LinkageError, so every later call sees the same outcome.
        if (linked == null) {
            try {
                // site runs the bootstrap handle with this lookup, an empty name and the (int,
                // long) to String type, and checks that the returned CallSite has exactly that
                // target type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                // A linkage failure is cached rather than retried, so later calls rethrow the same
                // error from get.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's type to match the target exactly; the int and long
            // arguments and the String cast produce (int, long)String, which site already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Exceptions from the decoder, including checked crypto exceptions, pass through
            // unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up and caches in cell 1 a static method of this class with bootstrap's signature, so
     * all string sites share one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(MessageDecoder2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError by failure,
                // so it can be cached and rethrown like other linkage errors.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get throws the cached error when the lookup failed, so every string site that needs this
        // handle fails with that error.
        return (MethodHandle) linked.get();
    }

    /**
     * Returns (MethodHandles.Lookup, String, MethodType) to Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Returns (int, long) to String, the type every string site is linked with and invoked as.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 2.
     */
    private static String stringSite1(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 3.
     */
    private static String stringSite2(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 4.
     */
    private static String stringSite3(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 5.
     */
    private static String stringSite4(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 6.
     */
    private static String stringSite5(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 7.
     */
    private static String stringSite6(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 8.
     */
    private static String stringSite7(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 9.
     */
    private static String stringSite8(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 10.
     */
    private static String stringSite9(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 11.
     */
    private static String stringSite10(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 12.
     */
    private static String stringSite11(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 13.
     */
    private static String stringSite12(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 14.
     */
    private static String stringSite13(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 15.
     */
    private static String stringSite14(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 16.
     */
    private static String stringSite15(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 17.
     */
    private static String stringSite16(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same lazy linking as stringSite0, kept in cell 18, the last slot of the 19-cell array.
     */
    private static String stringSite17(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * An immutable holder for either a linked object or the LinkageError raised while linking it,
     * stored in shared cells so each site links at most once.
     */
    private static final class CallSiteLinker
    {
        /**
         * The linked CallSite or MethodHandle; it is null when error is set.
         */
        final Object value;
        final LinkageError error;
        /**
         * One slot per linked item, indexed by the fixed numbers the string sites and
         * bootstrapHandle use; a slot that is null has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        static {
            // 19 slots cover cell 0 for stringSite0, cell 1 for the bootstrap handle, and cells 2
            // to 18 for stringSite1 through stringSite17.
            cells = new AtomicReferenceArray<CallSiteLinker>(19);
        }
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * Publishes a new holder only if the slot is still empty, then returns whatever the slot
         * holds, so threads racing on first use all end up with the first stored result.
         */
        static CallSiteLinker keep(final int i, final Object value, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(i, null, new CallSiteLinker(value, linkageError));
            return CallSiteLinker.cells.get(i);
        }
        
        /**
         * Returns the value for a successful link, or throws the stored LinkageError each time it
         * is called.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle and checks its result; arguments[2] must be the expected
         * MethodType, as the string sites pass it.
         */
        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                // invokeWithArguments adapts the Object array to the handle's parameters, here
                // (Lookup, String, MethodType).
                final Object invoke = methodHandle.invokeWithArguments(arguments);
                if (!(invoke instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly, which lets the later
                // invokeExact call succeed.
                if (!((CallSite)invoke).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return invoke;
            }
            catch (Error error) {
                // Errors, including the ClassCastException path's wrapping aside, are rethrown as
                // they are so linkage errors keep their own type.
                throw error;
            }
            catch (Throwable t) {
                // Any other throwable, such as the ClassCastException or WrongMethodTypeException
                // above, becomes a BootstrapMethodError that carries it as the cause.
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Runs a bootstrap handle whose first parameter is a Lookup and returns its result after
         * passing it through an identity handle of the class in arguments[2].
         */
        static Object constant(final MethodHandle methodHandle, final Object... arguments) {
            try {
                // Handles with fewer than two parameters, or whose first parameter is not
                // MethodHandles.Lookup, are rejected before invocation.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] converts the bootstrap result
                // to that class, so a result of the wrong class fails here.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective lookup exception to the LinkageError that linking would raise, so it
         * can be stored in a holder.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is, without wrapping.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it with
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception
            // types.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself, so the source of the failure stays reachable.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Same unchecked rethrow as sneakyThrow, so string sites can pass any throwable from
         * invokeExact through without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
